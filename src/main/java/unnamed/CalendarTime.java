package unnamed;

import java.util.Calendar;

/**
 * The app's mutable local date-time: year, month (0-based, as in {@link Calendar}), day, hour, minute,
 * second, read and written through a per-thread {@link Calendar} in the default time zone.
 */
public class CalendarTime {
    /** One Calendar per thread, used for every field/millisecond conversion. */
    public static final ThreadLocal<Calendar> threadCalendar = ThreadLocal.withInitial(Calendar::getInstance);

    /** Shown time within this many milliseconds of the clock counts as the real present time. */
    private static final long SYNC_TOLERANCE_MILLIS = 60000L;

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    /** Bumped on every change, so a view can tell a new request from a repeated one. */
    public int requestId;

    public CalendarTime() {
        setFromCalendar(Calendar.getInstance());
    }

    public CalendarTime(Calendar calendar) {
        setFromCalendar(calendar);
    }

    public CalendarTime(CalendarTime other) {
        copyFields(other.year, other.month, other.day, other.hour, other.minute, other.second);
    }

    public CalendarTime(int year, int month, int day, int hour, int minute, int second) {
        copyFields(year, month, day, hour, minute, second);
    }

    private void copyFields(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        requestId++;
    }

    /** Writes the fields into {@link #threadCalendar} (lenient: overflowing fields roll over). */
    public void updateCalendar() {
        applyTo(zonedCalendar());
    }

    /** The thread's Calendar, following the device zone (it may change while the thread lives). */
    private static Calendar zonedCalendar() {
        Calendar calendar = threadCalendar.get();
        if (!calendar.getTimeZone().equals(java.util.TimeZone.getDefault()))
            calendar.setTimeZone(java.util.TimeZone.getDefault());
        return calendar;
    }

    public void applyTo(Calendar calendar) {
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
    }

    public void setFromCalendar(Calendar calendar) {
        copyFields(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    public void set(Calendar calendar) {
        setFromCalendar(calendar);
    }

    public void setDate(Calendar calendar) {
        setFromCalendar(calendar);
    }

    public long toMillis() {
        updateCalendar();
        return threadCalendar.get().getTimeInMillis();
    }

    public long getMillis() {
        return toMillis();
    }

    public long toEpochMillis() {
        return toMillis();
    }

    public void setMillis(long millis) {
        Calendar calendar = zonedCalendar();
        calendar.setTimeInMillis(millis);
        setFromCalendar(calendar);
    }

    private void addField(int field, int amount) {
        Calendar calendar = zonedCalendar();
        applyTo(calendar);
        calendar.add(field, amount);
        setFromCalendar(calendar);
    }

    /** Adds months. */
    public void add(int months) {
        addField(Calendar.MONTH, months);
    }

    public void addMonths(int months) {
        addField(Calendar.MONTH, months);
    }

    public void addDays(int days) {
        addField(Calendar.DAY_OF_MONTH, days);
    }

    public void addHours(int hours) {
        addField(Calendar.HOUR_OF_DAY, hours);
    }

    /** Moves the time by the given number of minutes. */
    public void advance(int minutes) {
        addField(Calendar.MINUTE, minutes);
    }

    /** Julian day (UT) of this local time. */
    public double getJulianDay() {
        return toMillis() / 86400000.0 + 2440587.5;
    }

    public void setJulianDay(double julianDay) {
        setMillis(Math.round((julianDay - 2440587.5) * 86400000.0));
    }

    /** Local time of day in hours, e.g. 13:30:36 gives 13.51. */
    public double getDecimalTime() {
        return hour + minute / 60.0 + second / 3600.0;
    }

    /** True when the held time is the present moment of the clock. */
    public void setDate(int year, int month, int day, int hour, int minute, int second) {
        copyFields(year, month, day, hour, minute, second);
    }

    public boolean isSynced() {
        return Math.abs(toMillis() - System.currentTimeMillis()) < SYNC_TOLERANCE_MILLIS;
    }
}
