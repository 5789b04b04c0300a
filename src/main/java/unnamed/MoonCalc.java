package unnamed;

import java.util.ArrayList;

/**
 * MoonCalculator under the name most screens use for it (UiTask assigns one to the other). Holds
 * the members those callers use under other names; each hands on to MoonCalculator's own method.
 * Times are Julian centuries from J2000 as in MoonCalculator.
 */
public class MoonCalc extends MoonCalculator {

    /** Phase code of a phase fraction: 0 new, 1 first quarter, 2 full, 3 last quarter, 4-7 the spans after them. */
    public static int getPhaseType(final double phase) {
        return moonPhaseIndex(phase);
    }

    /** Angular diameter in radians at a distance (km) and altitude, as computeMoonDiameter. */
    public static double angularDiameter(final double distance, final double altitude) {
        return computeMoonDiameter(distance, altitude);
    }

    /**
     * Phase as a fraction of a lunation from the ecliptic longitudes (radians) of the Sun and the
     * Moon: 0 new, 0.5 full.
     */
    public static double phase(final Vector3 sun, final Vector3 moon) {
        final double turn = Math.PI * 2;
        double d = (moon.eclipticLongitude - sun.eclipticLongitude) % turn;
        if (d < 0.0) {
            d += turn;
        }
        return d / turn;
    }

    /** Semi-major axis of the osculating lunar orbit at t, as computeLunarDistance. */
    public static double semiMajorAxis(final double t) {
        return computeLunarDistance(t);
    }

    /** Eccentricity of the osculating lunar orbit at t (near 0.0555), as computeMoonDistance. */
    public static double eccentricity(final double t) {
        return computeMoonDistance(t);
    }

    /** Low-precision ecliptic and equatorial position, as computeMoonPosition. */
    public static void computeEclipticPosition(final double t, final Vector3 out) {
        computeMoonPosition(t, out);
    }

    /** Direction (degrees) of the Sun as seen from the Moon, as angularSeparation. */
    public static double computeElongation(final Vector3 sun, final Vector3 moon) {
        return angularSeparation(sun, moon);
    }

    public static double phaseAngle(final Vector3 sun, final Vector3 moon) {
        return phase(sun, moon);
    }

    /**
     * Position angle of the Moon's bright limb in degrees (0..360, from north through east), from
     * the equatorial coordinates (radians) of the Sun and the Moon (Meeus, ch. 48).
     */
    public static double brightLimbAngle(final Vector3 sun, final Vector3 moon) {
        final double dRa = sun.rightAscension - moon.rightAscension;
        final double y = Math.cos(sun.declination) * Math.sin(dRa);
        final double x = Math.sin(sun.declination) * Math.cos(moon.declination)
                - Math.cos(sun.declination) * Math.sin(moon.declination) * Math.cos(dRa);
        final double chi = Math.toDegrees(Math.atan2(y, x));
        return chi < 0.0 ? chi + 360.0 : chi;
    }

    public final double nextAscendingNode(final double t) {
        return findRisingNode(t);
    }

    public final double nextDescendingNode(final double t) {
        return findFallingNode(t);
    }

    public final double nextPerigee(final double t) {
        return findPeakDistance(t);
    }

    /** Next maximum of distance after t: steps of 5 days to bracket the turn, then the extremum search. */
    public final double nextApogee(double t) {
        final double oneSecond = MoonTimeUtil.hoursToCenturies(1.0 / 3600.0);
        final double step = 0.00013689253935660506;
        double current = t;
        double start = current;
        for (int i = 0; i < 1000; i++) {
            final double change = computeMoonState(current).radius - computeMoonState(current - oneSecond).radius;
            start = current;
            current += step;
            if (change >= 0.0) {
                break;
            }
        }
        for (int i = 0; i < 1000; i++) {
            final double change = computeMoonState(current).radius - computeMoonState(current - oneSecond).radius;
            t = current;
            if (change < 0.0) {
                break;
            }
            current += step;
        }
        return MoonTimeUtil.minimize(start, t, this, 0, false);
    }

    public final double nextMaxDeclination(final double t) {
        return findPeakLatitude(t);
    }

    public final double nextMinDeclination(final double t) {
        return findTroughLatitude(t);
    }

    /** Second full moon of a calendar month, as isLeapMonth. */
    public final boolean isBlueMoon(final double t) {
        return isLeapMonth(t);
    }

    /** A full moon near perigee, as isMoonMostlyIlluminated. */
    public final boolean isSupermoon(final double t) {
        return isMoonMostlyIlluminated(t);
    }

    /** The full moons of a year (phase 2), as listPhasesOfYear. */
    public final ArrayList findSupermoons(final int year, final int phase) {
        return listPhasesOfYear(year, phase);
    }

    public final ArrayList phaseEvents(final int startYear, final int startMonth, final int startDay,
                                       final int endYear, final int endMonth, final int endDay) {
        return listPhasesInRange(startYear, startMonth, startDay, endYear, endMonth, endDay);
    }

