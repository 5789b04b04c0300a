/*
 * Completes a TaskResult from the producer side: setResult, trySetResult and setException forward
 * to it, and the second constructor registers a TaskCancelCallback on the cancel token.
 */
package unnamed;

public final class TaskCompletionHelper {
    public final TaskResult task = new TaskResult();

    public TaskCompletionHelper() {
    }

    public TaskCompletionHelper(TaskCancelToken cancelToken) {
        cancelToken.addCancelListener(new TaskCancelCallback(this));
    }

    public final void setResult(Object obj) {
        this.task.setResult(obj);
    }

    public final void setException(Exception exc) {
        TaskResult task = this.task;
        AppSettings.checkNotNull(exc, "Exception must not be null");
        // Listeners are flushed outside the lock, and only by the call that actually completed the
        // task.
        synchronized (task.lock) {
            // a task completes only once; later results are ignored
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.exception = exc;
        }
        task.listeners.flush(task);
    }

    public final void trySetResult(Object obj) {
        this.task.trySetResult(obj);
    }
}
