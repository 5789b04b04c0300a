/*
 * Answers contains by looking the object up in map, so an object counts as present only when
 * map.get returns non-null, and takes size from map.m. Iteration, e() and b go to list, with the
 * iterator starting at index 0.
 */
package unnamed;

import java.util.Iterator;

public final class MapKeySetView extends d22 {
    public final transient m22 map;
    public final transient l22  list;

    public MapKeySetView(m22 map, l22 list) {
        this.map  = map;
        this.list = list;
    }

    @Override
    public final int b(Object[] objArr) {
        return this.list.b(objArr);
    }

    @Override
    public final boolean contains(Object obj) {
        return this.map.get(obj) != null;
    }

    @Override
    public final s12 e() {
        return this.list;
    }

    @Override
    public final Iterator iterator() {
        return this.list.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.m;
    }
}
