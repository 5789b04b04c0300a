package unnamed;

import java.util.Calendar;

/**
 * The app's mutable local date-time under the name the diagram and tool screens use: a {@link CalendarTime}
 * with the few extra names those callers read.
 */
public class LocalDateTime extends CalendarTime {

    public LocalDateTime() {
        super();
    }

    public LocalDateTime(Calendar calendar) {
        super(calendar);
    }

    public LocalDateTime(CalendarTime other) {
        super(other);
    }

    public LocalDateTime(int year, int month, int day, int hour, int minute, int second) {
        super(year, month, day, hour, minute, second);
    }

    public void setFrom(Calendar calendar) {
        setFromCalendar(calendar);
    }

    public void set(CalendarTime other) {
        setDate(other.year, other.month, other.day, other.hour, other.minute, other.second);
    }

    public long getTimeInMillis() {
        return toMillis();
    }

    public long getTimeMillis() {
        return toMillis();
    }

    /** Days since 1970-01-01 of the held calendar date (the time of day ignored). */
    public long toDayIndex() {
        return java.time.LocalDate.of(year, 1, 1).plusMonths(month).plusDays(day - 1L).toEpochDay();
    }

    /** Local time of day in hours, e.g. 13:30:36 gives 13.51. */
    public double getHours() {
        return getDecimalTime();
    }

    public boolean isCurrent() {
        return isSynced();
    }

    public boolean isRefreshing() {
        return isSynced();
    }
}
