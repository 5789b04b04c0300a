/*
 * Adds display-cutout support to the API 28 insets implementation: reading and consuming the
 * cutout both go through the wrapped platform WindowInsets, and equality compares the platform
 * insets, the visible insets and the visibility.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import j$.util.Objects;

public class DisplayCutoutWindowInsets extends WindowInsetsApi28Impl {

    public DisplayCutoutWindowInsets(vr1 windowInsetsCompat,
            WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public vr1 consumeDisplayCutout() {
        return vr1.g(null, platformInsets.consumeDisplayCutout());
    }

    @Override
    public CutoutWrapper getDisplayCutout() {
        DisplayCutout displayCutout = platformInsets.getDisplayCutout();
        // Null when the display has no cutout; otherwise the platform cutout is wrapped.
        return displayCutout != null ? new CutoutWrapper(displayCutout) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DisplayCutoutWindowInsets)) return false;
        WindowInsetsImpl that = (DisplayCutoutWindowInsets) o;
        return Objects.equals(platformInsets, that.platformInsets)
                && Objects.equals(visibleInsets, that.visibleInsets)
                && WindowInsetsImpl.visibilityEquals(visibility, that.visibility);
    }

    @Override
    public int hashCode() {
        // Hashes only the platform insets, which stays consistent with equals because equal
        // objects have equal platform insets.
        return platformInsets.hashCode();
    }
}
