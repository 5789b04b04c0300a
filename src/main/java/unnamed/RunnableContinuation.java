/*
 * Runs the wrapped Runnable on both paths it serves: once through k and once through onError. The
 * task then runs whatever the outcome.
 */
package unnamed;

public final class RunnableContinuation implements po, ErrorCallback {

    public final Runnable task;

    public RunnableContinuation(Runnable task) {
        this.task = task;
    }

    @Override
    public Object k(w82 task) {
        this.task.run();
        return e22.z(null);
    }

    @Override
    public void onError(Exception e) {
        this.task.run();
    }
}
