/*
 * Draws a chart of ephemeris latitude against a horizontal range for NodesActivity. The chart has
 * a background fill, a latitude grid with degree labels and the curve sampled from
 * MoonCalc.positionAt. It also draws a zero-latitude ecliptic line with its caption, a marker at
 * sunLongitude and labelled markers at the two nodes. Callers set the public range fields before a
 * draw; draw itself recomputes clipBounds and labelBounds on every call, and xForLongitude and
 * yForLatitude read clipBounds, so they have no bounds to map into until a draw has run. Each
 * drawing section brackets the shared linePaint with DateUtils.savePaint and restorePaint, passing
 * clearPaint to both calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.NodesActivity;

import java.util.Locale;

/**
 * The whole picture is built in draw; setAlpha and setColorFilter leave the drawable unchanged.
 */
public final class EclipticDrawable
extends Drawable {
    public final NodesActivity activity;
    public final Paint clearPaint;
    public Rect clipBounds;
    public final MoonCalc ephemeris;
    /**
     * Half-height of the vertical axis in degrees: yForLatitude maps -latitudeRange to the bottom
     * of the plot and +latitudeRange to the top.
     */
    public float latitudeRange;
    /**
     * Measured size of a sample "00°" label, set at the start of each draw; its width and height
     * size the left margin, the label offsets and the caption box.
     */
    public Rect labelBounds;
    public final Paint linePaint;
    public final Paint textPaint;
    public double ascNode;
    public double descNode;
    /**
     * Right end of the horizontal axis; the curve loop passes values up to this one to positionAt
     * and steps them by one day in Julian centuries, so it shares that unit.
     */
    public double endLongitude;
    /**
     * Left end of the horizontal axis, and the first value sampled by the curve loop.
     */
    public double startLongitude;
    /**
     * Horizontal position of the filled sun marker; its height comes from the ephemeris latitude
     * at this same value.
     */
    public double sunLongitude;
    /**
     * When true, draw widens the left margin by 1.5 label heights and writes the rotated
     * ecliptic-latitude caption there.
     */
    public boolean showLatitudeLabel;
    public final int backgroundColor;

    public EclipticDrawable(NodesActivity nodesActivity, int backgroundColor, MoonCalc ephemeris) {
        activity = nodesActivity;
        linePaint = DateUtils.createLinePaint(-1);
        textPaint = DateUtils.createTextPaint();
        clearPaint = new Paint();
        this.backgroundColor = backgroundColor;
        showLatitudeLabel = false;
        this.ephemeris = ephemeris;
    }

    /**
     * Maps a value between startLongitude and endLongitude to a pixel x inside clipBounds through
     * DateUtils.toScreenX, narrowing all values to float first.
     */
    public final float xForLongitude(double longitude) {
        return DateUtils.toScreenX((float) longitude, (float) startLongitude, (float) endLongitude, clipBounds);
    }

    /**
     * Maps a latitude in degrees to a pixel y over the symmetric range
     * -latitudeRange..latitudeRange within clipBounds.
     */
    public final float yForLatitude(float latitude) {
        float range = latitudeRange;
        return DateUtils.toScreenY(latitude, -range, range, clipBounds);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Context ctx = activity;
        Paint lPaint = linePaint;
        Paint clearPaint = this.clearPaint;
        // The label size is measured anew on each draw, so the margins below follow the current
        // font and display density.
        labelBounds = DateUtils.measureText(ctx, "00\u00b0", lPaint, clearPaint);
        // A new Rect is built from the bounds, so the margin changes below alter only clipBounds
        // and leave the drawable's own bounds as they were.
        clipBounds = new Rect(bounds);
        // Background pass: the paint is saved, the canvas is clipped to the bounds and the area is
        // filled with backgroundColor, then the paint is restored.
        DateUtils.savePaint(lPaint, clearPaint);
        lPaint.setColor(-1);
        lPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.clipRect(clipBounds);
        lPaint.setXfermode(null);
        lPaint.setStyle(Paint.Style.FILL);
        lPaint.setColor(backgroundColor);
        canvas.drawRect(clipBounds, lPaint);
        DateUtils.restorePaint(lPaint, clearPaint);
        // leave room for the latitude scale labels
        clipBounds.left = clipBounds.left + labelBounds.width() + labelBounds.width() / 2;
        if (showLatitudeLabel) {
            // Example: a label 40 px wide and 12 px high gives a 60 px margin, or 78 px when the
            // caption is shown.
            clipBounds.left = clipBounds.left + labelBounds.height() + labelBounds.height() / 2;
        }
        float range = latitudeRange;
        float minLatitude = -range;
        DateUtils.savePaint(lPaint, clearPaint);
        Rect scaleTextBounds = new Rect();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6.0f, ctx.getResources().getDisplayMetrics());
        lPaint.setColor(-12303292);
        Paint tPaint = this.textPaint;
        tPaint.setTextSize(textSize);
        tPaint.getTextBounds("00\u00b0", 0, 3, scaleTextBounds);
        tPaint.setColor(-1);
        tPaint.setTypeface(Typeface.DEFAULT);
        float scaleLabelX = clipBounds.left - labelBounds.width() / 4.0f;
        // The full span of 2 × latitudeRange is cut into 16 bands; with latitudeRange 8 each band
        // is 1°.
        float latitudeStep = (range - minLatitude) / 16.0f;
        // labelInterval takes the 17 line positions, the label height and the plot height, and
        // returns how many grid lines lie between labelled ones.
        int labelEvery = DateUtils.labelInterval(17, scaleTextBounds.height(), clipBounds.height());
        // The grid starts one band above the bottom edge; bottomY keeps that first line's y for
        // the vertical axis drawn after the loop, and topY ends as the y of the last line drawn.
        float latitude = minLatitude + latitudeStep;
        float bottomY = yForLatitude(latitude);
        float topY = yForLatitude(range);
        int lineIndex = 1;
        // Rounded values are compared so the loop stops at the top edge even if repeated float
        // addition leaves latitude slightly off a whole number; with latitudeRange 8 it draws 15
        // lines, at -7° through 7°.
        for (; Math.round(latitude) < Math.round(range); latitude += latitudeStep) {
            topY = yForLatitude(latitude);
            canvas.drawLine(clipBounds.left, topY, clipBounds.right, topY, lPaint);
            // lineIndex counts from 1, so with labelEvery 2 only the 2nd, 4th and later even lines
            // get a right-aligned degree label left of the axis.
            if (lineIndex % labelEvery == 0) {
                String scaleLabel = String.format(Locale.getDefault(), "%d\u00b0", Integer.valueOf(Math.round(latitude)));
                MoonUtils.drawTextAligned(canvas, scaleLabelX, topY - labelBounds.height() / 2.0f, scaleLabel, tPaint, Paint.Align.RIGHT, 1);
            }
            lineIndex++;
        }
        lPaint.setColor(-1);
        float axisX = clipBounds.left;
        // The vertical axis spans from the last grid line to the first one, not to the clip edges.
        canvas.drawLine(axisX, topY, axisX, bottomY, lPaint);
        if (showLatitudeLabel) {
            lPaint.setSubpixelText(true);
            lPaint.setSubpixelText(true);
            lPaint.setAntiAlias(true);
            lPaint.setStyle(Paint.Style.FILL);
            lPaint.setPathEffect(null);
            lPaint.setTextSize(textSize);
            lPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The caption is upper-cased, letter-spaced by spaceOutLetters and drawn rotated in
            // the margin left of the scale labels.
            String caption = MoonUtils.spaceOutLetters(ctx.getString(R.string.ecliptic_latitude).toUpperCase());
            // captionRight lies 1.25 label heights left of the plot, and captionLeft a further 1.5
            // label widths to the left.
            int captionRight = clipBounds.left - (labelBounds.height() + labelBounds.height() / 4);
            int captionLeft = captionRight - (labelBounds.width() + labelBounds.width() / 2);
            Rect captionRect = new Rect(captionLeft, clipBounds.top, clipBounds.right, clipBounds.bottom);
            DateUtils.drawRotatedText(caption, lPaint, canvas, captionRect, clipBounds, labelBounds);
        }
        DateUtils.restorePaint(lPaint, clearPaint);
        DateUtils.savePaint(lPaint, clearPaint);
        lPaint.setStrokeWidth(BitmapUtils.dpToPx(1.0f, ctx));
        lPaint.setColor(-16711681);
        MoonCalc calc = ephemeris;
        double prevPoint = startLongitude;
        // positionAt gives latitude in radians; multiplying by 57.29577951308232 turns it into the
        // degrees that yForLatitude expects.
        float prevLatitude = (float) (calc.positionAt(prevPoint).latitude * 57.29577951308232);
        double nextPoint = startLongitude;
        // step of one day expressed in Julian centuries
        while (nextPoint < endLongitude + 2.7378507871321012E-5) {
            // Each pass draws one segment from the previous sample to the next and carries
            // nextLatitude over, so each position is computed once. The first pass draws a
            // zero-length segment because both samples are startLongitude, and the bound of one
            // step past endLongitude lets the last sample reach the right edge.
            float nextLatitude = (float) (calc.positionAt(nextPoint).latitude * 57.29577951308232);
            float prevX = xForLongitude(prevPoint);
            float nextX = xForLongitude(nextPoint);
            float prevY = yForLatitude(prevLatitude);
            prevPoint = nextPoint;
            canvas.drawLine(prevX, prevY, nextX, yForLatitude(nextLatitude), lPaint);
            nextPoint = prevPoint + 2.7378507871321012E-5;
            prevLatitude = nextLatitude;
        }
        DateUtils.restorePaint(lPaint, clearPaint);
        DateUtils.savePaint(lPaint, clearPaint);
        lPaint.setStrokeWidth(BitmapUtils.dpToPx(1.0f, ctx));
        lPaint.setColor(-256);
        float eclipticLeft = clipBounds.left;
        float eclipticRight = clipBounds.right;
        // Latitude 0 is the ecliptic itself, drawn as one horizontal line across the plot.
        float eclipticY = yForLatitude(0.0f);
        canvas.drawLine(eclipticLeft, eclipticY, eclipticRight, eclipticY, lPaint);
        DateUtils.restorePaint(lPaint, clearPaint);
        float eclipticTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6.0f, ctx.getResources().getDisplayMetrics());
        tPaint.setColor(-1);
        tPaint.setTextSize(eclipticTextSize);
        Rect eclipticTextBounds = new Rect();
        String eclipticLabel = ctx.getString(R.string.ecliptic);
        tPaint.getTextBounds(eclipticLabel, 0, eclipticLabel.length(), eclipticTextBounds);
        // With LEFT alignment, starting half the text width left of the plot centre centres the
        // label; it sits 1.25 text heights above the ecliptic line.
        float eclipticLabelX = (clipBounds.right - clipBounds.left) / 2.0f + clipBounds.left - eclipticTextBounds.width() / 2.0f;
        float eclipticLabelY = yForLatitude(0.0f) - eclipticTextBounds.height() - eclipticTextBounds.height() / 4.0f;
        Paint.Align alignment = Paint.Align.LEFT;
        MoonUtils.drawTextAligned(canvas, eclipticLabelX, eclipticLabelY, eclipticLabel, tPaint, alignment, 1);
        DateUtils.savePaint(lPaint, clearPaint);
        lPaint.setStrokeWidth(BitmapUtils.dpToPx(1.0f, ctx));
        lPaint.setColor(-1);
        lPaint.setStyle(Paint.Style.FILL);
        // The sun marker is a filled circle at sunLongitude, drawn at the ephemeris latitude
        // there, with its radius from BitmapUtils.toPixels(6).
        canvas.drawCircle(xForLongitude(sunLongitude), yForLatitude((float) (calc.positionAt(sunLongitude).latitude * 57.29577951308232)), BitmapUtils.toPixels(6.0f, ctx), lPaint);
        DateUtils.restorePaint(lPaint, clearPaint);
        DateUtils.savePaint(lPaint, clearPaint);
        float nodeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6.0f, ctx.getResources().getDisplayMetrics());
        tPaint.setColor(-1);
        tPaint.setTextSize(nodeTextSize);
        Rect ascBounds = new Rect();
        Rect descBounds = new Rect();
        String ascLabel = ctx.getString(R.string.asc_node_short);
        String descLabel = ctx.getString(R.string.des_node_short);
        tPaint.getTextBounds(ascLabel, 0, ascLabel.length(), ascBounds);
        tPaint.getTextBounds(descLabel, 0, descLabel.length(), descBounds);
        // Latitude at the midpoint between the two node values; only its sign is used below.
        double midLatitude = calc.positionAt((descNode + ascNode) / 2.0).latitude;
        // Both node labels share one baseline, two descending-label heights above the bottom of
        // the plot.
        float nodeLabelY = yForLatitude(-latitudeRange) - descBounds.height() * 2;
        double start = startLongitude;
        // the ascending node comes first when the curve is above the ecliptic between the nodes
        if (midLatitude > 0.0) {
            // Labels are inset by one text height from the left and right plot edges, and a leader
            // line joins each label's top centre to its node's point on the ecliptic.
            MoonUtils.drawTextAligned(canvas, xForLongitude(start) + ascBounds.height(), nodeLabelY, ascLabel, tPaint, alignment, 1);
            MoonUtils.drawTextAligned(canvas, xForLongitude(endLongitude) - descBounds.width() - descBounds.height(), nodeLabelY, descLabel, tPaint, alignment, 1);
            lPaint.setColor(-7829368);
            float ascLabelX = xForLongitude(startLongitude) + ascBounds.height();
            canvas.drawLine(ascBounds.width() / 2.0f + ascLabelX, nodeLabelY - ascBounds.height(), xForLongitude(ascNode), yForLatitude(0.0f), lPaint);
            float descLabelX = xForLongitude(endLongitude) - descBounds.width() - descBounds.height();
            canvas.drawLine(descBounds.width() / 2.0f + descLabelX, nodeLabelY - ascBounds.height(), xForLongitude(descNode), yForLatitude(0.0f), lPaint);
        } else {
            float startX = xForLongitude(start);
            MoonUtils.drawTextAligned(canvas, descBounds.height() + startX, nodeLabelY, descLabel, tPaint, alignment, 1);
            MoonUtils.drawTextAligned(canvas, xForLongitude(endLongitude) - ascBounds.width() - ascBounds.height(), nodeLabelY, ascLabel, tPaint, alignment, 1);
            lPaint.setColor(-7829368);
            float descLabelX = xForLongitude(startLongitude) + descBounds.height();
            canvas.drawLine(descBounds.width() / 2.0f + descLabelX, nodeLabelY - descBounds.height(), xForLongitude(descNode), yForLatitude(0.0f), lPaint);
            float ascLabelX = xForLongitude(endLongitude) - ascBounds.width() - ascBounds.height();
            canvas.drawLine(ascBounds.width() / 2.0f + ascLabelX, nodeLabelY - descBounds.height(), xForLongitude(ascNode), yForLatitude(0.0f), lPaint);
        }
        DateUtils.restorePaint(lPaint, clearPaint);
        DateUtils.savePaint(lPaint, clearPaint);
        lPaint.setStrokeWidth(BitmapUtils.dpToPx(1.0f, ctx));
        // Small markers at both node positions on the ecliptic line.
        canvas.drawCircle(xForLongitude(ascNode), yForLatitude(0.0f), BitmapUtils.toPixels(3.0f, ctx), lPaint);
        canvas.drawCircle(xForLongitude(descNode), yForLatitude(0.0f), BitmapUtils.toPixels(3.0f, ctx), lPaint);
        DateUtils.restorePaint(lPaint, clearPaint);
    }

    @Override
    public final int getOpacity() {
        return 0;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
