/*
 * Frame that, when resumed, stores the value in result, sets the top bit of label through
 * Integer.MIN_VALUE and re-enters delegate.execute with a null first argument and itself.
 */
package unnamed;

public final class DelegatingContinuation extends BaseContinuation {
    public ContinuationOwner owner;
    public ContinuationState state;
    public Object first;
    public Object second;
    public final ContinuationOwner delegate;
    public Object result;
    public int label;

    public DelegatingContinuation(ContinuationOwner delegate, BaseContinuation prev) {
        super(prev);
        this.delegate = delegate;
    }

    @Override // unnamed.BaseContinuation
    public final Object invokeSuspend(Object t) {
        this.result = t;
        this.label |= Integer.MIN_VALUE;
        ContinuationOwner unsafe = this.delegate;
        return unsafe.execute(null, this);
    }
}
