package unnamed;

/**
 * Rise, set and transit of the Moon for one day. Hours count from the day's start (a modified
 * Julian date); the resolve methods turn them into modified Julian dates and Julian centuries
 * from J2000.
 */
public class RiseSetState {
    public boolean rises;
    public boolean sets;
    public boolean aboveHorizon;
    public double riseHour;
    public double setHour;
    public double transitHour;
    public double lowerTransitHour;
    public double riseJulianDay;
    public double setJulianDay;
    public double transitJulianDay;
    public double lowerTransitJulianDay;
    public double riseCenturies;
    public double setCenturies;
    public double transitCenturies;
    public double lowerTransitCenturies;
    public double riseAzimuth;
    public double setAzimuth;
    public double transitAltitude;
    public double lowerTransitAltitude;

    public final void resolveRise(double day) {
        riseJulianDay = day + riseHour / 24.0;
        riseCenturies = (riseJulianDay - 51544.5) / 36525.0;
        onResolved();
    }

    public final void resolveSet(double day) {
        setJulianDay = day + setHour / 24.0;
        setCenturies = (setJulianDay - 51544.5) / 36525.0;
        onResolved();
    }

    /** Resolves the upper and the lower transit. */
    public final void resolveTransit(double day) {
        transitJulianDay = day + transitHour / 24.0;
        transitCenturies = (transitJulianDay - 51544.5) / 36525.0;
        lowerTransitJulianDay = day + lowerTransitHour / 24.0;
        lowerTransitCenturies = (lowerTransitJulianDay - 51544.5) / 36525.0;
        onResolved();
    }

    /** Called after each resolve step, so a subclass can keep its other names in step. */
    protected void onResolved() {
    }
}
