package unnamed;

/**
 * Small arithmetic steps of the lunar series in MoonCalculator: polynomial arguments
 * (scaled by a factor, usually degrees to radians) and sine terms added to a running sum.
 */
public final class SeriesMath {

    private SeriesMath() {
    }

    /** (base + x * coefficient) * scale. */
    public static double scaledSum(double x, double coefficient, double base, double scale) {
        return (x * coefficient + base) * scale;
    }

    /** (base - x * coefficient) * scale. */
    public static double scaledDifference(double x, double coefficient, double base, double scale) {
        return (base - x * coefficient) * scale;
    }

    /** (base + x * coefficient - minus) * scale. */
    public static double scaledSumMinus(double x, double coefficient, double base, double minus, double scale) {
        return (x * coefficient + base - minus) * scale;
    }

    /** (base - x * coefficient + plus) * scale. */
    public static double scaledDifferencePlus(double x, double coefficient, double base, double plus, double scale) {
        return (base - x * coefficient + plus) * scale;
    }

    /** x * coefficient + first + second. */
    public static double productSum(double x, double coefficient, double first, double second) {
        return x * coefficient + first + second;
    }

    /** sum + sin(angle) * amplitude. */
    public static double addSine(double angle, double amplitude, double sum) {
        return Math.sin(angle) * amplitude + sum;
    }

    /** sum - sin(angle) * amplitude. */
    public static double subtractSine(double angle, double amplitude, double sum) {
        return sum - Math.sin(angle) * amplitude;
    }
}
