/*
 * Holds a Path and a set of Paints for drawing shadows. The three shades are black (-16777216 is
 * 0xFF000000) passed through ColorMath.withAlpha with 68, 20 and 0. umbraPaint uses the darkest
 * shade and clearPaint is fully transparent. blurPaint is a filled paint created with flag 4,
 * Paint.DITHER_FLAG, and fillPaint starts as a copy of it.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPaints
{
    /**
     * These static arrays are shared by every instance; the color arrays start as all zeros, and
     * the four-stop positions repeat 0 at the start.
     */
    public static final int[] THREE_STOP_COLORS = new int[3];
    public static final float[] THREE_STOP_POSITIONS = {0.0f, 0.5f, 1.0f};
    public static final int[] FOUR_STOP_COLORS = new int[4];
    public static final float[] FOUR_STOP_POSITIONS = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Paint blurPaint;
    public final Paint clearPaint;
    public final int darkColor;
    public final int lightColor;
    public final int midColor;
    public final Path path;
    public final Paint umbraPaint;
    public final Paint fillPaint;
    
    public ShadowPaints() {
        this.path = new Path();
        this.clearPaint = new Paint();
        this.umbraPaint = new Paint();
        this.darkColor = ColorMath.withAlpha(-16777216, 68);
        this.midColor = ColorMath.withAlpha(-16777216, 20);
        this.lightColor = ColorMath.withAlpha(-16777216, 0);
        this.umbraPaint.setColor(this.darkColor);
        this.clearPaint.setColor(0);
        this.blurPaint = new Paint(4);
        this.blurPaint.setStyle(Paint.Style.FILL);
        // Copies blurPaint's settings as they are at this point; later changes to one paint do not
        // carry over to the other.
        this.fillPaint = new Paint(this.blurPaint);
    }
}
