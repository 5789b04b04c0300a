/*
 * Value key over a typeface, a family name and a style. It works in hash-based maps because equals
 * and hashCode use the same three fields.
 */
package unnamed;

import android.graphics.Typeface;

import j$.util.Objects;

public final class TypefaceCacheKey {
    public final String familyName;
    public final int style;
    public final Typeface typeface;

    public TypefaceCacheKey(Typeface typeface, String familyName, int style) {
        this.typeface = typeface;
        this.familyName = familyName;
        this.style = style;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TypefaceCacheKey)) {
            return false;
        }
        TypefaceCacheKey other = (TypefaceCacheKey) obj;
        // Objects.equals lets either field be null, so two keys with null typefaces and equal
        // names and styles are equal.
        return this.style == other.style && Objects.equals(this.typeface, other.typeface) && Objects.equals(this.familyName, other.familyName);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.typeface, this.familyName, Integer.valueOf(this.style));
    }
}
