package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The path widgets' curve: the body's path between the two events around now (riseTime to
 * setTime, Julian centuries) as an arc over the horizon line while it is up (isDay), under it
 * while it is down, with the body (image, or the icon given to the constructor) at position.
 */
public class MoonPathDrawable extends Drawable {
    public final Context context;
    /** The curve's stroke; the widgets set its width. */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean isDay;
    public double position;
    public double riseTime;
    public double setTime;
    public boolean showImage;
    public Bitmap image;

    private final Paint horizonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable icon;

    public MoonPathDrawable(Context context, int iconRes) {
        this.context = context;
        this.icon = context.getDrawable(iconRes);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFE082);
        horizonPaint.setStyle(Paint.Style.STROKE);
        horizonPaint.setColor(0x80FFFFFF);
        horizonPaint.setStrokeWidth(BitmapUtils.dpToPx(1f, context));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.width() <= 0 || b.height() <= 0) return;
        float imageSize = Math.min(b.height() / 3f, BitmapUtils.dpToPx(32f, context));
        float margin = imageSize / 2f + paint.getStrokeWidth();
        float left = b.left + margin, right = b.right - margin;
        float top = b.top + margin, bottom = b.bottom - margin;
        // The horizon is at the bottom for a path above it and at the top for one below it.
        float horizon = isDay ? bottom : top;
        float amplitude = (bottom - top) * (isDay ? -1f : 1f);
        canvas.drawLine(b.left, horizon, b.right, horizon, horizonPaint);

        Path path = new Path();
        int steps = Math.max(2, (int) (right - left) / 4);
        for (int i = 0; i <= steps; i++) {
            float f = i / (float) steps;
            float x = left + f * (right - left);
            float y = horizon + amplitude * (float) Math.sin(Math.PI * f);
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);

        double span = setTime - riseTime;
        double f = span > 0 ? (position - riseTime) / span : 0.5;
        f = Math.max(0.0, Math.min(1.0, f));
        float x = left + (float) f * (right - left);
        float y = horizon + amplitude * (float) Math.sin(Math.PI * f);
        float half = imageSize / 2f;
        if (showImage && image != null && !image.isRecycled()) {
            canvas.drawBitmap(image, null, new RectF(x - half, y - half, x + half, y + half), null);
        } else if (icon != null) {
            icon.setBounds((int) (x - half), (int) (y - half), (int) (x + half), (int) (y + half));
            icon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
