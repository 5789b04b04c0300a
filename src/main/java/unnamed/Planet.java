package unnamed;

/**
 * The other name of the body models (AbstractBodyModel extends this). Holds the members the
 * callers of the planet calculators use under other names: each one hands on to the model's own
 * method.
 */
public abstract class Planet {

    /** Body number (2 Mercury ... 10 Pluto, 4 the Sun seen from the Earth), as AbstractBodyModel.kind. */
    public int number;

    /** Object id of the event groups; the same number. */
    public int objectId;

    /** The model for a body number, or null for a number that has none (see AbstractBodyModel.create). */
    public static Planet fromNumber(final int number) {
        final AbstractBodyModel model = AbstractBodyModel.create(number);
        if (model != null) {
            model.kind = number;
            model.number = number;
            model.objectId = number;
        }
        return model;
    }

    /** Sets the body number under all its names. */
    protected final void setNumber(final int number) {
        this.number = number;
        this.objectId = number;
    }

    public abstract Vector33 positionAt(double t);

    public abstract void computeRiseSet(double jdate, double longitude, double latitude, boolean all, RiseSetResult out);

    public abstract void fillPosition(double t, Vector3 out) throws CalcException, CalcException2;

    public abstract void fillPositionCached(double t, Vector3 out, boolean interpolated) throws CalcException, CalcException2;

    public abstract void fillInterpolated(double t, AngularValue out, boolean interpolated);

    /** Heliocentric position, as positionAt. */
    public final Vector33 position(final double t) {
        return positionAt(t);
    }

    /** Rise, transit and set of the day, as computeRiseSet. */
    public final void compute(final double jdate, final double longitude, final double latitude, final boolean all,
                              final RiseSetResult out) {
        computeRiseSet(jdate, longitude, latitude, all, out);
    }

    public final void calcRiseSet(final double jdate, final double longitude, final double latitude, final boolean all,
                                  final RiseSetResult out) {
        computeRiseSet(jdate, longitude, latitude, all, out);
    }

    public final void riseSet(final double jdate, final double longitude, final double latitude, final boolean all,
                              final RiseSetResult out) {
        computeRiseSet(jdate, longitude, latitude, all, out);
    }

    /** Apparent geocentric position at t (centuries), as fillPosition. */
    public final void computeCoords(final double t, final Vector3 out) throws CalcException, CalcException2 {
        fillPosition(t, out);
    }

    public final void calculate(final double t, final Vector3 out, final boolean interpolated)
            throws CalcException, CalcException2 {
        fillPositionCached(t, out, interpolated);
    }

    public final void computePosition(final double t, final Vector3 out, final boolean interpolated)
            throws CalcException, CalcException2 {
        fillPositionCached(t, out, interpolated);
    }

    public final void computePosition(final double t, final Vector3 out) throws CalcException, CalcException2 {
        fillPosition(t, out);
    }

    public final void fillPosition(final double t, final Vector3 out, final boolean interpolated)
            throws CalcException, CalcException2 {
        fillPositionCached(t, out, interpolated);
    }

    /**
     * Apparent geocentric position with the ecliptic longitude and latitude also in longitude and
     * latitude (radians), for the callers that place a body on the ecliptic.
     */
    public final void computeEclipticPosition(final double t, final Vector3 out) throws CalcException, CalcException2 {
        fillPosition(t, out);
    }

    /**
     * Apparent geocentric position for the stationary-point search (AppHelper.findElongationExtremum):
     * longitude holds the right ascension and latitude the ecliptic longitude (radians), the two
     * coordinates the "retrograde dates by" setting chooses between (0 right ascension, 1 ecliptic
     * longitude).
     */
    public final void computeCoordinates(final double t, final Vector3 out) throws CalcException, CalcException2 {
        fillPosition(t, out);
        out.longitude = out.rightAscension;
        out.latitude = out.eclipticLongitude;
    }

    public final void compute(final double t, final Vector3 out) throws CalcException, CalcException2 {
        computeEclipticPosition(t, out);
    }

    /** Magnitude, phase, elongation and diameter, as fillInterpolated. */
    public final void computeDetails(final double t, final AngularValue out, final boolean interpolated) {
        fillInterpolated(t, out, interpolated);
    }

    // --- Shared by the planet models that work from mean orbital elements ---------------------

    /** Degrees to radians. */
    static final double RAD = 0.017453292519943295;

    /** General precession in longitude, degrees per Julian century (J2000 ecliptic to that of date). */
    static final double PRECESSION = 1.396971;

    /**
     * Mean orbital elements at t (Julian centuries from J2000), from the JPL "Keplerian elements
     * for approximate positions of the major planets" (Standish), table for 3000 BC - 3000 AD:
     * el = {a, a', e, e', I, I', L, L', peri, peri', node, node', b, c, s, f} (AU, degrees, per
     * century); b, c, s, f are the extra mean-anomaly terms of the outer planets. Returns
     * {a, e, I, M, argument of perihelion, node} with angles in radians, node and perihelion
     * referred to the mean equinox of date.
     */
    static double[] elements(final double t, final double[] el) {
        final double a = el[0] + el[1] * t;
        final double e = el[2] + el[3] * t;
        final double inc = el[4] + el[5] * t;
        final double l = el[6] + el[7] * t;
        final double peri = el[8] + el[9] * t;
        final double node = el[10] + el[11] * t;
        double m = l - peri + el[12] * t * t;
        if (el[15] != 0.0) {
            m += el[13] * Math.cos(el[15] * t * RAD) + el[14] * Math.sin(el[15] * t * RAD);
        }
        final double precession = PRECESSION * t + 0.0003086 * t * t;
        return new double[]{a, e, inc * RAD, normalize(m) * RAD, normalize(peri - node) * RAD,
                normalize(node + precession) * RAD};
    }

