/*
 * The host sets a moment through setDateTime or its aliases, which rebuild the day window and
 * refresh the followed body's place; draw then asks computeSeries for altitude samples and reuses
 * them until an input in the cache key changes. Drawing runs in a fixed order: background, then
 * twilight bands, grid, curves, the dots and cursor at the set time inside a clip to the plot
 * area, and then the unclipped labels and border. The chart reads its visible window from dayRange
 * or yearRange and its place from latitude and AstroUtils.LONGITUDE.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Altitude chart of the Sun, Moon and planets. Day mode: altitude over the local day of the set
 * time (X 0..24 h, Y -90..90 degrees), with twilight shading from the Sun's altitude and a cursor
 * at the set time. Year mode: each body's highest altitude of each day of the year (upper
 * culmination, 90 - |latitude - declination| at local noon). dayRange/yearRange hold the
 * visible window; chartRect is the whole chart in world units (1 x 1) and viewRect the plot area
 * as a fraction of the bounds, so a drag fraction times chartRect/viewRect is a pan fraction.
 */
public class AltitudeDiagram extends ChartDrawable {

    /** Sun, Moon, Mercury, Venus, Mars, Jupiter, Saturn, Uranus, Neptune, Pluto. */
    private static final int[] COLORS = {
            Color.rgb(255, 210, 40), Color.rgb(220, 220, 230), Color.rgb(190, 160, 130),
            Color.rgb(255, 240, 180), Color.rgb(240, 90, 60), Color.rgb(230, 180, 120),
            Color.rgb(220, 200, 110), Color.rgb(140, 220, 230), Color.rgb(90, 130, 250),
            Color.rgb(200, 150, 200)};
    /**
     * 145 samples give 144 equal steps over the day window, one every 10 minutes on a 24-hour day,
     * and the first and last samples sit on the two midnights.
     */
    private static final int DAY_SAMPLES = 145;
    private static final long DAY_MILLIS = 86400000L;

    public final Context context;
    public final boolean showBorder;
    public final int backColor;
    public final boolean showPlanetPath;
    public final boolean showAxesNames;
    public boolean dayMode;
    /** Observer latitude in degrees; the current location unless the host sets another. */
    public double latitude = AstroUtils.latitude;
    public boolean showTwilight;
    public boolean showCursor = true;
    public boolean realTime;
    public boolean interactive;
    /** Display mode of a host (eclipse screens); the chart itself does not depend on it. */
    public double mode;
    /** Pattern of the hour labels. */
    public String timeFormat = "HH:mm";
    public boolean showSun = true, showMoon = true, showMercury, showVenus, showMars, showJupiter,
            showSaturn, showUranus, showNeptune, showPluto;
    public final TimeRange dayRange = new TimeRange();
    public final TimeRange yearRange = new TimeRange();
    public final RectF chartRect = new RectF(0f, 0f, 1f, 1f);
    public final RectF viewRect = new RectF(0.1f, 0.05f, 0.97f, 0.9f);
    /** The shown moment (local clock fields). */
    public final CalendarTime time;
    /**
     * Horizontal place (degrees) at the shown moment of the followed body: the Sun while the Moon
     * has its own curve (solar eclipse screen), the Moon when its curve is hidden (lunar eclipse
     * screen). Filled whenever the time is set.
     */
    public final Position position = new Position();

    private final float density;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    /**
     * One sample array per body, indexed like COLORS; a hidden body's entry stays null.
     */
    private double[][] series;
    private double[] sunAltitudes;
    /**
     * The inputs the current series were computed from; null makes the next draw compute them
     * again.
     */
    private String seriesKey;

