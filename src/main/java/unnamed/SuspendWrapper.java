/*
 * invokeSuspend stores the resumed result in pendingResult, sets the top bit of stateBits, and
 * calls owner.intercept with null arguments and this continuation, returning whatever that call
 * returns.
 */
package unnamed;

import java.io.Serializable;

public final class SuspendWrapper extends BaseContinuation {
    public Object result;
    public Serializable continuation;
    public int label;
    public Object pendingResult;
    public int stateBits;
    public final CoroutineOwner owner;

    public SuspendWrapper(CoroutineOwner owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        pendingResult = result;
        stateBits |= Integer.MIN_VALUE;
        return owner.intercept(null, null, this);
    }
}
