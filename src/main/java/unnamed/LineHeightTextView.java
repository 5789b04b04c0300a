/*
 * Applies a style's line height whenever a text appearance is set. setTextAppearance lets the
 * superclass apply the appearance first. Then, unless the theme turns the feature off, it reads
 * the platform and library lineHeight attributes through getFirstDimensionPixelSize and sets the
 * first size found.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.android.material.R;

public final class LineHeightTextView extends BaseTextView
{
    public LineHeightTextView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
    }

    @Override
    public final void setTextAppearance(final Context context, final int n) {
        super.setTextAppearance(context, n);
        if (AppUtils.resolveBoolean(context.getTheme(), R.attr.textAppearanceLineHeightEnabled, true)) {
            final TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(n, R.styleable.MaterialTextAppearance);
            final int resolveDimensionPixelSize = getFirstDimensionPixelSize(this.getContext(), obtainStyledAttributes, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
            obtainStyledAttributes.recycle();
            // A negative result means neither attribute gave a size, so whatever line height the
            // superclass left stays in place.
            if (resolveDimensionPixelSize >= 0) {
                this.setLineHeight(resolveDimensionPixelSize);
            }
        }
    }

    /**
     * Tries the indices in order and stops at the first non-negative size, resolving theme
     * references against the given context's theme first. Example: android:lineHeight absent gives
     * -1, then lineHeight pointing at a theme attribute worth 20px returns 20. An empty index list
     * returns -1.
     */
    public static int getFirstDimensionPixelSize(final Context context, final TypedArray typedArray, final int... array) {
        int n = -1;
        for (int i = 0; i < array.length && n < 0; ++i) {
            final int n2 = array[i];
            final TypedValue typedValue = new TypedValue();
            if (typedArray.getValue(n2, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                final TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[] { typedValue.data });
                n = obtainStyledAttributes.getDimensionPixelSize(0, -1);
                obtainStyledAttributes.recycle();
            }
            else {
                n = typedArray.getDimensionPixelSize(n2, -1);
            }
        }
        return n;
    }
}
