package unnamed;

/**
 * One calendar date of LunarDaysActivity's month list: the date (month 1-based), its weekday
 * (Calendar.DAY_OF_WEEK) and short name, the new moon and the moonrise of that date (local
 * hours), and up to three lunar days in force on it with the hours they start (-1 when unused).
 */
public final class LunarDayItem {
    public int year;
    public int month;
    public int day;
    public int weekDay;
    public String weekDayName;
    public boolean hasPhase;
    public double phaseHour;
    public boolean hasRise;
    public double riseTime;
    public int lunarDay1;
    public int lunarDay2;
    public int lunarDay3;
    public double hour1;
    public double hour2;
    public double hour3;
}
