/*
 * Map entry with public next and previous links, so the code that owns the entries can chain them
 * in both directions. Key and value are fixed at construction, and setValue always throws. equals
 * compares key and value but accepts only other LinkedEntry objects, and hashCode XORs the key and
 * value hashes.
 */
package unnamed;

import java.util.Map;

/**
 * Map entry that is linked to its neighbouring entries.
 */
public final class LinkedEntry implements Map.Entry {
    /** next entry */
    public LinkedEntry next;

    /**
     * Set and read by the owner of the chain; nothing in this class reads either link.
     */
    public LinkedEntry previous;
    public final Object key;
    /**
     * Returned through the raw getValue as an Object, typed as EntryValue.
     */
    public final EntryValue value;

    public LinkedEntry(Object key, EntryValue value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (other instanceof LinkedEntry) {
            LinkedEntry e = (LinkedEntry) other;

            return key.equals(e.key) && value.equals(e.value);
        }

        return false;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final int hashCode() {
        // For example, key hash 6 and value hash 3 give 6 ^ 3 = 5. Equal entries get equal hashes
        // because equals checks the same two fields.
        return key.hashCode() ^ value.hashCode();
    }

    @Override
    public final Object setValue(Object object) {
        throw new UnsupportedOperationException(
                "An entry modification is not supported");
    }

    @Override
    public final String toString() {
        // Prints as key=value, using the toString of each object.
        return key + "=" + value;
    }
}
