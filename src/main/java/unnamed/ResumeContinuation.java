/*
 * Carries result and label for TaggedHolder.invokeWithContinuation. n stores the incoming value,
 * sets label's top bit, calls the owner with itself, then returns lp.COROUTINE_SUSPENDED.
 */
package unnamed;

public final class ResumeContinuation extends qo {
    public final TaggedHolder owner;
    public Object result;
    public int label;

    public ResumeContinuation(TaggedHolder owner, qo completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object n(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        this.owner.invokeWithContinuation(null, this);
        // Whatever invokeWithContinuation returns is dropped here.
        return lp.COROUTINE_SUSPENDED;
    }
}
