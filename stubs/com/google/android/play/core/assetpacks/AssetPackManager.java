// Stand-in for Play Core's asset-pack API (com.google.android.play:asset-delivery), which no registry serves: the public members the app uses.
package com.google.android.play.core.assetpacks;

import com.google.android.gms.tasks.Task;

import java.util.List;

/** Downloads and locates asset packs (see AssetPackManagerFactory). */
public interface AssetPackManager {
    Task<AssetPackStates> fetch(List<String> packNames);

    Task<AssetPackStates> getPackStates(List<String> packNames);

    AssetPackLocation getPackLocation(String packName);

    void registerListener(AssetPackStateUpdateListener listener);

    void unregisterListener(AssetPackStateUpdateListener listener);
}
