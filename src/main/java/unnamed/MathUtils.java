package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;

/**
 * Small shared helpers: series terms of the astronomy code, time-scale conversions (local MJD to
 * UT, MJD to Julian centuries), string joiners, text setters and preference writes.
 */
public class MathUtils implements GoogleMap.OnMarkerDragListener {
    /** Listener kind: 23 = the map location picker's marker drag (target LocationGoogleMapActivity). */
    public final int kind;
    public final Object target;

    public MathUtils(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        if (kind == 23)
            ((LocationGoogleMapActivity) target).showCoordinates(marker.getPosition());
    }
    /** log10(2), for powers of two from a log10. */
    public static final double LOG10_TWO = Math.log10(2.0);

    // ----------------------------------------------------------------------------------------
    // series terms

    public static double addScaledSin(double x, double amplitude, double base) {
        return base + amplitude * Math.sin(x);
    }

    public static double subtractScaledSin(double x, double amplitude, double base) {
        return base - amplitude * Math.sin(x);
    }

    public static double addSine(double angle, double amplitude, double sum) {
        return sum + Math.sin(angle) * amplitude;
    }

    /** base + sin(angle) * factor (orbit plane terms). */
    public static double sinTerm(double angle, double factor, double base) {
        return base + Math.sin(angle) * factor;
    }

    public static double sinTermPlus(double angle, double factor, double base) {
        return base + Math.sin(angle) * factor;
    }

    /** base - sin(angle) * factor (the Moon's axis: sin W cos b cos I - sin b sin I). */
    public static double sinMulAdd(double angle, double factor, double base) {
        return base - Math.sin(angle) * factor;
    }

    public static double rotateFirst(double angle, double v, double sum) {
        return sum - Math.sin(angle) * v;
    }

    public static double multiplyAdd(double dec, double sinLat, double base) {
        return base - Math.sin(dec) * sinLat;
    }

    public static double evaluateAngle(double x, double rate, double base, double scale) {
        return (base + x * rate) * scale;
    }

    public static double linearAngle(double x, double rate, double base, double scale) {
        return (base + x * rate) * scale;
    }

    /** One XYZ component of a linear RGB color: (base + b * coefficient) * scale. */
    public static double xyzComponent(double linearB, double coefficient, double base, double scale) {
        return (base + linearB * coefficient) * scale;
    }

    /** y of the point at angle (radians, canvas sense) and radius from centerY. */
    public static float polarY(double angle, float radius, int centerY) {
        return (float) (centerY + radius * Math.sin(angle));
    }

    /** Rotation about the y axis by angle (radians). */
    public static TaggedHolder rotationY(double angle) { return TaggedHolder.rotationY(angle); }
    public static TaggedHolder rotateY(double angle) { return TaggedHolder.rotationY(angle); }

    // ----------------------------------------------------------------------------------------
    // time scales

    /** (value - epoch) / scale, e.g. an MJD to Julian centuries from J2000 with 51544.5, 36525. */
    public static double toCenturies(double value, double epoch, double scale) {
        return (value - epoch) / scale;
    }

    public static double julianCenturies(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }
    public static double normalize(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }
    public static double relative(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }
    public static double shiftAndScale(double value, double epoch, double scale) { return toCenturies(value, epoch, scale); }

    /**
     * A local MJD turned into UT: the zone offset (hours) at the instant millis, divided by
     * hoursPerDay, is taken off.
     */
    public static double applyZoneOffset(double hoursPerDay, double localMjd, long millis) {
        return localMjd - AstroUtils.timeZoneOffset(millis) / hoursPerDay;
    }

    public static double applyOffset(double hoursPerDay, double localMjd, long millis) { return applyZoneOffset(hoursPerDay, localMjd, millis); }
    public static double normalizeTime(double hoursPerDay, double localMjd, long millis) { return applyZoneOffset(hoursPerDay, localMjd, millis); }
    public static double offsetByMillis(double hoursPerDay, double localMjd, long millis) { return applyZoneOffset(hoursPerDay, localMjd, millis); }
    public static double shiftByMillis(double hoursPerDay, double localMjd, long millis) { return applyZoneOffset(hoursPerDay, localMjd, millis); }
    public static double computeDayFraction(double hoursPerDay, double localMjd, long millis) { return applyZoneOffset(hoursPerDay, localMjd, millis); }

    /**
     * The shift between the shown time and the clock after the shown time was edited: the old
     * shift plus the change of the shown time (oldMillis was its instant before the edit).
     */
    public static long applyDateChange(CalendarTime time, long oldMillis, long realTimeDiff) {
        return realTimeDiff + time.toMillis() - oldMillis;
    }

    public static long adjustTimeDiff(CalendarTime time, long oldMillis, long realTimeDiff) { return applyDateChange(time, oldMillis, realTimeDiff); }

    /** Sets the shown time's clock to a picked time; returns how far that moved it (ms), for the shift from the clock. */
    public static long setClockTime(CalendarTime time, int hour, int minute, int second) {
        long before = time.toMillis();
        time.hour = hour;
        time.minute = minute;
        time.second = second;
        return time.toMillis() - before;
    }

    // ----------------------------------------------------------------------------------------
    // strings

    /** prefix + value, e.g. ("0", 5) gives "05". */
    public static String concatInt(int value, String prefix) {
        return prefix + value;
    }

    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String joinNumber(int value, String prefix) {
        return prefix + value;
    }

    public static String buildFragmentTag(int id, String prefix) {
        return prefix + id;
    }

    public static String format(int value, String before, String after) {
        return before + value + after;
    }

    /** The number of a protocol enum value read from its wire number (the same number). */
    public static int fromNumber(int number) {
        return number;
    }

    /** The text so far with the string resource appended. */
    public static String appendString(Context context, int resId, StringBuilder builder) { return builder.append(context.getString(resId)).toString(); }

    public static String appendStringResource(Context context, int resId, StringBuilder builder) { return appendString(context, resId, builder); }
    public static String formatWithBuilder(Context context, int resId, StringBuilder builder) { return appendString(context, resId, builder); }
    public static String formatWithResource(Context context, int resId, StringBuilder builder) { return appendString(context, resId, builder); }

    /** Shows text and line on two lines. */
    public static void appendLine(TextView view, String text, String line) { view.setText(text + "\n" + line); }

    /** Shows text followed by suffix (a separator or a bracketed name). */
    public static void setTextWithSeparator(TextView view, String text, String suffix) { view.setText(text + suffix); }
    public static void setTextWithSuffix(TextView view, String text, String suffix) { view.setText(text + suffix); }
    public static void setConcatenatedText(TextView view, String text, String suffix) { view.setText(text + suffix); }

    // ----------------------------------------------------------------------------------------
    // preferences

    public static SharedPreferences getPreferences(Context context) { return DateFormats.getPreferences(context); }

    /** Puts one flag into the editor and hands the editor on for the next one. */
    public static SharedPreferences.Editor putBool(SharedPreferences.Editor editor, String key, boolean value,
            SharedPreferences preferences) {
        return editor.putBoolean(key, value);
    }

    public static SharedPreferences.Editor putBoolean(SharedPreferences.Editor editor, String key, boolean value,
            SharedPreferences preferences) {
        return editor.putBoolean(key, value);
    }
}
