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
    /**
     * Resolves rise, set and both transits for the day starting at MJD day, and publishes them under
     * the names the screens read: hasRise/hasSet (riseFound/setFound), riseTime/setTime/transitTime
     * (rise/set/transit) in hours of the day, riseJd/setJd/transitJd in Julian centuries (the unit
     * of the event lists; the eclipse screens read riseCenturies/setCenturies), alwaysUp/alwaysBelow.
     */
    public void resolveEvents(double day) {
        publish(day);
    }

    public void resolveTimes(double day) {
        publish(day);
    }

    public void resolveRiseSetTimes(double day) {
        publish(day);
    }

    public void resolveTransitTimes(double day) {
        publish(day);
    }

    private void publish(double day) {
        resolveRise(day);
        resolveSet(day);
        resolveTransit(day);
    }

    @Override
    protected void onResolved() {
        hasRise = riseFound = rises;
        hasSet = setFound = sets;
        alwaysUp = !rises && !sets && aboveHorizon;
        alwaysBelow = !rises && !sets && !aboveHorizon;
        riseTime = rise = riseHour;
        setTime = set = setHour;
        transitTime = transit = transitHour;
        lowerTransitTime = lowerTransit = secondTransitHour = lowerTransitHour;
        // MoonSunFragment.isVisible: a rise (from rangeStart on) and a set (until rangeEnd), hours.
        wrapsMidnight = rises;
        rangeStart = riseHour;
        hasRange = sets;
        rangeEnd = setHour;
        riseJd = risingJd = riseCenturies;
        setJd = settingJd = setCenturies;
        transitJd = transitCenturies;
        // BodyRiseSetCalc.computeRiseSetPositions: the lower transit in centuries, the MJDs the
        // horizontal places are worked out for.
        secondTransitTime = lowerTransitCenturies;
        riseSidereal = riseJulianDay;
        setSidereal = setJulianDay;
        transitSidereal = transitJulianDay;
        secondTransitSidereal = lowerTransitJulianDay;
    }

    /** The planets' result (AbstractBodyModel.computeRiseSet's names) for the day starting at MJD day. */
    public void setDay(double day) {
        rises = hasRising;
        sets = hasSetting;
        riseHour = risingHours;
        setHour = settingHours;
        transitHour = transitHours;
        lowerTransitHour = lowerTransitHours;
        publish(day);
    }
}
