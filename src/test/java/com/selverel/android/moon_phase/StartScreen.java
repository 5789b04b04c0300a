package com.selverel.android.moon_phase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs a screen as the Android host would, under Robolectric, prints the texts it
 * shows and writes a PNG of it to target/start/. Not a test of its own (its name keeps it out of `mvn test`).
 *
 * -Dstart=CLASS       an activity (default: the launcher, MoonPhase) or a widget provider
 * -Dextras=K=V;...    intent extras; K:int=, K:long=, K:double=, K:bool= give typed values, plain K= a string
 * -Dlayout=NAME       a widget's initial layout (widget providers only)
 * -Dsize=WxH          the picture's size in pixels (default 1080x1920)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "com.selverel.android.moon_phase.MoonPhase");
        Class<?> screen = Class.forName(name);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Every device the app runs on has OpenGL ES 2, which the globe and sky screens check for.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        String[] size = System.getProperty("size", "1080x1920").split("x");
        int width = Integer.parseInt(size[0]), height = Integer.parseInt(size[1]);
        View root;
        if (AppWidgetProvider.class.isAssignableFrom(screen)) {
            int layout = app.getResources().getIdentifier(System.getProperty("layout"), "layout", app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) screen;
            AppWidgetManager manager = AppWidgetManager.getInstance(app);
            int id = shadowOf(manager).createWidget(provider, layout);
            // As a launcher does once the widget is placed: its size (the picture's, in dp) as options.
            float density = app.getResources().getDisplayMetrics().density;
            android.os.Bundle options = new android.os.Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, (int) (width / density));
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, (int) (width / density));
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, (int) (height / density));
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, (int) (height / density));
            manager.updateAppWidgetOptions(id, options);
            shadowOf(manager).getAppWidgetProviderFor(id).onAppWidgetOptionsChanged(app, manager, id, options);
            shadowOf(Looper.getMainLooper()).idle();
            root = shadowOf(manager).getViewFor(id);
        } else {
            Intent intent = new Intent(app, screen);
            putExtras(intent, System.getProperty("extras", ""));
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            root = activity.getWindow().getDecorView();
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        System.out.println("== texts shown by " + name);
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, screen.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(";")) {
            if (pair.isEmpty()) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            switch (type) {
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "double": intent.putExtra(key, Double.parseDouble(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: intent.putExtra(key, value);
            }
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
