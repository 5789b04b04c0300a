/*
 * Continuation handed to owner.b: invokeSuspend stores the resumed result in value, sets the top
 * bit of label while keeping its low bits, and re-enters owner.b with this object, returning
 * whatever that call returns.
 */
package unnamed;

public final class CoroutineContinuation2 extends BaseContinuation {
    public final p50 owner;

    public CoroutineContinuation2(p50 owner, PlanetSink completion) {
        super(completion);
        this.owner = owner;
    }

    public Object value;
    public int label;
    public FlowCollector collector;
    public long index;
    public p50 lambdaRef;
    public Throwable exception;

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= 0x80000000;
        return owner.b(null, this);
    }
}
