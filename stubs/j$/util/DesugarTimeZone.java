// Stand-in for the core-library desugaring runtime (only made when dexing; no registry serves it): hands on to java.util.
package j$.util;

import java.util.TimeZone;

public final class DesugarTimeZone {
    private DesugarTimeZone() {
    }

    public static TimeZone getTimeZone(String id) {
        return TimeZone.getTimeZone(id);
    }
}
