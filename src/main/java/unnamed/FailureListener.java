/*
 * Failure handler that disposes its Disposable whenever a throwable is handled, and reports that
 * it does not act on cancellation.
 */
package unnamed;

public final class FailureListener extends ExceptionHandler {
    public final Disposable listener;

    public FailureListener(Disposable listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isOnCancelling() {
        return false;
    }

    @Override
    public final void handle(Throwable throwable) {
        this.listener.dispose();
    }
}
