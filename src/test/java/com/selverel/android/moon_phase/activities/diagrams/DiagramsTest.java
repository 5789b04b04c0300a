/*
 * Opens the chart screens with a place stored at 51.5 N, 0 E and the default zone set to Berlin
 * before each test. The JVM's default zone is restored after every test. The tests check numbers
 * the charts compute, stepping by day and hour, panning on zoomed charts and the latitude label
 * after a rotation. Screens come either from open (single-top intent, main looper idled) or from
 * controller (kept so it can recreate the screen). Panning tests lay the window out at 1080×1920
 * before dragging. The map picker runs on a proxy delegate that hands back the position it was
 * given.
 */
package com.selverel.android.moon_phase.activities.diagrams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;
import java.lang.reflect.Proxy;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import unnamed.ActivityCallback;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.CalendarTime;
import unnamed.DateFormats;
import unnamed.DayLengthDiagram;

/** The charts opened as the main menu opens them, for a place at 51.5 N, and the map picker. */
@RunWith(RobolectricTestRunner.class)
public class DiagramsTest {

    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Before
    public void place() {
        // Berlin is used so local time differs from GMT; the altitude test relies on that to tell
        // the two readings apart.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // The coordinates are stored as strings, and commit writes them before loadLocation reads
        // them.
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "51.5").putString("longitude", "0").commit();
        // What the launcher has done before any chart opens.
        AstroUtils.loadLocation(RuntimeEnvironment.getApplication(), false);
    }

    /**
     * setup runs the activity through create, start and resume. Idling the main looper afterwards
     * runs any work the screen posted, so its fields are filled before the test reads them.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void dayLengthChartTakesTheStoredLatitudeAndGivesTheSolsticeDayLengths() {
        DayLengthActivity activity = open(DayLengthActivity.class);
        assertEquals(51.5, activity.diagram.latitude, 1e-9);
        // London: about 16 h 38 min at the June solstice, 7 h 50 min at the December one.
        assertEquals(16.63, DayLengthDiagram.dayLengthHours(activity.diagram.latitude, 2024, 171), 0.1);
        // The tolerance is 0.1 h, so each day length must fall within 6 minutes of the expected
        // value.
        assertEquals(7.83, DayLengthDiagram.dayLengthHours(activity.diagram.latitude, 2024, 355), 0.1);
    }

    @Test
    public void altitudeChartStepsDayAndHourAndShowsTheLocalTime() {
        PlanetAltitudeActivity activity = open(PlanetAltitudeActivity.class);
        long before = activity.localTime.getMillis();
        activity.findViewById(R.id.ibNextDay).performClick();
        activity.findViewById(R.id.ibHourPlus).performClick();
        // One day plus one hour is 86400000 + 3600000 = 90000000 ms. The same amount must show
        // both in the held time and in the offset from real time.
        assertEquals(before + 86400000L + 3600000L, activity.localTime.getMillis());
        assertEquals(86400000L + 3600000L, activity.realTimeDiff);
        // The shown time is the held local time (Berlin), not its GMT reading.
        CalendarTime t = activity.localTime;
        // This is the 12-hour conversion: hour 0 shows as 12, 12 stays 12, and 13 becomes 1.
        int hour = AppSettings.shouldUse24HourFormat() ? t.hour : (t.hour % 12 == 0 ? 12 : t.hour % 12);
        String shown = ((TextView) activity.findViewById(R.id.tCurTime)).getText().toString();
        // The check accepts the hour either unpadded or zero-padded, so it holds under either time
        // format.
        assertTrue(shown, shown.startsWith(hour + ":" + String.format("%02d", t.minute))
                || shown.startsWith(String.format("%02d:%02d", hour, t.minute)));
        // The Sun's highest altitude at 51.5 N on 21 June 2024: 90 - 51.5 + 23.44.
        long june21 = new GregorianCalendar(2024, 5, 21).getTimeInMillis();
        assertEquals(61.94, activity.diagram.maxAltitudeOn(0, june21), 0.2);
    }

    @Test
    public void altitudeChartGivesTheMoonsTopocentricAltitude() {
        PlanetAltitudeActivity activity = open(PlanetAltitudeActivity.class);
        // 21 December 2026, 12:00 UT, at 51.5 N 0 E: the Moon stands 7.99 degrees below the horizon.
        assertEquals(-7.99, activity.diagram.altitudeAt(1, java.time.Instant.parse("2026-12-21T12:00:00Z").toEpochMilli()), 0.1);
    }

    @Test
    public void mapPickerReturnsTheTappedPosition() {
        LocationGoogleMapActivity activity = open(LocationGoogleMapActivity.class);
        // GoogleMap wraps the proxy delegate, so the screen's map calls never reach a real map
        // service.
        activity.onMapReady(new GoogleMap(fakeMap()));
        // The tap goes through the click callback with the Paris position. The fake delegate keeps
        // that position for any marker the screen adds.
        new ActivityCallback(12, activity).onMapClick(new LatLng(48.85, 2.35));
        activity.findViewById(R.id.btConfirmLocation).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the tapped coordinates under "Lat" and "Lon", and they must
        // match the tap exactly.
        assertEquals(48.85, result.getDoubleExtra("Lat", 0), 1e-9);
        assertEquals(2.35, result.getDoubleExtra("Lon", 0), 1e-9);
    }

    /** The map service is not on this host: a delegate whose markers keep the position they are given. */
    private static IGoogleMapDelegate fakeMap() {
        // A single-element array is shared by this proxy and every nested proxy made from it. A
        // position stored through one of them is therefore returned by all.
        LatLng[] position = new LatLng[1];
        return (IGoogleMapDelegate) fake(IGoogleMapDelegate.class, position);
    }

    private static Object fake(Class<?> type, LatLng[] position) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (args != null) {
                for (Object arg : args) {
                    // Any LatLng argument or MarkerOptions position is recorded. For example,
                    // addMarker with options at 48.85, 2.35 stores that point, and a later
                    // getPosition on the returned marker proxy gives it back.
                    if (arg instanceof LatLng) position[0] = (LatLng) arg;
                    if (arg instanceof MarkerOptions) position[0] = ((MarkerOptions) arg).getPosition();
                }
            }
            Class<?> r = method.getReturnType();
            if (r == LatLng.class) return position[0];
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            // Primitive return types get zero or false, because returning null for them from a
            // proxy would fail. Interface returns get another fake sharing the same position,
            // except IBinder, which gets null along with all other types.
            if (r.isInterface() && r != android.os.IBinder.class) return fake(r, position);
            return null;
        });
    }

    @Test
    public void visibilityChartHoldsTheSunsRiseAndSetOfTheShownDay() {
        // London overrides the Berlin zone set in @Before; restoreZone puts the saved zone back
        // afterwards.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        PlanetVisibilityActivity activity = open(PlanetVisibilityActivity.class);
        activity.localTime.setDate(2024, 5, 21, 10, 0, 0);
        activity.updateDiagram(false);
        unnamed.RiseSetResult sun = activity.planetRenderer.sixthRow.current;
        // London, 21 June 2024: sunrise 04:43, sunset 21:21 (BST).
        assertTrue(sun.hasRise && sun.hasSet);
        // Rise and set are decimal hours: 4 + 43/60 ≈ 4.72 and 21 + 21/60 = 21.35, each within 0.1
        // h (6 minutes).
        assertEquals(4 + 43 / 60.0, sun.riseTime, 0.1);
        assertEquals(21 + 21 / 60.0, sun.setTime, 0.1);
        // Past noon the chart moves on to the next day (its right half).
        activity.localTime.setDate(2024, 5, 21, 13, 0, 0);
        activity.updateDiagram(false);
        // At 13:00 the chart's astro time has moved to day 22, while the held local date is still
        // the 21st.
        assertEquals(22, activity.planetRenderer.astroTime.day);
    }

    /** A first drag on a zoomed chart pans it (the touch state started in no handled state). */
    @Test
    public void aDragPansTheZoomedAltitudeAndDistanceCharts() {
        PlanetAltitudeActivity altitude = open(PlanetAltitudeActivity.class);
        // The views need a size from layout before the touches can map to a pan.
        laidOut(altitude);
        // At zoom 4 only part of the range is shown, which leaves room to pan. Dragging to the
        // right moves the shown window earlier, so its start becomes smaller.
        altitude.diagram.dayRange.setZoomX(4);
        long start = altitude.diagram.dayRange.start;
        drag(altitude);
        assertTrue(altitude.diagram.dayRange.start < start);

        PlanetDistActivity distance = open(PlanetDistActivity.class);
        laidOut(distance);
        distance.diagram.zoomState.setZoomX(4);
        float minX = distance.diagram.viewport.minX;
        drag(distance);
        assertTrue(distance.diagram.viewport.minX < minX);
    }

    @Test
    public void aDragPansTheZoomedDiameterAndRiseSetAzimuthCharts() {
        PlanetDiamActivity diameter = open(PlanetDiamActivity.class);
        laidOut(diameter);
        diameter.diagramView.zoomState.setZoomX(4);
        float minX = diameter.diagramView.viewport.minX;
        drag(diameter);
        assertTrue(diameter.diagramView.viewport.minX < minX);

        // The set chart, shown again after a rotation: the hidden rise chart was never laid out.
        ActivityController<PlanetRiseSetAzActivity> controller = controller(PlanetRiseSetAzActivity.class);
        // Leaving rise mode before recreate makes the recreated screen show the set chart, while
        // the rise chart stays hidden and is never laid out.
        controller.get().isRiseMode = false;
        PlanetRiseSetAzActivity riseSetAz = controller.recreate().get();
        laidOut(riseSetAz);
        riseSetAz.diagramSetSecond.setZoomX(4);
        float offsetX = riseSetAz.diagramSetSecond.offsetX;
        drag(riseSetAz);
        // After a drag to the right the offset must stay positive but become smaller than before.
        assertTrue(riseSetAz.diagramSetSecond.offsetX > 0 && riseSetAz.diagramSetSecond.offsetX < offsetX);
    }

    private static void laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force a 1080×1920 window whatever the content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger put down and moved 100 px to the right. */
    private static void drag(Activity activity) {
        // Both events share a down time of 0, and the move comes 50 ms later at the same y. No UP
        // is sent.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 400, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 500, 400, 0));
    }

    /** After a rotation the latitude label shows the latitude the chart keeps, with its place. */
    @Test
    public void chartsShowTheirLatitudeAgainAfterARotation() {
        ActivityController<DayLengthActivity> dayLength = controller(DayLengthActivity.class);
        dayLength.get().setLocation(40.0, "Madrid");
        // recreate destroys the screen and builds a new one. The label must therefore come back
        // from what the screen saved, not from the preferences, which still hold 51.5.
        String shown = dayLength.recreate().get().latText.getText().toString();
        assertTrue(shown, shown.startsWith("40°") && shown.contains("Madrid"));

        ActivityController<PlanetAltitudeActivity> altitude = controller(PlanetAltitudeActivity.class);
        altitude.get().setLocation(40.0, "Madrid");
        shown = altitude.recreate().get().latView.getText().toString();
        assertTrue(shown, shown.startsWith("40°") && shown.contains("Madrid"));

        ActivityController<PlanetRiseSetAzActivity> riseSetAz = controller(PlanetRiseSetAzActivity.class);
        riseSetAz.get().setLatitude(40.0);
        shown = riseSetAz.recreate().get().latitudeText.getText().toString();
        assertTrue(shown, shown.startsWith("40°"));
    }

    /**
     * Unlike open, this sends no single-top flag and returns the controller, so a test can
     * recreate the activity through it.
     */
    private static <T extends Activity> ActivityController<T> controller(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
