/*
 * Answers inset queries straight from the platform WindowInsets. Each query maps the compat type
 * mask through InsetsTypes.toPlatformType and converts the platform result with
 * Insets2.fromPlatform.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.annotation.NonNull;

public final class WindowInsetsCompatApi30 extends WindowInsetsImpl29 {

    /**
     * A shared constant that wraps the consumed insets from ParseErrors.consumedInsets with no
     * view attached.
     */
    public static final WindowInsetsCompat CONSUMED = WindowInsetsCompat.g(null, ParseErrors.consumedInsets());

    public WindowInsetsCompatApi30(@NonNull WindowInsetsCompat insetsCompat, @NonNull WindowInsets windowInsets) {
        super(insetsCompat, windowInsets);
    }

    @NonNull
    @Override
    public Insets2 getInsets(int typeMask) {
        android.graphics.Insets insets = platformInsets.getInsets(InsetsTypes.toPlatformType(typeMask));
        return Insets2.fromPlatform(insets);
    }

    @NonNull
    @Override
    public Insets2 getInsetsIgnoringVisibility(int typeMask) {
        // Same mapping as getInsets, but through the platform query that ignores whether the inset
        // types are visible.
        android.graphics.Insets insets = platformInsets.getInsetsIgnoringVisibility(InsetsTypes.toPlatformType(typeMask));
        return Insets2.fromPlatform(insets);
    }
}
