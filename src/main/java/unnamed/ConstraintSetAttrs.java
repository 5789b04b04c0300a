/*
 * Reads the PropertySet styleable from an attribute set into four public fields, keeping each
 * field's current value as the default when its attribute is absent, and recycles the TypedArray
 * afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.R;

public final class ConstraintSetAttrs {
    public float alpha;
    public int flags;
    public int mode;
    public float scale;

    public final void readAttributes(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.PropertySet);
        int n = a.getIndexCount();

        for (int i1 = 0; i1 < n; i1++) {
            int attr = a.getIndex(i1);

            if (attr == 1) {
                this.alpha = a.getFloat(attr, this.alpha);
            } else {
                if (attr == 0) {
                    this.mode = a.getInt(attr, this.mode);
                    // The raw enum value is used as an index into
                    // ConstraintSetData.visibilityFlags, so mode holds the mapped flag, not the
                    // XML value; an index outside that table throws.
                    this.mode = ConstraintSetData.visibilityFlags[this.mode];
                } else {
                    if (attr == 4) {
                        this.flags = a.getInt(attr, this.flags);
                    } else {
                        if (attr == 3) {
                            this.scale = a.getFloat(attr, this.scale);
                        }
                    }
                }
            }
        }

        a.recycle();
    }
}
