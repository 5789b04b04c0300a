/*
 * Computes the moon's position from three families of series and builds time searches on top of
 * them. computeMoonPosition is a short series, computeMoonState is a long tabulated-term series
 * whose result is cached, and computeLunarDistance, computeMoonDistance and
 * computeMoonPreciseState evaluate orbital-element series. Most time arguments are Julian
 * centuries from J2000, formed as (MJD − 51544.5) / 36525; the rise, set and altitude helpers take
 * MJD days plus hours instead. Searches step coarsely to bracket an event and then refine it with
 * the bisect methods. Two single-entry caches and deltaTCache hold state between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MoonCalculator {
    /**
     * Holds the last t and the position filled by computeGeocentricMoon. It stays null until the
     * first call creates it. A hit needs the identical double, so any other t recomputes and
     * replaces the single entry.
     */
    public CachedState moonPosCache = null;
    /**
     * Single-entry cache for computeMoonState, created on the first call. A hit returns a new
     * Vector33 filled by copyFrom from the stored value, so the caller's object is not the cached
     * one.
     */
    public CachedState moonStateCache = null;
    /**
     * Receives this calculator as its owner, which computeDeltaT and interpolateIllumination read
     * back as cache.body. Both methods write the same start and end fields. A call to one
     * therefore moves the window the other checks, and the other rebuilds on its next call.
     */
    public final TrajectoryCache deltaTCache = new TrajectoryCache(this);

    /**
     * day is an MJD and hours is added as a fraction of a day, so (60000, 6) samples MJD 60000.25.
     * computeMoonPosition fills position as a side effect. The hour angle and declination are then
     * combined with the observer's latitude terms. The rise/set scan compares the result with the
     * sine of a horizon offset, so it serves as the sine of the altitude.
     */
    public static double computeAltitude(double day, double hours, double longitude, double cosLatitude, double sinLatitude, Vector3 position) {
        double time = hours / 24.0 + day;
        computeMoonPosition(MoonTimeUtil.mjdToCenturies(time), position);
        double hourAngle = MoonTimeUtil.hourAngle(longitude, time, position.rightAscension);
        double sinTerm = Math.sin(position.declination) * sinLatitude;
        return AngleUtil2.addTerm(hourAngle, Math.cos(position.declination) * cosLatitude, sinTerm);
    }

    /**
     * Finds local contact times, maximum, type, magnitude and obscuration for the observer stored
     * in MoonTimeUtil around t (Julian centuries) and writes them into eclipse. It samples
     * frame.evaluate over ten hours centred on t and fits a parabola to each three-sample window
     * to get roots and the vertex. It then compares the observer's offset from state's axis point
     * at the vertex time with two radii. The results are finally copied under a second set of
     * field names.
     */
    public static void computeRiseSet(double t, EclipseSettings eclipse) {
        // MoonTimeUtil.latitude and longitude are read as degrees and converted to radians. This
        // static method relies on those fields being set beforehand.
        ObserverFrame frame = new ObserverFrame(MoonTimeUtil.latitude * 0.017453292519943295, MoonTimeUtil.longitude * 0.017453292519943295);
        ObserverState state = new ObserverState();
        double deltaTSeconds = 0.0;
        try {
            // MJD + 2400000.5 is the Julian Date passed to the delta T routine. If that routine
            // throws DataException the value stays 0, so no correction is subtracted from the
            // sample times below.
            deltaTSeconds = DateFormats.computeDeltaTSeconds(MoonTimeUtil.centuriesToMjd(t) + 2400000.5);
        } catch (DataException ignored) {
            // delta T stays zero when it is not available
        }
        // Converts seconds to days. Each evaluate call receives the sample's MJD minus this
        // amount, alongside the raw century value.
        double deltaTDays = deltaTSeconds / 86400.0;
        // The offsets are in centuries; at 876600 hours per century they are −5.1 h for start and
        // −5.2 h for step. The first pass adds 0.2 h, so the first window samples t−5.1 h, t−5.0 h
        // and t−4.9 h. The samples are 0.1 h apart with step in the middle.
        double start = t + -5.817932922655715e-06;
        double previous = frame.evaluate(start, MoonTimeUtil.centuriesToMjd(start) - deltaTDays, 1, state);
        double step = t + -5.93201003878622e-06;
        int contacts = 0;
        while (true) {
            // Each pass moves the window 0.2 h and reuses the last sample as the next window's
            // first. Consecutive windows therefore share one sample and no time is skipped.
            step = 2.2815423226100845e-07 + step;
            double middle = frame.evaluate(step, MoonTimeUtil.centuriesToMjd(step) - deltaTDays, 1, state);
            double nextTime = step + 1.1407711613050423e-07;
            double next = frame.evaluate(nextTime, MoonTimeUtil.centuriesToMjd(nextTime) - deltaTDays, 1, state);
            // Roots and extremumX are in units of the 0.1 h sample spacing, measured from the
            // middle sample. root × 0.1 / 876600 turns them into centuries that are added to step.
            // Example: a root of −0.5 lies 0.05 h, or 3 minutes, before step.
            RootResult roots = ApplicationUtils.solveQuadratic(previous, middle, next);
            int count = roots.rootCount;
            contacts += count;
            // contacts already includes this window's roots. A lone root is the first contact when
            // it is the first one found and the last contact otherwise. Two roots in one window
            // set both ends at once, which also ends the loop.
            if (count != 1) {
                if (count == 2) {
                    eclipse.localP1T = roots.root1 * 0.1 / 876600.0 + step;
                    eclipse.localP4T = roots.root2 * 0.1 / 876600.0 + step;
                }
            } else {
                double root = roots.root1;
                if (contacts == 1) {
                    eclipse.localP1T = root * 0.1 / 876600.0 + step;
                } else {
                    eclipse.localP4T = root * 0.1 / 876600.0 + step;
                }
            }
            double extremum = roots.extremumX;
            // The vertex counts only when it lies inside the sampled span of ±1 spacing. The last
            // window that passes this test sets localMaxT.
            if (-1.0 < extremum && extremum < 1.0) {
                eclipse.localMaxT = extremum * 0.1 / 876600.0 + step;
            }
            // The scan stops once step passes t + 5 h (5.703855806525211e-06 centuries) or two
            // contacts are known. If no roots are found at all, it runs the full ten hours.
            if (!(t + 5.703855806525211e-06 >= step) || contacts == 2) {
                break;
            }
            previous = next;
        }
        // Type 1 means no contact was found, and the geometry below is skipped. Any contact gives
        // type 2, which the radius tests may change to 5 or 6.
        if (contacts != 0) {
            eclipse.localType = 2;
        } else {
            eclipse.localType = 1;
        }
        if (eclipse.localType != 1) {
            double maximum = eclipse.localMaxT;
            // At localMaxT, the observer vector from frame is transformed by a rotation about z of
            // minus the Greenwich sidereal time at universal time. It is then transformed by the
            // transpose of state.rotation, so components are the observer's coordinates in the
            // frame that computeObserver filled. dx and dy are offsets from state.offsetX and
            // state.offsetY in that frame.
            frame.computeObserver(maximum, state);
            double universalTime = MoonTimeUtil.centuriesToMjd(maximum) - deltaTDays;
            TaggedHolder rotation = state.rotation;
            Vector33 axis = frame.toVector();
            Vector33 rotated = Vector33.transform(TaggedHolder.rotationZ(-MoonTimeUtil.greenwichSiderealTime(universalTime)), axis);
            double[] components = Vector33.transform(TaggedHolder.transpose(rotation), rotated).components;
            double dx = components[0] - state.offsetX;
            double dy = components[1] - state.offsetY;
            double distance = Math.sqrt(dy * dy + dx * dx);
            double baseE = state.baseE;
            double heightE = components[2];
            // Both radii change linearly with the height components[2]: base minus tan(slope) ×
            // height. umbra may come out negative, and its sign is what separates type 5 from type
            // 6.
            double penumbra = baseE - Math.tan(state.slopeE) * heightE;
            double baseG = state.baseG;
            double heightG = components[2];
            double umbra = baseG - Math.tan(state.slopeG) * heightG;
            // distance is a square root and never negative, so at most one test passes. Type 5
            // needs umbra greater than distance. Type 6 needs −umbra greater than distance, which
            // can hold only when umbra is negative.
            if (distance < umbra) {
                eclipse.localType = 5;
            }
            if (distance < -umbra) {
                eclipse.localType = 6;
            }
            int type = eclipse.localType;
            // Type 2 measures how far inside the penumbra radius the observer is; the other types
            // use the radii alone. Example: penumbra 0.55, umbra 0.01 and distance 0.30 give (0.55
            // − 0.30) / 0.56 ≈ 0.446. For a non-partial type the same radii give 0.54 / 0.56 ≈
            // 0.964.
            if (type == 2) {
                eclipse.localMag = (penumbra - distance) / (penumbra + umbra);
            } else {
                eclipse.localMag = (penumbra - umbra) / (penumbra + umbra);
            }
            // For type 2, obscuration combines two arc-cosines of the radii and distance with the
            // squared radius ratio, then divides by π. Type 5 squares the ratio, so the radii
            // above give 0.964² ≈ 0.930. Type 6 is set to 1.
            if (type == 1) {
                eclipse.localObsc = 0.0;
            } else if (type == 2) {
                double sum = penumbra + umbra;
                double acos = Math.acos((distance * distance + penumbra * umbra) / (distance * sum));
                double penumbraSq = penumbra * penumbra;
                double umbraSq = umbra * umbra;
                double acos1 = Math.acos((penumbraSq + umbraSq - 2.0 * distance * distance) / (penumbraSq - umbraSq));
                double ratio = (penumbra - umbra) / sum;
                eclipse.localObsc = (ratio * ratio * (3.141592653589793 - acos - acos1) + acos - Math.sin(acos1) * ratio)
                        / 3.141592653589793;
            } else if (type == 5) {
                double ratio = (penumbra - umbra) / (penumbra + umbra);
                eclipse.localObsc = ratio * ratio;
            } else if (type == 6) {
                eclipse.localObsc = 1.0;
            }
        }
        int type = eclipse.localType;
        // Types 3 to 6 get inner contacts. findCrossing searches the 0.25 h
        // (2.8519279032626056e-07 centuries) before localMaxT for localP2T and the 0.25 h after it
        // for localP3T. Each value is stored only when crossing.found is set.
        if (type == 6 || type == 5 || type == 4 || type == 3) {
            CrossingResult crossing = new CrossingResult();
            double maximum = eclipse.localMaxT;
            frame.findCrossing(maximum - 2.8519279032626056e-07, maximum, deltaTSeconds, crossing);
            if (crossing.found) {
                eclipse.localP2T = crossing.time;
            }
            double maximum1 = eclipse.localMaxT;
            frame.findCrossing(maximum1, maximum1 + 2.8519279032626056e-07, deltaTSeconds, crossing);
            if (crossing.found) {
                eclipse.localP3T = crossing.time;
            }
        }
        // The same local circumstances under the names the rise/set panel reads.
        eclipse.type = eclipse.localType;
        eclipse.time = eclipse.localMaxT;
        eclipse.partialBegin = eclipse.localBegin = eclipse.localP1T;
        eclipse.partialEnd = eclipse.localEnd = eclipse.localP4T;
        eclipse.centralBegin = eclipse.localP2T;
        eclipse.centralEnd = eclipse.localP3T;
        eclipse.magnitude = eclipse.localMagnitude = eclipse.localMag;
    }

    /**
     * Returns 383397.6 plus a sum of cosine terms, the largest with amplitude 3400.4, plus a small
     * part proportional to t. Each argument is a degree polynomial in t, converted to radians by
     * π/180. Its higher coefficients are scaled through c2 = t²·10⁻⁴, c3 = t³·10⁻⁶ and c4 =
     * t⁴·10⁻⁸. At t = 0 the first term alone is cos(235.7004°) × 3400.4 ≈ −1916.
     */
    public static double computeLunarDistance(double t) {
        double t2 = t * t;
        double t3 = t * t2;
        double c2 = t2 * 0.0001;
        double c3 = t3 * 1e-06;
        double c4 = t * t3 * 1e-08;
        // Each qNNNN value is c4 times one quartic coefficient. Arguments that share that
        // coefficient, such as 1.769 here, reuse the product.
        double q1769 = c4 * 1.769;
        double sum = Math.cos((3.664 * c3 + (890534.223 * t + 235.7004 - 32.601 * c2) - q1769) * 0.017453292519943295)
                * 3400.4;
        double q5028 = c4 * 5.028;
        sum = sum
                - Math.cos((413335.3554 * t + 100.737 - 122.571 * c2 - 10.684 * c3 + q5028) * 0.017453292519943295) * 635.6;
        double q6797 = c4 * 6.797;
        sum = sum - Math.cos((14.348 * c3 + (89.97 * c2 + (477198.8676 * t + 134.9634)) - q6797)
                * 0.017453292519943295) * 235.6;
        // From here on, AngleUtil2 and SeriesMath helpers build each argument and update sum. Each
        // call takes the running sum as its last argument and returns the new total; the number
        // just before sum is the term's amplitude.
        sum = AngleUtil2.addTerm(SeriesMath.scaledSumMinus(c3, 3.623, 854535.1727 * t + 238.1713 - 31.065 * c2, q1769, 0.017453292519943295), 218.1,
                sum);
        double q8566 = c4 * 8.566;
        sum = Math.cos((18.011 * c3 + (57.37 * c2 + (1.3677330907E06 * t + 10.6638)) - q8566)
                * 0.017453292519943295) * 181.0 + sum;
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifferencePlus(c3, 10.724, 377336.3051 * t + 103.2079 - 121.035 * c2, q5028, 0.017453292519943295), 39.9,
                sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSumMinus(c3, 3.705, 926533.2733 * t + 233.2295 - 34.136 * c2, q1769, 0.017453292519943295), 38.4, sum);
        double q3259 = c4 * 3.259;
        sum = Math.cos((1.3038695784E06 * t + 336.4374 - 155.171 * c2 - 7.02 * c3 + q3259) * 0.017453292519943295)
                * 33.8 + sum;
        double q3538 = c4 * 3.538;
        sum = Math.cos((7.328 * c3 + (1.7810684461E06 * t + 111.4008 - 65.201 * c2) - q3538) * 0.017453292519943295)
                * 28.8 + sum;
        sum = AngleUtil2.addTerm(SeriesMath.scaledSumMinus(c3, 17.971, 58.906 * c2 + (1.3317340404E06 * t + 13.1347), q8566, 0.017453292519943295),
                12.6, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 0.232, 966404.0351 * t + 186.5442 - 68.058 * c2 - 0.567 * c3, 0.017453292519943295),
                11.4, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifferencePlus(c3, 14.307, 222.5657 - 441199.8173 * t - 91.506 * c2, q6797, 0.017453292519943295), 11.1,
                sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifference(c4, 13.594, 28.695 * c3 + (179.941 * c2 + (954397.7353 * t + 269.9268)),
                0.017453292519943295), 10.2, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifference(c4, 15.363, 32.359 * c3 + (147.34 * c2 + (1.8449319583E06 * t + 145.6272)),
                0.017453292519943295), 9.7, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSumMinus(c3, 3.582, 818536.1225 * t + 240.6422 - 29.529 * c2, q1769, 0.017453292519943295), 9.6, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifference(c4, 0.884, 1.832 * c3 + (445267.1115 * t + 297.8502 - 16.3 * c2), 0.017453292519943295),
                8.0, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSumMinus(c3, 14.388, 88.434 * c2 + (513197.9179 * t + 132.4925), q6797, 0.017453292519943295), 6.2,
                sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifference(c4, 2.653, 5.496 * c3 + (1.3358013346E06 * t + 173.5506 - 48.901 * c2),
                0.017453292519943295), 6.0, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSumMinus(c3, 7.287, 1.7450693958E06 * t + 113.8717 - 63.665 * c2, q3538, 0.017453292519943295),
                3.7, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifferencePlus(c3, 7.061, 1.2678705281E06 * t + 338.9083 - 153.636 * c2, q3259, 0.017453292519943295),
                3.6, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifference(c4, 10.335, 21.675 * c3 + (24.769 * c2 + (2.2582673137E06 * t + 246.3642)),
                0.017453292519943295), 3.2, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSumMinus(c3, 18.052, 55.834 * c2 + (1.403732141E06 * t + 8.1929), q8566, 0.017453292519943295),
                3.0, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifferencePlus(c3, 10.643, 449334.4057 * t + 98.2661 - 124.107 * c2, q5028, 0.017453292519943295), 2.3,
                sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSum(c4, 0.0, 0.041 * c3 + (35999.0503 * t + 357.5291 - 1.536 * c2), 0.017453292519943295),
                2.2, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSum(c4, 4.144, 858602.4669 * t + 38.5872 - 138.871 * c2 - 8.852 * c3, 0.017453292519943295),
                2.0, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifferencePlus(c3, 10.765, 341337.2548 * t + 105.6788 - 119.499 * c2, q5028, 0.017453292519943295), 1.8,
                sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSum(c4, 10.057, 826670.7108 * t + 201.474 - 245.142 * c2 - 21.367 * c3,
                0.017453292519943295), 1.7, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifference(c4, 8.798, 18.579 * c3 + (125.428 * c2 + (401329.0556 * t + 184.1196)),
                0.017453292519943295), 1.6, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifference(c4, 7.029, 14.915 * c3 + (158.029 * c2 + (308.4192 - 489205.1674 * t)),
                0.017453292519943295), 1.4, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 11.826, 325.7736 - 63863.5122 * t - c2 * 212.541 - c3 * 25.031,
                0.017453292519943295), 1.3, sum);
        // The secular part is −0.55 times the cosine of one argument plus two terms of amplitude
        // 0.1, all multiplied by t. It is added to the constant and the periodic sum, and it
        // vanishes at t = 0.
        double secular = Math.cos(SeriesMath.scaledSum(t, 854535.2, 238.2, 0.017453292519943295)) * -0.55;
        secular = AngleUtil2.addTerm(SeriesMath.scaledSum(t, 377336.3, 103.2, 0.017453292519943295), 0.1, secular);
        return AngleUtil2.addTerm(SeriesMath.scaledSum(t, 926533.3, 233.2, 0.017453292519943295), 0.1, secular) * t + (sum + 383397.6);
    }

    /**
     * Returns the angular diameter in radians for a distance in the same units as the radii 1738
     * and 6378.137, scaled by 1 + sin(altitude) × 6378.137 / distance. At 384400 and altitude 0
     * the result is 2·asin(0.004521) ≈ 0.009043 rad. At altitude π/2 it grows by 6378.137 / 384400
     * ≈ 1.66 %.
     */
    public static double computeMoonDiameter(double distance, double altitude) {
        double angle = Math.asin(1738.0 / distance) * 2.0;
        return (Math.sin(altitude) * 6378.137 / distance + 1.0) * angle;
    }

    /**
     * Returns atan2 of cos δ₁ sin(α₁ − α₂) over sin δ₁ cos δ₂ − cos δ₁ sin δ₂ cos(α₁ − α₂) in
     * degrees, normalized by DisplayUtils.normalizeDegrees. This is the direction of first as seen
     * from second, measured from north through east. Both inputs need rightAscension and
     * declination in radians.
     */
    public static double angularSeparation(Vector3 first, Vector3 second) {
        double cos = Math.cos(first.declination);
        double y = Math.sin(first.rightAscension - second.rightAscension) * cos;
        double cos1 = Math.cos(second.declination);
        double x = Math.sin(first.declination) * cos1;
        double sin = Math.sin(second.declination);
        double cross = Math.cos(first.declination) * sin;
        return DisplayUtils.normalizeDegrees(Math.atan2(y, x - Math.cos(first.rightAscension - second.rightAscension) * cross) * 57.29577951308232);
    }

    /**
     * Returns 0.055544 plus a cosine series with amplitudes from 0.014217 down to 0.000026. It
     * also adds −0.0022·cos(arg)·t/1000. Its terms match the sum that computeMoonPreciseState
     * stores in elements.rightAscension. isMoonMostlyIlluminated uses the result as a fraction
     * applied to computeLunarDistance.
     */
    public static double computeMoonDistance(double t) {
        double t2 = t * t;
        double t3 = t * t2;
        double c2 = t2 * 0.0001;
        double c3 = t3 * 1e-06;
        double c4 = t * t3 * 1e-08;
        double q5028 = 5.028 * c4;
        double sum = Math.cos((413335.3554 * t + 100.737 - 122.571 * c2 - 10.684 * c3 + q5028) * 0.017453292519943295)
                * 0.014217;
        double q11826 = 11.826 * c4;
        sum = Math.cos((325.7736 - 63863.5122 * t - 212.541 * c2 - 25.031 * c3 + q11826) * 0.017453292519943295)
                * 0.008551 + sum;
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifference(c4, 6.797, 14.348 * c3 + (89.97 * c2 + (477198.8676 * t + 134.9634)),
                0.017453292519943295), 0.001383, sum);
        double q8566 = c4 * 8.566;
        sum = Math.cos((18.011 * c3 + (57.37 * c2 + (1.3677330907E06 * t + 10.6638)) - q8566)
                * 0.017453292519943295) * 0.001353 + sum;
        double q16854 = c4 * 16.854;
        sum = sum - Math.cos((349471.8432 * t + 66.5106 - 335.112 * c2 - 35.715 * c3 + q16854)
                * 0.017453292519943295) * 0.001146;
        double q10057 = c4 * 10.057;
        sum = sum - Math.cos((826670.7108 * t + 201.474 - 245.142 * c2 - 21.367 * c3 + q10057)
                * 0.017453292519943295) * 0.000915;
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifferencePlus(c3, 10.724, 377336.3051 * t + 103.2079 - 121.035 * c2, q5028, 0.017453292519943295),
                0.000869, sum);
        double q1769 = c4 * 1.769;
        sum = sum - Math.cos((3.664 * c3 + (890534.223 * t + 235.7004 - 32.601 * c2) - q1769) * 0.017453292519943295)
                * 0.000628;
        double q23651 = c4 * 23.651;
        sum = sum - Math.cos((291.5472 - 127727.0245 * t - 425.082 * c2 - 50.062 * c3 + q23651)
                * 0.017453292519943295) * 0.000393;
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifferencePlus(c3, 25.072, 328.2445 - 99862.5625 * t - 211.005 * c2, q11826, 0.017453292519943295),
                0.000284, sum);
        double q5913 = c4 * 5.913;
        sum = sum - Math.cos((162.8868 - 31931.7561 * t - 106.271 * c2 - 12.516 * c3 + q5913) * 0.017453292519943295)
                * 0.000278;
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifference(c4, 13.594, 28.695 * c3 + (179.941 * c2 + (954397.7353 * t + 269.9268)),
                0.017453292519943295), 0.00024, sum);
        double q3538 = 3.538 * c4;
        sum = Math.cos((7.328 * c3 + (1.7810684461E06 * t + 111.4008 - 65.201 * c2) - q3538) * 0.017453292519943295)
                * 0.00023 + sum;
        double q21882 = c4 * 21.882;
        sum = Math.cos((762807.1986 * t + 167.2476 - 457.683 * c2 - 46.398 * c3 + q21882) * 0.017453292519943295)
                * 0.000229 + sum;
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifference(c4, 13.826, 29.262 * c3 + (247.999 * c2 + (83.3826 - 12006.2998 * t)),
                0.017453292519943295), 0.000202, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 18.623, 190.8102 - 541062.3799 * t - 302.511 * c2 - 39.379 * c3,
                0.017453292519943295), 0.00019, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 0.0, 0.041 * c3 + (35999.0503 * t + 357.5291 - 1.536 * c2), 0.017453292519943295),
                0.000177, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 28.679, 285608.3309 * t + 32.2842 - 547.653 * c2 - 60.746 * c3,
                0.017453292519943295), 0.000153, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifference(c4, 20.392, 43.043 * c3 + (269.911 * c2 + (1.4315966029E06 * t + 44.8902)),
                0.017453292519943295), 0.000137, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifference(c4, 15.363, 32.359 * c3 + (147.34 * c2 + (1.8449319583E06 * t + 145.6272)),
                0.017453292519943295), 0.000122, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 15.085, 1.2400060662E06 * t + 302.211 - 367.713 * c2 - 32.051 * c3,
                0.017453292519943295), 0.000116, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifferencePlus(c3, 21.408, 790671.6605 * t + 203.9449 - 243.606 * c2, q10057, 0.017453292519943295),
                0.000111, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifferencePlus(c3, 35.756, 313472.7929 * t + 68.9815 - 333.576 * c2, q16854, 0.017453292519943295),
                0.000108, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 3.259, 1.3038695784E06 * t + 336.4374 - 155.171 * c2 - 7.02 * c3,
                0.017453292519943295), 9.6e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifferencePlus(c3, 10.643, 449334.4057 * t + 98.2661 - 124.107 * c2, q5028, 0.017453292519943295), 9e-05,
                sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSumMinus(c3, 17.971, 58.906 * c2 + (1.3317340404E06 * t + 13.1347), q8566, 0.017453292519943295),
                9e-05, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 25.42, 55.8468 - 1.0182612475E06 * t - 392.482 * c2 - 53.726 * c3,
                0.017453292519943295), 5.6e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSumMinus(c3, 3.623, 854535.1727 * t + 238.1713 - 31.065 * c2, q1769, 0.017453292519943295),
                5.6e-05, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifference(c4, 7.029, 14.915 * c3 + (158.029 * c2 + (308.4192 - 489205.1674 * t)),
                0.017453292519943295), 5.2e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSum(c4, 33.708, 698943.6863 * t + 133.0212 - 670.224 * c2 - 71.429 * c3,
                0.017453292519943295), 5e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSum(c4, 26.911, 1.176142554E06 * t + 267.9846 - 580.254 * c2 - 57.082 * c3,
                0.017453292519943295), 4.9e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifference(c4, 8.798, 125.428 * c2 + (401329.0556 * t + 184.1196) + 18.579 * c3,
                0.017453292519943295), 4.9e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifference(c4, 2.001, 4.231 * c3 + (35.458 * c2 + (49.1562 - 75869.812 * t)),
                0.017453292519943295), 4.5e-05, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 35.477, 257.3208 - 191590.5367 * t - 637.623 * c2 - 75.093 * c3,
                0.017453292519943295), 4.4e-05, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifferencePlus(c3, 10.765, 341337.2548 * t + 105.6788 - 119.499 * c2, q5028, 0.017453292519943295),
                4.2e-05, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifferencePlus(c3, 12.475, 4067.2942 * t + 160.4159 - 107.806 * c2, q5913, 0.017453292519943295),
                4.2e-05, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifference(c4, 10.335, 21.675 * c3 + (24.769 * c2 + (2.2582673137E06 * t + 246.3642)),
                0.017453292519943295), 4e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSum(c4, 30.448, 156.5838 - 604925.8921 * t - 515.053 * c2 - 64.41 * c3,
                0.017453292519943295), 4e-05, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledDifferencePlus(c3, 46.439, 726808.1483 * t + 169.7185 - 456.147 * c2, q21882, 0.017453292519943295),
                3.6e-05, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSumMinus(c3, 7.287, 1.7450693958E06 * t + 113.8717 - 63.665 * c2, q3538, 0.017453292519943295),
                2.9e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifference(c4, 0.884, 1.832 * c3 + (445267.1115 * t + 297.8502 - 16.3 * c2), 0.017453292519943295),
                2.9e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledDifferencePlus(c3, 50.103, 294.0181 - 163726.0747 * t - 423.546 * c2, q23651, 0.017453292519943295),
                2.8e-05, sum);
        sum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 10.941, 381403.5993 * t + 263.6238 - 228.841 * c2 - 23.199 * c3,
                0.017453292519943295), 2.7e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSum(c4, 40.505, 221744.8187 * t + 358.0578 - 760.194 * c2 - 85.777 * c3,
                0.017453292519943295), 2.6e-05, sum);
        sum = AngleUtil2.subtractTerm(SeriesMath.scaledSumMinus(c3, 18.052, c2 * 55.834 + (1.403732141E06 * t + 8.1929), q8566, 0.017453292519943295),
                2.6e-05, sum);
        return 0.001 * t * (Math.cos(SeriesMath.scaledSum(t, 377336.3, 103.2, 0.017453292519943295)) * -0.0022) + (sum + 0.055544);
    }

    /**
     * A short series gives ecliptic longitude and latitude, then right ascension and declination,
     * all in radians. Mean arguments are linear in t and counted in turns. The perturbations are
     * in arcseconds, converted at 1,296,000 per turn for longitude and 206264.8 per radian for
     * latitude. Only longitude, latitude, rightAscension and declination of position are written.
     */
    public static void computeMoonPosition(double t, Vector3 position) {
        double meanLongitude = 1336.855225 * t + 0.606433;
        // Only the fractional turn is kept, so the mean longitude lies in [0, 1) before the
        // perturbation is added.
        double fraction = meanLongitude - Math.floor(meanLongitude);
        double anomalyTurns = 1325.55241 * t + 0.374897;
        double anomaly = AngleUtil2.wrapAngle(anomalyTurns, anomalyTurns, 6.283185307179586);
        double sunAnomalyTurns = 99.997361 * t + 0.993133;
        double sunAnomaly = AngleUtil2.wrapAngle(sunAnomalyTurns, sunAnomalyTurns, 6.283185307179586);
        double elongationTurns = 1236.853086 * t + 0.827361;
        double elongation = AngleUtil2.wrapAngle(elongationTurns, elongationTurns, 6.283185307179586);
        double latitudeArgTurns = 0.259086 + 1342.227825 * t;
        double latitudeArg = AngleUtil2.wrapAngle(latitudeArgTurns, latitudeArgTurns, 6.283185307179586);
        double longitudePerturbation = Math.sin(anomaly) * 22640.0;
        double twoElongation = elongation * 2.0;
        // The largest terms come first: 22640 arcseconds on the anomaly, −4586 on anomaly −
        // 2·elongation, then 2370 on 2·elongation. The SeriesMath calls take the running total as
        // their last argument and return the new total.
        longitudePerturbation = SeriesMath.addSine(twoElongation, 2370.0, longitudePerturbation - Math.sin(anomaly - twoElongation) * 4586.0);
        double twoAnomaly = anomaly * 2.0;
        longitudePerturbation = SeriesMath.subtractSine(sunAnomaly, 668.0, SeriesMath.addSine(twoAnomaly, 769.0, longitudePerturbation));
        double twoLatitudeArg = latitudeArg * 2.0;
        longitudePerturbation = SeriesMath.subtractSine(twoLatitudeArg, 412.0, longitudePerturbation) - Math.sin(twoAnomaly - twoElongation) * 212.0;
        double anomalySum = anomaly + sunAnomaly;
        longitudePerturbation = longitudePerturbation - Math.sin(anomalySum - twoElongation) * 206.0;
        longitudePerturbation = SeriesMath.subtractSine(anomalySum, 110.0, SeriesMath.subtractSine(elongation, 125.0,
                Math.sin(anomaly + twoElongation) * 192.0 + longitudePerturbation - Math.sin(sunAnomaly - twoElongation) * 165.0));
        longitudePerturbation = Math.sin(anomaly - sunAnomaly) * 148.0 + longitudePerturbation - Math.sin(twoLatitudeArg - twoElongation) * 55.0;
        double latitudeSum = SeriesMath.addSine(twoLatitudeArg, 412.0, longitudePerturbation);
        // The latitude argument is the mean latitude argument plus the longitude perturbation,
        // with one more 412 term on twice latitudeArg and 541·sin(sunAnomaly). These arcseconds
        // are converted to radians.
        double latitudeArgument = (Math.sin(sunAnomaly) * 541.0 + latitudeSum) / 206264.80624709636 + latitudeArg;
        double node = latitudeArg - twoElongation;
        // latitudeSeconds accumulates small latitude terms in arcseconds, mostly on arguments
        // built from node = latitudeArg − 2·elongation. They are added to
        // 18520·sin(latitudeArgument) before conversion.
        double latitudeSeconds = Math.sin(node) * -526.0;
        latitudeSeconds = Math.sin(anomaly + node) * 44.0 + latitudeSeconds;
        double negativeAnomaly = -anomaly;
        latitudeSeconds = latitudeSeconds - Math.sin(negativeAnomaly + node) * 31.0 - Math.sin(sunAnomaly + node) * 23.0;
        latitudeSeconds = Math.sin(-sunAnomaly + node) * 11.0 + latitudeSeconds - Math.sin(anomaly * -2.0 + latitudeArg) * 25.0;
        latitudeSeconds = Math.sin(negativeAnomaly + latitudeArg) * 21.0 + latitudeSeconds;
        // Example: a perturbation of 22640 arcseconds adds 22640 / 1296000 ≈ 0.0175 turn, about
        // 6.29°, to the mean longitude fraction.
        double longitudeTurns = longitudePerturbation / 1.296E06 + fraction;
        position.longitude = AngleUtil2.wrapAngle(longitudeTurns, longitudeTurns, 6.283185307179586);
        double latitude = position.latitude = (Math.sin(latitudeArgument) * 18520.0 + latitudeSeconds) / 206264.80624709636;
        SphericalCoords ecliptic = new SphericalCoords(position.longitude, latitude);
        Vector33 eclipticVector = new Vector33(ecliptic);
        // The ecliptic unit vector is rotated about x by −0.40909280420293637 rad (about 23.44°).
        // computeSpherical then fills the longitude and latitude that are read as right ascension
        // and declination.
        Vector33 equatorial = Vector33.transform(TaggedHolder.rotationX(-0.40909280420293637), eclipticVector);
        equatorial.computeSpherical();
        position.rightAscension = equatorial.longitude;
        position.declination = equatorial.latitude;
    }

    /**
     * Evaluates the distance, eccentricity, inclination, node and perigee series from one set of
     * shared arguments. Each argNNNN is a degree polynomial in t converted to radians and read by
     * several series. An argument must therefore be computed before the first series that uses it,
     * so the declarations cannot be freely reordered.
     */
    public static void computeMoonPreciseState(double t, Vector3 elements) {
        // The fields receive orbital elements: distance, eccentricity, inclination, node, perigee and argument of perigee.
        double t2 = t * t;
        double t3 = t * t2;
        double c2 = t2 * 0.0001;
        double c3 = t3 * 1e-06;
        double c4 = t * t3 * 1e-08;
        double q1769 = c4 * 1.769;
        // This argument and the ones that follow are the polynomials computeLunarDistance builds
        // inline. Here each is kept in a variable because the later series reuse it.
        double arg890534 = (3.664 * c3 + (890534.223 * t + 235.7004 - 32.601 * c2) - q1769) * 0.017453292519943295;
        double distanceSum = Math.cos(arg890534) * 3400.4;
        double q5028 = c4 * 5.028;
        double arg413335 = (413335.3554 * t + 100.737 - 122.571 * c2 - 10.684 * c3 + q5028) * 0.017453292519943295;
        distanceSum = AngleUtil2.subtractTerm(arg413335, 635.6, distanceSum);
        double q6797 = c4 * 6.797;
        double arg477198 = (14.348 * c3 + (89.97 * c2 + (477198.8676 * t + 134.9634)) - q6797) * 0.017453292519943295;
        distanceSum = AngleUtil2.subtractTerm(arg477198, 235.6, distanceSum);
        double arg854535 = SeriesMath.scaledSumMinus(c3, 3.623, 854535.1727 * t + 238.1713 - 31.065 * c2, q1769, 0.017453292519943295);
        distanceSum = AngleUtil2.addTerm(arg854535, 218.1, distanceSum);
        double q8566 = c4 * 8.566;
        double arg1367733 = (18.011 * c3 + (57.37 * c2 + (1.3677330907E06 * t + 10.6638)) - q8566) * 0.017453292519943295;
        distanceSum = AngleUtil2.addTerm(arg1367733, 181.0, distanceSum);
        double arg377336 = SeriesMath.scaledDifferencePlus(c3, 10.724, 377336.3051 * t + 103.2079 - 121.035 * c2, q5028, 0.017453292519943295);
        distanceSum = AngleUtil2.subtractTerm(arg377336, 39.9, distanceSum);
        distanceSum = AngleUtil2.subtractTerm(SeriesMath.scaledSumMinus(c3, 3.705, 926533.2733 * t + 233.2295 - 34.136 * c2, q1769, 0.017453292519943295), 38.4,
                distanceSum);
        double q3259 = c4 * 3.259;
        double arg1303869 = (1.3038695784E06 * t + 336.4374 - 155.171 * c2 - 7.02 * c3 + q3259) * 0.017453292519943295;
        distanceSum = AngleUtil2.addTerm(arg1303869, 33.8, distanceSum);
        double q3538 = c4 * 3.538;
        double arg1781068 = (7.328 * c3 + (1.7810684461E06 * t + 111.4008 - 65.201 * c2) - q3538) * 0.017453292519943295;
        distanceSum = AngleUtil2.addTerm(arg1781068, 28.8, distanceSum);
        double arg1331734 = SeriesMath.scaledSumMinus(c3, 17.971, 58.906 * c2 + (1.3317340404E06 * t + 13.1347), q8566, 0.017453292519943295);
        distanceSum = AngleUtil2.addTerm(arg1331734, 12.6, distanceSum);
        double q0232 = c4 * 0.232;
        double arg966404 = (966404.0351 * t + 186.5442 - 68.058 * c2 - 0.567 * c3 + q0232) * 0.017453292519943295;
        distanceSum = AngleUtil2.addTerm(arg966404, 11.4, distanceSum);
        double argMinus441199 = SeriesMath.scaledDifferencePlus(c3, 14.307, 222.5657 - 441199.8173 * t - 91.506 * c2, q6797, 0.017453292519943295);
        distanceSum = AngleUtil2.subtractTerm(argMinus441199, 11.1, distanceSum);
        double q13594 = c4 * 13.594;
        double arg954397 = (28.695 * c3 + (179.941 * c2 + (954397.7353 * t + 269.9268)) - q13594) * 0.017453292519943295;
        distanceSum = AngleUtil2.subtractTerm(arg954397, 10.2, distanceSum);
        double arg1844931 = SeriesMath.scaledDifference(c4, 15.363, 32.359 * c3 + (147.34 * c2 + (1.8449319583E06 * t + 145.6272)),
                0.017453292519943295);
        distanceSum = AngleUtil2.addTerm(arg1844931, 9.7, distanceSum);
        distanceSum = AngleUtil2.addTerm(SeriesMath.scaledSumMinus(c3, 3.582, 818536.1225 * t + 240.6422 - 29.529 * c2, q1769, 0.017453292519943295), 9.6,
                distanceSum);
        double arg445267 = SeriesMath.scaledDifference(c4, 0.884, 1.832 * c3 + (445267.1115 * t + 297.8502 - 16.3 * c2), 0.017453292519943295);
        distanceSum = AngleUtil2.addTerm(arg445267, 8.0, distanceSum);
        double arg513197 = SeriesMath.scaledSumMinus(c3, 14.388, 88.434 * c2 + (513197.9179 * t + 132.4925), q6797, 0.017453292519943295);
        distanceSum = AngleUtil2.subtractTerm(arg513197, 6.2, distanceSum);
        distanceSum = AngleUtil2.addTerm(SeriesMath.scaledDifference(c4, 2.653, 5.496 * c3 + (1.3358013346E06 * t + 173.5506 - 48.901 * c2),
                0.017453292519943295), 6.0, distanceSum);
        double arg1745069 = SeriesMath.scaledSumMinus(c3, 7.287, 1.7450693958E06 * t + 113.8717 - 63.665 * c2, q3538, 0.017453292519943295);
        distanceSum = AngleUtil2.addTerm(arg1745069, 3.7, distanceSum);
        distanceSum = AngleUtil2.addTerm(SeriesMath.scaledDifferencePlus(c3, 7.061, 1.2678705281E06 * t + 338.9083 - 153.636 * c2, q3259, 0.017453292519943295),
                3.6, distanceSum);
        double arg2258267 = SeriesMath.scaledDifference(c4, 10.335, 21.675 * c3 + (24.769 * c2 + (2.2582673137E06 * t + 246.3642)),
                0.017453292519943295);
        distanceSum = AngleUtil2.addTerm(arg2258267, 3.2, distanceSum);
        double arg1403732 = SeriesMath.scaledSumMinus(c3, 18.052, 55.834 * c2 + (1.403732141E06 * t + 8.1929), q8566, 0.017453292519943295);
        distanceSum = AngleUtil2.subtractTerm(arg1403732, 3.0, distanceSum);
        double arg449334 = SeriesMath.scaledDifferencePlus(c3, 10.643, 449334.4057 * t + 98.2661 - 124.107 * c2, q5028, 0.017453292519943295);
        distanceSum = AngleUtil2.addTerm(arg449334, 2.3, distanceSum);
        double arg35999 = SeriesMath.scaledSum(c4, 0.0, c3 * 0.041 + (35999.0503 * t + 357.5291 - 1.536 * c2), 0.017453292519943295);
        distanceSum = AngleUtil2.subtractTerm(arg35999, 2.2, distanceSum);
        distanceSum = AngleUtil2.subtractTerm(SeriesMath.scaledSum(c4, 4.144, 858602.4669 * t + 38.5872 - 138.871 * c2 - 8.852 * c3, 0.017453292519943295),
                2.0, distanceSum);
        double arg341337 = SeriesMath.scaledDifferencePlus(c3, 10.765, 341337.2548 * t + 105.6788 - 119.499 * c2, q5028, 0.017453292519943295);
        distanceSum = AngleUtil2.subtractTerm(arg341337, 1.8, distanceSum);
        double q10057 = c4 * 10.057;
        double arg826670 = (826670.7108 * t + 201.474 - 245.142 * c2 - 21.367 * c3 + q10057) * 0.017453292519943295;
        distanceSum = AngleUtil2.subtractTerm(arg826670, 1.7, distanceSum);
        double arg401329 = SeriesMath.scaledDifference(c4, 8.798, 18.579 * c3 + (125.428 * c2 + (401329.0556 * t + 184.1196)), 0.017453292519943295);
        distanceSum = AngleUtil2.addTerm(arg401329, 1.6, distanceSum);
        double argMinus489205 = SeriesMath.scaledDifference(c4, 7.029, 14.915 * c3 + (158.029 * c2 + (308.4192 - 489205.1674 * t)), 0.017453292519943295);
        distanceSum = AngleUtil2.subtractTerm(argMinus489205, 1.4, distanceSum);
        double q11826 = c4 * 11.826;
        double argMinus63863 = (325.7736 - 63863.5122 * t - 212.541 * c2 - 25.031 * c3 + q11826) * 0.017453292519943295;
        distanceSum = AngleUtil2.addTerm(argMinus63863, 1.3, distanceSum);
        double secular = Math.cos(SeriesMath.scaledSum(t, 854535.2, 238.2, 0.017453292519943295)) * -0.55;
        double secularArg = SeriesMath.scaledSum(t, 377336.3, 103.2, 0.017453292519943295);
        secular = AngleUtil2.addTerm(secularArg, 0.1, secular);
        // Built from the same terms and the same constant 383397.6 as computeLunarDistance, with
        // the t-scaled secular part added last.
        elements.distance = distanceSum + 383397.6 + AngleUtil2.addTerm(SeriesMath.scaledSum(t, 926533.3, 233.2, 0.017453292519943295), 0.1, secular) * t;
        double eccentricitySum = AngleUtil2.addTerm(arg1367733, 0.001353, AngleUtil2.subtractTerm(arg477198, 0.001383,
                AngleUtil2.addTerm(argMinus63863, 0.008551, Math.cos(arg413335) * 0.014217)));
        double q16854 = c4 * 16.854;
        double arg349471 = (349471.8432 * t + 66.5106 - 335.112 * c2 - 35.715 * c3 + q16854) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.subtractTerm(arg890534, 0.000628, AngleUtil2.addTerm(arg377336, 0.000869,
                AngleUtil2.subtractTerm(arg826670, 0.000915, AngleUtil2.subtractTerm(arg349471, 0.001146, eccentricitySum))));
        double q23651 = c4 * 23.651;
        double argMinus127727 = (291.5472 - 127727.0245 * t - 425.082 * c2 - 50.062 * c3 + q23651) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.subtractTerm(argMinus127727, 0.000393, eccentricitySum);
        double argMinus99862 = SeriesMath.scaledDifferencePlus(c3, 25.072, 328.2445 - 99862.5625 * t - 211.005 * c2, q11826, 0.017453292519943295);
        eccentricitySum = AngleUtil2.addTerm(argMinus99862, 0.000284, eccentricitySum);
        double q5913 = c4 * 5.913;
        double argMinus31931 = (162.8868 - 31931.7561 * t - 106.271 * c2 - 12.516 * c3 + q5913) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.addTerm(arg1781068, 0.00023, AngleUtil2.subtractTerm(arg954397, 0.00024,
                AngleUtil2.subtractTerm(argMinus31931, 0.000278, eccentricitySum)));
        double q21882 = c4 * 21.882;
        double arg762807 = (762807.1986 * t + 167.2476 - 457.683 * c2 - 46.398 * c3 + q21882) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.addTerm(arg762807, 0.000229, eccentricitySum);
        double argMinus12006 = SeriesMath.scaledDifference(c4, 13.826, 29.262 * c3 + (247.999 * c2 + (83.3826 - 12006.2998 * t)), 0.017453292519943295);
        eccentricitySum = AngleUtil2.subtractTerm(argMinus12006, 0.000202, eccentricitySum);
        double q18623 = c4 * 18.623;
        double argMinus541062 = (190.8102 - 541062.3799 * t - 302.511 * c2 - 39.379 * c3 + q18623) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.addTerm(arg35999, 0.000177, AngleUtil2.addTerm(argMinus541062, 0.00019, eccentricitySum));
        double q28679 = c4 * 28.679;
        double arg285608 = (285608.3309 * t + 32.2842 - 547.653 * c2 - 60.746 * c3 + q28679) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.addTerm(arg285608, 0.000153, eccentricitySum);
        double arg1431596 = SeriesMath.scaledDifference(c4, 20.392, 269.911 * c2 + (1.4315966029E06 * t + 44.8902) + 43.043 * c3,
                0.017453292519943295);
        eccentricitySum = AngleUtil2.addTerm(arg1844931, 0.000122, AngleUtil2.subtractTerm(arg1431596, 0.000137, eccentricitySum));
        double q15085 = c4 * 15.085;
        double arg1240006 = (1.2400060662E06 * t + 302.211 - 367.713 * c2 - 32.051 * c3 + q15085) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.addTerm(arg1240006, 0.000116, eccentricitySum);
        double arg790671 = SeriesMath.scaledDifferencePlus(c3, 21.408, 790671.6605 * t + 203.9449 - 243.606 * c2, q10057, 0.017453292519943295);
        eccentricitySum = AngleUtil2.subtractTerm(arg790671, 0.000111, eccentricitySum);
        double arg313472 = SeriesMath.scaledDifferencePlus(c3, 35.756, 313472.7929 * t + 68.9815 - 333.576 * c2, q16854, 0.017453292519943295);
        eccentricitySum = AngleUtil2.addTerm(arg1331734, 9e-05, AngleUtil2.subtractTerm(arg449334, 9e-05,
                AngleUtil2.addTerm(arg1303869, 9.6e-05, AngleUtil2.subtractTerm(arg313472, 0.000108, eccentricitySum))));
        double argMinus1018261 = SeriesMath.scaledSum(c4, 25.42, 55.8468 - 1.0182612475E06 * t - 392.482 * c2 - 53.726 * c3, 0.017453292519943295);
        eccentricitySum = AngleUtil2.addTerm(argMinus489205, 5.2e-05, AngleUtil2.subtractTerm(arg854535, 5.6e-05,
                AngleUtil2.addTerm(argMinus1018261, 5.6e-05, eccentricitySum)));
        double q33708 = c4 * 33.708;
        double arg698943 = (698943.6863 * t + 133.0212 - 670.224 * c2 - 71.429 * c3 + q33708) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.subtractTerm(arg698943, 5e-05, eccentricitySum);
        double q26911 = c4 * 26.911;
        double arg1176142 = (1.176142554E06 * t + 267.9846 - 580.254 * c2 - 57.082 * c3 + q26911) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.subtractTerm(arg401329, 4.9e-05, AngleUtil2.subtractTerm(arg1176142, 4.9e-05, eccentricitySum));
        double q2001 = c4 * 2.001;
        double argMinus75869 = (4.231 * c3 + (35.458 * c2 + (49.1562 - 75869.812 * t)) - q2001) * 0.017453292519943295;
        eccentricitySum = AngleUtil2.subtractTerm(argMinus75869, 4.5e-05, eccentricitySum);
        double argMinus191590 = SeriesMath.scaledSum(c4, 35.477, 257.3208 - 191590.5367 * t - 637.623 * c2 - 75.093 * c3, 0.017453292519943295);
        eccentricitySum = AngleUtil2.addTerm(arg341337, 4.2e-05, AngleUtil2.addTerm(argMinus191590, 4.4e-05, eccentricitySum));
        double arg4067 = SeriesMath.scaledDifferencePlus(c3, 12.475, 4067.2942 * t + 160.4159 - 107.806 * c2, q5913, 0.017453292519943295);
        eccentricitySum = AngleUtil2.addTerm(arg2258267, 4e-05, AngleUtil2.addTerm(arg4067, 4.2e-05, eccentricitySum));
        double argMinus604925 = SeriesMath.scaledSum(c4, 30.448, 156.5838 - 604925.8921 * t - 515.053 * c2 - 64.41 * c3, 0.017453292519943295);
        eccentricitySum = AngleUtil2.subtractTerm(argMinus604925, 4e-05, eccentricitySum);
        double arg726808 = SeriesMath.scaledDifferencePlus(c3, 46.439, 726808.1483 * t + 169.7185 - 456.147 * c2, q21882, 0.017453292519943295);
        eccentricitySum = AngleUtil2.subtractTerm(arg445267, 2.9e-05, AngleUtil2.addTerm(arg1745069, 2.9e-05,
                AngleUtil2.addTerm(arg726808, 3.6e-05, eccentricitySum)));
        double argMinus163726 = SeriesMath.scaledDifferencePlus(c3, 50.103, 294.0181 - 163726.0747 * t - 423.546 * c2, q23651, 0.017453292519943295);
        eccentricitySum = AngleUtil2.subtractTerm(argMinus163726, 2.8e-05, eccentricitySum);
        double arg381403 = SeriesMath.scaledSum(c4, 10.941, 381403.5993 * t + 263.6238 - 228.841 * c2 - 23.199 * c3, 0.017453292519943295);
        eccentricitySum = AngleUtil2.addTerm(arg381403, 2.7e-05, eccentricitySum);
        double arg221744 = SeriesMath.scaledSum(c4, 40.505, 221744.8187 * t + 358.0578 - 760.194 * c2 - 85.777 * c3, 0.017453292519943295);
        eccentricitySum = AngleUtil2.subtractTerm(arg1403732, 2.6e-05, AngleUtil2.subtractTerm(arg221744, 2.6e-05, eccentricitySum));
        double eccentricitySecular = Math.cos(secularArg) * -0.0022;
        double tMilli = t * 0.001;
        // Follows computeMoonDistance: 0.055544 plus the periodic sum, plus
        // −0.0022·cos(secularArg) scaled by tMilli, which is t/1000.
        elements.rightAscension = eccentricitySum + 0.055544 + eccentricitySecular * tMilli;
        double inclinationSum = AngleUtil2.addTerm(argMinus12006, 6.23e-05, AngleUtil2.addTerm(arg966404, 9.08e-05,
                AngleUtil2.subtractTerm(arg890534, 9.71e-05, Math.cos(argMinus75869) * 0.0011776)));
        double argMinus111868 = SeriesMath.scaledSumMinus(c3, 4.19, 51.6271 - 111868.8623 * t + 36.994 * c2, q2001, 0.017453292519943295);
        inclinationSum = AngleUtil2.subtractTerm(argMinus489205, 3.16e-05, AngleUtil2.addTerm(arg413335, 3.48e-05,
                AngleUtil2.addTerm(argMinus111868, 4.83e-05, inclinationSum)));
        double argMinus39870 = SeriesMath.scaledSumMinus(c3, 4.272, 46.6853 - 39870.7617 * t + 33.922 * c2, q2001, 0.017453292519943295);
        inclinationSum = AngleUtil2.subtractTerm(argMinus39870, 2.53e-05, inclinationSum);
        double argMinus553068 = SeriesMath.scaledSum(c4, 4.797, 274.1928 - 553068.6797 * t - 54.513 * c2 - 10.116 * c3, 0.017453292519943295);
        inclinationSum = AngleUtil2.addTerm(arg401329, 1.17e-05, AngleUtil2.addTerm(argMinus63863, 1.27e-05,
                AngleUtil2.subtractTerm(argMinus553068, 1.41e-05, inclinationSum)));
        double argMinus151739 = SeriesMath.scaledDifference(c4, 4.001, 8.462 * c3 + (70.916 * c2 + (98.3124 - 151739.624 * t)), 0.017453292519943295);
        inclinationSum = AngleUtil2.addTerm(arg477198, 6.3e-06, AngleUtil2.subtractTerm(arg854535, 6.3e-06,
                AngleUtil2.subtractTerm(argMinus151739, 7.8e-06, inclinationSum)));
        double arg1443602 = SeriesMath.scaledDifference(c4, 6.566, 21.912 * c2 + (1.4436029027E06 * t + 321.5076) + 13.78 * c3, 0.017453292519943295);
        inclinationSum = AngleUtil2.subtractTerm(arg1367733, 3.5e-06, AngleUtil2.addTerm(arg1443602, 3.6e-06, inclinationSum));
        inclinationSum = AngleUtil2.addTerm(SeriesMath.scaledSum(c4, 3.028, 337465.5434 * t + 149.8932 - 87.113 * c2 - 6.453 * c3, 0.017453292519943295),
                2.4e-06, inclinationSum);
        double argMinus930404 = SeriesMath.scaledSumMinus(c3, 0.608, 170.9849 - 930404.9848 * t + 66.523 * c2, q0232, 0.017453292519943295);
        inclinationSum = AngleUtil2.addTerm(argMinus930404, 2.4e-06, inclinationSum);
        double nodeArg = SeriesMath.scaledDifference(t, 1934.1, 125.0, 0.017453292519943295);
        double inclinationSecular = Math.cos(nodeArg) * -0.0203;
        double nodeArg2 = SeriesMath.scaledDifference(t, 1935.5, 220.2, 0.017453292519943295);
        // 114.59155902616465 equals 2 × 180/π, so the stored value is twice the arcsine of the
        // accumulated sum, in degrees. Example: the constant 0.0449858 alone gives
        // 2·asin(0.0449858) ≈ 0.09000 rad ≈ 5.157°.
        elements.declination = 114.59155902616465 * Math.asin(AngleUtil2.addTerm(nodeArg2, 0.0034, inclinationSecular) * 0.001 + (inclinationSum + 0.0449858));
        double nodeSum = SeriesMath.addSine(arg377336, 0.0031,
                SeriesMath.subtractSine(argMinus930404, 0.0031,
                SeriesMath.subtractSine(argMinus31931, 0.0042,
                SeriesMath.addSine(arg1443602, 0.0044,
                SeriesMath.subtractSine(arg1367733, 0.0045,
                SeriesMath.subtractSine(arg854535, 0.0078,
                SeriesMath.subtractSine(arg401329, 0.015,
                SeriesMath.addSine(argMinus63863, 0.015,
                SeriesMath.addSine(argMinus553068, 0.018,
                SeriesMath.addSine(argMinus151739, 0.0196,
                SeriesMath.addSine(argMinus39870, 0.0324,
                SeriesMath.addSine(arg477198, 0.0327,
                SeriesMath.addSine(argMinus489205, 0.0409,
                SeriesMath.addSine(arg413335, 0.049,
                SeriesMath.subtractSine(argMinus111868, 0.0616,
                SeriesMath.subtractSine(argMinus12006, 0.0801,
                SeriesMath.addSine(arg966404, 0.1176,
                SeriesMath.subtractSine(arg890534, 0.1226,
                SeriesMath.subtractSine(arg35999, 0.15, Math.sin(argMinus75869) * -1.4979)))))))))))))))))));
        nodeSum = SeriesMath.addSine(SeriesMath.scaledDifference(c4, 2.232, 4.798 * c3 + (103.516 * c2 + (222.612 - 1.0422738471E06 * t)),
                0.017453292519943295), 0.0029, nodeSum);
        nodeSum = SeriesMath.addSine(SeriesMath.scaledDifferencePlus(c3, 0.526, 1.0024030853E06 * t + 184.0733 - 69.594 * c2, q0232, 0.017453292519943295),
                0.0028, nodeSum);
        double nodeSecular = SeriesMath.subtractSine(nodeArg2, 4.3, Math.sin(nodeArg) * 25.9);
        // The node is the degree polynomial 125.0446 − 1934.13618·t plus higher powers, the sine
        // sum and a t/1000-scaled secular part. The total is normalized by
        // DisplayUtils.normalizeDegrees.
        elements.longitude = DisplayUtils.normalizeDegrees((Math.sin(SeriesMath.scaledSum(t, 35999.1, 357.5, 0.017453292519943295)) * 0.38 * t + nodeSecular) * 0.001
                + (2.139 * c3 + (20.762 * c2 + (125.0446 - 1934.13618 * t)) - 1.65 * c4 + nodeSum));
        double perigeeSum = SeriesMath.addSine(arg449334, 0.087,
                SeriesMath.addSine(arg221744, 0.1,
                SeriesMath.addSine(arg1331734, 0.101,
                SeriesMath.subtractSine(arg726808, 0.111,
                SeriesMath.addSine(argMinus604925, 0.148,
                SeriesMath.subtractSine(argMinus191590, 0.158,
                SeriesMath.addSine(arg1844931, 0.182,
                SeriesMath.subtractSine(argMinus1018261, 0.184,
                SeriesMath.addSine(arg698943, 0.191,
                SeriesMath.addSine(arg1176142, 0.193,
                SeriesMath.subtractSine(argMinus12006, 0.211,
                SeriesMath.addSine(arg313472, 0.252,
                SeriesMath.addSine(arg790671, 0.255,
                SeriesMath.addSine(argMinus31931, 0.282,
                SeriesMath.subtractSine(arg1431596, 0.312,
                SeriesMath.subtractSine(argMinus99862, 0.342,
                SeriesMath.subtractSine(arg1240006, 0.381,
                SeriesMath.addSine(arg35999, 0.452,
                SeriesMath.subtractSine(arg285608, 0.482,
                SeriesMath.subtractSine(arg954397, 0.524,
                SeriesMath.subtractSine(argMinus541062, 0.577,
                SeriesMath.subtractSine(arg890534, 0.66,
                SeriesMath.subtractSine(arg762807, 0.703,
                SeriesMath.subtractSine(arg377336, 0.949,
                SeriesMath.addSine(argMinus127727, 0.968,
                SeriesMath.addSine(arg1367733, 1.477,
                SeriesMath.addSine(arg826670, 2.085,
                SeriesMath.addSine(arg349471, 2.607,
                SeriesMath.subtractSine(arg477198, 2.721,
                SeriesMath.subtractSine(argMinus63863, 9.642, Math.sin(arg413335) * -15.448))))))))))))))))))))))))))))));
        perigeeSum = SeriesMath.addSine(argMinus163726, 0.077,
                SeriesMath.addSine(argMinus441199, 0.08,
                SeriesMath.addSine(SeriesMath.scaledSum(c4, 20.113, 1.6533414216E06 * t + 42.948 - 490.283 * c2 - 42.734 * c3, 0.017453292519943295),
                0.08, perigeeSum)));
        perigeeSum = SeriesMath.subtractSine(SeriesMath.scaledSum(c4, 32.217, 280.8834 - 1.4954601151E06 * t - 482.452 * c2 - 68.074 * c3,
                0.017453292519943295), 0.073, perigeeSum);
        perigeeSum = SeriesMath.subtractSine(SeriesMath.scaledDifferencePlus(c3, 32.092, 1.2040070159E06 * t + 304.6819 - 366.177 * c2, q15085, 0.017453292519943295),
                0.071, perigeeSum);
        perigeeSum = SeriesMath.subtractSine(SeriesMath.scaledSum(c4, 38.736, 1.1122790417E06 * t + 233.7582 - 792.795 * c2 - 82.113 * c3,
                0.017453292519943295), 0.069, perigeeSum);
        perigeeSum = SeriesMath.subtractSine(arg381403, 0.067,
                SeriesMath.subtractSine(SeriesMath.scaledDifferencePlus(c3, 60.787, 249609.2807 * t + 34.7551 - 546.117 * c2, q28679, 0.017453292519943295), 0.067, perigeeSum));
        perigeeSum = SeriesMath.addSine(argMinus489205, 0.055,
                SeriesMath.addSine(SeriesMath.scaledSum(c4, 37.246, 21.6203 - 1.0821247597E06 * t - 605.023 * c2 - 78.757 * c3,
                0.017453292519943295), 0.055, perigeeSum));
        perigeeSum = SeriesMath.subtractSine(SeriesMath.scaledSum(c4, 31.939, 1.5894779094E06 * t + 8.7216 - 702.824 * c2 - 67.766 * c3,
                0.017453292519943295), 0.054, perigeeSum);
        perigeeSum = SeriesMath.subtractSine(SeriesMath.scaledDifference(c4, 27.189, 57.39 * c3 + (359.881 * c2 + (1.9087954705E06 * t + 179.8536)),
                0.017453292519943295), 0.052, perigeeSum);
        perigeeSum = SeriesMath.subtractSine(SeriesMath.scaledSum(c4, 45.533, 635080.1741 * t + 98.7948 - 882.765 * c2 - 96.461 * c3,
                0.017453292519943295), 0.05, perigeeSum);
        perigeeSum = SeriesMath.subtractSine(SeriesMath.scaledSum(c4, 17.738, 128.6604 - 95795.2683 * t - 318.812 * c2 - 37.547 * c3,
                0.017453292519943295), 0.049, perigeeSum);
        perigeeSum = SeriesMath.subtractSine(arg854535, 0.043,
                SeriesMath.subtractSine(arg4067, 0.044,
                SeriesMath.subtractSine(SeriesMath.scaledSum(c4, 18.854, 425341.6552 * t + 17.3544 - 370.57 * c2 - 39.946 * c3, 0.017453292519943295),
                0.047, perigeeSum)));
        perigeeSum = SeriesMath.subtractSine(arg513197, 0.042,
                SeriesMath.addSine(SeriesMath.scaledDifferencePlus(c3, 57.123, 1.1401435037E06 * t + 270.4555 - 578.718 * c2, q26911, 0.017453292519943295),
                0.042, perigeeSum));
        perigeeSum = SeriesMath.subtractSine(arg341337, 0.04,
                SeriesMath.subtractSine(SeriesMath.scaledSum(c4, 42.274, 122.3573 - 668789.4043 * t - 727.594 * c2 - 89.441 * c3, 0.017453292519943295),
                0.041, perigeeSum));
        perigeeSum = SeriesMath.addSine(SeriesMath.scaledDifferencePlus(c3, 71.47, 662944.6361 * t + 135.4921 - 668.688 * c2, q33708, 0.017453292519943295), 0.038,
                perigeeSum);
        perigeeSum = SeriesMath.addSine(arg1303869, 0.036,
                SeriesMath.subtractSine(SeriesMath.scaledSum(c4, 25.652, 242.391 - 51857.2124 * t - 460.54 * c2 - 54.293 * c3, 0.017453292519943295),
                0.037, perigeeSum));
        perigeeSum = SeriesMath.addSine(SeriesMath.scaledSum(c4, 47.302, 223.0943 - 255454.0489 * t - 850.164 * c2 - 100.124 * c3,
                0.017453292519943295), 0.035, perigeeSum);
        perigeeSum = SeriesMath.subtractSine(SeriesMath.scaledDifferencePlus(c3, 39.419, 193.2811 - 577061.4302 * t - 300.976 * c2, q18623, 0.017453292519943295),
                0.034, perigeeSum);
        perigeeSum = SeriesMath.addSine(SeriesMath.scaledDifferencePlus(c3, 28.654, 87.6023 - 918398.685 * t - 181.476 * c2, q13594, 0.017453292519943295), 0.031,
                perigeeSum);
        // distanceAu receives the normalized perigee longitude in degrees. latitude receives
        // perigee minus node, which is not normalized and so lies between −360 and 360.
        elements.latitude = (elements.distanceAu = DisplayUtils.normalizeDegrees(tMilli * (Math.sin(secularArg) * 2.4)
                + SeriesMath.productSum(c4, 5.263, 4069.0137 * t + 83.353 - c2 * 103.238 - c3 * 12.492, perigeeSum))) - elements.longitude;
    }

    /**
     * Maps a phase fraction to one of eight categories through an index on a 58-step ring. The
     * first two quarters get 15 steps each and the last two get 14. Indexes 0, 15, 30 and 44
     * return 0, 1, 2 and 3; the ranges between them return 4, 5, 6 and 7. Examples: 0.1 → 6 → 4;
     * 0.5 → 30 → 2; 0.75 → 44 → 3; 0.99 → 57 → 7.
     */
    public static int moonPhaseIndex(double phase) {
        int index;
        if (phase <= 0.25) {
            index = (int) Math.round(phase * 15.0 / 0.25);
        } else if (phase > 0.25 && phase <= 0.5) {
            index = (int) Math.round((phase - 0.25) * 15.0 / 0.25) + 15;
        } else if (phase > 0.5 && phase <= 0.75) {
            index = (int) Math.round((phase - 0.5) * 14.0 / 0.25) + 30;
        } else {
            index = (int) Math.round((phase - 0.75) * 14.0 / 0.25) + 44;
            // Rounding near the end of the cycle can reach 58, which is the same point as 0. Phase
            // 0.995 gives round(13.72) + 44 = 58 and so category 0.
            if (index == 58) {
                index = 0;
            }
        }
        // Only an exact index reaches a single-slot category. Categories 0–3 therefore cover about
        // ±1/120 of a cycle around each quarter in the first half and ±1/112 in the second. Phases
        // below about −0.0083 round to negative indexes and fall through to 7.
        if (index == 0) {
            return 0;
        }
        if (index > 0 && index < 15) {
            return 4;
        }
        if (index == 15) {
            return 1;
        }
        if (index > 15 && index < 30) {
            return 5;
        }
        if (index == 30) {
            return 2;
        }
        if (index > 30 && index < 44) {
            return 6;
        }
        if (index == 44) {
            return 3;
        }
        return 7;
    }

    /**
     * t is in Julian centuries, and position's longitude, latitude and rightAscension are in
     * radians. obliquity and node are polynomials in t in radians. Together with the fixed angle
     * 0.0269203 rad they give an auxiliary latitude (asin) and an angle atan2(y, x) with magnitude
     * sqrt(x² + y²). The result, in degrees, is the arcsine of cos(rightAscension − that angle) ×
     * magnitude / cos(auxiliary latitude).
     */
    public static double computePositionAngle(double t, Vector3 position) {
        double t2 = t * t;
        double t3 = t2 * t;
        double obliquity = 8.78967e-09 * t3 + (0.409092804222 - 0.000226965525 * t - 2.86e-09 * t2);
        double node = t3 * 3.7337958e-08 + (t2 * 3.622256e-05 + (2.1824390725 - 33.7570464271 * t))
                - t2 * t2 * 2.879321e-10;
        double negSin = -Math.sin(position.longitude - node);
        double product = Math.cos(position.latitude) * negSin;
        double scaled = Math.sin(0.0269203) * product;
        double asin = Math.asin(AngleUtil2.subtractTerm(0.0269203, Math.sin(position.latitude), scaled));
        double sin = Math.sin(0.0269203);
        double y = Math.sin(node) * sin;
        double sin1 = Math.sin(0.0269203);
        double cosNode = Math.cos(node) * sin1;
        double cosProduct = Math.cos(obliquity) * cosNode;
        double x = SeriesMath.subtractSine(obliquity, Math.cos(0.0269203), cosProduct);
        double atan2 = Math.atan2(y, x);
        double sqrt = Math.sqrt(x * x + y * y);
        return Math.asin(Math.cos(position.rightAscension - atan2) * sqrt / Math.cos(asin)) * 57.29577951308232;
    }

    /**
     * Looks back from t for a change of latitude from negative to positive. The first loop steps
     * back five days (0.00013689253935660506 centuries) until latitude is positive, and the second
     * continues until it is negative. bisectLatitudeRoot then refines between the two to half a
     * minute. Each loop checks at most ten times and falls back to its last checked time. If no
     * sign change results, bisectLatitudeRoot returns the low end.
     */
    public final double findAscendingNode(double t) {
        int secondCount = 1;
        double previous = t;
        int firstCount = 1;
        while (true) {
            if (firstCount > 10) {
                t = previous;
                break;
            }
            if (computeMoonState(t).latitude > 0.0) {
                break;
            }
            firstCount++;
            previous = t;
            t -= 0.00013689253935660506;
        }
        double low = t;
        double lastLow = low;
        while (true) {
            if (secondCount > 10) {
                low = lastLow;
                break;
            }
            if (computeMoonState(low).latitude < 0.0) {
                break;
            }
            secondCount++;
            lastLow = low;
            low -= 0.00013689253935660506;
        }
        double tolerance = MoonTimeUtil.minutesToCenturies(0.5);
        NutationResult root = new NutationResult();
        bisectLatitudeRoot(low, t, tolerance, root);
        return root.value;
    }

    /**
     * Same as findAscendingNode with the signs swapped: looks back for a change from positive to
     * negative latitude. It uses the same five-day steps, ten-check limits and half-minute
     * tolerance.
     */
    public final double findDescendingNode(double t) {
        int secondCount = 1;
        double previous = t;
        int firstCount = 1;
        while (true) {
            if (firstCount > 10) {
                t = previous;
                break;
            }
            if (computeMoonState(t).latitude < 0.0) {
                break;
            }
            firstCount++;
            previous = t;
            t -= 0.00013689253935660506;
        }
        double low = t;
        double lastLow = low;
        while (true) {
            if (secondCount > 10) {
                low = lastLow;
                break;
            }
            if (computeMoonState(low).latitude > 0.0) {
                break;
            }
            secondCount++;
            lastLow = low;
            low -= 0.00013689253935660506;
        }
        double tolerance = MoonTimeUtil.minutesToCenturies(0.5);
        NutationResult root = new NutationResult();
        bisectLatitudeRoot(low, t, tolerance, root);
        return root.value;
    }

    /**
     * Searches backwards for the time when phaseAngleDifference for phase rises through zero. It
     * steps back seven days (0.0001916495550992471 centuries) until the earlier sample is at or
     * below zero and the later one is not smaller. It then refines to 15 seconds
     * (4.753213172104343e-09 centuries) with bisectPhaseRoot.
     */
    public final double findPhaseTime(double t, int phase) {
        CrossingEvent event = new CrossingEvent(0);
        double earlier = t - 0.0001916495550992471;
        event.time = earlier;
        double earlierValue = phaseAngleDifference(earlier, phase);
        double next;
        // Both tests are needed. A sign change with a smaller later value is the jump where the
        // wrapped difference goes from about +π to −π, not a real crossing, so the scan keeps
        // going. The update shifts the pair back by one step.
        for (double laterValue = phaseAngleDifference(t, phase); earlierValue * laterValue > 0.0 || laterValue < earlierValue; laterValue = earlierValue, earlierValue = next) {
            t = earlier;
            earlier = t - 0.0001916495550992471;
            next = phaseAngleDifference(earlier, phase);
        }
        event.phase = phase;
        bisectPhaseRoot(earlier, t, 4.753213172104343e-09, event);
        return event.time;
    }

    /**
     * Supplies fresh scratch objects for computeRiseSetDetails. t is an MJD, and longitude and
     * latitude are in degrees.
     */
    public final void computeRiseSetTimes(double t, double longitude, double latitude, boolean computeTransits, boolean computeTransitAltitudes, boolean computeAzimuths, RiseSetState state) {
        computeRiseSetDetails(t, longitude, latitude, computeTransits, computeTransitAltitudes, computeAzimuths, state, new Vector3(0), new Vector3(0), new SphericalCoords());
    }

    /**
     * Scans 24 hours from MJD t for rises and sets, optionally adds azimuths and transits, and
     * writes everything into state. position, topocentric and horizontal are scratch objects that
     * get overwritten. Rise and set hours come from parabolas fitted to samples one hour apart.
     * resolveRise and resolveSet run before the azimuth step reads riseCenturies and
     * riseJulianDay.
     */
    public final void computeRiseSetDetails(double t, double longitudeDegrees, double latitudeDegrees, boolean computeTransits, boolean computeTransitAltitudes, boolean computeAzimuths, RiseSetState state, Vector3 position, Vector3 topocentric, SphericalCoords horizontal) {
        double longitude = longitudeDegrees * 0.017453292519943295;
        double latitude = latitudeDegrees * 0.017453292519943295;
        double cos = Math.cos(latitude);
        double sin = Math.sin(latitude);
        // 0.0023271056693257726 rad is 8 arcminutes. The scan looks for the altitude function
        // crossing the sine of that angle rather than zero.
        double sinHorizon = Math.sin(0.0023271056693257726);
        double previous = computeAltitude(t, 0.0, longitude, cos, sin, position) - sinHorizon;
        state.riseHour = 0.0;
        state.setHour = 0.0;
        // aboveHorizon records only the state at hour 0. rises and sets start false and become
        // true only when the scan finds a root.
        state.aboveHorizon = previous > 0.0;
        state.rises = false;
        state.sets = false;
        double hour = 1.0;
        while (true) {
            // middle gets its horizon offset only when it is passed to solveQuadratic, while
            // previous and next are stored already offset. The window for hour h samples h − 1, h
            // and h + 1.
            double middle = computeAltitude(t, hour, longitude, cos, sin, position);
            double next = computeAltitude(t, hour + 1.0, longitude, cos, sin, position) - sinHorizon;
            RootResult roots = ApplicationUtils.solveQuadratic(previous, middle - sinHorizon, next);
            int count = roots.rootCount;
            // A single root is a rise if the window started below the threshold and a set
            // otherwise. Example: with previous at −0.01, a root of −0.4 in the window at hour 5
            // gives riseHour 4.6.
            if (count == 1) {
                double root = roots.root1;
                if (previous < 0.0) {
                    state.riseHour = hour + root;
                    state.rises = true;
                } else {
                    state.setHour = hour + root;
                    state.sets = true;
                }
            }
            // With two roots, a vertex below the threshold means the curve dips between them. The
            // first root is then the set and the second the rise; otherwise the order is reversed.
            if (count == 2) {
                if (roots.extremumY < 0.0) {
                    state.riseHour = hour + roots.root2;
                    state.setHour = hour + roots.root1;
                } else {
                    state.riseHour = hour + roots.root1;
                    state.setHour = hour + roots.root2;
                }
                state.rises = true;
                state.sets = true;
            }
            hour += 2.0;
            // hour runs 1, 3, …, 23, so twelve windows cover hours 0 to 24. The loop also ends as
            // soon as both a rise and a set are known.
            if (hour == 25.0 || state.rises && state.sets) {
                break;
            }
            previous = next;
        }
        state.resolveRise(t);
        state.resolveSet(t);
        // The scan used computeMoonPosition, while the azimuths use computeGeocentricMoon at the
        // resolved times, followed by the topocentric and horizontal conversions.
        if (computeAzimuths) {
            if (state.rises) {
                computeGeocentricMoon(state.riseCenturies, position);
                DialogUtils.toTopocentric(position, topocentric, latitude, longitude, position.distanceAu, state.riseJulianDay);
                DialogUtils.computeHorizontal(topocentric, state.riseJulianDay, latitude, longitude, horizontal);
                DialogUtils.computeRiseSetValue(horizontal);
                state.riseAzimuth = horizontal.azimuth;
            }
            if (state.sets) {
                computeGeocentricMoon(state.setCenturies, position);
                DialogUtils.toTopocentric(position, topocentric, latitude, longitude, position.distanceAu, state.setJulianDay);
                DialogUtils.computeHorizontal(topocentric, state.setJulianDay, latitude, longitude, horizontal);
                DialogUtils.computeRiseSetValue(horizontal);
                state.setAzimuth = horizontal.azimuth;
            }
        }
        if (computeTransits) {
            // localSidereal is the Greenwich sidereal time at MJD t plus longitude, in radians.
            double localSidereal = MoonTimeUtil.greenwichSiderealTime(t) + longitude;
            double centuries = MoonTimeUtil.mjdToCenturies(t);
            Vector3 transitPosition = new Vector3(0);
            double lowerHour = 12.0;
            int iterations = 0;
            double transitHour = 12.0;
            double correction;
            do {
                // Starting from 12 h, the moon is recomputed at hour / 876600 centuries after the
                // day's start. The residual hour angle is wrapped with normalizeRatio around zero
                // and turned back into hours by the 3.809289274446653 factor. The trial hour then
                // moves by that amount.
                computeMoonPosition(transitHour / 876600.0 + centuries, transitPosition);
                correction = (ApplicationUtils.normalizeRatio(transitHour / 3.809289274446653 + localSidereal - transitPosition.rightAscension + 3.141592653589793, 6.283185307179586)
                        - 3.141592653589793) * 3.809289274446653;
                transitHour -= correction;
                iterations++;
            } while (Math.abs(correction) > 0.008 && iterations <= 10);
            state.transitHour = transitHour;
            int lowerIterations = 0;
            double lowerCorrection;
            // The lower transit repeats the same iteration from 12 hours and stores its result in
            // lowerTransitHour.
            do {
                computeMoonPosition(lowerHour / 876600.0 + centuries, transitPosition);
                lowerCorrection = (ApplicationUtils.normalizeRatio(lowerHour / 3.809289274446653 + localSidereal - transitPosition.rightAscension - 3.141592653589793 + 3.141592653589793,
                        6.283185307179586) - 3.141592653589793) * 3.809289274446653;
                lowerHour -= lowerCorrection;
                lowerIterations++;
            } while (Math.abs(lowerCorrection) > 0.008 && lowerIterations <= 10);
            state.lowerTransitHour = lowerHour;
            state.resolveRise(t);
            state.resolveTransit(t);
            double upperHour = state.transitHour;
            // The transit altitude is computed only when the hour is inside the scanned day and
            // computeTransitAltitudes is set. It reads transitCenturies and transitJulianDay after
            // resolveTransit.
            if (upperHour >= 0.0 && upperHour < 24.0 && computeTransitAltitudes) {
                computeGeocentricMoon(state.transitCenturies, position);
                DialogUtils.toTopocentric(position, topocentric, latitude, longitude, position.distanceAu, state.transitJulianDay);
                DialogUtils.computeHorizontal(topocentric, state.transitJulianDay, latitude, longitude, horizontal);
                DialogUtils.computeRiseSetValue(horizontal);
                state.transitAltitude = horizontal.altitude;
            }
            double lowerTransitHour = state.lowerTransitHour;
            if (lowerTransitHour >= 0.0 && lowerTransitHour < 24.0 && computeTransitAltitudes) {
                computeGeocentricMoon(state.lowerTransitCenturies, position);
                DialogUtils.toTopocentric(position, topocentric, latitude, longitude, position.distanceAu, state.lowerTransitJulianDay);
                DialogUtils.computeHorizontal(topocentric, state.lowerTransitJulianDay, latitude, longitude, horizontal);
                DialogUtils.computeRiseSetValue(horizontal);
                state.lowerTransitAltitude = horizontal.altitude;
            }
        }
    }

    /**
     * Returns the sine of the horizontal altitude of the position computeGeocentricMoon gives for
     * MJD day + hours/24, seen from latitude and longitude in radians. position, topocentric and
     * horizontal are overwritten. computeRiseOrSetNear compares the result with the sine of a
     * target altitude.
     */
    public final double computeSunAltitudeAt(double day, double hours, double latitude, double longitude, Vector3 position, Vector3 topocentric, SphericalCoords horizontal) {
        double time = hours / 24.0 + day;
        computeGeocentricMoon(MoonTimeUtil.mjdToCenturies(time), position);
        DialogUtils.toTopocentric(position, topocentric, latitude, longitude, position.distanceAu, time);
        DialogUtils.computeHorizontal(topocentric, time, latitude, longitude, horizontal);
        return Math.sin(horizontal.altitude);
    }

    /**
     * Clears list, then adds one EclipseSettings for each phase-0 time that meets three
     * conditions. Its local date must fall in year, its |latitude| from computeMoonState must be
     * at most 0.027586 rad, and the global search must find contacts with a type other than 1.
     * Phases 0 to 3 are bracketed in turn with seven-day steps. The EphemerisTable objects on a
     * SurfacePosition serve the contact and visibility calls.
     */
    public final void listMoonEvents(int year, ArrayList list) {
        list.clear();
        CrossingEvent event = new CrossingEvent(0);
        // Converts to Julian centuries from J2000. Starting on 1 December of the previous year and
        // ending on 15 January of the next lets events near the boundary be found and then judged
        // by their local date.
        double t = (MoonTimeUtil.normalizedModifiedJulianDate(year - 1, 12, 1) - 51544.5) / 36525.0;
        double end = (MoonTimeUtil.normalizedModifiedJulianDate(year + 1, 1, 15) - 51544.5) / 36525.0;
        double next = t + 0.0001916495550992471;
        event.time = t;
        DateParts date = new DateParts();
        SurfacePosition surface = new SurfacePosition();
        if (surface.moonCalculator == null) {
            surface.moonCalculator = new MoonCalculator();
        }
        if (surface.solarEphemeris == null) {
            surface.solarEphemeris = new SolarEphemeris();
        }
        // Both tables receive 2.7378507871321012e-05 centuries, which is one day (1 / 36525), as
        // their last argument.
        surface.moonTable = new EphemerisTable(surface.moonCalculator, 10, 2.7378507871321012e-05);
        surface.sunTable = new EphemerisTable(surface.solarEphemeris, 5, 2.7378507871321012e-05);
        while (t <= end) {
            for (int phase = 0; phase <= 3; phase++) {
                double current = phaseAngleDifference(t, phase);
                double following = phaseAngleDifference(next, phase);
                double advanced;
                // Moves forward in seven-day steps until the phase difference rises through zero
                // between t and next, rejecting the downward jump at the ±π wrap. t and next carry
                // over from one phase to the next, so each phase's search starts from the previous
                // phase's bracket.
                for (; current * following > 0.0 || following < current; current = following, following = advanced) {
                    t = next;
                    next = t + 0.0001916495550992471;
                    advanced = phaseAngleDifference(next, phase);
                }
                if (phase == 0) {
                    event.phase = phase;
                    // 9.506426344208685e-09 centuries is 30 seconds, twice the tolerance
                    // findNewMoon uses.
                    bisectPhaseRoot(t, next, 9.506426344208685e-09, event);
                    double terrestrial = MoonTimeUtil.toTerrestrialTime(event.time * 36525.0 + 51544.5);
                    // event.time is converted with toTerrestrialTime, then the local UTC offset in
                    // hours divided by 24 is added before splitting into date parts. The year test
                    // therefore uses the local date.
                    MoonTimeUtil.mjdToDateParts(MoonTimeUtil.gmtOffsetHours(MoonTimeUtil.mjdToMillis(terrestrial)) / 24.0 + terrestrial, date);
                    // 0.027586 rad is about 1.58°. Phase times with a larger absolute latitude are
                    // skipped without a contact search.
                    if (date.year == year && !(Math.abs(computeMoonState(event.time).latitude) > 0.027586)) {
                        EclipseSettings eclipse = new EclipseSettings();
                        double time = event.time;
                        RiseSetResult contacts = new RiseSetResult();
                        VisibilityInfo visibility = new VisibilityInfo();
                        // The first search, called with 2, supplies the outer contacts and the
                        // maximum. If it finds nothing, the event gets type 1 and is dropped at
                        // the end.
                        surface.getRiseTransitSet(time, 2, contacts);
                        if (!contacts.found) {
                            eclipse.globalType = 1;
                        } else {
                            eclipse.globalP1T = contacts.begin;
                            eclipse.globalP4T = contacts.end;
                            surface.computeVisibility(eclipse.globalMaxT = contacts.maximum, visibility);
                            eclipse.globalType = visibility.type;
                            // globalGamma is the axis distance in units of 6378.137. globalMag is
                            // (penumbra radius + 6378.137 − axis distance) over the sum of the two
                            // radii. Example: penumbra diameter 7000, umbra diameter 100 and axis
                            // distance 8000 give (3500 + 6378.137 − 8000) / 3550 ≈ 0.529.
                            eclipse.globalGamma = visibility.axisDistance / 6378.137;
                            double reach = Math.abs(visibility.penumbraDiameter) / 2.0 + 6378.137 - visibility.axisDistance;
                            double umbraRadius = Math.abs(visibility.umbraDiameter) / 2.0;
                            eclipse.globalMag = reach / (Math.abs(visibility.penumbraDiameter) / 2.0 + umbraRadius);
                            int type = visibility.type;
                            if (type == 5 || type == 6 || type == 4 || type == 3) {
                                // For types 3 to 6, a second search called with 6 gives the inner
                                // contacts. When it succeeds, globalMag is replaced by (p − u) /
                                // (p + u), using the signed half-diameters instead of absolute
                                // values.
                                surface.getRiseTransitSet(time, 6, contacts);
                                if (contacts.found) {
                                    eclipse.globalP2T = contacts.begin;
                                    eclipse.globalP3T = contacts.end;
                                    double penumbraHalf = visibility.penumbraDiameter / 2.0;
                                    double umbraHalf = visibility.umbraDiameter / 2.0;
                                    eclipse.globalMag = (penumbraHalf - umbraHalf) / (penumbraHalf + umbraHalf);
                                }
                            }
                        }
                        if (eclipse.globalType != 1) {
                            eclipse.newMoonT = event.time;
                            list.add(eclipse);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns one ActionBarState per phase time whose local date falls in year. phaseFilter −1
     * selects all four phases; any other value selects only that phase. It uses the same date
     * window, seven-day scan and 30-second refinement as listMoonEvents.
     */
    public final ArrayList listPhasesOfYear(int year, int phaseFilter) {
        ArrayList list = new ArrayList<>();
        CrossingEvent event = new CrossingEvent(0);
        double t = (MoonTimeUtil.normalizedModifiedJulianDate(year - 1, 12, 1) - 51544.5) / 36525.0;
        double end = (MoonTimeUtil.normalizedModifiedJulianDate(year + 1, 1, 15) - 51544.5) / 36525.0;
        double next = t + 0.0001916495550992471;
        event.time = t;
        DateParts date = new DateParts();
        while (t <= end) {
            for (int phase = 0; phase <= 3; phase++) {
                double current = phaseAngleDifference(t, phase);
                double following = phaseAngleDifference(next, phase);
                double advanced;
                for (; current * following > 0.0 || following < current; current = following, following = advanced) {
                    t = next;
                    next = t + 0.0001916495550992471;
                    advanced = phaseAngleDifference(next, phase);
                }
                // Phases that fail the filter are still bracketed so the scan advances, but they
                // are not refined or stored.
                if (phaseFilter == -1 || phase == phaseFilter) {
                    event.phase = phase;
                    bisectPhaseRoot(t, next, 9.506426344208685e-09, event);
                    double terrestrial = MoonTimeUtil.toTerrestrialTime(event.time * 36525.0 + 51544.5);
                    MoonTimeUtil.mjdToDateParts(MoonTimeUtil.gmtOffsetHours(MoonTimeUtil.mjdToMillis(terrestrial)) / 24.0 + terrestrial, date);
                    int foundYear = date.year;
                    // The two comparisons amount to foundYear == year. Phase times in December of
                    // the previous year or January of the next are discarded.
                    if (foundYear <= year && foundYear >= year) {
                        ActionBarState state = new ActionBarState();
                        int month = date.month;
                        int day = date.day;
                        int hour = date.hour;
                        int minute = date.minute;
                        double second = date.second;
                        state.year = foundYear;
                        state.month = month;
                        state.day = day;
                        state.hour = hour;
                        state.minute = minute;
                        state.second = second;
                        state.phase = phase;
                        state.centuries = event.time;
                        list.add(state);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns true only on local day 28 or later, and only when the first phase-2 time at or after
     * local midnight on day 1 falls in the same month. That phase time must also be more than 20
     * days earlier. Example: on the 30th with it on the 1st, 29 > 20 gives true. On the 28th with
     * it on the 9th, the gap of 19 gives false.
     */
    public final boolean isLeapMonth(double t) {
        DateParts date = MoonTimeUtil.toLocalDateParts(t);
        if (date.day > 27) {
            Object instance = GlobalState.instance;
            DateParts fullMoon = MoonTimeUtil.toLocalDateParts(findPhaseTimeForDate(2, date.year, date.month, 1));
            if (fullMoon.month == date.month && date.day - fullMoon.day > 20) {
                return true;
            }
        }
        return false;
    }

    /**
     * Multiplies computeLunarDistance by 1 − computeMoonDistance and 1 + computeMoonDistance to
     * get the perigee and apogee values. Returns true when computeMoonState's radius lies within
     * the tenth of that range nearest perigee. Example: 384000 and 0.055 give 362880 and 405120,
     * so radii up to 367104 pass.
     */
    public final boolean isMoonMostlyIlluminated(double t) {
        double distance = computeLunarDistance(t);
        double perigee = (1.0 - computeMoonDistance(t)) * distance;
        double distance1 = computeLunarDistance(t);
        double apogee = (computeMoonDistance(t) + 1.0) * distance1;
        return (apogee - computeMoonState(t).radius) / (apogee - perigee) >= 0.9;
    }

    /**
     * Refines a root of phaseAngleDifference between low and high by false position. event.time
     * starts at low and is left there when the end values lack opposite signs. Each pass takes the
     * secant guess. If its value is on the opposite side from high, the old high becomes low;
     * otherwise low's value is scaled by highValue / (highValue + guessValue), so the kept end
     * does not stall the secant steps. At most 30 guesses are made.
     */
    public final void bisectPhaseRoot(double low, double high, double tolerance, CrossingEvent event) {
        double lowValue = phaseAngleDifference(low, event.phase);
        double highValue = phaseAngleDifference(high, event.phase);
        event.time = low;
        if (lowValue * highValue < 0.0) {
            int iterations = 0;
            while (true) {
                double guess = high - highValue / ((highValue - lowValue) / (high - low));
                double guessValue = phaseAngleDifference(guess, event.phase);
                if (guessValue * highValue <= 0.0) {
                    low = high;
                    lowValue = highValue;
                } else {
                    lowValue = lowValue * highValue / (highValue + guessValue);
                }
                // event.time takes whichever end has the smaller absolute value, so a usable time
                // is set even before convergence.
                if (Math.abs(lowValue) < Math.abs(guessValue)) {
                    event.time = low;
                } else {
                    event.time = guess;
                }
                // Convergence compares the new guess with the end kept in low.
                boolean converged = Math.abs(guess - low) <= tolerance;
                iterations++;
                if (converged || iterations >= 30) {
                    return;
                }
                high = guess;
                highValue = guessValue;
            }
        }
    }

    /**
     * Applies the false-position scheme of bisectPhaseRoot to computeSunAltitudeAt minus target,
     * with hours as the variable for a fixed MJD day. It stops when the guess is within 10 seconds
     * (0.002777777777777778 h) of low, or after 50 guesses. crossing.found is set only on
     * convergence, so callers keep their earlier estimate otherwise.
     */
    public final void bisectAltitudeRoot(double day, double low, double high, double target, double latitude, double longitude, Vector3 position, Vector3 topocentric, SphericalCoords horizontal, CrossingResult crossing) {
        double lowValue = computeSunAltitudeAt(day, low, latitude, longitude, position, topocentric, horizontal) - target;
        double highValue = computeSunAltitudeAt(day, high, latitude, longitude, position, topocentric, horizontal) - target;
        crossing.found = false;
        crossing.time = low;
        if (lowValue * highValue < 0.0) {
            int iterations = 0;
            while (true) {
                double guess = high - highValue / ((highValue - lowValue) / (high - low));
                double guessValue = computeSunAltitudeAt(day, guess, latitude, longitude, position, topocentric, horizontal) - target;
                if (guessValue * highValue <= 0.0) {
                    low = high;
                    lowValue = highValue;
                } else {
                    lowValue = lowValue * highValue / (highValue + guessValue);
                }
                if (Math.abs(lowValue) < Math.abs(guessValue)) {
                    crossing.time = low;
                } else {
                    crossing.time = guess;
                }
                boolean converged = Math.abs(guess - low) <= 0.002777777777777778;
                crossing.found = converged;
                iterations++;
                if (converged || iterations >= 50) {
                    return;
                }
                highValue = guessValue;
                high = guess;
            }
        }
    }

    /**
     * False-position refinement of computeMoonState's latitude between two times in centuries.
     * root.value stays at low when the ends share a sign, and at most 30 guesses are made. The
     * node finders pass a tolerance of half a minute.
     */
    public final void bisectLatitudeRoot(double low, double high, double tolerance, NutationResult root) {
        double lowValue = computeMoonState(low).latitude;
        double highValue = computeMoonState(high).latitude;
        root.value = low;
        if (lowValue * highValue < 0.0) {
            int iterations = 0;
            while (true) {
                double guess = high - highValue / ((highValue - lowValue) / (high - low));
                double guessValue = computeMoonState(guess).latitude;
                if (guessValue * highValue <= 0.0) {
                    low = high;
                    lowValue = highValue;
                } else {
                    lowValue = lowValue * highValue / (highValue + guessValue);
                }
                if (Math.abs(lowValue) < Math.abs(guessValue)) {
                    root.value = low;
                } else {
                    root.value = guess;
                }
                boolean converged = Math.abs(guess - low) <= tolerance;
                iterations++;
                if (converged || iterations >= 30) {
                    return;
                }
                highValue = guessValue;
                high = guess;
            }
        }
    }

    /**
     * Returns the elongation minus phase quarter turns: phases 0, 1, 2 and 3 subtract 0, π/2, π
     * and 3π/2. The value is wrapped by normalizeRatio with period 2π and shifted by π so that it
     * is centred on zero. Example for phase 2: moon 3.3 and sun 0.2 give 3.1 − π ≈ −0.042, just
     * before the crossing. The sun is taken 1.5818693436763253e-07 centuries, about 499 seconds,
     * earlier.
     */
    public final double phaseAngleDifference(double t, int phase) {
        Vector33 moon = computeMoonState(t);
        Vector33 sun = new SolarEphemeris().positionAt(t - 1.5818693436763253e-07);
        return ApplicationUtils.normalizeRatio(moon.longitude - sun.longitude - phase * 3.141592653589793 / 2.0 + 3.141592653589793, 6.283185307179586)
                - 3.141592653589793;
    }

    /**
     * Finds the first time between start and end (centuries) when the body reaches altitude
     * (degrees), azimuth, or both, seen from latitude and longitude in degrees. With only an
     * azimuth it returns the first hit. With both, it repeats azimuth searches until the altitude
     * test passes. With only an altitude it scans local days for rises and, if includeSetting is
     * set, sets. null means nothing was found.
     */
    public final Double computeRiseOrSetNear(double start, double end, Double altitude, Double azimuth, boolean includeSetting, double latitude, double longitude) throws CalcException, AppException,
            CalcException2 {
        // An empty or reversed interval is rejected with AppException before any other check.
        if (end <= start) {
            throw new AppException();
        }
        Double result = null;
        // Proceeds only when altitude is null or within −90 to 90 and azimuth is null or below
        // 360. With both null the method returns null without searching.
        if (altitude == null || !(altitude < -90.0) && !(altitude > 90.0) && (azimuth == null || !(azimuth >= 360.0))) {
            Vector3 position = new Vector3(0);
            SphericalCoords horizontal = new SphericalCoords();
            EventSearcher searcher = new EventSearcher(this, latitude, longitude);
            if (altitude != null) {
                if (azimuth != null) {
                    Double found;
                    // Each hit moves start one minute past itself so the next search finds a later
                    // one. The loop ends on null, or on a hit whose altitude is not below the
                    // target and, when includeSetting is set, not above it either.
                    do {
                        found = searcher.searchAzimuth(start, end, azimuth, horizontal);
                        if (found != null) {
                            double value = found;
                            start = MoonTimeUtil.minutesToCenturies(1.0) + value;
                        }
                    } while (found != null && (horizontal.altitude < altitude || horizontal.altitude > altitude && includeSetting));
                    return found;
                }
                // Both calendars are set to local midnight with zero milliseconds, so the day loop
                // compares dates only, from start's date to end's date.
                DateParts endDate = MoonTimeUtil.toLocalDateParts(end);
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.set(endDate.year, endDate.month - 1, endDate.day, 0, 0, 0);
                endCalendar.set(Calendar.MILLISECOND, 0);
                DateParts startDate = MoonTimeUtil.toLocalDateParts(start);
                Calendar calendar = Calendar.getInstance();
                calendar.set(startDate.year, startDate.month - 1, startDate.day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                RiseSetState state = new RiseSetState();
                Vector3 geocentric = new Vector3(0);
                CrossingResult crossing = new CrossingResult();
                boolean rises;
                // Repeats until an event at or after start is kept, or the calendar reaches end's
                // date. Without includeSetting only rises count.
                do {
                    // day is the MJD of local midnight shifted by the zone offset. With an offset
                    // of +2 hours it is 2/24 ≈ 0.0833 day earlier than the calendar MJD.
                    double day = MoonTimeUtil.normalizedModifiedJulianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
                            - MoonTimeUtil.gmtOffsetHours(calendar.getTimeInMillis()) / 24.0;
                    double altitudeValue = altitude;
                    double longitudeRadians = longitude * 0.017453292519943295;
                    double latitudeRadians = latitude * 0.017453292519943295;
                    double sinAltitude = Math.sin(altitudeValue * 0.017453292519943295);
                    // Repeats the hourly parabola scan of computeRiseSetDetails, with
                    // computeSunAltitudeAt and sinAltitude in place of computeAltitude and the
                    // horizon offset.
                    double previous = computeSunAltitudeAt(day, 0.0, latitudeRadians, longitudeRadians, geocentric, position, horizontal) - sinAltitude;
                    state.riseHour = 0.0;
                    state.setHour = 0.0;
                    state.aboveHorizon = previous > 0.0;
                    state.rises = false;
                    state.sets = false;
                    double hour = 1.0;
                    while (true) {
                        double middle = computeSunAltitudeAt(day, hour, latitudeRadians, longitudeRadians, geocentric, position, horizontal);
                        double next = computeSunAltitudeAt(day, hour + 1.0, latitudeRadians, longitudeRadians, geocentric, position, horizontal) - sinAltitude;
                        RootResult roots = ApplicationUtils.solveQuadratic(previous, middle - sinAltitude, next);
                        int count = roots.rootCount;
                        if (count == 1) {
                            double root = roots.root1;
                            if (previous < 0.0) {
                                state.riseHour = hour + root;
                                state.rises = true;
                            } else {
                                state.setHour = hour + root;
                                state.sets = true;
                            }
                        }
                        if (count == 2) {
                            if (roots.extremumY < 0.0) {
                                state.riseHour = hour + roots.root2;
                                state.setHour = hour + roots.root1;
                            } else {
                                state.riseHour = hour + roots.root1;
                                state.setHour = hour + roots.root2;
                            }
                            state.rises = true;
                            state.sets = true;
                        }
                        hour += 2.0;
                        if (hour == 25.0 || state.rises && state.sets) {
                            break;
                        }
                        previous = next;
                    }
                    if (state.rises) {
                        crossing.found = false;
                        double riseHour = state.riseHour;
                        // The parabola estimate is refined to 10 seconds within ±0.25 h. If the
                        // refinement does not converge, the estimate from the scan is kept.
                        bisectAltitudeRoot(day, riseHour - 0.25, riseHour + 0.25, sinAltitude, latitudeRadians, longitudeRadians, geocentric, position, horizontal, crossing);
                        if (crossing.found) {
                            state.riseCenturies = MoonTimeUtil.mjdToCenturies((state.riseHour = crossing.time) / 24.0 + day);
                        }
                    }
                    if (includeSetting && state.sets) {
                        crossing.found = false;
                        double setHour = state.setHour;
                        bisectAltitudeRoot(day, setHour - 0.25, setHour + 0.25, sinAltitude, latitudeRadians, longitudeRadians, geocentric, position, horizontal, crossing);
                        if (crossing.found) {
                            state.setHour = crossing.time;
                        }
                    }
                    // resolveRise and resolveSet run before riseCenturies and setCenturies are
                    // compared with start, and the calendar then moves to the next day.
                    state.resolveRise(day);
                    state.resolveSet(day);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // Events before start, which can occur on the first day, are dropped so the
                    // loop continues to a later day.
                    if (state.rises && state.riseCenturies < start) {
                        state.rises = false;
                    }
                    if (includeSetting && state.sets && state.setCenturies < start) {
                        state.sets = false;
                    }
                    rises = state.rises;
                } while ((includeSetting ? !rises && !state.sets : !rises && (!includeSetting || !state.sets))
                        && calendar.getTimeInMillis() < endCalendar.getTimeInMillis());
                double riseCenturies;
                Double riseResult;
                // Each candidate must also lie within [start, end]. When both a rise and a set
                // qualify, the earlier one is returned.
                if (state.rises && (riseCenturies = state.riseCenturies) >= start && riseCenturies <= end) {
                    riseResult = riseCenturies;
                } else {
                    riseResult = null;
                }
                double setCenturies;
                Double setResult;
                if (includeSetting && state.sets && (setCenturies = state.setCenturies) >= start && setCenturies <= end) {
                    setResult = setCenturies;
                } else {
                    setResult = null;
                }
                if (riseResult != null && setResult != null) {
                    return Math.min(riseResult.doubleValue(), setResult.doubleValue());
                }
                if (riseResult != null) {
                    return riseResult;
                }
                return setResult;
            }
            if (azimuth != null) {
                // Azimuth-only path: one search with no altitude condition.
                result = searcher.searchAzimuth(start, end, azimuth, horizontal);
            }
        }
        return result;
    }

    /**
     * Evaluates the long lunar series for t in centuries. It returns longitude and latitude in
     * radians and a distance derived from the parallax sum. A repeated t returns the cached value
     * through copyFrom. Otherwise the mean arguments get slow corrections, a table of
     * multiple-angle cosines and sines is built, and over a hundred tabulated terms are added
     * through MoonTheory.
     */
    public final Vector33 computeMoonState(double t) {
        CachedState cache = this.moonStateCache;
        if (cache != null) {
            // A hit needs t to be exactly equal. On a miss the result object itself is returned,
            // and copyFrom writes it into the cached value.
            if (cache.time == t) {
                Vector33 copy = new Vector33();
                copy.copyFrom((Vector33) this.moonStateCache.value);
                return copy;
            }
        } else {
            this.moonStateCache = new CachedState(2);
        }
        MoonTheory theory = new MoonTheory();
        double tSq = t * t;
        theory.longitudeSum = 0.0;
        theory.latitudeSum = 0.0;
        theory.gammaSum = 0.0;
        // All sums start at zero except parallaxSum, which starts at 3422.7.
        theory.parallaxSum = 3422.7;
        theory.nodeSum = 0.0;
        // s1 to s7 are sines of slowly varying arguments (t coefficients under 6) that correct the
        // mean arguments below. s4, s5 and s7 share their rates with the gammaCorrection terms.
        double s1 = ApplicationUtils.sineOfAngle(0.05611 * t + 0.19833);
        double s2 = ApplicationUtils.sineOfAngle(0.04508 * t + 0.27869);
        double s3 = ApplicationUtils.sineOfAngle(0.16827 - 0.36903 * t);
        double rate4 = t * 5.37261;
        double s4 = ApplicationUtils.sineOfAngle(0.34734 - rate4);
        double rate5 = t * 5.37899;
        double s5 = ApplicationUtils.sineOfAngle(0.10498 - rate5);
        double s6 = ApplicationUtils.sineOfAngle(0.42681 - 0.41855 * t);
        double rate7 = t * 5.37511;
        double s7 = ApplicationUtils.sineOfAngle(0.14943 - rate7);
        double term2 = s2 * 0.31;
        double term3 = 14.27 * s3;
        double term6 = s6 * 0.24;
        // The corrections are in arcseconds, since each is divided by 206264.80624709636 before it
        // is added to a mean argument in radians. The elongation receives meanLongitudeCorrection
        // minus sunAnomalyCorrection.
        double meanLongitudeCorrection = s5 * 0.28 + (7.26 * s4 + (0.84 * s1 + term2 + term3)) + term6;
        double anomalyCorrection = 1.12 * s5 + (9.34 * s4 + SeriesMath.productSum(s1, 2.94, term2, term3)) + 0.83 * s6;
        double sunAnomalyCorrection = -6.4 * s1 - s6 * 1.89;
        double latitudeArgCorrection = SeriesMath.productSum(s1, 0.21, term2, term3) - s4 * 88.7 - s5 * 15.3 + term6 - s7 * 1.86;
        theory.gammaCorrection = ApplicationUtils.sineOfAngle(0.59734 - rate4) * -3.332e-06 - ApplicationUtils.sineOfAngle(0.35498 - rate5) * 5.39e-07
                - ApplicationUtils.sineOfAngle(0.39943 - rate7) * 6.4e-08;
        // Each mean argument is a quadratic in t counted in turns. wrapAngle with 2π reduces it
        // before the correction is added.
        double meanLongitudeTurns = 1336.85522467 * t + 0.60643382 - 3.13e-06 * tSq;
        theory.meanLongitude = meanLongitudeCorrection / 206264.80624709636
                + AngleUtil2.wrapAngle(meanLongitudeTurns, meanLongitudeTurns, 6.283185307179586);
        double anomalyTurns = 2.565e-05 * tSq + (1325.55240982 * t + 0.37489701);
        double moonAnomaly = anomalyCorrection / 206264.80624709636
                + AngleUtil2.wrapAngle(anomalyTurns, anomalyTurns, 6.283185307179586);
        double sunAnomalyTurns = 99.99735956 * t + 0.99312619 - 4.4e-07 * tSq;
        double sunAnomaly = sunAnomalyCorrection / 206264.80624709636
                + AngleUtil2.wrapAngle(sunAnomalyTurns, sunAnomalyTurns, 6.283185307179586);
        double latitudeArgTurns = 1342.2278298 * t + 0.25909118 - 8.92e-06 * tSq;
        theory.argumentOfLatitude = latitudeArgCorrection / 206264.80624709636
                + AngleUtil2.wrapAngle(latitudeArgTurns, latitudeArgTurns, 6.283185307179586);
        double elongationTurns = 1236.85308708 * t + 0.82736186 - tSq * 3.97e-06;
        double elongation = (meanLongitudeCorrection - sunAnomalyCorrection) / 206264.80624709636
                + AngleUtil2.wrapAngle(elongationTurns, elongationTurns, 6.283185307179586);
        int maxPower = 0;
        double factor = 0.0;
        double angle = 0.0;
        // For each of four angles, builds cos and sin of multiples from −maxPower to +maxPower.
        // Column 0 is the moon anomaly up to 4, column 1 the sun anomaly up to 3, column 2 the
        // argument of latitude up to 4, and column 3 the elongation up to 6. Row 6 + k holds
        // multiple k and row 6 − k its conjugate. Multiple k is scaled by factor to the power |k|;
        // for example, the sun anomaly's triple is scaled by 0.997504612³ ≈ 0.9925 at t = 0.
        for (int column = 0; column <= 3; column++) {
            if (column != 0) {
                if (column == 1) {
                    // Column 1's factor depends on t, so the sun anomaly amplitudes change with
                    // time. Column 2's factor includes gammaCorrection.
                    factor = 0.997504612 - 0.002495388 * t;
                    maxPower = 3;
                    angle = sunAnomaly;
                } else if (column != 2) {
                    if (column == 3) {
                        angle = elongation;
                        maxPower = 6;
                        factor = 1.0;
                    }
                } else {
                    angle = theory.argumentOfLatitude;
                    factor = theory.gammaCorrection * 139.978 + 1.000002708;
                    maxPower = 4;
                }
            } else {
                factor = 1.000002208;
                angle = moonAnomaly;
                maxPower = 4;
            }
            double[][] cosTable = theory.cosTable;
            cosTable[6][column] = 1.0;
            // Rows 5 and 7 hold the first negative and positive multiples, so the recurrence below
            // can start at power 2.
            cosTable[7][column] = Math.cos(angle) * factor;
            cosTable[5][column] = cosTable[7][column];
            double[][] sinTable = theory.sinTable;
            sinTable[6][column] = 0.0;
            sinTable[7][column] = Math.sin(angle) * factor;
            sinTable[5][column] = -sinTable[7][column];
            // higher multiples of each angle by repeated complex multiplication
            for (int power = 2; power <= maxPower; power++) {
                int upper = power + 6;
                int lower = power + 5;
                double previousCos = cosTable[lower][column];
                double previousSin = sinTable[lower][column];
                double baseCos = cosTable[7][column];
                double baseSin = sinTable[7][column];
                double[] cosRow = cosTable[upper];
                cosRow[column] = previousCos * baseCos - previousSin * baseSin;
                double[] sinRow = sinTable[upper];
                sinRow[column] = previousCos * baseSin + previousSin * baseCos;
                // The mirrored row 6 − power takes the same cosine and the negated sine, since
                // cos(−kx) = cos kx and sin(−kx) = −sin kx.
                int mirrored = 6 - power;
                cosTable[mirrored][column] = cosRow[column];
                sinTable[mirrored][column] = -sinRow[column];
            }
        }
        // Each longitude term takes four coefficients and four integers. The integers used here
        // stay within the ranges the tables were built for: ±4, ±3, ±4 and ±6 for columns 0 to 3.
        theory.addLongitudeTerm(13.902, 14.06, -0.001, 0.2607, 0, 0, 0, 4);
        theory.addLongitudeTerm(0.403, -4.01, 0.394, 0.0023, 0, 0, 0, 3);
        theory.addLongitudeTerm(2369.912, 2373.36, 0.601, 28.2333, 0, 0, 0, 2);
        theory.addLongitudeTerm(-125.154, -112.79, -0.725, -0.9781, 0, 0, 0, 1);
        theory.addLongitudeTerm(1.979, 6.98, -0.445, 0.0433, 1, 0, 0, 4);
        theory.addLongitudeTerm(191.953, 192.72, 0.029, 3.0861, 1, 0, 0, 2);
        theory.addLongitudeTerm(-8.466, -13.51, 0.455, -0.1093, 1, 0, 0, 1);
        theory.addLongitudeTerm(22639.5, 22609.07, 0.079, 186.5398, 1, 0, 0, 0);
        theory.addLongitudeTerm(18.609, 3.59, -0.094, 0.0118, 1, 0, 0, -1);
        theory.addLongitudeTerm(-4586.465, -4578.13, -0.077, 34.3117, 1, 0, 0, -2);
        theory.addLongitudeTerm(3.215, 5.44, 0.192, -0.0386, 1, 0, 0, -3);
        theory.addLongitudeTerm(-38.428, -38.64, 0.001, 0.6008, 1, 0, 0, -4);
        theory.addLongitudeTerm(-0.393, -1.43, -0.092, 0.0086, 1, 0, 0, -6);
        theory.addLongitudeTerm(-0.289, -1.59, 0.123, -0.0053, 0, 1, 0, 4);
        theory.addLongitudeTerm(-24.42, -25.1, 0.04, -0.3, 0, 1, 0, 2);
        theory.addLongitudeTerm(18.023, 17.93, 0.007, 0.1494, 0, 1, 0, 1);
        theory.addLongitudeTerm(-668.146, -126.98, -1.302, -0.3997, 0, 1, 0, 0);
        theory.addLongitudeTerm(0.56, 0.32, -0.001, -0.0037, 0, 1, 0, -1);
        theory.addLongitudeTerm(-165.145, -165.06, 0.054, 1.9178, 0, 1, 0, -2);
        theory.addLongitudeTerm(-1.877, -6.46, -0.416, 0.0339, 0, 1, 0, -4);
        theory.addLongitudeTerm(0.213, 1.02, -0.074, 0.0054, 2, 0, 0, 4);
        theory.addLongitudeTerm(14.387, 14.78, -0.017, 0.2833, 2, 0, 0, 2);
        theory.addLongitudeTerm(-0.586, -1.2, 0.054, -0.01, 2, 0, 0, 1);
        theory.addLongitudeTerm(769.016, 767.96, 0.107, 10.1657, 2, 0, 0, 0);
        theory.addLongitudeTerm(1.75, 2.01, -0.018, 0.0155, 2, 0, 0, -1);
        theory.addLongitudeTerm(-211.656, -152.53, 5.679, -0.3039, 2, 0, 0, -2);
        theory.addLongitudeTerm(1.225, 0.91, -0.03, -0.0088, 2, 0, 0, -3);
        theory.addLongitudeTerm(-30.773, -34.07, -0.308, 0.3722, 2, 0, 0, -4);
        theory.addLongitudeTerm(-0.57, -1.4, -0.074, 0.0109, 2, 0, 0, -6);
        theory.addLongitudeTerm(-2.921, -11.75, 0.787, -0.0484, 1, 1, 0, 2);
        theory.addLongitudeTerm(1.267, 1.52, -0.022, 0.0164, 1, 1, 0, 1);
        theory.addLongitudeTerm(-109.673, -115.18, 0.461, -0.949, 1, 1, 0, 0);
        theory.addLongitudeTerm(-205.962, -182.36, 2.056, 1.4437, 1, 1, 0, -2);
        theory.addLongitudeTerm(0.233, 0.36, 0.012, -0.0025, 1, 1, 0, -3);
        theory.addLongitudeTerm(-4.391, -9.66, -0.471, 0.0673, 1, 1, 0, -4);
        theory.addLongitudeTerm(0.283, 1.53, -0.111, 0.006, 1, -1, 0, 4);
        theory.addLongitudeTerm(14.577, 31.7, -1.54, 0.2302, 1, -1, 0, 2);
        theory.addLongitudeTerm(147.687, 138.76, 0.679, 1.1528, 1, -1, 0, 0);
        theory.addLongitudeTerm(-1.089, 0.55, 0.021, 0.0, 1, -1, 0, -1);
        theory.addLongitudeTerm(28.475, 23.59, -0.443, -0.2257, 1, -1, 0, -2);
        theory.addLongitudeTerm(-0.276, -0.38, -0.006, -0.0036, 1, -1, 0, -3);
        theory.addLongitudeTerm(0.636, 2.27, 0.146, -0.0102, 1, -1, 0, -4);
        theory.addLongitudeTerm(-0.189, -1.68, 0.131, -0.0028, 0, 2, 0, 2);
        theory.addLongitudeTerm(-7.486, -0.66, -0.037, -0.0086, 0, 2, 0, 0);
        theory.addLongitudeTerm(-8.096, -16.35, -0.74, 0.0918, 0, 2, 0, -2);
        theory.addLongitudeTerm(-5.741, -0.04, 0.0, -0.0009, 0, 0, 2, 2);
        theory.addLongitudeTerm(0.255, 0.0, 0.0, 0.0, 0, 0, 2, 1);
        theory.addLongitudeTerm(-411.608, -0.2, 0.0, -0.0124, 0, 0, 2, 0);
        theory.addLongitudeTerm(0.584, 0.84, 0.0, 0.0071, 0, 0, 2, -1);
        theory.addLongitudeTerm(-55.173, -52.14, 0.0, -0.1052, 0, 0, 2, -2);
        theory.addLongitudeTerm(0.254, 0.25, 0.0, -0.0017, 0, 0, 2, -3);
        theory.addLongitudeTerm(0.025, -1.67, 0.0, 0.0031, 0, 0, 2, -4);
        theory.addLongitudeTerm(1.06, 2.96, -0.166, 0.0243, 3, 0, 0, 2);
        theory.addLongitudeTerm(36.124, 50.64, -1.3, 0.6215, 3, 0, 0, 0);
        theory.addLongitudeTerm(-13.193, -16.4, 0.258, -0.1187, 3, 0, 0, -2);
        theory.addLongitudeTerm(-1.187, -0.74, 0.042, 0.0074, 3, 0, 0, -4);
        theory.addLongitudeTerm(-0.293, -0.31, -0.002, 0.0046, 3, 0, 0, -6);
        theory.addLongitudeTerm(-0.29, -1.45, 0.116, -0.0051, 2, 1, 0, 2);
        theory.addLongitudeTerm(-7.649, -10.56, 0.259, -0.1038, 2, 1, 0, 0);
        theory.addLongitudeTerm(-8.627, -7.59, 0.078, -0.0192, 2, 1, 0, -2);
        theory.addLongitudeTerm(-2.74, -2.54, 0.022, 0.0324, 2, 1, 0, -4);
        theory.addLongitudeTerm(1.181, 3.32, -0.212, 0.0213, 2, -1, 0, 2);
        theory.addLongitudeTerm(9.703, 11.67, -0.151, 0.1268, 2, -1, 0, 0);
        theory.addLongitudeTerm(-0.352, -0.37, 0.001, -0.0028, 2, -1, 0, -1);
        theory.addLongitudeTerm(-2.494, -1.17, -0.003, -0.0017, 2, -1, 0, -2);
        theory.addLongitudeTerm(0.36, 0.2, -0.012, -0.0043, 2, -1, 0, -4);
        theory.addLongitudeTerm(-1.167, -1.25, 0.008, -0.0106, 1, 2, 0, 0);
        theory.addLongitudeTerm(-7.412, -6.12, 0.117, 0.0484, 1, 2, 0, -2);
        theory.addLongitudeTerm(-0.311, -0.65, -0.032, 0.0044, 1, 2, 0, -4);
        theory.addLongitudeTerm(0.757, 1.82, -0.105, 0.0112, 1, -2, 0, 2);
        theory.addLongitudeTerm(2.58, 2.32, 0.027, 0.0196, 1, -2, 0, 0);
        theory.addLongitudeTerm(2.533, 2.4, -0.014, -0.0212, 1, -2, 0, -2);
        theory.addLongitudeTerm(-0.344, -0.57, -0.025, 0.0036, 0, 3, 0, -2);
        theory.addLongitudeTerm(-0.992, -0.02, 0.0, 0.0, 1, 0, 2, 2);
        theory.addLongitudeTerm(-45.099, -0.02, 0.0, -0.001, 1, 0, 2, 0);
        theory.addLongitudeTerm(-0.179, -9.52, 0.0, -0.0833, 1, 0, 2, -2);
        theory.addLongitudeTerm(-0.301, -0.33, 0.0, 0.0014, 1, 0, 2, -4);
        theory.addLongitudeTerm(-6.382, -3.37, 0.0, -0.0481, 1, 0, -2, 2);
        theory.addLongitudeTerm(39.528, 85.13, 0.0, -0.7136, 1, 0, -2, 0);
        theory.addLongitudeTerm(9.366, 0.71, 0.0, -0.0112, 1, 0, -2, -2);
        theory.addLongitudeTerm(0.202, 0.02, 0.0, 0.0, 1, 0, -2, -4);
        theory.addLongitudeTerm(0.415, 0.1, 0.0, 0.0013, 0, 1, 2, 0);
        theory.addLongitudeTerm(-2.152, -2.26, 0.0, -0.0066, 0, 1, 2, -2);
        theory.addLongitudeTerm(-1.44, -1.3, 0.0, 0.0014, 0, 1, -2, 2);
        theory.addLongitudeTerm(0.384, -0.04, 0.0, 0.0, 0, 1, -2, -2);
        theory.addLongitudeTerm(1.938, 3.6, -0.145, 0.0401, 4, 0, 0, 0);
        theory.addLongitudeTerm(-0.952, -1.58, 0.052, -0.013, 4, 0, 0, -2);
        theory.addLongitudeTerm(-0.551, -0.94, 0.032, -0.0097, 3, 1, 0, 0);
        theory.addLongitudeTerm(-0.482, -0.57, 0.005, -0.0045, 3, 1, 0, -2);
        theory.addLongitudeTerm(0.681, 0.96, -0.026, 0.0115, 3, -1, 0, 0);
        theory.addLongitudeTerm(-0.297, -0.27, 0.002, -0.0009, 2, 2, 0, -2);
        theory.addLongitudeTerm(0.254, 0.21, -0.003, 0.0, 2, -2, 0, -2);
        theory.addLongitudeTerm(-0.25, -0.22, 0.004, 0.0014, 1, 3, 0, -2);
        theory.addLongitudeTerm(-3.996, 0.0, 0.0, 0.0004, 2, 0, 2, 0);
        theory.addLongitudeTerm(0.557, -0.75, 0.0, -0.009, 2, 0, 2, -2);
        theory.addLongitudeTerm(-0.459, -0.38, 0.0, -0.0053, 2, 0, -2, 2);
        theory.addLongitudeTerm(-1.298, 0.74, 0.0, 0.0004, 2, 0, -2, 0);
        theory.addLongitudeTerm(0.538, 1.14, 0.0, -0.0141, 2, 0, -2, -2);
        theory.addLongitudeTerm(0.263, 0.02, 0.0, 0.0, 1, 1, 2, 0);
        theory.addLongitudeTerm(0.426, 0.07, 0.0, -0.0006, 1, 1, -2, -2);
        theory.addLongitudeTerm(-0.304, 0.03, 0.0, 0.0003, 1, -1, 2, 0);
        theory.addLongitudeTerm(-0.372, -0.19, 0.0, -0.0027, 1, -1, -2, 2);
        theory.addLongitudeTerm(0.418, 0.0, 0.0, 0.0, 0, 0, 4, 0);
        theory.addLongitudeTerm(-0.33, -0.04, 0.0, 0.0, 3, 0, 2, 0);
        // Ten further terms go through addDistanceTerm, each with one coefficient and three
        // integers.
        theory.addDistanceTerm(-526.069, 0, 0, -2);
        theory.addDistanceTerm(-3.352, 0, 0, -4);
        theory.addDistanceTerm(44.297, 1, 0, -2);
        theory.addDistanceTerm(-6.0, 1, 0, -4);
        theory.addDistanceTerm(20.599, -1, 0, 0);
        theory.addDistanceTerm(-30.598, -1, 0, -2);
        theory.addDistanceTerm(-24.649, -2, 0, 0);
        theory.addDistanceTerm(-2.0, -2, 0, -2);
        theory.addDistanceTerm(-22.571, 0, 1, -2);
        theory.addDistanceTerm(10.985, 0, -1, -2);
        double previousSum = theory.longitudeSum;
        // Eleven long-period terms in arcseconds, with amplitudes from 0.21 to 1.14, are added to
        // the tabulated longitude sum. The last one is folded in where longitudeSum is rewritten.
        double additional = ApplicationUtils.sineOfAngle(0.7736 - 62.5512 * t) * 0.82;
        additional = ApplicationUtils.sineOfAngle(0.0466 - 125.1025 * t) * 0.31 + additional;
        additional = ApplicationUtils.sineOfAngle(0.5785 - 25.1042 * t) * 0.35 + additional;
        additional = ApplicationUtils.sineOfAngle(1335.8075 * t + 0.4591) * 0.66 + additional;
        additional = ApplicationUtils.sineOfAngle(0.313 - 91.568 * t) * 0.64 + additional;
        additional = ApplicationUtils.sineOfAngle(1331.2898 * t + 0.148) * 1.14 + additional;
        additional = ApplicationUtils.sineOfAngle(1056.5859 * t + 0.5918) * 0.21 + additional;
        additional = ApplicationUtils.sineOfAngle(1322.8595 * t + 0.5784) * 0.44 + additional;
        additional = ApplicationUtils.sineOfAngle(0.2275 - 5.7374 * t) * 0.24 + additional;
        additional = ApplicationUtils.sineOfAngle(2.6929 * t + 0.2965) * 0.28 + additional;
        // The longitude is the mean longitude plus the total arcsecond sum in radians, wrapped by
        // normalizeRatio into one turn.
        double longitude = ApplicationUtils.normalizeRatio((theory.longitudeSum = ApplicationUtils.sineOfAngle(6.3368 * t + 0.3132) * 0.33 + additional + previousSum) / 206264.80624709636 + theory.meanLongitude,
                6.283185307179586);
        double argumentOfLatitude = theory.argumentOfLatitude;
        double argument = theory.latitudeSum / 206264.80624709636 + argumentOfLatitude;
        double eccentricityFactor = theory.gammaCorrection * 139.978 + 1.000002708;
        // The latitude amplitude, 18519.7 arcseconds plus gammaSum, is scaled by the same factor
        // as column 2. A −6.24·sin(3·argument) term and nodeSum complete the latitude before
        // conversion to radians.
        double amplitude = (theory.gammaSum + 18519.699999999997) * eccentricityFactor;
        double latitude = (Math.sin(argument) * amplitude - Math.sin(argument * 3.0) * 6.24 + theory.nodeSum) / 206264.80624709636;
        // Distance is inversely proportional to the parallax sum. With the sum still at 3422.7 the
        // result is about 384,390.
        double distance = 1.3155851925224364E09 / (theory.parallaxSum * 0.999953253);
        SphericalCoords coords = new SphericalCoords(longitude, latitude, distance);
        Vector33 result = new Vector33(coords);
        CachedState stored = this.moonStateCache;
        stored.time = t;
        ((Vector33) stored.value).copyFrom(result);
        return result;
    }

    /**
     * Returns, in centuries, t minus the phase-0 time that findPhaseTime finds searching backward.
     * The result is the time since the latest such crossing at or before t; for example, 0.0001
     * centuries is 3.65 days. With cached set, the crossings for a half-minute window starting at
     * t are kept in deltaTCache and reused while t stays inside that window.
     */
    public final double computeDeltaT(double t, boolean cached) {
        double newMoon;
        if (cached) {
            TrajectoryCache cache = this.deltaTCache;
            HashMap values = cache.values;
            // The window is reused only if t lies inside it and the map still holds both crossing
            // keys with the window bounds as values. interpolateIllumination moves the shared
            // bounds, so its calls also make this test fail.
            if (t < cache.start || t > cache.end || values.get(cache.startNewMoon) == null || values.get(cache.endNewMoon) == null
                    || ((Double) values.get(cache.startNewMoon)).doubleValue() != cache.start || ((Double) values.get(cache.endNewMoon)).doubleValue() != cache.end) {
                Object owner = cache.body;
                cache.start = t;
                cache.end = MoonTimeUtil.minutesToCenturies(0.5) + cache.start;
                // The old keys are removed before the new ones are added, so the map keeps no
                // entries from earlier windows.
                Double startNewMoon = cache.startNewMoon;
                if (startNewMoon != null) {
                    values.remove(startNewMoon);
                }
                Double endNewMoon = cache.endNewMoon;
                if (endNewMoon != null) {
                    values.remove(endNewMoon);
                }
                MoonCalculator calculator = (MoonCalculator) owner;
                cache.startNewMoon = calculator.findPhaseTime(cache.start, 0);
                cache.endNewMoon = calculator.findPhaseTime(cache.end, 0);
                values.put(cache.startNewMoon, cache.start);
                values.put(cache.endNewMoon, cache.end);
            }
            // A crossing inside the window applies only from its own time onward. Earlier samples
            // use the crossing found from the window start.
            newMoon = t < cache.endNewMoon.doubleValue() ? cache.startNewMoon.doubleValue() : cache.endNewMoon.doubleValue();
        } else {
            newMoon = findPhaseTime(t, 0);
        }
        return t - newMoon;
    }

    /**
     * Fills position with the nutation-corrected ecliptic longitude, the latitude and the
     * distance. It adds right ascension and declination from the precession and nutation matrices
     * applied to the computeMoonState vector. A repeated t restores the cached position with
     * copyFrom. distanceAu divides by 1.4959787E08, the kilometres in one astronomical unit, and
     * distanceKm keeps the raw distance.
     */
    public final void computeGeocentricMoon(double t, Vector3 position) {
        CachedState cache = this.moonPosCache;
        if (cache != null) {
            if (cache.time == t) {
                position.copyFrom((Vector3) cache.value);
                return;
            }
        } else {
            this.moonPosCache = new CachedState(0);
        }
        Vector33 moon = computeMoonState(t);
        Nutation nutation = MoonTimeUtil.computeNutation(t);
        position.longitude = moon.longitude + nutation.longitude;
        position.latitude = moon.latitude;
        position.distance = moon.radius;
        // Only the ecliptic longitude gets the nutation term added directly. The equatorial values
        // come from the computeMoonState vector transformed by the precession matrix times the
        // nutation matrix.
        Vector33 equatorial = Vector33.transform(TaggedHolder.multiply(BaseExecutor.computePrecessionMatrix(t), DialogUtils.computeNutationMatrix(t)), moon);
        equatorial.computeSpherical();
        position.rightAscension = equatorial.longitude;
        position.declination = equatorial.latitude;
        position.distanceAu = position.distance / 1.4959787E08;
        position.distanceKm = position.distance;
        CachedState stored = this.moonPosCache;
        stored.time = t;
        ((Vector3) stored.value).copyFrom(position);
    }

    public final void computeMoonPositionFor(double t, Vector3 position, boolean cached) throws CalcException, CalcException2 {
        // With cached set, deltaTCache computes the position. Otherwise computeGeocentricMoon
        // computes it, using its own single-entry cache.
        if (cached) {
            deltaTCache.computeInto(t, position);
            return;
        }
        computeGeocentricMoon(t, position);
    }

    /**
     * Returns the latitude of the precessed and nutated vector in radians, the value
     * computeGeocentricMoon stores as declination. Only computeMoonState underneath is cached.
     */
    public final double computeMoonLatitude(double t) {
        Vector33 equatorial = Vector33.transform(TaggedHolder.multiply(BaseExecutor.computePrecessionMatrix(t), DialogUtils.computeNutationMatrix(t)), computeMoonState(t));
        equatorial.computeSpherical();
        return equatorial.latitude;
    }

    /**
     * Despite scanning all four phases, only phase 2 is refined. An EclipseState is added for each
     * such time in the year that passes EclipseSearch.signOf and whose computed type is not 1.
     */
    public final void listSolarEvents(int year, ArrayList list) {
        list.clear();
        CrossingEvent event = new CrossingEvent(0);
        double t = (MoonTimeUtil.normalizedModifiedJulianDate(year - 1, 12, 1) - 51544.5) / 36525.0;
        double end = (MoonTimeUtil.normalizedModifiedJulianDate(year + 1, 1, 15) - 51544.5) / 36525.0;
        double next = t + 0.0001916495550992471;
        event.time = t;
        DateParts date = new DateParts();
        // EclipseSearch.reset runs before any signOf or computeCrossing call made during this
        // scan.
        EclipseSearch.reset();
        while (t <= end) {
            for (int phase = 0; phase <= 3; phase++) {
                double current = phaseAngleDifference(t, phase);
                double following = phaseAngleDifference(next, phase);
                double advanced;
                // Uses the same forward seven-day bracketing as the other yearly scans. further is
                // evaluated before t and next advance, which keeps them one step apart. The
                // bracket is then refined to 30 seconds.
                for (; current * following > 0.0 || following < current; current = following, following = advanced) {
                    double further = next + 0.0001916495550992471;
                    advanced = phaseAngleDifference(further, phase);
                    t = next;
                    next = further;
                }
                if (phase == 2) {
                    event.phase = phase;
                    bisectPhaseRoot(t, next, 9.506426344208685e-09, event);
                    double terrestrial = MoonTimeUtil.toTerrestrialTime(event.time * 36525.0 + 51544.5);
                    MoonTimeUtil.mjdToDateParts(MoonTimeUtil.gmtOffsetHours(MoonTimeUtil.mjdToMillis(terrestrial)) / 24.0 + terrestrial, date);
                    // signOf is given the lunar latitude in radians at the refined time;
                    // only a positive result goes on to computeCrossing.
                    if (date.year == year && EclipseSearch.signOf(computeMoonState(event.time).latitude) > 0) {
                        EclipseState eclipse = new EclipseState();
                        EclipseSearch.computeCrossing(event.time, eclipse);
                        if (eclipse.eclipseType != 1) {
                            eclipse.FullMoonT = event.time;
                            list.add(eclipse);
                        }
                    }
                }
            }
        }
    }

    /**
     * Brackets a maximum of computeMoonState's radius after t and passes the bracket to
     * MoonTimeUtil.minimize. The slope is the change in radius over the preceding second. The
     * first loop moves in five-day steps until the radius grows, and the second until it stops
     * growing, each limited to 1000 steps. minimize receives mode 0 and false, as findPeakLatitude
     * passes false for its maximum.
     */
    public final double findPeakIllumination(double t) {
        double oneSecond = MoonTimeUtil.hoursToCenturies(0.0002777777777777778);
        double current = t;
        double start = current;
        int firstCount = 1;
        while (firstCount <= 1000) {
            double change = computeMoonState(current).radius - computeMoonState(current - oneSecond).radius;
            double next = current + 0.00013689253935660506;
            if (change > 0.0) {
                start = current;
                current = next;
                break;
            }
            firstCount++;
            start = current;
            current = next;
        }
        int secondCount = 1;
        while (secondCount <= 1000) {
            double change = computeMoonState(current).radius - computeMoonState(current - oneSecond).radius;
            double next = current + 0.00013689253935660506;
            if (change <= 0.0) {
                t = current;
                break;
            }
            secondCount++;
            t = current;
            current = next;
        }
        // If a loop never meets its condition, start or t is the last time examined, up to 1000
        // five-day steps away.
        return MoonTimeUtil.minimize(start, t, this, 0, false);
    }

    /**
     * Looks forward from t for a change of latitude from negative to positive. It moves to the
     * first five-day sample with negative latitude, then to the next one with positive latitude,
     * and refines between them to half a minute. Each loop checks at most ten times and falls back
     * to its last checked time.
     */
    public final double findRisingNode(double t) {
        int secondCount = 1;
        double previous = t;
        int firstCount = 1;
        while (true) {
            if (firstCount > 10) {
                t = previous;
                break;
            }
            if (computeMoonState(t).latitude < 0.0) {
                break;
            }
            firstCount++;
            previous = t;
            t += 0.00013689253935660506;
        }
        double high = t;
        double lastHigh = high;
        while (true) {
            if (secondCount > 10) {
                high = lastHigh;
                break;
            }
            if (computeMoonState(high).latitude > 0.0) {
                break;
            }
            secondCount++;
            lastHigh = high;
            high += 0.00013689253935660506;
        }
        double tolerance = MoonTimeUtil.minutesToCenturies(0.5);
        NutationResult root = new NutationResult();
        bisectLatitudeRoot(t, high, tolerance, root);
        return root.value;
    }

    /**
     * Forward version of findDescendingNode: finds a positive-latitude sample, then the next
     * negative one, and refines between them to half a minute under the same ten-check limits.
     */
    public final double findFallingNode(double t) {
        int secondCount = 1;
        double previous = t;
        int firstCount = 1;
        while (true) {
            if (firstCount > 10) {
                t = previous;
                break;
            }
            if (computeMoonState(t).latitude > 0.0) {
                break;
            }
            firstCount++;
            previous = t;
            t += 0.00013689253935660506;
        }
        double high = t;
        double lastHigh = high;
        while (true) {
            if (secondCount > 10) {
                high = lastHigh;
                break;
            }
            if (computeMoonState(high).latitude < 0.0) {
                break;
            }
            secondCount++;
            lastHigh = high;
            high += 0.00013689253935660506;
        }
        double tolerance = MoonTimeUtil.minutesToCenturies(0.5);
        NutationResult root = new NutationResult();
        bisectLatitudeRoot(t, high, tolerance, root);
        return root.value;
    }

    /**
     * Brackets a maximum of computeMoonLatitude after t, using the same one-second slope test and
     * five-day steps as findPeakIllumination. It then calls minimize with mode 2 and false.
     */
    public final double findPeakLatitude(double t) {
        double oneSecond = MoonTimeUtil.hoursToCenturies(0.0002777777777777778);
        double current = t;
        double start = current;
        int firstCount = 1;
        while (firstCount <= 1000) {
            double change = computeMoonLatitude(current) - computeMoonLatitude(current - oneSecond);
            double next = current + 0.00013689253935660506;
            if (change > 0.0) {
                start = current;
                current = next;
                break;
            }
            firstCount++;
            start = current;
            current = next;
        }
        int secondCount = 1;
        while (secondCount <= 1000) {
            double change = computeMoonLatitude(current) - computeMoonLatitude(current - oneSecond);
            double next = current + 0.00013689253935660506;
            if (change <= 0.0) {
                t = current;
                break;
            }
            secondCount++;
            t = current;
            current = next;
        }
        return MoonTimeUtil.minimize(start, t, this, 2, false);
    }

    /**
     * Same as findPeakLatitude but for a minimum: it waits for the latitude to stop rising, then
     * for it to rise again, and passes true to minimize as findPeakDistance does.
     */
    public final double findTroughLatitude(double t) {
        double oneSecond = MoonTimeUtil.hoursToCenturies(0.0002777777777777778);
        double current = t;
        double start = current;
        int firstCount = 1;
        while (firstCount <= 1000) {
            double change = computeMoonLatitude(current) - computeMoonLatitude(current - oneSecond);
            double next = current + 0.00013689253935660506;
            if (change <= 0.0) {
                start = current;
                current = next;
                break;
            }
            firstCount++;
            start = current;
            current = next;
        }
        int secondCount = 1;
        while (secondCount <= 1000) {
            double change = computeMoonLatitude(current) - computeMoonLatitude(current - oneSecond);
            double next = current + 0.00013689253935660506;
            if (change > 0.0) {
                t = current;
                break;
            }
            secondCount++;
            t = current;
            current = next;
        }
        return MoonTimeUtil.minimize(start, t, this, 2, true);
    }

    /**
     * Searches forward from t for the next upward zero of the phase-0 difference, seven days per
     * step, and refines it to 15 seconds. The first bracket checked is t to t + 7 days.
     */
    public final double findNewMoon(double t) {
        CrossingEvent event = new CrossingEvent(0);
        double next = t + 0.0001916495550992471;
        event.time = t;
        double current = phaseAngleDifference(t, 0);
        double following = phaseAngleDifference(next, 0);
        double advanced;
        for (; current * following > 0.0 || following < current; current = following, following = advanced) {
            double further = next + 0.0001916495550992471;
            advanced = phaseAngleDifference(further, 0);
            t = next;
            next = further;
        }
        event.phase = 0;
        bisectPhaseRoot(t, next, 4.753213172104343e-09, event);
        return event.time;
    }

    /**
     * Brackets a minimum of computeMoonState's radius: the first loop waits for the radius to stop
     * growing, the second for it to grow again. minimize then gets mode 0 and true.
     */
    public final double findPeakDistance(double t) {
        double oneSecond = MoonTimeUtil.hoursToCenturies(0.0002777777777777778);
        double current = t;
        double start = current;
        int firstCount = 1;
        while (firstCount <= 1000) {
            double change = computeMoonState(current).radius - computeMoonState(current - oneSecond).radius;
            double next = current + 0.00013689253935660506;
            if (change <= 0.0) {
                start = current;
                current = next;
                break;
            }
            firstCount++;
            start = current;
            current = next;
        }
        int secondCount = 1;
        while (secondCount <= 1000) {
            double change = computeMoonState(current).radius - computeMoonState(current - oneSecond).radius;
            double next = current + 0.00013689253935660506;
            if (change > 0.0) {
                t = current;
                break;
            }
            secondCount++;
            t = current;
            current = next;
        }
        return MoonTimeUtil.minimize(start, t, this, 0, true);
    }

    /**
     * Forward version of findPhaseTime for any phase: steps seven days from t until the difference
     * rises through zero, then refines to 15 seconds.
     */
    public final double findPhaseTimeAlt(double t, int phase) {
        CrossingEvent event = new CrossingEvent(0);
        double next = t + 0.0001916495550992471;
        event.time = t;
        double current = phaseAngleDifference(t, phase);
        double following = phaseAngleDifference(next, phase);
        double advanced;
        for (; current * following > 0.0 || following < current; current = following, following = advanced) {
            t = next;
            next = t + 0.0001916495550992471;
            advanced = phaseAngleDifference(next, phase);
        }
        event.phase = phase;
        bisectPhaseRoot(t, next, 4.753213172104343e-09, event);
        return event.time;
    }

    /**
     * month is 1-based here and is passed to AppUtils.toMillis as month − 1. The start is local
     * midnight of that date shifted by the zone offset and converted to centuries from J2000. The
     * search therefore finds the first such phase at or after local midnight.
     */
    public final double findPhaseTimeForDate(int phase, int year, int month, int day) {
        long millis = AppUtils.toMillis(year, month - 1, day, 0, 0, 0);
        return findPhaseTimeAlt((MoonTimeUtil.normalizedModifiedJulianDate(year, month, day) - MoonTimeUtil.gmtOffsetHours(millis) / 24.0 - 51544.5) / 36525.0, phase);
    }

    /**
     * Lists every phase time from the start date to the end date, both taken as plain MJD without
     * a zone shift. It cycles through phases 0 to 3 and refines each to 30 seconds. Every result
     * is kept. t is compared with end only between full cycles, so entries from the last cycle may
     * lie past the end date.
     */
    public final ArrayList listPhasesInRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        ArrayList list = new ArrayList<>();
        CrossingEvent event = new CrossingEvent(0);
        double t = (MoonTimeUtil.normalizedModifiedJulianDate(startYear, startMonth, startDay) - 51544.5) / 36525.0;
        double end = (MoonTimeUtil.normalizedModifiedJulianDate(endYear, endMonth, endDay) - 51544.5) / 36525.0;
        double next = t + 0.0001916495550992471;
        event.time = t;
        DateParts date = new DateParts();
        while (t <= end) {
            for (int phase = 0; phase <= 3; phase++) {
                double current = phaseAngleDifference(t, phase);
                double following = phaseAngleDifference(next, phase);
                double advanced;
                for (; current * following > 0.0 || following < current; current = following, following = advanced) {
                    t = next;
                    next = t + 0.0001916495550992471;
                    advanced = phaseAngleDifference(next, phase);
                }
                event.phase = phase;
                bisectPhaseRoot(t, next, 9.506426344208685e-09, event);
                double terrestrial = MoonTimeUtil.toTerrestrialTime(event.time * 36525.0 + 51544.5);
                MoonTimeUtil.mjdToDateParts(MoonTimeUtil.gmtOffsetHours(MoonTimeUtil.mjdToMillis(terrestrial)) / 24.0 + terrestrial, date);
                ActionBarState state = new ActionBarState();
                int year = date.year;
                int month = date.month;
                int day = date.day;
                int hour = date.hour;
                int minute = date.minute;
                double second = date.second;
                state.year = year;
                state.month = month;
                state.day = day;
                state.hour = hour;
                state.minute = minute;
                state.second = second;
                state.phase = phase;
                state.centuries = event.time;
                list.add(state);
            }
        }
        return list;
    }

    /**
     * phase is the elongation wrapped by wrapRadians, divided by one turn. illumination is (1 −
     * cos elongation)/2: elongation π/2 gives 0.5, π gives 1 and 0 gives 0. The sun is taken about
     * 499 seconds earlier, as in phaseAngleDifference.
     */
    public final CameraPosition computeIllumination(double t) {
        Vector33 moon = computeMoonState(t);
        Vector33 sun = new SolarEphemeris().positionAt(t - 1.5818693436763253e-07);
        CameraPosition result = new CameraPosition();
        double elongation = moon.longitude - sun.longitude;
        result.phase = DisplayUtils.wrapRadians(elongation) / 6.283185307179586;
        result.illumination = (1.0 - Math.cos(elongation)) / 2.0;
        return result;
    }

    /**
     * Same computation as computeIllumination, written into an existing object so that
     * interpolateIllumination can refill its cached samples.
     */
    public final void fillIllumination(double t, CameraPosition result) {
        Vector33 moon = computeMoonState(t);
        Vector33 sun = new SolarEphemeris().positionAt(t - 1.5818693436763253e-07);
        double elongation = moon.longitude - sun.longitude;
        result.phase = DisplayUtils.wrapRadians(elongation) / 6.283185307179586;
        result.illumination = (1.0 - Math.cos(elongation)) / 2.0;
    }

    /**
     * With cached set, computes phase and illumination at both ends of a half-minute window
     * starting at t, keeps them in deltaTCache, and blends them by t's position in the window.
     * Before blending, the samples are unwrapped so the blend does not cross the phase jump or the
     * illumination peak; the blended values are folded back afterwards. Without cached set, it
     * calls fillIllumination directly.
     */
    public final void interpolateIllumination(double t, CameraPosition result, boolean cached) {
        if (cached) {
            TrajectoryCache cache = this.deltaTCache;
            CameraPosition endPhase = cache.endPhase;
            CameraPosition startPhase = cache.startPhase;
            HashMap values = cache.values;
            // Uses the same rebuild test as computeDeltaT, with the two CameraPosition objects as
            // map keys. computeDeltaT moves the shared start and end, so the next call here
            // rebuilds.
            if (t < cache.start || t > cache.end || values.get(startPhase) == null || values.get(endPhase) == null || ((Double) values.get(startPhase)).doubleValue() != cache.start
                    || ((Double) values.get(endPhase)).doubleValue() != cache.end) {
                cache.start = t;
                double span = MoonTimeUtil.minutesToCenturies(0.5);
                double windowStart = cache.start;
                cache.end = span + windowStart;
                MoonCalculator owner = (MoonCalculator) cache.body;
                owner.fillIllumination(windowStart, startPhase);
                owner.fillIllumination(cache.end, endPhase);
                // keep both samples on the same side of the phase wrap-around
                if (Math.abs(endPhase.phase - startPhase.phase) > 0.5) {
                    double endValue = endPhase.phase;
                    double startValue = startPhase.phase;
                    if (endValue < startValue) {
                        endPhase.phase = endValue + 1.0;
                    } else {
                        startPhase.phase = startValue + 1.0;
                    }
                }
                // If the gap is still above 0.5 after unwrapping, one illumination is negated.
                // Otherwise, when the window spans phase 0.5, the later sample's illumination is
                // mirrored to 2 − illumination so the values keep rising through the peak.
                // Example: phases 0.49 and 0.51 both give about 0.99901, the end becomes 1.00099,
                // and the midpoint blends to 1.0.
                if (Math.abs(endPhase.phase - startPhase.phase) > 0.5) {
                    if (endPhase.phase < startPhase.phase) {
                        endPhase.illumination *= -1.0;
                    } else {
                        startPhase.illumination *= -1.0;
                    }
                } else {
                    double startValue = startPhase.phase;
                    if (startValue < 0.5 && endPhase.phase > 0.5) {
                        endPhase.illumination = 1.0 - endPhase.illumination + 1.0;
                    } else if (endPhase.phase < 0.5 && startValue > 0.5) {
                        startPhase.illumination = 1.0 - startPhase.illumination + 1.0;
                    }
                }
                values.put(startPhase, cache.start);
                values.put(endPhase, cache.end);
            }
            double start = cache.start;
            // fraction is 0 at the window start and 1 at its end. t cannot lie outside the window,
            // because the test above rebuilds the window otherwise.
            double fraction = (t - start) / (cache.end - start);
            double startPhaseValue = startPhase.phase;
            double phase = AngleUtil2.lerp(endPhase.phase, startPhaseValue, fraction, startPhaseValue);
            result.phase = phase;
            // Undoes the unwrapping: a blended phase above 1 loses one turn, illumination above 1
            // is reflected to 2 − illumination, and illumination below 0 is negated. Continuing
            // the example, a fraction of 0.75 blends to about 1.000495, which is reported as
            // 0.999505.
            if (phase > 1.0) {
                result.phase = phase - 1.0;
            }
            double startIllumination = startPhase.illumination;
            double illumination = AngleUtil2.lerp(endPhase.illumination, startIllumination, fraction, startIllumination);
            result.illumination = illumination;
            if (illumination > 1.0) {
                result.illumination = 1.0 - (illumination - 1.0);
                return;
            }
            if (illumination < 0.0) {
                result.illumination = illumination * -1.0;
            }
            return;
        }
        fillIllumination(t, result);
    }
}
