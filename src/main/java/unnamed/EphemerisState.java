package unnamed;

/**
 * One moment of the sky screens, worked out from a local CalendarTime: the instant (millis), its
 * modified Julian date in UT (julianDay, siderealTime, siderealAngle, fraction: the MJD the Earth's
 * rotation is taken from, as DialogUtils.toTopocentric and toHorizontal and MoonTimeUtil.computeLocalAngle
 * take it), Julian centuries of dynamical time from J2000 (time, centuries), the local day's start
 * (dayStart, mjd, renderTime: MJD, UT; the day the rise/set searches and the tabs' event lists start
 * from) and the zone offset (hours).
 */
public class EphemerisState {
    public java.util.Calendar calendar;
    public double centuries;
    public double currentTime;
    public double dayStart;
    public double dayStartJulianDay;
    public double fraction;
    public double julianDate;
    public double julianDay;
    public double millis;
    public double mjd;
    public double renderTime;
    public double siderealAngle;
    public double siderealTime;
    public double terrestrialTime;
    public double time;
    public double timeInMillis;
    public boolean updated;
    public double zoneOffset;

    /** Fills every field from the local time t. */
    public void setTime(CalendarTime t) {
        long ms = t.toMillis();
        calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        millis = timeInMillis = currentTime = ms;
        zoneOffset = AstroUtils.timeZoneOffset(ms);
        double utMjd = ms / 86400000.0 + 40587.0;
        julianDay = julianDate = siderealTime = siderealAngle = utMjd;
        terrestrialTime = AstroUtils.addDeltaT(utMjd);
        time = centuries = AstroUtils.toCenturies(terrestrialTime);
        // the orbit screen passes fraction to DialogUtils.toTopocentric/toHorizontal as the time
        fraction = utMjd;
        dayStart = dayStartJulianDay = mjd = renderTime = AstroUtils.dateToMjd(t.year, t.month + 1, t.day) - zoneOffset / 24.0;
        updated = true;
    }

    public void apply(CalendarTime t) { setTime(t); }
    public void loadFrom(CalendarTime t) { setTime(t); }
    public void set(CalendarTime t) { setTime(t); }
    public void setCalendar(CalendarTime t) { setTime(t); }
    public void setFromCalendarTime(CalendarTime t) { setTime(t); }
    public void update(CalendarTime t) { setTime(t); }
}
