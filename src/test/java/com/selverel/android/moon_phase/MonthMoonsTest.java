/*
 * Checks that the Moon pictures for March 2024 are lit on the side that fits the phase. It covers
 * the phase calendar activity, the 4x4 month widget, and the main screen's stars background seen
 * from a southern latitude. Each test finds a day cell by its exact text with cell(), takes the
 * Moon bitmap drawn on or beside that cell, and reduces it to one signed number with
 * rightMinusLeft(): positive means the right half is brighter, negative the left. The @Before step
 * pins the default zone to UTC and stores the location before any screen is built; @After puts the
 * saved zone back.
 */
package com.selverel.android.moon_phase;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.android.moon_phase.activities.MoonCalendarActivity;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.CalendarTime;
import unnamed.DateFormats;
import unnamed.IntentUtils;

/**
 * The Moons of the phase calendar and of the month widget, March 2024 at Greenwich (last quarter on the
 * 3rd, first quarter on the 17th), are lit on the right while waxing and on the left while waning.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthMoonsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the zone that was the default before the test, so restoreZone can reinstate it.
     */
    private TimeZone zone;

    @Before
    public void greenwichInUtc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // commit() writes synchronously, so screens built later in the test read auto update off
        // and latitude 51.48, longitude 0.0, stored as strings.
        DateFormats.getPreferences(context).edit().putBoolean("autoUpdateMode", false)
                .putString("latitude", "51.48").putString("longitude", "0.0").commit();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void calendarLightsWaxingMoonsOnTheRightAndWaningOnTheLeft() throws Exception {
        // As the main screen's menu opens it.
        Intent intent = new Intent(context, MoonCalendarActivity.class);
        // Month 2 is March here, matching the class comment; the 15th at noon falls between the
        // two quarters being checked.
        Bundle bundle = IntentUtils.toBundle(new CalendarTime(2024, 2, 15, 12, 0, 0));
        bundle.putLong("realTimeDiff", 0L);
        intent.putExtra("bundle", bundle);
        View root = Robolectric.buildActivity(MoonCalendarActivity.class, intent).setup().get().getWindow().getDecorView();
        TextView waxing = null;
        // The cells may appear only after background work, so this polls up to 300 times with 100
        // ms pauses, about 30 seconds. Each pass drains the main looper and lays the window out at
        // 1080 by 1920 so the day cells exist before searching.
        for (int i = 0; i < 300 && waxing == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            waxing = cell(root, "17 \u25d1");
            if (waxing == null) Thread.sleep(100);
        }
        assertNotNull(waxing);
        // Index 1 of getCompoundDrawables() is the top drawable (left, top, right, bottom), so the
        // Moon is drawn above the day text.
        assertTrue(rightMinusLeft(((BitmapDrawable) waxing.getCompoundDrawables()[1]).getBitmap()) > 0);
        assertTrue(rightMinusLeft(((BitmapDrawable) cell(root, "3 \u25d0").getCompoundDrawables()[1]).getBitmap()) < 0);
    }

    @Test
    public void monthWidgetLightsWaxingMoonsOnTheRightAndWaningOnTheLeft() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The shadow registers a widget of this provider and layout and returns its id, which the
        // month extras below address.
        int id = shadowOf(manager).createWidget(MoonWidgetProvider4x4.class, R.layout.moon_phase_widget_4x4);
        Intent intent = new Intent(context, MoonWidgetProvider4x4.class).setAction(MoonWidgetProvider4x4.class.getName() + ".CHANGE_MONTH_ACTION");
        MoonWidgetProvider4x4.putMonthExtras(intent, 2024, 2, id);
        // onReceive is called directly with the change-month action, so the provider redraws the
        // widget for month 2 (March 2024) at once.
        new MoonWidgetProvider4x4().onReceive(context, intent);

        // The view inflated from the widget's latest remote views, searched like an ordinary view
        // tree.
        View view = shadowOf(manager).getViewFor(id);
        assertTrue(rightMinusLeft(moonOf(cell(view, "17 \u25d1"))) > 0);
        assertTrue(rightMinusLeft(moonOf(cell(view, "3 \u25d0"))) < 0);
    }

    @Test
    public void starsMoonTabAtSydneyLightsTheFirstQuarterOnTheLeft() {
        // Overrides the Greenwich location from the @Before step with Sydney's coordinates and
        // selects the stars background for the main screen.
        DateFormats.getPreferences(context).edit().putString("background_name", "stars")
                .putString("latitude", "-33.87").putString("longitude", "151.21").commit();
        // 17 March 2024 08:00 UTC, four hours after first quarter: the Moon high in the north, the Sun setting in the west.
        Bundle extra = new Bundle();
        extra.putInt("local_day", 17);
        extra.putInt("local_hour", 8);
        ImageView moon = MainScreenTest.start(extra).findViewById(R.id.imMoon);
        // South of the equator the waxing Moon appears lit on the left, so the sign is the
        // opposite of the Greenwich checks.
        assertTrue(rightMinusLeft(((BitmapDrawable) moon.getDrawable()).getBitmap()) < 0);
    }

    private static TextView cell(View view, String text) {
        // contentEquals needs the whole text to match. The search is depth first in child order,
        // so the first match wins, and null comes back when none is found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = cell(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The Moon of a widget day cell: the image beside the day's text. */
    private static Bitmap moonOf(TextView day) {
        // The day text and its Moon image share a parent; null is returned when that parent holds
        // no ImageView.
        ViewGroup cell = (ViewGroup) day.getParent();
        for (int i = 0; i < cell.getChildCount(); i++) {
            if (cell.getChildAt(i) instanceof ImageView) {
                return ((BitmapDrawable) ((ImageView) cell.getChildAt(i)).getDrawable()).getBitmap();
            }
        }
        return null;
    }

    /** Light (brightness times alpha) of the picture's right half less that of its left half. */
    private static long rightMinusLeft(Bitmap moon) {
        long sum = 0;
        for (int y = 0; y < moon.getHeight(); y++) {
            for (int x = 0; x < moon.getWidth(); x++) {
                int p = moon.getPixel(x, y);
                // Brightness is weighted by alpha, so transparent pixels add nothing; an opaque
                // white pixel adds 765 × 255 = 195075.
                long light = (long) (Color.red(p) + Color.green(p) + Color.blue(p)) * Color.alpha(p);
                // Columns with 2x below the width count as left. With width 4, x = 0 and 1 are
                // left and 2 and 3 are right; with width 5, the middle column x = 2 also counts as
                // left, since 4 < 5.
                sum += 2 * x < moon.getWidth() ? -light : light;
            }
        }
        return sum;
    }
}
