/*
 * Value object pairing a rollout id with a variant id; equality, hashing and text output all
 * depend on those two strings.
 */
package unnamed;

public final class RolloutVariant extends RolloutBase {
  public final String rolloutId;

  public final String variantId;

  public RolloutVariant(String rolloutId, String variantId) {
    this.rolloutId = rolloutId;
    this.variantId = variantId;
  }

  public final boolean equals(Object o) {
    boolean z = o == this;
    if (true != z) {
      if (o instanceof RolloutBase) {
        RolloutVariant rolloutVariant = (RolloutVariant)(RolloutBase)o;
        String s = rolloutVariant.rolloutId;
        if (this.rolloutId.equals(s) && this.variantId.equals(rolloutVariant.variantId)) {
          return true;
        }
      }
      return false;
    }
    return z;
  }

  public final int hashCode() {
    // Mixes the two string hashes with the multiplier 1000003 (the XOR constant 0xF4243 is the
    // same value), so pairs that equals treats as equal hash equally.
    return (this.rolloutId.hashCode() ^ 0xF4243) * 1000003 ^ this.variantId.hashCode();
  }

  public final String toString() {
    StringBuilder stringBuilder2 = new StringBuilder("RolloutVariant{rolloutId=");
    stringBuilder2.append(this.rolloutId);
    stringBuilder2.append(", variantId=");
    return AngleUtil2.appendAndBuild(stringBuilder2, this.variantId, "}");
  }
}
