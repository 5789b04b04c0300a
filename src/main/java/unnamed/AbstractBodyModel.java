/*
 * Models a solar-system body: subclasses supply its position vector, velocity (via getBody) and
 * base angular coordinates, and this class derives what an observer sees. That covers light-time
 * and nutation corrected longitudes, elongation, rise/set/transit hours, altitude crossings and
 * equatorial coordinates. Most methods pair the body vector with a solar one, either by adding
 * SolarEphemeris output or by subtracting SunPlanet output, then rotate with the precession matrix
 * and read spherical angles. findEvent scans local days and calls refineCrossing, which calls
 * altitudeAt, which in turn calls fillPosition. The state cache holds two bracketing samples that
 * fillInterpolated blends.
 */
package unnamed;

import java.util.Calendar;
import java.util.HashMap;

public abstract class AbstractBodyModel extends CelestialBody {

    /**
     * Kinds 2 to 10 map to concrete models; every other value, including 0, 1 and negatives,
     * returns null, so callers must check the result. The kind field is not assigned here.
     */
    public static AbstractBodyModel create(final int kind) {
        switch (kind) {
            case 2:
                return new MercuryCalculator();
            case 3:
                return new VenusCalculator();
            case 4:
                return new SunPlanet();
            case 5:
                return new MarsEphemeris();
            case 6:
                return new JupiterCalculator();
            case 7:
                return new SaturnCalculator();
            case 8:
                return new UranusCalculator();
            case 9:
                return new NeptuneCalculator();
            case 10:
                return new PlutoCalculator();
        }
        return null;
    }

    /**
     * Two-sample cache read and refilled by fillInterpolated and used by fillPositionCached; it is
     * built with a reference to this model so it can call back into it.
     */
    public final TrajectoryCache state;

    public int kind;

    public AbstractBodyModel() {
        this.state = new TrajectoryCache(this);
    }

    /**
     * Callers cast the returned velocity, and in fillGeocentric the position, to Vector33 and then
     * modify those vectors in place.
     */
    public abstract OrbitState getBody(final double t) throws CalcException;

    public abstract double getScale();

    /**
     * Writes the uninterpolated angular coordinates for time t into out; fillInterpolated uses it
     * to fill both ends of its window.
     */
    public abstract void fillBase(final double t, final AngularValue out);

    /**
     * Callers add to and subtract from the returned vector, so each call must hand back a vector
     * the caller may change.
     */
    public abstract Vector33 positionAt(final double t);

    /**
     * Возвращает разность долгот, исправленных за световое время и нутацию,
     * нормализованную в интервале [-PI, +PI).
     */
    public final double correctLongitude(final SolarEphemeris ephemeris, final SunPlanet sun, final double t) throws CalcException {
        final Vector33 ep = ephemeris.positionAt(t);
        final Vector33 er = new Vector33();
        // The copy keeps ep unchanged, because ep is added to the body position further down.
        er.copyFrom(ep);
        final double r1 = er.radius / 173.14;
        final Vector33 ev = (Vector33) sun.getBody(t).velocity;
        // Subtracting r1 times the negated solar velocity adds r1·ev to er, which shifts the solar
        // reference vector for light time.
        er.subtract(Vector33.multiply(r1, Vector33.negate(ev)));
        er.computeSpherical();
        final double ddt = MoonTimeUtil.computeNutation(t).longitude;
        final double le = er.longitude + ddt;
        final Vector33 p = positionAt(t);
        final Vector33 v = (Vector33) getBody(t).velocity;
        // The body vector is combined with ep before its length is taken, so r2 is based on the
        // combined distance.
        p.add(ep);
        p.computeSpherical();
        final double r = Math.sqrt(Vector33.dot(p, p));
        final double r2 = r / 173.14;
        // v now holds the body velocity relative to the solar velocity; the getBody result itself
        // is changed in place.
        v.subtract(ev);
        p.subtract(Vector33.multiply(r2, v));
        p.computeSpherical();
        final double lb = p.longitude + ddt;
        // Shifting by +π before wrapping by 2π and by −π after keeps the difference in [−π, π);
        // with modulo wrapping, a difference of 3.5 rad becomes 3.5 − 2π ≈ −2.78.
        return ApplicationUtils.normalizeRatio(le - lb + Math.PI, Math.PI * 2) - Math.PI;
    }

