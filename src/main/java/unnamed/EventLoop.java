/*
 * Base for a coroutine dispatch loop that holds a lazily created queue of unconfined tasks and a
 * packed use counter that decides when shutdown runs. enqueueUnconfined adds tasks at the tail,
 * and each call to processUnconfinedEvent runs at most one task from the head. Calls to increment
 * and decrement must pair with the same flag.
 */
package unnamed;

public abstract class EventLoop extends CoroutineDispatcher {
    public static final int initialCount = 0;
    public long useCount;
    public boolean shutdownRequested;
    public TaskQueue unconfinedQueue;

    public abstract long getNextEventTime();

    /**
     * Returns true only when a task was taken and run, and false when the queue is missing or
     * empty. The task runs on the calling thread.
     */
    public final boolean processUnconfinedEvent() {
        CoroutineDispatchTask task;
        TaskQueue taskQueue = this.unconfinedQueue;
        if (taskQueue != null) {
            if (taskQueue.isEmpty()) {
                task = null;
            } else {
                task = (CoroutineDispatchTask) taskQueue.removeFirst();
            }
            if (task != null) {
                task.run();
                return true;
            }
            return false;
        }
        return false;
    }

    public abstract void shutdown();

    // Unconfined users are counted in the upper 32 bits of the counter.
    public final void incrementUseCount(boolean unconfined) {
        this.useCount += unconfined ? 4294967296L : 1L;
        if (!unconfined) {
            this.shutdownRequested = true;
        }
    }

    public final void decrementUseCount(boolean unconfined) {
        long useCount = this.useCount - (unconfined ? 4294967296L : 1L);
        this.useCount = useCount;
        // One regular increment gives 1 and sets the flag, and the matching decrement gives 0 and
        // calls shutdown. With only unconfined users the flag stays false, so reaching 0 does not
        // shut down.
        if (useCount <= 0 && this.shutdownRequested) {
            shutdown();
        }
    }

    public final void enqueueUnconfined(CoroutineDispatchTask coroutineDispatchTask) {
        TaskQueue taskQueue = this.unconfinedQueue;
        if (taskQueue == null) {
            taskQueue = new TaskQueue();
            this.unconfinedQueue = taskQueue;
        }
        taskQueue.addLast(coroutineDispatchTask);
    }
}
