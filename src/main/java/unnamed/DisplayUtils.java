/*
 * Collects static helpers for the app's display code: text for clock times, durations and relative
 * dates, angle wrapping and sexagesimal rounding, color and bitmap brightness, vertical sky
 * gradients, parcel field writers, copying of map state between bundles, zlib compression, shader
 * loading and compiling, index checks, and thin wrappers over Google Play services Tasks. The
 * relative-date formatters turn two moment values into calendar parts and a millisecond gap
 * through MoonTimeUtil, then pick their wording from that gap. The hour-and-minute formatters all
 * round through roundToUnit first. Parcel writers must call beginWriteHeader before endWriteHeader
 * on the same parcel so the placeholder length gets filled in. The only shared mutable state is
 * the per-thread scratch array used by isLightColor.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.KeyEventDispatcher;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import com.google.common.base.Strings;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.selverel.android.moon_phase.R;

import j$.util.Objects;
import kotlin.coroutines.CoroutineContext;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.Symbol;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public abstract class DisplayUtils implements LifecycleCallbacks {
    public static boolean onMenuKeyEventChecked;
    public static Method onMenuKeyEventMethod;
    public static boolean onKeyListenerChecked;
    public static Field onKeyListenerField;
    public static final Symbol REMOVED_TASK = new Symbol("REMOVED_TASK");
    public static final Symbol CLOSED_EMPTY = new Symbol("CLOSED_EMPTY");
    /**
     * Returns "am" for hours 0 through 11 and "pm" for 12 and above; with use24h the result is the
     * empty string. The hour is not range-checked, so 25 gives "pm".
     */
    public static String amPmSuffix(int hour, boolean use24h) {
        if (use24h) {
            return "";
        }
        return hour < 12 ? "am" : "pm";
    }

    /**
     * Resolves a theme attribute to a color and falls back to def only when the attribute does not
     * resolve. A resolved value always yields a color, because getColorFromTypedValue returns a
     * plain int.
     */
    public static int getThemeColorOr(Context context, int attr, int def) {
        TypedValue resolved = AppUtils.resolveTypedValue(context.getTheme(), attr);
        Integer color = resolved != null ? getColorFromTypedValue(context, resolved) : null;
        return color != null ? color : def;
    }

    /**
     * The flag picks the hour field: 24-hour "HH" when true, 12-hour "h" when false. Both patterns
     * contain seconds and two spaces between the year and the time.
     */
    public static String dateTimePattern(boolean withSeconds) {
        return withSeconds
                ? "d MMM yyyy  HH:mm:ss"
                : "d MMM yyyy  h:mm:ss";
    }

    /**
     * Describes a later moment jdB as seen from jdA. Under one day it gives "today at" plus a time
     * when both fall on the same day of the month, otherwise "tomorrow". Between one and two days
     * it gives "tomorrow" only if jdA plus one calendar day lands on jdB's day. Any other gap
     * becomes "in N.N" days.
     */
    public static String formatFutureDate(Context context, double jdA, double jdB) {
        DateFormat format = DateFormats.getFormat(AppUtils.shouldUse24HourFormat(), true);
        DateParts dateA = MoonTimeUtil.toLocalDateParts(jdA);
        DateParts dateB = MoonTimeUtil.toLocalDateParts(jdB);
        // The gap comes from MoonTimeUtil.centuriesToMillis applied to the difference, so jdB
        // earlier than jdA gives a negative value, which also passes the under-a-day test below.
        long elapsedMs = MoonTimeUtil.centuriesToMillis(jdB - jdA);
        if (86400000 > elapsedMs) {
            // Only the day-of-month fields are compared; month and year are not checked.
            if (dateA.day == dateB.day) {
                CalendarTime calendarTime = new CalendarTime();
                // The month is lowered by one before setDate. The seconds are truncated to whole
                // seconds by the int cast.
                calendarTime.setDate(
                        dateB.year, dateB.month - 1, dateB.day,
                        dateB.hour, dateB.minute, (int) dateB.second
                );
                String todayString = context.getString(R.string.today);
                String atString = context.getString(R.string.at);
                String prefix = todayString + atString;
                String timePart = format.format(new Date(calendarTime.toMillis()));
                boolean use24h = AppUtils.shouldUse24HourFormat();
                // The suffix is taken from the calendar hour, so a 12-hour time pattern ends with
                // "am" or "pm" and a 24-hour one gets nothing.
                return prefix + timePart + amPmSuffix(calendarTime.hour, use24h);
            }
            return context.getString(R.string.tomorrow);
        }
        if (172800000 > elapsedMs) {
            CalendarTime timeA = new CalendarTime();
            timeA.setDate(
                    dateA.year, dateA.month - 1, dateA.day,
                    dateA.hour, dateA.minute, (int) dateA.second
            );
            // Moving a full calendar day forward and comparing day numbers handles month ends. For
            // example, 31 January plus one day gives day 1, which matches a jdB of 1 February.
            timeA.addDays(1);
            if (timeA.day == dateB.day) {
                return context.getString(R.string.tomorrow);
            }
        }
        // Whole hours are taken before dividing by 24, so minutes are dropped. For example, 50 h
        // 59 min gives 50 / 24 = 2.083, which prints as "2.1" in the default locale.
        long hoursTotal = elapsedMs / 3600000;
        String daysFormatted = String.format(
                Locale.getDefault(), "%.1f",
                Float.valueOf((float) hoursTotal / 24.0f)
        );
        String suffix = MathUtils.appendStringResource(
                context,
                R.string.days2,
                new StringBuilder(context.getString(R.string.in) + " " + daysFormatted + " ")
        );
        return suffix;
    }

    /**
     * Gives a countdown to jdB. Gaps under a minute show whole seconds, gaps under an hour show
     * minutes with one decimal, gaps under a day show hours with one decimal, and longer gaps show
     * days with one decimal. Each wording starts with the "in" string and ends with the unit
     * resource.
     */
    public static String formatTimeUntil(Context context, double jdA, double jdB) {
        DateParts dateB = MoonTimeUtil.toLocalDateParts(jdB);
        long elapsedMs = MoonTimeUtil.centuriesToMillis(jdB - jdA);
        if (86400000 > elapsedMs) {
            new CalendarTime().setDate(
                    dateB.year, dateB.month - 1, dateB.day,
                    dateB.hour, dateB.minute, (int) dateB.second
            );
            // Example: 5,400,000 ms is at least an hour, so it prints 5,400,000 / 3,600,000 =
            // "1.5" followed by the hour unit.
            if (elapsedMs >= 3600000) {
                String value = String.format(
                        Locale.getDefault(), "%.1f",
                        Float.valueOf((float) elapsedMs / 3600000.0f)
                );
                return MathUtils.appendStringResource(
                        context, R.string.hour_long,
                        new StringBuilder(context.getString(R.string.in) + " " + value + " ")
                );
            }
            if (elapsedMs >= 60000) {
                String value = String.format(
                        Locale.getDefault(), "%.1f",
                        Float.valueOf((float) elapsedMs / 60000.0f)
                );
                return MathUtils.appendStringResource(
                        context, R.string.min_long,
                        new StringBuilder(context.getString(R.string.in) + " " + value + " ")
                );
            }
            // Below one minute the seconds are cut down, not rounded: 59,999 ms prints "59".
            String value = String.format(
                    Locale.getDefault(), "%d",
                    Long.valueOf(elapsedMs / 1000)
            );
            return MathUtils.appendStringResource(
                    context, R.string.sec_long,
                    new StringBuilder(context.getString(R.string.in) + " " + value + " ")
            );
        }
        long hoursTotal = elapsedMs / 3600000;
        String value = String.format(
                Locale.getDefault(), "%.1f",
                Float.valueOf((float) hoursTotal / 24.0f)
        );
        return MathUtils.appendStringResource(
                context, R.string.days2,
                new StringBuilder(context.getString(R.string.in) + " " + value + " ")
        );
    }

    /**
     * Mirror of formatFutureDate for a moment jdB before jdA. The gap is jdA minus jdB, and
     * "yesterday" is chosen when jdA minus one calendar day lands on jdB's day.
     */
    public static String formatPastDate(Context context, double jdA, double jdB) {
        DateFormat format = DateFormats.getFormat(AppUtils.shouldUse24HourFormat(), true);
        DateParts dateA = MoonTimeUtil.toLocalDateParts(jdA);
        DateParts dateB = MoonTimeUtil.toLocalDateParts(jdB);
        long elapsedMs = MoonTimeUtil.centuriesToMillis(jdA - jdB);
        if (86400000 > elapsedMs) {
            if (dateA.day == dateB.day) {
                CalendarTime calendarTime = new CalendarTime();
                calendarTime.setDate(
                        dateB.year, dateB.month - 1, dateB.day,
                        dateB.hour, dateB.minute, (int) dateB.second
                );
                String todayString = context.getString(R.string.today);
                String atString = context.getString(R.string.at);
                String prefix = todayString + atString;
                String timePart = format.format(new Date(calendarTime.toMillis()));
                boolean use24h = AppUtils.shouldUse24HourFormat();
                return prefix + timePart + amPmSuffix(calendarTime.hour, use24h);
            }
            return context.getString(R.string.yesterday);
        }
        if (172800000 > elapsedMs) {
            CalendarTime timeA = new CalendarTime();
            timeA.setDate(
                    dateA.year, dateA.month - 1, dateA.day,
                    dateA.hour, dateA.minute, (int) dateA.second
            );
            // Stepping back one calendar day lets the day comparison work across a month start,
            // for example 1 March back to 28 or 29 February.
            timeA.addDays(-1);
            if (timeA.day == dateB.day) {
                return context.getString(R.string.yesterday);
            }
        }
        long hoursTotal = elapsedMs / 3600000;
        String daysFormatted = String.format(
                Locale.getDefault(), "%.1f",
                Float.valueOf((float) hoursTotal / 24.0f)
        );
        String rawPrefix = context.getString(R.string.ago_prefix);
        // An empty ago_prefix is used as is. A non-empty one gets a trailing space, so locales
        // without a prefix do not start with a stray blank.
        String prefix = rawPrefix.isEmpty()
                ? rawPrefix
                : rawPrefix.concat(" ");
        String daysLabel = context.getString(R.string.days2);
        String suffix = MathUtils.appendStringResource(
                context,
                R.string.ago,
                new StringBuilder(prefix + daysFormatted + " " + daysLabel + " ")
        );
        return suffix;
    }

    /**
     * Gives "N units ago" text for a past jdB. The units follow the same gap tiers as
     * formatTimeUntil, except that minutes here are whole numbers (elapsedMs / 60000) and not one
     * decimal.
     */
    public static String formatTimeSince(Context context, double jdA, double jdB) {
        String rawPrefix = context.getString(R.string.ago_prefix);
        String prefix = rawPrefix.isEmpty() ? rawPrefix : rawPrefix.concat(" ");

        DateParts dateB = MoonTimeUtil.toLocalDateParts(jdB);
        long elapsedMs = MoonTimeUtil.centuriesToMillis(jdA - jdB);
        if (86400000 > elapsedMs) {
            new CalendarTime().setDate(
                    dateB.year, dateB.month - 1, dateB.day,
                    dateB.hour, dateB.minute, (int) dateB.second
            );
            if (elapsedMs >= 3600000) {
                String value = String.format(
                        Locale.getDefault(), "%.1f",
                        Float.valueOf((float) elapsedMs / 3600000.0f)
                );
                String throughPrefix = prefix;
                String unit = context.getString(R.string.hour_long);
                String expanded = throughPrefix + value + " " + unit + " ";
                String suffix = MathUtils.appendStringResource(
                        context, R.string.ago,
                        new StringBuilder(expanded)
                );
                return suffix;
            }
            if (elapsedMs >= 60000) {
                // Integer division truncates: 119,999 ms shows "1" minute.
                String value = String.format(
                        Locale.getDefault(), "%d",
                        Long.valueOf(elapsedMs / 60000)
                );
                String throughPrefix = prefix;
                String unit = context.getString(R.string.min_long);
                String expanded = throughPrefix + value + " " + unit + " ";
                String suffix = MathUtils.appendStringResource(
                        context, R.string.ago,
                        new StringBuilder(expanded)
                );
                return suffix;
            }
            String value = String.format(
                    Locale.getDefault(), "%d",
                    Long.valueOf(elapsedMs / 1000)
            );
            String throughPrefix = prefix;
            String unit = context.getString(R.string.sec_long);
            String expanded = throughPrefix + value + " " + unit + " ";
            String suffix = MathUtils.appendStringResource(
                    context, R.string.ago,
                    new StringBuilder(expanded)
            );
            return suffix;
        }
        // Past one day the wording switches to days with one decimal, built from whole hours. For
        // example, 36 h gives 1.5 days.
        long hoursTotal = elapsedMs / 3600000;
        String value = String.format(
                Locale.getDefault(), "%.1f",
                Float.valueOf((float) hoursTotal / 24.0f)
        );
        String daysLabel = context.getString(R.string.days2);
        String expanded = prefix + value + " " + daysLabel + " ";
        String suffix = MathUtils.appendStringResource(
                context, R.string.ago,
                new StringBuilder(expanded)
        );
        return suffix;
    }

    /**
     * Passes the exception straight to the kotlinx coroutines handler lookup for the given
     * context.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }

    /**
     * Splits an hour value into hours and minutes after rounding to the nearest minute. The sign
     * is dropped, so -2.5 formats like 2.5. With useSuffixes the hour_short and min_short strings
     * follow the numbers; otherwise ":" separates them and nothing follows. Only zeroPadHours
     * controls padding of hours, while minutes under 10 are always joined with "0" via
     * MathUtils.concatInt.
     */
    public static String formatHoursMinutes(Context context, double valueDegrees, boolean useSuffixes, boolean zeroPadHours) {
        double absoluteDegrees = Math.abs(roundToUnit(valueDegrees, 1));
        int degrees = (int) absoluteDegrees;
        // The small epsilon added by roundToUnit keeps this truncation from dropping a minute. For
        // example, 5.25 becomes 5.25001, so the minutes come out as 15 and not 14.
        int minutes = (int) ((absoluteDegrees - (double) degrees) * 60.0d);
        String separator;
        String minuteSuffix;
        if (useSuffixes) {
            separator = context.getString(R.string.hour_short);
            minuteSuffix = context.getString(R.string.min_short);
        } else {
            separator = ":";
            minuteSuffix = "";
        }
        String degreesText = degrees < 10 && zeroPadHours
                ? MathUtils.concatInt(degrees, "0")
                : String.valueOf(degrees);
        String minutesText = minutes < 10
                ? MathUtils.concatInt(minutes, "0")
                : String.valueOf(minutes);
        return degreesText + separator + minutesText + minuteSuffix;
    }

    /**
     * Same as formatHoursMinutes but rounds to the nearest second and always uses the short hour,
     * minute and second labels. Hours are never padded, while minutes and seconds under 10 are
     * joined with "0".
     */
    public static String formatHoursMinutesSeconds(Context context, double valueDegrees) {
        double absoluteDegrees = Math.abs(roundToUnit(valueDegrees, 2));
        int degrees = (int) absoluteDegrees;
        double minutes = (absoluteDegrees - (double) degrees) * 60.0d;
        int wholeMinutes = (int) minutes;
        int seconds = (int) ((minutes - (double) wholeMinutes) * 60.0d);
        String degreesLabel = context.getString(R.string.hour_short);
        String minutesLabel = context.getString(R.string.min_short);
        String secondsLabel = context.getString(R.string.sec_short);
        String minutesText = wholeMinutes < 10
                ? MathUtils.concatInt(wholeMinutes, "0")
                : String.valueOf(wholeMinutes);
        String secondsText = seconds < 10
                ? MathUtils.concatInt(seconds, "0")
                : String.valueOf(seconds);
        return degrees + degreesLabel + minutesText + minutesLabel + secondsText + secondsLabel;
    }

    /**
     * Formats a time of day given in hours. The suffix is chosen from the 0–23 hour before it is
     * turned into 12-hour form. Hour 0 shows as 12 and hours above 12 lose 12. For example, 13.5
     * gives "1:30pm" and 0.25 gives "12:15am". Values of 24 or more are not wrapped.
     */
    public static String formatHourMinuteAmPm(double valueHours, boolean use24Hour) {
        double absoluteHours = Math.abs(roundToUnit(valueHours, 1));
        int hour = (int) absoluteHours;
        int minute = (int) ((absoluteHours - (double) hour) * 60.0d);
        String suffix = amPmSuffix(hour, use24Hour);
        if (!use24Hour) {
            if (hour == 0) {
                hour = 12;
            } else if (hour > 12) {
                hour -= 12;
            }
        }
        String minuteText = minute < 10
                ? MathUtils.concatInt(minute, "0")
                : String.valueOf(minute);
        return hour + ":" + minuteText + suffix;
    }

    /**
     * Like formatHourMinuteAmPm but with a one-letter "a" or "p" suffix. The 12-hour conversion
     * follows the same rules.
     */
    public static String formatHourMinuteShort(double valueHours, boolean use24Hour) {
        double absoluteHours = Math.abs(roundToUnit(valueHours, 1));
        int hour = (int) absoluteHours;
        int minute = (int) ((absoluteHours - (double) hour) * 60.0d);
        String suffix = use24Hour ? "" : hour < 12 ? "a" : "p";
        if (!use24Hour) {
            if (hour == 0) {
                hour = 12;
            } else if (hour > 12) {
                hour -= 12;
            }
        }
        String minuteText = minute < 10
                ? MathUtils.concatInt(minute, "0")
                : String.valueOf(minute);
        return hour + ":" + minuteText + suffix;
    }

    /**
     * Brings an angle into [0, 2π) by repeated subtraction or addition. The cost grows with how
     * many turns the input is away from the range.
     */
    public static double normalizeRadiansValue(double radians) {
        double normalized = radians;
        while (normalized >= 6.283185307179586d) {
            normalized -= 6.283185307179586d;
        }
        while (normalized < 0.0d) {
            normalized += 6.283185307179586d;
        }
        return normalized;
    }

    /**
     * Constant-time wrap into [0, 2π) using floor. For example, -1 becomes -1 + 2π ≈ 5.283, and 7
     * becomes 7 - 2π ≈ 0.717.
     */
    public static double wrapRadians(double radians) {
        return radians - Math.floor(radians / 6.283185307179586d) * 6.283185307179586d;
    }

    /**
     * Loops an angle into [0, 360). For example, -30 becomes 330 and 725 becomes 5.
     */
    public static double normalizeDegrees(double degrees) {
        double normalized = degrees;
        while (normalized < 0.0d) {
            normalized += 360.0d;
        }
        while (normalized >= 360.0d) {
            normalized -= 360.0d;
        }
        return normalized;
    }

    /**
     * Integer version of normalizeDegrees with the same [0, 360) result range.
     */
    public static int normalizeDegreesInt(int degrees) {
        int normalized = degrees;
        while (normalized < 0) {
            normalized += 360;
        }
        while (normalized >= 360) {
            normalized -= 360;
        }
        return normalized;
    }

    /**
     * Unit 1 rounds to the nearest 1/60 and unit 2 to the nearest 1/3600, working on the magnitude
     * and reapplying the sign. Any other unit returns the value unchanged. For example, 1.5 with
     * unit 1 gives floor(90.5) / 60 = 1.5 plus 1e-5. The added 1e-5 makes later int casts of
     * minutes or seconds land on the intended whole number, and a zero input stays zero because
     * its signum is 0.
     */
    public static double roundToUnit(double value, int unit) {
        int divisor;
        double sign;
        if (unit == 1) {
            divisor = 60;
            sign = Math.signum(value);
            value = Math.abs(value);
        } else {
            if (unit != 2) {
                return value;
            }
            sign = Math.signum(value);
            value = Math.abs(value);
            divisor = 3600;
        }
        double scaled = (double) divisor;
        return (Math.floor((value * scaled) + 0.5d) / scaled + 1.0E-5d) * sign;
    }

    /**
     * Scratch array for isLightColor, created lazily once per thread so callers on different
     * threads never write the same array.
     */
    private static final ThreadLocal<double[]> TEMP_XYZ = new ThreadLocal<>();

    /**
     * Decides whether a color is light from its red, green and blue channels; alpha is ignored.
     * Each channel is linearized with the sRGB transfer curve and combined with the sRGB-to-XYZ
     * matrix rows. The color counts as light when the second component, divided by 100, is above
     * 0.5. A color value of 0 returns false before any math.
     */
    public static boolean isLightColor(int color) {
        if (color == 0) {
            return false;
        }
        ThreadLocal<double[]> cache = TEMP_XYZ;
        double[] xyz = cache.get();
        if (xyz == null) {
            xyz = new double[3];
            cache.set(xyz);
        }
        double[] outXyz = xyz;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // The scratch array is always created with length 3, so this branch only guards against a
        // differently sized array being stored in TEMP_XYZ.
        if (outXyz.length != 3) {
            ConstantsAndHelpers.throwIllegalArgumentMessage("outXyz must have a length of 3.");
            return false;
        }
        // sRGB linearization: values below 0.04045 are divided by 12.92, higher values use ((v +
        // 0.055) / 1.055)^2.4. For example, 255 maps to 1.0.
        double normalizedR = (double) r / 255.0d;
        double linearR = normalizedR < 0.04045d
                ? normalizedR / 12.92d
                : Math.pow((normalizedR + 0.055d) / 1.055d, 2.4d);
        double normalizedG = (double) g / 255.0d;
        double linearG = normalizedG < 0.04045d
                ? normalizedG / 12.92d
                : Math.pow((normalizedG + 0.055d) / 1.055d, 2.4d);
        double normalizedB = (double) b / 255.0d;
        double linearB = normalizedB < 0.04045d
                ? normalizedB / 12.92d
                : Math.pow((normalizedB + 0.055d) / 1.055d, 2.4d);
        outXyz[0] = MathUtils.xyzComponent(
                linearB, 0.1805d,
                0.3576d * linearG + 0.4124d * linearR,
                100.0d
        );
        // The second row uses the luminance weights 0.2126, 0.7152 and 0.0722 for red, green and
        // blue, and only this component decides the result.
        outXyz[1] = MathUtils.xyzComponent(
                linearB, 0.0722d,
                0.7152d * linearG + 0.2126d * linearR,
                100.0d
        );
        outXyz[2] = MathUtils.xyzComponent(
                linearB, 0.9505d,
                0.1192d * linearG + 0.0193d * linearR,
                100.0d
        );
        return outXyz[1] / 100.0d > 0.5d;
    }

    public static final boolean isWhitespaceChar(char c) {
        // Also accepts Unicode space characters that Character.isWhitespace rejects, such as the
        // no-break space.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * Scales baseColor's alpha by alphaFactor and draws the result over sourceColor. For example,
     * a base alpha of 200 with factor 0.5 becomes 100 before compositing.
     */
    public static int withAlpha(int sourceColor, int baseColor, float alphaFactor) {
        int baseAlpha = Color.alpha(baseColor);
        int adjustedAlpha = Math.round(baseAlpha * alphaFactor);
        int adjustedBase = ColorUtils.setAlphaComponent(baseColor, adjustedAlpha);
        return ColorUtils.compositeColors(adjustedBase, sourceColor);
    }

    public static String readShaderAsset(Context context) throws IOException {
        // Reads the whole asset in 4 KB chunks into memory. Try-with-resources closes the stream
        // even when a read throws, and the IOException reaches the caller.
        try (InputStream inputStream = context.getAssets().open("shaders/frx.dat")) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                output.write(buffer, 0, bytesRead);
            }
            // The asset is stored XOR-masked with 0x5A
            byte[] bytes = output.toByteArray();
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ 0x5A);
            }
            // After unmasking, the bytes are decoded as UTF-8 into the shader source text.
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * Splits a millisecond duration into days, hours, minutes and seconds by removing each larger
     * unit in turn. Minutes and seconds under 10 get a leading "0", and hours are not padded.
     * compact removes the spaces between parts, and the day part appears only when at least one
     * full day is present. For example, 90,061,000 ms gives 1 day, 1 h, 01 min and 01 s.
     */
    public static String formatDuration(Context context, long durationMs, boolean compact) {
        String separator = compact ? "" : " ";
        long totalDays = durationMs / 86400000;
        // Each line subtracts what the larger units already hold. For example, 90,061,000 ms gives
        // 25 total hours, minus 24 for the day, leaving 1.
        long totalHours = durationMs / 3600000 - totalDays * 24;
        long totalMinutes = durationMs / 60000 - (totalHours * 60) - (totalDays * 1440);
        long totalSeconds = durationMs / 1000 - (totalMinutes * 60) - (totalHours * 3600) - (totalDays * 86400);
        String minutesText = totalMinutes < 10
                ? "0" + totalMinutes
                : String.valueOf(totalMinutes);
        String secondsText = totalSeconds < 10
                ? "0" + totalSeconds
                : String.valueOf(totalSeconds);
        String hoursPart = totalHours + context.getString(R.string.hour_short) + separator + minutesText;
        String withMinutes = MathUtils.appendStringResource(
                context, R.string.min_short,
                new StringBuilder(hoursPart)
        );
        String timePart = withMinutes + separator + secondsText;
        String withSeconds = MathUtils.appendStringResource(
                context, R.string.sec_short,
                new StringBuilder(timePart)
        );
        if (totalDays > 0) {
            String dayPart = totalDays + context.getString(R.string.days_shortest);
            return dayPart + separator + withSeconds;
        }
        return withSeconds;
    }

    /**
     * Returns a new ARGB_8888 copy with delta added to each color channel, clamped to 0..255,
     * while alpha is kept. The source bitmap is not changed, and a recycled bitmap yields null.
     */
    public static Bitmap adjustBitmapBrightness(int delta, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (bitmap.isRecycled()) {
            return null;
        }
        // width * height pixels are held twice in int arrays, so memory use is about eight bytes
        // per pixel on top of the bitmaps.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap adjustedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] adjustedPixels = new int[width * height];
        adjustedBitmap.getPixels(adjustedPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < width * height; i++) {
            int pixel = pixels[i];
            int alpha = Color.alpha(pixel);
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            int adjustedRed = red + delta;
            if (adjustedRed > 255) {
                adjustedRed = 255;
            } else if (adjustedRed < 0) {
                adjustedRed = 0;
            }
            int adjustedGreen = green + delta;
            if (adjustedGreen > 255) {
                adjustedGreen = 255;
            } else if (adjustedGreen < 0) {
                adjustedGreen = 0;
            }
            int adjustedBlue = blue + delta;
            if (adjustedBlue > 255) {
                adjustedBlue = 255;
            } else if (adjustedBlue < 0) {
                adjustedBlue = 0;
            }
            adjustedPixels[i] = Color.argb(alpha, adjustedRed, adjustedGreen, adjustedBlue);
        }
        adjustedBitmap.setPixels(adjustedPixels, 0, width, 0, 0, width, height);
        return adjustedBitmap;
    }

    /**
     * Adds delta to red, green and blue, clamping each to 0..255, while alpha stays. For example,
     * channels 200, 100, 30 with delta 80 become 255, 180, 110.
     */
    public static int adjustColorBrightness(int color, int delta) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int adjustedRed = red + delta;
        if (adjustedRed > 255) {
            adjustedRed = 255;
        } else if (adjustedRed < 0) {
            adjustedRed = 0;
        }
        int adjustedGreen = green + delta;
        if (adjustedGreen > 255) {
            adjustedGreen = 255;
        } else if (adjustedGreen < 0) {
            adjustedGreen = 0;
        }
        int adjustedBlue = blue + delta;
        if (adjustedBlue > 255) {
            adjustedBlue = 255;
        } else if (adjustedBlue < 0) {
            adjustedBlue = 0;
        }
        return Color.argb(alpha, adjustedRed, adjustedGreen, adjustedBlue);
    }

    /**
     * Both LifecycleCallbacks methods do nothing here. Subclasses of this abstract class can
     * override them.
     */
    @Override // unnamed.LifecycleCallbacks
    public void onCancel() {
    }

    @Override // unnamed.LifecycleCallbacks
    public void onFinish() {
    }

    /**
     * Builds the message for a bad start or end index. A negative index is reported first;
     * otherwise the index is reported as above size. A negative size is itself an error and throws
     * IllegalArgumentException.
     */
    public static String outOfBoundsMessage(int index, int size, String name) {
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", name, Integer.valueOf(index));
        }
        if (size >= 0) {
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", name, Integer.valueOf(index), Integer.valueOf(size));
        }
        throw new IllegalArgumentException("negative size: " + size);
    }

    /**
     * A null value writes nothing, so the field is simply absent. Otherwise a header with a fixed
     * 4-byte size is followed by the float.
     */
    public static void writeFloatField(Parcel parcel, int field, Float value) {
        if (value == null) {
            return;
        }
        writeHeaderWithSize(parcel, field, 4);
        parcel.writeFloat(value.floatValue());
    }

    /**
     * Null writes nothing. Otherwise the binder goes inside a length-prefixed block opened by
     * beginWriteHeader and closed by endWriteHeader.
     */
    public static void writeBinderField(Parcel parcel, int field, IBinder value) {
        if (value == null) {
            return;
        }
        int position = beginWriteHeader(parcel, field);
        parcel.writeStrongBinder(value);
        endWriteHeader(parcel, position);
    }

    /**
     * Same length-prefixed block as writeBinderField, holding a parcel string. A null string is
     * skipped, not written as null.
     */
    public static void writeStringField(Parcel parcel, int field, String value) {
        if (value == null) {
            return;
        }
        int position = beginWriteHeader(parcel, field);
        parcel.writeString(value);
        endWriteHeader(parcel, position);
    }

    /**
     * Reads a Parcelable from the nested "map_state" bundle. The class loader is set on both
     * bundles before reading so the stored Parcelable classes can be unmarshalled. A missing
     * nested bundle returns null.
     */
    public static Parcelable getBundleParcelable(String key, Bundle bundle) {
        ClassLoader classLoader = DisplayUtils.class.getClassLoader();
        AppUtils.checkNotNull(classLoader);
        bundle.setClassLoader(classLoader);
        Bundle mapBundle = bundle.getBundle("map_state");
        if (mapBundle == null) {
            return null;
        }
        mapBundle.setClassLoader(classLoader);
        return mapBundle.getParcelable(key);
    }

    /**
     * Stores value under key inside the nested "map_state" bundle, creating that bundle when
     * absent. The nested bundle is put back into source every time, so a newly created one is
     * attached.
     */
    public static void putBundleParcelable(Bundle source, String key, Parcelable value) {
        ClassLoader classLoader = DisplayUtils.class.getClassLoader();
        AppUtils.checkNotNull(classLoader);
        source.setClassLoader(classLoader);
        Bundle mapBundle = source.getBundle("map_state");
        if (mapBundle == null) {
            mapBundle = new Bundle();
        }
        mapBundle.setClassLoader(classLoader);
        mapBundle.putParcelable(key, value);
        source.putBundle("map_state", mapBundle);
    }

    /**
     * Copies the three map Parcelables and the "position" and low-bit ambient entries from source
     * to target, each only when present. Either bundle being null makes this a no-op.
     */
    public static void mergeMapOptions(Bundle source, Bundle target) {
        if (source == null || target == null) {
            return;
        }
        Parcelable parcelable = getBundleParcelable("MapOptions", source);
        if (parcelable != null) {
            putBundleParcelable(target, "MapOptions", parcelable);
        }
        parcelable = getBundleParcelable("StreetViewPanoramaOptions", source);
        if (parcelable != null) {
            putBundleParcelable(target, "StreetViewPanoramaOptions", parcelable);
        }
        parcelable = getBundleParcelable("camera", source);
        if (parcelable != null) {
            putBundleParcelable(target, "camera", parcelable);
        }
        if (source.containsKey("position")) {
            target.putString("position", source.getString("position"));
        }
        if (source.containsKey("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
            target.putBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", source.getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false));
        }
    }

    /**
     * Compresses with the fastest zlib level. Closing the stream in the try block finishes the
     * compressed output before the bytes are taken. The Deflater is ended in finally because a
     * supplied Deflater is not ended by DeflaterOutputStream.close(), so its native memory would
     * otherwise stay held.
     */
    public static byte[] deflate(byte[] input) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflaterOutput = new DeflaterOutputStream(output, deflater)) {
            deflaterOutput.write(input);
        } finally {
            deflater.end();
        }
        return output.toByteArray();
    }

    /**
     * The output is always square, targetHeight on both sides. The source is returned as is, with
     * no copy, only when its height already matches, whatever its width.
     */
    public static Bitmap scaleBitmap(int targetHeight, Bitmap source) {
        if (targetHeight == source.getHeight()) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, targetHeight, targetHeight, true);
    }

    /**
     * Uses the library's default font-provider lookup for emoji. The resulting config can be null
     * when no provider is found.
     */
    public static EmojiCompat.Config createEmojiFontConfig(Context context) {
        return DefaultEmojiCompatConfig.create(context);
    }

    /**
     * Builds a top-to-bottom gradient over height pixels with MIRROR tiling, so it reflects beyond
     * that span. Every color is first darkened by 50 per channel through adjustColorBrightness.
     * The dark variant repeats its first color, keeping the top quarter flat, and spreads its
     * remaining stops between 0.25 and 0.498, ending in a final color at 1.0.
     */
    public static LinearGradient createGradient(int height, boolean dark) {
        if (dark) {
            int[] colors = {-13542776, -13542776, -13476471, -13279348, -13344114,
                    -12884335, -12752493, -12489064, -12225892, -11962976, -11568987,
                    -11240023, -10976340, -10450509, -10121288, -9660739, -9200446,
                    -8608311, -7885362, -7096365, -6373417, -5650216, -16777216};
            float[] positions = {0.0f, 0.25f, 0.261f, 0.275f, 0.286f, 0.3f, 0.311f,
                    0.325f, 0.336f, 0.35f, 0.361f, 0.375f, 0.386f, 0.4f, 0.411f,
                    0.425f, 0.436f, 0.45f, 0.461f, 0.475f, 0.486f, 0.498f, 1.0f};
            // The loop count must match the array length, and LinearGradient needs colors and
            // positions of equal length, so both arrays and this count change together.
            for (int i = 0; i < 23; i++) {
                colors[i] = adjustColorBrightness(colors[i], -50);
            }
            return new LinearGradient(0.0f, 0.0f, 0.0f, height,
                    colors, positions, Shader.TileMode.MIRROR);
        }
        int[] colors = {-13542776, -13476471, -13279348, -13344114, -12884335,
                -12752493, -12489064, -12225892, -11962976, -11568987, -11240023,
                -10976340, -10450509, -10121288, -9660739, -9200446, -8608311,
                -7885362, -7096365, -6373417, -5650216};
        float[] positions = {0.0f, 0.05f, 0.1f, 0.15f, 0.2f, 0.25f, 0.3f,
                0.35f, 0.4f, 0.45f, 0.5f, 0.55f, 0.6f, 0.65f, 0.7f,
                0.75f, 0.8f, 0.85f, 0.9f, 0.95f, 0.99f};
        for (int i = 0; i < 21; i++) {
            colors[i] = adjustColorBrightness(colors[i], -50);
        }
        return new LinearGradient(0.0f, 0.0f, 0.0f, height,
                colors, positions, Shader.TileMode.MIRROR);
    }

    /**
     * Same gradients as createGradient with extra darkening from hourOffset: offset × 140 / 12,
     * clamped to -140..0 and added to the base -50. For example, -6 gives -70 and a total delta of
     * -120. Zero or positive offsets match createGradient exactly, and -12 or lower reaches the
     * -190 limit.
     */
    public static LinearGradient createOffsetGradient(int height, boolean dark, double hourOffset) {
        int scaledOffset = (int) ((hourOffset * 140.0d) / 12.0d);
        int clampedOffset = Math.min(Math.max(scaledOffset, -140), 0);
        if (dark) {
            int[] colors = {-13542776, -13542776, -13476471, -13279348, -13344114,
                    -12884335, -12752493, -12489064, -12225892, -11962976, -11568987,
                    -11240023, -10976340, -10450509, -10121288, -9660739, -9200446,
                    -8608311, -7885362, -7096365, -6373417, -5650216, -16777216};
            float[] positions = {0.0f, 0.25f, 0.261f, 0.275f, 0.286f, 0.3f, 0.311f,
                    0.325f, 0.336f, 0.35f, 0.361f, 0.375f, 0.386f, 0.4f, 0.411f,
                    0.425f, 0.436f, 0.45f, 0.461f, 0.475f, 0.486f, 0.498f, 1.0f};
            for (int i = 0; i < 23; i++) {
                colors[i] = adjustColorBrightness(colors[i], clampedOffset - 50);
            }
            return new LinearGradient(0.0f, 0.0f, 0.0f, height,
                    colors, positions, Shader.TileMode.MIRROR);
        }
        int[] colors = {-13542776, -13476471, -13279348, -13344114, -12884335,
                -12752493, -12489064, -12225892, -11962976, -11568987, -11240023,
                -10976340, -10450509, -10121288, -9660739, -9200446, -8608311,
                -7885362, -7096365, -6373417, -5650216};
        float[] positions = {0.0f, 0.05f, 0.1f, 0.15f, 0.2f, 0.25f, 0.3f,
                0.35f, 0.4f, 0.45f, 0.5f, 0.55f, 0.6f, 0.65f, 0.7f,
                0.75f, 0.8f, 0.85f, 0.9f, 0.95f, 0.99f};
        for (int i = 0; i < 21; i++) {
            colors[i] = adjustColorBrightness(colors[i], clampedOffset - 50);
        }
        return new LinearGradient(0.0f, 0.0f, 0.0f, height,
                colors, positions, Shader.TileMode.MIRROR);
    }

    /**
     * Writes the low two bytes of shortValue, least significant first.
     */
    public static void writeShortLittleEndian(ByteArrayOutputStream output, int shortValue) throws IOException {
        writeLongLittleEndian(output, shortValue, 2);
    }

    /**
     * Writes the low length bytes of value, least significant first. For example, 0x1234 with
     * length 2 writes 0x34 then 0x12.
     */
    public static void writeLongLittleEndian(ByteArrayOutputStream output, long value, int length) throws IOException {
        byte[] buffer = new byte[length];
        int i = 0;
        for (int shift = 0; i < length; shift += 8) {
            buffer[i] = (byte) (value >> shift & 255);
            i++;
        }
        output.write(buffer);
    }

    /**
     * Decompresses zlib data from input into a buffer of desiredUncompressedLength bytes.
     * desiredInflatedLength is the number of compressed bytes expected. Reads go in chunks of up
     * to 2048 bytes until the inflater finishes, asks for a dictionary, or the counted compressed
     * bytes reach the expected length. The inflater is always ended in finally to free its native
     * memory.
     */
    public static byte[] inflateBytes(FileInputStream input, int desiredInflatedLength, int desiredUncompressedLength) throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] inflated = new byte[desiredUncompressedLength];
            byte[] output = new byte[2048];
            int totalInflated = 0;
            int totalRead = 0;
            while (!inflater.finished() && !inflater.needsDictionary() && totalInflated < desiredInflatedLength) {
                int read = input.read(output);
                if (read < 0) {
                    throw new IllegalStateException("Invalid zip data. Stream ended after $totalBytesRead bytes. Expected " + desiredInflatedLength + " bytes");
                }
                inflater.setInput(output, 0, read);
                try {
                    // Output is written at the running offset so successive chunks fill the buffer
                    // end to end; the remaining room is desiredUncompressedLength minus what was
                    // already produced.
                    int produced = inflater.inflate(inflated, totalRead, desiredUncompressedLength - totalRead);
                    totalRead += produced;
                    // This counter tracks compressed bytes fed in, not bytes produced, and it is
                    // what is compared with desiredInflatedLength.
                    totalInflated += read;
                } catch (DataFormatException exception) {
                    throw new IllegalStateException(exception.getMessage());
                }
            }
            // The counted compressed bytes must equal desiredInflatedLength exactly. A read that
            // picks up bytes beyond that length also ends up here.
            if (totalInflated != desiredInflatedLength) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + desiredInflatedLength + " actual=" + totalInflated);
            }
            if (inflater.finished()) {
                return inflated;
            }
            throw new IllegalStateException("Inflater did not finish");
        } finally {
            inflater.end();
        }
    }

    /**
     * Packs the field id in the low 16 bits and the payload size in the high 16 bits. For example,
     * field 3 with size 4 gives 0x00040003.
     */
    public static void writeHeaderWithSize(Parcel parcel, int field, int value) {
        parcel.writeInt(field | value << 16);
    }

    /**
     * Writes the field id with the high 16 bits all set, which marks that a separate length int
     * follows. A 0 placeholder is then written for that length. The returned position is where the
     * payload starts, right after the placeholder.
     */
    public static int beginWriteHeader(Parcel parcel, int field) {
        parcel.writeInt(field | -65536);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Seeks back 4 bytes from the payload start to the placeholder, writes the payload length, and
     * returns to the end. For example, a payload from 108 to 140 writes 32 at position 104.
     * position must come from beginWriteHeader on this parcel.
     */
    public static void endWriteHeader(Parcel parcel, int position) {
        int currentPosition = parcel.dataPosition();
        parcel.setDataPosition(position - 4);
        parcel.writeInt(currentPosition - position);
        parcel.setDataPosition(currentPosition);
    }

    /**
     * Null skips the field. Otherwise the Parcelable writes itself inside a length-prefixed block
     * using the caller's flags.
     */
    public static void writeParcelableField(Parcel parcel, int field, Parcelable value, int flags) {
        if (value == null) {
            return;
        }
        int position = beginWriteHeader(parcel, field);
        value.writeToParcel(parcel, flags);
        endWriteHeader(parcel, position);
    }

    /**
     * Writes the element count, then per element either 0 for null or that element's byte length
     * followed by its data. The 1 written first is only a placeholder that the length overwrites.
     * Every element must be a Parcelable or the cast throws, and elements are written with flags
     * 0.
     */
    public static void writeListField(Parcel parcel, int field, List value) {
        if (value == null) {
            return;
        }
        int position = beginWriteHeader(parcel, field);
        int size = value.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable item = (Parcelable) value.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                int lengthPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                item.writeToParcel(parcel, 0);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(lengthPosition);
                parcel.writeInt(dataEnd - dataStart);
                parcel.setDataPosition(dataEnd);
            }
        }
        endWriteHeader(parcel, position);
    }

    /**
     * Array form of writeListField with the same per-element layout, except that the caller's
     * flags are passed to each element.
     */
    public static void writeParcelableArrayField(Parcel parcel, int field, Parcelable[] value, int flags) {
        if (value == null) {
            return;
        }
        int position = beginWriteHeader(parcel, field);
        int length = value.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable item = value[i];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                int lengthPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int dataStart = parcel.dataPosition();
                item.writeToParcel(parcel, flags);
                int dataEnd = parcel.dataPosition();
                parcel.setDataPosition(lengthPosition);
                parcel.writeInt(dataEnd - dataStart);
                parcel.setDataPosition(dataEnd);
            }
        }
        endWriteHeader(parcel, position);
    }

    /**
     * Joins degrees, minutes and seconds into one decimal value. A minus sign on any part makes
     * the whole result negative, and the magnitudes are summed. For example, (30.0 s, -12°, 15′)
     * gives -(12 + 0.25 + 0.00833) = -12.25833.
     */
    public static double toDecimalDegrees(double seconds, int degrees, int minutes) {
        double sign = degrees < 0 || minutes < 0 || seconds < 0.0d ? -1.0d : 1.0d;
        return (Math.abs(minutes) / 60.0d + Math.abs(degrees) + Math.abs(seconds) / 3600.0d) * sign;
    }

    /**
     * Passes for 0 ≤ index < size. A negative index is reported first; a non-negative index with a
     * negative size throws IllegalArgumentException and not IndexOutOfBoundsException.
     */
    public static void checkIndex(int index, int size) {
        String message;
        if (index >= 0 && index < size) {
            return;
        }
        if (index >= 0) {
            if (size >= 0) {
                message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            } else {
                throw new IllegalArgumentException("negative size: " + size);
            }
        } else {
            message = Strings.lenientFormat("%s (%s) must not be negative", "index", Integer.valueOf(index));
        }
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * A null handler means the event is not consumed. Otherwise androidx KeyEventDispatcher routes
     * the event, using handler.onKeyEvent as the component's own dispatch step.
     */
    public static boolean dispatchKeyEventCompat(KeyEventHandler handler, View view, Window.Callback callback, KeyEvent event) {
        if (handler == null) {
            return false;
        }
        return KeyEventDispatcher.dispatchKeyEvent(handler::onKeyEvent, view, callback, event);
    }

    public static boolean preDispatchKeyEvent(View view, KeyEvent event) {
        return KeyEventDispatcher.dispatchBeforeHierarchy(view, event);
    }

    /**
     * Creates and compiles a shader of the given GL type on the calling thread, which must own a
     * current GL context. Failure at creation or compile returns 0 and logs the reason. A shader
     * that fails to compile is deleted, so the caller gets no handle to clean up.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Log.e("ShaderHelper", "glCreateShader failed");
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("ShaderHelper", "Shader compile error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * With ignoreCase, two characters match when their upper-case forms match or, failing that,
     * when the lower-case forms of those upper-case forms match. The second test catches
     * characters whose upper-case forms differ but share a lower-case form.
     */
    public static boolean charsEqual(char firstChar, char secondChar, boolean ignoreCase) {
        if (firstChar == secondChar) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        return Character.toUpperCase(firstChar) == Character.toUpperCase(secondChar) ||
                Character.toLowerCase(Character.toUpperCase(firstChar)) == Character.toLowerCase(Character.toUpperCase(secondChar));
    }

    /**
     * A value that points at a resource is resolved through the context. A direct value returns
     * its raw data, which is the color for inline color attributes.
     */
    public static int getColorFromTypedValue(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        if (resourceId != 0) {
            return context.getColor(resourceId);
        }
        return typedValue.data;
    }

    /**
     * A non-null value returns at once. Null hands message to
     * ConstantsAndHelpers.throwNullPointer.
     */
    public static void checkNotNull(Object value, String message) {
        if (value != null) {
            return;
        }
        ConstantsAndHelpers.throwNullPointer(message);
    }

    /**
     * Accepts radixes 2 through 36. For example, 37 fails with the message "radix 37 was not in
     * valid range 2..36".
     */
    public static void checkRadix(int radix) {
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
        }
    }

    /**
     * Requires 0 ≤ fromIndex ≤ toIndex ≤ size. The message names the first bound that is wrong,
     * checking the start, then the end, then their order. For example, from 3 to 2 with size 5
     * reports "end index (2) must not be less than start index (3)".
     */
    public static void checkFromToIndex(int fromIndex, int toIndex, int size) {
        String message;
        if (fromIndex < 0 || toIndex < fromIndex || toIndex > size) {
            if (fromIndex < 0 || fromIndex > size) {
                message = outOfBoundsMessage(fromIndex, size, "start index");
            } else if (toIndex < 0 || toIndex > size) {
                message = outOfBoundsMessage(toIndex, size, "end index");
            } else {
                message = Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(toIndex), Integer.valueOf(fromIndex));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    /**
     * Mixes the bits of an int by a multiply, a 15-bit left rotation and a second multiply. All
     * arithmetic wraps on overflow, and 0 maps to 0.
     */
    public static int hashInt(int value) {
        return Integer.rotateLeft((-862048943) * value, 15) * 461845907;
    }

    /**
     * Null or empty input gives a task already completed with null. A null element fails before
     * any listener is attached.
     */
    public static Task whenAllTasks(List tasks) {
        return Tasks.whenAll((List<Task<?>>) tasks);
    }

    /**
     * Blocks with no time limit until the task completes. It refuses to run on the main thread and
     * on a looper thread named "GoogleApiHandler". A task that is already complete returns at once.
     */
    public static Object awaitTask(Task taskSource) throws InterruptedException, ExecutionException {
        return Tasks.await(taskSource);
    }

    /**
     * Same as awaitTask but with a fixed 10 s limit. If the task is still running when time runs
     * out, TimeoutException is thrown.
     */
    public static Object awaitTaskWithTimeout(Task taskSource) throws InterruptedException, ExecutionException, TimeoutException {
        return Tasks.await(taskSource, 10000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads the outcome of a task without waiting: a cancelled task throws CancellationException,
     * a failed one throws ExecutionException wrapping its exception. Call it only on a finished
     * task, because an unfinished one is neither successful nor cancelled and lands in the
     * ExecutionException branch.
     */
    public static Object getTaskResult(Task taskSource) throws ExecutionException {
        if (!taskSource.isSuccessful()) {
            if (taskSource.isCanceled()) {
                throw new CancellationException("Task is already canceled");
            }
            throw new ExecutionException(taskSource.getException());
        }
        Object result = taskSource.getResult();
        return result;
    }

    /**
     * The task is returned before the callable runs, which completes it on executor.
     */
    public static Task callAsync(Executor executor, Callable callable) {
        return Tasks.call(executor, callable);
    }

    /**
     * Returns a task already completed successfully with result.
     */
    public static Task forResult(Object result) {
        return Tasks.forResult(result);
    }
    // ----------------------------------------------------------------------------------------
    // sizes and time texts under the callers' names

    /** Density-independent pixels into whole pixels of this context's screen. */
    public static int dpToPx(float dp, Context context) {
        // Converts with the display density and rounds to the nearest pixel. For example, 16 dp at
        // density 2.0 gives 32 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Width of the app's window area in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height counterpart of getScreenWidth, taken from the resources' display metrics.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Same value as getScreenWidth under a second name.
     */
    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    /** Full size of the default display in pixels, system bars included (the wallpaper's size). */
    public static int getDisplayWidth(Context context) {
        return realDisplayMetrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return realDisplayMetrics(context).heightPixels;
    }

    /**
     * Asks the window manager for the full display size. When no window manager is available it
     * falls back to the resources' metrics, which can be smaller.
     */
    private static android.util.DisplayMetrics realDisplayMetrics(Context context) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics();
        }
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /** Hours of the day as h:mm with the am/pm suffix (or 24-hour). */
    public static String formatTime(double hours, boolean use24Hour) {
        return formatHourMinuteAmPm(hours, use24Hour);
    }

    /** How long until the moment later (Julian centuries) as seen from now. */
    public static String formatTimeLeft(Context context, double now, double later) {
        return formatTimeUntil(context, now, later);
    }

    /** "am"/"pm" after a 12-hour time, nothing in the 24-hour format. */
    public static String timeSuffix(int hour, boolean use24Hour) {
        return amPmSuffix(hour, use24Hour);
    }
}
