/*
 * Coroutine bound to one thread and one continuation; when it resumes, it wakes that thread with
 * LockSupport.unpark unless the resume is already running on that thread.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public final class ParkingCoroutine extends AbstractCoroutine {

    public final Thread thread;
    public final Continuation continuation;

    public ParkingCoroutine(Transform context, Thread thread, Continuation continuation) {
        super(context, true);
        this.thread = thread;
        this.continuation = continuation;
    }

    @Override
    public final void onResume(Object result) {

        Thread currentThread = Thread.currentThread();
        // The unpark is skipped when the resuming thread is the stored thread itself.
        if (!ViewUtils.isSameThread(currentThread, this.thread)) {
            LockSupport.unpark(this.thread);
        }
    }
}
