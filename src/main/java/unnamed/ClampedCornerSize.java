/*
 * Holds a fixed corner radius and clamps it to the bounds it is given. Equality and hashing use
 * only the radius.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class ClampedCornerSize implements ShapeAppearanceModel2 {
    public final float radius;

    public ClampedCornerSize(float f) {
        this.radius = f;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClampedCornerSize)) {
            return false;
        }
        if (this.radius == ((ClampedCornerSize) obj).radius) {
            return true;
        }
        return false;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // The limit is half the shorter side. For a 100x40 rect the limit is 20, so a radius of 30
        // gives 20, -5 gives 0 and 10 stays 10. A NaN radius passes both checks and is returned as
        // NaN.
        float min = Math.min(rectF.width() / 2.0f, rectF.height() / 2.0f);
        float f = this.radius;
        if (f < 0.0f) {
            return 0.0f;
        }
        if (f > min) {
            return min;
        }
        return f;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.radius)});
    }
}
