package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The main screen's selected moment as wall-clock fields (month 0-based). toMillis/setMillis read
 * the fields as if they were GMT, so the main screen's GMT formats show them unchanged and
 * realTimeDiff is a plain wall-clock difference; the Julian day and the sync check keep
 * CalendarTime's local-zone meaning.
 */
public class DateTimeParts extends CalendarTime {
    private static final ThreadLocal<Calendar> gmtCalendar =
            ThreadLocal.withInitial(() -> Calendar.getInstance(TimeZone.getTimeZone("GMT")));

    public DateTimeParts(Calendar calendar) {
        super(calendar);
    }

    public DateTimeParts(DateTimeParts other) {
        super(other);
    }

    /** Wall-clock fields as GMT millis: 1 Jan 1970 00:00:00 gives 0 in any zone. */
    @Override
    public long toMillis() {
        Calendar calendar = gmtCalendar.get();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    @Override
    public void setMillis(long millis) {
        Calendar calendar = gmtCalendar.get();
        calendar.setTimeInMillis(millis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        requestId++;
    }

    @Override
    public void addDays(int days) {
        setMillis(toMillis() + days * DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public void addHours(int hours) {
        setMillis(toMillis() + hours * DateUtils.HOUR_IN_MILLIS);
    }

    /** Moves the fields on by the given number of days (0 only normalises out-of-range fields). */
    public void normalize(int days) {
        addDays(days);
    }

    public void setFrom(Calendar calendar) {
        setFromCalendar(calendar);
    }

    public void copyFrom(CalendarTime other) {
        year = other.year;
        month = other.month;
        day = other.day;
        hour = other.hour;
        minute = other.minute;
        second = other.second;
        requestId++;
    }

    /** True while the fields show the present moment of the device clock (within a minute). */
    public boolean isNow() {
        return isSynced();
    }

    @Override
    public double getJulianDay() {
        return super.toMillis() / 86400000.0 + 2440587.5;
    }

    @Override
    public void setJulianDay(double julianDay) {
        Calendar calendar = threadCalendar.get();
        calendar.setTimeInMillis(Math.round((julianDay - 2440587.5) * 86400000.0));
        setFromCalendar(calendar);
    }

    @Override
    public boolean isSynced() {
        return Math.abs(super.toMillis() - System.currentTimeMillis()) < 60000L;
    }
}
