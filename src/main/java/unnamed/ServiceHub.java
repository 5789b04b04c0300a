/*
 * Implements several framework callbacks in one object: merging list maps, creating ViewModels
 * through BaseExecutor.newInstance, reading elapsed realtime, logging asset pack sync failures and
 * checking asset pack availability. ViewModel creation funnels from the request variant to the
 * extras variant and then to the plain class variant, so extras never reach the created model.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

public class ServiceHub implements Clock, CreationExtras, Provider, Lifecycle, ErrorReporter2
{
    /**
     * Merges the entries of the second map into the first and returns the resulting map.
     * The first map is replaced by a copy when its flag is not set.
     */
    public static final ListMap mergeInto(Object target, Object source)
    {
        ListMap merged = (ListMap)target;
        ListMap other = (ListMap)source;
        // An empty source returns the target itself, without copying it or calling
        // prepareForWrite.
        if(!other.isEmpty())
        {
            // An unflagged empty target becomes a fresh empty map, while an unflagged non-empty
            // one is copied and flagged. A later merge into that returned map then writes in place
            // instead of copying again.
            if(!merged.shared)
                if(merged.isEmpty())
                    merged = new ListMap();
                else
                {
                    merged = new ListMap(merged);
                    merged.shared = true;
                }
            merged.prepareForWrite();
            if(!other.isEmpty())
                merged.putAll(other);
        }
        return merged;
    }

    @Override
    public ViewModel createInstance(Class modelClass)
    {
        return BaseExecutor.newInstance(modelClass);
    }

    public static ServiceHub instance;

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public ViewModel createWithExtras(final Class modelClass, final CreationExtras3 extras) {
        return createInstance(modelClass);
    }

    @Override
    public ViewModel createFromRequest(final ViewModelKey request, final CreationExtras3 extras) {
        Class modelClass = request.modelClass;
        modelClass.getClass();
        // The extras are accepted but dropped by createWithExtras.
        final ViewModel vm = createWithExtras(modelClass, extras);
        return vm;
    }

    /**
     * Returns the given value unchanged.
     */
    @Override
    public int passthroughInt(final int state, final String msg) {
        return state;
    }

    @Override
    public void onSyncError(final Exception exception) {
        AssetPackLog.logger.error(String.format("Could not sync active asset packs. %s", exception));
    }

    public AssetPackStatus checkAssetPack(final Context context, final String assetPackName, final AssetPackLoader assetPackLoader) {
        AssetPackStatus assetPackState = new AssetPackStatus();
        assetPackState.fallback = 0;
        assetPackState.installed = 0;
        assetPackState.state = 0;
        assetPackState.installed = assetPackLoader.checkInstalled(context, assetPackName, true);

        // The remote check runs only when checkInstalled returns 0. For example, installed 0 and
        // checkRemote returning 2 give fallback 2 and state -1, while a non-zero installed value
        // gives state 1.
        if (assetPackState.installed != 0)
            assetPackState.state = 1;
        else {
            assetPackState.fallback = assetPackLoader.checkRemote(context, assetPackName);
            if (assetPackState.fallback != 0)
                assetPackState.state = -1;
        }

        return assetPackState;
    }
}
