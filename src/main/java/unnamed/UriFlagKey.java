/*
 * Immutable key pairing a Uri with a boolean. Two keys are equal when both are exactly UriFlagKey
 * with equal uris and the same flag, and hashCode follows the same fields. uri must be non-null,
 * because both methods call it.
 */
package unnamed;

import android.net.Uri;

public final class UriFlagKey {
    public final Uri uri;
    public final boolean enabled;

    public UriFlagKey(Uri uri, boolean enabled) {
        this.uri = uri;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            Class otherClass = null;
            if (other != null) {
                otherClass = other.getClass();
            }

            // A null argument leaves otherClass null, and the comparison then fails, so equals
            // returns false.
            if (UriFlagKey.class.equals(otherClass)) {
                UriFlagKey key = (UriFlagKey) other;
                if (this.uri.equals(key.uri)) {
                    if (this.enabled == key.enabled) {
                        return true;
                    }
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int uriHash = this.uri.hashCode() * 31;
        int flagHash;
        // 1231 and 1237 are the values Boolean.hashCode uses. For a uri hash h, true gives 31h +
        // 1231 and false gives 31h + 1237, so the flag separates keys that share a uri.
        if (this.enabled) {
            flagHash = 1231;
        } else {
            flagHash = 1237;
        }

        return uriHash + flagHash;
    }
}
