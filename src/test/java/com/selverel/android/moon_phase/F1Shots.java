package com.selverel.android.moon_phase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Scratch picture taker of helper f1 (to be deleted). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class F1Shots {
    @Test
    public void shots() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        final java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(err) {
            @Override public java.io.PrintStream printf(String f, Object... a) {
                if (f.startsWith("Invalid ID")) new Throwable("INVALID-ID").printStackTrace(System.out);
                return super.printf(f, a);
            }
        });
        unnamed.DateFormats.getPreferences(app).edit().putBoolean("autoUpdateMode", false).commit();
        String theme = System.getProperty("theme", "");
        if (!theme.isEmpty()) {
            unnamed.DateFormats.getPreferences(app).edit().putString("background_name", theme).commit();
        }
        for (String t : System.getProperty("tabs", "0,1,2,3,4,5").split(",")) {
            int tab = Integer.parseInt(t);
            Bundle moment = new Bundle();
            moment.putInt("local_year", 2024);
            moment.putInt("local_month", 2);
            moment.putInt("local_day", 20);
            moment.putInt("local_hour", 21);
            moment.putInt("local_min", 0);
            moment.putInt("local_sec", 0);
            moment.putInt("CurTabIndex", tab);
            Intent intent = new Intent(app, MoonPhase.class).putExtra("bundle", moment);
            MoonPhase activity = Robolectric.buildActivity(MoonPhase.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            System.out.println("== tab " + tab + " theme " + theme);
            print(root);
            Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(new File("/work/build-f1/scratch/tab" + tab + "_" + theme + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            System.out.println("  " + ((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
