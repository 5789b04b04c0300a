// Stand-in for Play Core's asset-pack API, which no registry serves.
package com.google.android.play.core.assetpacks;

/** A failed asset-pack request; getErrorCode() is an AssetPackErrorCode value. */
public class AssetPackException extends RuntimeException {
    public static final int PACK_UNAVAILABLE = -2;
    private final int errorCode;

    public AssetPackException(int errorCode) {
        super("Asset Pack Download Error(" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
