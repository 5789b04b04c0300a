package unnamed;

import java.util.ArrayList;

/**
 * SolarEphemeris (the Sun) under the name most screens use for it, a SunCalc as the event lists name it. Holds the members those
 * callers use under other names; each hands on to SolarEphemeris' own method. Times are Julian
 * centuries from J2000.
 */
public class ConjunctionParams extends SunCalc {

    /** Low-precision geocentric position of the Sun, as fillSunPosition. */
    public static void sunPosition(final double t, final Vector3 out) { fillSunPosition(t, out); }
    public static void computeEclipticPosition(final double t, final Vector3 out) { fillSunPosition(t, out); }
    public static void computeTruePosition(final double t, final Vector3 out) { fillSunPosition(t, out); }
    public final void calcPosition(final double t, final Vector3 out) { fillSunPosition(t, out); }

    /** Position with the ecliptic longitude and latitude also in longitude and latitude. */
    public final void compute(final double t, final Vector3 out) {
        fillSunPosition(t, out);
        out.longitude = out.eclipticLongitude;
        out.latitude = out.eclipticLatitude;
    }

    public final void computePosition(final double t, final Vector3 out, final boolean useTrajectory)
            throws CalcException, CalcException2 {
        fillPosition(t, out, useTrajectory);
    }

    public final void computePosition(final double t, final Vector3 out) { fillSunPosition(t, out); }
    public final void position(final double t, final Vector3 out) { fillSunPosition(t, out); }
    public final void computeCoords(final double t, final Vector3 out) { fillSunPosition(t, out); }

    /** Apparent position, as fillPosition. */
    public final void calculate(final double t, final Vector3 out, final boolean useTrajectory)
            throws CalcException, CalcException2 {
        fillPosition(t, out, useTrajectory);
    }

    /** Rise, set, twilight and transits of the day, as computeRiseSetDetails. */
    public final void compute(final double jd, final double longitude, final double latitude, final boolean photoVisibility,
                              final boolean twilight, final boolean convergence, final boolean upperMeridian,
                              final RiseSetResult out) throws CalcException {
        computeRiseSetDetails(jd, longitude, latitude, photoVisibility, twilight, convergence, upperMeridian, out);
    }

    public final void riseSet(final double jd, final double longitude, final double latitude, final boolean photoVisibility,
                              final boolean twilight, final boolean convergence, final boolean upperMeridian,
                              final RiseSetResult out) throws CalcException {
        computeRiseSetDetails(jd, longitude, latitude, photoVisibility, twilight, convergence, upperMeridian, out);
    }

    public final void calcRiseSet(final double jd, final double longitude, final double latitude, final boolean photoVisibility,
                                  final boolean twilight, final boolean convergence, final boolean upperMeridian,
                                  final RiseSetResult out) throws CalcException {
        computeRiseSetDetails(jd, longitude, latitude, photoVisibility, twilight, convergence, upperMeridian, out);
    }

    public final void calcSunRiseSet(final double jd, final double longitude, final double latitude, final boolean photoVisibility,
                                     final boolean twilight, final boolean convergence, final boolean upperMeridian,
                                     final RiseSetResult out) throws CalcException {
        computeRiseSetDetails(jd, longitude, latitude, photoVisibility, twilight, convergence, upperMeridian, out);
    }

    public final void computeRiseSet(final double jd, final double longitude, final double latitude, final boolean photoVisibility,
                                     final boolean twilight, final boolean convergence, final boolean upperMeridian,
                                     final RiseSetResult out) throws CalcException {
        computeRiseSetDetails(jd, longitude, latitude, photoVisibility, twilight, convergence, upperMeridian, out);
    }

    /**
     * Band of the day (see SolarEphemeris.eventQuadrant) for the Sun's altitude and azimuth, radians: eventQuadrant
     * takes the angle from the east point in place of the azimuth.
     */
    public static int dayPart(final double altitude, final double azimuth) {
        return eventQuadrant(altitude, Coordinates.eastAngle(altitude, azimuth));
    }
    public static int classifyDay(final double altitude, final double angle) { return eventQuadrant(altitude, angle); }

    /** Rise and set of the Sun at the altitude of a twilight band (see computeRiseSetForType). */
    public final void calcTwilight(final int eventType, final double jd, final double longitude, final double latitude,
                                   final RiseSetResult out) {
        computeRiseSetForType(eventType, jd, longitude, latitude, out);
    }

    /**
     * Rise, set and transits of the day as computeRiseSetDetails, for a caller that gives the
     * latitude first and takes a failure as AstroException.
     */
    public final void calculateTwilight(final double jd, final double latitude, final double longitude,
                                        final boolean photoVisibility, final boolean twilight, final boolean convergence,
                                        final boolean upperMeridian, final RiseSetResult out) throws AstroException {
        try {
            computeRiseSetDetails(jd, longitude, latitude, photoVisibility, twilight, convergence, upperMeridian, out);
        } catch (CalcException e) {
            final AstroException failure = new AstroException(e.getMessage());
            failure.initCause(e);
            throw failure;
        }
    }

    /** Equinoxes and solstices between two times, as collectCrossings. */
    public final ArrayList findEvents(final double firstTime, final double lastTime, final ArrayList out) {
        return collectCrossings(firstTime, lastTime, out);
    }
}
