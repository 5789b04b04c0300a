/*
 * Layout parameters that add a public behavior slot on top of BaseLayoutParams; each constructor
 * only forwards to the matching superclass constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends BaseLayoutParams {
    
    /**
     * Null after construction, since no constructor sets it.
     */
    public LayoutBehavior behavior;
    
    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
    }
    
    public ExtendedLayoutParams(Context context, AttributeSet set) {
        super(context, set);
    }
    
    public ExtendedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
    
    public ExtendedLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
