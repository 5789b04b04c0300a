/*
 * Immutable value that holds one report's identifiers and version strings, plus an optional
 * session, native payload and exit info, and compares by value. toBuilder copies every field into
 * a fresh ReportBuilder so a changed copy can be made. equals, hashCode and toString each walk the
 * same twelve fields in declaration order. Nullable fields are compared and hashed null-aware,
 * while sdkVersion, gmpAppId, installationUuid, buildVersion and displayVersion are dereferenced
 * directly, so those five must be non-null.
 */
package unnamed;

public final class CrashReport extends Report {
    public final String sdkVersion;
    public final String gmpAppId;
    public final int platform;
    public final String installationUuid;
    public final String firebaseInstallationId;
    public final String firebaseAuthenticationToken;
    public final String appQualitySessionId;
    public final String buildVersion;
    public final String displayVersion;
    public final Session session;
    public final NdkPayload ndkPayload;
    public final AppExitInfo appExitInfo;

    /**
     * Stores every argument as given, with no checks; the five fields that equals and hashCode
     * dereference need non-null values here.
     */
    public CrashReport(String sdkVersion, String gmpAppId, int platform, String installationUuid, String firebaseInstallationId, String firebaseAuthenticationToken, String appQualitySessionId, String buildVersion, String displayVersion, Session session, NdkPayload ndkPayload, AppExitInfo appExitInfo) {
        this.sdkVersion = sdkVersion;
        this.gmpAppId = gmpAppId;
        this.platform = platform;
        this.installationUuid = installationUuid;
        this.firebaseInstallationId = firebaseInstallationId;
        this.firebaseAuthenticationToken = firebaseAuthenticationToken;
        this.appQualitySessionId = appQualitySessionId;
        this.buildVersion = buildVersion;
        this.displayVersion = displayVersion;
        this.session = session;
        this.ndkPayload = ndkPayload;
        this.appExitInfo = appExitInfo;
    }

    /**
     * Returns a new builder pre-filled with all twelve of this report's values, so a caller can
     * alter some of them while keeping the rest.
     */
    public final ReportBuilder toBuilder() {
        ReportBuilder builder = new ReportBuilder();
        builder.sdkVersion = this.sdkVersion;
        builder.gmpAppId = this.gmpAppId;
        builder.platform = this.platform;
        builder.installationUuid = this.installationUuid;
        builder.firebaseInstallationId = this.firebaseInstallationId;
        builder.firebaseAuthenticationToken = this.firebaseAuthenticationToken;
        builder.appQualitySessionId = this.appQualitySessionId;
        builder.buildVersion = this.buildVersion;
        builder.displayVersion = this.displayVersion;
        builder.session = this.session;
        builder.ndkPayload = this.ndkPayload;
        builder.appExitInfo = this.appExitInfo;
        builder.setFlags = 1;
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Report) {
            CrashReport other = (CrashReport) ((Report) obj);
            // Fields are compared in declaration order and the chain stops at the first mismatch;
            // a nullable field counts as equal when both sides are null, and the int platform is
            // compared with ==.
            return this.sdkVersion.equals(other.sdkVersion) && this.gmpAppId.equals(other.gmpAppId) && this.platform == other.platform && this.installationUuid.equals(other.installationUuid) && (this.firebaseInstallationId != null ? this.firebaseInstallationId.equals(other.firebaseInstallationId) : other.firebaseInstallationId == null) && (this.firebaseAuthenticationToken != null ? this.firebaseAuthenticationToken.equals(other.firebaseAuthenticationToken) : other.firebaseAuthenticationToken == null) && (this.appQualitySessionId != null ? this.appQualitySessionId.equals(other.appQualitySessionId) : other.appQualitySessionId == null) && this.buildVersion.equals(other.buildVersion) && this.displayVersion.equals(other.displayVersion) && (this.session != null ? this.session.equals(other.session) : other.session == null) && (this.ndkPayload != null ? this.ndkPayload.equals(other.ndkPayload) : other.ndkPayload == null) && (this.appExitInfo != null ? this.appExitInfo.equals(other.appExitInfo) : other.appExitInfo == null);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order, starting from sdkVersion's hash XOR 1000003: each
        // step multiplies the running value by 1000003 and XORs in the next field's hash, with
        // null fields contributing 0. With two fields hashing to a and b, the result would be ((a
        // ^ K) * K) ^ b, where K is 1000003.
        int hash1 = (((((((this.sdkVersion.hashCode() ^ 1000003) * 1000003) ^ this.gmpAppId.hashCode()) * 1000003) ^ this.platform) * 1000003) ^ this.installationUuid.hashCode()) * 1000003;
        String installationId = this.firebaseInstallationId;
        // Stays 0 when appExitInfo is null, and that 0 is what the final XOR uses.
        int exitInfoHash = 0;
        int hash2 = (hash1 ^ (installationId == null ? 0 : installationId.hashCode())) * 1000003;
        String authToken = this.firebaseAuthenticationToken;
        int hash3 = (hash2 ^ (authToken == null ? 0 : authToken.hashCode())) * 1000003;
        String sessionId = this.appQualitySessionId;
        int hash4 = (((((hash3 ^ (sessionId == null ? 0 : sessionId.hashCode())) * 1000003) ^ this.buildVersion.hashCode()) * 1000003) ^ this.displayVersion.hashCode()) * 1000003;
        Session sessionValue = this.session;
        int hash5 = (hash4 ^ (sessionValue == null ? 0 : sessionValue.hashCode())) * 1000003;
        NdkPayload payload = this.ndkPayload;
        int hash6 = (hash5 ^ (payload == null ? 0 : payload.hashCode())) * 1000003;
        AppExitInfo exitInfo = this.appExitInfo;
        if (exitInfo != null) {
            exitInfoHash = exitInfo.hashCode();
        }
        // The last field is XORed in with no trailing multiply; because the fields are the same
        // ones equals compares, equal reports give equal hashes.
        return hash6 ^ exitInfoHash;
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order, and string concatenation prints null for absent
        // ones; the prefix text does not match the class name.
        return "CrashlyticsReport{sdkVersion=" + this.sdkVersion + ", gmpAppId=" + this.gmpAppId + ", platform=" + this.platform + ", installationUuid=" + this.installationUuid + ", firebaseInstallationId=" + this.firebaseInstallationId + ", firebaseAuthenticationToken=" + this.firebaseAuthenticationToken + ", appQualitySessionId=" + this.appQualitySessionId + ", buildVersion=" + this.buildVersion + ", displayVersion=" + this.displayVersion + ", session=" + this.session + ", ndkPayload=" + this.ndkPayload + ", appExitInfo=" + this.appExitInfo + "}";
    }
}
