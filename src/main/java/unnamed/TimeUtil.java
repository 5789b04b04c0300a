package unnamed;

/** Julian day of a moment given in Unix milliseconds (UT). */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static double julianDay(final long millis) {
        return millis / 86400000.0 + 2440587.5;
    }

    /**
     * Sky state just before an event of the visibility chart's background: types 4..1 are the
     * dawn steps (astronomical, nautical, civil twilight, day), 8..5 the dusk steps (civil,
     * nautical, astronomical twilight, night); the state before type t is t + 1, before 8 it is day.
     */
    public static int stateBefore(final int type) {
        return type >= 8 ? 1 : type + 1;
    }
}
