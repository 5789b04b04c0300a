package unnamed;

import java.util.Calendar;

/**
 * The app's mutable local date-time (the holder of the diagram and tool screens): year, month (0-based, as in {@link Calendar}), day, hour, minute,
 * second, read and written through a per-thread {@link Calendar} in the default time zone.
 */
public class LocalDateTime {
    /** One Calendar per thread, used for every field/millisecond conversion. */
    private static final ThreadLocal<Calendar> threadCalendar = ThreadLocal.withInitial(Calendar::getInstance);

    /** Shown time within this many milliseconds of the clock counts as the real present time. */
    private static final long SYNC_TOLERANCE_MILLIS = 60000L;

    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;

    public LocalDateTime() {
        setFromCalendar(Calendar.getInstance());
    }

    public LocalDateTime(Calendar calendar) {
        setFromCalendar(calendar);
    }

    public LocalDateTime(LocalDateTime other) {
        copyFields(other.year, other.month, other.day, other.hour, other.minute, other.second);
    }

    public LocalDateTime(int year, int month, int day, int hour, int minute, int second) {
        copyFields(year, month, day, hour, minute, second);
    }

    private void copyFields(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** Writes the fields into {@link #threadCalendar} (lenient: overflowing fields roll over). */
    public void updateCalendar() {
        applyTo(threadCalendar.get());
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

    public void setFrom(Calendar calendar) {
        setFromCalendar(calendar);
    }

    public void set(LocalDateTime other) {
        copyFields(other.year, other.month, other.day, other.hour, other.minute, other.second);
    }

    public long toMillis() {
        updateCalendar();
        return threadCalendar.get().getTimeInMillis();
    }

    public long getMillis() {
        return toMillis();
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

    public void setMillis(long millis) {
        Calendar calendar = threadCalendar.get();
        calendar.setTimeInMillis(millis);
        setFromCalendar(calendar);
    }

    private void addField(int field, int amount) {
        Calendar calendar = threadCalendar.get();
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

    /** Moves the date by the given number of days. */
    public void advance(int days) {
        addField(Calendar.DAY_OF_MONTH, days);
    }

    /** Julian day (UT) of this local time. */
    public double getJulianDay() {
        return toMillis() / 86400000.0 + 2440587.5;
    }

    public void setJulianDay(double julianDay) {
        setMillis(Math.round((julianDay - 2440587.5) * 86400000.0));
    }

    /** Local time of day in hours, e.g. 13:30:36 gives 13.51. */
    public double getHours() {
        return hour + minute / 60.0 + second / 3600.0;
    }

    /** True when the held time is the present moment of the clock. */
    public boolean isSynced() {
        return Math.abs(toMillis() - System.currentTimeMillis()) < SYNC_TOLERANCE_MILLIS;
    }

    public boolean isCurrent() {
        return isSynced();
    }

    public boolean isRefreshing() {
        return isSynced();
    }
}