    /**
     * Returns −1, 0 or 1 from the side on which the light-time shifted body vector lies relative
     * to the shifted solar vector; a CalcException also yields −1, after its stack trace is
     * printed.
     */
    public final int quadrant(final double t) {
        final Vector33 v;
        final double signum;
        try {
            v = (Vector33) getBody(t).velocity;
            final SolarEphemeris ephemeris = new SolarEphemeris();
            final Vector33 sun = ephemeris.positionAt(t);
            final Vector33 p = positionAt(t);
            p.add(sun);
            final double r1 = Math.sqrt(Vector33.dot(p, p)) / 173.14;
            final SunPlanet sp = new SunPlanet();
            Vector33 s1 = (Vector33) sp.getBody(t).velocity;
            v.subtract(s1);
            p.subtract(Vector33.multiply(r1, v));
            final double r2 = sun.radius / 173.14;
            s1 = (Vector33) sp.getBody(t).velocity;
            sun.subtract(Vector33.multiply(r2, Vector33.negate(s1)));
            // The z component of p × sun is positive when sun lies counter-clockwise from p in the
            // xy plane, and zero when the two are collinear.
            signum = Math.signum(Vector33.cross(p, sun).components[2]);
        } catch (final CalcException e) {
            e.printStackTrace();
            return -1;
        }
        // Negating the sign maps 1.0 to −1, −1.0 to 1 and 0.0 to 0.
        return -(int) signum;
    }

    /**
     * Возвращает элонгацию тела в градусах со знаком, определяемым методом quadrant.
     */
    public final double elongation(final double t) {
        // Signed angle in degrees, computed with the law of cosines in the triangle formed by the
        // origin, sunPos and the body.
        final SunPlanet s = new SunPlanet();
        final Vector33 sunPos = Vector33.transform(DialogUtils.precessionMatrix(t), s.positionAt(t));
        final Vector33 moonPos;
        {
            final Vector33 v = Vector33.difference(
                    Vector33.transform(DialogUtils.precessionMatrix(t), positionAt(t)), sunPos);
            // The distance divided by 173.14 gives the light-time delay in days, and dividing by
            // 36525 converts it to centuries; a distance of 5 gives ≈0.0289 days, or ≈7.9e−7
            // centuries.
            final double delayed = t - Math.sqrt(Vector33.dot(v, v)) / 173.14 / 36525.0;
            final TaggedHolder matrix = DialogUtils.precessionMatrix(t);
            moonPos = Vector33.transform(matrix, positionAt(delayed));
        }
        final Vector33 v = Vector33.difference(moonPos, sunPos);
        final double rm = Math.sqrt(Vector33.dot(moonPos, moonPos));
        final double rs = Math.sqrt(Vector33.dot(sunPos, sunPos));
        final double r = Math.sqrt(Vector33.dot(v, v));
        // Side rm lies opposite the angle at sunPos, so E is the angle at that point between the
        // origin and the body; rs = 1, r = 1, rm = √2 gives cosE = 0, so E = 90°.
        final double cosE = (rs * rs + r * r - rm * rm) / (r * 2.0 * rs);
        // 57.29577951308232 is degrees per radian, and the sign from quadrant makes the result
        // negative, positive or zero.
        return Math.acos(cosE) * 57.29577951308232 * quadrant(t);
    }

