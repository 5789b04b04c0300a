/*
 * Holds the suspended state of the owner's execute method: on resumption it stores the incoming
 * value in resultArg, flags label, and calls execute again with itself as the continuation.
 */
package unnamed;

public final class CoroutineContinuation extends BaseContinuation {
    public final CoroutineOwner2 owner;
    public int label;
    public Object result;
    public Object resultArg;
    public CoroutineState delegate;

    public CoroutineContinuation(CoroutineOwner2 owner, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultArg = obj;
        // Marks the continuation as resumed before re-entering the owner's state machine
        this.label |= 0x80000000;
        return this.owner.execute(null, this);
    }
}
