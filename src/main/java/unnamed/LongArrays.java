/*
 * Class initialization runs ScatterTable's sizing steps for a requested size of zero and then sets
 * EMPTY_LONG_ARRAY to a zero-length array that every user shares.
 */
package unnamed;

import java.util.Arrays;

public abstract class LongArrays {
    public static final long[] EMPTY_LONG_ARRAY;
    static {
        long[] groups = ScatterTable.EMPTY_GROUP;
        int initialCapacity = ScatterTable.capacityFor(0);
        int capacity;
        if (initialCapacity > 0) {
            // Any nonzero capacity is raised to at least 7 after normalizing.
            capacity = Math.max(7, ScatterTable.normalizeCapacity(initialCapacity));
        } else capacity = 0;

        if (capacity != 0) {
            // Each long packs eight one-byte slots, with room for the sentinel. For capacity 7: (7
            // + 15) & ~7 = 16, and 16 >> 3 = 2 groups.
            int groupCount = (capacity + 15 & ~7) >> 3;
            groups = new long[groupCount];

            Arrays.fill(groups, 0, groupCount, -9187201950435737472L);
        }

        // Marks the sentinel slot that follows the last usable slot
        int groupIndex = capacity >> 3;
        // For capacity 7, groupIndex is 0 and shift is 56, so the mask selects the top byte of
        // groups[0] and sets it to all ones.
        int shift = (capacity & 7) << 3;
        long sentinelMask = 255L << shift;
        groups[groupIndex] = ((groups[groupIndex]) & (~sentinelMask)) | sentinelMask;
        long[] values = new long[capacity];
        EMPTY_LONG_ARRAY = new long[0];

    }
}
