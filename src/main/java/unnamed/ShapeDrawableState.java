/*
 * Shareable drawable state that stores shape, colors, tint, padding, alpha, scale, translation,
 * shadow offsets and paint style. newDrawable builds a MaterialShapeDrawable over this same state
 * object. The copy constructor lets a drawable take a state of its own that starts equal to
 * another.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShapeDrawableState extends Drawable.ConstantState {

  @NonNull public ShapeAppearanceModel shapeState;
  @Nullable public ShapeModel shapeModel;
  public float cornerRadius;
  @Nullable public ColorStateList fillColor = null;
  @Nullable public ColorStateList strokeColor = null;
  @Nullable public ColorStateList rippleColor = null;
  /**
   * The defaults are tint SRC_IN, full opacity 255, identity scale 1 and zero translation and
   * shadow, with both fill and stroke painted.
   */
  @Nullable public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
  @Nullable public Rect padding = null;
  public int alpha = 255;
  public float scaleX = 1;
  public float scaleY = 1;
  public float translationX = 0;
  public float translationY = 0;
  public int shadowDx = 0;
  public int shadowDy = 0;
  public Paint.Style paintStyle = Paint.Style.FILL_AND_STROKE;

  public ShapeDrawableState(@NonNull ShapeAppearanceModel shapeAppearanceModel) {
    shapeState = shapeAppearanceModel;
    shapeModel = null;
  }

  public ShapeDrawableState(@NonNull ShapeDrawableState orig) {
    // Fields are assigned by reference, so the copy shares the shape models and ColorStateList
    // objects with orig.
    shapeState = orig.shapeState;
    shapeModel = orig.shapeModel;
    cornerRadius = orig.cornerRadius;
    fillColor = orig.fillColor;
    strokeColor = orig.strokeColor;
    tintMode = orig.tintMode;
    rippleColor = orig.rippleColor;
    alpha = orig.alpha;
    scaleX = orig.scaleX;
    shadowDy = orig.shadowDy;
    scaleY = orig.scaleY;
    translationX = orig.translationX;
    translationY = orig.translationY;
    shadowDx = orig.shadowDx;
    paintStyle = orig.paintStyle;
    // Padding is the one field given its own Rect, so editing the copy's padding leaves orig's
    // unchanged; a null padding stays null.
    if (orig.padding != null) {
      padding = new Rect(orig.padding);
    }
  }

  @NonNull
  @Override
  public Drawable newDrawable() {
    // The drawable receives this state itself rather than a copy, and its m and n flags are set
    // true before it is returned.
    MaterialShapeDrawable drawable = new MaterialShapeDrawable(this);
    drawable.m = true;
    drawable.n = true;
    return drawable;
  }

  @Override
  public final int getChangingConfigurations() {
    // Reports no configuration-change mask for this state.
    return 0;
  }
}
