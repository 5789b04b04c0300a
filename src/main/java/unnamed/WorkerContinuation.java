/*
 * Continuation for a suspending call on ConstraintTrackingWorker. continueWith stores the result,
 * sets the top bit of label and calls ConstraintTrackingWorker.d again with this object, so the
 * call resumes using its saved worker and label.
 */
package unnamed;

import androidx.work.impl.workers.ConstraintTrackingWorker;

/**
 * Continuation state for a suspending call on {@link ConstraintTrackingWorker}.
 */
public final class WorkerContinuation extends BaseContinuation {
    public Object result;
    public final ConstraintTrackingWorker worker;
    public int label;

    public WorkerContinuation( ConstraintTrackingWorker worker, BaseContinuation delegate )
    {
        super(delegate);
        this.worker = worker;
    }
    
    @Override
    public final Object continueWith( Object result )
    {
        this.result = result;
        label |= 0x80000000;

        return ConstraintTrackingWorker.d(worker, null, null, null, this);
    }
}
