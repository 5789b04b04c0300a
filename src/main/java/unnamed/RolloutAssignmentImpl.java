/*
 * Value object for a rollout assignment: a variant, a parameter key and value, and a template
 * version. Equality, hashing and toString each cover all four fields.
 */
package unnamed;

public final class RolloutAssignmentImpl extends RolloutAssignment {
    public final RolloutBase rolloutVariant;
    public final String parameterKey;
    public final String parameterValue;
    public final long templateVersion;

    public RolloutAssignmentImpl(RolloutVariant rolloutVariant1, String parameterKey1, String parameterValue1, long templateVersion1) {
        this.rolloutVariant = rolloutVariant1;
        this.parameterKey = parameterKey1;
        this.parameterValue = parameterValue1;
        this.templateVersion = templateVersion1;
    }

    /**
     * Two assignments are equal only when all four fields match, with the version compared as a
     * number.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof RolloutAssignment) {
            // The cast assumes every RolloutAssignment passed in is this implementation.
            RolloutAssignmentImpl other = (RolloutAssignmentImpl) ((RolloutAssignment) obj);
            return this.rolloutVariant.equals(other.rolloutVariant) && this.parameterKey.equals(other.parameterKey) && this.parameterValue.equals(other.parameterValue) && this.templateVersion == other.templateVersion;
        }
        return false;
    }

    public final int hashCode() {
        // Each field's hash is XORed in and then multiplied by 1000003, so field order changes the
        // result.
        int hashCode = (((((this.rolloutVariant.hashCode() ^ 1000003) * 1000003) ^ this.parameterKey.hashCode()) * 1000003) ^ this.parameterValue.hashCode()) * 1000003;
        long version = this.templateVersion;
        // Folds the 64-bit version into 32 bits by XORing its high and low halves; a version of 5
        // adds 5 unchanged, since its high half is 0.
        return hashCode ^ ((int) (version ^ (version >>> 32)));
    }

    public final String toString() {
        // Lists every field, with the variant shown through its own toString.
        return "RolloutAssignment{rolloutVariant=" + this.rolloutVariant + ", parameterKey=" + this.parameterKey + ", parameterValue=" + this.parameterValue + ", templateVersion=" + this.templateVersion + "}";
    }
}
