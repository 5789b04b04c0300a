/*
 * Moves a view in step with an insets animation. onStart records the view's screen Y, and onEnd
 * stores how far the view moved and applies that distance as its translation. onProgress moves the
 * translation from the offset stored by the most recent onEnd toward zero as the animation's
 * fraction advances.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class ViewInsetsCallback extends MemoryAccessor {
    public final int[] location = new int[2];
    public final View view;
    public int startY;
    public int translationOffset;

    public ViewInsetsCallback(View view) {
        this.view = view;
    }

    @Override
    public final void onPrepare(InsetsAnimation animation) {
        // Clears any leftover translation so the position that onStart reads on screen is not
        // shifted by it.
        this.view.setTranslationY(0.0f);
    }

    @Override
    public final void onStart(InsetsAnimation animation) {
        this.view.getLocationOnScreen(this.location);
        this.startY = this.location[1];
    }

    @Override
    public final vr1 onProgress(vr1 windowInsets, List list) {
        for (InsetsAnimation animation : (List<InsetsAnimation>) list) {
            // Only an animation whose type mask has bit 8 set moves the view
            if ((animation.impl.typeMask() & 8) != 0) {
                this.view.setTranslationY(AnimationMath.lerp(this.translationOffset, 0, animation.impl.fraction()));
                // Only the first matching animation is applied, so later entries cannot override
                // its translation.
                break;
            }
        }

        return windowInsets;
    }

    @Override
    public final gq0 onEnd(InsetsAnimation animation, gq0 bounds) {
        this.view.getLocationOnScreen(this.location);
        int end = this.location[1];
        // Example: startY 900 and end 600 give an offset of 300.
        this.translationOffset = this.startY - end;
        this.view.setTranslationY((float) this.translationOffset);
        return bounds;
    }

}
