/*
 * Draws a chart of the Moon's distance over a time window. It plots a curve of MoonCalculator's
 * radius sampled from startTime to endTime, a six-row distance grid labelled in thousands and a
 * twelve-column grid numbered 1 to 12. It adds a line and an O marker at the current moment, then
 * a border. draw rebuilds the padded clipBounds first, and altitudeToY and timeToX map into it, so
 * they only work once a draw has run. startTime and endTime start at zero and must be set, with
 * endTime larger, for a meaningful chart.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;

import java.util.Calendar;
import java.util.Locale;

public final class PerigeeApogeeDrawable extends Drawable
{
    public final PerigeeApogeeActivity activity;
    public final Paint paint;
    /**
     * Vertical range of the chart; distances outside it land beyond clipBounds and are cut off by
     * the clip set in draw.
     */
    public final float minDistance;
    public final float maxDistance;
    public double startTime;
    public double endTime;
    public final int backgroundColor;
    public final float padding;
    /**
     * Rebuilt on every draw as the bounds inset by padding on each side; null before the first
     * draw.
     */
    public Rect clipBounds;

    public PerigeeApogeeDrawable(final PerigeeApogeeActivity activity, final int backgroundColor) {
        this.activity = activity;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.minDistance = 350000.0f;
        this.maxDistance = 410000.0f;
        this.startTime = 0.0;
        this.endTime = 0.0;
        this.backgroundColor = backgroundColor;
        this.padding = BitmapUtils.dpToPx(10.0f, activity);
    }

    @Override
    public final int getOpacity() {
        return 0;
    }

    @Override
    public final void setAlpha(final int n) {
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
    }

    public final float altitudeToY(final double n) {
        // Linear map with minDistance at the bottom edge and maxDistance at the top: bottom 310,
        // height 300 and distance 380000 give 310 - 30000*300/60000 = 160.
        return (float)(this.clipBounds.bottom - (n - this.minDistance) * this.clipBounds.height() / (this.maxDistance - this.minDistance));
    }

    public final float timeToX(final double n) {
        // Linear map from startTime at the left edge to endTime at the right; equal start and end
        // times make the denominator zero.
        return (float)(this.clipBounds.left + (n - this.startTime) * this.clipBounds.width() / (this.endTime - this.startTime));
    }

    @Override
    public final void draw(final Canvas canvas) {
        final Rect bounds = this.getBounds();
        this.clipBounds = new Rect(bounds);
        this.clipBounds.top += (int)this.padding;
        this.clipBounds.left += (int)this.padding;
        this.clipBounds.right -= (int)this.padding;
        this.clipBounds.bottom -= (int)this.padding;
        this.paint.setColor(16777215);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.clipRect(this.clipBounds);
        this.paint.setXfermode(null);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.backgroundColor);
        canvas.drawRect(this.clipBounds, this.paint);
        final float lineWidth = BitmapUtils.dpToPx(1.0f, this.activity);
        this.paint.setStrokeWidth(lineWidth);
        this.paint.setShader(null);
        this.paint.setColor(-16711681);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setPathEffect(null);
        final MoonCalculator moonCalculator = new MoonCalculator();
        double prevTime = this.startTime;
        double prevDistance = moonCalculator.computeMoonState(prevTime).radius;
        double time = this.startTime;
        // The first pass draws a zero-length segment, since prevTime and time both start at
        // startTime; each later pass joins the previous sample to the new one. Sampling stops at
        // the last step below endTime, so the curve can end up to one step short of the right
        // edge.
        while (time < this.endTime) {
            final double nextDistance = moonCalculator.computeMoonState(time).radius;
            final float prevX = this.timeToX(prevTime);
            final float nextX = this.timeToX(time);
            canvas.drawLine(prevX, this.altitudeToY(prevDistance), nextX, this.altitudeToY(nextDistance), this.paint);
            prevTime = time;
            // advance two days, in Julian centuries
            time = 5.4757015742642024e-05 + time;
            prevDistance = nextDistance;
        }
        final float applyDimension = TypedValue.applyDimension(3, 4.4f, this.activity.getResources().getDisplayMetrics());
        final float labelMargin = BitmapUtils.dpToPx(3.0f, this.activity);
        // The shared Paint keeps its settings between sections, so each section resets stroke,
        // shader, colour, style and antialiasing.
        this.paint.setStrokeWidth(0.0f);
        this.paint.setShader(null);
        this.paint.setColor(-10066330);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(false);
        this.paint.setPathEffect(null);
        final float rowHeight = this.clipBounds.height() / 6.0f;
        // Five lines split the area into six equal rows; the outer edges come from the border
        // drawn at the end.
        for (int i = 1; i < 6; ++i) {
            canvas.drawLine((float)this.clipBounds.left, i * rowHeight + this.clipBounds.top, (float)this.clipBounds.right, i * rowHeight + this.clipBounds.top, this.paint);
        }
        this.paint.setColor(-256);
        this.paint.setSubpixelText(true);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setPathEffect(null);
        this.paint.setTextSize(applyDimension);
        final Rect rect = new Rect();
        this.paint.getTextBounds("000", 0, 3, rect);
        for (int j = 0; j < 6; ++j) {
            // Label j shows the distance at the top of row j in thousands: j=0 gives 410, j=1
            // gives 410000 - 60000/6 = 400000, so 400, down to 360 at j=5. minDistance, at the
            // bottom edge, gets no label.
            final String format = String.format(Locale.getDefault(), "%d", (int)(this.maxDistance - (this.maxDistance - this.minDistance) * j / 6.0f) / 1000);
            final float labelX = this.clipBounds.left + labelMargin;
            final float labelY = j * rowHeight + this.clipBounds.top + labelMargin;
            this.paint.setColor(-1728053248);
            canvas.drawRect(labelX, labelY, rect.width() + labelX, labelY + rect.height(), this.paint);
            this.paint.setColor(-1);
            MoonUtils.drawTextAligned(canvas, labelX, labelY, format, this.paint, Paint.Align.LEFT, 1);
        }
        final float bottomMargin = BitmapUtils.dpToPx(3.0f, this.activity);
        this.paint.setStrokeWidth(0.0f);
        this.paint.setShader(null);
        this.paint.setColor(-10066330);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(false);
        this.paint.setPathEffect(null);
        final float columnWidth = this.clipBounds.width() / 12.0f;
        for (int k = 1; k < 12; ++k) {
            canvas.drawLine(k * columnWidth + this.clipBounds.left, (float)this.clipBounds.top, k * columnWidth + this.clipBounds.left, (float)this.clipBounds.bottom, this.paint);
        }
        this.paint.setColor(-1);
        this.paint.setSubpixelText(true);
        this.paint.setSubpixelText(true);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setPathEffect(null);
        this.paint.setTextSize(applyDimension);
        this.paint.getTextBounds("12", 0, 2, rect);
        for (int l = 1; l <= 12; ++l) {
            final String value = String.valueOf(l);
            // Centres each number in its column: column l spans (l-1)*w to l*w from the left, so
            // its middle is l*w - w/2, then half the width of the text 12 is subtracted.
            MoonUtils.drawTextAligned(canvas, l * columnWidth + this.clipBounds.left - columnWidth / 2.0f - rect.width() / 2, this.clipBounds.bottom - rect.height() - bottomMargin, value, this.paint, Paint.Align.LEFT, 1);
        }
        final Calendar instance = Calendar.getInstance();
        // Calendar fields 1, 2, 5, 11, 12 and 13 are year, month, day, hour, minute and second;
        // modifiedJulianDate gets the month plus one because Calendar months start at zero.
        final long millis = AppUtils.toMillis(instance.get(1), instance.get(2), instance.get(5), instance.get(11), instance.get(12), instance.get(13));
        final double nowTime = MathUtils.normalize(MathUtils.applyOffset(24.0, MoonTimeUtil.modifiedJulianDate(instance.get(1), instance.get(2) + 1, instance.get(5), instance.get(11), instance.get(12), instance.get(13)), millis), 51544.5, 36525.0);
        // nowTime goes through timeToX, so it has to be on the same scale as startTime and
        // endTime.
        final float nowX = this.timeToX(nowTime);
        this.paint.setStrokeWidth(BitmapUtils.dpToPx(1.0f, this.activity));
        this.paint.setShader(null);
        this.paint.setColor(-14483678);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(false);
        this.paint.setPathEffect(null);
        canvas.drawLine(nowX, (float)this.clipBounds.top, nowX, (float)this.clipBounds.bottom, this.paint);
        final double nowDistance = new MoonCalculator().computeMoonState(nowTime).radius;
        final float textSize = TypedValue.applyDimension(3, 4.4f, this.activity.getResources().getDisplayMetrics());
        this.paint.setSubpixelText(true);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setPathEffect(null);
        this.paint.setTextSize(textSize);
        this.paint.getTextBounds("O", 0, 1, rect);
        final float markerX = nowX - rect.width() / 2;
        final float markerY = this.altitudeToY(nowDistance) - rect.height() / 2;
        this.paint.setColor(-1728053248);
        canvas.drawRect(markerX, markerY, rect.width() + markerX, markerY + rect.height(), this.paint);
        this.paint.setColor(-256);
        MoonUtils.drawTextAligned(canvas, markerX, markerY, "O", this.paint, Paint.Align.LEFT, 1);
        this.paint.setXfermode(null);
        this.paint.setStrokeWidth(0.0f);
        this.paint.setShader(null);
        this.paint.setColor(-5592406);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        // Drawn last so the outline sits over the curve and grid.
        canvas.drawRect(this.clipBounds, this.paint);
    }
}
