/*
 * On every animation frame, invalidates the parent of the controller's content view so it redraws;
 * the owner's controller must be an ActionBarOverlayController or the cast throws.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimationInvalidator implements ValueAnimator.AnimatorUpdateListener {
    public final SuccessHandler owner;
    public final View view;
    public AnimationInvalidator(final SuccessHandler owner,
                                 final View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        ((View) ((ActionBarOverlayController) owner.controller)
                .contentView.getParent()).invalidate();
    }
}
