package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Rise or set azimuths of the Sun, Moon and planets, one point per day of a month (month = 1..12)
 * or of a year (month = -1). X is the day, Y the azimuth in degrees: rises are drawn over the
 * eastern half (0..180), sets over the western half (180..360). zoomX/zoomY enlarge about the
 * visible centre; panX/panY move by a fraction of the whole range.
 */
public class PlanetDiagram extends ChartDrawable {

    /** Line colours: Sun, Moon, Mercury, Venus, Mars, Jupiter, Saturn, Uranus, Neptune, Pluto. */
    private static final int[] COLORS = {
            Color.rgb(255, 210, 40), Color.rgb(220, 220, 230), Color.rgb(190, 160, 130),
            Color.rgb(255, 240, 180), Color.rgb(240, 90, 60), Color.rgb(230, 180, 120),
            Color.rgb(220, 200, 110), Color.rgb(140, 220, 230), Color.rgb(90, 130, 250),
            Color.rgb(200, 150, 200)};

    public final Context context;
    public final int themeIndex;
    /** 1 = year chart, 0 = month chart. */
    public final int yearMode;
    public boolean isRise;
    public float zoomX = 1f;
    public float zoomY = 1f;
    /** Left/top edge of the visible part as a fraction of the whole range. */
    public float offsetX;
    public float offsetY;
    public int year;
    /** 1..12, or -1 for the whole year. */
    public int month = -1;
    /** Built line paths by body index, for the current size; cleared when zoom or data change. */
    public final HashMap<Integer, Path> diagramCache = new HashMap<>();

    public boolean showSun, showMoon, showMercury, showVenus, showMars, showJupiter, showSaturn,
            showUranus, showNeptune, showPluto;
    public List<DayRiseSet> sunData = new ArrayList<>();
    public List<DayRiseSet> moonData = new ArrayList<>();
    public List<DayRiseSet> mercuryData = new ArrayList<>();
    public List<DayRiseSet> venusData = new ArrayList<>();
    public List<DayRiseSet> marsData = new ArrayList<>();
    public List<DayRiseSet> jupiterData = new ArrayList<>();
    public List<DayRiseSet> saturnData = new ArrayList<>();
    public List<DayRiseSet> uranusData = new ArrayList<>();
    public List<DayRiseSet> neptuneData = new ArrayList<>();
    public List<DayRiseSet> plutoData = new ArrayList<>();

