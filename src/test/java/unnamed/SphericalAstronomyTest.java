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
}
