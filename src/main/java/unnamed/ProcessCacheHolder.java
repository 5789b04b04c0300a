package unnamed;

import android.app.Application;
import android.os.Build;

/**
* Holds the settings and the per-process {@link KeyedEntryCache} shared through the provider.
*/
public final class ProcessCacheHolder extends Defaults {
    public final Settings settings;
    public final KeyedEntryCache processState;

    /**
     * The shared cache is created at most once per provider, and every holder built from that
     * provider reuses the same instance.
     */
    public ProcessCacheHolder(final CacheProvider provider, final Settings settings) {
        this.settings = settings;

        // If the provider hasn't been initialised, then create it.
        if (provider.initialized) {
            processState = CacheProvider.sharedCache;
        } else {
            final int pid = android.os.Process.myPid();

            // Application.getProcessName() is only available from API 28.
            final String processName = (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) ? "Process pid(" + pid + ")" : Application.getProcessName();

            // Checking again under the lock stops two threads that both saw an uninitialised
            // provider from each creating a cache.
            synchronized (provider.lockObject) {
                if (!provider.initialized) {
                    // The cache is stored before the flag is set, so a caller that sees the flag
                    // finds the cache.
                    CacheProvider.sharedCache = new KeyedEntryCache(provider, pid, processName);
                    provider.initialized = true;
                }
            }
            // Read after the lock so threads that lost the race get the instance the winner
            // created.
            processState = CacheProvider.sharedCache;
        }
    }
}
