package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's default SharedPreferences and the date/time formats its screens share. Times are
 * formatted without an am/pm marker: callers append that themselves when the 12-hour clock is used.
 */
public final class DateFormats {

    private DateFormats() {
    }

    /**
     * The default preferences file, the one PreferenceManager.getDefaultSharedPreferences opens.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences prefs(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences preferences(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    /**
     * Hours and minutes: "HH:mm" on the 24-hour clock, "h:mm" on the 12-hour clock.
     */
    public static SimpleDateFormat timeFormat(boolean is24Hour) {
        return new SimpleDateFormat(is24Hour ? "HH:mm" : "h:mm", Locale.getDefault());
    }

    public static SimpleDateFormat getTimeFormat(boolean is24Hour) {
        return timeFormat(is24Hour);
    }

    public static SimpleDateFormat createTimeFormat(boolean is24Hour) {
        return timeFormat(is24Hour);
    }

    /**
     * Hours and minutes; padHour writes the hour with two digits ("08:05" instead of "8:05").
     */
    public static SimpleDateFormat timeFormat(boolean is24Hour, boolean padHour) {
        String hour = is24Hour ? (padHour ? "HH" : "H") : (padHour ? "hh" : "h");
        return new SimpleDateFormat(hour + ":mm", Locale.getDefault());
    }

    public static SimpleDateFormat getFormat(boolean is24Hour, boolean padHour) {
        return timeFormat(is24Hour, padHour);
    }

    public static SimpleDateFormat getDateTimeFormat(boolean is24Hour, boolean padHour) {
        return timeFormat(is24Hour, padHour);
    }

    /**
     * The stand-alone month name, e.g. "January", as a month title shows it.
     */
    public static SimpleDateFormat monthFormat(Locale locale) {
        return new SimpleDateFormat("LLLL", locale);
    }

    public static SimpleDateFormat getMonthFormat(Locale locale) {
        return monthFormat(locale);
    }

    public static SimpleDateFormat createMonthFormat(Locale locale) {
        return monthFormat(locale);
    }

    public static SimpleDateFormat createFormat(Locale locale) {
        return monthFormat(locale);
    }

    /**
     * Key of one asset pack's value in a state bundle: "status" and pack "moon" give "status:moon".
     */
    public static String packKey(String key, String packName) {
        return String.format("%s:%s", key, packName);
    }

    /**
     * Delta T = TT - UT in seconds for a Julian date, from the polynomial expressions of Espenak and
     * Meeus (NASA Five Millennium Canon). Outside the years -1999 to 3000 no value is given.
     */
    public static double computeDeltaTSeconds(double julianDate) throws DataException {
        double y = 2000.0 + (julianDate - 2451545.0) / 365.25;
        if (y < -1999.0 || y > 3000.0)
            throw new DataException();
        double u, t;
        if (y < -500.0) {
            u = (y - 1820.0) / 100.0;
            return -20.0 + 32.0 * u * u;
        }
        if (y < 500.0) {
            u = y / 100.0;
            return 10583.6 + u * (-1014.41 + u * (33.78311 + u * (-5.952053
                    + u * (-0.1798452 + u * (0.022174192 + u * 0.0090316521)))));
        }
        if (y < 1600.0) {
            u = (y - 1000.0) / 100.0;
            return 1574.2 + u * (-556.01 + u * (71.23472 + u * (0.319781
                    + u * (-0.8503463 + u * (-0.005050998 + u * 0.0083572073)))));
        }
        if (y < 1700.0) {
            t = y - 1600.0;
            return 120.0 + t * (-0.9808 + t * (-0.01532 + t / 7129.0));
        }
        if (y < 1800.0) {
            t = y - 1700.0;
            return 8.83 + t * (0.1603 + t * (-0.0059285 + t * (0.00013336 - t / 1174000.0)));
        }
        if (y < 1860.0) {
            t = y - 1800.0;
            return 13.72 + t * (-0.332447 + t * (0.0068612 + t * (0.0041116 + t * (-0.00037436
                    + t * (0.0000121272 + t * (-0.0000001699 + t * 0.000000000875))))));
        }
        if (y < 1900.0) {
            t = y - 1860.0;
            return 7.62 + t * (0.5737 + t * (-0.251754 + t * (0.01680668
                    + t * (-0.0004473624 + t / 233174.0))));
        }
        if (y < 1920.0) {
            t = y - 1900.0;
            return -2.79 + t * (1.494119 + t * (-0.0598939 + t * (0.0061966 - t * 0.000197)));
        }
        if (y < 1941.0) {
            t = y - 1920.0;
            return 21.20 + t * (0.84493 + t * (-0.076100 + t * 0.0020936));
        }
        if (y < 1961.0) {
            t = y - 1950.0;
            return 29.07 + t * (0.407 + t * (-1.0 / 233.0 + t / 2547.0));
        }
        if (y < 1986.0) {
            t = y - 1975.0;
            return 45.45 + t * (1.067 + t * (-1.0 / 260.0 - t / 718.0));
        }
        if (y < 2005.0) {
            t = y - 2000.0;
            return 63.86 + t * (0.3345 + t * (-0.060374 + t * (0.0017275
                    + t * (0.000651814 + t * 0.00002373599))));
        }
        if (y < 2050.0) {
            t = y - 2000.0;
            return 62.92 + t * (0.32217 + t * 0.005589);
        }
        if (y < 2150.0) {
            u = (y - 1820.0) / 100.0;
            return -20.0 + 32.0 * u * u - 0.5628 * (2150.0 - y);
        }
        u = (y - 1820.0) / 100.0;
        return -20.0 + 32.0 * u * u;
    }
}
