package unnamed;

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
    public double apply(CalendarTime p0) {
        return 0;
    }

    public double loadFrom(CalendarTime p0) {
        return 0;
    }

    public double set(CalendarTime p0) {
        return 0;
    }

    public double setCalendar(CalendarTime p0) {
        return 0;
    }

    public double setFromCalendarTime(CalendarTime p0) {
        return 0;
    }

    public double setTime(CalendarTime p0) {
        return 0;
    }

    public double update(CalendarTime p0) {
        return 0;
    }
}
