/*
 * Layout params with extra gravity and position fields. Only the width-and-height constructor sets
 * them, to -1 and 0; the other constructors leave both at Java's default of 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams2 extends BaseLayoutParams {
    public int gravity;
    public int position;

    public ExtendedLayoutParams2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtendedLayoutParams2(int i, int i2) {
        super(i, i2);
        this.gravity = -1;
        this.position = 0;
    }

    public ExtendedLayoutParams2(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ExtendedLayoutParams2(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
