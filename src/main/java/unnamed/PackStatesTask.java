/*
 * Sends a pack-state request over a binder and sends any failure to a ResultSource. run turns the
 * pack names into bundles and the extras map into a Bundle. It wraps the callback, listener and
 * the service's executor in a ResultCallbackTask. It then writes one parcel and sends it as
 * transaction 12.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PackStatesTask extends RunnableTask {
    public final TaskRunnerSet service;
    public final List packNames;
    public final HashMap extras;
    public final ResultSource callback;
    public final SettingsHolder listener;

    public PackStatesTask(TaskRunnerSet taskRunnerSet, ResultSource parentSource, List list, HashMap hashMap, ResultSource source, SettingsHolder settingsHolder) {
        super(parentSource);
        this.packNames = list;
        this.extras = hashMap;
        this.callback = source;
        this.listener = settingsHolder;
        this.service = taskRunnerSet;
    }

    @Override
    public final void run() {
        ResultSource source = this.callback;
        TaskRunnerSet service = this.service;

        List list = this.packNames;
        // Converted before the try, so the original list is still there for the error log below.
        ArrayList bundles = TaskRunnerSet.toBundles(list);

        try {
            RemoteService binder = service.connection.remote;
            String clock = service.clock;
            Bundle extrasBundle = TaskRunnerSet.toBundle(this.extras);
            ResultCallbackTask callbackTask = new ResultCallbackTask(service, source, service.executor, service.calcGateway, this.listener);
            ServiceProxy proxy = (ServiceProxy) binder;
            // The receiving side reads these fields in this order: clock string, bundle list,
            // extras, callback binder. Reordering or skipping a write breaks the request.
            Parcel data = proxy.obtainData();
            data.writeString(clock);
            data.writeTypedList(bundles);
            int marker = ParcelCodec.marker;
            // The 1 marks the following Bundle as present (non-null), as AIDL-style parcels expect
            // before a written Parcelable.
            data.writeInt(1);
            extrasBundle.writeToParcel(data, 0);
            // The callback object travels as a binder, which lets the remote side send results
            // back through ResultCallbackTask.
            data.writeStrongBinder(callbackTask);

            proxy.transact(data, 12);

        } catch (RemoteException e) {
            // A failed call is logged with the pack names and turned into a RuntimeException on
            // the callback, so the caller still gets a result.
            TaskRunnerSet.logger.error(e, "getPackStates(%s)", list);
            source.setError(new RuntimeException(e));
        }
    }
}
