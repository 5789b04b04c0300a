/*
 * Reads and writes one entry of a ButtonDrawable's cornerRadii array, picked by corner, through
 * getFlagValue and setFlagValue. A real change also updates the MaterialButton behind the
 * drawable's callback and invalidates the drawable.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

public final class CornerRadiusProperty extends AppHelper {
    public final int corner;

    public CornerRadiusProperty(int corner) {
        this.corner = corner;
    }

    @Override
    public final float getFlagValue(ShapeAppearanceReceiver shapeAppearanceReceiver) {
        // A receiver that is not a ButtonDrawable throws ClassCastException, corner must index
        // inside the array, and a null array reads as 0.
        ButtonDrawable buttonDrawable = (ButtonDrawable) shapeAppearanceReceiver;
        float[] radii = buttonDrawable.cornerRadii;
        return radii != null ? radii[this.corner] : 0.0f;
    }

    @Override
    public final void setFlagValue(ShapeAppearanceReceiver shapeAppearanceReceiver, float value) {
        ButtonDrawable buttonDrawable = (ButtonDrawable) shapeAppearanceReceiver;
        float[] radii = buttonDrawable.cornerRadii;
        if (radii == null || radii[this.corner] == value) {
            return;
        }
        radii[this.corner] = value;
        Callback callback = buttonDrawable.callback;
        if (callback != null) {
            float height = buttonDrawable.getHeightValue();
            MaterialButton materialButton = (MaterialButton) callback.view;
            // For a height of 100 the value is (int) 11.0 = 11; M is rewritten and x() and
            // invalidate() run only when that integer changes.
            if (materialButton.M != ((int) (height * 0.11f))) {
                materialButton.M = (int) (height * 0.11f);
                materialButton.x();
                materialButton.invalidate();
            }
        }
        buttonDrawable.invalidateSelf();
    }
}
