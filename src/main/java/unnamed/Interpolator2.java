package unnamed;

/**
 * Geocentric position of the Moon (km) or the Sun (AU), true equator and equinox of date, from a
 * Chebyshev fit over intervals of span Julian centuries (EphemerisTable).
 */
public final class Interpolator2 {
    private static final double AU_KM = 1.4959787E08;

    private final EphemerisTable table;
    private final boolean sun;

    public Interpolator2(Object model, int degree, double span) {
        if (model instanceof MoonCalculator) {
            table = new EphemerisTable((MoonCalculator) model, degree, span);
            sun = false;
        } else {
            table = new EphemerisTable((SolarEphemeris) model, degree, span);
            sun = true;
        }
    }

    /** Position at t (Julian centuries from J2000): the Moon in km, the Sun in AU. */
    public Vector33 interpolate(double t) {
        Vector33 position = table.valueAt(t);
        if (sun) {
            position.divideBy(AU_KM);
        }
        return position;
    }
}
