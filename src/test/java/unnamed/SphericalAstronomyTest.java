package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time and sky rules the screens rest on, against Meeus' worked examples (Astronomical Algorithms, 2nd ed.). */
public class SphericalAstronomyTest {

    /** Example 12.a: 1987 April 10, 0h UT: GMST 13h10m46.3668s = 197.693195 degrees. */
    @Test
    public void greenwichSiderealTimeAtKnownInstant() {
        double mjd = AstroUtils.toMjd(1987, 4, 10, 0, 0, 0);
        assertEquals(46895.0, mjd, 1e-9);
        assertEquals(197.693195, AstroUtils.siderealTime(mjd), 1e-5);
    }

    /**
     * Example 13.b: Venus (RA 23h09m16.641s, Dec -6d43m11.61s) seen from the US Naval Observatory
     * (38d55m17s N, 77d03m56s W) on 1987 April 10 at 19:21:00 UT stands at altitude 15.1249
     * degrees, azimuth 68.0337 degrees west of south (248.0337 from north); refraction then lifts
     * it by about 3.6 arc minutes.
     */
    @Test
    public void equatorialToHorizontalForKnownPlace() {
        Vector3 venus = new Vector3(0);
        venus.rightAscension = Math.toRadians((23 + 9 / 60.0 + 16.641 / 3600.0) * 15.0);
        venus.declination = Math.toRadians(-(6 + 43 / 60.0 + 11.61 / 3600.0));
        double latitude = Math.toRadians(38 + 55 / 60.0 + 17 / 3600.0);
        double longitude = Math.toRadians(-(77 + 3 / 60.0 + 56 / 3600.0));
        Vector32 horizontal = new Vector32();
        DialogUtils.toHorizontal(venus, AstroUtils.toMjd(1987, 4, 10, 19, 21, 0), latitude, longitude, horizontal);
        assertEquals(15.1249, Math.toDegrees(horizontal.altitude), 0.01);
        assertEquals(248.0337, Math.toDegrees(horizontal.azimuth), 0.01);

        DialogUtils.normalize(horizontal);
        assertEquals(248.0337, horizontal.azimuth, 0.01);
        assertEquals(15.1249 + 3.6 / 60.0, horizontal.altitude, 0.02);
    }

    /** Topocentric parallax of the Moon (horizontal parallax 0.95 degree) for an observer on the equator. */
    @Test
    public void topocentricParallaxLowersTheMoonAtTheHorizon() {
        Vector3 moon = new Vector3(0);
        moon.rightAscension = 0.0;
        moon.declination = 0.0;
        moon.distanceAu = 384400.0 / 1.4959787E08;
        Vector3 topo = new Vector3(0);
        // Observer on the equator at longitude 0 when the Moon is on the meridian: the parallax
        // is nil; 6 sidereal hours later (Moon setting in the west) the Moon lags 0.95 degree in RA.
        double mjdTransit = 51544.5 - AstroUtils.greenwichSiderealTime(51544.5) / (2 * Math.PI) / 1.0027379093;
        DialogUtils.toTopocentric(moon, topo, 0.0, 0.0, moon.distanceAu, mjdTransit);
        assertEquals(0.0, Math.toDegrees(topo.declination), 1e-4);
        assertEquals(0.0, Math.toDegrees(Math.IEEEremainder(topo.rightAscension, 2 * Math.PI)), 1e-4);
        DialogUtils.toTopocentric(moon, topo, 0.0, 0.0, moon.distanceAu, mjdTransit + 0.25 / 1.0027379093);
        assertEquals(-0.95, Math.toDegrees(Math.IEEEremainder(topo.rightAscension, 2 * Math.PI)), 0.02);
    }

    private static double sin(double deg) { return Math.sin(Math.toRadians(deg)); }

    private static double cos(double deg) { return Math.cos(Math.toRadians(deg)); }

    /**
     * The Moon from Greenwich (51.4769 N, 0 E) on 2024-03-20 at 12:00 UT, its distance handed over
     * in km (the Moon's distance field, as MoonInfo and EclipseAdapter pass it) and in AU (as
     * MoonCalculator passes it), against the Astronomical Almanac's low-precision series with the
     * parallax taken off the altitude: about -6.06 degrees altitude, azimuth 42.14 degrees.
     */
    @Test
    public void moonTopocentricAltitudeAtGreenwich() {
        double mjd = 60389.5;
        double jd = mjd + 2400000.5;
        double t = (jd - 2451545.0) / 36525.0;
        double lon = 218.32 + 481267.881 * t + 6.29 * sin(135.0 + 477198.87 * t) - 1.27 * sin(259.3 - 413335.36 * t)
                + 0.66 * sin(235.7 + 890534.22 * t) + 0.21 * sin(269.9 + 954397.74 * t)
                - 0.19 * sin(357.5 + 35999.05 * t) - 0.11 * sin(186.5 + 966404.03 * t);
        double lat = 5.13 * sin(93.3 + 483202.02 * t) + 0.28 * sin(228.2 + 960400.89 * t)
                - 0.28 * sin(318.3 + 6003.15 * t) - 0.17 * sin(217.6 - 407332.21 * t);
        double parallax = 0.9508 + 0.0518 * cos(135.0 + 477198.87 * t) + 0.0095 * cos(259.3 - 413335.36 * t)
                + 0.0078 * cos(235.7 + 890534.22 * t) + 0.0028 * cos(269.9 + 954397.74 * t);
        double eps = 23.4393;
        double ra = Math.toDegrees(Math.atan2(cos(eps) * cos(lat) * sin(lon) - sin(eps) * sin(lat), cos(lat) * cos(lon)));
        double dec = Math.toDegrees(Math.asin(sin(eps) * cos(lat) * sin(lon) + cos(eps) * sin(lat)));
        double phi = 51.4769;
        double hourAngle = 280.46061837 + 360.98564736629 * (jd - 2451545.0) - ra;
        double alt = Math.toDegrees(Math.asin(sin(phi) * sin(dec) + cos(phi) * cos(dec) * cos(hourAngle)));
        double az = Math.toDegrees(Math.atan2(-cos(dec) * sin(hourAngle), sin(dec) * cos(phi) - cos(dec) * sin(phi) * cos(hourAngle)));
        alt -= Math.toDegrees(Math.asin(sin(parallax) * cos(alt)));

        Vector3 moon = new Vector3(0);
        new MoonCalc().calcPosition((mjd - 51544.5) / 36525.0, moon);
        for (double distance : new double[] {moon.distance, moon.distanceAu}) {
            Vector3 topo = new Vector3(0);
            DialogUtils.toTopocentric(moon, topo, Math.toRadians(phi), 0.0, distance, mjd);
            Vector32 horizontal = new Vector32();
            DialogUtils.toHorizontal(topo, mjd, Math.toRadians(phi), 0.0, horizontal);
            assertEquals(alt, Math.toDegrees(horizontal.altitude), 0.1);
            assertEquals((az + 360.0) % 360.0, Math.toDegrees(horizontal.azimuth), 0.1);
            assertEquals(topo.rightAscension, topo.ra, 0.0);
        }
    }
}
