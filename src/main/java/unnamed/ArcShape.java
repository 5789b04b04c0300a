/*
 * Adds an arc to a path in this shape's own frame. The path is mapped back by the inverse of the
 * parent matrix, the arc over the stored bounds and angles is appended, and the path is mapped
 * forward again.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcShape extends ka1 {
  public final float left;
  public final float top;
  public final float right;
  public final float bottom;

  public static final RectF RECT = new RectF();

  public float startAngle;
  public float sweepAngle;

  public ArcShape(float left, float top, float right, float bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  @Override
  public final void a(Matrix parentMatrix, Path path) {
    Matrix m = this.a;

    parentMatrix.invert(m);

    path.transform(m);

    RECT.set(left, top, right, bottom);
    path.arcTo(RECT, startAngle, sweepAngle, false);

    path.transform(parentMatrix);
  }
}
