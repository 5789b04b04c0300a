package unnamed;

import java.util.ArrayList;

/**
 * The Sun calculator under the name the event lists use: SolarEphemeris with its members under
 * the names its callers write. ConjunctionParams, the same calculator under the screens' name,
 * extends it and is the fullest: the Sun is created as a ConjunctionParams, which passes the tests
 * and casts for either name.
 */
public class SunCalc extends SolarEphemeris {

    /** Twilight band rise/set: SolarEphemeris.computeRiseSetForType. */
    public final void findTwilightTimes(int eventType, double jd, double longitude, double latitude, RiseSetResult out) {
        computeRiseSetForType(eventType, jd, longitude, latitude, out);
        out.resolveRiseSetTimes(jd);
    }

    /** Crossings of an altitude whose sine is targetSin: SolarEphemeris.computeRiseSet. */
    public final void findAltitudeCrossings(double targetSin, double jd, double longitude, double latitude, boolean needCulmination, RiseSetResult out) {
        computeRiseSet(targetSin, jd, longitude, latitude, needCulmination, out);
    }

    /** Twilight band of an altitude: SolarEphemeris.eventQuadrant. */
    public final int classifyTwilight(double altitude, double angle) {
        return eventQuadrant(altitude, angle);
    }

    /** Equinoxes and solstices in a window: SolarEphemeris.collectCrossings. */
    public final ArrayList findSeasons(double firstTime, double lastTime, ArrayList out) {
        return collectCrossings(firstTime, lastTime, out);
    }

    /** SolarEphemeris.findNearestNode. */
    public final int indexOfSeason(ArrayList seasons, double fromTime, boolean backward) {
        return findNearestNode(seasons, fromTime, backward);
    }

    /**
     * Apparent position for t in Julian centuries: SolarEphemeris.fillMoonPosition, a failed
     * calculation passed on as NoSolutionException (the event lists skip that step).
     */
    public final void computePosition(double t, Ephemeris out) throws NoSolutionException {
        try {
            fillMoonPosition(t, out);
        } catch (CalcException e) {
            NoSolutionException failure = new NoSolutionException();
            failure.initCause(e);
            throw failure;
        }
    }

    /**
     * Same as computePosition, for the steps that have no way to skip: the Sun's orbit has no
     * failing case, so a failure is a programming error.
     */
    public final void computeApparentPosition(double t, Ephemeris out) {
        try {
            fillMoonPosition(t, out);
        } catch (CalcException e) {
            throw new IllegalStateException(e);
        }
    }
}
