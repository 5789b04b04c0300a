package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Calendar date and time of day as plain fields (month 1..12), filled by MoonTimeUtil.mjdToDateParts. */
public class DateParts {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public double second;

    /** The fields taken as UTC, in milliseconds since 1970. */
    public long toMillis() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, (int) second);
        return calendar.getTimeInMillis();
    }

    /** The fields as they are, written with a SimpleDateFormat pattern. */
    public String format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(toMillis());
    }
}
