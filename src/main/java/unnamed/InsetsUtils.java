/*
 * Static helpers that forward window-insets dispatch, application and requests unchanged to the
 * given View's own methods.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class InsetsUtils {
    public static WindowInsets dispatchApplyInsets(View v, WindowInsets insets) {
        // The value read here is never used.
        int i = InsetsHelper.initState;
        return v.dispatchApplyWindowInsets(insets);
    }

    public static WindowInsets onApplyInsets(View v, WindowInsets insets) {
        return v.onApplyWindowInsets(insets);
    }

    public static void requestInsets(View v) {
        v.requestApplyInsets();
    }
}
