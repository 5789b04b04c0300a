/*
 * Reports a failed session to a remote SessionService through a hand-built Binder transaction.
 * execute writes the request parcel in a fixed order and then sends transaction code 9. The parcel
 * holds a caller string, a bundle carrying the session id, an options bundle from TaskRunnerSet,
 * and a ChunkTransferCallback binder tied to the result signal.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public final class NotifySessionFailedTask extends RunnableTask {
    public final TaskRunnerSet owner;
    public final int sessionId;
    public final CompletionSignal callback;

    /**
     * sourceSignal goes to RunnableTask; resultSignal is kept for the ChunkTransferCallback
     * created in execute.
     */
    public NotifySessionFailedTask(TaskRunnerSet runner, CompletionSignal sourceSignal, int sessionId, CompletionSignal resultSignal) {
        super(sourceSignal);
        this.owner = runner;
        this.callback = resultSignal;
        this.sessionId = sessionId;
    }

    @Override
    public final void execute() {
        TaskRunnerSet runner = this.owner;
        try {
            SessionService service = runner.primaryStore.service;
            // The runner field named clock is what gets written as the request's leading string.
            String packageName = runner.clock;
            int id = this.sessionId;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", id);
            Bundle options = TaskRunnerSet.newOptionsBundle();
            // The callback wraps the runner, the result signal and the value 3, and it is sent to
            // the service as a binder.
            ChunkTransferCallback transferCallback = new ChunkTransferCallback(
                    runner,
                    this.callback,
                    3
            );
            SessionServiceProxy proxy = (SessionServiceProxy) service;
            // Parcel values are read back in the order they were written, so this sequence is the
            // request layout.
            Parcel parcel = proxy.obtainRequest();
            parcel.writeString(packageName);
            int codecState = ParcelCodec.state;
            // 1 marks a non-null parcelable before each bundle
            parcel.writeInt(1);
            bundle.writeToParcel(parcel, 0);
            parcel.writeInt(1);
            options.writeToParcel(parcel, 0);
            parcel.writeStrongBinder(transferCallback);
            proxy.transact(parcel, 9);
        } catch (RemoteException e) {
            TaskRunnerSet.logger.error(e, "notifySessionFailed");
        }
    }
}
