// Stand-in for Play Core's asset-pack API, which no registry serves.
package com.google.android.play.core.assetpacks;

/** Where a pack on the device keeps its files: path() is the pack folder, assetsPath() its assets. */
public abstract class AssetPackLocation {
    public abstract int packStorageMethod();

    public abstract String path();

    public abstract String assetsPath();

    public static AssetPackLocation createFileLocation(String path, String assetsPath) {
        return new AssetPackLocation() {
            public int packStorageMethod() { return com.google.android.play.core.assetpacks.model.AssetPackStorageMethod.STORAGE_FILES; }
            public String path() { return path; }
            public String assetsPath() { return assetsPath; }
        };
    }
}
