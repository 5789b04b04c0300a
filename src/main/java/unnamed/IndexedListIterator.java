/*
 * Read-only ListIterator over an IndexedCollection that fetches elements with list.get as a cursor
 * moves between 0 and the size captured at construction. add and set always throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class IndexedListIterator extends AbstractIndexedIterator implements ListIterator {
    public final IndexedCollection list;
    public int cursor;
    /**
     * Size taken at construction; later changes to the list's size are not seen by hasNext.
     */
    public final int end;

    public IndexedListIterator(IndexedCollection list, int start) {
        super(0);
        int size = list.size();
        // start may equal size, which gives an iterator already at the end. Values outside 0..size
        // go to throwIndexOutOfBounds, and throw null ends the constructor should that call
        // return.
        if (start >= 0 && start <= size) {
            this.end = size;
            this.cursor = start;
            this.list = list;
            return;
        }
        ConstantsAndHelpers.throwIndexOutOfBounds(DisplayUtils.outOfBoundsMessage(start, size, "index"));
        throw null;
    }

    public final Object getElement(int index) {
        return this.list.get(index);
    }

    @Override // java.util.ListIterator
    public final void add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator
    public final boolean hasNext() {
        return this.cursor < this.end;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            int i = this.cursor;
            this.cursor = i + 1;
            return getElement(i);
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.cursor;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (hasPrevious()) {
            // next returns the element at cursor and then advances, while previous steps back
            // first, so calling next and then previous returns the same element.
            int index = this.cursor - 1;
            this.cursor = index;
            return getElement(index);
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.cursor - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
