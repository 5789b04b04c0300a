/*
 * Exposes an ImmutableArrayMap's entries as a read-only indexed list. Each key/value pair is built
 * on demand from the map's array, and the size is the map's size, so no entries are stored here.
 */
package unnamed;

import j$.util.Objects;

import java.util.AbstractMap;

public final class ImmutableEntrySet extends IndexedImmutableList {
    public final ImmutableArrayMap map;

    public ImmutableEntrySet(ImmutableArrayMap map) {
        this.map = map;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final Object get(int index) {
        ImmutableArrayMap m = map;
        DialogUtils.checkElementIndex(index, m.size);
        // keys and values are stored alternately in one array
        Object[] entries = m.keysAndValues;
        // Entry n sits at slots 2n and 2n+1, e.g. index 3 reads slots 6 and 7.
        int i = index << 1;
        Object key = entries[i];
        Objects.requireNonNull(key);
        Object value = entries[i + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }

    @Override
    public final int size() {
        return map.size;
    }
}
