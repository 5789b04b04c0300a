/*
 * Growable bit sequence stored as a linked chain of 64-bit words. Index i lives in word i / 64 at
 * bit i % 64. Every indexed method handles indices of 64 or more by recursing into next with the
 * index reduced by 64. insert and remove shift all later bits by one position, carrying a bit
 * across word boundaries.
 */
package unnamed;

public final class LongBitSet {
    public long bits = 0;
    /**
     * Holds bits 64 and up; null until some call needs it.
     */
    public LongBitSet next;

    /**
     * An index past the end of the chain is a no-op and creates no new word.
     */
    public final void clear(int bitIndex) {
        if (bitIndex >= 64) {
            LongBitSet next = this.next;
            if (next != null) {
                next.clear(bitIndex - 64);
                return;
            }
            return;
        }
        this.bits &= ~(1L << bitIndex);
    }

    /**
     * Counts set bits at positions strictly below bitIndex, e.g. bits = 0b1011 and bitIndex = 2
     * gives bitCount(0b11) = 2. With no next word, any index of 64 or more counts the whole word.
     */
    public final int bitCountBelow(int bitIndex) {
        LongBitSet next = this.next;
        return next == null ? bitIndex >= 64 ? Long.bitCount(this.bits) : Long.bitCount(this.bits & ((1L << bitIndex) - 1)) : bitIndex < 64 ? Long.bitCount(this.bits & ((1L << bitIndex) - 1)) : Long.bitCount(this.bits) + next.bitCountBelow(bitIndex - 64);
    }

    public final void ensureNext() {
        if (this.next == null) {
            this.next = new LongBitSet();
        }
    }

    /**
     * Reading past the chain appends empty words as a side effect and returns false.
     */
    public final boolean get(int bitIndex) {
        if (bitIndex >= 64) {
            ensureNext();
            return this.next.get(bitIndex - 64);
        }
        return (this.bits & (1L << bitIndex)) != 0;
    }

    /**
     * Shifts bits at bitIndex and above up by one, then writes value there. Example: bits = 0b101
     * and insert(1, true) keep the low bit 1, move 0b100 to 0b1000 and set bit 1, giving 0b1011.
     */
    public final void insert(int bitIndex, boolean value) {
        if (bitIndex >= 64) {
            ensureNext();
            this.next.insert(bitIndex - 64, value);
            return;
        }
        long bits = this.bits;
        // Bit 63 is shifted out of this word and becomes bit 0 of the next word.
        boolean carry = (bits & 0x8000000000000000L) != 0;
        long lowMask = (1L << bitIndex) - 1;
        this.bits = bits & lowMask | ((bits & (~lowMask)) << 1);
        if (value) {
            set(bitIndex);
        } else {
            clear(bitIndex);
        }
        // Shifting is still needed when next exists, even if the carry is false, so that later
        // words move up too.
        if (carry || this.next != null) {
            ensureNext();
            this.next.insert(0, carry);
        }
    }

    /**
     * Returns the old bit at bitIndex and moves every higher bit down by one. Example: bits =
     * 0b1011 and remove(1) return true and leave 0b101.
     */
    public final boolean remove(int bitIndex) {
        if (bitIndex >= 64) {
            ensureNext();
            return this.next.remove(bitIndex - 64);
        }
        long mask = 1L << bitIndex;
        boolean result = (this.bits & mask) != 0;
        this.bits &= ~mask;
        long lowMask = mask - 1;
        long bits = this.bits;
        // bitIndex has just been cleared, so the bit rotated into position 63 is always 0; bit 63
        // is filled from the next word below.
        this.bits = (bits & lowMask) | Long.rotateRight(bits & (~lowMask), 1);
        LongBitSet next = this.next;
        if (next != null) {
            // Moves the next word's bit 0 into bit 63, then removes it there, which shifts the
            // rest of the chain down.
            if (next.get(0)) {
                set(63);
            }
            this.next.remove(0);
        }
        return result;
    }

    public final void clearAll() {
        this.bits = 0L;
        LongBitSet next = this.next;
        if (next != null) {
            next.clearAll();
        }
    }

    public final void set(int bitIndex) {
        if (bitIndex >= 64) {
            ensureNext();
            this.next.set(bitIndex - 64);
        } else {
            this.bits |= 1L << bitIndex;
        }
    }

    @Override
    public final String toString() {
        // Higher words come first, separated by "xx".
        return this.next == null ? Long.toBinaryString(this.bits) : this.next.toString() + "xx" + Long.toBinaryString(this.bits);
    }
}
