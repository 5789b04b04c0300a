/*
 * Continuation that stores a resumed value and reenters its owning SuspendBody through invoke.
 */
package unnamed;

public final class SuspendBodyContinuation extends BaseContinuation {
    public final SuspendBody owner;
    public Object result;
    public int labelBits;
    public SuspendBody callerState;
    public int[] savedSlots;

    public SuspendBodyContinuation(SuspendBody owner, PlanetSink completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object resumeWith(Object value) {
        this.result = value;
        // The top bit of labelBits is set before reentry, and invoke receives null as its first
        // argument.
        this.labelBits |= Integer.MIN_VALUE;
        return owner.invoke(null, this);
    }
}
