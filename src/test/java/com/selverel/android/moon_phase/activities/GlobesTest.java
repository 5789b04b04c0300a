package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selverel.android.moon_phase.R;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Color2;
import unnamed.EarthRenderer;
import unnamed.GeoMarker;
import unnamed.IntentUtils;
import unnamed.MapLinkListener;
import unnamed.ScalableGLSurfaceView;
import unnamed.SearchDialog;

/** Issues 12 and 21: the Moon globe's features and the Earth globe's zenith points and light, as the screens compute them (GL draws nothing here). */
@RunWith(RobolectricTestRunner.class)
public class GlobesTest {
    private Context app;
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = RuntimeEnvironment.getApplication();
        // Every device the app runs on has OpenGL ES 2; Robolectric reports none.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // A fixed moment, not the clock.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("autoUpdateMode", false).commit();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void searchingAFeatureTurnsTheMoonGlobeToIt() {
        Moon3dActivity activity = Robolectric.buildActivity(Moon3dActivity.class, new Intent(app, Moon3dActivity.class)).setup().get();
        activity.findViewById(R.id.ib_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchDialog dialog = (SearchDialog) activity.getSupportFragmentManager().findFragmentByTag("search feature");
        assertNotNull(dialog);
        // Every row of the feature tables is listed.
        assertEquals(44, dialog.adapter.getCount());
        ((EditText) dialog.getDialog().findViewById(R.id.eSearchText)).setText("Copern");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialog.adapter.getCount());
        ListView list = dialog.getDialog().findViewById(R.id.lvObjects);
        activity.glSurfaceView.renderer.onSurfaceCreated(null, null);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertEquals("Copernicus", activity.nameView.getText().toString());
        // Copernicus lies at 9.62 N, 20.08 W: the globe turns step by step until it faces it.
        assertEquals(-20.08, activity.glSurfaceView.renderer.yaw, 2.0);
        assertEquals(9.62, Math.abs(activity.glSurfaceView.renderer.pitch), 2.0);
    }

    /** A zoom press that ends in a cancel (not a lift) stops the zoom, on both globes. */
    @Test
    public void aCancelledZoomPressStopsTheZoom() throws InterruptedException {
        Moon3dActivity moon = Robolectric.buildActivity(Moon3dActivity.class, new Intent(app, Moon3dActivity.class)).setup().get();
        cancelledZoomStops(moon.findViewById(R.id.ibZoomIn), moon.glSurfaceView);
        Earth3dActivity earth = Robolectric.buildActivity(Earth3dActivity.class, new Intent(app, Earth3dActivity.class)).setup().get();
        cancelledZoomStops(earth.findViewById(R.id.ibZoomIn), earth.glView);
    }

    private static void cancelledZoomStops(View zoomIn, ScalableGLSurfaceView globe) throws InterruptedException {
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(globe.animThread.isAlive());
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // Unstopped, the zoom runs on for about 1.5 s, to its limit.
        globe.animThread.join(300);
        assertFalse(globe.animThread.isAlive());
    }

    @Test
    public void earthGlobeAndZenithMapGiveTheSubSolarAndSubLunarPoints() {
        Intent intent = new Intent(app, Earth3dActivity.class);
        // 2024-06-20 12:00 UT (the solstice), as the main screen's tool menu sends it (month from 0).
        Bundle bundle = IntentUtils.putDateExtras(intent, 2024, 5, 20, 12, 0, 0);
        bundle.putLong("realTimeDiff", 0);
        Earth3dActivity earth = Robolectric.buildActivity(Earth3dActivity.class, intent).setup().get();
        EarthRenderer renderer = earth.glView.earthRenderer;
        renderer.updateMarkers();
        // The globe is lit from the sub-solar point, where the Sun's marker stands.
        Color2 light = renderer.lightDirection, a = renderer.pointA;
        double cos = (light.x * a.x + light.y * a.y + light.z * a.z)
                / Math.sqrt((light.x * light.x + light.y * light.y + light.z * light.z) * (a.x * a.x + a.y * a.y + a.z * a.z));
        assertEquals(0, Math.toDegrees(Math.acos(Math.min(1, cos))), 0.1);

        double d = 8937.0; // days from J2000.0 to 2024-06-20 12:00 UT
        double[] sun = subPoint(sunRaDec(d), d);
        double[] moon = subPoint(moonRaDec(d), d);
        assertEquals(sun[0], zenithMap(earth, renderer.markerA).latitude, 0.1);
        assertEquals(sun[1], zenithMap(earth, renderer.markerA).longitude, 0.1);
        assertEquals(moon[0], zenithMap(earth, renderer.markerB).latitude, 1.0);
        assertEquals(moon[1], zenithMap(earth, renderer.markerB).longitude, 1.0);
    }

    /** Taps "Google map" in the marker's zenith dialog and opens the map screen it asks for. */
    private AtZenithGoogleMapActivity zenithMap(Earth3dActivity earth, GeoMarker marker) {
        new MapLinkListener(null, marker, marker.name, "").onClick(new Dialog(earth), Dialog.BUTTON_POSITIVE);
        Intent next = shadowOf(earth).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("AtZenithGoogleMapActivity"));
        return Robolectric.buildActivity(AtZenithGoogleMapActivity.class, next).setup().get();
    }

    // Low-precision reference positions (Astronomical Almanac; Meeus ch. 47 main terms), degrees.
    private static double[] sunRaDec(double d) {
        double g = Math.toRadians(357.528 + 0.9856003 * d);
        double lambda = Math.toRadians(280.460 + 0.9856474 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        return equatorial(lambda, 0);
    }

    private static double[] moonRaDec(double d) {
        double l = 218.316 + 13.176396 * d, mm = Math.toRadians(134.963 + 13.064993 * d);
        double f = Math.toRadians(93.272 + 13.229350 * d), dd = Math.toRadians(297.850 + 12.190749 * d);
        double ms = Math.toRadians(357.529 + 0.98560028 * d);
        double lambda = l + 6.289 * Math.sin(mm) + 1.274 * Math.sin(2 * dd - mm) + 0.658 * Math.sin(2 * dd)
                + 0.214 * Math.sin(2 * mm) - 0.186 * Math.sin(ms) - 0.114 * Math.sin(2 * f);
        double beta = 5.128 * Math.sin(f) + 0.281 * Math.sin(mm + f) + 0.278 * Math.sin(mm - f) + 0.173 * Math.sin(2 * dd - f);
        return equatorial(Math.toRadians(lambda), Math.toRadians(beta));
    }

    private static double[] equatorial(double lambda, double beta) {
        double eps = Math.toRadians(23.4393);
        double ra = Math.atan2(Math.sin(lambda) * Math.cos(eps) - Math.tan(beta) * Math.sin(eps), Math.cos(lambda));
        double dec = Math.asin(Math.sin(beta) * Math.cos(eps) + Math.cos(beta) * Math.sin(eps) * Math.sin(lambda));
        return new double[] {Math.toDegrees(ra), Math.toDegrees(dec)};
    }

    /** Latitude and east longitude (-180..180) where a body of this RA/Dec stands at the zenith. */
    private static double[] subPoint(double[] raDec, double d) {
        double gmst = 280.46061837 + 360.98564736629 * d;
        double lon = ((raDec[0] - gmst) % 360 + 540) % 360 - 180;
        return new double[] {raDec[1], lon};
    }
}
