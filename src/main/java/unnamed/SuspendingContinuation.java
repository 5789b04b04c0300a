/*
 * Keeps a pending runner and value beside result and label for StepRunner.runStep. n stores the
 * incoming value, sets label's top bit and returns what runStep gives for this object.
 */
package unnamed;

public final class SuspendingContinuation extends qo {
    public StepRunner pendingRunner;
    public int pendingValue;
    public final StepRunner continuation;
    public Object result;
    public int label;

    public SuspendingContinuation(StepRunner owner, qo completion) {
        super(completion);
        this.continuation = owner;
    }

    @Override
    public final Object n(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.continuation.runStep(this);
    }
}
