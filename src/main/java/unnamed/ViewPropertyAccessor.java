/*
 * Reads and writes one float property of a View through the AppHelper hooks, chosen by the int
 * given at construction. The mapping is 0 alpha, 1 scale X, 2 scale Y, 3 rotation, 4 rotation X,
 * and any other value rotation Y. Each target is cast to View, so a target that is not a View at
 * runtime throws ClassCastException.
 */
package unnamed;

import android.view.View;

public final class ViewPropertyAccessor extends AppHelper {
    public final int property;

    public ViewPropertyAccessor(int property) {
        this.property = property;
    }

    @Override
    public final float getFlagValue(AnimatedTarget target) {
        // For example, property 7 falls to the default and reads rotationY. The getter and setter
        // share one mapping, so a value read here can be written back to the same property.
        switch (this.property) {
            case 0: {
                return ((View) target).getAlpha();
            }
            case 1: {
                return ((View) target).getScaleX();
            }
            case 2: {
                return ((View) target).getScaleY();
            }
            case 3: {
                return ((View) target).getRotation();
            }
            case 4: {
                return ((View) target).getRotationX();
            }
            default: {
                return ((View) target).getRotationY();
            }
        }
    }

    @Override
    public final void setFlagValue(AnimatedTarget t, float f) {
        switch (this.property) {
            case 0: {
                ((View) t).setAlpha(f);
                return;
            }
            case 1: {
                ((View) t).setScaleX(f);
                return;
            }
            case 2: {
                ((View) t).setScaleY(f);
                return;
            }
            case 3: {
                ((View) t).setRotation(f);
                return;
            }
            case 4: {
                ((View) t).setRotationX(f);
                return;
            }
            default: {
                ((View) t).setRotationY(f);
            }
        }
    }
}