    /**
     * Finds the rise, set, upper transit and lower transit in UT hours for the day that starts at
     * jdate. It samples RA/Dec now and one day later, interpolates between them, and moves each
     * event time until the hour-angle error drops below 0.008 h. Indices 0 to 3 stand for rise,
     * transit, set and lower transit, as the switch at the end shows. alwaysUp is not reset here;
     * it is written only when a circumpolar case is met.
     */
    public final void computeRiseSet(final double jdate, final double longitude,
                                     final double latitude, final boolean all, final RiseSetResult out) {
        final int H0 = 0;
        final int H1 = 1;
        final int H2 = 2;
        final int H3 = 3;
        // Latitude in radians; delta and delta1 hold its cosine and sine.
        final double lastRa1 = 0.017453292519943295 * latitude;
        final double delta = Math.cos(lastRa1);
        final double delta1 = Math.sin(lastRa1);
        // Local sidereal angle at the start of the day, in radians: longitude plus Greenwich
        // sidereal time.
        final double start = longitude * 0.017453292519943295
                + MoonTimeUtil.greenwichSiderealTime(jdate);
        final double t = MoonTimeUtil.mjdToCenturies(jdate);
        final SunPlanet s = new SunPlanet();
        final TaggedHolder m = DialogUtils.precessionMatrix(t);
        final Vector33 lastPos = positionAt(t);
        lastPos.subtract(s.positionAt(t));
        final Vector33 lastPosEq = Vector33.transform(m, lastPos);
        lastPosEq.computeSpherical();
        double ra2 = lastPosEq.longitude;
        final double dec2 = lastPosEq.latitude;
        // 2.7378507871321012e−05 is 1/36525, so t1 lies exactly one day after t, in centuries.
        final double t1 = t + 2.7378507871321012e-05;
        final SunPlanet s1 = new SunPlanet();
        final TaggedHolder m1 = DialogUtils.precessionMatrix(t1);
        final Vector33 curPos = positionAt(t1);
        curPos.subtract(s1.positionAt(t1));
        final Vector33 curPosEq = Vector33.transform(m1, curPos);
        curPosEq.computeSpherical();
        double f1 = curPosEq.longitude;
        final double lastDec1 = curPosEq.latitude;
        // The two RA samples are unwrapped so that they differ by at most π; with ra2 = 6.2 and f1
        // = 0.1 the gap is 6.1, so f1 becomes ≈6.38 and interpolation does not sweep back across
        // the whole circle.
        if (ra2 - f1 > Math.PI) {
            f1 += (Math.PI * 2);
        }
        if (ra2 - f1 < -Math.PI) {
            ra2 += (Math.PI * 2);
        }
        out.risingHours = 0.0;
        out.settingHours = 0.0;
        out.transitHours = 0.0;
        out.lowerTransitHours = 0.0;
        out.hasRising = false;
        out.hasSetting = false;
        for (int i = H0; i <= H3; i++) {
            // transits are computed only when all events are requested
            if (!all && (i == H1 || i == H3)) {
                continue;
            }

            // Each event starts from a guess at noon; the loop runs at most 11 passes, because
            // looping is checked after it is incremented.
            double eventUT = 12.0;
            double minmaxdt;
            int eventRet = 1;
            int looping = 0;
            do {
                final double deltaT = eventUT / 24.0;
                final double ra = AngleUtil2.interpolateAngle(f1, ra2, deltaT, ra2);
                final double dec = AngleUtil2
                        .interpolateAngle(lastDec1, dec2, deltaT, dec2);
                // Dividing hours by 3.809289274446653 turns them into radians of sidereal angle;
                // step below multiplies by the same factor to turn radians back into hours.
                final double lha = eventUT / 3.809289274446653 + start;
                double offset;
                if (i == H1) {
                    offset = lha - ra;
                    eventRet = 1;
                } else if (i == H3) {
                    offset = lha - ra - Math.PI;
                    eventRet = 1;
                } else {
                    final double cosH = (MathUtils.multiplyAdd(dec, delta1, -0.009890038) / (Math.cos(dec) * delta));
                    // A cosine of magnitude 1 or more means the hour-angle equation has no
                    // solution, so the body never crosses the horizon that day; break ends the
                    // loop without using eventUT.
                    if (!(Math.abs(cosH) < 1.0)) {
                        // circumpolar: 2 - always above the horizon, 0 - never above it
                        eventRet = (dec * lastRa1 >= 0.0) ? 2 : 0;
                        break;
                    }
                    final double acos = Math.acos(cosH);
                    // The rise offset adds the half-arc acos and the set offset subtracts it,
                    // placing the two events on opposite sides of the meridian.
                    offset = (i == H0) ? lha - ra + acos : lha - ra - acos;
                    eventRet = 1;
                }

                // The offset is wrapped to [−π, π) and converted to hours; an offset of 0.1 rad
                // gives a step of ≈0.381 h, moving eventUT from 12 to ≈11.619.
                final double step = (ApplicationUtils.normalizeRatio(offset + Math.PI, Math.PI * 2) - Math.PI)
                        * 3.809289274446653;
                eventUT -= step;
                minmaxdt = Math.abs(step);
                looping++;
            }
            while ((minmaxdt > 0.008) && (looping <= 10));

            // Only the rise and set paths can leave eventRet at 0 or 2; in that case alwaysUp is
            // set and the event stays flagged as missing.
            if (eventRet != 1) {
                out.alwaysUp = (eventRet != 0);
                continue;
            }

            switch (i) {
                case 3:
                    out.lowerTransitHours = eventUT;
                    break;
                case 2:
                    out.settingHours = eventUT;
                    out.hasSetting = true;
                    break;
                case 1:
                    out.transitHours = eventUT;
                    break;
                case 0:
                    out.risingHours = eventUT;
                    out.hasRising = true;
                    break;
            }
        }

        // The hours become dates through the RiseSetResult calls, and transit dates are resolved
        // only when transits were computed.
        out.setDay(jdate);
        out.resolveEvents(jdate);
        if (all) {
            out.resolveTransit(jdate);
        }
    }

