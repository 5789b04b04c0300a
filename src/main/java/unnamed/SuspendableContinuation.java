/*
 * Continuation for SuspendCollector.collect. Each resume stores the incoming value in result and
 * flags the resume in stateBits. It then calls collect again with this object, so the collector
 * can pick up its saved state.
 */
package unnamed;

public final class SuspendableContinuation extends BaseContinuation {
    public final SuspendCollector owner;
    public Object result;
    public SuspendCollector delegate;
    public int stateBits;

    public SuspendableContinuation(SuspendCollector owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // high bit marks that the state machine is being resumed
        this.stateBits |= 0x80000000;
        return this.owner.collect(this);
    }
}
