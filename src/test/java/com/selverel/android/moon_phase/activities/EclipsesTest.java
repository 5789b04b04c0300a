/*
 * Tests the eclipse list screen, which is opened with a year in its intent bundle and fills its
 * adapter with that year's lunar (EclipseState) and solar (EclipseSettings) eclipses in time
 * order, and the screens its rows lead to: detail dialogs, the path map and the lunar and solar
 * animations. Each test switches the default zone to UTC first and restores it afterwards, and
 * several store a latitude and longitude and reload the location before opening the list so local
 * circumstances are computed there. Times from the list are converted from centuries to Unix
 * milliseconds and compared with known times within a few minutes. Animation tests send the
 * surface callbacks themselves, pick a stage through the chooser dialog, draw one frame onto an
 * off-screen bitmap and end the surface in a finally block.
 */
package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;
import com.selverel.android.moon_phase.R;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import unnamed.BodySprite;
import unnamed.EclipseMarker;
import unnamed.EclipseSettings;
import unnamed.EclipseSimulationThread;
import unnamed.EclipseSimulator;
import unnamed.EclipseState;

/** The eclipse list of a year, as the calendar opens it, and the animations opened from its rows. */
@RunWith(RobolectricTestRunner.class)
public class EclipsesTest {

    /**
     * Read when JUnit builds the test instance, before the UTC switch below, so the zone restored
     * afterwards is the one the JVM had.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Keeps the UTC setting from leaking into other test classes that share the JVM.
        TimeZone.setDefault(savedZone);
    }

    @Before
    public void utc() {
        // With UTC as the default zone, the clock times shown in dialogs and animation labels
        // equal UT, so "6:40" in the Dallas test is 18:40 UT; under another zone the regexes below
        // would not match.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /** Julian centuries from J2000 (the list's times) to Unix milliseconds. */
    private static long millis(double centuries) {
        // Multiplying by 36525 gives days from J2000.0, adding 51544.5 gives the Modified Julian
        // Date, and subtracting 40587 (the MJD of 1970-01-01) gives days since the Unix epoch. For
        // example, 0 centuries gives 10957.5 days, or 946728000000 ms, which is 2000-01-01T12:00Z.
        return Math.round((centuries * 36525.0 + 51544.5 - 40587.0) * 86400000.0);
    }

    private static long utc(String iso) {
        // Needs a full ISO-8601 instant ending in Z; any other text makes parse throw
        // DateTimeParseException.
        return java.time.Instant.parse(iso).toEpochMilli();
    }