    static double normalize(final double degrees) {
        final double d = degrees % 360.0;
        return d < 0.0 ? d + 360.0 : d;
    }

    /** Kepler's equation by Newton's method; m in radians. */
    static double eccentricAnomaly(final double m, final double e) {
        double ea = e < 0.8 ? m : Math.PI;
        for (int i = 0; i < 30; i++) {
            final double step = (ea - e * Math.sin(ea) - m) / (1.0 - e * Math.cos(ea));
            ea -= step;
            if (Math.abs(step) < 1e-12) {
                break;
            }
        }
        return ea;
    }

    /** Heliocentric ecliptic position (mean ecliptic and equinox of date, AU) at t. */
    static Vector33 keplerPosition(final double t, final double[] el) {
        final double[] k = elements(t, el);
        final double a = k[0];
        final double e = k[1];
        final double ea = eccentricAnomaly(k[3], e);
        final double xv = a * (Math.cos(ea) - e);
        final double yv = a * Math.sqrt(1.0 - e * e) * Math.sin(ea);
        // Orbital plane to ecliptic: perihelion argument, inclination, node.
        final double cw = Math.cos(k[4]), sw = Math.sin(k[4]);
        final double ci = Math.cos(k[2]), si = Math.sin(k[2]);
        final double cn = Math.cos(k[5]), sn = Math.sin(k[5]);
        final Vector33 p = new Vector33(
                (cw * cn - sw * sn * ci) * xv + (-sw * cn - cw * sn * ci) * yv,
                (cw * sn + sw * cn * ci) * xv + (-sw * sn + cw * cn * ci) * yv,
                sw * si * xv + cw * si * yv);
        p.computeSpherical();
        return p;
    }

    /** Position and velocity on the mean orbit, in the same frame, as SunPlanet and MarsEphemeris build them. */
    static OrbitState keplerOrbit(final double t, final double[] el) throws CalcException {
        final double[] k = elements(t, el);
        final OrbitState state = AppUtils.computeOrbitState(k[3], k[0], k[1]);
        final TaggedHolder rotation = AppUtils.rotationInverse(k[5], k[2], k[4]);
        state.position = Vector33.transform(rotation, (Vector33) state.position);
        state.velocity = Vector33.transform(rotation, (Vector33) state.velocity);
        return state;
    }

    /**
     * Diameter ("), elongation (degrees, signed by quadrant), phase angle (degrees), illuminated
     * share (percent, in phase), magnitude, distances (AU) and the ecliptic longitude
     * (degrees, -180..180], right ascension and declination (degrees) of body at t.
     * phaseLaw holds the coefficients of the phase term a1 i + a2 i^2 + a3 i^3 of the magnitude.
     */
    static void apparent(final AbstractBodyModel body, final double t, final AngularValue out, final double radiusKm,
                         final double[] phaseLaw, final double absoluteMagnitude) {
        final Vector33 earth = new SunPlanet().positionAt(t);
        final Vector33 geometric = Vector33.difference(body.positionAt(t), earth);
        final double delta0 = Math.sqrt(Vector33.dot(geometric, geometric));
        // Light time: 173.14 AU per day, t in centuries.
        final Vector33 planet = body.positionAt(t - delta0 / 173.14 / 36525.0);
        final Vector33 toPlanet = Vector33.difference(planet, earth);
        final double r = Math.sqrt(Vector33.dot(planet, planet));
        final double rEarth = Math.sqrt(Vector33.dot(earth, earth));
        final double delta = Math.sqrt(Vector33.dot(toPlanet, toPlanet));
        // 412529.6 is twice the arcseconds in a radian: a full diameter in arcseconds.
        out.diameter = Math.asin(radiusKm / (delta * 1.4959787E8)) * 412529.6124941927;
        out.elongation = Math.acos((delta * delta + rEarth * rEarth - r * r) / (2.0 * delta * rEarth)) / RAD;
        out.elongation *= body.quadrant(t);
        final double cosPhase = Math.max(-1.0, Math.min(1.0, (delta * delta + r * r - rEarth * rEarth) / (2.0 * delta * r)));
        final double phaseAngle = Math.acos(cosPhase) / RAD;
        out.phaseAngle = phaseAngle;
        out.phase = (cosPhase + 1.0) * 0.5 * 100.0;
        out.magnitude = absoluteMagnitude + 5.0 * Math.log10(r * delta) + ((phaseLaw[2] * phaseAngle + phaseLaw[1]) * phaseAngle + phaseLaw[0]) * phaseAngle;
        out.distance = delta;
        out.radius = r;
        toPlanet.computeSpherical();
        final double lon = normalize(toPlanet.longitude / RAD);
        out.longitude = lon > 180.0 ? lon - 360.0 : lon;
        // Ecliptic of date to equator of date, by the mean obliquity.
        final double eps = (23.439291 - 0.0130042 * t) * RAD;
        final double[] c = toPlanet.components;
        final Vector33 equatorial = new Vector33(c[0], c[1] * Math.cos(eps) - c[2] * Math.sin(eps),
                c[1] * Math.sin(eps) + c[2] * Math.cos(eps));
        equatorial.computeSpherical();
        out.rightAscension = normalize(equatorial.longitude / RAD);
        out.declination = equatorial.latitude / RAD;
    }
}
