/*
 * Tracks network connectivity on top of a broadcast-driven tracker. readState asks
 * NetworkStateReader for the current state from the ConnectivityManager. The tracker registers for
 * the connectivity-change action, and each such broadcast re-reads the state and pushes it through
 * setState.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public final class NetworkStateTracker extends BroadcastStateTracker {
    public final ConnectivityManager connectivityManager;

    public NetworkStateTracker(Context context, ExecutorConfig taskExecutor) {
        super(context, taskExecutor);
        // appContext belongs to the superclass, so it is already set by the super call when this
        // lookup runs.
        Object systemService = appContext.getSystemService("connectivity");
        this.connectivityManager = (ConnectivityManager) systemService;
    }

    @Override
    public final Object readState() {
        return NetworkStateReader.getNetworkState(this.connectivityManager, false);
    }

    @Override
    public final IntentFilter intentFilter() {
        return new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    }

    @Override
    public final void onBroadcast(Intent intent) {
        // Only the connectivity-change action is handled; any other intent that reaches this
        // receiver is ignored.
        if (ViewUtils.areEqual(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
            WorkLogger.get().debug(NetworkStateReader.TAG, "Network broadcast received");
            // This uses the same read as readState, with false passed in both places.
            setState(NetworkStateReader.getNetworkState(this.connectivityManager, false));
        }
    }
}
