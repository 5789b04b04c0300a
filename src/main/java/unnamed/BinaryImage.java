/*
 * Value object for a binary image, identified by base address, size, name and an optional uuid. It
 * has field-by-field equality, a hash built from the same four fields and a readable string form.
 */
package unnamed;

public final class BinaryImage extends qq {
    public final long baseAddress;
    public final long size;
    public final String name;
    public final String uuid;

    public BinaryImage(long baseAddress, long size, String name, String uuid) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof qq) {
            BinaryImage image = (BinaryImage)other;
            // The name is dereferenced here and in hashCode, so it must be non-null; only the uuid
            // may be null.
            if (this.baseAddress == image.baseAddress && this.size == image.size && this.name.equals(image.name)) {
                String otherUuid = image.uuid;
                String ownUuid = this.uuid;
                // Null-aware uuid match: two null uuids count as equal, while a null uuid against
                // a non-null one does not.
                if (ownUuid == null) {
                    if (otherUuid == null) {
                        return true;
                    }
                } else if (ownUuid.equals(otherUuid)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        long baseAddress = this.baseAddress;
        // Folds the 64-bit address into 32 bits by xoring its high and low halves, as
        // Long.hashCode does.
        int addressHash = (int)(baseAddress ^ baseAddress >>> 32);
        long size = this.size;

        // Each field is mixed in by xor and then multiplied by 1000003, starting from 1000003 as
        // the seed. For example, an address of 0 gives 1000003 * 1000003 truncated to int.
        int result = (addressHash ^ 1000003) * 1000003;
        int sizeHash = (int)(size ^ size >>> 32);
        int nameHash = this.name.hashCode();
        String uuid = this.uuid;
        int uuidHash;
        if (uuid == null) {
            uuidHash = 0;
        } else {
            uuidHash = uuid.hashCode();
        }

        return ((result ^ sizeHash) * 1000003 ^ nameHash) * 1000003 ^ uuidHash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BinaryImage{baseAddress=");
        builder.append(this.baseAddress);
        builder.append(", size=");
        builder.append(this.size);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", uuid=");
        builder.append(this.uuid);
        builder.append("}");
        return builder.toString();
    }
}
