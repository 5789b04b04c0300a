package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AstroUtils;
import unnamed.CalendarEvent;
import unnamed.DatabaseManager;
import unnamed.DateFormats;
import unnamed.IntentUtils;
import unnamed.LocationCleanDialog;
import unnamed.LocationUtils;
import unnamed.MoonInfoPanel;
import unnamed.NotificationChannelConfig;
import unnamed.PlanetCalc;
import unnamed.PlanetInfo;

/**
 * The detail screens of the Moon and Sun tabs (body details, twilight chart, upcoming events,
 * recent places), started with the intents their callers build. The place is the default one
 * (Greenwich, 51°29' N), the clock UTC and the real-time mode off, so the moment given is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Before
    public void greenwichInUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("autoUpdateMode", false).commit();
        // The main screen loads the observer's place before it opens a detail screen.
        AstroUtils.loadLocation(RuntimeEnvironment.getApplication(), false);
    }

    /** The intent of the Sun tab's info and twilight buttons: the shown moment in "bundle". */
    private static Intent intentFor(Class<?> screen, int planetType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // 20 January 2024, 12:00 (months from 0).
        Bundle extras = IntentUtils.putDateExtras(intent, 2024, 0, 20, 12, 0, 0);
        if (planetType >= 0) {
            extras.putInt("planetType", planetType);
        }
        extras.putLong("realTimeDiff", 0);
        return intent;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void bodyDetailsOfTheMoonShowPhaseDistanceAndRiseSet() {
        PlanetInfoActivity screen = Robolectric.buildActivity(PlanetInfoActivity.class,
                intentFor(PlanetInfoActivity.class, 0)).setup().get();
        MoonInfoPanel panel = screen.infoBuilder;

        assertEquals("Moon", text(screen.titleView));
        // Two days after the first quarter of 18 January: waxing gibbous, 119° east of the Sun.
        assertTrue(text(panel.moonFracValue), text(panel.moonFracValue).startsWith("74.3%"));
        assertTrue(text(panel.elongValue), text(panel.elongValue).startsWith("+119° 19'"));
        assertEquals("384 181 km", text(panel.distanceValue));
        assertEquals("11:38am", text(panel.riseValue));
        assertEquals("3:27am", text(panel.setValue));
        assertEquals("Full Moon", text(panel.nextPhaseName));
        assertTrue(text(panel.nextPhaseValue), text(panel.nextPhaseValue).startsWith("25 Jan 2024"));

        // 20 June 2027, 12:00, waning at 98%: the Moon's right ascension 198° ahead of the Sun's, so west of it.
        Intent waning = new Intent(RuntimeEnvironment.getApplication(), PlanetInfoActivity.class);
        Bundle extras = IntentUtils.putDateExtras(waning, 2027, 5, 20, 12, 0, 0);
        extras.putInt("planetType", 0);
        extras.putLong("realTimeDiff", 0);
        TextView elongation = Robolectric.buildActivity(PlanetInfoActivity.class, waning).setup().get().infoBuilder.elongValue;
        assertTrue(text(elongation), text(elongation).startsWith("-163° 46'") && text(elongation).endsWith("(West)"));
    }

    @Test
    public void bodyDetailsOfTheSunShowRiseSetTransitAndSize() {
        PlanetInfoActivity screen = Robolectric.buildActivity(PlanetInfoActivity.class,
                intentFor(PlanetInfoActivity.class, 1)).setup().get();
        MoonInfoPanel panel = screen.infoBuilder;

        assertEquals("Sun", text(screen.titleView));
        assertEquals("7:55am", text(panel.riseValue));
        assertEquals("4:27pm", text(panel.setValue));
        assertEquals("12:11pm", text(panel.upperTransitValue));
        assertEquals("+18°21'", text(panel.upperTransitAltValue));
        assertEquals("8h32m42s", text(panel.dayLength));
        // The Sun's disc near perihelion: 32.5 arc minutes.
        assertTrue(text(panel.diamValue), text(panel.diamValue).startsWith("32.5"));
        assertTrue(text(panel.zodiacValue), text(panel.zodiacValue).startsWith("29°55'"));
    }

    @Test
    public void bodyDetailsOfJupiterShowEclipticPlaceBothTransitsAndPhase() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanetInfoActivity.class);
        // 17 December 2026, 07:20 (months from 0); body 6 is Jupiter.
        Bundle extras = IntentUtils.putDateExtras(intent, 2026, 11, 17, 7, 20, 0);
        extras.putInt("planetType", 6);
        extras.putLong("realTimeDiff", 0);
        MoonInfoPanel panel = Robolectric.buildActivity(PlanetInfoActivity.class, intent).setup().get().infoBuilder;

        // Apparent ecliptic place 147.0°, +0.87°: 27° Leo.
        assertTrue(text(panel.lonValue), text(panel.lonValue).startsWith("+146° 59'") || text(panel.lonValue).startsWith("+147° 00'"));
        assertTrue(text(panel.latValue), text(panel.latValue).startsWith("+0° 52'"));
        assertTrue(text(panel.zodiacValue), text(panel.zodiacValue).startsWith("27°00'"));
        // Upper transit 04:15 at +51.85°, lower transit 16:13 at -25.18°.
        assertTrue(text(panel.upperTransitAltValue), text(panel.upperTransitAltValue).startsWith("+51°5"));
        assertEquals("4:13pm", text(panel.lowerTransitValue));
        assertTrue(text(panel.lowerTransitAltValue), text(panel.lowerTransitAltValue).startsWith("-25°1"));
        // The planet's lit fraction, captioned as its phase.
        assertEquals("Phase", text(panel.planetPhase));
    }

    @Test
    public void planetDetailsShowThePhaseRowsUnderThePhaseAndElongationHeader() {
        // Mars (body 5): the table's shown rows by their first text, from the "Phase and elongation" header on.
        PlanetInfoActivity screen = Robolectric.buildActivity(PlanetInfoActivity.class,
                intentFor(PlanetInfoActivity.class, 5)).setup().get();
        ViewGroup table = screen.findViewById(R.id.tlPlanetDetails);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE && row.getChildCount() > 0)
                shown.add(text((TextView) row.getChildAt(0)));
        }
        List<String> phases = shown.subList(shown.indexOf("Phase and elongation") + 1, shown.size());
        assertEquals(Arrays.asList("Phase angle", "Phase", "Elongation"), phases);
    }

    @Test
    public void bodyDetailsOfAStarShowItsPlaceInTheSky() {
        // The sky tab's "more" link of Sirius: its HR number 2491 plus 100.
        PlanetInfoActivity screen = Robolectric.buildActivity(PlanetInfoActivity.class,
                intentFor(PlanetInfoActivity.class, 2591)).setup().get();
        PlanetCalc sirius = screen.planetCalculator;

        // astropy: place of date 6h46m12s -16°45'; altitude -52.49°, azimuth 28.76°; it sets at
        // 3:25 at azimuth 243.24° and rises at 18:12 at 116.76°.
        assertTrue(text(screen.infoBuilder.raValue), text(screen.infoBuilder.raValue).startsWith("6h 46'"));
        assertEquals(-52.49, sirius.horizontal.altitude, 0.05);
        assertEquals(28.76, sirius.horizontal.azimuth, 0.05);
        assertEquals(243.24, sirius.riseSet.setAzimuth, 0.05);
        assertEquals(116.76, sirius.riseSet.riseAzimuth, 0.05);
        // Its ecliptic place of date, 104.42° -39.61°, in the longitude and latitude rows.
        assertTrue(text(screen.infoBuilder.lonValue), text(screen.infoBuilder.lonValue).startsWith("+104° 2"));
        assertTrue(text(screen.infoBuilder.latValue), text(screen.infoBuilder.latValue).startsWith("-39° 3"));

        // Betelgeuse (HR 2061) on 18 December 2026, 00:30: ecliptic place of date 89.14°, -16.02°.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanetInfoActivity.class);
        Bundle extras = IntentUtils.putDateExtras(intent, 2026, 11, 18, 0, 30, 0);
        extras.putInt("planetType", 2161);
        extras.putLong("realTimeDiff", 0);
        MoonInfoPanel panel = Robolectric.buildActivity(PlanetInfoActivity.class, intent).setup().get().infoBuilder;
        assertTrue(text(panel.lonValue), text(panel.lonValue).startsWith("+89° 0"));
        assertTrue(text(panel.latValue), text(panel.latValue).startsWith("-16° 0"));
    }

    @Test
    public void twilightChartHoldsTheDayPhasesAndSolarNoon() throws InterruptedException {
        SolarTwilightRectActivity screen = Robolectric.buildActivity(SolarTwilightRectActivity.class,
                intentFor(SolarTwilightRectActivity.class, -1)).setup().get();
        waitFor(() -> screen.twilightThread == null);

        List<String> rows = new ArrayList<>();
        for (CalendarEvent event : screen.twilightDrawable.events) {
            rows.add(event.title + " " + event.timeText);
        }
        assertEquals("Night 12:00am", rows.get(0));
        assertTrue(rows.toString(), rows.contains("Astronomical dawn 5:56am"));
        assertTrue(rows.toString(), rows.contains("Civil dawn 7:17am"));
        assertTrue(rows.toString(), rows.contains("Day 7:55am"));
        assertTrue(rows.toString(), rows.contains("Civil dusk 4:27pm"));
        assertTrue(rows.toString(), rows.contains("Night 6:26pm"));
        // The rise, set and transit rows are dropped: the day's boundaries already show them.
        assertFalse(rows.toString(), rows.toString().contains("Rise"));
        // Solar noon line at 12:11, the Sun's marker at the shown 12:00.
        assertEquals(12.18, screen.twilightDrawable.currentTime, 0.01);
        assertEquals(12.0, screen.twilightDrawable.currentAltitude, 1e-6);
    }

    @Test
    public void timetableNamesTheBodyOfTheDayPartAtMidnight() throws InterruptedException {
        TodaySummaryActivity screen = Robolectric.buildActivity(TodaySummaryActivity.class,
                intentFor(TodaySummaryActivity.class, -1)).setup().get();
        waitFor(() -> screen.calcTask == null && !screen.rows.isEmpty());

        // The first row, the day part in force at midnight, is the Sun's as the later ones are.
        View first = screen.adapter.getView(0, null, screen.listView);
        assertEquals("Sun: Night", text(first.findViewById(R.id.tvEvent)));
    }

    @Test
    public void upcomingEventsAreLockedForAUserWithoutPremium() throws InterruptedException {
        EventActivity screen = Robolectric.buildActivity(EventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)).setup().get();
        // the list is still calculated behind the lock; its result must not reach the next test's looper
        Thread calculation = screen.eventCalculator;
        if (calculation != null) {
            calculation.join(15000);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.llLock).getVisibility());
        assertFalse(screen.eventListView.isEnabled());
        screen.lockButton.performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.for_premium_only),
                text(message.findViewById(android.R.id.message)));
    }

    @Test
    public void upcomingEventsOfThePremiumUserAreListedInTimeOrder() throws InterruptedException {
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("intAdsRemovePurchased", true).commit();
        EventActivity screen = Robolectric.buildActivity(EventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventActivity.class)).setup().get();
        waitFor(() -> !screen.eventList.isEmpty());

        assertEquals(View.GONE, screen.findViewById(R.id.llLock).getVisibility());
        assertTrue(screen.eventListView.isEnabled());
        // jd is in Julian centuries from J2000; the list runs from now to one day later.
        double now = (System.currentTimeMillis() / 86400000.0 + 40587.0 - 51544.5) / 36525.0;
        double day = 1.0 / 36525.0;
        double previous = now - 60.0 / 86400.0 / 36525.0;
        for (Object item : screen.eventList) {
            CalendarEvent event = (CalendarEvent) item;
            assertTrue(event.title, event.jd >= previous && event.jd <= now + day);
            previous = event.jd;
        }
    }

    @Test
    public void recentPlaceIsRemovedFromTheList() {
        DatabaseManager.instance = new DatabaseManager(0);
        DatabaseManager.helper = new NotificationChannelConfig(RuntimeEnvironment.getApplication(), "event_reminders", null, 10);
        PlanetInfo paris = new PlanetInfo();
        paris.name = "Paris";
        paris.latitude = 48.85;
        paris.longitude = 2.35;
        paris.gmtDiff = 1.0;
        LocationUtils.addLocation(paris);

        // The recent-places button beside the place name on the main screen's Moon tab.
        MoonPhase main = Robolectric.buildActivity(MoonPhase.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ivLastLocations).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocationCleanDialog dialog = (LocationCleanDialog) main.getSupportFragmentManager()
                .findFragmentByTag("CleanRecentLocationsDialog");

        assertEquals(1, dialog.adapter.getCount());
        assertTrue(dialog.adapter.getItem(0), dialog.adapter.getItem(0).startsWith("Paris:\n48°51'"));
        View row = dialog.adapter.getView(0, null, dialog.listView);
        row.findViewById(R.id.ibRemove).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, dialog.adapter.getCount());
        assertEquals(null, LocationUtils.getLocation(0));
    }

    /** Lets a calculation thread finish and its result reach the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("calculation did not finish", done.getAsBoolean());
    }
}
