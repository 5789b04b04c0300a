/*
 * Cache that keeps one CacheEntry per long key, creating it on first request; each cache gets a
 * fresh id from a shared counter.
 */
package unnamed;

public class KeyedEntryCache extends CacheBase {
    public final LongKeyMap entryMap;
    public volatile CacheEntry primaryEntry;
    public volatile CacheEntry secondaryEntry;

    public KeyedEntryCache(EntrySource source, int mode, String label) {
        super(source, IdGenerator.counter.incrementAndGet());
        int defaultSize = CacheSettings.size;
        this.entryMap = new LongKeyMap(6);
        new CacheRecord();
    }

    public CacheEntry getOrCreateEntry(long key, long value, String name) {

        // Lookup and insert run under the map's lock, so concurrent callers asking for the same
        // key get the same entry. value and name only take effect when the entry is first created.
        synchronized (entryMap) {
            CacheEntry entry = (CacheEntry) entryMap.get(key);
            if (entry == null) {
                entry = new CacheEntry(key, value, name, this);
                entryMap.put(key, entry);
            }
            return entry;
        }
    }




}
