/*
 * Lazily creates one EventBuffer per int key in entries, which must be assigned before getOrCreate
 * is called. Repeated calls with the same key return the same buffer.
 */
package unnamed;

import android.util.SparseArray;

public final class IndexedEntryCache {
    public SparseArray entries;
    public int count;

    public final EventBuffer getOrCreate(int priorityValue) {
        SparseArray entries = this.entries;
        EventBuffer entry =
                (EventBuffer) entries.get(priorityValue);
        if (entry == null) {
            entry = new EventBuffer();
            entries.put(priorityValue, entry);
        }
        return entry;
    }
}
