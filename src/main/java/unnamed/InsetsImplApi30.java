/*
 * Answers inset queries straight from the platform WindowInsets. The requested type mask is
 * converted with InsetsTypes.toPlatformType and the result is wrapped in Insets2, while
 * applyToView does nothing.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class InsetsImplApi30 extends WindowInsetsWithGestures {

    public static final vr1 CONSUMED = vr1.g(null, ParseErrors.create());

    public InsetsImplApi30(vr1 windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public final void applyToView(View view) {
    }

    @Override
    public Insets2 getInsets(int i) {
        return Insets2.of(this.platformInsets.getInsets(InsetsTypes.toPlatformType(i)));
    }

    @Override
    public Insets2 getInsetsIgnoringVisibility(int i) {
        // This differs from getInsets only in also counting insets whose system bars are currently
        // hidden.
        return Insets2.of(this.platformInsets.getInsetsIgnoringVisibility(InsetsTypes.toPlatformType(i)));
    }
}
