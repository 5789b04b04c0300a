package unnamed;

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
    public double calculate(LocalDateTime p0) {
        return 0;
    }

    public double compute(LocalDateTime p0) {
        return 0;
    }

    public double setDate(LocalDateTime p0) {
        return 0;
    }

    public double setDateTime(LocalDateTime p0) {
        return 0;
    }

    public double update(LocalDateTime p0) {
        return 0;
    }
}
