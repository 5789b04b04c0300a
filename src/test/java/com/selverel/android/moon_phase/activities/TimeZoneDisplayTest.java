/*
 * Checks that screens opened for a fixed local moment show it in the default zone, set here to
 * Europe/Berlin, and not in UTC. Setup switches the JVM default zone, stores manual update mode
 * and a Berlin place in the preferences, and loads them into AstroUtils and MoonTimeUtil. It also
 * reports OpenGL ES 2 so the globe screen can start. Each test opens a screen through open, which
 * builds the intent as the callers do, and reads the texts it shows. Time checks accept either the
 * 12-hour or the 24-hour form. Teardown puts back the zone captured when the instance was built.
 */
package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AstroUtils;
import unnamed.DateFormats;
import unnamed.IntentUtils;
import unnamed.MoonTimeUtil;

/**
 * The screens show the moment they hold in the device's zone (Berlin, UTC+1 in January), not its
 * UTC reading: 00:30 on 22 January 2024 is 23:30 of the 21st in UTC.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneDisplayTest {
    private final TimeZone savedZone = TimeZone.getDefault();

    @Before
    public void berlin() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("autoUpdateMode", false)
                .putString("latitude", "52.52").putString("longitude", "13.40").commit();
        // What the main screen has loaded before it opens these screens.
        AstroUtils.loadLocation(RuntimeEnvironment.getApplication(), false);
        MoonTimeUtil.loadSettings(RuntimeEnvironment.getApplication(), false);
        // Every device the app runs on has OpenGL ES 2 (the Earth globe); Robolectric reports none.
        ConfigurationInfo info = new ConfigurationInfo();
        // The upper 16 bits hold the major version and the lower 16 the minor, so 0x20000 reads as
        // ES 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    @After
    public void restoreZone() {
        // The default zone is JVM-wide, so without this the test classes run afterwards would see
        // Berlin.
        TimeZone.setDefault(savedZone);
    }

    /** As the callers send it: the local date-time in "bundle" (months from 0), no shift from the clock. */
    private static <T extends Activity> T open(Class<T> screen, int day, int hour, int minute, int planetType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Month 0 is January. The returned bundle is the one in the intent, so the extras added
        // below sit beside the date.
        Bundle bundle = IntentUtils.putDateExtras(intent, 2024, 0, day, hour, minute, 0);
        bundle.putLong("realTimeDiff", 0L);
        // A negative planetType leaves the extra out, so the screen uses its own default body.
        if (planetType >= 0) {
            bundle.putInt("planetType", planetType);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs the work posted during setup before any text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the screen has no view with that id.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void toolScreensShowTheHeldLocalDateAndTime() {
        Class<?>[] screens = {SolarTwilightRectActivity.class, Earth3dActivity.class, ZodiacDiagramActivity.class,
                LunarDaysActivity.class, NodesActivity.class, TodaySummaryActivity.class};
        for (Class<?> screen : screens) {
            // 22 January 00:30 in Berlin is 21 January 23:30 UTC, so a screen formatting in UTC
            // would show the 21st and fail the date check.
            Activity activity = open(screen.asSubclass(Activity.class), 22, 0, 30, -1);
            String date = text(activity, R.id.tCurDate);
            String time = text(activity, R.id.tCurTime);
            assertTrue(screen.getSimpleName() + ": " + date, date.startsWith("22 Jan 2024"));
            // For the summary screen only the date is checked.
            if (screen != TodaySummaryActivity.class) {
                // "12:30" matches the 12-hour form (12:30 am) and "0:30" matches the 24-hour form.
                assertTrue(screen.getSimpleName() + ": " + time, time.startsWith("12:30") || time.startsWith("0:30"));
            }
        }
    }

    @Test
    public void fullScreenSkyShowsTheHeldLocalTime() {
        MainSkyActivity activity = open(MainSkyActivity.class, 22, 0, 30, -1);
        String time = activity.skyFragment.timeSkyView.getText().toString();
        assertTrue(time, time.startsWith("12:30") || time.startsWith("0:30"));
        // Only the day number is required, whatever the date format.
        assertTrue(activity.skyFragment.dateSkyView.getText().toString(),
                activity.skyFragment.dateSkyView.getText().toString().contains("22"));
    }

    @Test
    public void moonDetailsGiveTheNextFullMoonInLocalTime() {
        // Opened at noon on 20 January for planetType 0, so the next full moon listed is the one
        // of the 25th.
        PlanetInfoActivity activity = open(PlanetInfoActivity.class, 20, 12, 0, 0);
        // Full Moon 25 January 2024, 17:54 UT (17:53:54 by the app's series): 18:53 in Berlin.
        String next = activity.infoBuilder.nextPhaseValue.getText().toString();
        // 17:53 UT plus the one-hour offset gives 18:53, or 6:53 in the 12-hour form; the text has
        // two spaces between the date and the time.
        assertTrue(next, next.startsWith("25 Jan 2024  6:53") || next.startsWith("25 Jan 2024  18:53"));
    }

    @Test
    public void pickedWeekdayStaysInTheShownWeek() {
        // Monday 22 January 00:30 (Sunday in UTC); the weekday list is tapped at Monday.
        SolarTwilightRectActivity activity = open(SolarTwilightRectActivity.class, 22, 0, 30, -1);
        activity.findViewById(R.id.tvWeekDay).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int monday = 0;
        // The list is searched by label because its order follows the locale's first day of the
        // week.
        while (!"Monday".equals(dialog.getListView().getAdapter().getItem(monday).toString())) {
            monday++;
        }
        // Position and id are both the Monday index; no row view is passed.
        dialog.getListView().performItemClick(null, monday, monday);
        shadowOf(Looper.getMainLooper()).idle();
        // The picked Monday must resolve within the week of the shown local date, leaving the day
        // at 22.
        assertEquals(22, activity.localDateTime.day);
    }

    @Test
    public void weekdayListPreselectsTheShownDayWhenWeeksStartOnSaturday() {
        Locale saved = Locale.getDefault();
        // The Unicode extension fw-sat makes Saturday the first day of the week for this locale.
        Locale.setDefault(Locale.forLanguageTag("en-GB-u-fw-sat"));
        try {
            // Monday 22 January, noon; the list runs Saturday, Sunday, Monday, ...
            SolarTwilightRectActivity activity = open(SolarTwilightRectActivity.class, 22, 12, 0, -1);
            activity.findViewById(R.id.tvWeekDay).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Saturday", dialog.getListView().getAdapter().getItem(0).toString());
            // With the list running Saturday 0, Sunday 1, Monday 2, the shown Monday must be the
            // checked row.
            assertEquals(2, dialog.getListView().getCheckedItemPosition());
        } finally {
            // Restored in finally because the default locale is JVM-wide, and it must be restored
            // even when an assertion fails.
            Locale.setDefault(saved);
        }
    }
}
