/*
 * Applies the owner's tint to an animated drawable at both ends of the animation. At the start it
 * sets the single colour chosen for the current drawable state, falling back to the list's default
 * colour. At the end it restores the whole ColorStateList, so later state changes select the
 * colour again. A null tint list leaves the drawable untouched.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class TintAnimationCallback extends Animatable2.AnimationCallback {
    public final TintOwner owner;

    public TintAnimationCallback(TintOwner tintOwner) {
        this.owner = tintOwner;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        ColorStateList colorStateList = this.owner.state.tintList;
        if (colorStateList != null) {
            drawable.setTintList(colorStateList);
        }
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        TintState tintState = this.owner.state;
        ColorStateList colorStateList = tintState.tintList;
        if (colorStateList != null) {
            drawable.setTint(colorStateList.getColorForState(tintState.drawableState, colorStateList.getDefaultColor()));
        }
    }
}
