/*
 * Immutable value holding five network flags. Two instances are equal exactly when all five flags
 * match, and hashCode and toString are built from the same five fields.
 */
package unnamed;

public final class NetworkState {
    public final boolean connected;
    public final boolean validated;
    public final boolean metered;
    public final boolean notRoaming;
    public final boolean blocked;

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming, boolean blocked) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
        this.blocked = blocked;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkState)) {
            return false;
        }
        NetworkState networkState = (NetworkState) obj;
        if (this.connected == networkState.connected && this.validated == networkState.validated && this.metered == networkState.metered && this.notRoaming == networkState.notRoaming && this.blocked == networkState.blocked) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int connectedBits;
        int validatedBits;
        int meteredBits;
        int notRoamingBits;
        int blockedBits = 1231;
        if (this.connected) {
            connectedBits = 1231;
        } else {
            connectedBits = 1237;
        }
        int afterConnected = connectedBits * 31;
        if (this.validated) {
            validatedBits = 1231;
        } else {
            validatedBits = 1237;
        }
        int afterValidated = (afterConnected + validatedBits) * 31;
        if (this.metered) {
            meteredBits = 1231;
        } else {
            meteredBits = 1237;
        }
        int afterMetered = (afterValidated + meteredBits) * 31;
        if (this.notRoaming) {
            notRoamingBits = 1231;
        } else {
            notRoamingBits = 1237;
        }
        int afterNotRoaming = (afterMetered + notRoamingBits) * 31;
        if (!this.blocked) {
            blockedBits = 1237;
        }
        return afterNotRoaming + blockedBits;
    }

    @Override
    public final String toString() {
        return "NetworkState(isConnected=" + this.connected + ", isValidated=" + this.validated + ", isMetered=" + this.metered + ", isNotRoaming=" + this.notRoaming + ", isBlocked=" + this.blocked + ")";
    }
}
