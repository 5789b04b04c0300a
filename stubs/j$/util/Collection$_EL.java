// Stand-in for the core-library desugaring runtime (only made when dexing; no registry serves it): hands on to java.util.
package j$.util;

import java.util.Collection;
import java.util.stream.Stream;

public final class Collection$_EL {
    private Collection$_EL() {
    }

    public static <T> Stream<T> stream(Collection<T> collection) {
        return collection.stream();
    }
}
