/*
 * Three-argument callback whose kind decides what happens to its target: 0 cancels a
 * CancellableJob with the cause in p1, 1 clears a MutexLock's owner and then unlocks it, and any
 * other kind releases a PermitPool. Every kind returns UnitResult.INSTANCE.
 */
package unnamed;

public final class FunctionWrapper implements Function3 {
    public final int kind;
    public final Object target;

    public FunctionWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds the kind-1 unlock action for the given mutex.
     */
    public FunctionWrapper(MutexLock mutex, MutexWaiter unused) {
        this.kind = 1;
        this.target = mutex;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // The casts run before each action. A non-null argument of another type therefore throws
        // ClassCastException, and nothing is cancelled, unlocked or released.
        switch (kind) {
            case 0: {
                CancellableJob job = (CancellableJob) target;

                Throwable cause = (Throwable) p1;
                TaskContext context = (TaskContext) p3;

                job.cancel(cause);

                return UnitResult.INSTANCE;
            }

            case 1: {
                MutexLock mutex = (MutexLock) target;

                Throwable cause = (Throwable) p1;
                UnitResult value = (UnitResult) p2;
                TaskContext context = (TaskContext) p3;

                // Clear the owner before unlocking
                MutexLock.OWNER.set(mutex, null);
                mutex.unlock(null);

                return UnitResult.INSTANCE;
            }

            default: {
                PermitPool pool = (PermitPool) target;
                Throwable cause = (Throwable) p1;
                UnitResult value = (UnitResult) p2;
                TaskContext context = (TaskContext) p3;
                pool.release();
                return UnitResult.INSTANCE;
            }
        }
    }
}
