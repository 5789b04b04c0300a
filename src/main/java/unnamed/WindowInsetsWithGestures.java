/*
 * Extends the inset wrapper with gesture and tappable-element insets read from the wrapped
 * platform WindowInsets. Each is converted through Insets2.fromPlatformInsets on first request.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsWithGestures extends DisplayCutoutWindowInsets {
    /**
     * null means not yet computed. Once converted, a value is cached and never refreshed for this
     * instance.
     */
    public Insets2 systemGestureInsets = null;
    public Insets2 mandatoryGestureInsets = null;
    public Insets2 tappableElementInsets = null;

    public WindowInsetsWithGestures(vr1 windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public Insets2 getMandatorySystemGestureInsets() {
        if (this.mandatoryGestureInsets == null) {
            this.mandatoryGestureInsets = Insets2.fromPlatformInsets(this.windowInsets.getMandatorySystemGestureInsets());
        }
        return this.mandatoryGestureInsets;
    }

    @Override
    public Insets2 getSystemGestureInsets() {
        if (this.systemGestureInsets == null) {
            this.systemGestureInsets = Insets2.fromPlatformInsets(this.windowInsets.getSystemGestureInsets());
        }
        return this.systemGestureInsets;
    }

    @Override
    public Insets2 getTappableElementInsets() {
        if (this.tappableElementInsets == null) {
            this.tappableElementInsets = Insets2.fromPlatformInsets(this.windowInsets.getTappableElementInsets());
        }
        return this.tappableElementInsets;
    }

    @Override
    public vr1 inset(int left, int top, int right, int bottom) {
        // Lets the platform shrink the insets, then wraps the result through vr1.g with null as
        // its first argument.
        return vr1.g(null, this.windowInsets.inset(left, top, right, bottom));
    }

    @Override
    public void setStableInsets(Insets2 insets) {
    }
}
