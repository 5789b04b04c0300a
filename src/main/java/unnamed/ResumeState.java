/*
 * Continuation that holds the saved locals of a suspended ResumableTask step. Each resume stores
 * the incoming value in input and flags the resume in stateBits. It then calls
 * ResumableTask.resumeStep again with this object, so the step can read its saved fields.
 */
package unnamed;

import java.io.Serializable;

public final class ResumeState extends BaseContinuation {
    public final ResumableTask owner;
    public Serializable cachedSerializable;
    public boolean finished;
    public int index;
    public int stateBits;
    public Object delegateState;
    public Object input;
    public Object resultValue;
    public PendingEntry pendingValue;

    public ResumeState(ResumableTask owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.input = result;
        // high bit marks that the state machine is being resumed
        this.stateBits |= 0x80000000;
        // false is passed through unchanged, and whatever resumeStep returns is returned to the
        // caller.
        return ResumableTask.resumeStep(this.owner, false, this);
    }
}
