/*
 * Holds the start of one lunar day (date parts, timestamp and hour) plus its lunar day number and
 * leap flag. toString prints every field except begTime and isLeap.
 */
package unnamed;

/**
 * Mutable data holder representing lunar day metadata.
 */
public final class LunarDayData {
	public int yearBeg;
	public int monBeg;
	public int dayBeg;
	public long begTime;
	public double begHour;
    public int lunarDay;
    public boolean isLeap;

    @Override public final String toString() 
    {
        return "lunarDay: " + lunarDay + ", begHour = " + begHour + ", yearBeg = " + yearBeg +
            ", monBeg = " + monBeg + ", dayBeg = " + dayBeg;
    }
}
