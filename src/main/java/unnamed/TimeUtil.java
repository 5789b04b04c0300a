package unnamed;

/** Julian day of a moment given in Unix milliseconds (UT). */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static double julianDay(final long millis) {
        return millis / 86400000.0 + 2440587.5;
    }
}
