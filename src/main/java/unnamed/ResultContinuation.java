/*
 * Holds the resume state of a ResultTask computation: on resume it stores the result, flags the
 * label, calls ResultTask.computeResult again and wraps any finished outcome.
 */
package unnamed;

public final class ResultContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final ResultTask owner;

    public ResultContinuation(ResultTask owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        Object outcome = ResultTask.computeResult(this.owner, this);
        // A suspension goes back unwrapped, so the caller can tell it apart from a finished value.
        if (outcome == CoroutineSignal.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new ResultWrapper(outcome);
    }
}
