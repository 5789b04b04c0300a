/*
 * Immutable value for one stack frame that holds a program counter, symbol, optional file, offset
 * and importance, and compares by value. equals, hashCode and toString cover all five fields. The
 * file is compared and hashed null-aware, while symbol is dereferenced directly and must be
 * non-null.
 */
package unnamed;

public final class StackFrame extends FrameBase {
    public final long pc;
    public final String symbol;
    public final String file;
    public final long offset;
    public final int importance;

    public StackFrame(long pc, String symbol, String file, long offset, int importance) {
        this.pc = pc;
        this.symbol = symbol;
        this.file = file;
        this.offset = offset;
        this.importance = importance;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FrameBase) {
            StackFrame frame = (StackFrame) ((FrameBase) obj);
            // pc and offset are compared as longs, so two frames differ if either differs, even
            // when symbol and file match.
            return this.pc == frame.pc && this.symbol.equals(frame.symbol) && (this.file != null ? this.file.equals(frame.file) : frame.file == null) && this.offset == frame.offset && this.importance == frame.importance;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long pcValue = this.pc;
        // Each long is folded to an int by XORing its high and low 32 bits; for pc 0x100000001
        // that gives 1 ^ 1 = 0.
        int hash1 = (((int) (pcValue ^ (pcValue >>> 32))) ^ 1000003) * 1000003;
        String symbolValue = this.symbol;
        int fileHash = 0;
        int hash2 = (hash1 ^ symbolValue.hashCode()) * 1000003;
        String fileValue = this.file;
        if (fileValue != null) {
            fileHash = fileValue.hashCode();
        }
        long offsetValue = this.offset;
        // offset joins after the file step and importance is XORed last with no multiply, in the
        // same field order that equals uses.
        return this.importance ^ (((hash2 ^ fileHash) * 1000003) ^ ((int) (offsetValue ^ (offsetValue >>> 32)))) * 1000003;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Frame{pc=");
        sb.append(this.pc);
        sb.append(", symbol=");
        sb.append(this.symbol);
        sb.append(", file=");
        sb.append(this.file);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(", importance=");
        // Passes the builder, importance and the closing brace to AngleUtil2.appendToString and
        // returns its result.
        return AngleUtil2.appendToString(sb, this.importance, "}");
    }
}
