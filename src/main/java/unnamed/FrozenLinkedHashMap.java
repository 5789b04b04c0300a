/*
 * A LinkedHashMap that can be frozen: once mutable is false, clear, put, putAll and remove throw
 * UnsupportedOperationException. The shared EMPTY instance is frozen in the static block, and
 * mutableCopy hands out a writable copy. equals compares byte array values by content, and
 * hashCode hashes byte array keys and values by content, so two maps holding equal arrays match.
 * put and putAll reject null keys and values before anything is stored.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FrozenLinkedHashMap extends LinkedHashMap {
    public static final FrozenLinkedHashMap EMPTY = new FrozenLinkedHashMap();
    public boolean mutable;

    static {
        // The no-argument constructor has just set mutable to true, so EMPTY must be switched off
        // here to become read-only.
        FrozenLinkedHashMap.EMPTY.mutable = false;
    }

    public FrozenLinkedHashMap() {
        this.mutable = true;
    }

    /**
     * Leaves mutable at its default of false; mutableCopy sets it afterwards.
     */
    public FrozenLinkedHashMap(Map map) {
        super(map);
    }

    public final void checkMutable() {
        if (this.mutable)
            return;
        throw new UnsupportedOperationException();
    }

    public final FrozenLinkedHashMap mutableCopy() {
        // An empty source skips copying and returns a map that the no-argument constructor has
        // already made writable.
        if (this.isEmpty())
            return new FrozenLinkedHashMap();
        FrozenLinkedHashMap copy = new FrozenLinkedHashMap(this);
        copy.mutable = true;
        return copy;
    }

    @Override
    public void clear() {
        this.checkMutable();
        super.clear();
    }

    @Override
    public Set entrySet() {
        // An empty map returns the immutable empty set rather than a live view.
        if (this.isEmpty())
            return Collections.EMPTY_SET;
        return super.entrySet();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Map) {
            Map otherMap = (Map) other;
            // Comparing a map with itself returns true without scanning the entries.
            if (this != otherMap) {
                if (this.size() != otherMap.size())
                    return false;
                for (Map.Entry entry : (Set<Map.Entry>) this.entrySet()) {
                    if (!otherMap.containsKey(entry.getKey()))
                        return false;
                    Object value = entry.getValue();
                    Object otherValue = otherMap.get(entry.getKey());
                    // byte[] equals only compares identity, so arrays go through Arrays.equals
                    // instead.
                    boolean same = value instanceof byte[] && otherValue instanceof byte[];
                    if (same) {
                        if (!Arrays.equals((byte[]) value, (byte[]) otherValue))
                            return false;
                    } else {
                        same = value.equals(otherValue);
                        if (!same)
                            return false;
                    }
                }
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 0;
        for (Map.Entry entry : (Set<Map.Entry>) this.entrySet()) {
            Object key = entry.getKey();
            int keyHash;
            if (key instanceof byte[]) {
                byte[] keyBytes = (byte[]) key;
                Charset charset = ef0.a;
                // Seeded with the length, then h*31+b for each byte; {1,2} gives 2*31+1=63, then
                // 63*31+2=1955. A result of 0, such as from an empty array, becomes 1.
                keyHash = keyBytes.length;
                for (int index = 0; index < keyBytes.length; ++index)
                    keyHash = keyHash * 31 + keyBytes[index];
                if (keyHash == 0)
                    keyHash = 1;
            } else
                keyHash = key.hashCode();
            Object value = entry.getValue();
            int valueHash;
            if (value instanceof byte[]) {
                byte[] valueBytes = (byte[]) value;
                Charset charset = ef0.a;
                int bytesHash = valueBytes.length;
                for (int index = 0; index < valueBytes.length; ++index)
                    bytesHash = bytesHash * 31 + valueBytes[index];
                valueHash = bytesHash != 0 ? bytesHash : 1;
            } else
                valueHash = value.hashCode();
            // Each entry contributes key XOR value and the contributions are summed, so insertion
            // order does not change the hash.
            result += valueHash ^ keyHash;
        }
        return result;
    }

    public Object put(Object key, Object value) {
        this.checkMutable();
        Charset charset = ef0.a;
        // getClass dereferences the key and the value, so a null throws NullPointerException
        // before super.put runs.
        key.getClass();
        value.getClass();
        return super.put(key, value);
    }

    public void putAll(Map map) {
        this.checkMutable();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            Charset charset = ef0.a;
            // Every key and value is checked before super.putAll, so a null anywhere rejects the
            // whole map and leaves this one unchanged.
            key.getClass();
            map.get(key).getClass();
        }
        super.putAll(map);
    }

    public Object remove(Object key) {
        this.checkMutable();
        return super.remove(key);
    }
}
