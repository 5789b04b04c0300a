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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A yearly line chart drawn into an ImageView: one value per day, month names along X and value
 * labels along Y. worldRect is the whole data range (x: day index, y: initialMinY..initialMaxY),
 * viewRect the plot area as a fraction of the image, and viewport the visible part of the data.
 * A drag fraction divided by the zoom and scaled by worldRect/viewRect is a pan in data units.
 */
public class DiagramView extends ChartDrawable {

    public final Context context;
    public final int style;
    /** Widest expected value label; sizes the left margin. */
    public final String sampleLabel;
    public final String title;
    public int multiplier;
    /** Label pattern: the digits after '.' give the decimals shown. */
    public String valueFormat = "-0.00";
    /** Suffix after each value label (a symbol such as ' or "), often empty. */
    public String xUnits = "";
    /** Name of the value unit, shown above the chart. */
    public String yUnits = "";
    public final RectF worldRect = new RectF(0f, 0f, 1f, 1f);
    public final RectF viewRect = new RectF(0.14f, 0.1f, 0.97f, 0.9f);
    public final Viewport viewport = new Viewport();
    public final ZoomState zoomState = new ZoomState();
    public final ArrayList<DiagramPoint> points = new ArrayList<>();

    private final float density;
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The visible data range. */
    public final class Viewport {
        public float minX;
        public float maxX = 1f;
        public float minY;
        public float maxY = 1f;
        public float initialMinY;
        public float initialMaxY = 1f;

        /** Shows the whole data range again at zoom 1. */
        public void reset() {
            zoomState.zoomX = 1f;
            zoomState.zoomY = 1f;
            syncWorld();
            minX = worldRect.left;
            maxX = worldRect.right;
            minY = initialMinY;
            maxY = initialMaxY;
        }

        public void panX(float dx) {
            syncWorld();
            float w = maxX - minX;
            minX = Math.max(worldRect.left, Math.min(minX + dx, worldRect.right - w));
            maxX = minX + w;
        }

        public void panY(float dy) {
            syncWorld();
            float h = maxY - minY;
            minY = Math.max(worldRect.top, Math.min(minY + dy, worldRect.bottom - h));
            maxY = minY + h;
        }
    }

    /** Zoom per axis about the centre of the visible range (1 = whole range). */
    public final class ZoomState {
        public float zoomX = 1f;
        public float zoomY = 1f;

        public void setZoomX(float zoom) {
            zoomX = Math.max(1f, zoom);
            syncWorld();
            float w = worldRect.width() / zoomX;
            float c = (viewport.minX + viewport.maxX) / 2f;
            viewport.minX = Math.max(worldRect.left, Math.min(c - w / 2f, worldRect.right - w));
            viewport.maxX = viewport.minX + w;
        }

        public void setZoomY(float zoom) {
            zoomY = Math.max(1f, zoom);
            syncWorld();
            float h = worldRect.height() / zoomY;
            float c = (viewport.minY + viewport.maxY) / 2f;
            viewport.minY = Math.max(worldRect.top, Math.min(c - h / 2f, worldRect.bottom - h));
            viewport.maxY = viewport.minY + h;
        }
    }

    public DiagramView(Context context, int style, String sampleLabel, String title, int multiplier) {
        this.context = context;
        this.style = style;
        this.sampleLabel = sampleLabel;
        this.title = title;
        this.multiplier = multiplier;
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f * density);
        linePaint.setColor(Color.rgb(255, 200, 40));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        gridPaint.setColor(Color.argb(90, 255, 255, 255));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11f * density);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(13f * density);
        titlePaint.setFakeBoldText(true);
    }

    /** Values are rounded to 1/multiplier for the Y grid steps. */
    public void setMultiplier(int multiplier) {
        this.multiplier = Math.max(1, multiplier);
    }

    /** Copies the points; X runs over their indices (one per day). */
    public void setPoints(List<DiagramPoint> data) {
        points.clear();
        points.addAll(data);
        syncWorld();
        viewport.minX = worldRect.left;
        viewport.maxX = worldRect.right;
        zoomState.zoomX = 1f;
    }

    /** worldRect follows the point count and the initial Y range. */
    public void syncWorld() {
        float right = Math.max(1f, points.size() - 1);
        float top = viewport.initialMinY;
        float bottom = Math.max(viewport.initialMaxY, top + 1f / multiplier);
        worldRect.set(0f, top, right, bottom);
    }

    private int decimals() {
        int dot = valueFormat == null ? -1 : valueFormat.indexOf('.');
        return dot < 0 ? 0 : valueFormat.length() - dot - 1;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.width() <= 0 || b.height() <= 0)
            return;
        syncWorld();
        canvas.drawColor(style);
        float labelWidth = textPaint.measureText(sampleLabel) + 8f * density;
        float left = b.left + Math.max(viewRect.left * b.width(), labelWidth);
        float right = b.left + viewRect.right * b.width();
        float top = b.top + viewRect.top * b.height();
        float bottom = b.top + viewRect.bottom * b.height();
        float visW = Math.max(viewport.maxX - viewport.minX, 1e-6f);
        float visH = Math.max(viewport.maxY - viewport.minY, 1e-6f);
        float sx = (right - left) / visW;
        float sy = (bottom - top) / visH;

        if (title != null)
            canvas.drawText(title, left, top - titlePaint.getTextSize() * 0.6f, titlePaint);

        // Y grid: about five steps, rounded to 1/multiplier.
        double step = visH / 5.0;
        double unit = 1.0 / multiplier;
        step = Math.max(unit, Math.ceil(step / unit) * unit);
        String fmt = "%." + decimals() + "f";
        double first = Math.ceil(viewport.minY / step) * step;
        for (double v = first; v <= viewport.maxY + 1e-9; v += step) {
            float y = bottom - (float) (v - viewport.minY) * sy;
            canvas.drawLine(left, y, right, y, gridPaint);
            String s = String.format(Locale.getDefault(), fmt, v) + (xUnits == null ? "" : xUnits);
            canvas.drawText(s, left - textPaint.measureText(s) - 4f * density, y + textPaint.getTextSize() / 3f, textPaint);
        }
        if (yUnits != null && !yUnits.isEmpty())
            canvas.drawText(yUnits, right - textPaint.measureText(yUnits), top - titlePaint.getTextSize() * 0.6f, textPaint);

        // X grid: the first day of each month, labelled with the month name.
        String[] months = new DateFormatSymbols(Locale.getDefault()).getShortMonths();
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = 0; i < points.size(); i++) {
            DiagramPoint p = points.get(i);
            if (p.date == null || p.date.day != 1)
                continue;
            float x = left + (i - viewport.minX) * sx;
            canvas.drawLine(x, top, x, bottom, gridPaint);
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = left + (i - viewport.minX) * sx;
            float y = bottom - (float) (points.get(i).value - viewport.minY) * sy;
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        canvas.drawPath(path, linePaint);
        canvas.restore();
        for (int i = 0; i < points.size(); i++) {
            DiagramPoint p = points.get(i);
            if (p.date == null || p.date.day != 15 || p.date.month < 0 || p.date.month > 11)
                continue;
            float x = left + (i - viewport.minX) * sx;
            if (x < left || x > right)
                continue;
            String s = months[p.date.month];
            canvas.drawText(s, x - textPaint.measureText(s) / 2f, bottom + textPaint.getTextSize() * 1.3f, textPaint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
