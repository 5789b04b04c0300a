/*
 * Draws a dial as a dashed arc of a circle fitted through three points inside the bounds, with a
 * solid arc showing where value lies between min and max and a thumb bitmap at its end. On each
 * call, draw rebuilds the circle from the current bounds into an ArcGeometry. computeArc then
 * turns that geometry, together with min, max, value, rightSide and invert, into ArcAngles.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class DialDrawable2 extends Drawable {
    /**
     * Values map to the fraction (value - min) / (max - min), so max must differ from min or the
     * sweep becomes NaN or infinite.
     */
    public double min;
    public double max;

    public double value;
    /**
     * Passed to computeArc as fromStart: true grows the filled arc from the start of the track,
     * false from its far end.
     */
    public boolean invert;
    public boolean rightSide;
    public final Context context;
    public final Paint paint;
    public final int inset;
    public final int thumbHeight;
    public final Bitmap thumb;

    public DialDrawable2(Context context, int thumbResId) {
        this.context = context;

        Paint strokePaint = new Paint(1);
        paint = strokePaint;
        strokePaint.setStrokeWidth(BitmapUtils.dpToPx(5.0f, context));
        paint.setShader(null);
        paint.setSubpixelText(true);
        paint.setPathEffect(null);
        paint.setColor(-1);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        rightSide = true;

        thumb = BitmapFactory.decodeResource(context.getResources(), thumbResId);
        thumbHeight = thumb.getHeight();
        // half the diagonal of the thumb, so it stays inside the bounds when placed on the arc
        inset = (int) (Math.sqrt(2.0d) * thumbHeight / 2.0d);
    }

    /**
     * Returns the start angle and signed sweep in degrees. degrees is the trim at each end, the
     * arccosine of centerX / radius plus the angle the inset subtends, so the track spans 180 - 2
     * * degrees. With degrees 30, min 0, max 10 and value 5, the sweep is 60; on the right side,
     * fromStart gives start 210 and sweep 60, otherwise start 330 and sweep -60.
     */
    public final ArcAngles computeArc(ArcGeometry arcGeometry, boolean fromStart) {
        ArcAngles arcAngles = new ArcAngles(0);
        // Math.min caps the ratio at 1 so acos stays defined; it returns 0 when centerX exceeds
        // radius.
        float degrees = (float) ((Math.acos(Math.min(1.0d, arcGeometry.centerX / arcGeometry.radius)) + inset / arcGeometry.radius) * 57.29577951308232d);
        if (rightSide) {
            arcAngles.start = 180.0f + degrees;
            double current = value;
            double lower = min;
            float sweep = (float) (((current - lower) / (max - lower)) * (180.0f - (degrees * 2.0f)));
            if (fromStart) {
                arcAngles.sweep = sweep;
            } else {
                arcAngles.start += 180.0f - (degrees * 2.0f);
                arcAngles.sweep = -sweep;
            }
        } else {
            // Mirrored on the left: with the same numbers, fromStart gives start 150 and sweep
            // -60, otherwise start 30 and sweep 60.
            arcAngles.start = 180.0f - degrees;
            double current = value;
            double lower = min;
            float sweep = (float) (((current - lower) / (max - lower)) * (180.0f - (2.0f * degrees)));
            if (fromStart) {
                arcAngles.sweep = -sweep;
            } else {
                arcAngles.start = (180.0f - degrees) - (180.0f - (degrees * 2.0f));
                arcAngles.sweep = sweep;
            }
        }
        return arcAngles;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        Rect bounds2 = getBounds();
        Rect rect = new Rect(bounds2);
        rect.top += inset;
        rect.left += inset;
        rect.right -= inset;
        rect.bottom -= inset;
        Paint paint = this.paint;
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        Rect bounds3 = getBounds();
        // Fills the bounds with color 0, then restores the paint's color and style for the arcs.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);
        canvas.drawRect(bounds3, paint);
        paint.setColor(color);
        paint.setStyle(style);
        // the arc runs through both end points and the apex between them
        float startX = rect.left;
        float midX = width / 2;
        float endX = width - inset;
        float endY;
        float apexY;
        // Right side: both ends sit at the bottom inset and the apex one eighth of the inner
        // height below the top; the left side flips this vertically.
        if (rightSide) {
            endY = height - inset;
            apexY = rect.height() / 8 + inset;
        } else {
            endY = inset;
            apexY = height - rect.height() / 8 - inset;
        }
        // circle through the three points
        ArcGeometry arcGeometry = new ArcGeometry();
        float midMinusEndX = midX - endX;
        float midXTimesEndY = midX * endY;
        float endXTimesApexY = endX * apexY;
        // coefA, coefB and coefC are A, B and C of A(x² + y²) + Bx + Cy + D = 0 through start,
        // apex and end; collinear points make coefA 0.
        float coefA = (apexY - endY) * startX - endY * midMinusEndX + midXTimesEndY - endXTimesApexY;
        arcGeometry.coefA = coefA;
        float startSquares = endY * endY + startX * startX;
        float apexSquares = apexY * apexY + midX * midX;
        float endSquares = endY * endY + endX * endX;
        float coefB = (apexY - endY) * endSquares + ((endY - endY) * apexSquares + (endY - apexY) * startSquares);
        arcGeometry.coefB = coefB;
        float coefC = (startX - midX) * endSquares + ((endX - startX) * apexSquares + midMinusEndX * startSquares);
        arcGeometry.coefC = coefC;
        float fourCoefA = coefA * 4.0f;
        // The long bracketed term is D, so the radius is sqrt((B² + C² - 4AD) / 4A²) and the
        // centre is (-B / 2A, -C / 2A).
        arcGeometry.radius = (float) Math.sqrt((coefC * coefC + coefB * coefB
                - ((midX * endY - startX * apexY) * endSquares + ((endY * startX - endX * endY) * apexSquares + (endXTimesApexY - midXTimesEndY) * startSquares)) * fourCoefA) / (fourCoefA * coefA));
        float negCoefB = -arcGeometry.coefB;
        float twoCoefA = arcGeometry.coefA * 2.0f;
        arcGeometry.centerX = negCoefB / twoCoefA;
        arcGeometry.centerY = -arcGeometry.coefC / twoCoefA;
        paint.setStyle(Paint.Style.STROKE);
        Context context = this.context;
        PathEffect pathEffect = new DashPathEffect(new float[]{BitmapUtils.dpToPx(4.0f, context), BitmapUtils.dpToPx(4.0f, context)}, 0.0f);
        paint.setPathEffect(pathEffect);
        paint.setColor(-6710887);
        // This uses the same trim as computeArc, so the dashed track covers exactly the range the
        // filled arc can reach.
        float degrees = (float) ((Math.acos(Math.min(1.0d, arcGeometry.centerX / arcGeometry.radius)) + (inset / arcGeometry.radius)) * 57.29577951308232d);
        RectF rectF = rightSide ? new RectF(arcGeometry.centerX - arcGeometry.radius, apexY, arcGeometry.centerX + arcGeometry.radius, arcGeometry.centerY + arcGeometry.radius) : new RectF(arcGeometry.centerX - arcGeometry.radius, arcGeometry.centerY - arcGeometry.radius, arcGeometry.centerX + arcGeometry.radius, apexY);
        canvas.drawArc(rectF, rightSide ? degrees + 180.0f : degrees, 180.0f - (2.0f * degrees), false, paint);
        paint.setPathEffect(null);
        paint.setColor(-1);
        ArcAngles arcAngles = computeArc(arcGeometry, invert);
        RectF rectF2 = rightSide ? new RectF(arcGeometry.centerX - arcGeometry.radius, apexY, arcGeometry.centerX + arcGeometry.radius, arcGeometry.centerY + arcGeometry.radius) : new RectF(arcGeometry.centerX - arcGeometry.radius, arcGeometry.centerY - arcGeometry.radius, arcGeometry.centerX + arcGeometry.radius, apexY);
        canvas.drawArc(rectF2, arcAngles.start, arcAngles.sweep, false, paint);
        boolean invert = this.invert;
        Bitmap bitmap = thumb;
        if (bitmap == null) {
            return;
        }
        ArcAngles thumbAngles = computeArc(arcGeometry, invert);
        // The thumb sits at angle start + sweep; y = cy - r·sin(a + π) equals cy + r·sin(a),
        // matching Canvas angles with y pointing down.
        float thumbX = (float) (Math.cos((thumbAngles.start + thumbAngles.sweep) * 0.017453292519943295d) * arcGeometry.radius) + arcGeometry.centerX;
        float thumbY = -(float) (Math.sin(((thumbAngles.start + thumbAngles.sweep) * 0.017453292519943295d) + 3.141592653589793d) * arcGeometry.radius) + arcGeometry.centerY;
        // Subtracting half the thumb height on both axes centres the bitmap on that point.
        float halfThumb = thumbHeight / 2;
        canvas.drawBitmap(bitmap, thumbX - halfThumb, thumbY - halfThumb, new Paint(2));
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // Reports opacity 0; the setAlpha and setColorFilter calls below leave drawing unchanged.
        return 0;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
