package unnamed;

/** A new moon of LunarDaysActivity's month: local date (month 1-based) and hour (fractional). */
public final class MoonPoint {
    public int year;
    public int month;
    public int day;
    public double hour;
}
