/*
 * Holds session settings: an enabled flag, a sampling rate, a session timeout, a cache duration
 * and a cache update time, with value equality, hashing and a text form. Every field has a boxed
 * type, so any of them can be null. The second constructor serves deserialization and checks a
 * bitmask of fields read before it assigns anything.
 */
package unnamed;

public final class SessionConfigs {
    public static final SessionConfigsCompanion Companion = new SessionConfigsCompanion();
    /**
     * All five fields are final and may be null; equals, hashCode and toString treat null as an
     * ordinary value.
     */
    public final Boolean sessionsEnabled;
    public final Double sessionSamplingRate;
    public final Integer sessionTimeoutSeconds;
    public final Integer cacheDurationSeconds;
    public final Long cacheUpdatedTimeSeconds;

    public SessionConfigs(
            Boolean sessionsEnabled,
            Double sessionSamplingRate,
            Integer sessionTimeoutSeconds,
            Integer cacheDurationSeconds,
            Long cacheUpdatedTimeSeconds) {
        this.sessionsEnabled = sessionsEnabled;
        this.sessionSamplingRate = sessionSamplingRate;
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
        this.cacheDurationSeconds = cacheDurationSeconds;
        this.cacheUpdatedTimeSeconds = cacheUpdatedTimeSeconds;
    }

    // Used when deserializing: all five fields must have been read.
    public SessionConfigs(
            int seenFields,
            Boolean sessionsEnabled,
            Double sessionSamplingRate,
            Integer sessionTimeoutSeconds,
            Integer cacheDurationSeconds,
            Long cacheUpdatedTimeSeconds) {
        // Each of the low five bits marks one field as read, and all five set make 31 (0x1f).
        // Higher bits are ignored. Example: seenFields 23 (binary 10111) has one bit clear, so 23
        // & 31 = 23 differs from 31 and the missing-field error is raised.
        if (31 != (seenFields & 0x1f)) {
            SerializationHelper.throwMissingFieldException(seenFields, 31, SessionConfigsSerializer.INSTANCE.getDescriptor());
            // Ends the branch in case the helper returns; throwing null raises a
            // NullPointerException.
            throw null;
        }
        this.sessionsEnabled = sessionsEnabled;
        this.sessionSamplingRate = sessionSamplingRate;
        this.sessionTimeoutSeconds = sessionTimeoutSeconds;
        this.cacheDurationSeconds = cacheDurationSeconds;
        this.cacheUpdatedTimeSeconds = cacheUpdatedTimeSeconds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SessionConfigs)) return false;
        SessionConfigs other = (SessionConfigs) obj;
        // Fields are compared in declaration order, and the method returns false at the first
        // mismatch.
        if (!ObjectHelper.areEqual(sessionsEnabled, other.sessionsEnabled)) return false;
        if (!ObjectHelper.areEqual(sessionSamplingRate, other.sessionSamplingRate)) return false;
        if (!ObjectHelper.areEqual(sessionTimeoutSeconds, other.sessionTimeoutSeconds)) return false;
        if (!ObjectHelper.areEqual(cacheDurationSeconds, other.cacheDurationSeconds)) return false;
        return ObjectHelper.areEqual(cacheUpdatedTimeSeconds, other.cacheUpdatedTimeSeconds);
    }

    /**
     * Null fields count as 0. Each step multiplies the running result by 31 and adds the next
     * field's hash, so a config with all fields null hashes to 0.
     */
    @Override
    public final int hashCode() {
        int result = sessionsEnabled == null ? 0 : sessionsEnabled.hashCode();
        result = 31 * result + (sessionSamplingRate == null ? 0 : sessionSamplingRate.hashCode());
        result = 31 * result + (sessionTimeoutSeconds == null ? 0 : sessionTimeoutSeconds.hashCode());
        result = 31 * result + (cacheDurationSeconds == null ? 0 : cacheDurationSeconds.hashCode());
        result = 31 * result + (cacheUpdatedTimeSeconds == null ? 0 : cacheUpdatedTimeSeconds.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "SessionConfigs(sessionsEnabled=" + sessionsEnabled + ", sessionSamplingRate=" + sessionSamplingRate
                + ", sessionTimeoutSeconds=" + sessionTimeoutSeconds + ", cacheDurationSeconds=" + cacheDurationSeconds
                + ", cacheUpdatedTimeSeconds=" + cacheUpdatedTimeSeconds + ")";
    }
}
