/*
 * Paints a rise/set chart that runs from noon of the day before astroTime to noon of its own day:
 * hourToX puts hours 12–24 on the left half and 0–12 on the right, with a dashed midnight line
 * between them. Each draw recomputes the layout from measured label sizes and fills a colored
 * background band built from the rise/set times in firstRow to fourthRow. It then draws the grid,
 * the hour and date labels and one row per planet_arr name, then a filled bar wherever the
 * matching rowEvents entry is up, and finally a green line at astroTime.hour. The rows and
 * astroTime are only read here, and every stage saves paint into savedPaint before changing it and
 * restores it afterwards.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.diagrams.PlanetVisibilityActivity;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public final class PlanetVisibilityChart extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshot slot for paint: each stage of draw and textBounds saves into it before changing
     * paint and restores from it after, so one stage's settings do not carry into the next.
     */
    public final Paint savedPaint;
    public final PlanetVisibilityActivity activity;
    /**
     * Measured sizes of longestName and sampleTime, recomputed at the start of each draw; their
     * heights and widths set every inset of plotRect and every row and label offset.
     */
    public Rect labelBounds;
    public Rect timeBounds;
    /**
     * Always zero here, so clipRect matches the bounds and the margin terms in the layout add
     * nothing.
     */
    public final float margin;
    public final boolean hasTopLabel;
    /**
     * Assigned only in draw; hourToX reads it, so hourToX works only after draw has run at least
     * once.
     */
    public Rect plotRect;
    public Rect clipRect;
    public String longestName;
    public final String sampleTime;
    public final int fillColor;
    /**
     * firstRow to fourthRow feed only the background band, while fifthRow to fourteenthRow are the
     * per-name bars, reached through rowEvents. In each row, previous is drawn on the left half
     * and current on the right.
     */
    public final PlanetState firstRow, secondRow, thirdRow, fourthRow, fifthRow, sixthRow, seventhRow, eighthRow,
            ninthRow, tenthRow, eleventhRow, twelfthRow, thirteenthRow, fourteenthRow;
    /**
     * Bar row i reads entry i, so planet_arr must hold at most these ten names, since get(i) past
     * the end throws.
     */
    public final ArrayList<PlanetState> rowEvents;
    /**
     * Background runs, cleared and rebuilt on every draw.
     */
    public final ArrayList<VisibleSegment> segments;
    public final SimpleDateFormat dateFormat;
    /**
     * Supplies the two date labels and the hour of the green marker line.
     */
    public final CalendarTime astroTime;

    public PlanetVisibilityChart(PlanetVisibilityActivity activity, int color) {
        paint.setStrokeWidth(0f);
        paint.setShader(null);
        paint.setSubpixelText(true);
        paint.setPathEffect(null);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        savedPaint = new Paint();
        this.activity = activity;
        margin = 0f;
        hasTopLabel = true;
        fillColor = color;
        firstRow = new PlanetState();
        secondRow = new PlanetState();
        thirdRow = new PlanetState();
        fourthRow = new PlanetState();
        fifthRow = new PlanetState();
        sixthRow = new PlanetState();
        seventhRow = new PlanetState();
        eighthRow = new PlanetState();
        ninthRow = new PlanetState();
        tenthRow = new PlanetState();
        eleventhRow = new PlanetState();
        twelfthRow = new PlanetState();
        thirteenthRow = new PlanetState();
        fourteenthRow = new PlanetState();
        segments = new ArrayList<>();
        rowEvents = new ArrayList<>();
        rowEvents.add(fifthRow);
        rowEvents.add(sixthRow);
        rowEvents.add(seventhRow);
        rowEvents.add(eighthRow);
        rowEvents.add(ninthRow);
        rowEvents.add(tenthRow);
        rowEvents.add(eleventhRow);
        rowEvents.add(twelfthRow);
        rowEvents.add(thirteenthRow);
        rowEvents.add(fourteenthRow);
        // Sample time text, measured in draw to reserve room to the right of the plot for the last
        // hour label.
        sampleTime = "22:22".concat(DisplayUtils.amPmSuffix(15, AppUtils.shouldUse24HourFormat()));
        String[] planets = activity.getResources().getStringArray(R.array.planet_arr);
        // Longest by character count, not by drawn width; reading planets[0] requires planet_arr
        // to be non-empty.
        longestName = planets[0];
        for (String str : planets)
            if (str.length() > longestName.length())
                longestName = str;
        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        astroTime = new CalendarTime();
    }

    // hours 12..24 fill the left half of the plot, hours 0..12 the right half
    public final double hourToX(double hour) {
        // Example with left 0 and width 240: hour 6 gives 120 + 6 × 10 = 180, hour 18 gives (18 −
        // 12) × 10 = 60, hour 12 gives 0, and 11.999 gives nearly 240, the right edge.
        Rect bounds = plotRect;
        return hour < 12 ? bounds.width() / 2f + bounds.left + hour * (bounds.width() / 24f) :
                bounds.left + (hour - 12) * (bounds.width() / 24f);
    }

    public final Rect textBounds(String text) {
        // Measures the text at 6 points in fill style and then restores paint, so callers find the
        // shared paint unchanged; the result is in pixels.
        ViewUtils.savePaint(paint, savedPaint);
        float fontSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6, activity.getResources().getDisplayMetrics());
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(fontSizePx);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        ViewUtils.restorePaint(paint, savedPaint);
        return rect;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Layout is redone on every draw from the current bounds and label sizes, so a resize
        // needs no extra call.
        Rect bounds = getBounds();
        labelBounds = textBounds(longestName);
        timeBounds = textBounds(sampleTime);

        plotRect = new Rect(bounds);
        int top = plotRect.top;
        // Leaves two label heights above the plot for the date labels, because hasTopLabel is
        // true.
        plotRect.top = (int) (top + labelBounds.height() + margin + (hasTopLabel ? labelBounds.height() : 0));
        int left = plotRect.left;
        // Leaves room for the right-aligned names: the longestName width plus one label height of
        // gap.
        plotRect.left = (int) (left + labelBounds.width() + margin + labelBounds.height());
        // Two-thirds of the sample time width stays free, so the hour label centered on the right
        // edge is not cut off.
        plotRect.right -= timeBounds.width() / 1.5f + margin;
        // Two label heights below hold the hour labels; the halves use integer division, so a
        // height of 21 removes 10 + 21 + 10 = 41.
        plotRect.bottom -= labelBounds.height() / 2 + margin + labelBounds.height() + labelBounds.height() / 2;
        clipRect = new Rect(bounds);
        clipRect.top += margin;
        clipRect.left += margin;
        clipRect.right -= margin;
        clipRect.bottom -= margin;

        // Clips all later drawing to clipRect and paints that area with fillColor as the chart
        // background.
        ViewUtils.savePaint(paint, savedPaint);
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.clipRect(clipRect);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawRect(clipRect, paint);
        ViewUtils.restorePaint(paint, savedPaint);

        //fill background segments
        segments.clear();
        double cStartTime, cEndTime, nStartTime, nEndTime;
        // Each rise or set found adds one segment starting at that hour. Rises of rows one to four
        // get types 1 to 4, sets of rows four to one get types 5 to 8, and the type also picks the
        // tint. The previous results are day 1 and the current ones day 2.
        if (firstRow.previous.hasRise) {
            cStartTime = firstRow.previous.riseTime;
            segments.add(new VisibleSegment(cStartTime, 1, 1, AppHelper.themedTint(1,"")));
        }
        if (secondRow.previous.hasRise) {
            cStartTime = secondRow.previous.riseTime;
            segments.add(new VisibleSegment(cStartTime, 2, 1, AppHelper.themedTint(2,"")));
        }
        if (thirdRow.previous.hasRise) {
            cStartTime = thirdRow.previous.riseTime;
            segments.add(new VisibleSegment(cStartTime, 3, 1, AppHelper.themedTint(3,"")));
        }
        if (fourthRow.previous.hasRise) {
            cStartTime = fourthRow.previous.riseTime;
            segments.add(new VisibleSegment(cStartTime, 4, 1, AppHelper.themedTint(4,"")));
        }
        if (fourthRow.previous.hasSet) {
            nStartTime = fourthRow.previous.setTime;
            segments.add(new VisibleSegment(nStartTime, 5, 1, AppHelper.themedTint(5,"")));
        }
        if (thirdRow.previous.hasSet) {
            nStartTime = thirdRow.previous.setTime;
            segments.add(new VisibleSegment(nStartTime, 6, 1, AppHelper.themedTint(6,"")));
        }
        if (secondRow.previous.hasSet) {
            nStartTime = secondRow.previous.setTime;
            segments.add(new VisibleSegment(nStartTime, 7, 1, AppHelper.themedTint(7,"")));
        }
        if (firstRow.previous.hasSet) {
            nStartTime = firstRow.previous.setTime;
            segments.add(new VisibleSegment(nStartTime, 8, 1, AppHelper.themedTint(8,"")));
        }
        if (firstRow.current.hasRise) {
            cStartTime = firstRow.current.riseTime;
            segments.add(new VisibleSegment(cStartTime, 1, 2, AppHelper.themedTint(1,"")));
        }
        if (secondRow.current.hasRise) {
            cStartTime = secondRow.current.riseTime;
            segments.add(new VisibleSegment(cStartTime, 2, 2, AppHelper.themedTint(2,"")));
        }
        if (thirdRow.current.hasRise) {
            cStartTime = thirdRow.current.riseTime;
            segments.add(new VisibleSegment(cStartTime, 3, 2, AppHelper.themedTint(3,"")));
        }
        if (fourthRow.current.hasRise) {
            cStartTime = fourthRow.current.riseTime;
            segments.add(new VisibleSegment(cStartTime, 4, 2, AppHelper.themedTint(4,"")));
        }
        if (fourthRow.current.hasSet) {
            nStartTime = fourthRow.current.setTime;
            segments.add(new VisibleSegment(nStartTime, 5, 2, AppHelper.themedTint(5,"")));
        }
        if (thirdRow.current.hasSet) {
            nStartTime = thirdRow.current.setTime;
            segments.add(new VisibleSegment(nStartTime, 6, 2, AppHelper.themedTint(6,"")));
        }
        if (secondRow.current.hasSet) {
            nStartTime = secondRow.current.setTime;
            segments.add(new VisibleSegment(nStartTime, 7, 2, AppHelper.themedTint(7,"")));
        }
        if (firstRow.current.hasSet) {
            nStartTime = firstRow.current.setTime;
            segments.add(new VisibleSegment(nStartTime, 8, 2, AppHelper.themedTint(8,"")));
        }
        // Sorting lets the next steps treat the first entry as the earliest and take each end from
        // the following entry's start.
        Collections.sort(segments, new SegmentComparator(5));
        if (!segments.isEmpty()) {
            VisibleSegment segment = segments.get(0);
            // If the earliest event starts after noon, a filler of type stateBefore(first type) is
            // put in front from hour 12 so the band reaches the left edge; for example, a first
            // rise at 14.5 gets a filler from 12 to 14.5.
            if (segment.start > 12) {
                int c = TimeUtil.stateBefore(segment.type);
                segments.add(0, new VisibleSegment(12, c, 1,
                        AppHelper.themedTint(c,"")));
            }
        }
        if (!segments.isEmpty()) {
            VisibleSegment pSegment = null, cSegment;
            // Looks for the first pair of neighbors that moves from day 1 to day 2 and whose types
            // are 1 and 7, 2 and 6, or 3 and 5 in either order. If the day-2 one starts after
            // midnight, a day-2 segment of the stateBefore type is inserted at 0.0001 to color the
            // stretch just after midnight.
            for (int i = 0; i < segments.size(); i++) {
                cSegment = segments.get(i);
                if (pSegment != null && (
                        ((cSegment.type == 1 || cSegment.type == 7) && (pSegment.type == 1 || pSegment.type == 7)) ||
                                ((cSegment.type == 2 || cSegment.type == 6) && (pSegment.type == 2 || pSegment.type == 6)) ||
                                ((cSegment.type == 3 || cSegment.type == 5) && (pSegment.type == 3 || pSegment.type == 5)))) {
                    if (pSegment.day == 1 && cSegment.day == 2 && cSegment.start > 0.001f) {
                        int c = TimeUtil.stateBefore(cSegment.type);
                        segments.add(i, new VisibleSegment(0.0001f, c, 2,
                                AppHelper.themedTint(c,"")));
                        // Stopping after one insertion keeps the loop from walking the shifted
                        // entries again.
                        break;
                    }
                }
                pSegment = cSegment;
            }
        }
        // Each segment ends where the next one starts. The last one ends at 11.999 on day 1, which
        // hourToX places at the right edge, or at 23.999 on day 2, which the drawing loop clamps
        // to the right edge.
        for (int i = 0; i < segments.size(); i++) {
            VisibleSegment cSegment = segments.get(i);
            if (i + 1 < segments.size()) {
                VisibleSegment nSegment = segments.get(i + 1);
                cSegment.end = nSegment.start;
            } else if (cSegment.day == 1) {
                cSegment.end = 11.999f;
            } else
                cSegment.end = 23.999f;
        }
        // With no rise or set at all, one segment covers the whole width. Its type is 4 to 7 for
        // the first of fourthRow to firstRow found always up in the current day, and 8 otherwise.
        if (segments.isEmpty()) {
            int sEventType;
            if (fourthRow.current.alwaysUp)
                sEventType = 4;
            else if (thirdRow.current.alwaysUp)
                sEventType = 5;
            else if (secondRow.current.alwaysUp)
                sEventType = 6;
            else if (firstRow.current.alwaysUp)
                sEventType = 7;
            else
                sEventType = 8;
            VisibleSegment segment = new VisibleSegment(12, sEventType, 1,
                    AppHelper.themedTint(sEventType,""));
            segment.end = 11.999f;
            segments.add(segment);
        }
        ViewUtils.savePaint(paint, savedPaint);
        RectF temp = new RectF();
        temp.top = plotRect.top;
        temp.bottom = plotRect.bottom;
        paint.setStyle(Paint.Style.FILL);
        VisibleSegment s;
        // Day 1 segments belong to the left half and day 2 segments to the right. A segment
        // entirely on the wrong side is skipped, and one that spills over is clipped to hour 12
        // (left edge) or 11.999 (right edge).
        for (int i = 0; i < segments.size(); i++) {
            s = segments.get(i);
            if (s.day == 1 && s.start < 12 && s.end < 12)
                continue;
            if (s.day == 2 && s.start >= 12 && s.end >= 12)
                continue;
            paint.setColor(s.color);
            temp.left = (float) hourToX(s.start);
            temp.right = (float) hourToX(s.end);
            if (s.start < 12 && s.day == 1)
                temp.left = (float) hourToX(12);
            if (s.end > 12 && s.day == 2)
                temp.right = (float) hourToX(11.999f);
            canvas.drawRect(temp, paint);
        }
        ViewUtils.restorePaint(paint, savedPaint);
        //draw plot grid
        ViewUtils.savePaint(paint, savedPaint);
        paint.setStrokeWidth(3f);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
        paint.setPathEffect(null);
        // Draws five ticks, 10 pixels long and 3 pixels wide, at each quarter of the width on the
        // top and bottom borders; the border lines themselves use stroke width zero, a hairline.
        float x, gap = plotRect.width() / 4f;
        for (int i = 0; i <= 4; i++) {
            x = plotRect.left + gap * i;
            canvas.drawLine(x, plotRect.bottom - 10, x, plotRect.bottom, paint);
            x = plotRect.left + gap * i;
            canvas.drawLine(x, plotRect.top, x, plotRect.top + 10, paint);
        }
        paint.setStrokeWidth(0f);
        canvas.drawLine(plotRect.left, plotRect.bottom, plotRect.right, plotRect.bottom, paint);
        canvas.drawLine(plotRect.left, plotRect.top, plotRect.right, plotRect.top, paint);
        Rect textRect = new Rect();
        Format format = DateFormats.timeFormat(AppUtils.shouldUse24HourFormat(), false);
        float fontSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6, activity.getResources().getDisplayMetrics());
        paint.setSubpixelText(true);
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(fontSizePx);
        // Hour labels start at 12:00 and step 6 hours, giving 12, 18, 0, 6, 12 from left to right
        // to match hourToX; each is centered on its tick by subtracting half its measured width.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, 7);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String hStr;
        for (int i = 0; i <= 4; i++) {
            hStr = format.format(calendar.getTimeInMillis()) + DisplayUtils.amPmSuffix(calendar.get(Calendar.HOUR_OF_DAY), AppUtils.shouldUse24HourFormat());
            paint.getTextBounds(hStr, 0, hStr.length(), textRect);
            x = plotRect.left + i * gap - textRect.width() / 2f;
            MoonUtils.drawTextAligned(canvas, x, plotRect.bottom + labelBounds.height() / 2f, hStr, paint, Paint.Align.LEFT, 1);
            calendar.add(Calendar.HOUR_OF_DAY, 6);
        }
        // The right half is labeled with astroTime's date at three quarters of the width and the
        // left half with the day before at one quarter; addDays works on temp1, which is built
        // from astroTime.
        CalendarTime temp1 = new CalendarTime(astroTime);
        String text = dateFormat.format(temp1.toMillis());
        paint.getTextBounds(text, 0, text.length(), textRect);
        x = plotRect.left + plotRect.width() * 3f / 4f - textRect.width() / 2f;
        MoonUtils.drawTextAligned(canvas, x, plotRect.top - labelBounds.height() - labelBounds.height() / 2f, text, paint, Paint.Align.LEFT, 1);
        temp1.addDays(-1);
        text = dateFormat.format(temp1.toMillis());
        paint.getTextBounds(text, 0, text.length(), textRect);
        x = plotRect.left + plotRect.width() / 4f - textRect.width() / 2f;
        MoonUtils.drawTextAligned(canvas, x, plotRect.top - labelBounds.height() - labelBounds.height() / 2f, text, paint, Paint.Align.LEFT, 1);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
        paint.setStrokeWidth(BitmapUtils.dpToPx(1.5f, activity));
        paint.setColor(Color.LTGRAY);
        paint.setPathEffect(new DashPathEffect(new float[]{BitmapUtils.dpToPx(4, activity), BitmapUtils.dpToPx(6, activity)}, 0f));
        // Dashed line at the plot's center, where hourToX puts hour 0.
        canvas.drawLine(plotRect.width() / 2f + plotRect.left,
                plotRect.top, plotRect.width() / 2f + plotRect.left, plotRect.bottom, paint);
        ViewUtils.restorePaint(paint, savedPaint);

        //text
        ViewUtils.savePaint(paint, savedPaint);
        String[] planets = activity.getResources().getStringArray(R.array.planet_arr);
        fontSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 6, activity.getResources().getDisplayMetrics());
        int i, count = planets.length;
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setTextSize(fontSizePx);
        paint.setColor(Color.WHITE);
        // Each name is right-aligned half a label height to the left of the plot and centered in a
        // row of plotRect.height / count pixels.
        float height = (float) plotRect.height() / count;
        for (i = 0; i < count; i++) {
            MoonUtils.drawTextAligned(canvas, plotRect.left - labelBounds.height() / 2f,
                    plotRect.top + i * height + (height / 2f) - labelBounds.height() / 2f,
                    planets[i], paint, Paint.Align.RIGHT, 1);
        }
        ViewUtils.restorePaint(paint, savedPaint);
        //plot states
        ViewUtils.savePaint(paint, savedPaint);
        count = activity.getResources().getStringArray(R.array.planet_arr).length;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFF99);
        temp = new RectF();
        height = (float) plotRect.height() / count;
        PlanetState state;
        RiseSetResult cState, nState;
        for (i = 0; i < count; i++) {
            // Each bar is one label height tall and centered on the same row as its name; current
            // is drawn on the right half and previous on the left.
            temp.top = plotRect.top + i * height + (height / 2f) - labelBounds.height() / 2f;
            temp.bottom = temp.top + labelBounds.height();
            state = rowEvents.get(i);
            cState = state.current;
            nState = state.previous;
            // Right half, hours 0 to 12. Rise and set both before noon give one bar, or two bars
            // (0 to set, and rise to the edge) when the set comes first. A morning rise with a
            // later set runs to the right edge, and a morning set with an afternoon rise runs from
            // midnight. If both fall after noon, the half is filled when the rise is later than
            // the set; otherwise nothing is drawn.
            if (cState.hasRise && cState.hasSet) {
                cStartTime = cState.riseTime;
                cEndTime = cState.setTime;
                if (cStartTime < 12 && cEndTime < 12) {
                    if (cStartTime < cEndTime) {
                        temp.left = (float) hourToX(cState.riseTime);
                        temp.right = (float) hourToX(cState.setTime);
                    } else {
                        temp.left = (float) hourToX(0);
                        temp.right = (float) hourToX(cState.setTime);
                        canvas.drawRect(temp, paint);
                        temp.left = (float) hourToX(cState.riseTime);
                        temp.right = (float) hourToX(11.999f);
                    }
                    canvas.drawRect(temp, paint);
                } else if (cStartTime < 12) {
                    temp.left = (float) hourToX(cState.riseTime);
                    temp.right = (float) hourToX(11.999f);
                    canvas.drawRect(temp, paint);
                } else if (cEndTime < 12) {
                    temp.left = (float) hourToX(0);
                    temp.right = (float) hourToX(cState.setTime);
                    canvas.drawRect(temp, paint);
                } else if (cStartTime > cEndTime) {
                    temp.left = (float) hourToX(0);
                    temp.right = (float) hourToX(11.999f);
                    canvas.drawRect(temp, paint);
                }
            } else if (cState.hasRise) {
                cStartTime = cState.riseTime;
                if (cStartTime < 12) {
                    temp.left = (float) hourToX(cState.riseTime);
                    temp.right = (float) hourToX(11.999f);
                    canvas.drawRect(temp, paint);
                }
            } else if (cState.hasSet) {
                cEndTime = cState.setTime;
                if (cEndTime < 12) {
                    temp.left = (float) hourToX(0);
                    temp.right = (float) hourToX(cState.setTime);
                } else {
                    temp.left = (float) hourToX(0);
                    temp.right = (float) hourToX(11.999f);
                }
                canvas.drawRect(temp, paint);
            } else if (cState.alwaysUp) {
                temp.left = (float) hourToX(0);
                temp.right = (float) hourToX(11.999f);
                canvas.drawRect(temp, paint);
            }
            // The left half mirrors the right, with hour 12 as the left edge and 0.01, just past
            // the midnight line, as the right end; for example, a rise at 20 and a set at 15 draw
            // bars from 12 to 15 and from 20 to 0.01.
            if (nState.hasRise && nState.hasSet) {
                nStartTime = nState.riseTime;
                nEndTime = nState.setTime;
                if (nStartTime >= 12 && nEndTime >= 12) {
                    if (nStartTime < nEndTime) {
                        temp.left = (float) hourToX(nState.riseTime);
                        temp.right = (float) hourToX(nState.setTime);
                    } else {
                        temp.left = (float) hourToX(12);
                        temp.right = (float) hourToX(nState.setTime);
                        canvas.drawRect(temp, paint);
                        temp.left = (float) hourToX(nState.riseTime);
                        temp.right = (float) hourToX(0.01f);
                    }
                    canvas.drawRect(temp, paint);
                } else if (nStartTime >= 12) {
                    temp.left = (float) hourToX(nState.riseTime);
                    temp.right = (float) hourToX(0.01f);
                    canvas.drawRect(temp, paint);
                } else if (nEndTime >= 12) {
                    temp.left = (float) hourToX(12);
                    temp.right = (float) hourToX(nState.setTime);
                    canvas.drawRect(temp, paint);
                } else if (nStartTime > nEndTime) {
                    temp.left = (float) hourToX(12);
                    temp.right = (float) hourToX(0.01f);
                    canvas.drawRect(temp, paint);
                }
            } else if (nState.hasRise) {
                nStartTime = nState.riseTime;
                if (nStartTime >= 12) {
                    temp.left = (float) hourToX(nState.riseTime);
                } else {
                    temp.left = (float) hourToX(12);
                }
                temp.right = (float) hourToX(0.01f);
                canvas.drawRect(temp, paint);
            } else if (nState.hasSet) {
                nEndTime = nState.setTime;
                if (nEndTime >= 12) {
                    temp.left = (float) hourToX(12);
                    temp.right = (float) hourToX(nState.setTime);
                    canvas.drawRect(temp, paint);
                }
            } else if (nState.alwaysUp) {
                temp.left = (float) hourToX(12);
                temp.right = (float) hourToX(0.01);
                canvas.drawRect(temp, paint);
            }
        }
        ViewUtils.restorePaint(paint, savedPaint);
        //draw hour marker line
        ViewUtils.savePaint(paint, savedPaint);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(BitmapUtils.dpToPx(1, activity));
        // Hours below 12 land on the right half and 12 or more on the left, the same mapping the
        // bars use.
        float xx = (float) hourToX(astroTime.hour);
        canvas.drawLine(xx, plotRect.top, xx, plotRect.bottom, paint);
        ViewUtils.restorePaint(paint, savedPaint);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }
}
