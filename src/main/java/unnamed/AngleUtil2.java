package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AngleUtil2 {
    /** One periodic-series term added: sum + amplitude * cos(angle). */
    public static double addTerm(double angle, double amplitude, double sum) {
        return sum + amplitude * Math.cos(angle);
    }

    public static String appendAndBuild(StringBuilder p0, String p1, String p2) {
        return null;
    }

    public static String appendAndFinish(StringBuilder p0, String p1, String p2) {
        return null;
    }

    public static String appendField(StringBuilder p0, String p1, String p2) {
        return null;
    }

    public static String appendToString(StringBuilder p0, String p1, String p2) {
        return null;
    }

    public static String appendToString(StringBuilder p0, int p1, String p2) {
        return null;
    }

    public static StringBuilder builder(String p0) {
        return null;
    }

    public static StringBuilder builderOf(String p0) {
        return null;
    }

    public static String combine(String p0, String p1, String p2) {
        return null;
    }

    public static int computeColumnWidth(int p0, int p1, int p2, int p3) {
        return 0;
    }

    public static String concat(String p0, String p1, String p2) {
        return null;
    }

    public static String concat(String p0, StringBuilder p1) {
        return null;
    }

    public static double cosTerm(double p0, double p1, double p2) {
        return 0;
    }

    public static String digest(String p0) {
        return null;
    }

    public static String formatMessage(int p0, int p1, String p2, String p3) {
        return null;
    }

    /** Fractional part of value (whole is the same value) times scale, e.g. 2*PI*frac(x). */
    public static double fractionToAngle(double value, double whole, double scale) {
        return (value - Math.floor(whole)) * scale;
    }

    public static String indexOutOfBounds(int p0, ArrayList<WeakReference<View>> p1) {
        return null;
    }

    public static double interpolateAngle(double end, double start, double fraction, double base) {
        return (end - start) * fraction + base;
    }

    public static double linearStep(double p0, double p1, double p2, double p3) {
        return 0;
    }

    public static float measureTextWidth(String p0, Paint p1, String p2, int p3, Rect p4) {
        return 0;
    }

    public static StringBuilder newBuilder(String p0) {
        return null;
    }

    public static int ordinal(int p0) {
        return 0;
    }

    public static int ordinalOf(int p0) {
        return 0;
    }

    public static float polarX(double p0, float p1, int p2) {
        return 0;
    }

    public static double rotateSecond(double angle, double v, double sum) {
        return sum + Math.cos(angle) * v;
    }

    /** Fractional part of value (whole is the same value) times scale, e.g. 2*PI*frac(x). */
    public static double scaledFraction(double value, double whole, double scale) {
        return (value - Math.floor(whole)) * scale;
    }

    public static void setJoinedText(String p0, String p1, String p2, TextView p3) {
    }

    public static void setTwoLineText(String p0, String p1, String p2, TextView p3) {
    }

    public static double sinAltitude(double p0, double p1, double p2) {
        return 0;
    }

    public static double subtractCosTerm(double angle, double amplitude, double sum) {
        return sum - amplitude * Math.cos(angle);
    }

    /** One periodic-series term subtracted: sum - amplitude * cos(angle). */
    public static double subtractTerm(double angle, double amplitude, double sum) {
        return sum - amplitude * Math.cos(angle);
    }

    public static int toBundleType(int p0) {
        return 0;
    }

    public static int toPhaseIndex(int p0) {
        return 0;
    }

    public static int typeIndex(int p0) {
        return 0;
    }

    /** The ordinals 0..count-1 of an enumeration with count entries. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i;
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
}
