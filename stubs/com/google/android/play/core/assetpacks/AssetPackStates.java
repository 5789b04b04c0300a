// Stand-in for Play Core's asset-pack API, which no registry serves.
package com.google.android.play.core.assetpacks;

import java.util.Map;

/** The states of the packs of one request, by pack name. */
public abstract class AssetPackStates {
    public abstract long totalBytes();

    public abstract Map<String, AssetPackState> packStates();

    public static AssetPackStates create(long totalBytes, Map<String, AssetPackState> packStates) {
        return new AssetPackStates() {
            public long totalBytes() { return totalBytes; }
            public Map<String, AssetPackState> packStates() { return packStates; }
        };
    }
}
