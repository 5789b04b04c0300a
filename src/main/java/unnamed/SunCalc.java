package unnamed;

import java.util.ArrayList;

/**
 * The Sun calculator under the name the event lists use: SolarEphemeris with its members under
 * the names its callers write.
 */
public final class SunCalc extends SolarEphemeris {

    /** Twilight band rise/set: SolarEphemeris.computeRiseSetForType. */
    public final void findTwilightTimes(int eventType, double jd, double longitude, double latitude, RiseSetResult out) {
        computeRiseSetForType(eventType, jd, longitude, latitude, out);
    }

    /** Crossings of an altitude whose sine is targetSin: SolarEphemeris.computeRiseSet. */
    public final void findAltitudeCrossings(double targetSin, double jd, double longitude, double latitude, boolean needCulmination, RiseSetResult out) {
        computeRiseSet(targetSin, jd, longitude, latitude, needCulmination, out);
    }

    /** Rise, set and transits: SolarEphemeris.computeRiseSetDetails. */
    public final void computeRiseSet(double jd, double longitude, double latitude, boolean photoVisibility, boolean twilight,
                                     boolean convergenceMatters, boolean adjustUpperMeridian, RiseSetResult out) throws CalcException {
        computeRiseSetDetails(jd, longitude, latitude, photoVisibility, twilight, convergenceMatters, adjustUpperMeridian, out);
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

    /** Apparent position for t in Julian centuries: SolarEphemeris.fillMoonPosition. */
    public final void computePosition(double t, Ephemeris out) throws CalcException {
        fillMoonPosition(t, out);
    }

    /** Same as computePosition. */
    public final void computeApparentPosition(double t, Ephemeris out) throws CalcException {
        fillMoonPosition(t, out);
    }
}
