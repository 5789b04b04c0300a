/*
 * Static View helpers: one wraps a view's root WindowInsets in a vr1 linked back to the root view,
 * and the other forwards scroll-indicator flags to the platform call.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsUtil {
    public static vr1 getRootWindowInsetsCompat(View view) {
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        // The platform returns null while the view is not attached to a window.
        if (rootWindowInsets == null) {
            return null;
        }
        vr1 insets = vr1.g(null, rootWindowInsets);
        WindowInsetsImpl windowInsetsImpl = insets.a;
        windowInsetsImpl.setWindowInsets(insets);
        windowInsetsImpl.setRootView(view.getRootView());
        return insets;
    }

    public static void setScrollIndicatorsCompat(View view, int indicators, int mask) {
        view.setScrollIndicators(indicators, mask);
    }
}
