package unnamed;

/**
 * Daily table of a body's geocentric position (km, true equator and equinox of date) for the
 * eclipse searches: a Chebyshev polynomial of the given degree per coordinate, fitted anew for
 * each interval of span Julian centuries (span = one day) that a requested time falls in.
 */
public final class EphemerisTable {
    private final MoonCalculator moon;
    private final SolarEphemeris sun;
    private final int degree;
    private final double span;
    private final double[][] coefficients;
    private double start = Double.NaN;

    public EphemerisTable(MoonCalculator moon, int degree, double span) {
        this(moon, null, degree, span);
    }

    public EphemerisTable(SolarEphemeris sun, int degree, double span) {
        this(null, sun, degree, span);
    }

    private EphemerisTable(MoonCalculator moon, SolarEphemeris sun, int degree, double span) {
        this.moon = moon;
        this.sun = sun;
        this.degree = degree;
        this.span = span;
        this.coefficients = new double[3][degree + 1];
    }

    /** Position at t (Julian centuries from J2000). */
    public Vector33 valueAt(double t) {
        double intervalStart = Math.floor(t / span) * span;
        if (intervalStart != start) {
            fit(intervalStart);
        }
        // Clenshaw's recurrence on tau in [-1, 1].
        double tau = 2.0 * (t - start) / span - 1.0;
        double[] value = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            double[] c = coefficients[axis];
            double next = 0.0;
            double current = 0.0;
            for (int k = degree; k >= 1; k--) {
                double previous = current;
                current = 2.0 * tau * current - next + c[k];
                next = previous;
            }
            value[axis] = tau * current - next + 0.5 * c[0];
        }
        return new Vector33(value[0], value[1], value[2]);
    }

    private void fit(double intervalStart) {
        int n = degree + 1;
        double[][] samples = new double[n][];
        double[] nodes = new double[n];
        for (int j = 0; j < n; j++) {
            nodes[j] = Math.cos(Math.PI * (2 * j + 1) / (2.0 * n));
            double t = intervalStart + (nodes[j] + 1.0) / 2.0 * span;
            samples[j] = (moon != null ? ObserverFrame.moonPosition(moon, t) : ObserverFrame.sunPosition(sun, t)).components;
        }
        for (int axis = 0; axis < 3; axis++) {
            for (int k = 0; k < n; k++) {
                double sum = 0.0;
                for (int j = 0; j < n; j++) {
                    sum += samples[j][axis] * Math.cos(k * Math.acos(nodes[j]));
                }
                coefficients[axis][k] = 2.0 / n * sum;
            }
        }
        start = intervalStart;
    }
}
