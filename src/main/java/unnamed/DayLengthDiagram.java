/*
 * Plots the hours of daylight for each day of date's year at latitude as a filled curve, with a
 * two-hour grid, month lines and the selected day's length. Viewport and ZoomState share one
 * visible window: the zoom factors shrink the window, the centre is clamped so the window stays
 * inside paramRect, and draw maps that window onto the drawRect part of the bounds. A change of
 * zoom or centre shows only on the next draw call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Day length (sunrise to sunset, with refraction) over one year at one latitude. paramRect is the
 * chart in parameter units (x: day of the year, y: hours), drawRect the plot area as a fraction of
 * the image, so a drag fraction divided by the zoom and scaled by paramRect/drawRect is a shift
 * in parameter units. The date's day is marked with its day length.
 */
public final class DayLengthDiagram extends ChartDrawable {

    public final Context context;
    public final int bgColor;
    /**
     * Must stay declared before viewport, because the Viewport's field initialisers read
     * paramRect.centerX() and centerY() while the outer object is being constructed, giving a
     * starting centre of (183, 12).
     */
    public final RectF paramRect = new RectF(0f, 0f, 366f, 24f);
    /**
     * Left, top, right and bottom of the plot area as fractions of the bounds' width and height;
     * the margins left over hold the axis labels.
     */
    public final RectF drawRect = new RectF(0.1f, 0.04f, 0.97f, 0.9f);
    public final Viewport viewport = new Viewport();
    public final ZoomState zoomState = new ZoomState();
    public CalendarTime date;
    /**
     * In degrees; it is read on every draw, so changing it needs only a redraw.
     */
    public double latitude;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The visible window's centre in parameter units; kept inside paramRect. */
    public final class Viewport {
        public float centerX = paramRect.centerX();
        public float centerY = paramRect.centerY();

        /** Shows the whole year and day again at zoom 1. */
        public void reset() {
            zoomState.zoomX = 1f;
            zoomState.zoomY = 1f;
            centerX = paramRect.centerX();
            centerY = paramRect.centerY();
        }

        public void shiftCenterX(float dx) {
            centerX += dx;
            clamp();
        }

        public void shiftCenterY(float dy) {
            centerY += dy;
            clamp();
        }

        public float visibleWidth() {
            return paramRect.width() / zoomState.zoomX;
        }

        public float visibleHeight() {
            return paramRect.height() / zoomState.zoomY;
        }

        /**
         * Limits the centre so the window's half-width hw and half-height hh never reach past
         * paramRect. At zoomX 2 the window is 183 days wide and centerX is held between 91.5 and
         * 274.5; at zoom 1 the only allowed centre is 183.
         */
        public void clamp() {
            float hw = visibleWidth() / 2f;
            float hh = visibleHeight() / 2f;
            centerX = Math.max(paramRect.left + hw, Math.min(centerX, paramRect.right - hw));
            centerY = Math.max(paramRect.top + hh, Math.min(centerY, paramRect.bottom - hh));
        }
    }

    /** Zoom factors per axis (1 shows the whole year and day). */
    public final class ZoomState {
        public float zoomX = 1f;
        public float zoomY = 1f;

        public void setZoomX(float zoom) {
            // Floored at 1 so the window is never wider than paramRect; clamp runs because a lower
            // zoom widens the window and can push it past an edge.
            zoomX = Math.max(1f, zoom);
            viewport.clamp();
        }

        public void setZoomY(float zoom) {
            zoomY = Math.max(1f, zoom);
            viewport.clamp();
        }
    }

