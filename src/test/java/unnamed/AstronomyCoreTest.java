package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The first commit's Moon and Sun calculators against published almanac values (USNO phases of
 * the Moon, sunrise/sunset tables, NASA eclipse tables). Times are modified Julian dates (UT) or Julian centuries
 * from J2000.0.
 */
public class AstronomyCoreTest {

    private static double centuries(double mjd) {
        return (mjd - 51544.5) / 36525.0;
    }

    /**
     * Full Moon of 2024 January 25, 17:54 UT (USNO; Meeus ch. 49 gives 17:54.5 UT with delta T = 69 s):
     * found within 5 minutes. The app's phase is the elongation in longitude as a fraction of a turn
     * and its illumination (1 - cos) / 2 of that elongation, so both are 0.5 and 1.0 there (the true
     * lit fraction is 0.998, the Moon being 4.8 degrees off the ecliptic).
     */
    @Test
    public void fullMoonTimePhaseAndIllumination() {
        MoonCalculator calculator = new MoonCalculator();
        double published = 60334.0 + (17.0 + 54.0 / 60.0) / 24.0;

        double found = calculator.findPhaseTimeAlt(centuries(60330.0), 2) * 36525.0 + 51544.5;
        assertEquals(published, found, 5.0 / 1440.0);

        CameraPosition atFull = calculator.computeIllumination(centuries(published));
        assertEquals(0.5, atFull.phase, 0.002);
        assertEquals(1.0, atFull.illumination, 0.001);
    }

    /**
     * Sunrise and sunset at Berlin (52.52 N, 13.405 E) on 2024 June 21: 04:43 and 21:33 CEST,
     * i.e. 02:43 and 19:33 UT (the NOAA/Meeus solar position gives 02:43.2 and 19:33.4 UT), within
     * 3 minutes: the table rounds to the minute and the app's low-precision Sun is good to about 1'.
     */
    @Test
    public void sunRiseAndSetAtBerlin() {
        RiseSetResult out = new RiseSetResult();
        double sinHorizon = Math.sin(Math.toRadians(-50.0 / 60.0));
        SolarEphemeris.computeRiseSet(sinHorizon, 60482.0, 13.405, 52.52, false, out);

        assertTrue(out.rises);
        assertTrue(out.sets);
        assertEquals(2.0 + 43.0 / 60.0, out.riseHour, 3.0 / 60.0);
        assertEquals(19.0 + 33.0 / 60.0, out.setHour, 3.0 / 60.0);
    }

    /**
     * The altitude search (longitude first, times in Julian centuries) finds the same Berlin sunrise
     * of 2024 June 21, 02:43 UT, as the first crossing of -50' in that day.
     */
    @Test
    public void sunAltitudeSearchFindsBerlinSunrise() throws Exception {
        Double found = new SolarEphemeris().findEvent(centuries(60482.0), centuries(60483.0), -50.0 / 60.0, null, false, 13.405, 52.52);

        assertNotNull(found);
        assertEquals(60482.0 + (2.0 + 43.0 / 60.0) / 24.0, found * 36525.0 + 51544.5, 3.0 / 1440.0);
    }

    /**
     * Polar day at Longyearbyen (78.22 N, 15.65 E) on 2024 June 21: no rise and no set (the Sun's lowest
     * altitude that day is about +11.7 degrees).
     */
    @Test
    public void polarDayHasNoRiseOrSet() {
        RiseSetResult out = new RiseSetResult();
        double sinHorizon = Math.sin(Math.toRadians(-50.0 / 60.0));
        SolarEphemeris.computeRiseSet(sinHorizon, 60482.0, 15.65, 78.22, false, out);

        assertFalse(out.rises);
        assertFalse(out.sets);
        assertTrue(out.aboveAtStart);
    }

    /**
     * The solar eclipses of 2024 (NASA Five Millennium Canon): total on April 8, greatest eclipse
     * 18:18:29 TT with gamma 0.3431, and annular on October 2. At Dallas (32.78 N, 96.80 W) the
     * April one is total from 18:40:43 to 18:44:34 UT, 18:41:52 to 18:45:43 TT with delta T = 69 s.
     * Times are Julian centuries (TT) as the searches give them.
     */
    @Test
    public void solarEclipsesOf2024AndTotalityAtDallas() {
        double minute = 1.0 / 1440.0 / 36525.0;
        ArrayList list = new ArrayList();
        new MoonCalculator().listMoonEvents(2024, list);

        assertEquals(2, list.size());
        EclipseSettings april = (EclipseSettings) list.get(0);
        assertEquals(6, april.globalType);
        assertEquals(centuries(60408.0 + (18.0 + 18.5 / 60.0) / 24.0), april.globalMaxT, 2.0 * minute);
        assertEquals(0.3431, april.globalGamma, 0.005);
        assertEquals(5, ((EclipseSettings) list.get(1)).globalType);

        double latitude = MoonTimeUtil.latitude;
        double longitude = MoonTimeUtil.longitude;
        try {
            MoonTimeUtil.latitude = 32.78;
            MoonTimeUtil.longitude = -96.80;
            MoonCalculator.computeRiseSet(april.globalMaxT, april);
        } finally {
            MoonTimeUtil.latitude = latitude;
            MoonTimeUtil.longitude = longitude;
        }
        assertEquals(6, april.localType);
        assertEquals(centuries(60408.0 + (18.0 + 41.0 / 60.0 + 52.0 / 3600.0) / 24.0), april.localP2T, 0.5 * minute);
        assertEquals(centuries(60408.0 + (18.0 + 45.0 / 60.0 + 43.0 / 3600.0) / 24.0), april.localP3T, 0.5 * minute);
        assertEquals(1.0, april.localObsc, 1e-9);
    }

    /**
     * Saturn's magnitude as the Planet details screen reads it (fillInterpolated): the Astronomical
     * Almanac formula with the ring term -2.60 sin|B| + 1.25 sin^2 B gives +0.79 on 2026 December 17,
     * 11:26 UT (B -6.1 degrees) and +0.04 on 2032 June 1, 0h UT (B -26.9; +0.96 without the rings).
     */
    @Test
    public void saturnMagnitudeWithRings() {
        AngularValue out = new AngularValue();
        new SaturnCalculator().fillInterpolated(centuries(61391.0 + (11.0 + 26.0 / 60.0) / 24.0), out, false);
        assertEquals(0.79, out.magnitude, 0.05);
        new SaturnCalculator().fillInterpolated(centuries(63384.0), out, false);
        assertEquals(0.04, out.magnitude, 0.05);
    }

    /**
     * A search for Mars's rise at Berlin (52.52 N, 13.405 E) from 2024 June 21, 12:00 UT, after that
     * day's rise, to June 22, 12:00 UT finds the rise on the calendar day of the search's end: June 22,
     * 00:19 UT (astropy: the centre at 0 degrees at 00:19.3 UT).
     */
    @Test
    public void riseSearchScansTheDayOfItsEnd() throws Exception {
        Double found = new MarsEphemeris().findEvent(centuries(60482.5), centuries(60483.5), 0.0, null, false, 52.52, 13.405);
        assertTrue(found != null);
        assertEquals(centuries(60483.0 + 19.3 / 1440.0), found, 2.0 / 1440.0 / 36525.0);
    }
}
