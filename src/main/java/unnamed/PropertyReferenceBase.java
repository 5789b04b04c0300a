/*
 * A base for property references that defines equality, hashing and text on top of
 * CallableReferenceBase. getReflected computes the reflected object once and caches it, and equals
 * and toString both rely on it.
 */
package unnamed;

public abstract class PropertyReferenceBase extends CallableReferenceBase implements PropertyReflection {
  public final boolean isTopLevel;
  
  public PropertyReferenceBase(Object receiver, Class ownerClass, String name, String signature, int flags) {
    // Only bit 0 of flags is used; it becomes the boolean passed to the superclass.
    super(receiver, ownerClass, name, signature, ((flags & 0x1) == 1));
    this.isTopLevel = false;
  }
  
  @Override
  public final boolean equals(Object other) {
    if (other != this) {
      if (other instanceof PropertyReferenceBase) {
        CallableReferenceBase reference = (PropertyReferenceBase) other;
        // Two references are equal when owner, name and signature match and the receivers are
        // equal by areEqual.
        if (getOwner().equals(reference.getOwner()) && name.equals(reference.name)
            && signature.equals(reference.signature) && ViewUtils.areEqual(receiver, reference.receiver)) {
          return true;
        }
      } else if (other instanceof PropertyReflection) {
        // Other PropertyReflection types are compared against this reference's reflected object.
        return other.equals(getReflected());
      }
      return false;
    } 
    return true;
  }
  
  public final CallableReflection getReflected() {
    if (isTopLevel)
      return (CallableReflection) this; 
    CallableReflection reflected = this.reflected;
    // The first call computes and caches the reflected object; later calls reuse it.
    if (reflected == null) {
      reflected = computeReflected();
      this.reflected = reflected;
    } 
    return reflected;
  }
  
  @Override
  public final int hashCode() {
    // The receiver is left out of the hash. References that differ only in receiver collide, but
    // equal references still hash alike.
    int i = getOwner().hashCode();
    i = ((i * 31) + name.hashCode()) * 31;
    return i + signature.hashCode();
  }
  
  @Override
  public final String toString() {
    CallableReflection reflected = getReflected();
    // Delegates to the reflected object's text when it is a different object.
    if (reflected != this)
      return reflected.toString(); 
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("property ");
    stringBuilder.append(name);
    stringBuilder.append(" (Kotlin reflection is not available)");
    return stringBuilder.toString();
  }
}
