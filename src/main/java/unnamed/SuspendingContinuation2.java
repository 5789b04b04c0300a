/*
 * Continuation that resumes SuspendingTask.runSuspending with the resumed result.
 */
package unnamed;

public final class SuspendingContinuation2 extends BaseContinuation {
    public final SuspendingTask target;

    public SuspendingTask owner;

    public PendingHandle pending;
    public Object result;
    public boolean cancelled;
    public int state;

    public SuspendingContinuation2(SuspendingTask target, PlanetSink continuation) {
        super(continuation);
        this.target = target;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of state while keeping the low bits, then re-enters runSuspending with
        // this object.
        state |= 0x80000000;
        return SuspendingTask.runSuspending(target, false, this);
    }
}