    /**
     * Возвращает синус топоцентрической высоты тела в момент date + ut часов.
     */
    public final double altitudeAt(double date, final double ut, final double lat,
                                   final double lon, final Vector3 geo, final Vector3 output1,
                                   final Vector32 top) throws CalcException, CalcException2 {
        // ut hours are added as a fraction of a day, and the date is converted to centuries for
        // fillPosition. geo, output1 and top are overwritten on every call, so callers pass them
        // in as reusable scratch objects.
        date += ut / 24.0;
        fillPosition(MoonTimeUtil.mjdToCenturies(date), geo);
        DialogUtils.computeTopocentric(geo, output1, lat, lon, geo.distanceAu,
                date);
        DialogUtils.computeAltitude(output1, date, lat, lon, top);
        return Math.sin(top.altitude);
    }

    /**
     * Euclidean length of the model's own position vector at the given time.
     */
    public final double distance(final double jd) {
        final Vector33 pos = positionAt(jd);
        return Math.sqrt(Vector33.dot(pos, pos));
    }

    /**
     * Finds the ut at which the altitude sine equals targetSin between ut0 and ut1, using false
     * position with the Illinois adjustment. If the ends do not differ in sign, including when one
     * end is exactly zero, it returns with converged false and root ut0. It stops when the secant
     * point lies within 1/360 h (10 s) of ut0, or after 50 passes.
     */
    public final void refineCrossing(final double date, double ut0, double ut1,
                                     final double targetSin, final double lat, final double lon, final Vector3 px, final Vector3 pxTopo,
                                     final Vector32 altaz, final CrossingResult crossing) throws CalcException, CalcException2 {
        double f0, f1, f2, time;

        f0 = altitudeAt(date, ut0, lat, lon, px, pxTopo, altaz) - targetSin;
        f1 = altitudeAt(date, ut1, lat, lon, px, pxTopo, altaz) - targetSin;
        crossing.converged = false;
        crossing.root = ut0;

        if (f0 * f1 < 0) { // proper bracketing of the root
            int looping = 0;
            while (true) {
                // Secant intercept: with ut0 = 0, ut1 = 1, f0 = −0.2 and f1 = 0.3, time = 1 −
                // 0.3/0.5 = 0.4.
                time = (ut1 - (f1 / ((f1 - f0) / (ut1 - ut0))));
                f2 = altitudeAt(date, time, lat, lon, px, pxTopo, altaz)
                        - targetSin;
                // A sign change between f2 and f1 means the root lies between ut1 and time, so the
                // old ut1 becomes the retained end.
                if (f2 * f1 <= 0.0) {
                    ut0 = ut1;
                    f0 = f1;
                } else {
                    // When the same end would be kept again, its value is scaled down, which pulls
                    // later secant points toward it.
                    f0 = f0 * f1 / (f1 + f2); // illinois method
                }
                // The reported root is whichever of ut0 and time has the smaller residual.
                if (Math.abs(f0) < Math.abs(f2)) {
                    crossing.root = ut0;
                } else {
                    crossing.root = time;
                }
                final boolean converged = Math.abs(time - ut0) <= 0.002777777777777778;
                crossing.converged = converged;
                looping++;
                if (converged || looping >= 50) {
                    return;
                }
                f1 = f2;
                ut1 = time;
            }
        }
    }

