/*
 * Immutable key/value attribute with value equality: two instances are equal only when both key
 * and value strings match. hashCode mixes both string hashes, so equal instances always hash
 * alike.
 */
package unnamed;

public final class CustomAttribute extends Attribute {
    public final String key;
    public final String value;

    public CustomAttribute(String str, String str2) {
        this.key = str;
        this.value = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof CustomAttribute) {
            CustomAttribute customAttribute = (CustomAttribute) obj;
            if (!this.key.equals(customAttribute.key) || !this.value.equals(customAttribute.value)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The key hash is XORed with 1000003 and multiplied by it before the value hash is XORed
        // in, so swapping key and value usually changes the result.
        return ((this.key.hashCode() ^ 1000003) * 1000003) ^ this.value.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder("CustomAttribute{key=").append(this.key).append(", value=");
        return AngleUtil2.appendField(append, this.value, "}");
    }
}
