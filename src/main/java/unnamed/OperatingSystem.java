/*
 * Value type describing an OS by platform, version, build version and a jailbroken flag, with
 * toString, equals and hashCode all built over the same four fields.
 */
package unnamed;

public final class OperatingSystem extends OsInfo {
    public final int platform;
    public final String version;
    public final String buildVersion;
    public final boolean jailbroken;

    public OperatingSystem(int platform, String version, String buildVersion, boolean jailbroken) {
        this.platform = platform;
        this.version = version;
        this.buildVersion = buildVersion;
        this.jailbroken = jailbroken;
    }

    @Override
    public final String toString() {
        return "OperatingSystem{"
                + "platform="
                + platform
                + ", version="
                + version
                + ", buildVersion="
                + buildVersion
                + ", jailbroken="
                + jailbroken
                + "}";
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OsInfo) {
            OperatingSystem that = (OperatingSystem) o;
            // version and buildVersion are dereferenced here and in hashCode, so both must be
            // non-null.
            return (this.platform == that.platform)
                    && (this.version.equals(that.version))
                    && (this.buildVersion.equals(that.buildVersion))
                    && (this.jailbroken == that.jailbroken);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Before each field is XORed in, the hash is multiplied by 1000003. Booleans add 1231 or
        // 1237 as Boolean.hashCode does, so objects that are equal under equals hash the same.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= platform;
        h$ *= 1000003;
        h$ ^= version.hashCode();
        h$ *= 1000003;
        h$ ^= buildVersion.hashCode();
        h$ *= 1000003;
        h$ ^= jailbroken ? 1231 : 1237;
        return h$;
    }
}
