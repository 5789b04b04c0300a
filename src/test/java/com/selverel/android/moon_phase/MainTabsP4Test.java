package com.selverel.android.moon_phase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CalendarTime;
import unnamed.OrbitsFragment;
import unnamed.PlanetItem;
import unnamed.PlanetListFragment;
import unnamed.SceneView;
import unnamed.Sky2dFragment;
import unnamed.SolarEphemeris;
import unnamed.ViewportUpdate;

/** Tabs 2, 4 and 5 of the main screen for one fixed moment: 20 March 2024, 12:00. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsP4Test {
    private static final CalendarTime NOON = new CalendarTime(2024, 2, 20, 12, 0, 0);

    private static MoonPhase openTab(int tab) {
        MoonPhase activity = Robolectric.buildActivity(MoonPhase.class).setup().get();
        activity.tabHost.setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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
    }
}
