/*
 * Connection callback working on an AtomicStateHolder whose lock field holds a
 * ConnectionController. A failure is forwarded to that controller. On connection, the callback
 * stores the executor and builds an EventBuilder around it. It then marks the controller connected
 * and hands the callbacks queued so far to the controller's handler.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class MainThreadCallback extends DialogUtils {
    public final AtomicStateHolder holder;

    public MainThreadCallback(AtomicStateHolder holder) {
        super(9);
        this.holder = holder;
    }

    @Override
    public final void onFailure(Throwable error) {
        ((ConnectionController) this.holder.lock).fail(error);
    }

    @Override
    public final void onConnected(ExecutorConfig taskExecutor) {
        AtomicStateHolder holder = this.holder;
        holder.primary = taskExecutor;
        // secondary is built from the executor just stored in primary and from the controller's
        // event source and options. On SDK 34 or later the last argument comes from Api34Helper,
        // and on earlier versions from BaseExecutor.
        holder.secondary = new EventBuilder((ExecutorConfig) holder.primary, ((ConnectionController) holder.lock).eventSource, ((ConnectionController) holder.lock).eventOptions, Build.VERSION.SDK_INT >= 34 ? Api34Helper.create() : BaseExecutor.createDefault());
        ConnectionController controller = (ConnectionController) holder.lock;
        ArrayList pending = new ArrayList<>();
        ((ReadWriteLock) controller.stateLock).writeLock().lock();
        try {
            controller.state = 1;
            pending.addAll(controller.pendingCallbacks);
            controller.pendingCallbacks.clear();
        } finally {
            ((ReadWriteLock) controller.stateLock).writeLock().unlock();
        }
        // Dispatch happens after the lock is released, on the controller's handler, with the local
        // copy of the drained callbacks.
        controller.handler.post(new StateDispatch(pending, controller.state, null));
    }
}
