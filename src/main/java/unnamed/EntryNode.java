/*
 * A read-only key/value map entry that also carries prev/next links and a removed flag, so it can
 * sit in a doubly linked chain of entries. setValue always throws.
 */
package unnamed;

import java.util.Map;

public final class EntryNode implements Map.Entry {
    public EntryNode next;
    public EntryNode prev;
    public boolean removed;
    public final EntryKey key;
    public final EntryValue value;

    public EntryNode(EntryKey entryKey, EntryValue entryValue) {
        this.key = entryKey;
        this.value = entryValue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Keys are compared with equals, so key must be non-null. Values match when they are the
        // same reference or when equals holds.
        if (!(obj instanceof EntryNode) || !this.key.equals(((EntryNode) obj).key)) {
            return false;
        }
        if (this.value == ((EntryNode) obj).value || (this.value != null && this.value.equals(((EntryNode) obj).value))) {
            return true;
        }
        return false;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // Needs a non-null key and value. For example, a key hash of 2 and a value hash of 5 give
        // 5 + 62 = 67.
        return this.value.hashCode() + (this.key.hashCode() * 31);
    }

    @Override
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final String toString() {
        return "Entry(key=" + this.key + ", value=" + this.value + ')';
    }
}
