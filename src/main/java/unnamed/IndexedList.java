/*
 * Abstract list whose size comes from count() and whose remove(index) returns elementAt(index);
 * subclasses supply both methods.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class IndexedList extends AbstractList implements List {
    public IndexedList() {}

    public abstract Object elementAt(int index);

    @Override
    public final Object remove(int index) {
        return this.elementAt(index);
    }

    public abstract int count();

    @Override
    public final int size() {
        return this.count();
    }

    public IndexedList(int i) {}
}
