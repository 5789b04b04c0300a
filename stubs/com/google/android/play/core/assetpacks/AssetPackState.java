// Stand-in for Play Core's asset-pack API, which no registry serves.
package com.google.android.play.core.assetpacks;

/** The download state of one pack; status() is an AssetPackStatus code. */
public abstract class AssetPackState {
    public abstract String name();

    public abstract int status();

    public abstract int errorCode();

    public abstract long bytesDownloaded();

    public abstract long totalBytesToDownload();

    public abstract int transferProgressPercentage();

    public static AssetPackState create(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, int transferProgressPercentage) {
        return new AssetPackState() {
            public String name() { return name; }
            public int status() { return status; }
            public int errorCode() { return errorCode; }
            public long bytesDownloaded() { return bytesDownloaded; }
            public long totalBytesToDownload() { return totalBytesToDownload; }
            public int transferProgressPercentage() { return transferProgressPercentage; }
        };
    }
}
