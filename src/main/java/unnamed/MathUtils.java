package unnamed;

import android.content.SharedPreferences;

public class MathUtils {
    public static double LOG10_TWO;
    public static double addScaledSin(double x, double amplitude, double base) {
        return base + amplitude * Math.sin(x);
    }

    public static double adjustTimeDiff(CalendarTime p0, long p1, long p2) {
        return 0;
    }

    public static double applyDateChange(CalendarTime p0, long p1, long p2) {
        return 0;
    }

    public static double applyZoneOffset(double p0, double p1, long p2) {
        return 0;
    }

    public static String buildFragmentTag(int p0, String p1) {
        return null;
    }

    public static String concat(int p0, String p1) {
        return null;
    }

    public static String concatInt(int p0, String p1) {
        return null;
    }

    public static double evaluateAngle(double x, double rate, double base, double scale) {
        return (base + x * rate) * scale;
    }

    public static String format(int value, String before, String after) {
        return before + value + after;
    }

    public static String fromNumber(int p0) {
        return null;
    }

    public static String joinNumber(int p0, String p1) {
        return null;
    }

    public static double julianCenturies(double p0, double p1, double p2) {
        return 0;
    }

    public static double linearAngle(double x, double rate, double base, double scale) {
        return (base + x * rate) * scale;
    }

    public static double multiplyAdd(double dec, double sinLat, double base) {
        return base - Math.sin(dec) * sinLat;
    }

    public static double normalize(double p0, double p1, double p2) {
        return 0;
    }

    public static double normalizeTime(double p0, double p1, long p2) {
        return 0;
    }

    public static float polarY(double p0, float p1, int p2) {
        return 0;
    }

    public static SharedPreferences.Editor putBool(SharedPreferences.Editor p0, String p1, boolean p2, SharedPreferences p3) {
        return null;
    }

    public static SharedPreferences.Editor putBoolean(SharedPreferences.Editor p0, String p1, boolean p2, SharedPreferences p3) {
        return null;
    }

    public static double rotateFirst(double angle, double v, double sum) {
        return sum - Math.sin(angle) * v;
    }

    public static double rotationY(double p0) {
        return 0;
    }

    public static double shiftAndScale(double p0, double p1, double p2) {
        return 0;
    }

    public static double sinMulAdd(double p0, double p1, double p2) {
        return 0;
    }

    public static double sinTerm(double p0, double p1, double p2) {
        return 0;
    }

    public static double sinTermPlus(double p0, double p1, double p2) {
        return 0;
    }

    public static double subtractScaledSin(double x, double amplitude, double base) {
        return base - amplitude * Math.sin(x);
    }

    public static double toCenturies(double p0, double p1, double p2) {
        return 0;
    }

    public static double xyzComponent(double p0, double p1, double p2, double p3) {
        return 0;
    }

    public static double addSine(double angle, double amplitude, double sum) {
        return sum + Math.sin(angle) * amplitude;
    }
}
