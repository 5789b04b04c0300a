/*
 * Continuation for SuspendDispatcher.dispatch: resuming stores the result, sets the top bit of
 * signBits and calls dispatch again with itself.
 */
package unnamed;

public final class SuspendCallContinuation extends BaseContinuation {

    public int signBits;
    public Object result;
    public final SuspendDispatcher owner;

    public SuspendCallContinuation(SuspendDispatcher owner, PlanetSink callback) {
        super(callback);
        this.owner = owner;
    }

    @Override
    public final Object resumeWith(Object result) {
        this.result = result;
        this.signBits |= Integer.MIN_VALUE;
        return this.owner.dispatch(null, this);
    }
}
