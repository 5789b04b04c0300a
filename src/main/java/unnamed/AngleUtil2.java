package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;
import android.widget.CompoundButton;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AngleUtil2 {
    /** One periodic-series term added: sum + amplitude * cos(angle). */
    public static double addTerm(double angle, double amplitude, double sum) {
        return sum + amplitude * Math.cos(angle);
    }

    /** Fractional part of value (whole is the same value) times scale, e.g. 2*PI*frac(x). */
    public static double fractionToAngle(double value, double whole, double scale) {
        return (value - Math.floor(whole)) * scale;
    }

    public static double interpolateAngle(double end, double start, double fraction, double base) {
        return (end - start) * fraction + base;
    }

    public static double rotateSecond(double angle, double v, double sum) {
        return sum + Math.cos(angle) * v;
    }

    /** Fractional part of value (whole is the same value) times scale, e.g. 2*PI*frac(x). */
    public static double scaledFraction(double value, double whole, double scale) {
        return (value - Math.floor(whole)) * scale;
    }

    public static double subtractCosTerm(double angle, double amplitude, double sum) {
        return sum - amplitude * Math.cos(angle);
    }

    /** One periodic-series term subtracted: sum - amplitude * cos(angle). */
    public static double subtractTerm(double angle, double amplitude, double sum) {
        return sum - amplitude * Math.cos(angle);
    }

    /**
     * The values of an enumeration with count entries as ints: 1..count (0 stands for none), the
     * inverse of ordinal(value) = value - 1.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** Fractional part of value (whole is the same value) times scale, e.g. 2*PI*frac(x). */
    public static double wrapAngle(double value, double whole, double scale) {
        return (value - Math.floor(whole)) * scale;
    }

    public static double addCosTerm(double angle, double amplitude, double sum) {
        return sum + amplitude * Math.cos(angle);
    }

    public static double lerp(double end, double start, double fraction, double base) {
        return (end - start) * fraction + base;
    }

    public static double wrap(double value, double whole, double scale) {
        return (value - Math.floor(whole)) * scale;
    }

    /** sum + cos(angle) * factor, e.g. sin(alt) = sinLat sinDec + cosLat cosDec cos(H). */
    public static double cosTerm(double angle, double factor, double sum) {
        return sum + Math.cos(angle) * factor;
    }

    public static double sinAltitude(double hourAngle, double factor, double sum) {
        return sum + Math.cos(hourAngle) * factor;
    }

    public static double projectToAxis(double hourAngle, double factor, double sum) {
        return sum + Math.cos(hourAngle) * factor;
    }

    /** (end - start) * fraction + base, a step of a golden-section search. */
    public static double linearStep(double end, double start, double fraction, double base) {
        return (end - start) * fraction + base;
    }

    /** x of the point at angle (radians, canvas sense) and radius from centerX. */
    public static float polarX(double angle, float radius, int centerX) {
        return (float) (centerX + radius * Math.cos(angle));
    }

    // ----------------------------------------------------------------------------------------
    // enumerations held as ints 1..n (0 is none): the ordinal is value - 1

    public static int ordinal(int value) {
        return value - 1;
    }

    public static int ordinalOf(int value) {
        return value - 1;
    }

    public static int typeIndex(int value) {
        return value - 1;
    }

    public static int toPhaseIndex(int value) {
        return value - 1;
    }

    public static int toBundleType(int value) {
        return value - 1;
    }

    // ----------------------------------------------------------------------------------------
    // strings, texts and measures

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** The builder's text with value and end appended, e.g. a toString's last field and "}". */
    public static String appendAndBuild(StringBuilder builder, String value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String appendAndFinish(StringBuilder builder, String value, String end) {
        return appendAndBuild(builder, value, end);
    }

    public static String appendField(StringBuilder builder, String value, String end) {
        return appendAndBuild(builder, value, end);
    }

    public static String appendToString(StringBuilder builder, String value, String end) {
        return appendAndBuild(builder, value, end);
    }

    public static String appendToString(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String combine(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String text, StringBuilder builder) {
        return text + builder;
    }

    /** before + first + middle + second. */
    public static String formatMessage(int first, int second, String before, String middle) {
        return before + first + middle + second;
    }

    /** MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Writes the check box's state under key and gives the next key: nextName followed by
     * suffix (the coordinate set's id).
     */
    public static String appendKey(CompoundButton check, String key, String nextName, String suffix) {
        AppUtils.saveBoolean(key, check.isChecked());
        return nextName.concat(suffix);
    }

    /** Shows first, separator and second joined. */
    public static void setJoinedText(String first, String separator, String second, TextView view) {
        view.setText(first + separator + second);
    }

    public static void setTwoLineText(String first, String separator, String second, TextView view) {
        setJoinedText(first, separator, second, view);
    }

    public static void setConcatenated(String first, String separator, String second, TextView view) {
        setJoinedText(first, separator, second, view);
    }

    public static void setFormattedText(String first, String separator, String second, TextView view) {
        setJoinedText(first, separator, second, view);
    }

    public static void appendArrow(String first, String separator, String second, TextView view) {
        setJoinedText(first, separator, second, view);
    }

    /** Width in pixels of text[start, end of measured) drawn with paint; bounds gets its box. */
    public static float measureTextWidth(String text, Paint paint, String measured, int start, Rect bounds) {
        paint.getTextBounds(text, start, measured.length(), bounds);
        return bounds.width();
    }

    /** Half the sum of the two sides (shorter + longer) / 2 when last is the longer: a column width in landscape. */
    public static int computeColumnWidth(int shorter, int longer, int divisor, int last) {
        return last - (longer - shorter) / divisor;
    }
}
