/*
 * Immutable triple of long time readings with value equality: two instances are equal only when
 * all three longs match.
 */
package unnamed;

public final class StartupTime {

    public final long epochMillis;
    public final long elapsedRealtime;
    public final long uptimeMillis;

    public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public final String toString() {
        return "StartupTime{"
                + "epochMillis="
                + epochMillis
                + ", elapsedRealtime="
                + elapsedRealtime
                + ", uptimeMillis="
                + uptimeMillis
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StartupTime) {
            StartupTime that = (StartupTime) o;
            // Plain == on primitives, so no null checks are needed.
            return (this.epochMillis == that.epochMillis)
                    && (this.elapsedRealtime == that.elapsedRealtime)
                    && (this.uptimeMillis == that.uptimeMillis);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        // Each long is folded to an int by XORing its upper 32 bits into the lower ones; for
        // example, 0x100000000 gives 1 ^ 0 = 1. The hash uses the same three fields as equals, so
        // equal objects hash alike.
        h$ ^= (int) ((epochMillis >>> 32) ^ epochMillis);
        h$ *= 1000003;
        h$ ^= (int) ((elapsedRealtime >>> 32) ^ elapsedRealtime);
        h$ *= 1000003;
        h$ ^= (int) ((uptimeMillis >>> 32) ^ uptimeMillis);
        return h$;
    }
}
