package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

public class AngleUtil {
    public boolean billboard;
    public Bitmap bitmap;
    public boolean bitmapLoaded;
    public boolean depthTestEnabled;
    public boolean enabled;
    public boolean lit;
    public String name;
    public static boolean needsUpdate;
    public double posX;
    public double posY;
    public double posZ;
    public boolean recycleBitmap;
    public Bitmap textureBitmap;
    public static boolean updatable;
    public boolean useTexture;
    public boolean visible;

    public AngleUtil() {
    }

    public double applyTransform(float[] p0) {
        return 0;
    }





    public double setColor(float p0, float p1, float p2, float p3) {
        return 0;
    }

    // ----------------------------------------------------------------------------------------
    // angle and time formatting (the texts DisplayUtils writes)

    /** "am"/"pm" after a 12-hour time, nothing in the 24-hour format. */
    public static String amPmSuffix(int hour, boolean use24h) {
        return DisplayUtils.amPmSuffix(hour, use24h);
    }

    /** Date-time pattern with seconds, 24-hour (HH) or 12-hour (h). */
    public static String dateTimePattern(boolean use24h) {
        return DisplayUtils.dateTimePattern(use24h);
    }

    /** A span in milliseconds as days, hours, minutes and seconds. */
    public static String formatDuration(Context context, long durationMs, boolean compact) {
        return DisplayUtils.formatDuration(context, durationMs, compact);
    }

    /** Hours of the day as h:mm with the am/pm suffix, e.g. 13.5 gives "1:30pm" or "13:30". */
    public static String formatHourMinuteAmPm(double hours, boolean use24h) {
        return DisplayUtils.formatHourMinuteAmPm(hours, use24h);
    }

    public static String formatHoursMinutesSeconds(Context context, double hours) {
        return DisplayUtils.formatHoursMinutesSeconds(context, hours);
    }

    /** How long until the moment later (Julian centuries) as seen from now. */
    public static String formatTimeUntil(Context context, double now, double later) {
        return DisplayUtils.formatTimeUntil(context, now, later);
    }

    /** How long ago the moment earlier (Julian centuries) was, as seen from now. */
    public static String formatTimeSince(Context context, double now, double earlier) {
        return DisplayUtils.formatTimeSince(context, now, earlier);
    }

    public static double roundToUnit(double value, int unit) {
        return DisplayUtils.roundToUnit(value, unit);
    }

    /** Radians into [0, 2pi). */
    public static double wrapRadians(double radians) {
        return DisplayUtils.wrapRadians(radians);
    }

    /** Degrees into [0, 360). */
    public static float normalize(float degrees) {
        return (float) DisplayUtils.normalizeDegrees(degrees);
    }

    public static float normalizeAngle(float degrees) {
        return (float) DisplayUtils.normalizeDegrees(degrees);
    }

    /** sum + cos(hourAngle) * factor: sin(alt) = sinDec sinLat + cosDec cosLat cos(H). */
    public static double sinAltitude(double hourAngle, double factor, double sum) {
        return sum + Math.cos(hourAngle) * factor;
    }

    /** A square copy of the bitmap size pixels high (the bitmap itself when it has that height). */
    public static Bitmap scaleBitmap(int size, Bitmap bitmap) {
        return DisplayUtils.scaleBitmap(size, bitmap);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Shows first, separator and second joined. */
    public static void setJoinedText(String first, String separator, String second, TextView view) {
        view.setText(first + separator + second);
    }
}
