/*
 * Gets the value of an ObservableFuture on behalf of a coroutine, logging under the WorkerWrapper
 * tag. A future that is already done is read at once. Otherwise a cancellable continuation is set
 * up: a listener on the future resumes it, and cancelling it runs a handler built from the work
 * task and the future. A failure inside the future reaches the caller as its original cause, not
 * as an ExecutionException.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public abstract class FutureUtils {
    public static final String TAG = WorkLogger.createTag("WorkerWrapper");

    public static final Object awaitFuture(ObservableFuture listenableFuture, WorkTask workTask, CoroutineFrame continuation) {
        try {
            boolean interrupted = false;
            if (listenableFuture.isDone()) {
                // get() on a finished future can still be interrupted. The loop retries and then
                // restores the thread's interrupt flag before returning or throwing, so the
                // interrupt is not lost.
                while (true) {
                    try {
                        Object obj = listenableFuture.get();
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                        return obj;
                    } catch (InterruptedException e) {
                        interrupted = true;
                    } catch (Throwable th) {
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                        throw th;
                    }
                }
            } else {
                CompletableContinuation cancellableContinuationImpl = new CompletableContinuation(1, AppHelper.wrapWithDispatcher(continuation));
                cancellableContinuationImpl.initCancellability();
                listenableFuture.addListener(new FutureResumer(listenableFuture, cancellableContinuationImpl, 0), InlineExecutor.INSTANCE);
                cancellableContinuationImpl.invokeOnCancellation(new FutureCancelHandler(workTask, listenableFuture));
                return cancellableContinuationImpl.getResult();
            }
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException so callers see the real failure. getClass() throws
            // NullPointerException when there is no cause.
            Throwable cause = e.getCause();
            cause.getClass();
            throw sneakyThrow(cause);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