    private final float density;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlanetDiagram(Context context, int themeIndex, boolean isRise, int yearMode) {
        this.context = context;
        this.themeIndex = themeIndex;
        this.isRise = isRise;
        this.yearMode = yearMode;
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f * density);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        gridPaint.setColor(Color.argb(90, 255, 255, 255));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11f * density);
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

    /** month 1..12 for a month chart, -1 for the whole year. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        diagramCache.clear();
    }

    /** Zoom of the day axis about the visible centre (1 = whole period). */
    public void setZoomX(float zoom) {
        float centre = offsetX + 0.5f / Math.max(1f, zoomX);
        zoomX = Math.max(1f, zoom);
        offsetX = clamp(centre - 0.5f / zoomX, 1f - 1f / zoomX);
        diagramCache.clear();
    }

    /** Zoom of the azimuth axis about the visible centre (1 = the whole half circle). */
    public void setZoomY(float zoom) {
        float centre = offsetY + 0.5f / Math.max(1f, zoomY);
        zoomY = Math.max(1f, zoom);
        offsetY = clamp(centre - 0.5f / zoomY, 1f - 1f / zoomY);
        diagramCache.clear();
    }

    public void panX(float dx) {
        offsetX = clamp(offsetX + dx, 1f - 1f / Math.max(1f, zoomX));
        diagramCache.clear();
    }

    public void panY(float dy) {
        offsetY = clamp(offsetY + dy, 1f - 1f / Math.max(1f, zoomY));
        diagramCache.clear();
    }

    private static float clamp(float v, float max) {
        return Math.max(0f, Math.min(v, Math.max(0f, max)));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.width() <= 0 || b.height() <= 0)
            return;
        offsetX = clamp(offsetX, 1f - 1f / Math.max(1f, zoomX));
        offsetY = clamp(offsetY, 1f - 1f / Math.max(1f, zoomY));
        float left = b.left + 40f * density;
        float right = b.right - 8f * density;
        float top = b.top + 8f * density;
        float bottom = b.bottom - 20f * density;
        int days = dayCount();
        double azMin = isRise ? 0.0 : 180.0;
        double span = 180.0;
        double visDays = Math.max(1, days - 1) / Math.max(1f, zoomX);
        double firstDay = offsetX * Math.max(1, days - 1);
        double visAz = span / Math.max(1f, zoomY);
        // Y grows downwards on screen; the top of the chart shows the largest azimuth.
        double topAz = azMin + span - offsetY * span;

        // Azimuth grid every 15 degrees (30 when zoomed out).
        double step = visAz > 90 ? 30.0 : 15.0;
        for (double az = Math.ceil((topAz - visAz) / step) * step; az <= topAz + 1e-9; az += step) {
            float y = (float) (top + (topAz - az) / visAz * (bottom - top));
            canvas.drawLine(left, y, right, y, gridPaint);
            String s = String.format(Locale.getDefault(), "%.0f\u00B0", az);
            canvas.drawText(s, left - textPaint.measureText(s) - 4f * density, y + textPaint.getTextSize() / 3f, textPaint);
        }
        // Day grid: month starts on a year chart, every fifth day on a month chart.
        String[] months = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
        LocalDateTime d = new LocalDateTime(year, month < 1 ? 0 : month - 1, 1, 0, 0, 0);
        for (int i = 0; i < days; i++) {
            boolean mark = month < 1 ? d.day == 1 : (d.day == 1 || d.day % 5 == 0);
            if (mark) {
                float x = (float) (left + (i - firstDay) / visDays * (right - left));
                if (x >= left && x <= right) {
                    canvas.drawLine(x, top, x, bottom, gridPaint);
                    String s = month < 1 ? months[d.month] : String.valueOf(d.day);
                    canvas.drawText(s, x + 2f * density, bottom + textPaint.getTextSize() * 1.3f, textPaint);
                }
            }
            d.addDays(1);
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        List<?>[] data = {sunData, moonData, mercuryData, venusData, marsData, jupiterData,
                saturnData, uranusData, neptuneData, plutoData};
        boolean[] shown = {showSun, showMoon, showMercury, showVenus, showMars, showJupiter,
                showSaturn, showUranus, showNeptune, showPluto};
        for (int k = 0; k < data.length; k++) {
            if (!shown[k] || data[k] == null)
                continue;
            Path path = diagramCache.get(k);
            if (path == null) {
                path = new Path();
                boolean open = false;
                for (int i = 0; i < data[k].size(); i++) {
                    DayRiseSet day = (DayRiseSet) data[k].get(i);
                    RiseSetResult r = day.result;
                    boolean has = r != null && (isRise ? r.hasRise : r.hasSet);
                    if (!has) {
                        open = false;
                        continue;
                    }
                    double az = isRise ? r.riseAzimuth : r.setAzimuth;
                    float x = (float) (left + (i - firstDay) / visDays * (right - left));
                    float y = (float) (top + (topAz - az) / visAz * (bottom - top));
                    if (open)
                        path.lineTo(x, y);
                    else
                        path.moveTo(x, y);
                    open = true;
                }
                diagramCache.put(k, path);
            }
            linePaint.setColor(COLORS[k]);
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();
    }

    /** Days shown: the month (or year) and the first day of the next one. */
    private int dayCount() {
        LocalDateTime start = new LocalDateTime(year, month < 1 ? 0 : month - 1, 1, 0, 0, 0);
        LocalDateTime end = new LocalDateTime(start);
        if (month < 1)
            end.year++;
        else
            end.addMonths(1);
        return (int) (end.toDayIndex() - start.toDayIndex()) + 1;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        diagramCache.clear();
    }
}
