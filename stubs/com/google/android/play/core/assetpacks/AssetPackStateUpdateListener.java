// Stand-in for Play Core's asset-pack API, which no registry serves.
package com.google.android.play.core.assetpacks;

/** Told of every state change of a requested pack. */
public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
