/*
 * Immutable value object for one session's identifiers, index, event timestamp in microseconds,
 * data-collection status and installation credentials, with field-by-field equality, a matching
 * hash and a readable string form.
 */
package unnamed;

public final class SessionInfo {

    public final String sessionId;
    public final String firstSessionId;
    public final int sessionIndex;
    public final long eventTimestampUs;
    public final LogModel dataCollectionStatus;

    public final String firebaseInstallationId;
    public final String firebaseAuthenticationToken;

    public SessionInfo(String sessionId, String firstSessionId, int sessionIndex, long eventTimestampUs, LogModel dataCollectionStatus, String firebaseInstallationId, String firebaseAuthenticationToken) {
        // getClass() acts as a null check: a null sessionId, firstSessionId or token throws
        // NullPointerException here, while the installation id and data-collection status are not
        // checked.
        sessionId.getClass();
        firstSessionId.getClass();
        firebaseAuthenticationToken.getClass();

        this.sessionId = sessionId;
        this.firstSessionId = firstSessionId;
        this.sessionIndex = sessionIndex;
        this.eventTimestampUs = eventTimestampUs;
        this.dataCollectionStatus = dataCollectionStatus;
        this.firebaseInstallationId = firebaseInstallationId;
        this.firebaseAuthenticationToken = firebaseAuthenticationToken;
    }

    @Override
    public final boolean equals(Object other) {
        // Reference identity short-circuits to true; otherwise all seven fields must match, the
        // three strings via ViewUtils.equalsNullSafe and the status and installation id via their
        // own equals.
        if (this != other) {
            if (other instanceof SessionInfo) {
                SessionInfo that = (SessionInfo) other;
                if (ViewUtils.equalsNullSafe(this.sessionId, that.sessionId) && ViewUtils.equalsNullSafe(this.firstSessionId, that.firstSessionId) && this.sessionIndex == that.sessionIndex && this.eventTimestampUs == that.eventTimestampUs && this.dataCollectionStatus.equals(that.dataCollectionStatus) && this.firebaseInstallationId.equals(that.firebaseInstallationId) && ViewUtils.equalsNullSafe(this.firebaseAuthenticationToken, that.firebaseAuthenticationToken)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier combination over the same seven fields equals compares, so equal objects
        // hash equal; the long timestamp is folded to int by XOR of its high and low 32 bits, e.g.
        // 0x1_00000002 folds to 3.
        int result = this.sessionId.hashCode() * 31;
        result = ((this.firstSessionId.hashCode() + result) * 31 + this.sessionIndex) * 31;
        long timestamp = this.eventTimestampUs;
        result = (this.dataCollectionStatus.hashCode() + (result + (int) (timestamp ^ timestamp >>> 32)) * 31) * 31;
        result = (this.firebaseInstallationId.hashCode() + result) * 31;
        return this.firebaseAuthenticationToken.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The string form includes the authentication token in full.
        return "SessionInfo(sessionId=" + this.sessionId + ", firstSessionId=" + this.firstSessionId + ", sessionIndex=" + this.sessionIndex + ", eventTimestampUs=" + this.eventTimestampUs + ", dataCollectionStatus=" + this.dataCollectionStatus + ", firebaseInstallationId=" + this.firebaseInstallationId + ", firebaseAuthenticationToken=" + this.firebaseAuthenticationToken + ")";
    }
}
