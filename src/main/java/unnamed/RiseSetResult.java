package unnamed;

/**
 * Rise, set and transits of a body on one day, as the rise/set screens read them: the hours
 * from the day's start (RiseSetState) and their moments under the screens' names.
 */
public class RiseSetResult extends RiseSetState {
    public boolean aboveAtStart;
    public double aboveHours;
    public double altitudeOffset;
    public boolean alwaysUp;
    /** Below the horizon (or the threshold) all day. */
    public boolean alwaysBelow;
    public double antiTransitAltitude;
    public double antiTransitHour;
    public double antiTransitJulianDay;
    public double antiTransitTime;
    public double begin;
    public double belowHours;
    public double dayLength;
    public double end;
    public boolean found;
    public boolean hasRange;
    public boolean hasRise;
    public boolean hasRising;
    public boolean hasSet;
    public boolean hasSetting;
    public double hour;
    public double lowAltitude;
    public double lowerTransit;
    public double lowerTransitHours;
    public double lowerTransitTime;
    public double maximum;
    public double nightLength;
    public double peakAlt;
    public double peakAltitude;
    public double rangeEnd;
    public double rangeStart;
    public double rise;
    public double riseAz;
    public double riseAzimuthSource;
    public double riseEphemeris;
    public boolean riseFound;
    public double riseJd;
    public double riseLimit;
    public double riseSidereal;
    public double riseTime;
    public boolean riseValid;
    public double risingHours;
    public double risingJd;
    public double secondTransitAltitude;
    public double secondTransitHour;
    public double secondTransitSidereal;
    public double secondTransitTime;
    public double set;
    public double setAz;
    public double setAzimuthSource;
    public double setEphemeris;
    public boolean setFound;
    public double setJd;
    public double setLimit;
    public double setSidereal;
    public double setTime;
    public boolean setValid;
    public double settingHours;
    public double settingJd;
    public double time;
    public double transit;
    public double transitAlt;
    public double transitHours;
    public double transitJd;
    public double transitSidereal;
    public double transitTime;
    public double troughAlt;
    public boolean wrapsMidnight;
    /** Resolves rise, set and both transits for the day starting at MJD day. */
    public void resolveEvents(double day) {
        setDay(day);
    }

    public void resolveTimes(double day) {
        setDay(day);
    }

    public void resolveRiseSetTimes(double day) {
        resolveRise(day);
        resolveSet(day);
        riseTime = riseJd = risingJd = riseJulianDay;
        setTime = setJd = settingJd = setJulianDay;
    }

    public void resolveTransitTimes(double day) {
        resolveTransit(day);
        transitTime = transitJd = transitJulianDay;
        lowerTransitTime = lowerTransit = lowerTransitJulianDay;
    }

    /** Turns the hours into moments (MJD) for the day starting at MJD day, under every name the screens read. */
    public void setDay(double day) {
        resolveRiseSetTimes(day);
        resolveTransitTimes(day);
    }
}
