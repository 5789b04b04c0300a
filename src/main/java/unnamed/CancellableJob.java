/*
 * Wraps a DelegateJob in a JobBase, forwarding failures, cancellation and results to the delegate
 * and reading state, selection, iteration and resumption straight from it. cancel supplies a
 * JobCancellation when given null, then cancelInternal cancels the delegate before this job
 * completes its own cancellation, so the delegate sees the cancel first.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancellableJob extends JobBase implements JobHandle, SuspendDelegate {

    public final DelegateJob delegate;
    
    public CancellableJob(Transform context, DelegateJob delegate) {
        super(context, true);
        this.delegate = delegate;
    }
    
    @Override
    public final void handleFailure(Throwable cause, boolean handled) {
      // A true return from closeOrCancel ends handling here, so the failure is neither checked for
      // handled nor logged.
      if (delegate.closeOrCancel(cause, false)) return;
      if (handled) {
        return;
      }
      TimeUtil.logFailure(context, cause);
    }

    @Override
    public final void cancel(CancellationException e) {
        // Once completed, cancel builds no exception and leaves the delegate untouched.
        if(isCompleted())
            return;
        if(e == null) e = new JobCancellation(getCancelMessage(), (Throwable)null, this);
        this.cancelInternal(e);
    }

    @Override
    public final void cancelInternal(CancellationException e) {
        delegate.closeOrCancel(e, true);
        completeCancellation(e);
    }
    
    @Override
    public final Object resumeWith(PlanetSink dest, Object input) {
        return delegate.resumeWith(dest, input);
    }

    @Override
    public final void handleResult(Object result) {
        UnitResult r = (UnitResult) result;
        delegate.complete(null);
    }
    
    @Override
    public final Object getState() {
        return delegate.getState();
    }
    
    @Override
    public final Object transformResult(Object result) {
        return delegate.transformResult(result);
    }
    
    @Override
    public final Object select(Selector selector) {
        return DelegateJob.selectFrom(delegate, selector);
    }
    
    @Override
    public final JobIterator iterator() {
        return new JobIterator(delegate);
    }
}
