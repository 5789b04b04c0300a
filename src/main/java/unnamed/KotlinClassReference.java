/*
 * Wraps a Class as a JavaClassHolder whose equality and hash code follow the wrapped Class, and
 * whose text form adds a note that Kotlin reflection is not available.
 */
package unnamed;

public final class KotlinClassReference implements JavaClassHolder {
    public final Class type;

    public KotlinClassReference(Class type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null and for other holder types, so only another
        // KotlinClassReference with an equal Class matches.
        if ((object instanceof KotlinClassReference) && this.type.equals(((KotlinClassReference) object).type)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type + " (Kotlin reflection is not available)";
    }

    @Override
    public Class getJavaClass() {
        throw null;
    }
}
