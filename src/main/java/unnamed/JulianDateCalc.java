package unnamed;

/**
 * One moment of the diagram and widget screens, worked out from a LocalDateTime: the instant,
 * its modified Julian date in UT (mjd, jd, julianDay, universalTime, ...), Julian centuries of
 * dynamical time (ephemerisTime, centuries, time), Greenwich sidereal time (radians), the local
 * day's start (MJD, UT), and the zone offset (hours).
 */
public class JulianDateCalc {
    public java.util.Calendar calendar;
    public double centuries;
    public double dayMjd;
    public double dayStartMjd;
    public double deltaUtc;
    public double ephemerisTime;
    public double geoLocation;
    public double jd;
    public double julianDate;
    public double julianDay;
    public double localTime;
    public double millis;
    public double mjd;
    public double modifiedJulianDay;
    public double siderealTime;
    public double time;
    public double universalTime;
    public boolean valid;
    public double zoneInfo;

    /** Fills every field from the local time t. */
    public void setDate(LocalDateTime t) {
        long ms = t.toMillis();
        calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        millis = ms;
        zoneInfo = deltaUtc = AstroUtils.timeZoneOffset(ms);
        double utMjd = ms / 86400000.0 + 40587.0;
        mjd = jd = julianDay = julianDate = modifiedJulianDay = universalTime = utMjd;
        double dynamical = AstroUtils.addDeltaT(utMjd);
        ephemerisTime = centuries = time = AstroUtils.toCenturies(dynamical);
        siderealTime = AstroUtils.greenwichSiderealTime(utMjd);
        dayMjd = dayStartMjd = AstroUtils.dateToMjd(t.year, t.month + 1, t.day) - zoneInfo / 24.0;
        // The screens read the zone offset under these names too.
        localTime = geoLocation = zoneInfo;
        valid = true;
    }

    public void calculate(LocalDateTime t) { setDate(t); }
    public void compute(LocalDateTime t) { setDate(t); }
    public void setDateTime(LocalDateTime t) { setDate(t); }
    public void update(LocalDateTime t) { setDate(t); }
    public void set(LocalDateTime t) { setDate(t); }
}
