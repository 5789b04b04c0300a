package unnamed;

/**
 * A satellite's two-line element set (the ISS for the sky tab). Angles are kept in radians, the
 * epoch as a Julian day (UTC), meanMotion in revolutions per day and meanMotionDot as the TLE gives
 * it (half the first derivative, revolutions per day squared).
 */
public final class Observer {
    public final String name;
    public final double epoch;
    public final double inclination;
    public final double raan;
    public final double eccentricity;
    public final double argPerigee;
    public final double meanAnomaly;
    public final double meanMotion;
    public final double meanMotionDot;

    /** Parses the two data lines of a TLE in the standard fixed columns. */
    public Observer(String name, String line1, String line2) {
        this.name = name == null ? "" : name.trim();
        int year = Integer.parseInt(line1.substring(18, 20).trim());
        year += year < 57 ? 2000 : 1900;
        double dayOfYear = Double.parseDouble(line1.substring(20, 32).trim());
        // Julian day of 0 January of the year at 0h UTC, plus the fractional day of the year
        this.epoch = julianDayJan0(year) + dayOfYear;
        this.meanMotionDot = Double.parseDouble(line1.substring(33, 43).trim());
        double deg = Math.PI / 180.0;
        this.inclination = Double.parseDouble(line2.substring(8, 16).trim()) * deg;
        this.raan = Double.parseDouble(line2.substring(17, 25).trim()) * deg;
        this.eccentricity = Double.parseDouble("0." + line2.substring(26, 33).trim());
        this.argPerigee = Double.parseDouble(line2.substring(34, 42).trim()) * deg;
        this.meanAnomaly = Double.parseDouble(line2.substring(43, 51).trim()) * deg;
        this.meanMotion = Double.parseDouble(line2.substring(52, 63).trim());
    }

    private static double julianDayJan0(int year) {
        // 1 January 0h of year, minus one day
        int y = year - 1;
        int a = y / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * 14) + 1 + b - 1524.5 - 1.0;
    }
}
