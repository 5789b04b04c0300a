/*
 * Computes positions from periodic series in time and derives rise, set, transit and
 * angle-crossing times from them for an observer. fillSunPosition evaluates a short series into
 * right ascension and declination, and altitudeAt and the static computeRiseSet scan the resulting
 * altitudes through a day in two-hour parabola windows. positionAt sums four PerturbationSeries
 * and further terms into a vector, and fillMoonPosition turns that vector into apparent ecliptic
 * and equatorial coordinates. computeRiseSetDetails, topocentricAltitude and findAngleTime read
 * positions through fillMoonPosition; its result and positionAt's are each memoized for one exact
 * time in positionCache and moonCache.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

public class SolarEphemeris {

    /**
     * Holds the last fillMoonPosition result and the time it belongs to; created on the first call
     * and replaced after each computed result, so only one time is remembered.
     */
    public CachedState positionCache = null;
    /**
     * The same single-entry memo for positionAt, matched on exact equality of T; the stored value
     * is a separate Vector33 from the one returned.
     */
    public CachedState moonCache = null;
    /**
     * Alternative position source that fillPosition uses when useTrajectory is set; it receives
     * this instance.
     */
    public final TrajectoryCache trajectory = new TrajectoryCache(this);

    /**
     * Full angle subtended by a radius of 696000 km at distKm kilometres: twice the arcsine of
     * their ratio. For distKm = 1,392,000 the ratio is 0.5, asin gives π/6 and the result is π/3
     * radians; distKm below 696000 makes the ratio exceed 1 and yields NaN.
     */
    public static double angularRadius(double distKm) {
        return 2.0 * Math.asin(696000.0 / distKm);
    }

    /**
     * Fills out from a short series in T, the centuries altitudeAt passes after mjdToCenturies.
     * The 6893·sin u, 72·sin 2u and 6191.2·T terms are arcseconds, so dividing by 1296000
     * (arcseconds per turn) turns them into turns added to u/2π plus a constant. The resulting
     * angle, with latitude zero, becomes a rectangular vector that is rotated about the x axis by
     * -0.40909280420293637 rad and read back as right ascension and declination.
     */
    public static void fillSunPosition(double T, Vector3 out) {
        double u = AngleUtil2.scaledFraction((99.997361 * T) + 0.993133, (99.997361 * T) + 0.993133, 6.283185307179586);
        double equationOfCenter = Math.sin(u) * 6893.0;
        double v = ((T * 6191.2) + ((Math.sin(u * 2.0) * 72.0) + equationOfCenter)) / 1296000.0 + ((u / 6.283185307179586) + 0.7859453);
        double ang = AngleUtil2.scaledFraction(v, v, 6.283185307179586);
        Vector32 angular = new Vector32(ang, 0.0);
        Vector33 rect = new Vector33(angular);
        Vector33 rotated = Vector33.transform(TaggedHolder.rotationX(-0.40909280420293637), rect);
        rotated.computeSpherical();
        out.rightAscension = rotated.longitude;
        out.declination = rotated.latitude;
        out.eclipticLongitude = ang;
        out.eclipticLatitude = 0.0;
    }

    /**
     * Scans the day in two-hour steps with quadratic interpolation for the hours at which
     * the sine of the sun's altitude crosses targetSin.
     */
    public static void computeRiseSet(double targetSin, double jd, double observerLonDeg, double observerLatDeg, boolean needCulmination, RiseSetResult out) {
        // Degrees to radians; the latitude is needed only as its sine and cosine, so both are
        // computed once for the whole scan.
        double lon = (observerLonDeg * 0.017453292519943295);
        double lat = (0.017453292519943295 * observerLatDeg);
        final double cosLat = Math.cos(lat);
        final double sinLat = Math.sin(lat);

        // One Vector3 reused by every altitudeAt call, which overwrites it with the position for
        // each sampled hour.
        Vector3 scratch = new Vector3(0);

        // Altitude sine minus target at hour 0.
        double prevMinus = altitudeAt(jd, 0.0, lon, cosLat, sinLat, scratch) - targetSin;
        // Initialize the result fields to their defaults.
        out.riseHour = 0.0;
        out.setHour = 0.0;
        // aboveAtStart shows which side of the threshold hour 0 is on, which is the only clue left
        // when neither rises nor sets becomes true.
        out.aboveAtStart = prevMinus > 0.0;
        out.rises = false;
        out.sets = false;
        // The scan itself never replaces -1; only computeRiseSetDetails does, so -1 means no
        // length was computed.
        out.dayLength = -1.0;
        // Windows are centred on hours 1, 3, …, 23 and span hourMark-1 to hourMark+1, so
        // neighbouring windows share an endpoint and 25 samples cover hours 0 to 24.
        int hourMark = 1;

        while (true) {
            double currMinus = altitudeAt(jd, hourMark, lon, cosLat, sinLat, scratch) - targetSin;
            double nextMinus = altitudeAt(jd, hourMark + 1.0, lon, cosLat, sinLat, scratch) - targetSin;

            // solveQuadratic fits a parabola through the three samples; its roots are used as
            // offsets from hourMark.
            RootResult roots = ApplicationUtils.solveQuadratic(prevMinus, currMinus, nextMinus);

            // With one root, the sign at the window's start decides the direction: below the
            // threshold at hourMark-1 means a rise. E.g. prevMinus = -0.02 and root1 = 0.4 at
            // hourMark 5 give riseHour 5.4. A later single crossing of the same direction
            // overwrites the earlier hour.
            if (roots.rootCount == 1) {
                if (prevMinus < 0.0) {
                    out.riseHour = hourMark + roots.root1;
                    out.rises = true;
                } else {
                    out.setHour = hourMark + roots.root1;
                    out.sets = true;
                }
            }

            if (roots.rootCount == 2) {
                // An extremum below the threshold means the curve dips under it inside the window,
                // so the rise comes from root2 and the set from root1.
                if (roots.extremumY < 0.0) {
                    out.riseHour = hourMark + roots.root2;
                    out.setHour = hourMark + roots.root1;
                } else {
                    out.riseHour = hourMark + roots.root1;
                    out.setHour = hourMark + roots.root2;
                }
                out.rises = true;
                out.sets = true;
            }

            hourMark += 2;
            // hourMark is advanced before this test, so the window at 23 (hours 22 to 24) is the
            // last one scanned; the loop also ends early once both a rise and a set are known.
            if (hourMark == 25) {
                break;
            }
            if (out.rises && out.sets) {
                break;
            }
            // The sample at hourMark+1 is the next window's first sample, so each window needs
            // only two new altitude evaluations.
            prevMinus = nextMinus;
        }

        // resolveRiseSetTimes runs only when needCulmination is set; computeRiseSetDetails passes
        // false and calls it itself after setting the day length.
        out.resolveTimes(jd);
        if (needCulmination) {
            out.resolveRiseSetTimes(jd);
        }
    }

    /**
     * Returns the index of the node nearest to fromTime, at or before it when backward is
     * set, else at or after it; -1 when none lies within the search window.
     */
    public static int findNearestNode(ArrayList nodes, double fromTime, boolean backward) {
        // An empty list returns -1 before any node is examined.
        if (nodes.isEmpty()) {
            return -1;
        }

        // Search window of 2880 hours (120 days) in the centuries unit of node times; a node that
        // far away or farther is never chosen because the test below is strict.
        double bestDelta = MoonTimeUtil.hoursToCenturies(2880.0);
        int bestIndex = -1;

        for (int i = 0; i < nodes.size(); i++) {
            // Every element must be a MoonNode, otherwise the cast throws ClassCastException.
            MoonNode node = (MoonNode) nodes.get(i);
            if (backward) {
                // Strict < keeps the earlier index when two nodes are equally near; a node exactly
                // at fromTime qualifies in both directions.
                if ((node.time <= fromTime) && (Math.abs(node.time - fromTime) < bestDelta)) {
                    bestDelta = Math.abs(node.time - fromTime);
                    bestIndex = i;
                }
            } else {
                if ((node.time >= fromTime) && (Math.abs(node.time - fromTime) < bestDelta)) {
                    bestDelta = Math.abs(node.time - fromTime);
                    bestIndex = i;
                }
            }
        }

        return bestIndex;
    }

    /**
     * Sine of the sun's altitude at the given hour offset from jd.
     */
    public static double altitudeAt(double jd, double hour, double obsLon, double cosLat, double sinLat, Vector3 scratch) {
        // hour is an offset from jd, so hour 24 is jd + 1.
        double currJd = (hour / 24.0) + jd;
        fillSunPosition(MoonTimeUtil.mjdToCenturies(currJd), scratch);
        double hourAngle = MoonTimeUtil.hourAngle(obsLon, currJd, scratch.rightAscension);
        double sinDecSinLat = Math.sin(scratch.declination) * sinLat;
        // Combines sin(dec)·sin(lat) with the cos(dec)·cos(lat) weight applied through addCosTerm
        // to the hour angle, the form of the standard altitude formula; callers subtract their
        // threshold from this value.
        return AngleUtil2.addCosTerm(hourAngle, Math.cos(scratch.declination) * cosLat, sinDecSinLat);
    }

    /**
     * Rise/set search against the altitude threshold of the given band (see eventQuadrant).
     */
    public static void computeRiseSetForType(int eventType, double jd, double observerLonDeg, double observerLatDeg, RiseSetResult out) {
        // Thresholds in radians below the horizon: -0.01454441043328608 (about -0.833°), -π/30
        // (-6°), -π/15 (-12°) and -π/10 (-18°). Types 3 and 5, 2 and 6, 1 and 7 share a threshold,
        // matching the pairs eventQuadrant returns on either side of π/2; type 4 and any other
        // value use the first.
        double targetSin;
        switch (eventType) {
            case 3:
            case 5:
                targetSin = Math.sin(-0.01454441043328608);
                break;
            case 2:
            case 6:
                targetSin = Math.sin(-0.10471975511965978);
                break;
            case 1:
            case 7:
                targetSin = Math.sin(-0.20943951023931956);
                break;
            case 8:
                targetSin = Math.sin(-0.3141592653589793);
                break;
            default:
                targetSin = Math.sin(-0.01454441043328608);
                break;
        }
        // needCulmination is true here, so resolveRiseSetTimes also runs on out.
        computeRiseSet(targetSin, jd, observerLonDeg, observerLatDeg, true, out);
    }

    /**
     * Classifies an altitude into the bands whose thresholds computeRiseSetForType uses;
     * bands below the lowest threshold are split by whether the second angle is at most a
     * right angle, 4 means above it.
     */
    public static int eventQuadrant(double hour, double declination) {
        // Thresholds are tested from the lowest up, so the first one the value lies below picks
        // the band. Example: -0.15 is not below -0.2094 but is below -0.1047, giving 2 when the
        // second argument is at most π/2 and 6 otherwise; any value at or above -0.01454 gives 4.
        // Only band 8 is not split.
        if (hour < -0.3141592653589793) {
            return 8;
        }
        if (hour < -0.20943951023931956) {
            return declination <= 1.5707963267948966 ? 1 : 7;
        }
        if (hour < -0.10471975511965978) {
            return declination <= 1.5707963267948966 ? 2 : 6;
        }
        if (hour < -0.01454441043328608) {
            return declination <= 1.5707963267948966 ? 3 : 5;
        }
        return 4;
    }

    /**
     * Sums four PerturbationSeries and further terms into a rectangular vector for T, reusing the
     * stored result when T equals the last computed time exactly. A hit returns a fresh copy, so
     * callers may change the result without touching moonCache.
     */
    public final Vector33 positionAt(double T) {
        if (moonCache != null) {
            if (moonCache.time == T) {
                Vector33 copy = new Vector33();
                copy.copyFrom((Vector33) moonCache.value);
                return copy;
            }
        } else {
            // Created on the first call; until then there is no earlier time to compare T with.
            moonCache = new CachedState(2);
        }

        // Each series gets its own instance; its longitude, radius and latitude are read only
        // after its last addTerm call and summed into dl, dr and db.
        PerturbationSeries series1 = new PerturbationSeries(1);
        PerturbationSeries series2 = new PerturbationSeries(1);
        PerturbationSeries series3 = new PerturbationSeries(1);
        PerturbationSeries series4 = new PerturbationSeries(1);

        // Each angle comes from a linear function of T passed with scale 2π to scaledFraction, the
        // same pattern as u in fillSunPosition; M uses nearly the same coefficients as that u.
        double M2 = AngleUtil2.scaledFraction((162.5485917 * T) + 0.1387306, (162.5485917 * T) + 0.1387306, 6.283185307179586);
        double M = AngleUtil2.scaledFraction((99.9973604 * T) + 0.9931266, (99.9973604 * T) + 0.9931266, 6.283185307179586);
        double M4 = AngleUtil2.scaledFraction((53.1666028 * T) + 0.054325, (53.1666028 * T) + 0.054325, 6.283185307179586);
        double Z3 = AngleUtil2.scaledFraction((8.4293972 * T) + 0.055175, (8.4293972 * T) + 0.055175, 6.283185307179586);
        double Z4 = AngleUtil2.scaledFraction((3.3938722 * T) + 0.88165, (3.3938722 * T) + 0.88165, 6.283185307179586);
        double D = AngleUtil2.scaledFraction((1236.8531 * T) + 0.8274, (1236.8531 * T) + 0.8274, 6.283185307179586);
        double Mp = AngleUtil2.scaledFraction((1325.5524 * T) + 0.3749, (1325.5524 * T) + 0.3749, 6.283185307179586);
        double F = AngleUtil2.scaledFraction((1342.2278 * T) + 0.2591, (1342.2278 * T) + 0.2591, 6.283185307179586);

        series1.prepare(T, M, 0, 7, M2, -6, 0);

        series1.addTerm(1, 0, 0, -0.22, 6892.76, -16707.37, -0.54, 0.0, 0.0);
        series1.addTerm(1, 0, 1, -0.06, -17.35, 42.04, -0.15, 0.0, 0.0);
        series1.addTerm(1, 0, 2, -0.01, -0.05, 0.13, -0.02, 0.0, 0.0);
        series1.addTerm(2, 0, 0, 0.0, 71.98, -139.57, 0.0, 0.0, 0.0);
        series1.addTerm(2, 0, 1, 0.0, -0.36, 0.7, 0.0, 0.0, 0.0);
        series1.addTerm(3, 0, 0, 0.0, 1.04, -1.75, 0.0, 0.0, 0.0);

        series1.addTerm(0, -1, 0, 0.03, -0.07, -0.16, -0.07, 0.02, -0.02);
        series1.addTerm(1, -1, 0, 2.35, -4.23, -4.75, -2.64, 0.0, 0.0);
        series1.addTerm(1, -2, 0, -0.10, 0.06, 0.12, 0.20, 0.02, 0.0);
        series1.addTerm(2, -1, 0, -0.06, -0.03, 0.20, -0.01, 0.01, -0.09);
        series1.addTerm(2, -2, 0, -4.70, 2.90, 8.28, 13.42, 0.01, -0.01);
        series1.addTerm(3, -2, 0, 1.80, -1.74, -1.44, -1.57, 0.04, -0.06);
        series1.addTerm(3, -3, 0, -0.67, 0.03, 0.11, 2.43, 0.01, 0.0);
        series1.addTerm(4, -2, 0, 0.03, -0.03, 0.10, 0.09, 0.01, -0.01);
        series1.addTerm(4, -3, 0, 1.51, -0.40, -0.88, -3.36, 0.18, -0.10);
        series1.addTerm(4, -4, 0, -0.19, -0.09, -0.38, 0.77, 0.0, 0.0);
        series1.addTerm(5, -3, 0, 0.76, -0.68, 0.30, 0.37, 0.01, 0.0);
        series1.addTerm(5, -4, 0, -0.14, -0.04, -0.11, 0.43, -0.03, 0.0);
        series1.addTerm(5, -5, 0, -0.05, -0.07, -0.31, 0.21, 0.0, 0.0);
        series1.addTerm(6, -4, 0, 0.15, -0.04, -0.06, -0.21, 0.01, 0.0);
        series1.addTerm(6, -5, 0, -0.03, -0.03, -0.09, 0.09, -0.01, 0.0);
        series1.addTerm(6, -6, 0, 0.0, -0.04, -0.18, 0.02, 0.0, 0.0);
        series1.addTerm(7, -5, 0, -0.12, -0.03, -0.08, 0.31, -0.02, -0.01);

        double dl = series1.longitude;
        double dr = series1.radius;
        double db = series1.latitude;

        series2.prepare(T, M, 1, 5, M4, -8, -1);

        series2.addTerm(1, -1, 0, -0.22, 0.17, -0.21, -0.27, 0.0, 0.0);
        series2.addTerm(1, -2, 0, -1.66, 0.62, 0.16, 0.28, 0.0, 0.0);
        series2.addTerm(2, -2, 0, 1.96, 0.57, -1.32, 4.55, 0.0, 0.01);
        series2.addTerm(2, -3, 0, 0.40, 0.15, -0.17, 0.46, 0.0, 0.0);
        series2.addTerm(2, -4, 0, 0.53, 0.26, 0.09, -0.22, 0.0, 0.0);
        series2.addTerm(3, -3, 0, 0.05, 0.12, -0.35, 0.15, 0.0, 0.0);
        series2.addTerm(3, -4, 0, -0.13, -0.48, 1.06, -0.29, 0.01, 0.0);
        series2.addTerm(3, -5, 0, -0.04, -0.20, 0.20, -0.04, 0.0, 0.0);
        series2.addTerm(4, -4, 0, 0.0, -0.03, 0.10, 0.04, 0.0, 0.0);
        series2.addTerm(4, -5, 0, 0.05, -0.07, 0.20, 0.14, 0.0, 0.0);
        series2.addTerm(4, -6, 0, -0.10, 0.11, -0.23, -0.22, 0.0, 0.0);
        series2.addTerm(5, -7, 0, -0.05, 0.0, 0.01, -0.14, 0.0, 0.0);
        series2.addTerm(5, -8, 0, 0.05, 0.01, -0.02, 0.10, 0.0, 0.0);

        dl += series2.longitude;
        dr += series2.radius;
        db += series2.latitude;

        series3.prepare(T, M, -1, 3, Z3, -4, -1);

        series3.addTerm(-1, -1, 0, 0.01, 0.07, 0.18, -0.02, 0.0, -0.02);
        series3.addTerm(0, -1, 0, -0.31, 2.58, 0.52, 0.34, 0.02, 0.0);
        series3.addTerm(1, -1, 0, -7.21, -0.06, 0.13, -16.27, 0.0, -0.02);
        series3.addTerm(1, -2, 0, -0.54, -1.52, 3.09, -1.12, 0.01, -0.17);
        series3.addTerm(1, -3, 0, -0.03, -0.21, 0.38, -0.06, 0.0, -0.02);
        series3.addTerm(2, -1, 0, -0.16, 0.05, -0.18, -0.31, 0.01, 0.0);
        series3.addTerm(2, -2, 0, 0.14, -2.73, 9.23, 0.48, 0.0, 0.0);
        series3.addTerm(2, -3, 0, 0.07, -0.55, 1.83, 0.25, 0.01, 0.0);
        series3.addTerm(2, -4, 0, 0.02, -0.08, 0.25, 0.06, 0.0, 0.0);
        series3.addTerm(3, -2, 0, 0.01, -0.07, 0.16, 0.04, 0.0, 0.0);
        series3.addTerm(3, -3, 0, -0.16, -0.03, 0.08, -0.64, 0.0, 0.0);
        series3.addTerm(3, -4, 0, -0.04, -0.01, 0.03, -0.17, 0.0, 0.0);

        dl += series3.longitude;
        dr += series3.radius;
        db += series3.latitude;

        series4.prepare(T, M, 0, 2, Z4, -2, -1);

        series4.addTerm(0, -1, 0, 0.0, 0.32, 0.01, 0.0, 0.0, 0.0);
        series4.addTerm(1, -1, 0, -0.08, -0.41, 0.97, -0.18, 0.0, -0.01);
        series4.addTerm(1, -2, 0, 0.04, 0.10, -0.23, 0.10, 0.0, 0.0);
        series4.addTerm(2, -2, 0, 0.04, 0.10, -0.35, 0.13, 0.0, 0.0);

        dl += series4.longitude;
        dr += series4.radius;
        db += series4.latitude;

        // Terms in D, Mp, F and M are added outside the series: sines into dl and db in
        // arcseconds, cosines into dr in the 1e-6 units that are scaled down below.
        double moonTerms = SeriesTerms.subtractSinTerm(D - Mp, 0.42, Math.sin(D) * 6.45);
        moonTerms = SeriesTerms.addSinTerm(D + Mp, 0.18, moonTerms);
        moonTerms = SeriesTerms.addSinTerm(D - M, 0.17, moonTerms);
        dl = moonTerms - Math.sin(D + M) * 0.06 + dl;
        double radiusTerms = AngleUtil2.subtractCosTerm(D + M, 0.58, AngleUtil2.addCosTerm(D + Mp, 0.85, AngleUtil2.subtractCosTerm(D - Mp, 3.06, Math.cos(D) * 30.76)));
        dr = Math.cos(D - M) * 0.57 + radiusTerms + dr;
        db = SeriesTerms.addSinTerm(F, 0.576, db);

        // Three long-period sine terms in arcseconds, each angle built by linearAngle from T with
        // scale 2π.
        double longPeriod = Math.sin(SeriesTerms.linearAngle(T, 0.0561, 0.6983, 6.283185307179586)) * 6.4;
        longPeriod = SeriesTerms.addSinTerm(SeriesTerms.linearAngle(T, 0.4174, 0.5764, 6.283185307179586), 1.87, longPeriod);
        longPeriod = SeriesTerms.addSinTerm(SeriesTerms.linearAngle(T, 0.3306, 0.4189, 6.283185307179586), 0.27, longPeriod);

        // Longitude in turns: 6191.2·T + 1.1·T² and all arcsecond corrections are divided by
        // 1296000 and added to M/2π plus 0.7859453, the base of fillSunPosition's v with a T² term
        // added.
        double lonTurns = ((1.1 * T + 6191.2) * T + (Math.sin(SeriesTerms.linearAngle(T, 2.4814, 0.3581, 6.283185307179586)) * 0.2 + longPeriod + dl)) / 1296000.0 + ((M / 6.283185307179586) + 0.7859453);
        double lonCorr = AngleUtil2.scaledFraction(lonTurns, lonTurns, 6.283185307179586);
        // Latitude arcseconds become radians through 206264.80624709636 arcseconds per radian; the
        // radius is 1.0001398 - 7e-07·T plus dr·1e-6, e.g. 1.0001498 for T = 0 and dr = 10.
        Vector32 vec = new Vector32(lonCorr, db / 206264.80624709636, 1.0001398 - 7e-07 * T + dr * 1e-06);
        Vector33 rect = new Vector33(vec);

        // The cache receives its own copy through copyFrom, so rect returned below is not the
        // cached object.
        moonCache.time = T;
        ((Vector33) moonCache.value).copyFrom(rect);

        return rect;
    }

    /**
     * Fills out with the apparent position for T: positionAt's vector corrected by the negated
     * SunPlanet velocity, longitude shifted by nutation, and right ascension and declination taken
     * through the nutation and precession matrices. Both the ecliptic and the equatorial fields
     * come from the same corrected vector.
     */
    public final void fillMoonPosition(double T, Vector3 out) throws CalcException {
        // This is the same exact-T cache as in positionAt. A hit copies every field of
        // the stored result into out.
        if (positionCache != null) {
            if (positionCache.time == T) {
                out.copyFrom((Vector3) positionCache.value);
                return;
            }
        } else {
            positionCache = new CachedState(1);
        }

        // currMoonPos is changed in place below. The cache is unaffected because
        // positionAt hands back a vector separate from it.
        Vector33 currMoonPos = positionAt(T);
        SunPlanet planet = new SunPlanet();
        // The negated velocity of the body SunPlanet returns for T; scaled by radius/173.14 it is
        // subtracted from the position.
        Vector33 sunRect = Vector33.negate((Vector33) planet.getBody(T).velocity);

        // Light-time correction: 173.14 AU per day.
        currMoonPos.subtract(Vector33.multiply(currMoonPos.radius / 173.14, sunRect));
        // Longitude, latitude and radius are read from currMoonPos below, so they must be
        // refreshed after the subtraction.
        currMoonPos.computeSpherical();

        Nutation nutation = MoonTimeUtil.computeNutation(T);

        // Only the longitude receives the nutation term; latitude and distance come from the
        // corrected vector unchanged.
        out.eclipticLongitude = currMoonPos.longitude + nutation.longitude;
        out.eclipticLatitude = currMoonPos.latitude;
        out.distanceAu = currMoonPos.radius;

        // nutationMatrix(T) times precessionMatrix(T) is applied to the same corrected vector, and
        // its spherical angles become right ascension and declination.
        TaggedHolder xi2 = TaggedHolder.multiply(BaseExecutor.nutationMatrix(T), DialogUtils.precessionMatrix(T));
        Vector33 lunarXi2Vec = Vector33.transform(xi2, currMoonPos);
        lunarXi2Vec.computeSpherical();

        out.rightAscension = lunarXi2Vec.longitude;
        out.declination = lunarXi2Vec.latitude;
        // 1.4959787E08 km per AU: 0.00257 AU becomes about 384,467 km.
        out.distanceKm = out.distanceAu * 1.4959787E08;
        // The same place under the names the info panel and the disc size read (distance in km).
        out.longitude = out.eclipticLongitude;
        out.latitude = out.eclipticLatitude;
        out.distance = out.distanceKm;

        // The cache is updated only after every field of out is set, so if anything above throws,
        // the previous entry stays.
        positionCache.time = T;
        ((Vector3) positionCache.value).copyFrom(out);
    }

    public final void fillPosition(double T, Vector3 out, boolean useTrajectory) throws CalcException, CalcException2 {
        // Both sources write into the same out; the flag alone decides which one computes it.
        if (useTrajectory) {
            trajectory.computePosition(T, out);
        } else {
            fillMoonPosition(T, out);
        }
    }

    /**
     * Collects the times between firstTime and lastTime at which the apparent ecliptic
     * longitude reaches 0, 90, 180 and 270 degrees, appending them to out (a new list when
     * out is null) and returning it.
     */
    public final ArrayList collectCrossings(double firstTime, double lastTime, ArrayList out) {
        // A given list is appended to; entries come in angle order 0, 90, 180, 270, not in time
        // order.
        if (out == null) {
            out = new ArrayList();
        }

        // Each angle is searched on its own over the whole interval; when the angle lies outside
        // it or the search fails, the exception is swallowed and no node is added, so the list
        // gains zero to four entries. Kinds 1 to 4 mark which angle was reached.
        try {
            double time = findAngleTime(0.0, firstTime, lastTime);
            out.add(new MoonNode(time, 1));
        } catch (CalcException | NoConvergenceException ignored) {
        }

        try {
            double time = findAngleTime(1.5707963267948966, firstTime, lastTime);
            out.add(new MoonNode(time, 2));
        } catch (CalcException | NoConvergenceException ignored) {
        }

        try {
            double time = findAngleTime(3.141592653589793, firstTime, lastTime);
            out.add(new MoonNode(time, 3));
        } catch (CalcException | NoConvergenceException ignored) {
        }

        try {
            double time = findAngleTime(4.71238898038469, firstTime, lastTime);
            out.add(new MoonNode(time, 4));
        } catch (CalcException | NoConvergenceException ignored) {
        }

        return out;
    }

    /** Rise, set and transits of the day under the name the event code and BodyRiseSetCalc use: computeRiseSetDetails. */
    public void computeRiseSet(double jd, double observerLonDeg, double observerLatDeg, boolean includePhotoVisibility, boolean includeTwilight,
                               boolean convergenceMatters, boolean adjustUpperMeridian, RiseSetResult out) throws CalcException {
        computeRiseSetDetails(jd, observerLonDeg, observerLatDeg, includePhotoVisibility, includeTwilight, convergenceMatters, adjustUpperMeridian, out);
    }

    /**
     * Rise and set of the day and, as requested, the day length, the rise and set
     * azimuths and the transit hours with their altitudes.
     */
    public final void computeRiseSetDetails(double jd, double observerLonDeg, double observerLatDeg, boolean includePhotoVisibility, boolean includeTwilight, boolean convergenceMatters, boolean adjustUpperMeridian, RiseSetResult out) throws CalcException {
        // About -0.833° in radians, the same value computeRiseSetForType uses for types 3, 5 and
        // 4.
        final double MOON_RISE_SET_RADIANS = -0.01454441043328608;

        double targetSin = Math.sin(MOON_RISE_SET_RADIANS);
        // Allocated below only when a branch that uses them will run.
        Vector3 scratch = null;
        Vector3 hourscratch = null;

        // The static scan samples altitudeAt and so fillSunPosition, not fillMoonPosition;
        // needCulmination false puts off resolveRiseSetTimes until the day length is set.
        computeRiseSet(targetSin, jd, observerLonDeg, observerLatDeg, false, out);

        double lon = (observerLonDeg * 0.017453292519943295);
        double lat = (observerLatDeg * 0.017453292519943295);

        if (adjustUpperMeridian && out.rises) {
            // A rise before the set on the same day gives the length directly: rise 6.5 and set
            // 18.25 give 11.75 hours of day and 12.25 of night.
            if (out.sets && (out.riseHour <= out.setHour)) {
                out.dayLength = out.setHour - out.riseHour;
                out.nightLength = 24.0 - out.dayLength;
            } else {
                // Otherwise the set comes from a scan starting 1439/1440 of a day after jd; its
                // setHour counts from that start, and adding 24 puts it on this day's scale. Rise
                // 20.0 with a next-day set at 5.0 gives 9.0 hours. Without a next-day set,
                // dayLength stays -1.
                RiseSetResult nextDay = new RiseSetResult();
                computeRiseSet(targetSin, jd + 0.9993055555555556, observerLonDeg, observerLatDeg, false, nextDay);

                if (nextDay.sets) {
                    out.dayLength = nextDay.setHour + 24.0 - out.riseHour;
                    out.nightLength = 24.0 - out.dayLength;
                }
            }
        }

        // Runs before the branches below, which read riseCenturies, riseJulianDay, setCenturies
        // and setJulianDay from out.
        out.resolveRiseSetTimes(jd);

        // The transit altitude branches need these vectors too, and they run only when
        // includeTwilight is set, so no branch meets a null vector.
        if (convergenceMatters || includeTwilight) {
            scratch = new Vector3(0);
            hourscratch = new Vector3(0);
        }

        if (convergenceMatters) {
            if (out.rises) {
                // The apparent position at the rise time is made topocentric for the observer; its
                // hour angle and declination form a vector that is rotated about y by π/2 - lat.
                fillMoonPosition(out.riseCenturies, scratch);
                DialogUtils.toTopocentric(scratch, hourscratch, lat, lon, scratch.distanceAu, out.riseJulianDay);

                double studiedJd = MoonTimeUtil.hourAngle(lon, out.riseJulianDay, hourscratch.rightAscension);
                MoonTimeUtil.normalizeAngle(studiedJd);
                Vector32 getVector = new Vector32(studiedJd, hourscratch.declination);
                Vector33 getVectorVec = new Vector33(getVector);
                TaggedHolder rotatedY = TaggedHolder.rotationY(1.5707963267948966 - lat);
                Vector33 operatedVec = Vector33.transform(rotatedY, getVectorVec);
                operatedVec.computeSpherical();

                // Example: a rotated longitude of 5.0 rad gives 8.1416, which exceeds 2π and wraps
                // to 1.8584 rad, stored as about 106.5°.
                double azim = operatedVec.longitude + 3.141592653589793;

                if (azim > 6.283185307179586) {
                    azim -= 6.283185307179586;
                }

                MoonTimeUtil.azimuthDegrees(studiedJd, hourscratch.declination, lat);
                out.riseAzimuth = (azim * 57.29577951308232);
            }

            if (out.sets) {
                // The same steps as for the rise, at the set time.
                fillMoonPosition(out.setCenturies, scratch);
                DialogUtils.toTopocentric(scratch, hourscratch, lat, lon, scratch.distanceAu, out.setJulianDay);

                double studiedJd = MoonTimeUtil.hourAngle(lon, out.setJulianDay, hourscratch.rightAscension);
                MoonTimeUtil.normalizeAngle(studiedJd);
                Vector32 getVector = new Vector32(studiedJd, hourscratch.declination);
                Vector33 getVectorVec = new Vector33(getVector);
                TaggedHolder rotatedY = TaggedHolder.rotationY(1.5707963267948966 - lat);
                Vector33 operatedVec = Vector33.transform(rotatedY, getVectorVec);
                operatedVec.computeSpherical();

                double azim = operatedVec.longitude + 3.141592653589793;

                if (azim > 6.283185307179586) {
                    azim -= 6.283185307179586;
                }

                MoonTimeUtil.azimuthDegrees(studiedJd, hourscratch.declination, lat);
                out.setAzimuth = (azim * 57.29577951308232);
            }
        }

        if (includePhotoVisibility) {
            // Local sidereal angle at jd, fixed for all passes; only the sun's right ascension is
            // recomputed at each trial hour.
            double siderealLon = MoonTimeUtil.greenwichSiderealTime(jd) + lon;
            double centuries = MoonTimeUtil.mjdToCenturies(jd);
            Vector3 sun = new Vector3(0);
            int iterations = 0;
            // Starts at noon; each pass subtracts the hour angle, in hours, found at the current
            // guess.
            double hour = 12.0;
            double correction;

            // 3.809289274446653 converts radians of hour angle to hours.
            do {
                // 876600 is the number of hours in a Julian century (36525 × 24), so the hours in hour are
                // added to the centuries of jd.
                fillSunPosition((hour / 876600.0) + centuries, sun);
                // The hour angle is shifted by π before normalizeRatio and back after it, so the
                // correction reaches zero when the hour angle itself is zero.
                correction = (ApplicationUtils.normalizeRatio(hour / 3.809289274446653 + siderealLon - sun.rightAscension + 3.141592653589793, 6.283185307179586) - 3.141592653589793) * 3.809289274446653;
                // The loop stops once the correction is 0.008 hours (about 29 seconds) or less, or
                // after 11 passes. hour keeps the last value either way.
                hour -= correction;
                iterations++;
            } while ((Math.abs(correction) > 0.008) && (iterations <= 10));

            out.transitHour = hour;

            iterations = 0;
            hour = 12.0;

            do {
                fillSunPosition((hour / 876600.0) + centuries, sun);
                // Here -π and +π cancel, so the correction reaches zero when the normalized hour
                // angle equals π, half a turn from the transit: the lower transit.
                correction = (ApplicationUtils.normalizeRatio(hour / 3.809289274446653 + siderealLon - sun.rightAscension - 3.141592653589793 + 3.141592653589793, 6.283185307179586) - 3.141592653589793) * 3.809289274446653;
                hour -= correction;
                iterations++;
            } while ((Math.abs(correction) > 0.008) && (iterations <= 10));

            // The same hour is stored under both names.
            out.antiTransitHour = out.lowerTransitHour = hour;
            out.resolveTimes(jd);
            out.resolveTransitTimes(jd);

            // Only a transit inside the day gets an altitude: the rotated latitude after the same
            // topocentric and rotation steps as the azimuth, converted to degrees.
            if ((out.transitHour >= 0.0) && (out.transitHour < 24.0) && includeTwilight) {
                fillMoonPosition(out.transitCenturies, scratch);
                DialogUtils.toTopocentric(scratch, hourscratch, lat, lon, scratch.distanceAu, out.transitJulianDay);
                double studiedJd = MoonTimeUtil.hourAngle(lon, out.transitJulianDay, hourscratch.rightAscension);
                MoonTimeUtil.normalizeAngle(studiedJd);

                Vector32 getVector = new Vector32(studiedJd, hourscratch.declination);
                Vector33 getVectorVec = new Vector33(getVector);

                TaggedHolder rotatedY = TaggedHolder.rotationY(1.5707963267948966 - lat);
                Vector33 operatedVec = Vector33.transform(rotatedY, getVectorVec);
                operatedVec.computeSpherical();

                double twil = operatedVec.latitude;

                MoonTimeUtil.azimuthDegrees(studiedJd, hourscratch.declination, lat);
                out.transitAltitude = (twil * 57.29577951308232);
            }

            // The same steps for the lower transit.
            if ((out.antiTransitHour >= 0.0) && (out.antiTransitHour < 24.0) && includeTwilight) {
                fillMoonPosition(out.lowerTransitCenturies, scratch);
                DialogUtils.toTopocentric(scratch, hourscratch, lat, lon, scratch.distanceAu, out.lowerTransitJulianDay);
                double studiedJd = MoonTimeUtil.hourAngle(lon, out.lowerTransitJulianDay, hourscratch.rightAscension);
                MoonTimeUtil.normalizeAngle(studiedJd);

                Vector32 getVector = new Vector32(studiedJd, hourscratch.declination);
                Vector33 getVectorVec = new Vector33(getVector);

                TaggedHolder rotatedY = TaggedHolder.rotationY(1.5707963267948966 - lat);
                Vector33 operatedVec = Vector33.transform(rotatedY, getVectorVec);
                operatedVec.computeSpherical();

                double twil = operatedVec.latitude;

                MoonTimeUtil.azimuthDegrees(studiedJd, hourscratch.declination, lat);
                out.antiTransitAltitude = (twil * 57.29577951308232);
            }
        }
    }

    /**
     * Sine of the topocentric altitude at the given hour offset from jd.
     */
    public final double topocentricAltitude(double jd, double hourOffset, double obsLon, double obsLat, Vector3 pos, Vector3 moonParallax, Vector32 out) throws CalcException {
        // hourOffset is in hours from jd; pos, moonParallax and out are all overwritten, so
        // callers pass scratch objects.
        double currHourlyJd = (hourOffset / 24.0) + jd;
        double currHourlyT = MoonTimeUtil.mjdToCenturies(currHourlyJd);

        fillMoonPosition(currHourlyT, pos);
        DialogUtils.toTopocentric(pos, moonParallax, obsLat, obsLon, pos.distanceAu, currHourlyJd);
        DialogUtils.toHorizontal(moonParallax, currHourlyJd, obsLat, obsLon, out);

        // Returned as a sine so it compares directly with the sine thresholds the scans use.
        return Math.sin(out.altitude);
    }

    /**
     * Secant search for the time between leftTime and rightTime at which the apparent
     * ecliptic longitude reaches targetAngle.
     */
    public final double findAngleTime(double targetAngle, double leftTime, double rightTime) throws CalcException, NoConvergenceException {
        // Limit compared below with the remaining longitude difference after it is converted to
        // degrees.
        final double SCCA_SEC = 4.84813681109536e-06;

        Vector3 scratch = new Vector3(0);
        fillMoonPosition(leftTime, scratch);

        double leftVal = scratch.eclipticLongitude;

        fillMoonPosition(rightTime, scratch);

        double rightVal = scratch.eclipticLongitude;

        // Longitudes are unwrapped so the interval increases: left 6.0 and right 0.2 rad become
        // 6.0 and 6.4832. A target below leftVal is moved up one turn too, and it is rejected when
        // it then lies past rightVal.
        if (rightVal < leftVal) {
            rightVal += 6.283185307179586;
        }

        if (targetAngle < leftVal) {
            targetAngle += 6.283185307179586;
        }

        if (targetAngle > rightVal) {
            throw new NoConvergenceException();
        }

        // First guess by linear interpolation. With the values above and target 0 (6.2832 after
        // the shift) the guess lies 0.2832/0.4832 ≈ 0.586 of the way from leftTime to rightTime.
        double position = (targetAngle - leftVal) / ((rightVal - leftVal) / (rightTime - leftTime)) + leftTime;
        int iterations = 0;
        double prevVal = leftVal;
        double prevTime = leftTime;

        while (iterations < 20) {
            fillMoonPosition(position, scratch);

            double currVal = scratch.eclipticLongitude;

            // Each sample is unwrapped against leftVal like the endpoints, so values near the turn
            // boundary stay comparable with targetAngle.
            if (currVal < leftVal) {
                currVal += 6.283185307179586;
            }

            double photoVal = currVal - targetAngle;

            if (Math.abs(photoVal) * 57.29577951308232 <= SCCA_SEC) {
                return position;
            }

            iterations++;
            double lastPosition = position;
            // Secant step through the previous and current samples; the first step uses the left
            // endpoint as the previous sample. After 20 steps without meeting the limit,
            // NoConvergenceException is thrown.
            position -= photoVal / ((currVal - prevVal) / (position - prevTime));
            prevTime = lastPosition;
            prevVal = currVal;
        }

        throw new NoConvergenceException();
    }

    /**
     * Refines a crossing of targetSin between start and end by the Illinois variant of
     * regula falsi, storing the best time and whether it converged in outRoot.
     */
    public final void refineCrossing(double jd, double start, double end, double targetSin, double obsLon, double obsLat, Vector3 pos, Vector3 moonParallax, Vector32 work, CrossingResult outRoot) throws CalcException {
        // Values are altitude sines minus the target, so a sign change between start and end means
        // a crossing lies between them.
        double startVal = (topocentricAltitude(jd, start, obsLon, obsLat, pos, moonParallax, work) - targetSin);
        double endVal = (topocentricAltitude(jd, end, obsLon, obsLat, pos, moonParallax, work) - targetSin);
        final double HOUR_CRITERION = 0.002777777777777778;
        final int HOUR_MAX_CYCLES = 50;

        // Without a sign change the method returns here with found false and time start.
        outRoot.found = false;
        outRoot.time = start;

        if ((startVal * endVal) < 0.0) {
            int interCount = 0;

            while (true) {
                // Secant point through (start, startVal) and (end, endVal).
                double currTime = end - (endVal / ((endVal - startVal) / (end - start)));
                double currVal = (topocentricAltitude(jd, currTime, obsLon, obsLat, pos, moonParallax, work) - targetSin);

                // If the new point and end lie on opposite sides, the old end becomes the kept
                // endpoint; otherwise the kept value is multiplied by endVal/(endVal+currVal),
                // whose magnitude is below 1 because both have the same sign, pulling the next
                // secant point toward the kept side.
                if ((currVal * endVal) <= 0.0) {
                    start = end;
                    startVal = endVal;
                } else {
                    startVal = (startVal * endVal) / (endVal + currVal);
                }

                // Reports whichever of the kept endpoint and the new point has the smaller
                // magnitude, using the scaled startVal.
                if (Math.abs(startVal) < Math.abs(currVal)) {
                    outRoot.time = start;
                } else {
                    outRoot.time = currTime;
                }

                // Converged when the new point lies within 1/360 hour (10 seconds) of the kept
                // endpoint; after 50 passes found stays false while time holds the last best
                // estimate.
                boolean converged = Math.abs(currTime - start) <= HOUR_CRITERION;
                outRoot.found = converged;
                interCount++;

                if (converged || (interCount >= HOUR_MAX_CYCLES)) {
                    return;
                }

                // The new point becomes end for the next pass; start stays as kept.
                endVal = currVal;
                end = currTime;
            }
        }
    }

    /**
     * Finds the first time between from and until at which the altitude reaches
     * targetAltDouble degrees (rising, and setting too when singleCrossingOnly is set),
     * searching day by day; with an angle given, the crossing found by EventSearcher is
     * used instead. Returns null when none is found or the arguments are out of range.
     */
    public final Double findEvent(double from, double until, Double targetAltDouble, Double cardinalAngleDouble, boolean singleCrossingOnly, double observerLonDeg, double observerLatDeg) throws CalcException, AppException, CalcException2 {
        RiseSetResult dayResult;
        CrossingResult crossing;
        Double returnTime = null;
        boolean betterOne;
        boolean target;

        // from and until are in the same scale as riseCenturies, which the results are compared
        // with.
        if (until <= from) {
            throw new AppException();
        }

        // An out-of-range altitude or an angle of 360 or more returns null instead of throwing;
        // these checks apply only when an altitude is given.
        if (targetAltDouble != null) {
            if ((targetAltDouble < -90.0) || (targetAltDouble > 90)) {
                return null;
            }

            if ((cardinalAngleDouble != null) && (cardinalAngleDouble >= 360)) {
                return null;
            }
        }

        Vector3 scratch = new Vector3(0);
        Vector32 observerAngles = new Vector32();

        EventSearcher searcherWithLongitudeAndLatitude = new EventSearcher(this, observerLonDeg, observerLatDeg);

        if (targetAltDouble != null) {
            if (cardinalAngleDouble != null) {
                Double crossingEvent;
                // Repeats findCrossing from one minute after each found time while the altitude it
                // writes into observerAngles is below the target, or above it when
                // singleCrossingOnly is set; returns the last time found, or null once
                // findCrossing returns null.
                do {
                    crossingEvent = searcherWithLongitudeAndLatitude.findCrossing(from, until, cardinalAngleDouble, observerAngles);
                    if (crossingEvent != null) {
                        double tJd = crossingEvent;
                        from = MoonTimeUtil.minutesToCenturies(1.0) + tJd;
                    }
                } while ((crossingEvent != null) && ((observerAngles.altitude < targetAltDouble) || ((observerAngles.altitude > targetAltDouble) && singleCrossingOnly)));

                return crossingEvent;
            } else {
                // The calendar named start holds until's local date and the one named end holds
                // from's date; end serves as the day cursor. Months are shifted because DateParts
                // months are used as 1-based and Calendar months are 0-based.
                DateParts untilDate = MoonTimeUtil.toLocalDateParts(until);

                Calendar start = Calendar.getInstance();
                start.set(untilDate.year, untilDate.month - 1, untilDate.day, 0, 0, 0);
                start.set(Calendar.MILLISECOND, 0);

                DateParts fromDate = MoonTimeUtil.toLocalDateParts(from);

                Calendar end = Calendar.getInstance();
                end.set(fromDate.year, fromDate.month - 1, fromDate.day, 0, 0, 0);
                end.set(Calendar.MILLISECOND, 0);

                dayResult = new RiseSetResult();
                Vector3 dayPosition = new Vector3(0);
                crossing = new CrossingResult();

                do {
                    // Local midnight of the cursor day as a day number, moved by the GMT offset at
                    // that instant divided by 24; an offset of +2 hours moves it 2/24 of a day
                    // earlier.
                    double startOfDay = MoonTimeUtil.normalizedModifiedJulianDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DATE)) - (MoonTimeUtil.gmtOffsetHours(end.getTimeInMillis()) / 24.0);

                    double targetAltValue = targetAltDouble;
                    double currLatRad = (observerLatDeg * 0.017453292519943295);
                    double currLonRad = (observerLonDeg * 0.017453292519943295);
                    double targetAltSin = Math.sin(targetAltValue * 0.017453292519943295);

                    // The same two-hour parabola scan as the static computeRiseSet, but on
                    // topocentric altitude sines from fillMoonPosition; currentVal has the target
                    // subtracted only at the solveQuadratic call.
                    double startVal = (topocentricAltitude(startOfDay, 0.0, currLonRad, currLatRad, dayPosition, scratch, observerAngles) - targetAltSin);

                    dayResult.riseHour = 0.0;
                    dayResult.setHour = 0.0;
                    dayResult.aboveAtStart = (startVal > 0.0);
                    dayResult.rises = false;
                    dayResult.sets = false;

                    double tJd = 1.0;

                    while (true) {
                        double currentVal = topocentricAltitude(startOfDay, tJd, currLonRad, currLatRad, dayPosition, scratch, observerAngles);
                        double nextVal = (topocentricAltitude(startOfDay, tJd + 1.0, currLonRad, currLatRad, dayPosition, scratch, observerAngles) - targetAltSin);

                        RootResult root = ApplicationUtils.solveQuadratic(startVal, currentVal - targetAltSin, nextVal);

                        if (root.rootCount == 1) {
                            if (startVal < 0.0) {
                                dayResult.riseHour = tJd + root.root1;
                                dayResult.rises = true;
                            } else {
                                dayResult.setHour = tJd + root.root1;
                                dayResult.sets = true;
                            }
                        }

                        if (root.rootCount == 2) {
                            if (root.extremumY < 0.0) {
                                dayResult.riseHour = tJd + root.root2;
                                dayResult.setHour = tJd + root.root1;
                            } else {
                                dayResult.riseHour = tJd + root.root1;
                                dayResult.setHour = tJd + root.root2;
                            }

                            dayResult.rises = true;
                            dayResult.sets = true;
                        }

                        tJd += 2.0;

                        if (tJd == 25.0) {
                            break;
                        }

                        if (dayResult.rises && dayResult.sets) {
                            break;
                        }

                        startVal = nextVal;
                    }

                    // The parabola estimate is refined within a quarter hour on each side; a
                    // failed refinement keeps the estimate.
                    if (dayResult.rises) {
                        crossing.found = false;
                        double riseHour = dayResult.riseHour;
                        refineCrossing(startOfDay, riseHour - 0.25, riseHour + 0.25, targetAltSin, currLonRad, currLatRad, dayPosition, scratch, observerAngles, crossing);

                        if (crossing.found) {
                            dayResult.riseHour = crossing.time;
                        }
                    }

                    // Set times are refined and kept only when singleCrossingOnly is set.
                    if (singleCrossingOnly) {
                        if (dayResult.sets) {
                            crossing.found = false;
                            double setHour = dayResult.setHour;
                            refineCrossing(startOfDay, setHour - 0.25, setHour + 0.25, targetAltSin, currLonRad, currLatRad, dayPosition, scratch, observerAngles, crossing);

                            if (crossing.found) {
                                dayResult.setHour = crossing.time;
                            }
                        }
                    }

                    dayResult.resolveTimes(startOfDay);
                    dayResult.resolveRiseSetTimes(startOfDay);

                    // The cursor moves to the next day before the checks, so a break below leaves
                    // it one day ahead.
                    end.add(Calendar.DATE, 1);

                    // Events earlier than from are dropped so that the search moves on to later
                    // days.
                    if (dayResult.rises) {
                        if (dayResult.riseCenturies < from) {
                            dayResult.rises = false;
                        }
                    }

                    if (singleCrossingOnly) {
                        if (dayResult.sets) {
                            if (dayResult.setCenturies < from) {
                                dayResult.sets = false;
                            }
                        }
                    }

                    // With singleCrossingOnly either kind of crossing ends the search; otherwise
                    // only a rise does.
                    if (singleCrossingOnly) {
                        betterOne = dayResult.rises || dayResult.sets;
                    } else {
                        betterOne = dayResult.rises;
                        if (singleCrossingOnly)
                            betterOne = betterOne || dayResult.sets;
                    }

                    if (betterOne) {
                        break;
                    }

                    // The loop stops once end passes the date of until, so that day is scanned
                    // as well.
                    target = end.getTimeInMillis() <= start.getTimeInMillis();
                } while (target);

                // The last scanned day's events must also fall between from and until; when both
                // qualify the earlier wins, and when neither does the method falls through and
                // returns null.
                betterOne = ((dayResult.rises) && (dayResult.riseCenturies >= from) && (dayResult.riseCenturies <= until));
                target = singleCrossingOnly && dayResult.sets && (dayResult.setCenturies >= from) && (dayResult.setCenturies <= until);

                if (betterOne && target) {
                    return Math.min(dayResult.riseCenturies, dayResult.setCenturies);
                }

                if (betterOne) {
                    return dayResult.riseCenturies;
                }

                if (target) {
                    return dayResult.setCenturies;
                }
            }
        } else {
            // Without an altitude, a given angle returns the first crossing findCrossing reports
            // whatever the altitude; with neither given, null is returned.
            if (cardinalAngleDouble != null)
                returnTime = searcherWithLongitudeAndLatitude.findCrossing(from, until, cardinalAngleDouble, observerAngles);
        }

        return returnTime;
    }
}
