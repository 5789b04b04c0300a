/*
 * BaseEntry subclass that adds nothing; its constructor passes all four arguments through
 * unchanged.
 */
package unnamed;

public final class TimedEntry extends BaseEntry {

    public TimedEntry(long timestamp, long duration, String category, KeyedEntryCache cache) {
        super(timestamp, duration, category, cache);
    }
}
