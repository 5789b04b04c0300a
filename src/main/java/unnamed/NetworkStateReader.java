/*
 * Builds a ps0 snapshot of the active network from a ConnectivityManager: connected, validated,
 * metered and not-roaming flags, plus the caller's flag passed through. A SecurityException while
 * checking validation clears only that flag, while one anywhere else yields the fallback state.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public abstract class NetworkStateReader {
    public static final String TAG = WorkLogger.tag("NetworkStateTracker");

    public static final ps0 getNetworkState(ConnectivityManager connectivityManager, boolean flag) {
        String tag = TAG;
        try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            boolean isValidated;
            try {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                // Capability 16 is NET_CAPABILITY_VALIDATED; null capabilities count as not
                // validated.
                isValidated = networkCapabilities != null && networkCapabilities.hasCapability(16);
            } catch (SecurityException e) {
                WorkLogger.get().log(tag, "Unable to validate active network", e);
                isValidated = false;
            }
            boolean isMetered = connectivityManager.isActiveNetworkMetered();
            // With no active network the not-roaming flag is false, while the fallback below
            // reports it as true.
            boolean isNotRoaming = activeNetworkInfo != null && !activeNetworkInfo.isRoaming();
            return new ps0(isConnected, isValidated, isMetered, isNotRoaming, flag);
        } catch (SecurityException e) {
            WorkLogger.get().log(tag, "Unable to get active network state", e);
            return new ps0(false, false, false, true, flag);
        }
    }
}
