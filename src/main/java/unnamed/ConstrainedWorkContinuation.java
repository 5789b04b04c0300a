/*
 * Resumes a suspended step of ConstraintTrackingWorker: n stores the value it is resumed with,
 * sets the sign bit of labelBits, and passes itself back into the worker's static e as its saved
 * state.
 */
package unnamed;

import androidx.work.impl.workers.ConstraintTrackingWorker;

public final class ConstrainedWorkContinuation extends qo {
    public hj0 savedValue;
    public Object input;
    public int labelBits;
    public final ConstraintTrackingWorker worker;

    public ConstrainedWorkContinuation(ConstraintTrackingWorker worker, qo completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object n(Object object) {
        this.input = object;
        // the sign bit marks a resumed call
        this.labelBits |= Integer.MIN_VALUE;
        return ConstraintTrackingWorker.e(this.worker, this);
    }
}
