package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Chart drawing helpers (paints saved and restored, scales, labels), body names and images, and
 * reminder time checks: the helpers of ViewUtils under the names the charts and screens call.
 *
 * Body numbers: "planet numbering" 0 Moon, 1 Sun, 2 Mercury, 3 Venus, 4 Earth, 5 Mars .. 10 Pluto
 * (ViewUtils.getPlanetName/getPlanetDrawable); "list numbering" the same without the Earth, 0 Moon ..
 * 4 Mars .. 9 Pluto (spinners, reminders, ViewUtils.getNotificationIcon).
 */
public class DateUtils {
    public static final long SECOND_IN_MILLIS = 1000L;
    public static final long HOUR_IN_MILLIS = 3600000L;
    public static final long DAY_IN_MILLIS = 86400000L;

    // ----------------------------------------------------------------------------------------
    // paints

    public static Paint createTextPaint() { return ViewUtils.createTextPaint(); }

    /** An anti-aliased hairline paint of the color. */
    public static Paint createLinePaint(int color) { return ViewUtils.createStrokePaint(color); }
    public static Paint createPaint(int color) { return ViewUtils.createStrokePaint(color); }
    public static Paint createStrokePaint() { return ViewUtils.createStrokePaint(Color.WHITE); }

    /** Keeps paint's stroke, color, style, typeface and alignment in store. */
    public static void savePaint(Paint paint, Paint store) { ViewUtils.copyPaintTo(paint, store); }
    public static void saveState(Paint paint, Paint store) { ViewUtils.copyPaintTo(paint, store); }

    /** Gives paint back what savePaint kept in store. */
    public static void restorePaint(Paint paint, Paint store) { ViewUtils.copyPaintFrom(paint, store); }
    public static void restoreState(Paint paint, Paint store) { ViewUtils.copyPaintFrom(paint, store); }

    // ----------------------------------------------------------------------------------------
    // scales and labels

    public static float toScreenX(float value, float min, float max, Rect rect) { return ViewUtils.toScreenX(value, min, max, rect); }
    public static float toScreenY(float value, float min, float max, Rect rect) { return ViewUtils.toScreenY(value, min, max, rect); }
    public static float azimuthToX(float azimuth, float start, float end, Rect rect) { return ViewUtils.toScreenX(azimuth, start, end, rect); }
    public static float altitudeToY(float altitude, float min, float max, Rect rect) { return ViewUtils.toScreenY(altitude, min, max, rect); }

    /** Every how many of count labels of the height one is drawn so that they fit in space. */
    public static int labelInterval(int count, int labelSize, int space) { return ViewUtils.computeLabelStep(count, labelSize, space); }
    public static int labelStep(int count, int labelSize, int space) { return ViewUtils.computeLabelStep(count, labelSize, space); }

    /** Bounds of the text at the charts' label size (6 pt); the paint is left as it was. */
    public static Rect measureText(Context context, String text, Paint paint, Paint store) {
        return ViewUtils.measureTextBounds6(context, text, paint, store);
    }

    /** The text drawn bottom to top at the left of the chart. */
    public static void drawRotatedText(String text, Paint paint, Canvas canvas, Rect area, Rect chart, Rect labelBounds) {
        ViewUtils.drawVerticalLabel(text, paint, canvas, area, chart, labelBounds);
    }

    public static Rect computeIconBounds(Rect bounds, float padding) { return ViewUtils.insetRect(bounds, padding); }

    /** Clears the rectangle and fills it with the color. */
    public static void drawMoon(Canvas canvas, Rect rect, Paint paint, Paint store, int color) {
        ViewUtils.clearAndFillRect(canvas, rect, paint, store, color);
    }

    /** Shows the (redrawn) diagram in the image view. */
    public static void drawDiagram(ImageView view, Drawable diagram) {
        view.setImageDrawable(null);
        view.setImageDrawable(diagram);
    }

    public static void render(ImageView view, Drawable diagram) { drawDiagram(view, diagram); }

    // ----------------------------------------------------------------------------------------
    // bodies

    /** Name of a body in planet numbering ("" for none). */
    public static String getObjectName(Context context, int body) { return ViewUtils.getPlanetName(context, body); }
    public static String getPlanetName(Context context, int body) { return ViewUtils.getPlanetName(context, body); }
    public static String planetName(Context context, int body) { return ViewUtils.getPlanetName(context, body); }

    /** The kind of an event is the body it belongs to. */
    public static String eventTypeName(Context context, int body) { return ViewUtils.getPlanetName(context, body); }

    /** Planet numbering to list numbering. */
    public static int getObjectIndex(int body) { return ViewUtils.toPlanetIndex(body); }
    public static int planetIndex(int body) { return ViewUtils.toPlanetIndex(body); }

    /** A reminder's stored planet code back to its list position. */
    public static int getTypeIndex(int code) { return ViewUtils.toPlanetIndex(code); }
    /** List numbering (a spinner position) to planet numbering. */
    public static int getPlanetCode(int position) { return ViewUtils.toPlanetCode(position); }

    /** Small icon of a body in list numbering. */
    public static int getIconId(int index) { return ViewUtils.getNotificationIcon(index); }
    public static int planetIcon(int index) { return ViewUtils.getNotificationIcon(index); }
    public static int planetIconRes(int index) { return ViewUtils.getNotificationIcon(index); }

    /** Image of a body in planet numbering (0 for none). */
    public static int objectImageRes(int body) { return ViewUtils.getPlanetDrawable(body); }

    // ----------------------------------------------------------------------------------------
    // reminders and times

    /** True when a reminder is stored for exactly this moment. */
    public static boolean hasAlarmAt(long millis) { return ViewUtils.hasAlarm(millis); }

    /** True when the moment is still ahead of the clock. */
    public static boolean isFuture(long millis) {
        return millis > System.currentTimeMillis();
    }

    /** Milliseconds of a local date-time (month 0..11). */
    public static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        return AppUtils.toMillis(year, month, day, hour, minute, second);
    }
}