    /** Phase and illuminated fraction at t. */
    public final MoonIllumination calcIllumination(final double t) {
        final CameraPosition c = computeIllumination(t);
        final MoonIllumination m = new MoonIllumination();
        m.phase = c.phase;
        m.fraction = c.illumination;
        return m;
    }

    /** Phase (0 new, 0.5 full) and illuminated share (0..1, in illumination) at t, as computeIllumination. */
    public final CameraPosition calculate(final double t) {
        return computeIllumination(t);
    }

    /** The solar eclipses of a year (EclipseSettings, global circumstances), as listMoonEvents. */
    public final void findSolarEclipses(final int year, final ArrayList list) {
        listMoonEvents(year, list);
    }

    /** The lunar eclipses of a year (EclipseState), as listSolarEvents. */
    public final void findLunarEclipses(final int year, final ArrayList list) {
        listSolarEvents(year, list);
    }

    /** Local circumstances, for the observer, of the solar eclipse of the new Moon near t, as computeRiseSet. */
    public static void computeLocalCircumstances(final double t, final EclipseSettings eclipse) {
        computeRiseSet(t, eclipse);
    }

    /** Geocentric apparent position, as computeGeocentricMoon. */
    public final void calcPosition(final double t, final Vector3 out) {
        computeGeocentricMoon(t, out);
    }

    public final void position(final double t, final Vector3 out) {
        computeGeocentricMoon(t, out);
    }

    public final void computePosition(final double t, final Vector3 out) {
        computeGeocentricMoon(t, out);
    }

    /** Geocentric position with the ecliptic longitude and latitude also in longitude and latitude. */
    public final void compute(final double t, final Vector3 out) {
        computeGeocentricMoon(t, out);
        // computeGeocentricMoon leaves the ecliptic coordinates in longitude and latitude.
        out.eclipticLongitude = out.longitude;
        out.eclipticLatitude = out.latitude;
    }

    public final void computeCoords(final double t, final Vector3 out) {
        computeGeocentricMoon(t, out);
    }

    /** Geocentric position with the ecliptic latitude and longitude also in latitude and longitude. */
    public final Vector3 positionAt(final double t) {
        final Vector3 out = new Vector3(0);
        computeGeocentricMoon(t, out);
        // computeGeocentricMoon leaves the ecliptic coordinates in longitude and latitude.
        out.eclipticLongitude = out.longitude;
        out.eclipticLatitude = out.latitude;
        return out;
    }

    public final void calculate(final double t, final Vector3 out, final boolean cached)
            throws CalcException, CalcException2 {
        computeMoonPositionFor(t, out, cached);
    }

    /** Position angle of the Moon's axis in degrees, as computePositionAngle. */
    public final double calcAzimuth(final double t, final Vector3 position) {
        return computePositionAngle(t, position);
    }

    /** Rise and set (transits, their altitudes, azimuths on request) of the day t, as computeRiseSetTimes. */
    public final void calcRiseSet(final double t, final double longitude, final double latitude, final boolean transits,
                                  final boolean transitAltitudes, final boolean azimuths, final RiseSetResult out) {
        computeRiseSetTimes(t, longitude, latitude, transits, transitAltitudes, azimuths, out);
    }

    public final void calcMoonRiseSet(final double t, final double longitude, final double latitude, final boolean transits,
                                      final boolean transitAltitudes, final boolean azimuths, final RiseSetResult out) {
        computeRiseSetTimes(t, longitude, latitude, transits, transitAltitudes, azimuths, out);
    }

    public final void computeMoonRiseSet(final double t, final double longitude, final double latitude, final boolean transits,
                                         final boolean transitAltitudes, final boolean azimuths, final RiseSetResult out) {
        computeRiseSetTimes(t, longitude, latitude, transits, transitAltitudes, azimuths, out);
        // Publishes the event lists' names (RiseSetResult.onResolved) for the transits too.
        out.resolveRiseSetTimes(t);
        out.resolveTransitTimes(t);
    }

    public final void computeRiseSet(final double t, final double longitude, final double latitude, final boolean transits,
                                     final boolean transitAltitudes, final boolean azimuths, final RiseSetResult out) {
        computeRiseSetTimes(t, longitude, latitude, transits, transitAltitudes, azimuths, out);
    }

    public final void riseSet(final double t, final double longitude, final double latitude, final boolean transits,
                              final boolean transitAltitudes, final boolean azimuths, final RiseSetResult out) {
        computeRiseSetTimes(t, longitude, latitude, transits, transitAltitudes, azimuths, out);
    }

    /** Rise and set with the caller's scratch objects, as computeRiseSetDetails. */
    public final void compute(final double t, final double longitude, final double latitude, final boolean transits,
                              final boolean transitAltitudes, final boolean azimuths, final RiseSetResult out,
                              final Vector3 position, final Vector3 topocentric, final SphericalCoords horizontal) {
        computeRiseSetDetails(t, longitude, latitude, transits, transitAltitudes, azimuths, out,
                position != null ? position : new Vector3(0), topocentric != null ? topocentric : new Vector3(0),
                horizontal != null ? horizontal : new SphericalCoords());
    }
}
