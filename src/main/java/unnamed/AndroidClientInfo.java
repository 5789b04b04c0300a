/*
 * Wraps an AndroidInfo value as a ClientInfo whose client type is fixed to ANDROID_FIREBASE, and
 * builds equality, the hash and the text form from that type and the wrapped value.
 */
package unnamed;

public final class AndroidClientInfo extends ClientInfo {

    public final AndroidInfo androidClientInfo;

    public AndroidClientInfo(AndroidInfo androidClientInfo) {
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Both sides use the same constant client type, so equality comes down to comparing the
        // wrapped androidClientInfo values.
        if (o instanceof ClientInfo) {
            ClientInfo that = (ClientInfo) o;
            return ClientType.ANDROID_FIREBASE.equals(ClientType.ANDROID_FIREBASE)
                    && this.androidClientInfo.equals(((AndroidClientInfo) that).androidClientInfo);
        }
        return false;
    }

    /**
     * Starts at 1, then multiplies by 1000003 and XORs in the client type's hash, then the wrapped
     * value's hash.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= ClientType.ANDROID_FIREBASE.hashCode();
        h *= 1000003;
        h ^= androidClientInfo.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "ClientInfo{"
                + "clientType=" + ClientType.ANDROID_FIREBASE + ", "
                + "androidClientInfo=" + androidClientInfo
                + "}";
    }

}
