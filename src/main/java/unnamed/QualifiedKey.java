/*
 * A lookup key made of a type and a marker class, where of() uses NoOpMarker to mean unqualified.
 * Two keys are equal only when both classes match, and hashCode adds the marker hash to 31 times
 * the type hash. toString prints just the type name when unqualified, so of(String.class) gives
 * java.lang.String. Otherwise it prints "@", the marker name, a space and the type name.
 */
package unnamed;

public final class QualifiedKey {

    public final Class markerClass;

    public final Class type;

    public QualifiedKey(Class markerClass, final Class type) {
        this.markerClass = markerClass;
        this.type = type;
    }

    public static QualifiedKey of(final Class of) {
        return new QualifiedKey(NoOpMarker.class, of);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            QualifiedKey qualifiedKey = (QualifiedKey) obj;
            if (!this.type.equals(qualifiedKey.type) || !this.markerClass.equals(qualifiedKey.markerClass)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.markerClass.hashCode() + (this.type.hashCode() * 31);
    }

    @Override
    public final String toString() {
        Class markerClass = this.markerClass;
        Class type = this.type;
        if (markerClass == NoOpMarker.class) {
            return type.getName();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("@");
        sb.append(markerClass.getName());
        sb.append(" ");
        sb.append(type.getName());
        return sb.toString();
    }
}
