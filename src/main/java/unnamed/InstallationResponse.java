/*
 * Immutable value holding one installation response, with field-by-field equality, hashing and a
 * readable text form. equals and hashCode treat null fields and a zero responseCode the same way,
 * so equal objects hash alike.
 */
package unnamed;

/**
 * Value class for the installation response JSON object.
 */
public final class InstallationResponse {

    public final String uri;
    public final String fid;
    public final String refreshToken;
    public final AuthToken authToken;
    // 1 = OK, 2 = BAD_CONFIG, 0 = unset
    public final int responseCode;

    public InstallationResponse(String uri, String fid, String refreshToken, AuthToken authToken, int responseCode) {
        this.uri = uri;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.responseCode = responseCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof InstallationResponse)) {
            return false;
        }
        InstallationResponse other = (InstallationResponse) o;
        // Null-safe comparison of each field. A zero responseCode matches only another zero, so it
        // behaves like an absent value.
        return (uri == null ? other.uri == null : uri.equals(other.uri))
                && (fid == null ? other.fid == null : fid.equals(other.fid))
                && (refreshToken == null ? other.refreshToken == null : refreshToken.equals(other.refreshToken))
                && (authToken == null ? other.authToken == null : authToken.equals(other.authToken))
                && (responseCode == 0 ? other.responseCode == 0 : EnumCompat.equal(responseCode, other.responseCode));
    }

    @Override
    public int hashCode() {
        // Each step XORs one field's hash into the accumulator and multiplies by the prime
        // 1000003. Null fields add 0, int overflow wraps, and the field order changes the result.
        int h = ((uri == null ? 0 : uri.hashCode()) ^ 1000003) * 1000003;
        h = (h ^ (fid == null ? 0 : fid.hashCode())) * 1000003;
        h = (h ^ (refreshToken == null ? 0 : refreshToken.hashCode())) * 1000003;
        h = (h ^ (authToken == null ? 0 : authToken.hashCode())) * 1000003;
        // A zero code adds nothing, which matches how equals treats zero.
        return h ^ (responseCode != 0 ? EnumCompat.hashCodeOf(responseCode) : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("InstallationResponse{uri=").append(uri).append(", fid=").append(fid)
                .append(", refreshToken=").append(refreshToken).append(", authToken=").append(authToken)
                .append(", responseCode=");
        // Codes other than 1 and 2, zero included, print as "null".
        String code = responseCode != 1 ? responseCode != 2 ? "null" : "BAD_CONFIG" : "OK";
        return builder.append(code).append("}").toString();
    }
}
