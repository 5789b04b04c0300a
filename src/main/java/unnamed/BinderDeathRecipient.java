/*
 * Reacts to the death of a remote binder. When the holder's binder reference is already cleared,
 * it fails every queued PendingRequest result with a RemoteException naming the holder. It then
 * empties the callback list and resets the holder's state under its lock.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final ServiceConnectionHolder target;

    public BinderDeathRecipient(ServiceConnectionHolder target) {
        this.target = target;
    }

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        ServiceConnectionHolder targetBinder = this.target;
        Logger2 logger = this.target.logger;
        logger.log("reportBinderDeath");
        // Cleanup runs only when binderRef no longer holds a binder; otherwise control falls
        // through to ErrorReporter.failUnexpected.
        if (targetBinder.binderRef.get() == null) {
            Logger2 logger2 = targetBinder.logger;
            Object[] objArr = {targetBinder.name};
            logger2.log("%s : Binder has died.", objArr);
            ArrayList callbacks = targetBinder.callbacks;
            int size = callbacks.size();
            for (int i = 0; i < size; i++) {
                PendingRequest pendingRequest = (PendingRequest) callbacks.get(i);
                StringBuilder sb = new StringBuilder();
                sb.append(targetBinder.name);
                sb.append(" : Binder has died.");
                RemoteException error = new RemoteException(sb.toString());
                PendingResult result = pendingRequest.result;
                // Requests without a result object are skipped here but are still removed by the
                // clear below.
                if (result != null) {
                    result.setError(error);
                }
            }
            targetBinder.callbacks.clear();
            synchronized (targetBinder.lock) {
                targetBinder.resetState();
            }
            return;
        }
        ErrorReporter.failUnexpected();
    }
}