    public DayLengthDiagram(Context context, CalendarTime date, int bgColor) {
        this.context = context;
        this.date = new CalendarTime(date);
        this.bgColor = bgColor;
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f * density);
        linePaint.setColor(Color.rgb(255, 200, 40));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(70, 255, 200, 40));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        gridPaint.setColor(Color.argb(90, 255, 255, 255));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11f * density);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(1.5f * density);
        markPaint.setColor(Color.rgb(120, 200, 255));
    }

    /** Hours between sunrise and sunset (upper limb, standard refraction) on day n (0 = 1 Jan). */
    public static double dayLengthHours(double latitudeDeg, int year, double dayOfYear) {
        int daysInYear = new GregorianCalendar().isLeapYear(year) ? 366 : 365;
        // g turns the day into an angle: day 0 gives 0 and the last day gives nearly 2π.
        double g = 2.0 * Math.PI / daysInYear * dayOfYear;
        // Spencer's series for the solar declination (radians).
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
                - 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
                - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double phi = Math.toRadians(latitudeDeg);
        // -0.833° is the altitude of the Sun's centre at rise and set, allowing for refraction and
        // the upper limb.
        double h0 = Math.toRadians(-0.833);
        double cosH = (Math.sin(h0) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
        // cosH outside (-1, 1) means the Sun never sets (24 hours) or never rises (0 hours) on
        // that day.
        if (cosH <= -1.0)
            return 24.0;
        if (cosH >= 1.0)
            return 0.0;
        // The hour angle in degrees is doubled to span rise to set, then divided by 15° per hour.
        // At latitude 0 near an equinox, cosH is about -0.0145 and acos gives about 90.83°, so the
        // day lasts about 12.11 hours.
        return 2.0 * Math.toDegrees(Math.acos(cosH)) / 15.0;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.width() <= 0 || b.height() <= 0)
            return;
        canvas.drawColor(bgColor);
        // Plot-area pixels come from the drawRect fractions of the bounds.
        float left = b.left + drawRect.left * b.width();
        float right = b.left + drawRect.right * b.width();
        float top = b.top + drawRect.top * b.height();
        float bottom = b.top + drawRect.bottom * b.height();
        float visW = viewport.visibleWidth();
        float visH = viewport.visibleHeight();
        // x0 and y0 are the window's first day and lowest hour, and sx and sy are pixels per day
        // and per hour. A point therefore maps to left + (day - x0)·sx and bottom - (hours -
        // y0)·sy, with hours growing upwards.
        float x0 = viewport.centerX - visW / 2f;
        float y0 = viewport.centerY - visH / 2f;
        float sx = (right - left) / visW;
        float sy = (bottom - top) / visH;

        int year = date.year;
        int daysInYear = new GregorianCalendar().isLeapYear(year) ? 366 : 365;

        // Clipping keeps the zoomed-in grid and curve inside the plot area; restore comes before
        // the axis labels, which sit outside it.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        // Hour grid every 2 hours, month grid at each month's first day.
        for (int h = 0; h <= 24; h += 2) {
            float y = bottom - (h - y0) * sy;
            canvas.drawLine(left, y, right, y, gridPaint);
        }
        Calendar cal = new GregorianCalendar(year, Calendar.JANUARY, 1);
        for (int m = 0; m < 12; m++) {
            cal.set(year, m, 1);
            float x = left + (cal.get(Calendar.DAY_OF_YEAR) - 1 - x0) * sx;
            canvas.drawLine(x, top, x, bottom, gridPaint);
        }
        Path curve = new Path();
        Path fill = new Path();
        // daysInYear + 1 points run from day 0 up to day daysInYear, so the curve spans the whole
        // year.
        for (int d = 0; d <= daysInYear; d++) {
            float x = left + (d - x0) * sx;
            float y = bottom - (float) (dayLengthHours(latitude, year, d) - y0) * sy;
            if (d == 0) {
                curve.moveTo(x, y);
                // The fill starts on the 0-hour baseline below the first point, follows the curve,
                // and is closed back down to the baseline after the loop.
                fill.moveTo(x, bottom - (0 - y0) * sy);
            }
            else
                curve.lineTo(x, y);
            fill.lineTo(x, y);
        }
        fill.lineTo(left + (daysInYear - x0) * sx, bottom - (0 - y0) * sy);
        fill.close();
        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(curve, linePaint);

        // The shown date: a vertical line and its day length.
        cal.set(year, date.month, date.day);
        // date.month is handed to Calendar as its 0-based month; the day index counts from 0, as
        // dayLengthHours expects.
        int dayIndex = cal.get(Calendar.DAY_OF_YEAR) - 1;
        double len = dayLengthHours(latitude, year, dayIndex);
        float mx = left + (dayIndex - x0) * sx;
        canvas.drawLine(mx, top, mx, bottom, markPaint);
        // The length is rounded to whole minutes before splitting: 12.11 hours gives 727 minutes
        // and the label "12:07".
        int minutes = (int) Math.round(len * 60.0);
        String label = String.format(Locale.getDefault(), "%d:%02d", minutes / 60, minutes % 60);
        float tw = textPaint.measureText(label);
        // The label sits just right of the mark, but moves left when it would run past the plot's
        // right edge.
        float lx = Math.min(mx + 4f, right - tw - 4f);
        canvas.drawText(label, lx, top + textPaint.getTextSize() * 1.2f, textPaint);
        canvas.restore();

        // Axis labels outside the plot area.
        for (int h = 0; h <= 24; h += 2) {
            float y = bottom - (h - y0) * sy;
            // Labels whose gridline has scrolled out of view are skipped, with 1 pixel of slack
            // for rounding.
            if (y < top - 1f || y > bottom + 1f)
                continue;
            String s = Integer.toString(h);
            canvas.drawText(s, left - textPaint.measureText(s) - 4f, y + textPaint.getTextSize() / 3f, textPaint);
        }
        String[] months = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
        for (int m = 0; m < 12; m++) {
            // Month names are centred on each month's 15th day and are dropped when that day is
            // outside the visible window.
            cal.set(year, m, 15);
            float x = left + (cal.get(Calendar.DAY_OF_YEAR) - 1 - x0) * sx;
            if (x < left || x > right)
                continue;
            String s = months[m];
            canvas.drawText(s, x - textPaint.measureText(s) / 2f, bottom + textPaint.getTextSize() * 1.3f, textPaint);
        }
    }

    @Override
    public int getOpacity() {
        // draw fills the bounds with bgColor before drawing anything else.
        return PixelFormat.OPAQUE;
    }
}