    public AltitudeDiagram(Context context, Calendar calendar, boolean showBorder, int backColor,
                           boolean dayMode, boolean showPlanetPath, boolean showAxesNames) {
        this.context = context;
        this.showBorder = showBorder;
        this.backColor = backColor;
        this.dayMode = dayMode;
        this.showPlanetPath = showPlanetPath;
        this.showAxesNames = showAxesNames;
        // A null calendar means the chart opens at the present moment.
        this.time = new CalendarTime(calendar != null ? calendar : Calendar.getInstance());
        // Stroke widths, text size and insets are given in dp and multiplied by this.
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f * density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        gridPaint.setColor(Color.argb(90, 255, 255, 255));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10f * density);
        // Passing the chart's own time object skips the field copy but still builds the day window
        // and the followed position.
        setDateTime(time);
    }

    public void setShowSun(boolean show) { showSun = show; }
    public void setShowMoon(boolean show) { showMoon = show; }
    public void setShowMercury(boolean show) { showMercury = show; }
    public void setShowVenus(boolean show) { showVenus = show; }
    public void setShowMars(boolean show) { showMars = show; }
    public void setShowJupiter(boolean show) { showJupiter = show; }
    public void setShowSaturn(boolean show) { showSaturn = show; }
    public void setShowUranus(boolean show) { showUranus = show; }
    public void setShowNeptune(boolean show) { showNeptune = show; }
    public void setShowPluto(boolean show) { showPluto = show; }

    public void setRealTime(boolean realTime) { this.realTime = realTime; }

    public void setInteractive(boolean interactive) { this.interactive = interactive; }

    /** Sets the shown moment; the day window follows its local day, keeping the zoom. */
    public void setDateTime(CalendarTime t) {
        // Only the fields are copied, so the chart never keeps a reference to the caller's object.
        if (t != time)
            time.setDate(t.year, t.month, t.day, t.hour, t.minute, t.second);
        Calendar c = Calendar.getInstance();
        c.clear();
        // The window runs between two local midnights, and adding one calendar day gives the next
        // midnight even on a day with a clock change.
        c.set(time.year, time.month, time.day, 0, 0, 0);
        long start = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        long end = c.getTimeInMillis();
        // The range is reset only when the date moves to another day, so a new time on the same
        // day keeps the current pan.
        if (dayRange.fullStart != start || dayRange.fullEnd != end) {
            dayRange.set(start, end);
            dayRange.setZoomX(dayRange.zoomX);
        }
        updatePosition();
        invalidateSelf();
    }

    private void updatePosition() {
        int body = showMoon ? 0 : 1;
        Vector32 hor = horizontal(body, time.getMillis());
        // When the position cannot be computed, the previous altitude and azimuth stay in place.
        if (hor == null)
            return;
        position.altitude = hor.altitude;
        position.azimuth = hor.azimuth;
    }

    public void setTime(CalendarTime t) {
        setDateTime(t);
    }

    public void setTime(LocalDateTime t) {
        setDateTime(new CalendarTime(t.year, t.month, t.day, t.hour, t.minute, t.second));
    }

    public void updateTime(LocalDateTime t) {
        setTime(t);
    }

    /** Whole chart at zoom 1. */
    public void resetZoom() {
        dayRange.reset();
        yearRange.reset();
        invalidateSelf();
    }

    public void reset() {
        resetZoom();
    }

    /** Drops the computed curves so the next draw computes them again. */
    public void refresh() {
        // This forces a new computation even when every key input is unchanged.
        seriesKey = null;
        resetZoom();
    }

    private boolean[] shown() {
        return new boolean[]{showSun, showMoon, showMercury, showVenus, showMars, showJupiter,
                showSaturn, showUranus, showNeptune, showPluto};
    }

    /** Equatorial position of body k (0 Sun, 1 Moon, 2.. Mercury..Pluto) at T centuries. */
    private static Vector3 position(int k, double T) {
        Vector3 out = new Vector3(0);
        try {
            switch (k) {
                case 0: new ConjunctionParams().calculate(T, out, true); break;
                case 1: new MoonCalc().calculate(T, out, true); break;
                case 2: new MercuryOrbit().calculate(T, out, true); break;
                case 3: new EventHelper().calculate(T, out, true); break;
                case 4: new AsteroidCalc().calculate(T, out, true); break;
                case 5: new CometCalc().calculate(T, out, true); break;
                case 6: new EclipseHelper().calculate(T, out, true); break;
                case 7: new ConstellationCalc().calculate(T, out, true); break;
                case 8: new DeepSkyCalc().calculate(T, out, true); break;
                default: new ObjectPositionCalc().calculate(T, out, true); break;
            }
        } catch (CalcException | CalcException2 e) {
            return null;
        }
        return out;
    }

    private static double mjd(long millis) {
        // 40587 is the Modified Julian Date of the Unix epoch, so millis 0 gives MJD 40587.0.
        return 40587.0 + millis / (double) DAY_MILLIS;
    }

    /** Altitude in degrees (with refraction) of body k at the instant millis, NaN on failure. */
    public double altitudeAt(int k, long millis) {
        Vector32 hor = horizontal(k, millis);
        return hor == null ? Double.NaN : hor.altitude;
    }

    /** Horizontal place of body k at the instant millis (the Moon's topocentric), null on failure. */
    private Vector32 horizontal(int k, long millis) {
        double mjd = mjd(millis);
        // MJD 51544.5 is J2000.0 and a Julian century has 36525 days, so MJD 40587 maps to T of
        // about -0.30.
        Vector3 pos = position(k, (mjd - 51544.5) / 36525.0);
        if (pos == null)
            return null;
        // Only the Moon is moved to the observer's place before the horizontal transform.
        if (k == 1)
            DialogUtils.toTopocentric(pos, pos, Math.toRadians(latitude), Math.toRadians(AstroUtils.LONGITUDE), pos.distance, mjd);
        Vector32 hor = new Vector32();
        DialogUtils.transform(pos, mjd, Math.toRadians(latitude), Math.toRadians(AstroUtils.LONGITUDE), hor);
        DialogUtils.normalize(hor);
        return hor;
    }

    /** Highest altitude of body k on the local day starting at dayStart (at its transit). */
    public double maxAltitudeOn(int k, long dayStart) {
        // The declination is taken at noon of the window day, 12 hours after dayStart.
        double mjd = mjd(dayStart + DAY_MILLIS / 2);
        Vector3 pos = position(k, (mjd - 51544.5) / 36525.0);
        if (pos == null)
            return Double.NaN;
        // Culmination height without refraction: at latitude 50 with declination 20 this gives 60,
        // and at latitude -10 with declination 23 it gives 57.
        return 90.0 - Math.abs(latitude - Math.toDegrees(pos.declination));
    }

    private void computeSeries() {
        boolean[] shown = shown();
        // The set time is not in the key, because the curves depend only on the full window and
        // not on where the cursor stands.
        StringBuilder key = new StringBuilder().append(dayMode).append(latitude).append(AstroUtils.LONGITUDE);
        TimeRange range = dayMode ? dayRange : yearRange;
        key.append(range.fullStart).append(range.fullEnd);
        for (boolean b : shown)
            key.append(b ? '1' : '0');
        key.append(showTwilight);
        // Same key means the existing series still fit, so they are reused.
        if (key.toString().equals(seriesKey))
            return;
        seriesKey = key.toString();
        // In year mode there is one sample per whole day in the window; the extra 1000 ms keeps a
        // span that is a little short of full days from losing its last day.
        int n = dayMode ? DAY_SAMPLES : (int) Math.max(1, (range.fullEnd - range.fullStart + 1000) / DAY_MILLIS);
        series = new double[shown.length][];
        sunAltitudes = null;
        for (int k = 0; k < shown.length; k++) {
            // With twilight shown, the Sun's altitudes are needed for shading even when its own
            // curve is hidden.
            boolean needSun = k == 0 && dayMode && showTwilight;
            if (!shown[k] && !needSun)
                continue;
            double[] values = new double[n];
            for (int i = 0; i < n; i++) {
                if (dayMode) {
                    // The products stay in long arithmetic, so i = 0 lands on fullStart and i = n
                    // - 1 lands exactly on fullEnd.
                    long t = range.fullStart + (range.fullEnd - range.fullStart) * i / (n - 1);
                    values[i] = altitudeAt(k, t);
                } else {
                    values[i] = maxAltitudeOn(k, range.fullStart + i * DAY_MILLIS);
                }
            }
            // The same array may serve both as the shading input and as the Sun's curve.
            if (needSun)
                sunAltitudes = values;
            if (shown[k])
                series[k] = values;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Empty bounds or an empty window leave the canvas untouched, which also avoids dividing
        // by zero below.
        if (b.width() <= 0 || b.height() <= 0)
            return;
        TimeRange range = dayMode ? dayRange : yearRange;
        if (range.fullEnd <= range.fullStart)
            return;
        computeSeries();
        // A fully transparent backColor lets the host's background show through.
        if (Color.alpha(backColor) > 0)
            canvas.drawColor(backColor);
        // With viewRect as it is and bounds 1000 px wide from 0, the plot runs from x = 100 to x =
        // 970.
        float left = b.left + viewRect.left * b.width();
        float right = b.left + viewRect.right * b.width();
        float top = b.top + viewRect.top * b.height();
        float bottom = b.top + viewRect.bottom * b.height();
        // The floors of 1 ms and 1e-6 degrees keep the pixel mapping finite when a window
        // collapses.
        double visX = Math.max(1, range.end - range.start);
        double visY = Math.max(1e-6, range.maxAlt - range.minAlt);
        long fullSpan = range.fullEnd - range.fullStart;

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        // This must match the n used in computeSeries, because samples are read by the same index.
        int n = dayMode ? DAY_SAMPLES : (int) Math.max(1, (fullSpan + 1000) / DAY_MILLIS);
        // Twilight bands behind the curves: darker the lower the Sun.
        if (dayMode && showTwilight && sunAltitudes != null) {
            for (int i = 0; i + 1 < n; i++) {
                double alt = sunAltitudes[i];
                // Bands step darker at 0, -6, -12 and -18 degrees: alpha 40 for civil twilight, 80
                // nautical, 120 astronomical and 160 below.
                int alpha = alt >= 0 ? 0 : alt >= -6 ? 40 : alt >= -12 ? 80 : alt >= -18 ? 120 : 160;
                if (alpha == 0)
                    continue;
                // Each band spans from sample i to sample i + 1 and is shaded by sample i's
                // altitude.
                float x0 = xOf(range, fullSpan * i / (n - 1), visX, left, right);
                float x1 = xOf(range, fullSpan * (i + 1) / (n - 1), visX, left, right);
                fillPaint.setColor(Color.argb(alpha, 0, 0, 40));
                canvas.drawRect(x0, top, x1, bottom, fillPaint);
            }
        }
        // Altitude grid every 30 degrees (15 when zoomed), the horizon brighter.
        double step = visY > 90 ? 30 : 15;
        // Grid lines start at the first multiple of the step at or above minAlt; with -90..90 and
        // step 30 they fall at -90, -60 and so on up to 90, and the 1e-9 keeps the top line.
        for (double a = Math.ceil(range.minAlt / step) * step; a <= range.maxAlt + 1e-9; a += step) {
            float y = (float) (bottom - (a - range.minAlt) / visY * (bottom - top));
            // A is exactly 0 only for the horizon line, which is drawn brighter.
            gridPaint.setAlpha(a == 0 ? 200 : 90);
            canvas.drawLine(left, y, right, y, gridPaint);
        }
        gridPaint.setAlpha(90);
        boolean[] shown = shown();
        for (int k = 0; k < shown.length; k++) {
            // Without planet paths only the Sun and the Moon get curves.
            if (series == null || series[k] == null || (k >= 2 && !showPlanetPath))
                continue;
            Path path = new Path();
            boolean open = false;
            for (int i = 0; i < n; i++) {
                double v = series[k][i];
                // A failed sample breaks the path, so a gap is drawn instead of a line joining its
                // neighbours.
                if (Double.isNaN(v)) {
                    open = false;
                    continue;
                }
                // Year-mode samples stand a whole day apart, so sample i sits i days after the
                // window start.
                long offset = dayMode ? fullSpan * i / (n - 1) : i * DAY_MILLIS;
                float x = xOf(range, offset, visX, left, right);
                float y = (float) (bottom - (v - range.minAlt) / visY * (bottom - top));
                if (open)
                    path.lineTo(x, y);
                else
                    path.moveTo(x, y);
                open = true;
            }
            linePaint.setColor(COLORS[k]);
            canvas.drawPath(path, linePaint);
        }
        if (dayMode) {
            // Each shown body's place at the set time.
            long now = time.getMillis() - range.fullStart;
            float x = xOf(range, now, visX, left, right);
            // This is the sample index of the set time; 06:05 gives 6.083 / 24 * 144 = 36.5,
            // halfway between samples 36 and 37.
            double pos = (double) now / fullSpan * (n - 1);
            int i = (int) Math.floor(pos);
            // A time before the window or at its very last sample leaves i out of range, and then
            // no dots are drawn.
            for (int k = 0; k < shown.length && i >= 0 && i + 1 < n; k++) {
                if (series == null || series[k] == null)
                    continue;
                // The dot is linearly interpolated between samples; if either sample is NaN, the
                // dot is skipped. Planets get dots here even when their paths are hidden.
                double v = series[k][i] + (series[k][i + 1] - series[k][i]) * (pos - i);
                if (Double.isNaN(v))
                    continue;
                fillPaint.setColor(COLORS[k]);
                canvas.drawCircle(x, (float) (bottom - (v - range.minAlt) / visY * (bottom - top)), 4f * density, fillPaint);
            }
            if (showCursor) {
                linePaint.setColor(Color.RED);
                canvas.drawLine(x, top, x, bottom, linePaint);
            }
        }
        // Labels and border come after the clip is removed, so they can sit in the margins around
        // the plot.
        canvas.restore();

        if (showAxesNames) {
            for (double a = Math.ceil(range.minAlt / step) * step; a <= range.maxAlt + 1e-9; a += step) {
                float y = (float) (bottom - (a - range.minAlt) / visY * (bottom - top));
                String s = String.format(Locale.getDefault(), "%.0f\u00B0", a);
                // Altitude labels are right-aligned 3 dp left of the plot, and a third of the text
                // size roughly centres them on their grid line.
                canvas.drawText(s, left - textPaint.measureText(s) - 3f * density, y + textPaint.getTextSize() / 3f, textPaint);
            }
            if (dayMode) {
                // Over a visible window longer than 12 hours, only every third hour is labelled.
                int hourStep = visX > 12 * 3600000.0 ? 3 : 1;
                for (int h = 0; h <= 24; h += hourStep) {
                    float x = xOf(range, h * DateUtils.HOUR_IN_MILLIS, visX, left, right);
                    // The 1 px slack keeps the labels at 0 and 24 when they sit exactly on the
                    // plot edges.
                    if (x < left - 1 || x > right + 1)
                        continue;
                    String s = String.valueOf(h);
                    canvas.drawText(s, x - textPaint.measureText(s) / 2f, bottom + textPaint.getTextSize() * 1.2f, textPaint);
                }
            } else {
                String[] months = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(range.fullStart);
                // Twelve labels are placed, stepping one calendar month at a time from the window
                // start; any label outside the plot is skipped.
                for (int m = 0; m < 12; m++) {
                    float x = xOf(range, c.getTimeInMillis() - range.fullStart, visX, left, right);
                    if (x >= left && x <= right)
                        canvas.drawText(months[c.get(Calendar.MONTH)], x + 2f * density, bottom + textPaint.getTextSize() * 1.2f, textPaint);
                    c.add(Calendar.MONTH, 1);
                }
            }
        }
        if (showBorder) {
            gridPaint.setAlpha(200);
            // The 1 dp inset keeps the whole stroke inside the bounds.
            canvas.drawRect(b.left + density, b.top + density, b.right - density, b.bottom - density, gridPaint);
            gridPaint.setAlpha(90);
        }
    }

    /**
     * Maps an instant, given as an offset from fullStart, through the visible window: with 06:00
     * to 18:00 shown, a 12-hour offset lands halfway between left and right, and instants outside
     * the window fall outside the plot.
     */
    private static float xOf(TimeRange range, long offsetFromFullStart, double visX, float left, float right) {
        return (float) (left + (range.fullStart + offsetFromFullStart - range.start) / visX * (right - left));
    }
}
