package unnamed;

import android.content.SharedPreferences;
import android.widget.TextView;

public class MathUtils2 {
    public static double addTimeOfDay(double p0, double p1, long p2) {
        return 0;
    }

    public static void appendIfMissing(TextView p0, String p1, String p2) {
    }

    public static String appendNumber(int p0, String p1) {
        return null;
    }

    public static double combineDayAndTime(double p0, int p1, long p2) {
        return 0;
    }

    public static double julianCenturies(double p0, double p1, double p2) {
        return 0;
    }

    public static double localJulianDay(int p0, double p1, long p2) {
        return 0;
    }

    public static double localMjd(double p0, double p1, long p2) {
        return 0;
    }

    public static double offsetAndScale(double p0, double p1, double p2) {
        return 0;
    }

    public static String prepend(int p0, String p1) {
        return null;
    }

    public static SharedPreferences.Editor putBooleanAndEdit(SharedPreferences.Editor p0, String p1, boolean p2, SharedPreferences p3) {
        return null;
    }

    public static double scaleOffset(double p0, double p1, double p2) {
        return 0;
    }

    public static void setLocationText(TextView p0, String p1, String p2) {
    }

    public static double shiftByTime(double p0, double p1, long p2) {
        return 0;
    }

    public static double toCenturies(double p0, double p1, double p2) {
        return 0;
    }

    public static double toJulianDay(double p0, double p1, long p2) {
        return 0;
    }

    public static double toJulianDay(int p0, int p1, long p2) {
        return 0;
    }

    public static double toJulianDayFraction(double p0, double p1, long p2) {
        return 0;
    }

    public static double toMjd(double p0, int p1, long p2) {
        return 0;
    }

    public static double toUniversalJd(int p0, double p1, long p2) {
        return 0;
    }

    public static double toUniversalTime(double p0, double p1, long p2) {
        return 0;
    }
}
