package unnamed;

/**
 * SolarEphemeris (the Sun) under the name most screens use for it. Holds the members those
 * callers use under other names; each hands on to SolarEphemeris' own method. Times are Julian
 * centuries from J2000.
 */
public class ConjunctionParams extends SolarEphemeris {

    /** Low-precision geocentric position of the Sun, as fillSunPosition. */
    public static void sunPosition(final double t, final Vector3 out) {
        fillSunPosition(t, out);
    }

    public static void computeEclipticPosition(final double t, final Vector3 out) {
        fillSunPosition(t, out);
    }

    public static void computeTruePosition(final double t, final Vector3 out) {
        fillSunPosition(t, out);
    }

    public final void calcPosition(final double t, final Vector3 out) {
        fillSunPosition(t, out);
    }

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

    public final void computePosition(final double t, final Vector3 out) {
        fillSunPosition(t, out);
    }

    public final void position(final double t, final Vector3 out) {
        fillSunPosition(t, out);
    }

    public final void computeCoords(final double t, final Vector3 out) {
        fillSunPosition(t, out);
    }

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
}
