/*
 * Holds preference entries in insertion order and refuses writes once the flag held in mutated is
 * set. Sets are stored wrapped as unmodifiable, and byte arrays are cloned on the way in and again
 * on the way out through toMap, so no caller shares a stored array. equals and hashCode treat byte
 * arrays by content, so two instances with equal array contents match.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MutablePreferences {
  public final LinkedHashMap entries;
  public final OutputStreamWriter2 mutated;

  /** Returns an unmodifiable copy of the entries; byte arrays are copied as well. */
  public final Map toMap() {
    final Iterable entrySet = this.entries.entrySet();
    // Capacity comes from the entry count through mapCapacity, with a floor of 16.
    final int capacity = MapUtils.mapCapacity(
        CollectionsUtils.collectionSizeOrDefault(entrySet, 10));
    final Map destination = new LinkedHashMap(capacity < 16 ? 16 : capacity);
    for (final Map.Entry entry : (Iterable<Map.Entry>) entrySet) {
      final Object value = entry.getValue();
      // Only byte arrays are copied; any other value is placed in the returned map as the same
      // object.
      final SavedContext pair = value instanceof byte[]
          ? new SavedContext(
                entry.getKey(),
                Arrays.copyOf(
                    (byte[]) value,
                    ((byte[]) value).length))
          : new SavedContext(
                entry.getKey(), entry.getValue());
      destination.put(pair.first, pair.second);
    }

    Map result = j$.util.DesugarCollections.unmodifiableMap(destination);
    return result;
  }

  public final void checkNotFrozen() {
    if (((AtomicBoolean) this.mutated.flag).get()) {
      ErrorUtils.fail(
          "Do mutate preferences once returned to DataStore.");
    }
  }

  public final void set(final PreferenceKey key, final Object value) {
    this.setUnchecked(key, value);
  }

  public final void setUnchecked(final PreferenceKey key, final Object value) {
    this.checkNotFrozen();
    final LinkedHashMap map = this.entries;
    // A null value removes the key rather than storing null.
    if (value == null) {
      this.checkNotFrozen();
      map.remove(key);
    } else if (value instanceof Set) {
      // The set is wrapped as unmodifiable, so it cannot be changed through this map.
      Set copy = CollectionExtensions.toSet((Set) value);
      copy = j$.util.DesugarCollections.unmodifiableSet(copy);
      map.put(key, copy);
    } else if (value instanceof byte[]) {
      map.put(
          key,
          Arrays.copyOf(
              (byte[]) ((byte[]) value), ((byte[]) ((byte[]) value)).length));
    } else {
      map.put(key, value);
    }

  }
  /**
   * The given map is used as is, so later changes through either reference show in both.
   */
  public MutablePreferences(final LinkedHashMap entries, final boolean mutated) {
    this.entries = entries;
    this.mutated = new OutputStreamWriter2(mutated);
  }

  public MutablePreferences(final boolean mutated) {
    this(new LinkedHashMap(), mutated);
  }

  @Override
  public final boolean equals(final Object other) {
    if (!(other instanceof MutablePreferences)) {
      return false;
    } else {
      final LinkedHashMap otherEntries = ((MutablePreferences) other).entries;
      final LinkedHashMap thisEntries = this.entries;
      // Equality looks only at the entries; the frozen flag plays no part.
      if (otherEntries == thisEntries) {
        return true;
      } else if (otherEntries.size() != thisEntries.size()) {
        return false;
      } else if (otherEntries.isEmpty()) {
        return true;
      } else {
        final Iterator it = otherEntries.entrySet().iterator();
        boolean same;
        do {
          if (!it.hasNext()) {
            return true;
          }
          final Map.Entry entry = (Map.Entry) it.next();
          final Object thisValue = thisEntries.get(entry.getKey());
          // A null lookup counts as a mismatch. Since the sizes already match, checking each of
          // the other map's keys in this map is enough.
          if (thisValue == null) {
            same = false;
          } else {
            final Object otherValue = entry.getValue();
            if (!(otherValue instanceof byte[])) {
              same = ViewUtils.valuesEqual(otherValue, thisValue);
            } else {
              // Byte arrays are compared by content.
              same = thisValue instanceof byte[]
                  && Arrays.equals((byte[]) otherValue, (byte[]) thisValue);
            }
          }
        } while (same);
        return false;
      }
    }
  }

  @Override
  public final int hashCode() {
    // Sums the value hashes only, so key order does not matter. Byte arrays hash by content to
    // agree with equals.
    final Iterator it = this.entries.entrySet()
                            .iterator();
    int hash =
        0;
    while (it.hasNext()) {
      final Object value = ((Map.Entry) it.next()).getValue();
      if (value instanceof byte[]) hash += Arrays.hashCode((byte[]) ((byte[]) value));
      else hash += value.hashCode();
    }

    return hash;
  }

  @Override
  public final String toString() {
    return CollectionExtensions.joinToString(
        this.entries.entrySet(),
        ",\n",
        "{\n",
        "\n}",
        PreferenceEntryToString.INSTANCE,
        24);
  }
}
