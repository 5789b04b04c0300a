package unnamed;

/**
 * Geometry of a lunar eclipse at one moment: the geocentric Moon, the shadow axis opposite the
 * Sun and the sizes of the umbra and penumbra at the Moon's distance (Danjon's rule: the Earth's
 * radius enlarged by 1/85 for the atmosphere).
 */
public final class PositionCalculator {
    private static final double EARTH_RADIUS_KM = 6378.137;

    private PositionCalculator() {
    }

    /** Fills geometry for the time t (Julian centuries of dynamical time from J2000). */
    public static void compute(MoonCalculator moon, SolarEphemeris sun, double t, ShadowGeometry geometry) {
        Vector33 moonKm = ObserverFrame.moonPosition(moon, t);
        Vector33 sunKm = ObserverFrame.sunPosition(sun, t);
        sunKm.computeSpherical();
        moonKm.computeSpherical();
        geometry.moonPosition = new Vector33(moonKm.components[0], moonKm.components[1], moonKm.components[2]);
        geometry.shadowCenter = Vector33.negate(sunKm);

        double moonParallax = Math.asin(EARTH_RADIUS_KM / moonKm.radius);
        double sunParallax = Math.asin(EARTH_RADIUS_KM / sunKm.radius);
        double sunRadius = SolarEphemeris.angularRadius(sunKm.radius) / 2.0;
        double enlarge = 1.0 + 1.0 / 85.0;
        double penumbra = enlarge * moonParallax + sunRadius + sunParallax;
        double umbra = enlarge * moonParallax - sunRadius + sunParallax;
        geometry.penumbraRadius = 2.0 * Math.tan(penumbra) * moonKm.radius;
        geometry.umbraRadius = 2.0 * Math.tan(umbra) * moonKm.radius;
    }
}
