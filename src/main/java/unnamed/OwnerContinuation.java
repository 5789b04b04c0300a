/*
 * Continuation for SequenceOwner.advance: resumeWith stores the incoming object, sets the top bit
 * of signBits and re-enters advance with null arguments and itself.
 */
package unnamed;

public final class OwnerContinuation extends BaseContinuation {

    public SequenceOwner savedOwner;
    public int signBits;
    public Outcome result;
    public Object value;
    public final SequenceOwner owner;

    public OwnerContinuation(SequenceOwner sequenceOwner, BaseContinuation cancellableContinuationImpl) {
        super(cancellableContinuationImpl);
        this.owner = sequenceOwner;
    }

    @Override
    public final Object resumeWith(Object obj) {
        this.value = obj;
        // OR with Integer.MIN_VALUE sets only the sign bit and leaves the other bits unchanged.
        this.signBits |= Integer.MIN_VALUE;
        return this.owner.advance(null, null, this);
    }
}
