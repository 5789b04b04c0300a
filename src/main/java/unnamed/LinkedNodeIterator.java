/*
 * Walks a chain of LinkedEntry nodes from tail toward head through next links, returning each
 * entry itself. onNodeRemoved keeps both cursors valid when a node is removed mid-walk, moving
 * head back along previous and tail forward along next.
 */
package unnamed;

import java.util.Iterator;

public final class LinkedNodeIterator extends AbstractNodeList implements Iterator {
    public LinkedEntry head;
    public LinkedEntry tail;

    @Override
    public final void onNodeRemoved(LinkedEntry removed) {
        // When the removed node is both cursors, both become null and the walk ends.
        if (head == removed && removed == tail) {
            head = null;
            tail = null;
        }
        if (head == removed) {
            head = head.previous;
        }
        if (tail == removed) {
            LinkedEntry t = tail;
            tail = t != head && head != null ? t.next : null;
        }
    }

    // --- Iterator ---

    @Override
    public final boolean hasNext() {
        return tail != null;
    }

    @Override
    public final Object next() {
        LinkedEntry entry = tail;
        tail = entry != head && head != null ? entry.next : null;
        return entry;
    }
}
