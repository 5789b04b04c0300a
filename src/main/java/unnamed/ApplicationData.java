/*
 * Holds application details as an immutable value with field-by-field equality, a matching hash
 * and a readable string. identifier and version must not be null, because equals and hashCode call
 * methods on them directly. The other four strings may be null and are compared in a null-safe
 * way. toString always prints organization as null, and hashCode accounts for that slot with an
 * extra multiply.
 */
package unnamed;

public final class ApplicationData extends ApplicationBase
{
    /**
     * Required to be non-null; equals and hashCode call identifier.equals and identifier.hashCode
     * without a check.
     */
    public final String identifier;
    public final String version;
    public final String displayVersion;
    public final String installationUuid;
    public final String developmentPlatform;
    public final String developmentPlatformVersion;
    
    public ApplicationData(final String identifier, final String version, final String displayVersion, final String installationUuid, final String developmentPlatform, final String developmentPlatformVersion) {
        this.identifier = identifier;
        this.version = version;
        this.displayVersion = displayVersion;
        this.installationUuid = installationUuid;
        this.developmentPlatform = developmentPlatform;
        this.developmentPlatformVersion = developmentPlatformVersion;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // The class is final, so only another ApplicationData can match; any other object returns
        // false.
        if (o instanceof ApplicationData) {
            final ApplicationData applicationData = (ApplicationData)o;
            // Fields are checked in declaration order, and the first one that differs ends the
            // check with false.
            if (this.identifier.equals(applicationData.identifier) && this.version.equals(applicationData.version)) {
                final String displayVersion = this.displayVersion;
                final String displayVersion2 = applicationData.displayVersion;
                // Two nulls count as equal, while null against a non-null value does not.
                if (displayVersion == null ? displayVersion2 == null : displayVersion.equals(displayVersion2)) {
                    final String installationUuid = this.installationUuid;
                    final String installationUuid2 = applicationData.installationUuid;
                    if (installationUuid == null ? installationUuid2 == null : installationUuid.equals(installationUuid2)) {
                        final String developmentPlatform = this.developmentPlatform;
                        final String developmentPlatform2 = applicationData.developmentPlatform;
                        if (developmentPlatform == null ? developmentPlatform2 == null : developmentPlatform.equals(developmentPlatform2)) {
                            final String developmentPlatformVersion = this.developmentPlatformVersion;
                            final String developmentPlatformVersion2 = applicationData.developmentPlatformVersion;
                            if (developmentPlatformVersion == null ? developmentPlatformVersion2 == null : developmentPlatformVersion.equals(developmentPlatformVersion2)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // 0xF4243 is 1000003. Each field's hash is XORed into the running value, which is then
        // multiplied by 1000003 with int overflow wrapping. Null fields add 0, so two equal
        // objects always give the same hash.
        int hashCode = ((this.identifier.hashCode() ^ 0xF4243) * 1000003 ^ this.version.hashCode()) * 1000003;
        final String displayVersion = this.displayVersion;
        int hashCode3;
        // A null displayVersion adds 0 to the hash, matching how equals treats two nulls as equal.
        if (displayVersion == null) {
            hashCode3 = 0;
        }
        else {
            hashCode3 = displayVersion.hashCode();
        }
        // -721379959 is 1000003 squared, which also covers the always-null organization
        hashCode = (hashCode ^ hashCode3) * -721379959;
        final String installationUuid = this.installationUuid;
        int hashCode4;
        if (installationUuid == null) {
            hashCode4 = 0;
        }
        else {
            hashCode4 = installationUuid.hashCode();
        }
        hashCode = (hashCode ^ hashCode4) * 1000003;
        final String developmentPlatform = this.developmentPlatform;
        int hashCode5;
        if (developmentPlatform == null) {
            hashCode5 = 0;
        }
        else {
            hashCode5 = developmentPlatform.hashCode();
        }
        hashCode = (hashCode ^ hashCode5) * 1000003;
        final String developmentPlatformVersion = this.developmentPlatformVersion;
        int hashCode6;
        if (developmentPlatformVersion == null) {
            hashCode6 = 0;
        }
        else {
            hashCode6 = developmentPlatformVersion.hashCode();
        }
        // The last field is XORed in without a final multiply.
        return hashCode ^ hashCode6;
    }
    
    @Override
    public final String toString() {
        // Fields are printed in the same order as equals checks them, with the fixed
        // organization=null text placed after displayVersion.
        final StringBuilder append = new StringBuilder("Application{identifier=").append(this.identifier).append(", version=").append(this.version).append(", displayVersion=").append(this.displayVersion).append(", organization=null, installationUuid=").append(this.installationUuid).append(", developmentPlatform=").append(this.developmentPlatform).append(", developmentPlatformVersion=");
        // The last field and the closing brace are handed to AngleUtil2.appendAndFinish, which
        // produces the returned string.
        return AngleUtil2.appendAndFinish(append, this.developmentPlatformVersion, "}");
    }
}
