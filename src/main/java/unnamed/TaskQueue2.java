/*
 * Queues ResultListener objects and hands one TaskResult to each of them, guarded by the lock
 * object. enqueue adds to the tail and creates the deque on first use. drain removes listeners one
 * at a time in arrival order and calls each with the result.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.ArrayList;

public final class TaskQueue2 {
    public final Object lock = new Object();
    public AbstractCollection queue;
    public boolean draining;

    public TaskQueue2(QueueOwner owner, Settings2 settings) {
        super();
        this.queue = new ArrayDeque();
    }

    public TaskQueue2() {
    }

    public void enqueue(ResultListener listener) {
        synchronized (this.lock) {
            if (this.queue == null)
                this.queue = new ArrayDeque();
            ((ArrayDeque)this.queue).add(listener);
        }
    }

    // Only one caller drains at a time; listeners run outside the lock.
    public void drain(TaskResult result) {
        synchronized (this.lock) {
            if (this.queue == null || this.draining)
                return;
            this.draining = true;
        }
        // Listeners added during a drain are picked up by this same loop; the flag clears only
        // when the queue is found empty.
        while (true) {
            ResultListener listener;
            synchronized (this.lock) {
                listener = (ResultListener)((ArrayDeque)this.queue).poll();
                if (listener == null) {
                    this.draining = false;
                    return;
                }
            }
            listener.onResult(result);
        }
    }
}
