/*
 * Exposes a future whose state lives in a CompleterDelegate. Listener registration, waiting, done
 * checks and the string form pass straight to that delegate, while failure and cancellation also
 * touch the weakly held completer. A failure takes effect only if the delegate still holds no
 * value. A successful cancel detaches the completer by clearing its tag and future and resolving
 * its cancellation future.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CompleterFuture2 implements CallbackFuture {
    // Weak reference to the completer that resolves this future.
    public final WeakReference<FutureCompleter> completerRef;
    public final CompleterDelegate sync;

    public CompleterFuture2(FutureCompleter completer) {
        sync = new CompleterDelegate(this);
        this.completerRef = new WeakReference<FutureCompleter>(completer);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        sync.addListener(listener, executor);
    }

    /**
     * The compare-and-set from null means a failure arriving after any other completion is
     * ignored, and listeners run only when this call wins.
     */
    public final void fail(Throwable ex) {
        FailureResult fail = new FailureResult(ex);
        if (ResolvableFutureBase.atomicHelper.casValue(sync, null, fail)) {
            ResolvableFutureBase.complete(sync);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The completer is read before cancelling and may already have been collected, in which
        // case only the delegate is cancelled.
        final FutureCompleter completer = this.completerRef.get();
        boolean cancelled = sync.cancel(mayInterruptIfRunning);
        if (cancelled && completer != null) {
            completer.tag = null;
            completer.future = null;
            completer.cancellationFuture.set(null);
        }
        return cancelled;
    }

    @Override
    public Object get() throws InterruptedException {
        return sync.get();

    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        return sync.get(timeout, unit);
    }

    @Override
    public boolean isCancelled() {
        return sync.value instanceof CancellationResult;

    }

    @Override
    public boolean isDone() {
        return sync.isDone();
    }

    @Override
    public String toString() {
        return sync.toString();
    }
}
