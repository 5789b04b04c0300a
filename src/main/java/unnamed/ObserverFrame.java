package unnamed;

/**
 * An observer at sea level (geodetic latitude and east longitude in radians) seen from the
 * fundamental plane of a solar eclipse, the plane through the Earth's centre perpendicular to the
 * shadow axis (Besselian elements, Explanatory Supplement to the Astronomical Almanac, ch. 8).
 * Lengths are in equatorial Earth radii; t is in Julian centuries from J2000 (dynamical time, as
 * the Moon and Sun theories take it) and mjdUT the same moment in universal time, which turns the
 * Earth under the shadow.
 */
public final class ObserverFrame {
    static final double EARTH_RADIUS_KM = 6378.137;
    static final double FLATTENING = 1.0 / 298.257;
    static final double SUN_RADIUS_KM = 696000.0;
    /** The Moon's radius in Earth radii: for the penumbra (k = 0.2725076) and the umbra (0.272281). */
    static final double MOON_RADIUS_PENUMBRA = 0.2725076;
    static final double MOON_RADIUS_UMBRA = 0.272281;
    /** Kilometres per AU. */
    static final double AU_KM = 1.4959787E08;
    /** Light time of one AU in Julian centuries (499.005 s). */
    static final double LIGHT_TIME_PER_AU = 499.005 / 86400.0 / 36525.0;

    public final double latitude;
    public final double longitude;
    private final MoonCalculator moon = new MoonCalculator();
    private final SolarEphemeris sun = new SolarEphemeris();

    public ObserverFrame(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The observer's geocentric position in the Earth-fixed frame (x to longitude 0, z to the north
     * pole), in equatorial Earth radii, on the reference ellipsoid.
     */
    public Vector33 toVector() {
        double u = Math.atan((1.0 - FLATTENING) * Math.tan(latitude));
        double rhoCos = Math.cos(u);
        double rhoSin = (1.0 - FLATTENING) * Math.sin(u);
        return new Vector33(rhoCos * Math.cos(longitude), rhoCos * Math.sin(longitude), rhoSin);
    }

    /** Fills state with the Besselian elements at t. */
    public void computeObserver(double t, ObserverState state) {
        besselian(moonPosition(moon, t), sunPosition(sun, t), state);
    }

    /**
     * The square of the observer's distance from the shadow axis minus the square of the shadow's
     * radius at the observer: negative while the observer is inside the penumbra (mode 1) or inside
     * the umbra or antumbra (mode 2). Squared, it has a smooth least value where the observer passes
     * close to the axis (the plain distance has a sharp corner there, which the scan's parabolas
     * miss), so the local maximum is found. state is left holding the elements at t.
     */
    public double evaluate(double t, double mjdUT, int mode, ObserverState state) {
        computeObserver(t, state);
        Vector33 equatorial = Vector33.transform(TaggedHolder.rotationZ(-MoonTimeUtil.greenwichSiderealTime(mjdUT)), toVector());
        double[] c = Vector33.transform(TaggedHolder.transpose(state.rotation), equatorial).components;
        double dx = c[0] - state.offsetX;
        double dy = c[1] - state.offsetY;
        double radius = mode == 1 ? state.baseE - Math.tan(state.slopeE) * c[2] : state.baseG - Math.tan(state.slopeG) * c[2];
        return dx * dx + dy * dy - radius * radius;
    }

    /**
     * The moment between t1 and t2 at which the observer enters or leaves the umbra or antumbra
     * (the second or third contact), to about a second; result.found is false when the two ends
     * lie on the same side.
     */
    public void findCrossing(double t1, double t2, double deltaTSeconds, CrossingResult result) {
        double deltaTDays = deltaTSeconds / 86400.0;
        ObserverState state = new ObserverState();
        double low = t1;
        double high = t2;
        double fLow = evaluate(low, MoonTimeUtil.centuriesToMjd(low) - deltaTDays, 2, state);
        double fHigh = evaluate(high, MoonTimeUtil.centuriesToMjd(high) - deltaTDays, 2, state);
        result.found = false;
        if (fLow * fHigh > 0.0) {
            return;
        }
        // Bisection to one second (3.17e-10 centuries).
        while (high - low > 3.1688738506811527e-10) {
            double middle = (low + high) / 2.0;
            double fMiddle = evaluate(middle, MoonTimeUtil.centuriesToMjd(middle) - deltaTDays, 2, state);
            if (fMiddle * fLow > 0.0) {
                low = middle;
                fLow = fMiddle;
            } else {
                high = middle;
            }
        }
        result.found = true;
        result.time = (low + high) / 2.0;
    }

    /** Geocentric Moon in km, true equator and equinox of date. */
    static Vector33 moonPosition(MoonCalculator moon, double t) {
        return Vector33.transform(TaggedHolder.multiply(BaseExecutor.computePrecessionMatrix(t), DialogUtils.computeNutationMatrix(t)),
                moon.computeMoonState(t));
    }

    /** Geocentric Sun in km, true equator and equinox of date, where it was one light time earlier. */
    static Vector33 sunPosition(SolarEphemeris sun, double t) {
        Vector33 ecliptic = sun.positionAt(t);
        ecliptic.computeSpherical();
        Vector33 apparent = sun.positionAt(t - ecliptic.radius * LIGHT_TIME_PER_AU);
        Vector33 equatorial = Vector33.transform(TaggedHolder.multiply(BaseExecutor.computePrecessionMatrix(t), DialogUtils.computeNutationMatrix(t)), apparent);
        return Vector33.multiply(AU_KM, equatorial);
    }

    /**
     * Besselian elements from the geocentric Moon and Sun (km): the rotation whose columns are the
     * fundamental axes (x east along the equator, y north, z towards the Sun along the shadow
     * axis) in equatorial coordinates, the axis offsets x, y, and the penumbra (l1, f1) and umbra
     * (l2, f2; l2 < 0 for a total eclipse) radii on the plane and cone half-angles.
     */
    static void besselian(Vector33 moonKm, Vector33 sunKm, ObserverState state) {
        Vector33 moon = Vector33.multiply(1.0 / EARTH_RADIUS_KM, moonKm);
        Vector33 axis = Vector33.difference(Vector33.multiply(1.0 / EARTH_RADIUS_KM, sunKm), moon);
        axis.computeSpherical();
        double g = axis.radius;
        TaggedHolder toPlane = TaggedHolder.multiply(TaggedHolder.rotationX(Math.PI / 2.0 - axis.latitude),
                TaggedHolder.rotationZ(axis.longitude + Math.PI / 2.0));
        state.rotation = TaggedHolder.transpose(toPlane);
        double[] m = Vector33.transform(toPlane, moon).components;
        state.offsetX = m[0];
        state.offsetY = m[1];
        double sunRadius = SUN_RADIUS_KM / EARTH_RADIUS_KM;
        double sinF1 = (sunRadius + MOON_RADIUS_PENUMBRA) / g;
        double sinF2 = (sunRadius - MOON_RADIUS_UMBRA) / g;
        state.slopeE = Math.asin(sinF1);
        state.slopeG = Math.asin(sinF2);
        state.baseE = (m[2] + MOON_RADIUS_PENUMBRA / sinF1) * Math.tan(state.slopeE);
        state.baseG = (m[2] - MOON_RADIUS_UMBRA / sinF2) * Math.tan(state.slopeG);
    }
}
