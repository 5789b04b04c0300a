/*
 * Continuation used by InvalidationTracker.awaitChanges: on resume it stores the result, sets the
 * top bit of signBits and calls awaitChanges again with itself.
 */
package unnamed;

public final class ObserverContinuation extends BaseContinuation {
    public DatabaseManager source;
    public final InvalidationTracker owner;

    public int signBits;
    public Object result;

    public ObserverContinuation(InvalidationTracker invalidationTracker, BaseContinuation cancellableContinuationImpl) {
        super(cancellableContinuationImpl);
        this.owner = invalidationTracker;
    }

    @Override
    public final Object resumeWith(Object result) {
        this.result = result;
        // OR keeps the lower bits of signBits intact and only sets the top bit.
        this.signBits |= Integer.MIN_VALUE;
        return this.owner.awaitChanges(this);
    }
}
