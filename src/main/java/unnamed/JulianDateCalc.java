package unnamed;

/**
 * One moment of the diagram and widget screens, worked out from a LocalDateTime: the instant,
 * its modified Julian date in UT (jd, julianDay, universalTime, siderealTime, deltaUtc: the MJD that
 * AstroUtils.hourAngle takes, ...), Julian centuries of
 * dynamical time (ephemerisTime, centuries, time, julianDate: the body calculators' t), the local
 * day's start (MJD, UT: mjd, dayMjd), and the zone offset (hours).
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
        zoneInfo = AstroUtils.timeZoneOffset(ms);
        double utMjd = ms / 86400000.0 + 40587.0;
        jd = julianDay = modifiedJulianDay = universalTime = siderealTime = deltaUtc = utMjd;
        double dynamical = AstroUtils.addDeltaT(utMjd);
        ephemerisTime = centuries = time = julianDate = AstroUtils.toCenturies(dynamical);
        // The widgets take mjd as the start of the local day (rise/set days, the path's window).
        mjd = dayMjd = dayStartMjd = AstroUtils.dateToMjd(t.year, t.month + 1, t.day) - zoneInfo / 24.0;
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
