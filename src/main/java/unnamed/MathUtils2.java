package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

/**
 * Time-scale conversions (a local MJD to UT, an MJD to Julian centuries from J2000), string
 * joiners, text setters and preference writes, as MathUtils has them under other names.
 */
public class MathUtils2 {

    // ----------------------------------------------------------------------------------------
    // local MJD to UT: the zone offset (hours) at the instant millis, divided by hoursPerDay, taken off

    public static double toUniversalJd(double hoursPerDay, double localMjd, long millis) {
        return MathUtils.applyZoneOffset(hoursPerDay, localMjd, millis);
    }

    public static double toUniversalTime(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double addMillis(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double addTimeOfDay(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double applyOffset(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double combine(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double combineDayAndTime(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double combineTime(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double localJulianDay(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double localMjd(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double offsetDate(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double shiftByTime(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double toJulianDay(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double toJulianDayFraction(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double toMjd(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }
    public static double toModifiedJulian(double hoursPerDay, double localMjd, long millis) { return toUniversalJd(hoursPerDay, localMjd, millis); }

    // ----------------------------------------------------------------------------------------
    // (value - epoch) / scale: an MJD to Julian centuries from J2000 with 51544.5, 36525

    public static double toCenturies(double value, double epoch, double scale) { return MathUtils.toCenturies(value, epoch, scale); }

    public static double centuriesSince(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }
    public static double julianCenturies(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }
    public static double normalize(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }
    public static double offsetAndScale(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }
    public static double offsetScale(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }
    public static double scaleOffset(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }
    public static double shiftAndScale(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }

    // ----------------------------------------------------------------------------------------
    // strings and texts

    /** prefix + value, e.g. ("0", 5) gives "05". */
    public static String prepend(int value, String prefix) { return prefix + value; }

    public static String appendNumber(int value, String prefix) { return prepend(value, prefix); }

    /** The text so far with the string resource appended. */
    public static String appendString(Context context, int resId, StringBuilder builder) { return MathUtils.appendString(context, resId, builder); }

    public static String appendResString(Context context, int resId, StringBuilder builder) { return appendString(context, resId, builder); }
    public static String appendResource(Context context, int resId, StringBuilder builder) { return appendString(context, resId, builder); }

    /** Shows text followed by suffix (a separator or a bracketed name). */
    public static void setText(TextView view, String text, String suffix) { view.setText(text + suffix); }

    public static void setDateText(TextView view, String text, String suffix) { setText(view, text, suffix); }
    public static void setJoinedText(TextView view, String text, String suffix) { setText(view, text, suffix); }
    public static void setLocationText(TextView view, String text, String suffix) { setText(view, text, suffix); }
    public static void setTextWithSuffix(TextView view, String text, String suffix) { setText(view, text, suffix); }

    /** Shows text with suffix added unless it already ends with it (a caption's colon). */
    public static void appendIfMissing(TextView view, String text, String suffix) { view.setText(text.endsWith(suffix) ? text : text + suffix); }

    // ----------------------------------------------------------------------------------------
    // preferences

    /** Puts one flag into the editor and hands the editor on for the next one. */
    public static SharedPreferences.Editor putBooleanAndEdit(SharedPreferences.Editor editor, String key, boolean value,
            SharedPreferences preferences) {
        return editor.putBoolean(key, value);
    }
}
