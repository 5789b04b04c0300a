/*
 * Walks one IndexedMap's keys or values, or one IndexedSet's elements, by index from 0 up to a
 * size captured at construction. next() and remove() share position, size and canRemove, so
 * remove() needs a preceding next() and keeps the cursor and size in step with the removal.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ElementIterator implements Iterator {
    public int position;
    public boolean canRemove;
    /**
     * Snapshot of the source's size. Only this iterator's own remove() lowers it, so changes made
     * to the source by other code are not seen.
     */
    public int size;
    /**
     * 0 reads keys and 1 reads values; next() and remove() treat any other value as an IndexedSet
     * source.
     */
    public int kind;
    public Object source;

    public ElementIterator(IndexedMap source, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.source = source;
                size = source.size;
                break;
            default:
                this.source = source;
                size = source.size;
                break;
        }
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return position < size;
    }

    public ElementIterator(int size) {
        this.size = size;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int index = position;
        int kind = this.kind;
        Object source = this.source;
        Object element;
        switch (kind) {
            case 0:
                element = ((IndexedMap) source).keyAt(index);
                break;
            case 1:
                element = ((IndexedMap) source).valueAt(index);
                break;
            default:
                element = ((IndexedSet) source).elements[index];
                break;
        }
        position++;
        canRemove = true;
        return element;
    }

    @Override // java.util.Iterator
    public final void remove() {
        if (canRemove) {
            // Steps back so the element that shifts into the removed slot is returned next.
            // Example: with size 3, one next() leaves position 1; removing index 0 gives position
            // 0 and size 2, and next() returns the former index 1.
            int index = position - 1;
            position = index;
            int kind = this.kind;
            Object source = this.source;
            switch (kind) {
                case 0:
                    ((IndexedMap) source).removeAt(index);
                    break;
                case 1:
                    ((IndexedMap) source).removeAt(index);
                    break;
                default:
                    ((IndexedSet) source).removeAt(index);
                    break;
            }
            size--;
            canRemove = false;
            return;
        }
        ErrorReporter.throwIllegalState("Call next() before removing an element.");
    }

    public ElementIterator(IndexedSet indexedSet) {
        this.kind = 2;
        this.source = indexedSet;
        this.size = indexedSet.size;
    }
}
