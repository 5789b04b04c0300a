package unnamed;

/** Sine terms and linear angles of the Sun's series in SolarEphemeris. */
public final class SeriesTerms {
    private SeriesTerms() {
    }

    /** sum + sin(angle) * amplitude. */
    public static double addSinTerm(double angle, double amplitude, double sum) {
        return Math.sin(angle) * amplitude + sum;
    }

    /** sum - sin(angle) * amplitude. */
    public static double subtractSinTerm(double angle, double amplitude, double sum) {
        return sum - Math.sin(angle) * amplitude;
    }

    /** (base + t * rate) * scale. */
    public static double linearAngle(double t, double rate, double base, double scale) {
        return (t * rate + base) * scale;
    }
}
