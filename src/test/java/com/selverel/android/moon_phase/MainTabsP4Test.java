package com.selverel.android.moon_phase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.CalendarTime;
import unnamed.OrbitsFragment;
import unnamed.PlanetItem;
import unnamed.PlanetListFragment;
import unnamed.SceneView;
import unnamed.Sky2dFragment;
import unnamed.SolarEphemeris;
import unnamed.ViewportUpdate;

/** Tabs 2, 4 and 5 of the main screen for one fixed moment: 20 March 2024, 12:00 UTC, at Greenwich. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsP4Test {
    private static final CalendarTime NOON = new CalendarTime(2024, 2, 20, 12, 0, 0);

    @Rule
    public final MainScreenTest.FixedMoment fixedMoment = new MainScreenTest.FixedMoment();

    private static MoonPhase openTab(int tab) {
        Bundle extra = new Bundle();
        extra.putInt("CurTabIndex", tab);
        return MainScreenTest.start(extra);
    }

    /**
     * Runs action on this thread and stops it after a minute: a path trace that never ends fails
     * the test instead of hanging the build.
     */
    @SuppressWarnings({"deprecation", "removal"})
    static void withinAMinute(Runnable action) {
        Thread test = Thread.currentThread();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(60000);
                test.stop();
            } catch (InterruptedException finished) {
                // the action came back in time
            }
        });
        watchdog.setDaemon(true);
        watchdog.start();
        try {
            action.run();
        } finally {
            watchdog.interrupt();
        }
    }

    /** Degrees of a shown angle such as "-6° 08' 07\"". */
    private static double degrees(TextView view) {
        String shown = view.getText().toString();
        String[] parts = shown.replaceAll("[^0-9]+", " ").trim().split(" ");
        double value = Integer.parseInt(parts[0]) + Integer.parseInt(parts[1]) / 60.0 + Integer.parseInt(parts[2]) / 3600.0;
        return shown.startsWith("-") ? -value : value;
    }

    @Test
    public void planetsTabListsEachPlanetWithRiseAndSet() {
        MoonPhase activity = openTab(2);
        PlanetListFragment planets = (PlanetListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_PLANETS_TAG");
        assertNotNull(planets);
        planets.updatePlanets(NOON, false);
        assertEquals(8, planets.planetListView.getAdapter().getCount());
        String placeholder = activity.getString(R.string.def_slash_time);
        for (PlanetItem item : planets.planetItems) {
            assertTrue(item.name, item.positionComputed);
            assertTrue(item.name, item.altitude >= -90 && item.altitude <= 90);
            assertTrue(item.name, item.azimuth >= 0 && item.azimuth < 360);
            // at a mid latitude every planet rises or sets within a day of the moment
            assertTrue(item.name, !placeholder.equals(item.firstTime) || !placeholder.equals(item.secondTime));
            assertTrue(item.name, item.firstLabel.equals(activity.getString(R.string.rise4))
                    || item.firstLabel.equals(activity.getString(R.string.set4)));
        }
    }

    @Test
    public void skyChartPlacesSunAndMoonAtTheirComputedPositions() {
        MoonPhase activity = openTab(4);
        Sky2dFragment sky = (Sky2dFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SKY2D_TAG");
        assertNotNull(sky);
        sky.updateView(NOON, false);
        assertSame(sky.sunPosition, sky.skyV.sunPos);
        assertSame(sky.moonPosition, sky.skyV.moonPos);
        // local noon at the equinox: the Sun is up
        assertTrue(sky.sunPosition.altitude > 0);

        // Path: tick the Sun (second in the list) and press OK
        activity.findViewById(R.id.btPlanetPath).performClick();
        AlertDialog paths = ShadowAlertDialog.getLatestAlertDialog();
        paths.getListView().performItemClick(null, 1, 1);
        paths.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        withinAMinute(() -> shadowOf(Looper.getMainLooper()).idle());
        // a day of it, from the lower culmination before noon to the one after: up to 38.6 degrees
        // at 12:07, down to -38.4 at midnight
        float highest = -90, lowest = 90;
        for (Object point : sky.skyV.yellowPath) {
            highest = Math.max(highest, ((PointF) point).y);
            lowest = Math.min(lowest, ((PointF) point).y);
        }
        assertEquals(38.6, highest, 0.2);
        assertEquals(-38.4, lowest, 0.3);
    }

    @Test
    public void skyChartMoonPathRunsBetweenItsLowestPassages() {
        // 21:00, the Moon up in the south
        Bundle extra = new Bundle();
        extra.putInt("CurTabIndex", 4);
        extra.putInt("local_hour", 21);
        MoonPhase activity = MainScreenTest.start(extra);
        Sky2dFragment sky = (Sky2dFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SKY2D_TAG");
        // Path: tick the Moon (first in the list) and press OK
        activity.findViewById(R.id.btPlanetPath).performClick();
        AlertDialog paths = ShadowAlertDialog.getLatestAlertDialog();
        paths.getListView().performItemClick(null, 0, 0);
        paths.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        withinAMinute(() -> shadowOf(Looper.getMainLooper()).idle());
        // unbroken: from the lowest passage before (08:51, -16.0 degrees due north) to the one after
        // (09:39 the next morning, -20.1), not from and to points high in the west
        PointF first = (PointF) sky.skyV.whitePath.get(0);
        PointF last = (PointF) sky.skyV.whitePath.get(sky.skyV.whitePath.size() - 1);
        assertEquals(-16.0, first.y, 0.3);
        assertEquals(-20.1, last.y, 0.3);
    }

    @Test
    public void orbitsScenePutsEarthAtItsHeliocentricLongitude() {
        MoonPhase activity = openTab(5);
        OrbitsFragment orbits = (OrbitsFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_ORBITS_TAG");
        assertNotNull(orbits);
        SceneView scene = orbits.orbitScene;
        // no GL surface here: build the scene as the first surface change would
        new ViewportUpdate(scene, 2.0f, 1.0f).run();
        orbits.refreshScene(NOON, false, false);
        double earthAngle = Math.atan2(scene.earthBody.posY, scene.earthBody.posX);
        // seen from the Sun, the Earth stands opposite the Sun's geocentric longitude
        double sunLongitude = new SolarEphemeris().positionAt(orbits.timeState.time).longitude;
        double diff = Math.IEEEremainder(earthAngle - (sunLongitude + Math.PI), 2 * Math.PI);
        assertEquals(0.0, diff, 0.01);
        double marsAngle = Math.atan2(scene.marsBody.posY, scene.marsBody.posX);
        assertEquals(0.0, Math.IEEEremainder(marsAngle - orbits.marsHelio.longitude, 2 * Math.PI), 1e-3);
        // Mars picked (id 5): its distance from the Earth is shown, about 2.134 AU on that day
        orbits.selectBody(5, false);
        String shown = orbits.distanceText.getText().toString();
        assertEquals(2.134, Double.parseDouble(shown.split(" ")[0].replace(',', '.')), 0.01);
        // at Greenwich: 20.9 degrees high in the south-west (azimuth 209.1), up from 5:14 to 15:02, 96.2 % lit
        assertEquals(20.9, degrees(orbits.altText), 0.2);
        assertEquals(209.1, degrees(orbits.azText), 0.2);
        assertEquals("5:14am", orbits.riseText.getText().toString());
        assertTrue(orbits.setText.getText().toString(), orbits.setText.getText().toString().matches("3:0[1-5]pm"));
        assertEquals("96.2%", orbits.phaseText.getText().toString());
        // the Moon, below the horizon until 12:50, stands 128.4 degrees from the Sun
        orbits.selectBody(0, false);
        assertEquals("12:50pm", orbits.riseText.getText().toString());
        assertEquals(128.4, degrees(orbits.elongText), 0.3);
    }
}
