/*
 * Resumption frame whose invokeSuspend saves the value, sets the top bit of label through
 * Integer.MIN_VALUE, and calls delegate.execute with false and itself.
 */
package unnamed;

public final class ResumeContinuation2 extends BaseContinuation {
    public CoroutineOwner frame;
    public CoroutineCaller caller;
    public final CoroutineOwner delegate;
    public Object value;
    public int label;
    public boolean started;

    public ResumeContinuation2(CoroutineOwner delegate, BaseContinuation prev) {
        super(prev);
        this.delegate = delegate;
    }

    @Override // unnamed.BaseContinuation
    public final Object invokeSuspend(Object t) {
        this.value = t;
        this.label |= Integer.MIN_VALUE;
        CoroutineOwner unsafe = this.delegate;
        return unsafe.execute(false, this);
    }
}
