/*
 * Exposes an existing Iterator through IteratorSource; iterator() returns that same instance on
 * every call rather than a fresh one.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorIterable implements IteratorSource {
    public final Iterator iterator;

    public IteratorIterable(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public final Iterator iterator() {
        return iterator;
    }
}
