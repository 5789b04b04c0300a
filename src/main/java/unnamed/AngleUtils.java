package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;

/**
 * Time and angle texts (hours of the day, spans, zone offsets, am/pm), angle ranges, sky shaders
 * and bitmap scaling: the texts DisplayUtils writes, under the names the screens call.
 */
public class AngleUtils {

    // ----------------------------------------------------------------------------------------
    // hours of the day

    /** Hours of the day as h:mm with the am/pm suffix, e.g. 13.5 gives "1:30pm" or "13:30". */
    public static String formatTime(double hours, boolean use24h) { return DisplayUtils.formatHourMinuteAmPm(hours, use24h); }
    public static String formatHours(double hours, boolean use24h) { return DisplayUtils.formatHourMinuteAmPm(hours, use24h); }

    /** The same with a one-letter suffix, e.g. "1:30p" (the small widgets). */
    public static String formatShortTime(double hours, boolean use24h) { return DisplayUtils.formatHourMinuteShort(hours, use24h); }

    /** "am"/"pm" after a 12-hour time, nothing in the 24-hour format. */
    public static String amPm(int hour, boolean use24h) { return DisplayUtils.amPmSuffix(hour, use24h); }
    public static String amPmSuffix(int hour, boolean use24h) { return DisplayUtils.amPmSuffix(hour, use24h); }
    public static String getAmPm(int hour, boolean use24h) { return DisplayUtils.amPmSuffix(hour, use24h); }
    public static String getAmPmText(int hour, boolean use24h) { return DisplayUtils.amPmSuffix(hour, use24h); }
    public static String hourDescription(int hour, boolean use24h) { return DisplayUtils.amPmSuffix(hour, use24h); }
    public static String formatSuffix(int hour, boolean use24h) { return DisplayUtils.amPmSuffix(hour, use24h); }

    // ----------------------------------------------------------------------------------------
    // spans

    /**
     * A span in hours as hours and minutes ("14:05", or with the hour/minute labels when
     * withLabels); zeroPadHours gives hours below 10 a leading zero. No context is read without
     * labels.
     */
    public static String formatDuration(Context context, double hours, boolean withLabels, boolean zeroPadHours) {
        return DisplayUtils.formatHoursMinutes(context, hours, withLabels, zeroPadHours);
    }

    /** A zone offset in hours without its sign, e.g. 5.5 gives "05:30". */
    public static String formatOffset(Context context, double hours, boolean withLabels, boolean zeroPadHours) {
        return DisplayUtils.formatHoursMinutes(context, hours, withLabels, zeroPadHours);
    }

    /** How long until the moment later (Julian centuries) as seen from now. */
    public static String timeUntil(Context context, double now, double later) { return DisplayUtils.formatTimeUntil(context, now, later); }
    public static String formatTimeSpan(Context context, double now, double later) { return DisplayUtils.formatTimeUntil(context, now, later); }

    // ----------------------------------------------------------------------------------------
    // angles

    /** Radians into [0, 2pi). */
    public static double normalizeAngle(double radians) { return DisplayUtils.wrapRadians(radians); }
    public static double normalizeRadians(double radians) { return DisplayUtils.wrapRadians(radians); }

    /** Degrees into [0, 360). */
    public static double normalize(double degrees) { return DisplayUtils.normalizeDegrees(degrees); }
    public static double normalize(float degrees) { return DisplayUtils.normalizeDegrees(degrees); }

    // ----------------------------------------------------------------------------------------
    // sky shaders and bitmaps

    /** The day sky's vertical gradient over height pixels. */
    public static LinearGradient daySkyShader(int height, boolean dark) { return DisplayUtils.createGradient(height, dark); }

    /** The sky's gradient darkened by the Sun's depth below the horizon. */
    public static LinearGradient twilightSkyShader(int height, boolean dark, double sunAltitude) {
        return DisplayUtils.createOffsetGradient(height, dark, sunAltitude);
    }

    /** A square copy of the bitmap size pixels high (the bitmap itself when it has that height). */
    public static Bitmap scaleBitmap(int size, Bitmap bitmap) { return DisplayUtils.scaleBitmap(size, bitmap); }
    public static Bitmap resize(int size, Bitmap bitmap) { return DisplayUtils.scaleBitmap(size, bitmap); }

    /** The bitmap scaled to width pixels, its aspect kept (itself when it has that width). */
    public static Bitmap scaleToWidth(int width, Bitmap bitmap) {
        if (width == bitmap.getWidth()) {
            return bitmap;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
