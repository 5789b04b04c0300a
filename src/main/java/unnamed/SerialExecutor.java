/*
 * Orders submitted work by attaching each enqueued runnable or callable as a continuation of the
 * current tail task, on the given executor. The new task then becomes the tail, and the lock keeps
 * concurrent enqueues from reading the same tail.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class SerialExecutor implements Executor {

    public final ExecutorService executor;
    public final Object lock = new Object();
    public TaskSource tail = DisplayUtils.forResult((Object)null);

    public SerialExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public final TaskSource enqueue(Runnable runnable) {
        Object lock = this.lock;
        synchronized(lock) {
            TaskSource next = this.tail.continueWith(this.executor, new RunnableContinuation(runnable));
            this.tail = next;
            return next;
        }
    }


    @Override
    public final void execute(Runnable runnable) {
        // execute skips the chain and hands the runnable straight to the executor, so it is not
        // ordered against enqueued work.
        this.executor.execute(runnable);
    }

    public final TaskSource enqueueCallable(final TaskCallable callable) {
        synchronized(this.lock) {
            TaskSource next = this.tail.continueWith(this.executor, new TimeSetListener(5, callable));
            this.tail = next;
            return next;
        }
    }
}
