// Stand-in for Play Core's asset-pack API, which no registry serves.
package com.google.android.play.core.assetpacks.model;

/** How a pack's files are kept: as files in app storage or inside the APK's assets. */
public final class AssetPackStorageMethod {
    public static final int STORAGE_FILES = 0;
    public static final int APK_ASSETS = 1;

    private AssetPackStorageMethod() {
    }
}
