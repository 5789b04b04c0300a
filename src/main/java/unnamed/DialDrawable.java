/*
 * Draws a 24-hour dial into its bounds. It clears the dial area, then, when segments holds
 * CalendarEvent entries, paints colored wedges between twilight boundaries and inner arcs between
 * paired event kinds. It always adds tick grids, labels for hours 0, 6, 12 and 18, a dot for
 * hourAngleOffset, an arrow for an in-range hourAngle, and a centred temperature with a label.
 * Callers set the public fields segments, hourAngle, hourAngleOffset and temperature before
 * drawing, and draw recomputes the center and every radius from getBounds on each call. For arcs
 * and labels, hour 0 sits at the 90° canvas angle (the bottom) and hours advance clockwise at 15°
 * per hour.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.selverel.android.moon_phase.R;

import j$.util.Collection$_EL;
import j$.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Locale;

public final class DialDrawable extends Drawable
{
    /**
     * Used for dp conversion, text measuring and string resources throughout draw.
     */
    public final Context context;

    // convert hours (0 to 24) to an angle in degrees (0 to 360)
    public static float hoursToDegrees(float hour)
    {
        // Example: 6 → 90, 18 → 270; inputs outside 0–24 are not clamped, so 30 gives 450.
        return (hour / 24) * 360;
    }

    /**
     * Raw list that draw casts to CalendarEvent and reads in list order, with each entry's time
     * taken as hours of the day.
     */
    public final ArrayList segments;
    public final Point center = new Point();
    /**
     * Bounds inset on every side by the label margin; rebuilt, along with the radii below, on each
     * draw.
     */
    public Rect dialRect;
    /**
     * Every radius below is a fixed fraction of radius, and they are nested as innerRadius <
     * hourRingRadius < midRingRadius < ringRadius < radius.
     */
    public float radius;
    public float innerRadius;
    public float ringRadius;
    public float midRingRadius;
    public float hourRingRadius;
    public float markerRadius;
    /**
     * Shared by every ring, wedge, tick, dot and arrow; each section sets its own style and color,
     * and most are bracketed by ViewUtils.savePaint/restorePaint.
     */
    public final Paint ringPaint;
    public final Paint textPaint;
    public final Paint fillPaint;
    /**
     * hourAngle places the arrow and is drawn only when it lies in 0–24.01; hourAngleOffset places
     * the dot, and temperature is the centre value, both in the same hour units.
     */
    public float hourAngle;
    public float hourAngleOffset;
    public float temperature;

    public DialDrawable(Context context)
    {
        super();
        this.context = context;

        segments = new ArrayList<>();
        // Starts as a 1dp white anti-aliased stroke; draw overrides the color, style and width per
        // section.
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStrokeWidth(BitmapUtils.dpToPx(1, context));
        ringPaint.setShader(null);
        ringPaint.setSubpixelText(true);
        ringPaint.setPathEffect(null);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);

        textPaint = ViewUtils.createTextPaint();
        // Never drawn with directly; it is only passed to ViewUtils helpers alongside the paint
        // being measured, saved or restored.
        fillPaint = new Paint();
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect r = getBounds();
        // The center is half the bounds' width and height, offset by r.left and r.top.
        center.y = r.top + (r.bottom - r.top) / 2;
        center.x = r.left + (r.right - r.left) / 2;

        String timeInfo = "12:55 pm"; // the longest text to show
        Rect timeBounds = ViewUtils.measureTextBounds6(context, timeInfo, textPaint, fillPaint);
        // The margin is one and a half label heights, so a 20 px tall sample text gives a 30 px
        // inset on each side of dialRect.
        int borderSpace = timeBounds.height() + timeBounds.height() / 2;

        dialRect = new Rect(r);
        dialRect.top += borderSpace;
        dialRect.left += borderSpace;
        dialRect.bottom -= borderSpace;
        dialRect.right -= borderSpace;

        // Example: a 300×400 dialRect gives radius 150, innerRadius 112.5, ringRadius 142.5,
        // hourRingRadius ≈128.6, midRingRadius ≈135.5 and markerRadius ≈5.4.
        radius = Math.min(dialRect.height(), dialRect.width()) / 2f;
        innerRadius = radius - radius / 4f;
        ringRadius = radius - radius / 20f;
        hourRingRadius = radius - radius / 7f;
        midRingRadius = (ringRadius + hourRingRadius) / 2f;
        markerRadius = (hourRingRadius - innerRadius) / 3f;

        // CLEAR mode wipes dialRect to transparent whatever was beneath; the Xfermode is reset
        // right after so later shapes paint normally.
        ringPaint.setColor(Color.TRANSPARENT);
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ringPaint.setDither(true);
        canvas.drawRect(dialRect, ringPaint);
        ringPaint.setXfermode(null);

        // The ring, wedges and event arcs are drawn only when there is at least one entry; the
        // grid, labels, markers and centre text are drawn regardless.
        if (!segments.isEmpty())
        {
            // draw outer ring
            ringPaint.setStrokeWidth(BitmapUtils.dpToPx(2, context));
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(ChartColors.zoneColor(4));    // edge color
            // The circle uses the full radius, so it frames the wedge oval built below at the same
            // size.
            canvas.drawCircle(center.x, center.y, radius, ringPaint);

            ViewUtils.savePaint(ringPaint, fillPaint);

            // draw segments
            RectF oval = new RectF(dialRect);
            // Shrinks dialRect to a square of side 2×radius centred in it; for a 300×400 rect with
            // radius 150, top and bottom each move in by 50.
            oval.top += dialRect.height() / 2f - radius;
            oval.bottom -= dialRect.height() / 2f - radius;
            oval.left += dialRect.width() / 2f - radius;
            oval.right -= dialRect.width() / 2f - radius;
            ringPaint.setStyle(Paint.Style.FILL);
            if (!segments.isEmpty())
            {
                // Wedges start at 90° (hour 0). Each twilight boundary (kind 0, no icon) closes the wedge
                // before it, which takes the color of the entry just before it. A boundary at hour
                // 6 gives a sweep of 90 + 90 − 90 = 90.
                float startAngle = 90;
                float sweepAngle;

                CalendarEvent prevAE = null;
                // prevAE is non-null after the first pass, which the closing wedge at the end
                // relies on.
                for (int i = 0;i < segments.size();i++)
                {
                    CalendarEvent currAE = (CalendarEvent) segments.get(i);
                    // The first entry is only remembered; its kind is never checked.
                    if (i == 0)
                        prevAE = currAE;
                    else if (currAE.kind == 0 && currAE.iconRes == 0 && currAE.type == 1)
                    {
                        prevAE = (CalendarEvent) segments.get(i - 1);
                        ringPaint.setColor(ChartColors.zoneColor(prevAE.twilightPhase));
                        sweepAngle = hoursToDegrees((float) currAE.time) + 90 - startAngle;
                        canvas.drawArc(oval, startAngle, sweepAngle, true, ringPaint);
                        startAngle += sweepAngle;
                        prevAE = currAE;
                    }
                }
                // The last wedge runs from the final boundary to 450.3°, one full turn past the
                // 90° start plus 0.3° of overlap. With no boundaries, this single 360.3° wedge
                // fills the circle in the first entry's color.
                ringPaint.setColor(ChartColors.zoneColor(prevAE.twilightPhase));
                canvas.drawArc(oval, startAngle, 450.3f - startAngle, true, ringPaint);
            }

            ViewUtils.restorePaint(ringPaint, fillPaint);

            // draw daylight borders
            ArrayList markers = (ArrayList) Collection$_EL.stream(segments).filter(s -> ((CalendarEvent) s).kind != 0).collect(Collectors.toList());
            if (!markers.isEmpty())
            {
                // draw daylight borders
                ViewUtils.savePaint(ringPaint, fillPaint);
                ringPaint.setStyle(Paint.Style.FILL);

                // The event arcs use a square oval of radius innerRadius, so they sit inside the
                // wedges and leave the outer band showing.
                oval = new RectF(dialRect);
                oval.top += dialRect.height() / 2f - innerRadius;
                oval.bottom -= dialRect.height() / 2f - innerRadius;
                oval.left += dialRect.width() / 2f - innerRadius;
                oval.right -= dialRect.width() / 2f - innerRadius;
                float sweepAngle;
                float startAngle;
                if (!markers.isEmpty())
                {
                    float firstValue = 0;

                    CalendarEvent firstMarker = null;
                    CalendarEvent secondMarker = null;
                    CalendarEvent lastMarker;

                    for (int i = 0; i < markers.size(); i++) {
                        CalendarEvent currMarker = (CalendarEvent) markers.get(i);

                        // A closing kind (2, 4, 6 or 8) as the very first marker means the span
                        // began before hour 0, so it fills from the bottom up to its time.
                        // Example: a time of 5 gives a 75° sweep. It does not set firstMarker or
                        // secondMarker.
                        if (i == 0 && (currMarker.kind == 2 || currMarker.kind == 6
                                    || currMarker.kind == 4 || currMarker.kind == 8))
                        {
                            firstValue = hoursToDegrees((float) currMarker.time);
                            ringPaint.setColor(ChartColors.eventColor(currMarker.kind));
                            canvas.drawArc(oval, 90, firstValue - 0, true, ringPaint);
                        } else {
                            // Opening kinds (1, 3, 5, 7) fill firstMarker and all other kinds fill
                            // secondMarker. An arc is drawn only when both slots hold one of the
                            // listed pairs, after which both reset; an unlisted pair stays until a
                            // later marker overwrites a slot.
                            if (currMarker.kind == 1 || currMarker.kind == 5 ||
                                    currMarker.kind == 3 || currMarker.kind == 7) {
                                firstMarker = currMarker;
                            } else {
                                secondMarker = currMarker;
                            }

                            if (firstMarker != null && secondMarker != null) {
                                if (firstMarker.kind == 1 && secondMarker.kind == 2 ||
                                        firstMarker.kind == 3 && secondMarker.kind == 4 ||
                                        firstMarker.kind == 5 && secondMarker.kind == 6 ||
                                        firstMarker.kind == 7 && secondMarker.kind == 8 ||
                                        firstMarker.kind == 5 && secondMarker.kind == 2 ||
                                        firstMarker.kind == 7 && secondMarker.kind == 4 ||
                                        firstMarker.kind == 1 && secondMarker.kind == 6 ||
                                        firstMarker.kind == 3 && secondMarker.kind == 8
                                ) {
                                    // Example: an opening marker at 6 and a closing one at 18 give
                                    // startAngle 90 and sweep 180, drawn from 180° to 360° and
                                    // colored by the current marker's kind.
                                    startAngle = hoursToDegrees((float) firstMarker.time);
                                    sweepAngle = hoursToDegrees((float) secondMarker.time) - startAngle;
                                    ringPaint.setColor(ChartColors.eventColor(currMarker.kind));
                                    canvas.drawArc(oval, 90 + startAngle, sweepAngle, true, ringPaint);

                                    firstMarker = null;
                                    secondMarker = null;
                                }
                            }
                        }
                    }

                    // An opening kind as the last marker has no close, so its arc runs to hour 24.
                    // Example: a time of 20 starts at 390° and sweeps 60°.
                    lastMarker = (CalendarEvent) markers.get(markers.size() - 1);
                    if (lastMarker.kind == 1 || lastMarker.kind == 5 ||
                            lastMarker.kind == 3 || lastMarker.kind == 7) {
                        startAngle = hoursToDegrees((float) lastMarker.time);
                        ringPaint.setColor(ChartColors.eventColor(lastMarker.kind));
                        canvas.drawArc(oval, 90 + startAngle, 360 - startAngle, true, ringPaint);
                    }
                }

                ViewUtils.restorePaint(ringPaint, fillPaint);
            }
        }

        // draw grids: 24-hour check lines on outer ring and 96-check lines on middle ring
        ViewUtils.savePaint(ringPaint, fillPaint);
        // Resets the width to 1dp because the outer ring section set 2dp on the same paint.
        ringPaint.setStrokeWidth(BitmapUtils.dpToPx(1, context));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        for (int i=0;i<24;i++) {
            // The factor 0.01745… is π/180, converting degrees to radians; 24 ticks 15° apart span
            // ringRadius to hourRingRadius.
            double angle = i * 15.0F * 0.017453292519943295;
            canvas.drawLine(
                        AngleUtil2.polarX(angle, ringRadius, center.x),
                        MathUtils.polarY(angle, ringRadius, center.y),
                        AngleUtil2.polarX(angle, hourRingRadius, center.x),
                        MathUtils.polarY(angle, hourRingRadius, center.y),
                        ringPaint
                    );
        }
        for (int i=0;i<96;i++) {
            // 96 × 3.75° = 360°, so every fourth short tick (ringRadius to midRingRadius) lies on
            // an hour tick.
            double angle = i * 3.75F * 0.017453292519943295;
            canvas.drawLine(
                        AngleUtil2.polarX(angle, ringRadius, center.x),
                        MathUtils.polarY(angle, ringRadius, center.y),
                        AngleUtil2.polarX(angle, midRingRadius, center.x),
                        MathUtils.polarY(angle, midRingRadius, center.y),
                        ringPaint
                    );
        }
        ViewUtils.restorePaint(ringPaint, fillPaint);

        // draw hour marks
        ViewUtils.savePaint(textPaint, fillPaint);
        // Label path oval of radius radius, built the same way as the wedge oval.
        RectF textPath = new RectF(dialRect);
        textPath.top += dialRect.height() / 2f - radius;
        textPath.bottom -= dialRect.height() / 2f - radius;
        textPath.left += dialRect.width() / 2f - radius;
        textPath.right -= dialRect.width() / 2f - radius;

        String topMark = DisplayUtils.formatHourMinuteAmPm(0, AppUtils.shouldUse24HourFormat());
        Rect textBounds = new Rect();
        // The measured value is used as an arc length: multiplied by 180/π (57.29…) and divided by
        // radius, it gives the angle in degrees the label spans. Example: 60 over radius 150 ≈
        // 22.9°.
        double arcSubtendingFirstText = AngleUtil2.measureTextWidth(topMark, textPaint, topMark, 0, textBounds)
                * 57.29577951308232 / radius;
        Path textPathTop = new Path();
        // The path starts half the label's angle past 90° and runs backwards, so the text is
        // centred on the bottom point and reads upright. The positive vertical offset then pushes
        // it outward, below the circle.
        textPathTop.addArc(textPath, 90 + ((float) arcSubtendingFirstText) / 2, -90);
        canvas.drawTextOnPath(topMark, textPathTop, 0, textBounds.height() + textBounds.height() / 2f, textPaint);

        topMark = DisplayUtils.formatHourMinuteAmPm(6, AppUtils.shouldUse24HourFormat());
        arcSubtendingFirstText = AngleUtil2.measureTextWidth(topMark, textPaint, topMark, 0, textBounds)
                * 57.29577951308232 / radius;
        textPathTop = new Path();
        // For hours 6, 12 and 18 the path starts half the label's angle before 180°, 270° or 0°
        // (left, top, right) and runs clockwise, so each label is centred on its point. A negative
        // offset places it outside the circle.
        textPathTop.addArc(textPath, 180 - ((float) arcSubtendingFirstText) / 2, 90);
        canvas.drawTextOnPath(topMark, textPathTop, 0, -textBounds.height() / 2f, textPaint);

        topMark = DisplayUtils.formatHourMinuteAmPm(12, AppUtils.shouldUse24HourFormat());
        arcSubtendingFirstText = AngleUtil2.measureTextWidth(topMark, textPaint, topMark, 0, textBounds)
                * 57.29577951308232 / radius;
        textPathTop = new Path();
        textPathTop.addArc(textPath, 270 - ((float) arcSubtendingFirstText) / 2, 90);
        canvas.drawTextOnPath(topMark, textPathTop, 0, -textBounds.height() / 2f, textPaint);

        topMark = DisplayUtils.formatHourMinuteAmPm(18, AppUtils.shouldUse24HourFormat());
        arcSubtendingFirstText = AngleUtil2.measureTextWidth(topMark, textPaint, topMark, 0, textBounds)
                * 57.29577951308232 / radius;
        textPathTop = new Path();
        textPathTop.addArc(textPath, 0 - ((float) arcSubtendingFirstText) / 2, 90);
        canvas.drawTextOnPath(topMark, textPathTop, 0, -textBounds.height() / 2f, textPaint);

        ViewUtils.restorePaint(textPaint, fillPaint);

        // draw current hour marker
        ViewUtils.savePaint(ringPaint, fillPaint);
        // The dot centre sits half a marker radius inside hourRingRadius. Example: 128.6 − 2.7 ≈
        // 125.9 for the sizes above.
        float startAngle = hoursToDegrees(hourAngleOffset) + 90;
        ringPaint.setColor(0xFFFF5555);
        ringPaint.setStyle(Paint.Style.FILL);
        float markerCenterRadius = (hourRingRadius + hourRingRadius - markerRadius) / 2f;
        float x = AngleUtil2.polarX((startAngle) * 0.017453292519943295, markerCenterRadius, center.x);
        float y = MathUtils.polarY((startAngle) * 0.017453292519943295, markerCenterRadius, center.y);
        ringPaint.setColor(0xFFFF5555);
        canvas.drawCircle(x, y, markerRadius, ringPaint);
        ViewUtils.restorePaint(ringPaint, fillPaint);

        // draw Sun arrow
        if (hourAngle <= 24.01 && hourAngle >= 0)
        {
            ViewUtils.savePaint(ringPaint, fillPaint);
            ringPaint.setStrokeWidth(BitmapUtils.dpToPx(3, context));
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setColor(Color.RED);
            startAngle = hoursToDegrees(hourAngle) + 90;

            // The tip lies between midRingRadius and hourRingRadius, inside the base corners on
            // ringRadius, so the triangle points toward the centre.
            float arrowLength = (midRingRadius + hourRingRadius) / 2;
            Path arrowPath = new Path();
            float x1 = AngleUtil2.polarX((startAngle) * 0.017453292519943295, arrowLength, center.x);
            float y1 = MathUtils.polarY((startAngle) * 0.017453292519943295, arrowLength, center.y);

            // base corners of the arrow on the outer ring
            float x0 = AngleUtil2.polarX((startAngle - 2) * 0.017453292519943295, ringRadius, center.x);
            float y0 = MathUtils.polarY((startAngle - 2) * 0.017453292519943295, ringRadius, center.y);

            float x2 = AngleUtil2.polarX((startAngle + 2) * 0.017453292519943295, ringRadius, center.x);
            float y2 = MathUtils.polarY((startAngle + 2) * 0.017453292519943295, ringRadius, center.y);

            arrowPath.moveTo(x1, y1);
            arrowPath.lineTo(x0, y0);
            arrowPath.lineTo(x2, y2);
            arrowPath.close();

            // The fill style and white color set here are what the triangle is finally drawn with.
            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setColor(Color.WHITE);
            canvas.drawPath(arrowPath, ringPaint);
            ViewUtils.restorePaint(ringPaint, fillPaint);
        }

        // Display the value and the altitude label in a circle in the center
        ViewUtils.savePaint(textPaint, fillPaint);
        // Example: 12.34 becomes "+12.3°"; the sign is always shown, in the default locale's
        // format.
        String tempStr = String.format(Locale.getDefault(), "%+.1f°", temperature);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 9, context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.WHITE);
        Rect bounds = new Rect();
        // The backing circle is sized from a fixed seven-character sample rather than tempStr, so
        // its size does not change with the value. Its radius is 0.6 × the sample's width.
        textPaint.getTextBounds("199.90°", 0, 7, bounds);

        // draw a backing circle behind the center text
        ringPaint.setColor(0xBB000000);
        ringPaint.setStyle(Paint.Style.FILL);
        float clockRadius = bounds.width() * 1.2f / 2;
        canvas.drawCircle(center.x, center.y, clockRadius, ringPaint);
        AppUtils2.drawAlignedText(canvas, center.x, center.y,
                tempStr, textPaint, Paint.Align.CENTER, 1);

        // The label is drawn at 6 pt with every colon removed from the string resource, and it is
        // lifted above centre by half the sample text's height.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6, context.getResources().getDisplayMetrics()));
        // Display altitude
        String heightStrFull = context.getString(R.string.altitude_short);
        String heightStr = heightStrFull.replace(":", "");

        Rect bounds2 = new Rect();
        textPaint.getTextBounds(heightStr, 0, heightStr.length(), bounds2);

        AppUtils2.drawAlignedText(canvas, center.x, center.y - bounds.height() / 2f,
                heightStr, textPaint, Paint.Align.CENTER, 4);
        ViewUtils.restorePaint(textPaint, fillPaint);
    }

    /**
     * Alpha and color filters are ignored, and getOpacity reports PixelFormat.UNKNOWN.
     */
    @Override
    public void setAlpha(int alpha) { }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { }

    @Override
    public int getOpacity() { return PixelFormat.UNKNOWN; }
}
