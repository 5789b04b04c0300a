/*
 * Collects the fields of a StackFrame and builds it only once pc, offset, importance and symbol
 * are all set. initBits records which primitive fields were set: 1 for pc, 2 for offset and 4 for
 * importance.
 */
package unnamed;

public final class FrameBuilder
{

    public long pc;
    public String symbol;
    public String file;
    public long offset;
    public int importance;
    public byte initBits;

    public final StackFrame build()
    {
        // 7 means all three bits are set; file may stay null.
        if(initBits == 7 && symbol != null)
            return new StackFrame(pc, symbol, file, offset, importance);
        StringBuilder stringbuilder = new StringBuilder();
        if((initBits & 1) == 0)
            stringbuilder.append(" pc");
        if(symbol == null)
            stringbuilder.append(" symbol");
        if((initBits & 2) == 0)
            stringbuilder.append(" offset");
        if((initBits & 4) == 0)
            stringbuilder.append(" importance");
        // Names each missing property, e.g. initBits 5 with a symbol lists only offset; null is
        // returned after the report.
        ExpressionLogger.failWith(AngleUtil2.concat("Missing required properties:", stringbuilder));
        return null;
    }

    public FrameBuilder()
    {
    }
}
