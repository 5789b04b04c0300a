/*
 * Adds no behaviour to MoonBitmapRenderer: each of its three constructors hands its arguments
 * unchanged to a superclass constructor.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

/** MoonBitmapRenderer under the name the widgets and the Moon tabs use for it. */
public class MoonImageRenderer extends MoonBitmapRenderer {
    public MoonImageRenderer(final Resources res, final int imageRes, final int size) {
        super(res, imageRes, size);
    }

    public MoonImageRenderer(final Resources res, final int imageRes, final int width, final int height,
                             final boolean glow) {
        super(res, imageRes, width, height, glow);
    }

    /**
     * Uses the Context only for its Resources, then works like the Resources-based constructor
     * above; a null context throws before the superclass constructor runs.
     */
    public MoonImageRenderer(final Context context, final int imageRes, final int width, final int height,
                             final boolean glow) {
        super(context.getResources(), imageRes, width, height, glow);
    }
}