    /**
     * Находит время, когда тело находится на определённой высоте в пределах
     * заданного временного интервала [startJD, stopJD].
     *
     * @param startJD     начало интервала поиска (JD)
     * @param stopJD      конец интервала поиска (JD)
     * @param rhs         целевая высота в градусах, или null
     * @param offset      параметр поиска события (меньше 360), или null
     * @param bothTransit true, чтобы учитывать также заход
     * @param lat         широта наблюдателя
     * @param lon         долгота наблюдателя
     */
    public final Double findEvent(double startJD, final double stopJD,
                                  final Double rhs, final Double offset, final boolean bothTransit,
                                  final double lat, final double lon) throws CalcException, AppException, CalcException2 {
        // An empty or reversed interval throws; the checks that follow return null instead.
        if (stopJD <= startJD) {
            throw new AppException();
        }

        // Because && binds tighter than ||, the offset limit is checked only when rhs is given;
        // with rhs null, an offset of 360 or more still reaches the search.
        if (rhs != null && (rhs < -90 || rhs > 90 || offset != null
                && offset >= 360)) {
            return null;
        }

        final Vector3 px;
        final Vector32 altaz;

        px = new Vector3(0);
        altaz = new Vector32();
        final EventSearcher searcher = new EventSearcher(this, lat, lon);

        // Four cases: rhs with offset repeats the searcher; rhs alone scans whole days for
        // altitude crossings; offset alone runs one search; neither returns null.
        if (rhs != null) {
            if (offset != null) {
                Double date;
                do {
                    // Each retry starts minutesToCenturies(1.0) past the last date found. The loop
                    // ends when the search returns null or the altitude written to altaz passes
                    // the rhs test.
                    date = searcher.search(startJD, stopJD, offset, altaz);
                    if (date != null) {
                        startJD = MoonTimeUtil.minutesToCenturies(1.0) + date;
                    }
                } while ((date != null) && ((altaz.altitude < rhs)
                        || (altaz.altitude > rhs && bothTransit)));
                return date;
            }
            // Scans whole local calendar days. It always covers the day of startJD and stops
            // after the calendar day of stopJD.
            final DateParts endDate = MoonTimeUtil.toLocalDateParts(stopJD);
            final Calendar endDay = Calendar.getInstance();
            endDay.set(endDate.year, endDate.month - 1, endDate.day, 0, 0, 0);
            endDay.set(Calendar.MILLISECOND, 0);
            final DateParts startDate = MoonTimeUtil.toLocalDateParts(startJD);
            final Calendar day = Calendar.getInstance();
            day.set(startDate.year, startDate.month - 1, startDate.day, 0, 0, 0);
            day.set(Calendar.MILLISECOND, 0);
            final RiseSetResult events = new RiseSetResult();
            final Vector3 geo = new Vector3(0);
            final CrossingResult crossing = new CrossingResult();
            do {
                // Local midnight of the scanned day as a normalized modified Julian date, shifted
                // by the GMT offset so that ut hours count from that midnight.
                final double jd = MoonTimeUtil.normalizedModifiedJulianDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                        day.get(Calendar.DAY_OF_MONTH))
                        - MoonTimeUtil.gmtOffsetHours(day.getTimeInMillis()) / 24.0;
                final double target = rhs;
                final double lonRad = lon * 0.017453292519943295;
                final double latRad = lat * 0.017453292519943295;
                final double targetSin = Math.sin(target * 0.017453292519943295);
                // Every sample has targetSin subtracted, so a root means the altitude equals rhs;
                // lat and lon are passed in radians.
                double f0 = altitudeAt(jd, 0.0, latRad, lonRad, geo, px, altaz) - targetSin;
                events.risingHours = 0.0;
                events.settingHours = 0.0;
                // alwaysUp reflects only whether the body is above the target at midnight.
                events.alwaysUp = f0 > 0.0;
                events.hasRising = false;
                events.hasSetting = false;
                // scan the day in two-hour steps, fitting a parabola through three altitudes
                double hour = 1.0;
                while (true) {
                    final double fMid = altitudeAt(jd, hour, latRad, lonRad, geo, px, altaz);
                    final double f2 = altitudeAt(jd, hour + 1.0, latRad, lonRad, geo, px, altaz) - targetSin;
                    final RootResult quad = ApplicationUtils.solveQuadratic(f0, fMid - targetSin, f2);
                    final int rootCount = quad.rootCount;
                    // A single root is a rising when the window begins below the target, and a
                    // setting otherwise.
                    if (rootCount == 1) {
                        final double root = quad.root1;
                        if (f0 < 0.0) {
                            events.risingHours = hour + root;
                            events.hasRising = true;
                        } else {
                            events.settingHours = hour + root;
                            events.hasSetting = true;
                        }
                    }
                    if (rootCount == 2) {
                        // When the extremum is below the target, root1 is taken as the setting and
                        // root2 as the rising; otherwise the order is reversed.
                        if (quad.extremumY < 0.0) {
                            events.risingHours = hour + quad.root2;
                            events.settingHours = hour + quad.root1;
                        } else {
                            events.risingHours = hour + quad.root1;
                            events.settingHours = hour + quad.root2;
                        }
                        events.hasRising = true;
                        events.hasSetting = true;
                    }
                    hour += 2.0;
                    if (hour == 25.0 || events.hasRising && events.hasSetting) {
                        break;
                    }
                    f0 = f2;
                }
                // Each estimate is refined within ±0.25 h of itself and replaced only when
                // refineCrossing converged; settings are refined only when bothTransit is set.
                if (events.hasRising) {
                    crossing.converged = false;
                    final double rise = events.risingHours;
                    refineCrossing(jd, rise - 0.25, rise + 0.25, targetSin, latRad, lonRad, geo, px, altaz, crossing);
                    if (crossing.converged) {
                        events.risingHours = crossing.root;
                    }
                }
                if (bothTransit && events.hasSetting) {
                    crossing.converged = false;
                    final double set = events.settingHours;
                    refineCrossing(jd, set - 0.25, set + 0.25, targetSin, latRad, lonRad, geo, px, altaz, crossing);
                    if (crossing.converged) {
                        events.settingHours = crossing.root;
                    }
                }
                // After resolveEvents, risingJd and settingJd are read as dates. day is advanced
                // before the checks below, so the next pass scans the following day.
                events.setDay(jd);
                events.resolveEvents(jd);
                day.add(Calendar.DAY_OF_MONTH, 1);
                // Events before startJD are dropped, so the loop keeps scanning into later days.
                if (events.hasRising && events.risingJd < startJD) {
                    events.hasRising = false;
                }
                if (bothTransit && events.hasSetting && events.settingJd < startJD) {
                    events.hasSetting = false;
                }
            } while (!events.hasRising && (!bothTransit || !events.hasSetting)
                    && day.getTimeInMillis() <= endDay.getTimeInMillis());
            final Double rising;
            final double risingJd = events.risingJd;
            // Only events inside [startJD, stopJD] are returned, and the earlier one wins; a
            // rising at 10.3 and a setting at 10.1 return 10.1.
            if (events.hasRising && risingJd >= startJD && risingJd <= stopJD) {
                rising = risingJd;
            } else {
                rising = null;
            }
            final Double setting;
            final double settingJd = events.settingJd;
            if (bothTransit && events.hasSetting && settingJd >= startJD && settingJd <= stopJD) {
                setting = settingJd;
            } else {
                setting = null;
            }
            if (rising != null && setting != null) {
                return Math.min(rising.doubleValue(), setting.doubleValue());
            }
            if (rising != null) {
                return rising;
            }
            return setting;
        } else if (offset != null) {
            return searcher.search(startJD, stopJD, offset, altaz);
        }
        return null;
    }

    /**
     * Without interpolation it reads fillBase directly. Otherwise it blends two cached samples,
     * taken at state.start and at state.start + minutesToCenturies(0.5), and resamples whenever
     * JDE leaves that window or the cache map shows the samples were filled for other times.
     */
    public final void fillInterpolated(final double JDE, final AngularValue out,
                                       final boolean interpolated) {
        if (!interpolated) {
            fillBase(JDE, out);
            return;
        }
        final AngularValue settings = state.second;
        final AngularValue start = state.first;
        final HashMap<AngularValue, Double> jdCache = state.values;
        // jdCache records the time each AngularValue was filled for; a missing or different entry
        // means the sample no longer matches the window.
        if ((JDE < state.start) || (JDE > state.end)
                || (jdCache.get(start) == null)
                || (jdCache.get(settings) == null)
                || (jdCache.get(start).doubleValue() != state.start)
                || (jdCache.get(settings).doubleValue() != state.end)) {
            // A new window starts exactly at JDE, so the first call after resampling gives t = 0.
            state.start = JDE;
            final double INTERPOLATE_FORWARD_DAYS = MoonTimeUtil
                    .minutesToCenturies(0.5);
            state.end = INTERPOLATE_FORWARD_DAYS + state.start;
            // The fillBase call is dispatched on the type of the cached body; a body of any other
            // type leaves both samples untouched.
            if (state.body instanceof MercuryCalculator) {
                ((MercuryCalculator) state.body).fillBase(state.start, start);
                ((MercuryCalculator) state.body).fillBase(state.end, settings);
            } else if (state.body instanceof VenusCalculator) {
                ((VenusCalculator) state.body).fillBase(state.start, start);
                ((VenusCalculator) state.body).fillBase(state.end, settings);
            } else if (state.body instanceof SunPlanet) {
                ((SunPlanet) state.body).fillBase(state.start, start);
                ((SunPlanet) state.body).fillBase(state.end, settings);
            } else if (state.body instanceof MarsEphemeris) {
                ((MarsEphemeris) state.body).fillBase(state.start, start);
                ((MarsEphemeris) state.body).fillBase(state.end, settings);
            } else if (state.body instanceof SaturnCalculator) {
                ((SaturnCalculator) state.body).fillBase(state.start, start);
                ((SaturnCalculator) state.body).fillBase(state.end, settings);
            } else if (state.body instanceof JupiterCalculator) {
                ((JupiterCalculator) state.body).fillBase(state.start, start);
                ((JupiterCalculator) state.body).fillBase(state.end, settings);
            } else if (state.body instanceof UranusCalculator) {
                ((UranusCalculator) state.body).fillBase(state.start, start);
                ((UranusCalculator) state.body).fillBase(state.end, settings);
            } else if (state.body instanceof NeptuneCalculator) {
                ((NeptuneCalculator) state.body).fillBase(state.start, start);
                ((NeptuneCalculator) state.body).fillBase(state.end, settings);
            } else if (state.body instanceof PlutoCalculator) {
                ((PlutoCalculator) state.body).fillBase(state.start, start);
                ((PlutoCalculator) state.body).fillBase(state.end, settings);
            }
            // When the end longitudes have opposite signs and the end sample's magnitude exceeds
            // 90, the negative one gains 360. With start 170 and end −175, the end becomes 185, so
            // the blend runs 170→185 rather than back through 0.
            if ((Math.signum(settings.longitude) != Math
                    .signum(start.longitude))
                    && (Math.abs(settings.longitude) > 90)) {
                if (settings.longitude < 0) {
                    settings.longitude += 360;
                } else {
                    start.longitude += 360;
                }
            }
            jdCache.put(start, state.start);
            jdCache.put(settings, state.end);
        }
        // Fraction of the window elapsed; JDE halfway between start and end gives 0.5.
        final double t = (JDE - state.start) / (state.end - state.start);

        final double base1 = start.rightAscension;
        final double _rightAscension = AngleUtil2.interpolateAngle(
                settings.rightAscension, base1, t, base1);
        out.rightAscension = _rightAscension;
        {
            final double base = start.declination;
            out.declination = AngleUtil2.interpolateAngle(settings.declination,
                    base, t, base);
        }
        {
            final double base = start.distance;
            out.distance = AngleUtil2.interpolateAngle(settings.distance, base,
                    t, base);
        }
        {
            final double base = start.radius;
            out.radius = AngleUtil2.interpolateAngle(settings.radius, base, t,
                    base);
        }
        {
            final double base = start.longitude;
            final double _longtitude = out.longitude = AngleUtil2
                    .interpolateAngle(settings.longitude, base, t, base);
            // This undoes the 360 shift above: a blended 182 comes out as −178.
            if (_longtitude > 180) {
                out.longitude = _longtitude - 360;
            }
        }
    }

    /**
     * Подставляет текущие координаты в выходную структуру
     */
    public void fillPosition(final double t, final Vector3 out)
            throws CalcException, CalcException2 {
        // Computes ecliptic and equatorial coordinates from the model position combined with the
        // SolarEphemeris position. The vector is shifted by distance/173.14 times the velocity
        // relative to the solar velocity, nutation is added in longitude, and the result is
        // rotated by getRotation(t) × precessionMatrix(t) for RA/Dec. distanceAu is the length
        // before the shift.
        Vector33 s1;

        double r1;
        Vector33 ep, ep1, p;

        p = positionAt(t);
        // The velocity is taken before p changes and is itself changed in place at the subtraction
        // below.
        ep1 = (Vector33) getBody(t).velocity;
        ep = new SolarEphemeris().positionAt(t);
        p.add(ep);
        p.computeSpherical();

        out.distanceAu = Math.sqrt(Vector33.dot(p, p));
        r1 = out.distanceAu / 173.14;
        s1 = (Vector33) new SunPlanet().getBody(t).velocity;
        ep1.subtract(s1);
        p.subtract(Vector33.multiply(r1, ep1));
        p.computeSpherical();

        final Nutation nutation = MoonTimeUtil.computeNutation(t);
        out.eclipticLongitude = p.longitude + nutation.longitude;
        out.eclipticLatitude = p.latitude;
        // The same place under the names the info panel reads.
        out.longitude = out.eclipticLongitude;
        out.latitude = out.eclipticLatitude;

        final TaggedHolder matrix = BaseExecutor.getRotation(t);
        final TaggedHolder j000 = DialogUtils.precessionMatrix(t);
        final Vector33 out1 = Vector33.transform(TaggedHolder.multiply(matrix, j000), p);

        out1.computeSpherical();
        out.rightAscension = out1.longitude;
        out.declination = out1.latitude;
        // 1.4959787E08 km per astronomical unit.
        out.distanceKm = out.distanceAu * 1.4959787E08;
    }

    /**
     * Interpolated requests go through the shared cache's fillPosition; the others compute
     * directly.
     */
    public void fillPositionCached(final double JDE, final Vector3 out,
                                   final boolean interpolated) throws CalcException, CalcException2 {
        if (interpolated) {
            state.fillPosition(JDE, out);
        } else {
            fillPosition(JDE, out);
        }
    }

    /**
     * Заполняет выходную структуру геоцентрическими экваториальными координатами объекта.
     */
    public final void fillGeocentric(final double jdNow, final Vector3 out)
            throws CalcException {
        // Uses the position returned by getBody rather than positionAt and subtracts the SunPlanet
        // position, without light-time or nutation shifts; the vector from getBody is changed in
        // place.
        final Vector33 position;

        final SunPlanet sun = new SunPlanet();
        final TaggedHolder precessionMatrix = DialogUtils
                .precessionMatrix(jdNow);

        position = (Vector33) getBody(jdNow).position;
        position.subtract(sun.positionAt(jdNow));
        final Vector33 toConvert = Vector33.transform(precessionMatrix, position);
        toConvert.computeSpherical();
        out.rightAscension = toConvert.longitude;
        out.declination = toConvert.latitude;
    }

}
