/*
 * Bit set sized by a descriptor's element count. The first 64 bits live in word0 and any further
 * bits in words, and unused high bits in the last word start out set.
 */
package unnamed;

public final class BitArray {

    public static final long[] EMPTY_WORDS = new long[0];

    public final Descriptor domain;


    public final MarkOwner owner;

    public long word0;

    public final long[] words;

    public BitArray(Descriptor domain, MarkOwner owner) {
        this.domain = domain;
        this.owner = owner;
        int count = domain.elementCount();
        if (count <= 64) {
            // bits above the element count start out set
            word0 = count != 64 ? -1L << count : 0L;
            words = EMPTY_WORDS;
            return;
        }
        word0 = 0L;
        // For 100 elements, 99 >>> 6 gives 1 extra word. Since 100 & 63 is 36, -1L << 100 shifts
        // by 36 in Java, so bits 100 to 127 start set.
        int slots = count - 1 >>> 6;
        long[] marks = new long[slots];
        if ((count & 63) != 0) {
            slots--;
            marks[slots] = -1L << count;
        }
        words = marks;
    }
}
