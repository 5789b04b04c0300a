package com.selverel.android.moon_phase.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import javax.microedition.khronos.opengles.GL10;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.MainSkyActivity;

import unnamed.AngleUtil;
import unnamed.AngularDistanceDialogFragment;
import unnamed.AsteroidCalculator;
import unnamed.ChartPoint;
import unnamed.IntentUtils;
import unnamed.ObjectSearchDialog;
import unnamed.SceneRenderer;

/** The 3-D sky (full-screen MainSkyActivity with MainSkyFragment) at Greenwich on 20 March 2024. */
@RunWith(RobolectricTestRunner.class)
public class SkyTabTest {
    private static final double LAT = 51.4779;

    @Before
    public void place() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", String.valueOf(LAT)).putString("longitude", "0.0")
                .putString("locat_name", "Greenwich").putBoolean("auto_gmt_diff", false).putString("gmt_diff", "0")
                .putBoolean("autoUpdateMode", false).commit();
    }

    /** As the sky tab's full-screen button starts it: date extras and the shift from the clock. */
    static MainSkyActivity open(int hourUtc) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSkyActivity.class);
        IntentUtils.putDateExtras(intent, 2024, 2, 20, hourUtc, 0, 0).putLong("realTimeDiff", 0L);
        MainSkyActivity activity = Robolectric.buildActivity(MainSkyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ObjectSearchDialog search(MainSkyActivity activity, String tag, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ObjectSearchDialog dialog = (ObjectSearchDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.searchText.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Moon by the low-precision series of the Astronomical Almanac (about 0.3 degree), returned as
     * {ecliptic longitude, latitude, horizontal parallax} in degrees for the Julian day jd.
     */
    private static double[] moonEcliptic(double jd) {
        double t = (jd - 2451545.0) / 36525.0;
        double lon = 218.32 + 481267.881 * t + 6.29 * sin(135.0 + 477198.87 * t) - 1.27 * sin(259.3 - 413335.36 * t)
                + 0.66 * sin(235.7 + 890534.22 * t) + 0.21 * sin(269.9 + 954397.74 * t)
                - 0.19 * sin(357.5 + 35999.05 * t) - 0.11 * sin(186.5 + 966404.03 * t);
        double lat = 5.13 * sin(93.3 + 483202.02 * t) + 0.28 * sin(228.2 + 960400.89 * t)
                - 0.28 * sin(318.3 + 6003.15 * t) - 0.17 * sin(217.6 - 407332.21 * t);
        double parallax = 0.9508 + 0.0518 * cos(135.0 + 477198.87 * t) + 0.0095 * cos(259.3 - 413335.36 * t)
                + 0.0078 * cos(235.7 + 890534.22 * t) + 0.0028 * cos(269.9 + 954397.74 * t);
        return new double[] {lon, lat, parallax};
    }

    /** Minutes of the day of a shown time, "14:16" or "2:16pm". */
    private static int minutes(String shown) {
        String[] parts = shown.replaceAll("[^0-9:]", "").split(":");
        int hour = Integer.parseInt(parts[0]);
        String lower = shown.toLowerCase();
        if (lower.contains("am") || lower.contains("pm")) hour = hour % 12 + (lower.contains("pm") ? 12 : 0);
        return hour * 60 + Integer.parseInt(parts[1]);
    }

    private static double sin(double deg) { return Math.sin(Math.toRadians(deg)); }

    private static double cos(double deg) { return Math.cos(Math.toRadians(deg)); }

    @Test
    public void skyPutsTheMoonAtItsPositionForTheTimeAndPlace() {
        MainSkyFragment sky = open(20).skyFragment;
        // 2024-03-20 20:00 UT
        double jd = 2460390.0 + 8.0 / 24.0;
        double[] moon = moonEcliptic(jd);
        double eps = 23.4393;
        double x = cos(moon[1]) * cos(moon[0]);
        double y = cos(eps) * cos(moon[1]) * sin(moon[0]) - sin(eps) * sin(moon[1]);
        double z = sin(eps) * cos(moon[1]) * sin(moon[0]) + cos(eps) * sin(moon[1]);
        double ra = Math.toDegrees(Math.atan2(y, x));
        double dec = Math.toDegrees(Math.asin(z));
        double hourAngle = 280.46061837 + 360.98564736629 * (jd - 2451545.0) - ra;
        double alt = Math.toDegrees(Math.asin(sin(LAT) * sin(dec) + cos(LAT) * cos(dec) * cos(hourAngle)));
        double az = Math.toDegrees(Math.atan2(-cos(dec) * sin(hourAngle), sin(dec) * cos(LAT) - cos(dec) * sin(LAT) * cos(hourAngle)));
        // seen from the surface the Moon stands lower by its parallax in altitude
        alt -= Math.toDegrees(Math.asin(sin(moon[2]) * cos(alt)));

        assertEquals(alt, sky.moonCoords.altitude, 0.6);
        assertEquals((az + 360.0) % 360.0, sky.moonCoords.azimuth, 0.6);
        // the flat sky view got the Moon at that place (its body on the sphere, altitude from y)
        double bodyAlt = Math.toDegrees(Math.asin(sky.skyGlobeView.moonBody.posY / sky.skyGlobeView.globeRadius));
        assertEquals(sky.moonCoords.altitude, bodyAlt, 0.01);
    }

    @Test
    public void searchByNameSelectsThePlanetOnTheSky() {
        MainSkyActivity activity = open(12);
        MainSkyFragment sky = activity.skyFragment;
        activity.findViewById(R.id.ibSearchSky).performClick();
        ObjectSearchDialog dialog = search(activity, "search obj", "Mars");
        assertEquals(1, dialog.listView.getAdapter().getCount());
        dialog.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Mars (RA 22h, Dec -13 degrees) 1.8 h past the meridian at noon: low in the south-south-west
        assertEquals(sky.marsCoords.altitude, sky.selectedCoords.altitude, 0.0);
        assertEquals(sky.marsCoords.azimuth, sky.selectedCoords.azimuth, 0.0);
        assertTrue(String.valueOf(sky.selectedCoords.altitude), sky.selectedCoords.altitude > 16 && sky.selectedCoords.altitude < 26);
        assertTrue(String.valueOf(sky.selectedCoords.azimuth), sky.selectedCoords.azimuth > 200 && sky.selectedCoords.azimuth < 220);
        // the selection marker is put on the sphere at Mars
        double markerAlt = Math.toDegrees(Math.asin(sky.skyGlobeView.issTrail.posY / sky.skyGlobeView.globeRadius));
        assertEquals(sky.selectedCoords.altitude, markerAlt, 0.01);
    }

    @Test
    public void unknownNameFindsNothingAndAnUndrawnFigureSelectsNothing() {
        MainSkyActivity activity = open(12);
        activity.findViewById(R.id.ibSearchSky).performClick();
        ObjectSearchDialog dialog = search(activity, "search obj", "Xyzzy");
        assertEquals(0, dialog.listView.getAdapter().getCount());

        // with stars off the flat view draws no constellation figure to turn to
        MainSkyFragment sky = activity.skyFragment;
        assertTrue(sky.skyGlobeView.pathGroups.isEmpty());
        float markerY = sky.skyGlobeView.issTrail.posY;
        activity.selectSkyObject("Orion");
        assertEquals(markerY, sky.skyGlobeView.issTrail.posY, 0.0f);
    }

    @Test
    public void findTurnsTheFlatSkyToJupiterAndShowsItsMarker() {
        MainSkyActivity activity = open(20);
        MainSkyFragment sky = activity.skyFragment;
        activity.findViewById(R.id.ibSearchSky).performClick();
        search(activity, "search obj", "Jupiter").listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the flat view turns to 5 degrees short of Jupiter's azimuth, and the marker there shows
        assertEquals(AngleUtil.normalize((float) sky.jupiterCoords.azimuth - 5.0f), sky.skyGlobeView.renderer.rotationY, 0.01);
        assertTrue(sky.skyGlobeView.issTrail.visible);
        assertEquals(1.0f, sky.skyGlobeView.issTrail.color[3], 0.0f);
    }

    @Test
    public void angularDistanceOfMoonAndSun() {
        MainSkyActivity activity = open(20);
        MainSkyFragment sky = activity.skyFragment;
        activity.findViewById(R.id.ibAngleDistanceFS).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AngularDistanceDialogFragment dialog = (AngularDistanceDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("AngularDistanceDialogFragment");
        dialog.buttonObj1.performClick();
        search(activity, "searchObjDialog", activity.getString(R.string.moon)).listView.performItemClick(null, 0, 0);
        dialog.buttonObj2.performClick();
        search(activity, "searchObjDialog", activity.getString(R.string.sun)).listView.performItemClick(null, 0, 0);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the Sun is at the equinox point: the distance is the Moon's elongation, cos d = cos b cos l
        double[] moon = moonEcliptic(2460390.0 + 8.0 / 24.0);
        double expected = Math.toDegrees(Math.acos(cos(moon[1]) * cos(moon[0])));
        String shown = sky.angDistView.getText().toString();
        double degrees = Integer.parseInt(shown.substring(0, shown.indexOf('°')).trim());
        assertEquals(expected, degrees, 1.5);
    }

    @Test
    public void starsOptionDrawsTheFiguresAndSearchTurnsToOrion() {
        MainSkyActivity activity = open(20);
        MainSkyFragment sky = activity.skyFragment;
        activity.findViewById(R.id.cbShowStars).performClick();
        assertTrue(sky.showStars);
        assertTrue(!sky.skyGlobeView.pathGroups.isEmpty());

        activity.findViewById(R.id.ibSearchSky).performClick();
        ObjectSearchDialog dialog = search(activity, "search obj", "Orion");
        assertEquals(1, dialog.listView.getAdapter().getCount());
        dialog.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Orion (RA 5.6h, Dec +3) at 20:00 UT stands 2.3 h west of the meridian, about 33 degrees high
        float radius = sky.skyGlobeView.globeRadius;
        double markerAlt = Math.toDegrees(Math.asin(sky.skyGlobeView.issTrail.posY / radius));
        assertEquals(33.0, markerAlt, 5.0);
    }

    @Test
    public void expandedSkySearchShowsTheStarWithItsRiseAndSet() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("expandedSphereModeSkyView", true).commit();
        MainSkyActivity activity = open(20);
        MainSkyFragment sky = activity.skyFragment;
        // What the GL thread does once the view's 1000x1500 surface exists.
        SceneRenderer renderer = sky.skyGlobeView.renderer;
        renderer.onSurfaceChanged((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> null), 1000, 1500);
        activity.findViewById(R.id.ibSearchSky).performClick();
        // the list names catalogue stars by their proper name
        ObjectSearchDialog dialog = search(activity, "search obj", "Sirius");
        assertEquals(1, dialog.listView.getAdapter().getCount());
        dialog.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(sky.objNameView.getText().toString().startsWith("Sirius"));
        // Sirius (RA 6h45m, Dec -16.7) at Greenwich on 20 March 2024, 20:00 UT: hour angle 17.3 degrees
        AsteroidCalculator star = (AsteroidCalculator) sky.lastObject;
        assertEquals(20.1, star.altitude, 0.3);
        assertEquals(197.6, star.azimuth, 0.5);
        // the first pick turns the view to it (azimuth + 180 about y) and shows its marker near mid-height
        assertEquals(AngleUtil.normalize(star.azimuth + 180.0f), sky.skyGlobeView.renderer.rotationY, 0.01);
        assertTrue(sky.skyGlobeView.issTrail.visible);
        ChartPoint mark = renderer.projectPoint(new float[] {sky.skyGlobeView.issTrail.posX,
                sky.skyGlobeView.issTrail.posY, sky.skyGlobeView.issTrail.posZ});
        assertEquals(renderer.viewportWidth / 2.0, mark.x, renderer.viewportWidth * 0.1);
        assertEquals(renderer.viewportHeight / 2.0, mark.y, renderer.viewportHeight * 0.1);
        // transit 18:51 UT, rising and setting 4h35m either side (at altitude -34')
        assertEquals(14 * 60 + 16, minutes(sky.riseValueView.getText().toString()), 3);
        assertEquals(23 * 60 + 26, minutes(sky.setValueView.getText().toString()), 3);
    }
}