    private static EclipsesActivity open(int year) throws InterruptedException {
        // The year travels inside a nested Bundle stored under "bundle", with the key
        // "selected_year".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EclipsesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("selected_year", year);
        intent.putExtra("bundle", bundle);
        // setup() takes the activity through create, start, resume and visible, but the eclipse
        // list is filled later.
        EclipsesActivity activity = Robolectric.buildActivity(EclipsesActivity.class, intent).setup().get();
        // Sleeps 50 ms and runs the tasks posted to the main looper, for at most 200 rounds (about
        // 10 s), until the adapter has items; if it is still empty the method returns anyway and
        // the caller's assertions fail.
        for (int i = 0; i < 200 && activity.adapter.items.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void yearListHoldsThatYearsEclipsesInTimeOrder() throws Exception {
        EclipsesActivity activity = open(2024);
        ArrayList<?> items = activity.adapter.items;
        // Four eclipses in 2024: two lunar and two solar, alternating.
        assertEquals(4, items.size());
        // 25 Mar penumbral lunar 07:13 UT, 8 Apr total solar 18:17, 18 Sep partial lunar 02:44, 2 Oct annular 18:45.
        EclipseState march = (EclipseState) items.get(0);
        // The type codes checked here are 2 for this penumbral eclipse, 3 for the partial one in
        // September and 4 for the total lunar eclipse of March 2025.
        assertEquals(2, march.eclipseType);
        // 10 * 60000 ms is a ten-minute tolerance around the published time of greatest eclipse.
        assertEquals(utc("2024-03-25T07:13:00Z"), millis(march.MaxT), 10 * 60000);
        // Lunar entries are cast to EclipseState and solar ones to EclipseSettings, so a
        // ClassCastException here shows that the order or the kinds in the list changed.
        EclipseSettings april = (EclipseSettings) items.get(1);
        assertEquals(utc("2024-04-08T18:17:00Z"), millis(april.globalMaxT), 10 * 60000);
        // Compares through the same helper that names the type in the UI, so the test follows the
        // string resource rather than a fixed wording.
        assertEquals(activity.getString(R.string.total_eclipse2),
                unnamed.SolarEclipseFragment.getEclipseTypeName(activity, april.globalType));
        EclipseState september = (EclipseState) items.get(2);
        assertEquals(3, september.eclipseType);
        assertEquals(utc("2024-09-18T02:44:00Z"), millis(september.MaxT), 10 * 60000);
        // The umbral magnitude of this shallow partial eclipse, within 0.01.
        assertEquals(0.085, september.UmbralMag, 0.01);
        EclipseSettings october = (EclipseSettings) items.get(3);
        assertEquals(utc("2024-10-02T18:45:00Z"), millis(october.globalMaxT), 10 * 60000);
        assertEquals(activity.getString(R.string.annular_eclipse2),
                unnamed.SolarEclipseFragment.getEclipseTypeName(activity, october.globalType));
    }

    /** Opens, at Greenwich, the detail dialog of the year's row as its More link does; returns its view. */
    private static View details(EclipsesActivity activity, int row, String tag) {
        // Passing null as convertView builds a fresh row. Clicking its More link commits the
        // dialog fragment, and the idle call runs that transaction so findFragmentByTag can see
        // it. requireView throws if the fragment has no view.
        activity.adapter.getView(row, null, activity.listView).findViewById(R.id.tvMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    private static EclipsesActivity openAtGreenwich(int year) throws InterruptedException {
        // commit() writes synchronously, so loadLocation reads the new coordinates. Both calls
        // come before open so that the list is computed for this place.
        unnamed.DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "51.48").putString("longitude", "0.0").commit();
        unnamed.AstroUtils.loadLocation(RuntimeEnvironment.getApplication(), false);
        return open(year);
    }

    /** The shown table rows of a detail dialog, one "caption value" line each, top to bottom. */
    private static String rows(View view) {
        StringBuilder text = new StringBuilder();
        // A hidden view adds nothing, and neither do its children, which matches what a user sees.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each child of a row is cast to TextView and joined with single spaces. For example, a
        // caption and a value become "Sunset 8 Apr 24  6:46:10pm" followed by a newline.
        if (view instanceof TableRow) {
            for (int i = 0; i < ((TableRow) view).getChildCount(); i++) {
                text.append(i == 0 ? "" : " ").append(((TextView) ((TableRow) view).getChildAt(i)).getText());
            }
            return text.append('\n').toString();
        }
        // Other groups are walked depth-first, so rows keep their top-to-bottom order. A leaf view
        // outside a TableRow adds nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void lunarDetailsPlaceMoonsetAndMoonriseAroundTheContacts() throws Exception {
        // 3 March 2026 at Greenwich: the Moon sets at 06:42 before the eclipse and rises at 18:00 after it.
        String rows = rows(details(openAtGreenwich(2026), 1, "lunar_eclipse_fragment"));
        // Times are in 12-hour form with two spaces before a one-digit hour. "6:[34]\d" accepts
        // 6:30 to 6:49am around 06:42, and the newline requires the moonset row to come directly
        // before the penumbral begin row.
        assertTrue(rows, Pattern.compile("Moonset 3 Mar 26  6:[34]\\d:\\d\\dam\nPenumbral eclipse begins: 3 Mar 26  8:42").matcher(rows).find());
        // "(5:5|6:0)\d" accepts 5:50 to 6:09pm around the 18:00 moonrise, directly after the
        // penumbral end row.
        assertTrue(rows, Pattern.compile("Penumbral eclipse ends: 3 Mar 26  2:24:\\d\\dpm\nMoonrise 3 Mar 26  (5:5|6:0)\\d").matcher(rows).find());
    }

    @Test
    public void solarDetailsShowTheSunsetAfterTheLocalEnd() throws Exception {
        // 12 August 2026 at Greenwich: the partial eclipse ends at 19:06, the Sun sets at 19:30.
        String rows = rows(details(openAtGreenwich(2026), 2, "solar_eclipse_fragment"));
        // The sunset row must follow the partial end row directly, and it accepts 7:20 to 7:39pm
        // around 19:30.
        assertTrue(rows, Pattern.compile("Partial eclipse ends: 12 Aug 26  7:06:\\d\\dpm\nSunset 12 Aug 26  7:[23]\\d").matcher(rows).find());
    }

    @Test
    public void totalEclipseOf2024ReachesGreenwichAfterSunset() throws Exception {
        // 8 April 2024: the penumbra reaches Greenwich at 18:56, after sunset (18:46); greatest at 19:47.
        EclipsesActivity activity = openAtGreenwich(2024);
        View row = activity.adapter.getView(1, null, activity.listView);
        // The list row shows the date in long form, while the dialog rows use the short form.
        assertEquals("8 April 2024", ((TextView) row.findViewById(R.id.tvEclipseDate)).getText().toString());
        String rows = rows(details(activity, 1, "solar_eclipse_fragment"));
        // Sunset is listed directly before the first contact, which shows that the local eclipse
        // begins after the Sun has set.
        assertTrue(rows, Pattern.compile("Sunset 8 Apr 24  6:4\\d:\\d\\dpm\nPartial eclipse begins: 8 Apr 24  6:5\\d").matcher(rows).find());
        assertTrue(rows, Pattern.compile("Greatest eclipse: 8 Apr 24  7:4\\d:\\d\\dpm\n").matcher(rows).find());
        // The local magnitude is shown with four decimals.
        assertTrue(rows, Pattern.compile("Magnitude: 0\\.\\d{4}\n").matcher(rows).find());
    }

    @Test
    public void mapButtonOfTheAnnularEclipseOf2019OpensItsInstalledPath() throws Exception {
        EclipsesActivity activity = open(2019);
        // 26 December 2019, the last eclipse of the year.
        details(activity, 4, "solar_eclipse_fragment").findViewById(R.id.btMap).performClick();
        android.app.AlertDialog styles = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Position 1 picks the second entry in the map style chooser; the resulting intent is
        // captured by the shadow rather than started.
        styles.getListView().performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EclipseSimpleMapActivity.class.getName(), started.getComponent().getClassName());
        Bundle args = started.getBundleExtra("bundle");
        assertEquals(26, args.getInt("local_day"));
        assertEquals("eclipse_path_install", args.getString("fileName"));
    }

    @Test
    public void nextYearButtonLoadsTheNextYear() throws Exception {
        EclipsesActivity activity = open(2024);
        // Clearing the 2024 items first makes the polling loop below wait for the new year's list
        // instead of ending at once.
        activity.adapter.items.clear();
        activity.findViewById(R.id.ibNextDay).performClick();
        for (int i = 0; i < 200 && activity.adapter.items.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2025", activity.yearText.getText().toString());
        // 2025: total lunar 14 Mar, partial solar 29 Mar, total lunar 7 Sep, partial solar 21 Sep.
        EclipseState first = (EclipseState) activity.adapter.items.get(0);
        assertEquals(4, first.eclipseType);
        // Greatest eclipse of 14 March 2025, within ten minutes.
        assertEquals(utc("2025-03-14T06:59:00Z"), millis(first.MaxT), 10 * 60000);
    }

    @Test
    public void lunarRowOpensTheAnimationWhichStepsThroughTheEclipse() throws Exception {
        EclipsesActivity activity = open(2024);
        View row = activity.adapter.getView(2, null, activity.listView);
        // The play icon only records the intent in the shadow; the test builds the simulation
        // activity from that intent itself.
        row.findViewById(R.id.ivPlayEclipse).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LunarEclipseSimulationActivity.class.getName(), started.getComponent().getClassName());

        LunarEclipseSimulationActivity simulation =
                Robolectric.buildActivity(LunarEclipseSimulationActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EclipseState chosen = (EclipseState) activity.adapter.items.get(2);
        // The animation runs between the contacts of the chosen eclipse.
        assertEquals(chosen.P1_T, simulation.eclipseInfo.P1_T, 1e-12);
        assertEquals(chosen.U1_T, simulation.eclipseInfo.U1_T, 1e-12);
        assertEquals(chosen.MaxT, simulation.eclipseInfo.MaxT, 1e-12);
        assertEquals(chosen.P4_T, simulation.eclipseInfo.P4_T, 1e-12);
        assertTrue(simulation.greatestEclipseTimeView.getText().toString().contains("18 September 2024"));
    }

    @Test
    public void simpleMapDrawsThePathOfTheChosenEclipse() {
        // As SolarEclipseFragment.openEclipseMap opens it for 8 April 2024 with the packaged paths.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EclipseSimpleMapActivity.class);
        Bundle args = new Bundle();
        args.putInt("local_year", 2024);
        args.putInt("local_month", 4);
        args.putInt("local_day", 8);
        args.putString("eclipse_name_global", "Total eclipse");
        // These keys match what the detail dialog's map button sends; localAsset set to true
        // points the screen at the packaged paths.
        args.putString("fileName", "eclipse_path_install");
        args.putBoolean("localAsset", true);
        intent.putExtra("bundle", args);
        EclipseSimpleMapActivity map = Robolectric.buildActivity(EclipseSimpleMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(800, 400, android.graphics.Bitmap.Config.ARGB_8888);
        // Bounds are set before drawing, since without them the drawer would have a zero-size area
        // to map onto.
        map.mapDrawer.setBounds(0, 0, 800, 400);
        map.mapDrawer.draw(new android.graphics.Canvas(bitmap));
        assertTrue(map.mapDrawer.points.size() > 10);
        // The path crosses Mexico, the United States and Canada (latitudes 15..60 N, longitudes 110..50 W).
        boolean overNorthAmerica = false;
        for (unnamed.LatLngPoint p : map.mapDrawer.points)
            overNorthAmerica |= p.latitude > 25 && p.latitude < 50 && p.longitude < -70 && p.longitude > -105;
        assertTrue(overNorthAmerica);
    }

    @Test
    public void solarRowOpensTheAnimationWithTheLocalCircumstances() throws Exception {
        // Dallas, inside the path of totality of 8 April 2024 (totality 18:40-18:44 UT, maximum 18:42).
        unnamed.DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "32.78").putString("longitude", "-96.8").commit();
        unnamed.AstroUtils.loadLocation(RuntimeEnvironment.getApplication(), false);
        EclipsesActivity activity = open(2024);
        EclipseSettings april = (EclipseSettings) activity.adapter.items.get(1);
        assertEquals(activity.getString(R.string.total_eclipse2),
                unnamed.SolarEclipseFragment.getEclipseTypeName(activity, april.localType));
        // The local maximum must fall within five minutes of 18:42 UT.
        assertEquals(utc("2024-04-08T18:42:00Z"), millis(april.localMaxT), 5 * 60000);

        View row = activity.adapter.getView(1, null, activity.listView);
        row.findViewById(R.id.ivPlayEclipse).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        SolarEclipseSimulationActivity simulation =
                Robolectric.buildActivity(SolarEclipseSimulationActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(april.localP1T, simulation.eclipseData.localP1T, 1e-12);
        assertEquals(april.localMaxT, simulation.eclipseData.localMaxT, 1e-12);
        assertEquals(april.localP4T, simulation.eclipseData.localP4T, 1e-12);
        // The Sun stands about 67 degrees high in Dallas at maximum.
        assertEquals(Math.sin(Math.toRadians(67)), simulation.maxTimeSinAlt, 0.03);
    }

    @Test
    public void completedDownloadWithoutThePackShowsTheNoMapsError() throws Exception {
        EclipsesActivity activity = open(2024);
        View row = activity.adapter.getView(1, null, activity.listView);
        row.findViewById(R.id.tvMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        unnamed.SolarEclipseFragment details = (unnamed.SolarEclipseFragment)
                activity.getSupportFragmentManager().findFragmentByTag("solar_eclipse_fragment");
        // The manager field is filled in directly, because the download state below is passed in
        // by hand rather than coming from a real download.
        details.assetPackManager = com.google.android.play.core.assetpacks.AssetPackManagerFactory.getInstance(activity);
        // A COMPLETED state for this pack, while no pack content is installed in the test run,
        // leads the fragment to the no-maps error dialog checked below.
        details.onDownloadStateChanged(com.google.android.play.core.assetpacks.AssetPackState.create("asset_pack_2",
                com.google.android.play.core.assetpacks.model.AssetPackStatus.COMPLETED, 0, 0, 0, 100));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.err_no_downloaded_assets), message.getText().toString());
    }

    /** Starts the animation of the row's eclipse as its play icon does, with the surface callbacks the system sends. */
    private static <T extends android.app.Activity> T play(EclipsesActivity list, int row, Class<T> screen) {
        list.adapter.getView(row, null, list.listView).findViewById(R.id.ivPlayEclipse).performClick();
        // Robolectric sends no surface callbacks, so the test sends them itself in the order the
        // system does: created, then changed with an 800 by 600 size.
        T simulation = Robolectric.buildActivity(screen, shadowOf(list).getNextStartedActivity()).setup().get();
        android.view.SurfaceHolder.Callback view = (android.view.SurfaceHolder.Callback) simulation.findViewById(
                screen == LunarEclipseSimulationActivity.class ? R.id.leView : R.id.seView);
        SurfaceHolder holder = ((android.view.SurfaceView) view).getHolder();
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, 800, 600);
        return simulation;
    }

    /** Picks a stage in the chooser of the stage button, then draws one frame as the run loop does. */
    private static void showStage(android.app.Activity screen, int stage, SurfaceHolder holder, Runnable drawFrame) {
        screen.findViewById(R.id.ibSearch).performClick();
        android.app.AlertDialog chooser = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The stage index serves as both position and id of the clicked chooser item.
        chooser.getListView().performItemClick(null, stage, stage);
        // Drawing while holding the holder's monitor keeps this frame from interleaving with any
        // loop that locks the same object, as the Play check below also does.
        synchronized (holder) {
            drawFrame.run();
        }
        // Runs the UI updates posted by the frame, so the stage and time labels show the chosen
        // stage.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Share of the smaller disc's diameter covered by the other disc (the eclipse magnitude). */
    private static double magnitude(double x1, double y1, double r1, double x2, double y2, double r2) {
        // Divides the overlap along the line of centres by the smaller diameter. For example, r1 =
        // r2 = 1 at a distance of 1.83 gives (2 - 1.83) / 2 = 0.085; a value above 1 means the
        // smaller disc is fully covered.
        return (r1 + r2 - Math.hypot(x1 - x2, y1 - y2)) / (2 * Math.min(r1, r2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the animation's path length comes from PathMeasure
    public void lunarStageButtonStepsTheAnimationToGreatestEclipse() throws Exception {
        LunarEclipseSimulationActivity simulation = play(open(2024), 2, LunarEclipseSimulationActivity.class);
        EclipseSimulationThread thread = simulation.eclipseView.renderThread;
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        try {
            // Partial eclipse: penumbral begin, umbral begin, greatest, umbral end, penumbral end.
            assertEquals(5, simulation.stageLabels.size());
            showStage(simulation, 2, thread.surfaceHolder, () -> thread.drawFrame(canvas));
            assertEquals(simulation.getString(R.string.greatest_eclipse2), simulation.stageView.getText().toString());
            assertTrue(simulation.timeView.getText().toString().startsWith("18 Sep 2024  2:44:"));
            // The Moon drawn at greatest eclipse dips about 0.085 of its diameter into the umbra.
            EclipseMarker umbra = (EclipseMarker) thread.fixedMarkers.get(1);
            EclipseMarker moon = (EclipseMarker) thread.timedMarkers.get(2);
            assertEquals(0.085, magnitude(umbra.screenX, umbra.screenY, umbra.screenRadius,
                    moon.screenX, moon.screenY, moon.screenRadius), 0.01);
        } finally {
            // Runs even when an assertion fails, giving the view the destroy callback the system
            // would send on leaving the screen.
            simulation.eclipseView.surfaceDestroyed(thread.surfaceHolder);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lunarAnimationShowsTheMoonsTopocentricAltitude() throws Exception {
        // Row 1 of the 2026 list is the lunar eclipse of 3 March.
        LunarEclipseSimulationActivity simulation = play(openAtGreenwich(2026), 1, LunarEclipseSimulationActivity.class);
        EclipseSimulationThread thread = simulation.eclipseView.renderThread;
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        try {
            // 3 March 2026, penumbral begin 08:42:32 UT: at Greenwich the Moon stands 17.93 degrees below the horizon.
            showStage(simulation, 0, thread.surfaceHolder, () -> thread.drawFrame(canvas));
            assertTrue(simulation.timeView.getText().toString().startsWith("03 Mar 2026  8:42:"));
            // A negative altitude means the Moon is below the horizon; the tolerance is 0.1
            // degree.
            assertEquals(-17.93, simulation.skyView.position.altitude, 0.1);
        } finally {
            simulation.eclipseView.surfaceDestroyed(thread.surfaceHolder);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void solarButtonsStepTheAnimationThroughTotalityInDallas() throws Exception {
        unnamed.DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "32.78").putString("longitude", "-96.8").commit();
        unnamed.AstroUtils.loadLocation(RuntimeEnvironment.getApplication(), false);
        SolarEclipseSimulationActivity simulation = play(open(2024), 1, SolarEclipseSimulationActivity.class);
        EclipseSimulator thread = simulation.eclipseView.animThread;
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        try {
            // Total: partial begin, total begin, greatest, total end, partial end.
            showStage(simulation, 1, thread.surfaceHolder, () -> thread.drawFrame(canvas));
            assertEquals(simulation.getString(R.string.total_beg2), simulation.stageView.getText().toString());
            assertTrue(simulation.timeView.getText().toString().startsWith("08 Apr 2024  6:40:"));
            showStage(simulation, 3, thread.surfaceHolder, () -> thread.drawFrame(canvas));
            assertTrue(simulation.timeView.getText().toString().startsWith("08 Apr 2024  6:44:"));
            // At greatest eclipse the Moon covers the whole Sun.
            BodySprite moon = (BodySprite) thread.points.get(2);
            assertTrue(magnitude(thread.sun.screenX, thread.sun.screenY, thread.sun.screenRadius,
                    moon.screenX, moon.screenY, moon.screenRadius) > 1.0);
            // Play runs the drawing thread's loop from the first contact onwards.
            simulation.findViewById(R.id.ibPlay).performClick();
            Thread.sleep(300);
            synchronized (thread.surfaceHolder) {
                assertTrue(thread.position > 0 && thread.position < thread.pathLength);
            }
        } finally {
            simulation.eclipseView.surfaceDestroyed(thread.surfaceHolder);
        }
    }
}
