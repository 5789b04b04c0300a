/*
 * Stores window insets from a platform WindowInsets. Stable insets are read once and then served
 * from a cache. setStableInsets replaces the cache, and a replaced value is returned instead of
 * the platform's. The consume methods hand the platform's consumed insets to vr1.g.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsApi28Impl extends WindowInsetsPlatformImpl {
    public EdgeInsets consumedStableInsets;

    public WindowInsetsApi28Impl(vr1 windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
        this.consumedStableInsets = null;
    }

    @Override
    public vr1 consumeSystemWindowInsets() {
        return vr1.g(null, this.platformInsets.consumeSystemWindowInsets());
    }

    @Override
    public final EdgeInsets getStableInsets() {
        // Null means not read yet. The first call builds the cached value from the four stable
        // insets, and later calls return that same object.
        if (this.consumedStableInsets == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.consumedStableInsets = EdgeInsets.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.consumedStableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(EdgeInsets insets) {
        // This value is returned by later getStableInsets calls. Passing null makes the next call
        // read the platform values again.
        this.consumedStableInsets = insets;
    }

    @Override
    public vr1 consumeStableInsets() {
        return vr1.g(null, this.platformInsets.consumeStableInsets());
    }
}
