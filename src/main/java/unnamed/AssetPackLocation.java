/*
 * Immutable value describing where an asset pack is stored: a storage-method number and two
 * optional paths. equals, hashCode and toString all use the same three fields, so equal instances
 * hash alike. DEFAULT has method 1 and no paths.
 */
package unnamed;

public final class AssetPackLocation {

    public static final AssetPackLocation DEFAULT = new AssetPackLocation(1, null, null);
    public final String assetsPath;
    public final String path;
    public final int packStorageMethod;

    public AssetPackLocation(int packStorageMethod, String path, String assetsPath) {
        this.packStorageMethod = packStorageMethod;
        this.path = path;
        this.assetsPath = assetsPath;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof AssetPackLocation) {
            AssetPackLocation assetPackLocation = (AssetPackLocation) obj;
            // Paths are compared null-safely: two null paths are equal, but a null and a non-null
            // path are not.
            if (packStorageMethod == assetPackLocation.packStorageMethod && (path == null ? assetPackLocation.path == null : path.equals(assetPackLocation.path)) && (assetsPath == null ? assetPackLocation.assetsPath == null : assetsPath.equals(assetPackLocation.assetsPath))) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int assetsPathHash = 0;
        int method = packStorageMethod;
        int pathHash = path == null ? 0 : path.hashCode();
        if (assetsPath != null) {
            assetsPathHash = assetsPath.hashCode();
        }

        // Each step XORs in one field and multiplies by 1000003, so field order matters; a null
        // path contributes 0.
        return ((method ^ 1000003) * 1000003 ^ pathHash) * 1000003 ^ assetsPathHash;
    }



    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("AssetPackLocation{packStorageMethod=")
                .append(packStorageMethod)
                .append(", path=")
                .append(path);

        builder.append(", assetsPath=");

        builder.append(assetsPath);
        builder.append("}");
        return builder.toString();
    }
}
