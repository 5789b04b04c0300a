/*
 * Computes, for one body picked by bodyId, its position at a given time, its place in the
 * observer's sky and its rise, set and transit data for the day. Bodies 0 and 1 also get searches
 * for nearby events such as phases, eclipses and node crossings, ids 2, 3 and 5 to 10 use the
 * planet calculators, and ids above 100 use a star held in starEntry. calculate is the entry point
 * and writes its results into the public final scratch objects and the public fields. With
 * useCache, calculate skips each search while the time stays inside the window the last search
 * found, and skips the rise and set step while dayStart is unchanged; it calls
 * computeRiseSetPositions, probeRiseSet and computeCrossings as steps. The static methods compute
 * one body's horizontal coordinates at a time, and traceRiseSetPath samples its sky path in
 * 3-minute steps into a list of azimuth and altitude points, with the observer's place read from
 * MoonTimeUtil.latitude and MoonTimeUtil.longitude in degrees.
 */
package unnamed;

import android.graphics.PointF;

import com.selverel.android.moon_phase.DaffMoonApp;

import java.util.ArrayList;

public class BodyRiseSetCalc {
    /**
     * The observer's latitude and longitude are multiplied by RADIANS_PER_DEGREE before every
     * DialogUtils transform, and the angles from computeLocalAngle and computeBearing are
     * multiplied by DEGREES_PER_RADIAN to give degrees.
     */
    private static final double RADIANS_PER_DEGREE = 0.017453292519943295D;
    private static final double DEGREES_PER_RADIAN = 57.29577951308232D;

    /**
     * Built in the constructor for every bodyId from bodyId - 100, but read only when bodyId is
     * above 100; calculate throws CalcException in that case when it is null.
     */
    public final AsteroidCalculator starEntry;
    /**
     * For body 0 this MoonCalculator gives the place written to apparentPosition, the
     * illumination, the dayNumber value and the phase, eclipse, distance and node searches; body 1
     * uses it for findNewMoon and findPhaseTime in its eclipse search.
     */
    public final MoonCalculator sunCalc;
    /**
     * For body 0 this SolarEphemeris gives the place behind geocentricPosition; for body 1 it
     * gives the position, the list of crossings 120 days either side of the time, and the day's
     * rise and set.
     */
    public final SolarEphemeris moonCalc;
    public final MercuryCalculator mercuryCalc;
    public final VenusCalculator venusCalc;
    public final MarsEphemeris marsCalc;
    public final JupiterCalculator jupiterCalc;
    public final SaturnCalculator saturnCalc;
    public final UranusCalculator uranusCalc;
    public final NeptuneCalculator neptuneCalc;
    public final PlutoCalculator plutoCalc;
    /**
     * Scratch holder of the current body's position from the last calculate; body 0 writes into it
     * twice, so it ends holding the result of computeMoonPositionFor.
     */
    public final Vector3 position;
    /**
     * Topocentric form of position for the observer's place and state.siderealTime; its spherical
     * form becomes coordinates.
     */
    public final Vector3 apparentPosition;
    /**
     * Written only for body 0: the topocentric form of the SolarEphemeris place, which
     * computeBearing compares with apparentPosition to give azimuth.
     */
    public final Vector3 geocentricPosition;
    /**
     * After calculate, the body's horizontal azimuth and altitude, passed through
     * normalizeSpherical.
     */
    public final Vector32 coordinates;
    public final RiseSetResult riseSetResult;
    /**
     * Filled by fillInterpolated for ids 2, 3 and 5 to 10, whose elongation is then copied to
     * azimuth; for a star only colorIndex and magnitude are set.
     */
    public final AngularValue rangeResult;
    /**
     * Written by interpolateIllumination for body 0 only.
     */
    public final CameraPosition extraState;
    /**
     * Local calendar times of sunRiseSetData.prevTime and nextTime, set with the DateParts month
     * minus one and the seconds cut to an int whenever that cache is rebuilt.
     */
    public final CalendarTime sunStartDate;
    public final CalendarTime sunEndDate;

    /**
     * Chooses the branch in calculate and probeRiseSet: 0 and 1 have their own handling, 2, 3 and
     * 5 to 10 map to the planet calculators, values above 100 mean a star, and other values get no
     * new position.
     */
    public final int bodyId;

    /**
     * For body 0, computeDeltaT at the time, converted by centuriesToMillis.
     */
    public long dayNumber;
    /**
     * For body 0 the bearing between apparentPosition and geocentricPosition in degrees; for
     * planets the elongation from rangeResult.
     */
    public double azimuth;
    /**
     * Angular size in arcminutes for bodies 0 and 1: the radian result is multiplied by
     * 3437.7467707849396, which is 10800/π.
     */
    public double angularSeparation;
    /**
     * Local date parts of the moonRiseNode and moonSetNode times; each is replaced only when
     * findNearestNode returns an index, so either can be left from an earlier search.
     */
    public DateParts moonRiseTime;
    public DateParts moonSetTime;
    /**
     * dayStart of the last rise and set computation; with useCache a repeated dayStart skips that
     * step, and null means none has run yet.
     */
    public Double lastCalcTime;
    /**
     * Body 0 only: results of findPhaseTime and findPhaseTimeAlt with argument 2 that pass
     * isMoonMostlyIlluminated, searched backward and forward from the time. Either stays null when
     * 24 tries find none, which forces a new search on the next call.
     */
    public Double prevEventTime;
    public Double nextEventTime;
    /**
     * Body 0 cache from MoonUtils.findNearestEvents; its prevTime and nextTime bound the time
     * range in which it is reused.
     */
    public NearestPhases sunRiseSetData;
    /**
     * Body 0 eclipse search results, dawn for the last one before the time and dusk for the first
     * after it; eclipseType 1 marks none found, and the pair is reused while the time lies between
     * their MaxT values.
     */
    public EclipseState dawn;
    public EclipseState dusk;
    /**
     * Body 0 node crossings from computeCrossings, reused while the time lies between
     * riseCrossing.time and setCrossing.time.
     */
    public CrossingEvent riseCrossing;
    public CrossingEvent setCrossing;
    /**
     * The state given to the last calculate call; the star path reads siderealTime from it.
     */
    public EphemerisState timeInput;
    /**
     * Body 1 eclipse search results: moonRise holds the last one before the time and moonSet the
     * first after it, type 1 meaning none found.
     */
    public EclipseSettings moonRise;
    public EclipseSettings moonSet;
    /**
     * Body 1 crossing nodes nearest the time on each side, reused while the time lies between
     * their times.
     */
    public MoonNode moonRiseNode;
    public MoonNode moonSetNode;
    /**
     * Body 0: noonTime is the minimize result over a bracket built behind the time and transitTime
     * is findPeakDistance at the time; the pair bounds the range in which both are reused.
     */
    public Double noonTime;
    public Double transitTime;

    /**
     * Builds every calculator and scratch object whatever bodyId is, so one instance can serve any
     * id; DaffMoonApp.instance must already be set, since its event list is read for starEntry.
     */
    public BodyRiseSetCalc(int bodyId) {
        this.bodyId = bodyId;
        starEntry = AsteroidCalculator.create(bodyId - 100, DaffMoonApp.instance.getEventList());
        sunCalc = new MoonCalculator();
        moonCalc = new SolarEphemeris();
        mercuryCalc = new MercuryCalculator();
        venusCalc = new VenusCalculator();
        marsCalc = new MarsEphemeris();
        jupiterCalc = new JupiterCalculator();
        saturnCalc = new SaturnCalculator();
        uranusCalc = new UranusCalculator();
        neptuneCalc = new NeptuneCalculator();
        plutoCalc = new PlutoCalculator();
        position = new Vector3(0);
        apparentPosition = new Vector3(0);
        geocentricPosition = new Vector3(0);
        coordinates = new Vector32();
        riseSetResult = new RiseSetResult();
        rangeResult = new AngularValue();
        extraState = new CameraPosition();
        sunStartDate = new CalendarTime();
        sunEndDate = new CalendarTime();
    }

    /**
     * Records one point of a path and steps on: the point added is coords as they are before the
     * step, at index 0 when addToBeginning is true so a backward walk keeps the list in time
     * order. Then time moves by minutes (negative to go back), state, pos, geo and coords are
     * recomputed there, and the return is hourAngle in degrees at the new time. The point for the
     * time just reached is only added by the next call.
     */
    public static double advanceAltitude(int minutes, ArrayList<PointF> buffer, CalendarTime time, Object body, EphemerisState state, boolean addToBeginning,
                                         Vector32 coords, Vector3 pos, Vector3 geo) throws CalcException, CalcException2 {
        // PointF holds floats, so azimuth and altitude are narrowed from double here.
        PointF pt = new PointF((float) coords.azimuth, (float) coords.altitude);
        if (addToBeginning) {
            buffer.add(0, pt);
        } else {
            buffer.add(pt);
        }
        time.advance(minutes);
        state.setTime(time);
        computeBodyPosition(body, state, pos, geo, coords);
        // traceRiseSetPath reads only the sign of this value.
        double hourAngle = MoonTimeUtil.normalizeAngle(MoonTimeUtil.computeLocalAngle(
                MoonTimeUtil.longitude * RADIANS_PER_DEGREE, state.siderealTime, pos.rightAscension));
        return hourAngle * DEGREES_PER_RADIAN;
    }

    /**
     * Fills coords from the MoonCalculator's computeGeocentricMoon at state.time: pos gets the
     * geocentric place, geo its topocentric form for the observer at pos.distanceAu, and coords
     * the spherical form of geo.
     */
    public static void computeSunPosition(MoonCalculator sun, EphemerisState state, Vector3 pos,
                                          Vector3 geo, Vector32 coords) {
        sun.computeGeocentricMoon(state.time, pos);
        DialogUtils.toTopocentric(pos, geo,
                MoonTimeUtil.latitude * RADIANS_PER_DEGREE, MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                pos.distanceAu, state.siderealTime);
        DialogUtils.toSpherical(geo, state.siderealTime,
                MoonTimeUtil.latitude * RADIANS_PER_DEGREE, MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                coords);
        DialogUtils.normalizeSpherical(coords);
    }

    /**
     * Unlike the other two helpers this skips the topocentric step and feeds the geocentric pos
     * straight to toSpherical. A CalcException from fillGeocentric is swallowed, so coords keep
     * their previous values and the caller sees no error.
     */
    public static void computePlanetPosition(AbstractBodyModel planet, EphemerisState state,
                                             Vector3 pos, Vector32 coords) {
        try {
            planet.fillGeocentric(state.time, pos);
            DialogUtils.toSpherical(pos, state.siderealTime,
                    MoonTimeUtil.latitude * RADIANS_PER_DEGREE, MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                    coords);
            DialogUtils.normalizeSpherical(coords);
        } catch (CalcException ignored) {}
    }

    /**
     * SolarEphemeris is tested before MoonCalculator, and any other object is cast to
     * AbstractBodyModel, so an object of none of these three types makes the cast throw
     * ClassCastException. The SolarEphemeris path is always asked for an uncached position.
     */
    public static void computeBodyPosition(Object body, EphemerisState state,
                                           Vector3 pos, Vector3 geo, Vector32 coords) throws CalcException, CalcException2 {
        if (body instanceof SolarEphemeris) {
            computeMoonPosition((SolarEphemeris) body, state, false, pos, geo, coords);
        } else if (body instanceof MoonCalculator) {
            computeSunPosition((MoonCalculator) body, state, pos, geo, coords);
        } else {
            computePlanetPosition((AbstractBodyModel) body, state, pos, coords);
        }
    }

    /**
     * Same steps as computeSunPosition, but the place comes from fillPosition, which gets the
     * cached flag.
     */
    public static void computeMoonPosition(SolarEphemeris moon, EphemerisState state, boolean cached,
                                           Vector3 pos, Vector3 geo, Vector32 coords) throws CalcException, CalcException2 {
        moon.fillPosition(state.time, pos, cached);
        DialogUtils.toTopocentric(pos, geo,
                MoonTimeUtil.latitude * RADIANS_PER_DEGREE, MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                pos.distanceAu, state.siderealTime);
        DialogUtils.toSpherical(geo, state.siderealTime,
                MoonTimeUtil.latitude * RADIANS_PER_DEGREE, MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                coords);
        DialogUtils.normalizeSpherical(coords);
    }

    /**
     * Fills buffer with azimuth and altitude points of the body's path in time order at 3-minute
     * steps around baseTime, using coords, pos, geo and state as scratch; refCoords chooses the
     * mode and gives the starting point. A CalcException or CalcException2 stops the walk and
     * leaves the points gathered so far.
     */
    public static void traceRiseSetPath(CalendarTime baseTime, Object body,
                                        ArrayList<PointF> buffer, Vector32 refCoords, Vector32 coords,
                                        Vector3 pos, Vector3 geo, EphemerisState state) {
        buffer.clear();
        final int STEP_MINUTES = 3;
        final int FORWARD = 1;
        final int BACKWARD = -1;

        // A copy, so advance and setJulianDay below move only this time and never baseTime.
        CalendarTime time = new CalendarTime(baseTime);
        try {
            // Above the horizon the walk follows the sign of hourAngle: in forward time the
            // finished buffer runs from a change of hourAngle from non-negative to negative,
            // through one change from negative to non-negative, to the next change from
            // non-negative to negative. The two branches differ only in how many of these changes
            // lie before baseTime.
            if (refCoords.altitude > 0.0D) {
                coords.azimuth = refCoords.azimuth;
                coords.altitude = refCoords.altitude;
                state.setTime(time);
                // Replaces the refCoords copy in coords with the computed place at baseTime, which
                // the first backward step records.
                computeBodyPosition(body, state, pos, geo, coords);
                double hourAngle = DEGREES_PER_RADIAN * MoonTimeUtil.normalizeAngle(
                        MoonTimeUtil.computeLocalAngle(MoonTimeUtil.longitude * RADIANS_PER_DEGREE, state.siderealTime, pos.rightAscension));

                // hourAngle negative: walk back, prepending, until it turns non-negative, then
                // restart at baseTime and walk forward until it turns non-negative; the shared
                // loop below then carries on to the next negative value.
                if (hourAngle < 0.0D) {
                    for (double backAngle = hourAngle; backAngle < 0.0D; backAngle = advanceAltitude(
                            BACKWARD * STEP_MINUTES, buffer, time, body, state, true,
                            coords, pos, geo)) {
                    }
                    // hourAngle still holds the value at baseTime, since the backward walk used
                    // its own variable; after this reset the first forward point is refCoords.
                    time.setJulianDay(baseTime.getJulianDay());
                    coords.azimuth = refCoords.azimuth;
                    coords.altitude = refCoords.altitude;
                    for (; hourAngle < 0.0D; hourAngle = advanceAltitude(
                            FORWARD * STEP_MINUTES, buffer, time, body, state, false,
                            coords, pos, geo)) {
                    }
                } else {
                    // hourAngle non-negative: walk back through the non-negative stretch, then
                    // through the negative stretch before it, stopping when it is non-negative
                    // again.
                    double backAngle = hourAngle;
                    while (backAngle >= 0.0D) {
                        backAngle = advanceAltitude(
                                BACKWARD * STEP_MINUTES, buffer, time, body, state, true,
                                coords, pos, geo);
                    }
                    while (backAngle < 0.0D) {
                        backAngle = advanceAltitude(
                                BACKWARD * STEP_MINUTES, buffer, time, body, state, true,
                                coords, pos, geo);
                    }
                    // Only time and coords are reset; state and pos keep the last backward step
                    // until the first forward step recomputes them, and the loop below starts from
                    // the non-negative hourAngle at baseTime.
                    time.setJulianDay(baseTime.getJulianDay());
                    coords.azimuth = refCoords.azimuth;
                    coords.altitude = refCoords.altitude;
                }

                // Shared forward walk: stops at the first negative hourAngle, whose point is not
                // added.
                while (hourAngle >= 0.0D) {
                    hourAngle = advanceAltitude(
                            FORWARD * STEP_MINUTES, buffer, time, body, state, false,
                            coords, pos, geo);
                }
            } else {
                // Not above the horizon: a fixed number of 3-minute steps, 480 or 490 for a
                // MoonCalculator. The loops run i from 0 to stepCount inclusive, so a forward walk
                // records 481 or 491 points spanning 1440 or 1470 minutes.
                boolean isMoonCalculator = body instanceof MoonCalculator;
                int stepCount = 480 + (isMoonCalculator ? 10 : 0);

                // Azimuth strictly between 0 and 180 degrees walks forward from baseTime, starting
                // with refCoords; any other azimuth walks backward.
                if (refCoords.azimuth > 0.0D && refCoords.azimuth < 180.0D) {
                    coords.azimuth = refCoords.azimuth;
                    coords.altitude = refCoords.altitude;
                    for (int i = 0; i <= stepCount; i++) {
                        buffer.add(new PointF((float) coords.azimuth, (float) coords.altitude));
                        time.advance(STEP_MINUTES);
                        state.setTime(time);
                        computeBodyPosition(body, state, pos, geo, coords);
                    }
                } else {
                    coords.azimuth = refCoords.azimuth;
                    coords.altitude = refCoords.altitude;
                    time.setJulianDay(baseTime.getJulianDay());
                    time.advance(BACKWARD * STEP_MINUTES);
                    state.setTime(time);
                    // The place one step back is computed before the loop, so the first point
                    // prepended is at baseTime minus 3 minutes and baseTime itself is not
                    // included; with stepCount 480 the points cover 1443 to 3 minutes before
                    // baseTime.
                    computeBodyPosition(body, state, pos, geo, coords);
                    for (int i = 0; i <= stepCount; i++) {
                        // Each point goes to index 0, keeping the list in time order while time
                        // moves back.
                        buffer.add(0, new PointF((float) coords.azimuth, (float) coords.altitude));
                        time.advance(BACKWARD * STEP_MINUTES);
                        state.setTime(time);
                        computeBodyPosition(body, state, pos, geo, coords);
                    }
                }
            }
        } catch (CalcException | CalcException2 ignored) {
        }
    }

    /**
     * Computes everything for bodyId at state.time; with useCache false every search and the rise
     * and set step run again. Results go only to the shared fields, and a throw partway can leave
     * them partly updated.
     */
    public final void calculate(EphemerisState state, boolean useCache)
            throws CalcException, CalcException2 {
        // Set first, so the star path's computeTopocentric reads this state's sidereal time.
        timeInput = state;
        Vector32 coords = this.coordinates;
        RiseSetResult riseSet = this.riseSetResult;
        Vector3 pos = this.position;
        AngularValue range = this.rangeResult;

        // Star path: bodyId above 100.
        if (bodyId > 0x64) {
            AsteroidCalculator star = starEntry;
            if (star == null) {
                throw new CalcException(MathUtils.format(this.bodyId, "Star hr = ", " not found"));
            }
            try {
                // refresh is static and its CalcException is printed and ignored, while
                // star.compute below is not wrapped and can throw to the caller.
                AsteroidCalculator.refresh(state.time, useCache);
            } catch (CalcException e) {
                e.printStackTrace();
            }
            star.compute(state.time, useCache);
            // The catalogue ra and dec are kept both in pos and in locals for the apparent-place
            // step below.
            double ra = pos.ra = star.ra;
            double dec = pos.dec = star.dec;
            // The place of date, under the names the horizontal step and the panel read.
            pos.rightAscension = star.rightAscension;
            pos.declination = star.declination;
            // The ecliptic place of date, for the longitude and latitude rows the planets fill: the
            // transpose of the ecliptic-to-equator matrix of date (mean obliquity) turns it back.
            Vector33 eclipticDir = Vector33.transform(TaggedHolder.transpose(DialogUtils.precessionMatrix(state.time)),
                    new Vector33(new Vector32(pos.rightAscension, pos.declination, 1.0D)));
            eclipticDir.computeSpherical();
            pos.longitude = eclipticDir.longitude;
            pos.latitude = eclipticDir.latitude;

            // Unit vector (radius 1) built from the star's ra/dec and turned by the equatorial
            // nutation times the equatorial precession from J2000 (DialogUtils.polarRotation) at
            // state.time. Its angles become apparentRa and apparentDec.
            Vector33 equatorialDir = new Vector33(new Vector32(ra, dec, 1.0D));
            Vector33 topocentricDir = Vector33.transform(
                    TaggedHolder.multiply(BaseExecutor.nutationMatrix(state.time), DialogUtils.polarRotation(state.time)),
                    equatorialDir);
            topocentricDir.computeSpherical();
            pos.apparentRa = topocentricDir.longitude;
            pos.apparentDec = topocentricDir.latitude;

            // Horizontal coordinates come from computeTopocentric on pos, not from toTopocentric
            // and toSpherical as for the other bodies.
            DialogUtils.computeTopocentric(pos, timeInput.siderealTime,
                    MoonTimeUtil.latitude * RADIANS_PER_DEGREE, MoonTimeUtil.longitude * RADIANS_PER_DEGREE, this.coordinates);
            DialogUtils.normalizeSpherical(coords);

            Double prev;
            // Rise and set are recomputed when caching is off, when none has run yet, or when
            // dayStart differs from the last one; computeRiseSetPositions then adds azimuths and
            // transit altitudes from the star's place of date.
            if (!useCache || (prev = this.lastCalcTime) == null || prev.doubleValue() != state.dayStart) {
                double t = state.dayStart;
                double lon = MoonTimeUtil.longitude;
                double lat = MoonTimeUtil.latitude;
                RiseSetResult res = this.riseSetResult;
                this.starEntry.computeRiseSet(t, lon, lat, true, res);
                computeRiseSetPositions(bodyId, riseSet);
                this.lastCalcTime = state.dayStart;
            }
            // Color index and magnitude are copied on every call, cached or not.
            range.colorIndex = star.colorIndex;
            range.magnitude = star.magnitude;
        } else {
            MoonCalculator sun = this.sunCalc;
            SolarEphemeris moon = this.moonCalc;

            switch (this.bodyId) {
                case 0: {
                    // Body 0: the SolarEphemeris place goes into pos and its topocentric form into
                    // geocentricPosition before computeMoonPositionFor overwrites pos below.
                    moon.fillPosition(state.time, pos, useCache);

                    DialogUtils.toTopocentric(
                            pos,
                            this.geocentricPosition,
                            MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                            MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                            pos.distanceAu,
                            state.siderealTime
                    );

                    sun.computeMoonPositionFor(
                            state.time,
                            pos,
                            useCache
                    );

                    DialogUtils.toTopocentric(
                            pos,
                            this.apparentPosition,
                            MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                            MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                            pos.distanceAu,
                            state.siderealTime
                    );

                    DialogUtils.toSpherical(
                            this.apparentPosition,
                            state.siderealTime,
                            MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                            MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                            this.coordinates
                    );

                    // The altitude passed is the one toSpherical just wrote, before
                    // normalizeSpherical runs after the switch.
                    this.angularSeparation = MoonCalculator.computeMoonDiameter(
                            pos.distance,
                            coords.altitude
                    ) * 3437.7467707849396D;

                    // computeBearing takes the right ascension and declination of both places and
                    // returns radians, converted here to degrees.
                    this.azimuth = DialogUtils.computeBearing(
                            this.apparentPosition.rightAscension,
                            this.apparentPosition.declination,
                            this.geocentricPosition.rightAscension,
                            this.geocentricPosition.declination
                    ) * DEGREES_PER_RADIAN;

                    sun.interpolateIllumination(state.time, this.extraState, useCache);

                    this.dayNumber = MoonTimeUtil.centuriesToMillis(
                            sun.computeDeltaT(state.time, useCache)
                    );

                    // Rebuild the cache only when caching is off or state.time leaves [prevTime,
                    // nextTime], the Moon phases before and after it.
                    if (!useCache
                            || this.sunRiseSetData == null
                            || state.time > this.sunRiseSetData.nextTime
                            || state.time < this.sunRiseSetData.prevTime) {

                        // On a miss both calendar fields are reset from the new prevTime and
                        // nextTime.
                        this.sunRiseSetData = MoonUtils.findNearestEvents(sun, state.time);

                        DateParts nextSunRise = MoonTimeUtil.toLocalDateParts(this.sunRiseSetData.prevTime);
                        this.sunStartDate.setDate(nextSunRise.year, nextSunRise.month - 1, nextSunRise.day, nextSunRise.hour, nextSunRise.minute, (int) nextSunRise.second);

                        DateParts nextSunSet = MoonTimeUtil.toLocalDateParts(this.sunRiseSetData.nextTime);
                        this.sunEndDate.setDate(nextSunSet.year, nextSunSet.month - 1, nextSunSet.day, nextSunSet.hour, nextSunSet.minute, (int) nextSunSet.second);
                    }

                    // Recompute when state.time leaves [dawn.MaxT, dusk.MaxT].
                    if (!useCache
                            || this.dawn == null
                            || this.dusk == null
                            || state.time > this.dusk.MaxT
                            || state.time < this.dawn.MaxT) {

                        if (this.dawn == null) {
                            this.dawn = new EclipseState();
                        }
                        if (this.dusk == null) {
                            this.dusk = new EclipseState();
                        }

                        // dawn collects the last event before centerTime and dusk the first after
                        // it, within the same 1095-day span either side that body 1 uses.
                        double centerTime = state.time;
                        EclipseState prevState = this.dawn;
                        prevState.eclipseType = 1;
                        EclipseState nextState = this.dusk;
                        double searchSpan = 0.02997946611909651D;

                        double searchEnd = centerTime + searchSpan;
                        double searchStart = centerTime - searchSpan;

                        nextState.eclipseType = 1;
                        prevState.eclipseType = 1;
                        DateParts date = new DateParts();
                        // step is 7 days in centuries, so a phase is probed once a week of search
                        // time.
                        double step = 0.0001916495550992471D;

                        // Search forward over phases for the next event, then backward for the previous one
                        EclipseSearch.reset();
                        // Forward sweep: ends when dusk holds an event (eclipseType not 1) or t
                        // passes searchEnd. A result of findPhaseTimeAlt(t, 2) is evaluated only
                        // if it lies no more than 2 days (5.4757015742642024E-5 centuries) past
                        // searchEnd and its computeMoonState latitude has positive sign.
                        for (double t = centerTime; t <= searchEnd && nextState.eclipseType == 1; t += step) {
                            double moonPhaseTime = sun.findPhaseTimeAlt(t, 2);
                            // The phase time in centuries becomes a day count (×36525 + 51544.5),
                            // then terrestrial time plus the local GMT offset in days, written to
                            // date; for example 0.25 centuries gives 9131.25 + 51544.5 = 60675.75.
                            double jdAlt = 36525.0D * moonPhaseTime + 51544.5D;
                            double tdJD = MoonTimeUtil.toTerrestrialTime(jdAlt);
                            double offset = MoonTimeUtil.gmtOffsetHours(MoonTimeUtil.mjdToMillis(tdJD)) / 24.0D;
                            MoonTimeUtil.mjdToDateParts(tdJD + offset, date);

                            if (moonPhaseTime <= searchEnd + 5.4757015742642024E-5D
                                    && EclipseSearch.signOf(sun.computeMoonState(moonPhaseTime).latitude) > 0) {
                                EclipseSearch.computeCrossing(moonPhaseTime, nextState);

                                // A result after centerTime is kept only if it is an event, and
                                // then its phase time goes to FullMoonT. A result at or before
                                // centerTime is copied field by field into dawn and dusk is marked
                                // empty, so dawn ends with the last one copied; if that copy is
                                // itself type 1 the backward sweep still runs.
                                if (nextState.MaxT > centerTime) {
                                    if (nextState.eclipseType != 1) {
                                        nextState.FullMoonT = moonPhaseTime;
                                        break;
                                    }
                                } else {
                                    prevState.MaxT = nextState.MaxT;
                                    prevState.P1_T = nextState.P1_T;
                                    prevState.U1_T = nextState.U1_T;
                                    prevState.U2_T = nextState.U2_T;
                                    prevState.U3_T = nextState.U3_T;
                                    prevState.U4_T = nextState.U4_T;
                                    prevState.P4_T = nextState.P4_T;
                                    prevState.FullMoonT = nextState.FullMoonT;
                                    prevState.eclipseType = nextState.eclipseType;
                                    prevState.PenumbralMag = nextState.PenumbralMag;
                                    prevState.UmbralMag = nextState.UmbralMag;
                                    prevState.gamma = nextState.gamma;
                                    nextState.eclipseType = 1;
                                }
                            }
                        }

                        // Backward sweep only when the forward one left dawn empty; it mirrors the
                        // forward sweep with findPhaseTime, stepping 7 days back down to 2 days
                        // before searchStart, and accepts a result only when its MaxT is before
                        // centerTime.
                        if (prevState.eclipseType == 1) {
                            EclipseSearch.reset();
                            for (double t = centerTime; t >= searchStart && prevState.eclipseType == 1; t -= step) {
                                double moonPhaseTime = sun.findPhaseTime(t, 2);
                                double jdAlt = 36525.0D * moonPhaseTime + 51544.5D;
                                double tdJD = MoonTimeUtil.toTerrestrialTime(jdAlt);
                                double offset = MoonTimeUtil.gmtOffsetHours(MoonTimeUtil.mjdToMillis(tdJD)) / 24.0D;
                                MoonTimeUtil.mjdToDateParts(tdJD + offset, date);

                                if (moonPhaseTime >= searchStart - 5.4757015742642024E-5D
                                        && EclipseSearch.signOf(sun.computeMoonState(moonPhaseTime).latitude) > 0) {
                                    EclipseSearch.computeCrossing(moonPhaseTime, prevState);

                                    if (prevState.MaxT < centerTime) {
                                        if (prevState.eclipseType != 1) {
                                            prevState.FullMoonT = moonPhaseTime;
                                            break;
                                        }
                                    } else {
                                        // A result at or after centerTime is discarded by marking
                                        // dawn empty again, and the sweep goes on.
                                        prevState.eclipseType = 1;
                                    }
                                }
                            }
                        }
                    }

                    // Distance window: recomputed when the time leaves the range from noonTime to
                    // transitTime.
                    if (!useCache
                            || this.noonTime == null
                            || this.transitTime == null
                            || state.time > this.transitTime
                            || state.time < this.noonTime) {

                        double midPoint = state.time;
                        this.transitTime = sun.findPeakDistance(midPoint);
                        // stepSize is one second (1/3600 hour) in centuries; delta = radius(t) -
                        // radius(t + 1 s) is positive while the distance is falling.
                        double stepSize = MoonTimeUtil.hoursToCenturies(0.0002777777777777778D);

                        double bracketLow = midPoint;
                        double bracketHigh = bracketLow;

                        // First walk: from the time, step back 5 days (1.3689253935660506E-4
                        // centuries) while the distance is falling. bracketHigh ends at the first
                        // probe where it is not falling and bracketLow 5 days before that; for
                        // example, falling at t and t-5d but not at t-10d gives bracketHigh =
                        // t-10d and bracketLow = t-15d. After 1000 steps without a stop,
                        // bracketHigh is the last probe.
                        for (int i = 1; i <= 1000; i++) {
                            double currentDist = sun.computeMoonState(bracketLow).radius;
                            double futureDist = sun.computeMoonState(bracketLow + stepSize).radius;
                            double delta = currentDist - futureDist;

                            bracketHigh = bracketLow;
                            bracketLow -= 1.3689253935660506E-4D;
                            if (delta <= 0.0D) {
                                break;
                            }
                        }

                        // Keep stepping back until distance is falling (delta > 0). Distance then
                        // falls at bracketLow and does not fall at bracketHigh, so a local minimum
                        // of distance lies between them for minimize. If 1000 steps pass
                        // first, bracketLow is set back to the last probed time.
                        double lastTime = midPoint;
                        int count = 1;
                        while (true) {
                            if (count > 1000) {
                                bracketLow = lastTime;
                                break;
                            }
                            double currentDist = sun.computeMoonState(bracketLow).radius;
                            double futureDist = sun.computeMoonState(bracketLow + stepSize).radius;
                            double delta = currentDist - futureDist;

                            if (delta > 0.0D) {
                                break;
                            }
                            count++;
                            lastTime = bracketLow;
                            bracketLow -= 1.3689253935660506E-4D;
                        }

                        // noonTime is minimize over bracketLow to bracketHigh, with sun, 0 and
                        // true passed as the remaining arguments.
                        this.noonTime = MoonTimeUtil.minimize(
                                bracketLow,
                                bracketHigh,
                                sun,
                                0,
                                true
                        );
                    }

                    // Node window: recomputed when the time leaves the range from
                    // riseCrossing.time to setCrossing.time; both objects are created on first use
                    // because computeCrossings writes into them.
                    if (!useCache
                            || this.riseCrossing == null
                            || this.setCrossing == null
                            || state.time > this.setCrossing.time
                            || state.time < this.riseCrossing.time) {

                        if (this.riseCrossing == null) {
                            this.riseCrossing = new CrossingEvent();
                        }
                        if (this.setCrossing == null) {
                            this.setCrossing = new CrossingEvent();
                        }

                        computeCrossings(state.time);
                    }

                    // Both phase results are reused while set and the time lies between them;
                    // break leaves case 0 and skips the search below.
                    if (useCache && this.prevEventTime != null) {
                        Double next = this.nextEventTime;
                        if (next != null && !(state.time > next) && !(state.time < this.prevEventTime)) {
                            break;
                        }
                    }

                    double baseTime = state.time;
                    this.nextEventTime = null;
                    double searchTime = baseTime;

                    // Next qualifying phase: up to 24 tries, each retry starting 26 days
                    // (7.118412046543464E-4 centuries) past the rejected phase so it is not found
                    // again.
                    for (int searchCount = 0; searchCount < 24; searchCount++) {
                        double foundTime = sun.findPhaseTimeAlt(searchTime, 2);

                        if (sun.isMoonMostlyIlluminated(foundTime)) {
                            this.nextEventTime = foundTime;
                            break;
                        }

                        searchTime = foundTime + 7.118412046543464E-4D;
                    }

                    this.prevEventTime = null;

                    // The previous one mirrors this with findPhaseTime, moving baseTime 26 days
                    // before each rejected result.
                    for (int searchCount = 0; searchCount < 24; searchCount++) {
                        double foundTime = sun.findPhaseTime(baseTime, 2);

                        if (sun.isMoonMostlyIlluminated(foundTime)) {
                            this.prevEventTime = foundTime;
                            break;
                        }

                        baseTime = foundTime - 7.118412046543464E-4D;
                    }
                    break;
                }

                case 1: {
                    // Body 1: pos comes from the SolarEphemeris and angularRadius of its distance
                    // becomes arcminutes.
                    moon.fillPosition(state.time, pos, useCache);
                    this.angularSeparation = SolarEphemeris.angularRadius(pos.distance) * 3437.7467707849396D;

                    // Node window: crossings between 120 days (0.0032854209445585215 centuries)
                    // before and after the time are collected, and the nearest on each side is
                    // kept.
                    if (!useCache
                            || this.moonSetNode == null
                            || this.moonRiseNode == null
                            || state.time > this.moonSetNode.time
                            || state.time < this.moonRiseNode.time) {
                        double t = state.time;
                        double searchSpan = 0.0032854209445585215D;
                        ArrayList<MoonNode> nodes = this.moonCalc.collectCrossings(t - searchSpan, t + searchSpan, null);

                        // A negative index means no node fits; the old node and date are then
                        // kept, and a null node makes the next call search again.
                        int riseIndex = SolarEphemeris.findNearestNode(nodes, t, true);
                        if (riseIndex >= 0) {
                            this.moonRiseNode = nodes.get(riseIndex);
                            this.moonRiseTime = MoonTimeUtil.toLocalDateParts(this.moonRiseNode.time);
                        }
                        int setIndex = SolarEphemeris.findNearestNode(nodes, t, false);
                        if (setIndex >= 0) {
                            this.moonSetNode = nodes.get(setIndex);
                            this.moonSetTime = MoonTimeUtil.toLocalDateParts(this.moonSetNode.time);
                        }
                    }

                    // Body 1 eclipse results are reused while the time lies between moonRise.time
                    // and moonSet.time; otherwise both are reset to type 1 and searched again.
                    if (useCache
                            && this.moonRise != null
                            && this.moonSet != null
                            && !(state.time > this.moonSet.time)
                            && !(state.time < this.moonRise.time)) {
                        break;
                    }

                    if (this.moonRise == null) {
                        this.moonRise = new EclipseSettings();
                    }
                    if (this.moonSet == null) {
                        this.moonSet = new EclipseSettings();
                    }

                    double centerTime = state.time;

                    this.moonRise.type = 1;
                    this.moonSet.type = 1;

                    double searchEnd = centerTime + 0.02997946611909651D;
                    double searchTime = centerTime;

                    EclipseSettings setState = this.moonSet;
                    EclipseSettings riseState = this.moonRise;

                    double nextLunation;
                    // Forward sweep: each findNewMoon result is tested with computeRiseSet, and
                    // the search restarts 1 day (2.7378507871321012E-5 centuries) later so the
                    // same one is not found twice. An eclipse before centerTime moves to riseState
                    // and setState is reset to type 1. The sweep stops at the first later eclipse
                    // or once past 1095 days.
                    do {
                        nextLunation = sun.findNewMoon(searchTime);
                        MoonCalculator.computeRiseSet(nextLunation, setState);

                        searchTime = nextLunation + 2.7378507871321012E-5D;

                        if (setState.type != 1 && setState.time < centerTime) {
                            riseState.partialBegin = setState.partialBegin;
                            riseState.partialEnd = setState.partialEnd;
                            riseState.centralBegin = setState.centralBegin;
                            riseState.centralEnd = setState.centralEnd;
                            riseState.maxLatitude = setState.maxLatitude;
                            riseState.maxLongitude = setState.maxLongitude;
                            riseState.magnitude = setState.magnitude;
                            riseState.gamma = setState.gamma;
                            riseState.duration = setState.duration;
                            riseState.pathWidth = setState.pathWidth;
                            riseState.time = setState.time;
                            riseState.sunAltitude = setState.sunAltitude;
                            riseState.sunAzimuth = setState.sunAzimuth;
                            riseState.localBegin = setState.localBegin;
                            riseState.localEnd = setState.localEnd;
                            riseState.localMagnitude = setState.localMagnitude;
                            riseState.type = setState.type;
                            setState.type = 1;
                        }

                    } while (setState.type == 1 && nextLunation <= searchEnd);

                    // Backward sweep only if the forward one put nothing into moonRise: from the
                    // time, findPhaseTime(…, 0) is tested with computeRiseSet into moonRise and
                    // the search restarts 1 day before it, until an event is found or the phase
                    // falls before searchStart. centerTime is reused here as the moving search
                    // time.
                    if (riseState.type == 1) {
                        double searchStart = centerTime - 0.02997946611909651D;
                        double phaseTime;

                        do {
                            phaseTime = sun.findPhaseTime(centerTime, 0);
                            MoonCalculator.computeRiseSet(phaseTime, riseState);
                            centerTime = phaseTime - 2.7378507871321012E-5D;
                        } while (riseState.type == 1 && phaseTime >= searchStart);
                    }
                    break;
                }

                case 2:
                    // Planets: fillPosition gives pos and fillInterpolated gives rangeResult,
                    // whose elongation becomes azimuth; ids 3 and 5 to 10 below repeat this with
                    // their own calculators.
                    double mercuryTime = state.time;
                    mercuryCalc.fillPosition(mercuryTime, pos, useCache);
                    mercuryCalc.fillInterpolated(
                            state.time,
                            range,
                            useCache
                    );

                    this.azimuth = range.elongation;
                    break;

                case 3:
                    double venusTime = state.time;

                    venusCalc.fillPosition(venusTime, pos, useCache);

                    venusCalc.fillInterpolated(
                            state.time,
                            range,
                            useCache
                    );

                    this.azimuth = range.elongation;
                    break;

                case 5:
                    double marsTime = state.time;

                    marsCalc.fillPosition(marsTime, pos, useCache);

                    marsCalc.fillInterpolated(
                            state.time,
                            range,
                            useCache
                    );

                    this.azimuth = range.elongation;
                    break;

                case 6:
                    double jupiterTime = state.time;

                    jupiterCalc.fillPosition(jupiterTime, pos, useCache);

                    jupiterCalc.fillInterpolated(
                            state.time,
                            range,
                            useCache
                    );

                    this.azimuth = range.elongation;
                    break;

                case 7:
                    double saturnTime = state.time;

                    saturnCalc.fillPosition(saturnTime, pos, useCache);

                    saturnCalc.fillInterpolated(
                            state.time,
                            range,
                            useCache
                    );

                    this.azimuth = range.elongation;
                    break;

                case 8:

                    double uranusTime = state.time;
                    uranusCalc.fillPosition(uranusTime, pos, useCache);
                    uranusCalc.fillInterpolated(
                            state.time,
                            range,
                            useCache
                    );

                    this.azimuth = range.elongation;
                    break;

                case 9:
                    double neptuneTime = state.time;
                    neptuneCalc.fillPosition(neptuneTime, pos, useCache);
                    neptuneCalc.fillInterpolated(
                            state.time,
                            range,
                            useCache
                    );

                    this.azimuth = range.elongation;
                    break;

                case 10:
                    double plutoTime = state.time;
                    plutoCalc.fillPosition(plutoTime, pos, useCache);
                    plutoCalc.fillInterpolated(
                            state.time,
                            range,
                            useCache
                    );

                    this.azimuth = range.elongation;
                    break;

                // Id 4 and any other unlisted id leave pos, rangeResult and azimuth as they were.
                default:
                    break;
            }

            // Body 0 already set apparentPosition and coordinates; every other id gets the
            // topocentric form of pos here, even an id whose pos was not refreshed.
            if (this.bodyId != 0) {
                DialogUtils.toTopocentric(
                        pos,
                        this.apparentPosition,
                        MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                        MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                        pos.distanceAu,
                        state.siderealTime
                );
                DialogUtils.toSpherical(
                        this.apparentPosition,
                        state.siderealTime,
                        MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                        MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                        this.coordinates
                );
            }

            // Runs for every id, including body 0, whose coordinates were left unnormalized.
            DialogUtils.normalizeSpherical(coords);

            // With useCache and an unchanged dayStart the rise and set step is skipped and
            // riseSetResult keeps the values from the earlier call.
            if (useCache) {
                Double prev = this.lastCalcTime;
                if (prev != null && prev.doubleValue() == state.dayStart) {
                    return;
                }
            }

            switch (this.bodyId) {
                // Body 0 asks computeRiseSetTimes with all three flags true; no
                // computeRiseSetPositions runs for bodies 0 and 1.
                case 0:
                    double t = state.dayStart;
                    double lon = MoonTimeUtil.longitude;
                    double lat = MoonTimeUtil.latitude;
                    RiseSetResult res = this.riseSetResult;
                    this.sunCalc.computeRiseSetTimes(t, lon, lat, true, true, true, res);
                    copyLowerTransit(res, res.lowerTransitHour, res.lowerTransitAltitude);
                    break;

                // Body 1 copies antiTransitAltitude as the lower-transit altitude. On
                // CalcException the result is marked empty: no rise or set, zero hours, and
                // transit hours of 25, outside the 0 to 24 range computeRiseSetPositions treats as
                // a transit today.
                case 1:
                    try {
                        this.moonCalc.computeRiseSet(state.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                true, true, true, true, this.riseSetResult);
                        copyLowerTransit(riseSet, riseSet.lowerTransitHour, riseSet.antiTransitAltitude);
                    } catch (CalcException ex) {
                        riseSet.hasSet = false;
                        riseSet.hasRise = false;
                        riseSet.aboveHours = 0.0D;
                        riseSet.belowHours = 0.0D;
                        riseSet.transitHour = 25.0D;
                        riseSet.secondTransitHour = 25.0D;
                    }
                    break;

                // Planets: computeRiseSet for the day, then computeRiseSetPositions adds azimuths
                // and transit altitudes; 3 and 5 to 10 below do the same with their calculators.
                case 2:
                    double t2 = state.dayStart;
                    double lon2 = MoonTimeUtil.longitude;
                    double lat2 = MoonTimeUtil.latitude;
                    RiseSetResult res2 = this.riseSetResult;
                    this.mercuryCalc.computeRiseSet(t2, lon2, lat2, true, res2);
                    computeRiseSetPositions(this.bodyId, riseSet);
                    break;

                case 3:
                    double t3 = state.dayStart;
                    double lon3 = MoonTimeUtil.longitude;
                    double lat3 = MoonTimeUtil.latitude;
                    RiseSetResult res3 = this.riseSetResult;
                    this.venusCalc.computeRiseSet(t3, lon3, lat3, true, res3);
                    computeRiseSetPositions(this.bodyId, riseSet);
                    break;

                case 5:
                    double t4 = state.dayStart;
                    double lon4 = MoonTimeUtil.longitude;
                    double lat4 = MoonTimeUtil.latitude;
                    RiseSetResult res4 = this.riseSetResult;
                    this.marsCalc.computeRiseSet(t4, lon4, lat4, true, res4);
                    computeRiseSetPositions(this.bodyId, riseSet);
                    break;

                case 6:
                    double t5 = state.dayStart;
                    double lon5 = MoonTimeUtil.longitude;
                    double lat5 = MoonTimeUtil.latitude;
                    RiseSetResult res5 = this.riseSetResult;
                    this.jupiterCalc.computeRiseSet(t5, lon5, lat5, true, res5);
                    computeRiseSetPositions(this.bodyId, riseSet);
                    break;

                case 7:
                    double t6 = state.dayStart;
                    double lon6 = MoonTimeUtil.longitude;
                    double lat6 = MoonTimeUtil.latitude;
                    RiseSetResult res6 = this.riseSetResult;
                    this.saturnCalc.computeRiseSet(t6, lon6, lat6, true, res6);
                    computeRiseSetPositions(this.bodyId, riseSet);
                    break;

                case 8:
                    double t7 = state.dayStart;
                    double lon7 = MoonTimeUtil.longitude;
                    double lat7 = MoonTimeUtil.latitude;
                    RiseSetResult res7 = this.riseSetResult;
                    this.uranusCalc.computeRiseSet(t7, lon7, lat7, true, res7);
                    computeRiseSetPositions(this.bodyId, riseSet);
                    break;

                case 9:
                    double t8 = state.dayStart;
                    double lon8 = MoonTimeUtil.longitude;
                    double lat8 = MoonTimeUtil.latitude;
                    RiseSetResult res8 = this.riseSetResult;
                    this.neptuneCalc.computeRiseSet(t8, lon8, lat8, true, res8);
                    computeRiseSetPositions(this.bodyId, riseSet);
                    break;

                case 10:
                    double t9 = state.dayStart;
                    double lon9 = MoonTimeUtil.longitude;
                    double lat9 = MoonTimeUtil.latitude;
                    RiseSetResult res9 = this.riseSetResult;
                    this.plutoCalc.computeRiseSet(t9, lon9, lat9, true, res9);
                    computeRiseSetPositions(this.bodyId, riseSet);
                    break;

                default:
                    break;
            }

            // Above and below hours for every id but 1, which keeps what its own step left; -1
            // marks unknown and stays when neither event is found.
            if (this.bodyId != 0x01) {
                riseSet.aboveHours = -1.0D;
                riseSet.belowHours = -1.0D;

                boolean hasRise = riseSet.hasRise;
                boolean hasSet = riseSet.hasSet;

                if (hasRise) {
                    if (hasSet) {
                        double riseTime = riseSet.riseHour;
                        double setTime = riseSet.setHour;

                        // Rise before set gives above = set - rise, e.g. rise 6.5 and set 18.25
                        // give 11.75 h above and 12.25 h below; a set before the rise, e.g. rise
                        // 20 and set 8, gives 12 h below and 12 h above.
                        if (riseTime <= setTime) {
                            riseSet.aboveHours = setTime - riseTime;
                            riseSet.belowHours = 24.0D - riseSet.aboveHours;
                        } else {
                            riseSet.belowHours = riseTime - setTime;
                            riseSet.aboveHours = 24.0D - riseSet.belowHours;
                        }
                    } else {
                        // No set today: take the set from the following day
                        CalendarTime baseTime = new CalendarTime(state.calendar);

                        // The next day is probed with a fresh state and result, so riseSetResult
                        // is not disturbed; rise 22 today and set 3 tomorrow give 3 + 24 - 22 = 5
                        // h above and 19 h below, and with no set tomorrow both stay -1.
                        baseTime.addDays(1);
                        EphemerisState newState = new EphemerisState();

                        newState.setTime(baseTime);

                        RiseSetResult calcResult = new RiseSetResult();

                        probeRiseSet(this.bodyId, newState, calcResult);

                        if (calcResult.hasSet) {
                            riseSet.aboveHours = calcResult.setHour + 24.0D - riseSet.riseHour;
                            riseSet.belowHours = 24.0D - riseSet.aboveHours;
                        }
                    }
                } else if (hasSet) {
                    // No rise today: take the rise from the previous day
                    CalendarTime baseTime = new CalendarTime(state.calendar);

                    baseTime.addDays(-1);

                    EphemerisState newState = new EphemerisState();
                    newState.setTime(baseTime);

                    RiseSetResult calcResult = new RiseSetResult();
                    // Set 2 today and rise 20 yesterday give 2 + 24 - 20 = 6 h above and 18 h
                    // below; with no rise yesterday both stay -1.
                    probeRiseSet(this.bodyId, newState, calcResult);
                    if (calcResult.hasRise) {
                        riseSet.aboveHours = riseSet.setHour + 24.0D - calcResult.riseHour;
                        riseSet.belowHours = 24.0D - riseSet.aboveHours;
                    }
                }
            }

            // MoonInfoPanel shows the hours above and below the horizon as the day and night length.
            if (this.bodyId != 0x01) {
                riseSet.dayLength = riseSet.aboveHours;
                riseSet.nightLength = riseSet.belowHours;
            }

            // Stored last, after the rise and set step, so the next cached call for the same day
            // skips that step.
            this.lastCalcTime = state.dayStart;
        }
    }

    /**
     * Adds azimuths at rise and set, and altitudes at each transit, to res, using each event's own
     * time and sidereal time. Stars use their place of date as it stands, with no topocentric step.
     * Bodies 2, 3 and 5 to 10 are recomputed at the event time. A failed step writes 0 to that one
     * value only, and vec, body and out are reused across all four events.
     */
    public final void computeRiseSetPositions(int bodyId, RiseSetResult res) {
        Vector3 vec = new Vector3(0);
        Vector3 body = new Vector3(0);
        Vector32 out = new Vector32();
        AsteroidCalculator star = this.starEntry;

        if (res.hasRise) {
            try {
                if (bodyId > 0x64) {
                    body.rightAscension = star.rightAscension;
                    body.declination = star.declination;
                } else {
                    switch (bodyId) {
                        case 2:
                            // Each event uses fillPosition without the cache flag, at the event's
                            // own time in centuries.
                            mercuryCalc.fillPosition(res.riseCenturies, vec);
                            break;
                        case 3:
                            venusCalc.fillPosition(res.riseCenturies, vec);
                            break;
                        case 5:
                            marsCalc.fillPosition(res.riseCenturies, vec);
                            break;
                        case 6:
                            jupiterCalc.fillPosition(res.riseCenturies, vec);
                            break;
                        case 7:
                            saturnCalc.fillPosition(res.riseCenturies, vec);
                            break;
                        case 8:
                            uranusCalc.fillPosition(res.riseCenturies, vec);
                            break;
                        case 9:
                            neptuneCalc.fillPosition(res.riseCenturies, vec);
                            break;
                        case 10:
                            plutoCalc.fillPosition(res.riseCenturies, vec);
                            break;
                        default:
                            break;
                    }
                    // The topocentric form uses vec.distanceAu and the event's sidereal time
                    // rather than state's, so the azimuth is for the moment of the event itself.
                    DialogUtils.toTopocentric(
                            vec,
                            body,
                            MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                            MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                            vec.distanceAu,
                            res.riseSidereal
                    );
                }

                DialogUtils.toSpherical(
                        body,
                        res.riseSidereal,
                        MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                        MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                        out
                );
                DialogUtils.normalizeSpherical(out);
                // Only the azimuth is kept for rise and set; the transits below keep only the
                // altitude.
                res.riseAzimuth = out.azimuth;
            } catch (CalcException2 | CalcException e) {
                res.riseAzimuth = 0.0D;
            }
        }

        if (res.hasSet) {
            try {
                if (bodyId > 0x64) {
                    body.rightAscension = star.rightAscension;
                    body.declination = star.declination;
                } else {
                    switch (bodyId) {
                        case 2:
                            mercuryCalc.fillPosition(res.setCenturies, vec);
                            break;
                        case 3:
                            venusCalc.fillPosition(res.setCenturies, vec);
                            break;
                        case 5:
                            marsCalc.fillPosition(res.setCenturies, vec);
                            break;
                        case 6:
                            jupiterCalc.fillPosition(res.setCenturies, vec);
                            break;
                        case 7:
                            saturnCalc.fillPosition(res.setCenturies, vec);
                            break;
                        case 8:
                            uranusCalc.fillPosition(res.setCenturies, vec);
                            break;
                        case 9:
                            neptuneCalc.fillPosition(res.setCenturies, vec);
                            break;
                        case 10:
                            plutoCalc.fillPosition(res.setCenturies, vec);
                            break;
                        default:
                            break;
                    }
                    DialogUtils.toTopocentric(
                            vec,
                            body,
                            MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                            MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                            vec.distanceAu,
                            res.setSidereal
                    );
                }

                DialogUtils.toSpherical(
                        body,
                        res.setSidereal,
                        MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                        MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                        out
                );
                DialogUtils.normalizeSpherical(out);
                res.setAzimuth = out.azimuth;
            } catch (CalcException2 | CalcException e) {
                res.setAzimuth = 0.0D;
            }
        }

        // Transit altitudes are computed only when the hour is within 0 to 24, so a marker such as
        // 25 skips them.
        if ((res.transitHour >= 0.0D)
                && (res.transitHour < 24.0D)) {
            try {
                if (bodyId > 0x64) {
                    body.rightAscension = star.rightAscension;
                    body.declination = star.declination;
                } else {
                    switch (bodyId) {
                        case 2:
                            mercuryCalc.fillPosition(res.transitCenturies, vec);
                            break;
                        case 3:
                            venusCalc.fillPosition(res.transitCenturies, vec);
                            break;
                        case 5:
                            marsCalc.fillPosition(res.transitCenturies, vec);
                            break;
                        case 6:
                            jupiterCalc.fillPosition(res.transitCenturies, vec);
                            break;
                        case 7:
                            saturnCalc.fillPosition(res.transitCenturies, vec);
                            break;
                        case 8:
                            uranusCalc.fillPosition(res.transitCenturies, vec);
                            break;
                        case 9:
                            neptuneCalc.fillPosition(res.transitCenturies, vec);
                            break;
                        case 0x0A:
                            plutoCalc.fillPosition(res.transitCenturies, vec);
                            break;
                        default:
                            break;
                    }
                    DialogUtils.toTopocentric(
                            vec,
                            body,
                            MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                            MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                            vec.distanceAu,
                            res.transitSidereal
                    );
                }

                // For a star the same right ascension and declination serve every event, so only
                // the sidereal time differs between them.
                DialogUtils.toSpherical(
                        body,
                        res.transitSidereal,
                        MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                        MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                        out
                );
                DialogUtils.normalizeSpherical(out);
                res.transitAltitude = out.altitude;
            } catch (CalcException2 | CalcException e) {
                res.transitAltitude = 0.0D;
            }
        }

        if ((res.secondTransitHour >= 0.0D)
                && (res.secondTransitHour < 24.0D)) {
            try {
                if (bodyId > 0x64) {
                    body.rightAscension = star.rightAscension;
                    body.declination = star.declination;
                } else {
                    switch (bodyId) {
                        case 2:
                            // The second transit reads secondTransitTime together with
                            // secondTransitSidereal.
                            mercuryCalc.fillPosition(res.secondTransitTime, vec);
                            break;
                        case 3:
                            venusCalc.fillPosition(res.secondTransitTime, vec);
                            break;
                        case 5:
                            marsCalc.fillPosition(res.secondTransitTime, vec);
                            break;
                        case 6:
                            jupiterCalc.fillPosition(res.secondTransitTime, vec);
                            break;
                        case 7:
                            saturnCalc.fillPosition(res.secondTransitTime, vec);
                            break;
                        case 8:
                            uranusCalc.fillPosition(res.secondTransitTime, vec);
                            break;
                        case 9:
                            neptuneCalc.fillPosition(res.secondTransitTime, vec);
                            break;
                        case 0x0A:
                            plutoCalc.fillPosition(res.secondTransitTime, vec);
                            break;
                        default:
                            break;
                    }
                    DialogUtils.toTopocentric(
                            vec,
                            body,
                            MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                            MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                            vec.distanceAu,
                            res.secondTransitSidereal
                    );
                }

                DialogUtils.toSpherical(
                        body,
                        res.secondTransitSidereal,
                        MoonTimeUtil.latitude * RADIANS_PER_DEGREE,
                        MoonTimeUtil.longitude * RADIANS_PER_DEGREE,
                        out
                );
                DialogUtils.normalizeSpherical(out);
                res.secondTransitAltitude = out.altitude;
            } catch (CalcException2 | CalcException e) {
                res.secondTransitAltitude = 0.0D;
            }
        }
    }

    /**
     * Sets riseCrossing and setCrossing around refTime from the sign of the MoonCalculator's
     * latitude there: positive takes findFallingNode for setCrossing (kind 1) and
     * findAscendingNode for riseCrossing (kind 0), negative takes findRisingNode (kind 0) and
     * findDescendingNode (kind 1). Both fields must be non-null first, as calculate ensures. A
     * latitude of exactly 0 retries one second later (3.1688087814028947E-10 centuries).
     */
    public final void computeCrossings(double refTime) {
        MoonCalculator mc = this.sunCalc;
        double sign = Math.signum(mc.computeMoonState(refTime).latitude);
        if (sign > 0.0D) {
            this.setCrossing.time = mc.findFallingNode(refTime);
            this.setCrossing.kind = 1;
            this.riseCrossing.time = mc.findAscendingNode(refTime);
            this.riseCrossing.kind = 0;
        } else if (sign < 0.0D) {
            this.setCrossing.time = mc.findRisingNode(refTime);
            this.setCrossing.kind = 0;
            this.riseCrossing.time = mc.findDescendingNode(refTime);
            this.riseCrossing.kind = 1;
        } else {
            computeCrossings(refTime + 3.1688087814028947E-10D);
        }
    }

    /** This class and MoonInfoPanel read the lower transit as secondTransitHour/secondTransitAltitude. */
    private static void copyLowerTransit(RiseSetResult r, double lowerHour, double lowerAltitude) {
        r.secondTransitHour = lowerHour;
        r.secondTransitAltitude = lowerAltitude;
    }

    /**
     * Fills result with one day's rise and set for bodyId, like the rise and set step in calculate
     * but without computeRiseSetPositions or the hour totals; calculate uses it for the day before
     * or after. Body 0 passes its three flags as false, body 1 only clears hasRise and hasSet on
     * failure, and id 4, ids above 10 and stars leave result untouched.
     */
    public final void probeRiseSet(int bodyId, EphemerisState ctx, RiseSetResult result) {
        double t;
        double lon;
        double lat;

        switch (bodyId) {
            case 0:
                t = ctx.dayStart;
                lon = MoonTimeUtil.longitude;
                lat = MoonTimeUtil.latitude;
                this.sunCalc.computeRiseSetTimes(t, lon, lat, false, false, false, result);
                copyLowerTransit(result, result.lowerTransitHour, result.lowerTransitAltitude);
                return;

            case 1:
                try {
                    this.moonCalc.computeRiseSet(ctx.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                            true, true, true, true, result);
                    copyLowerTransit(result, result.lowerTransitHour, result.antiTransitAltitude);
                } catch (CalcException e) {
                    result.hasSet = false;
                    result.hasRise = false;
                }
                return;

            case 2:
                t = ctx.dayStart;
                lon = MoonTimeUtil.longitude;
                lat = MoonTimeUtil.latitude;
                this.mercuryCalc.computeRiseSet(t, lon, lat, true, result);
                return;

            case 3:
                t = ctx.dayStart;
                lon = MoonTimeUtil.longitude;
                lat = MoonTimeUtil.latitude;
                this.venusCalc.computeRiseSet(t, lon, lat, true, result);
                return;

            case 4:
            default:
                return;

            case 5:
                t = ctx.dayStart;
                lon = MoonTimeUtil.longitude;
                lat = MoonTimeUtil.latitude;
                this.marsCalc.computeRiseSet(t, lon, lat, true, result);
                return;

            case 6:
                t = ctx.dayStart;
                lon = MoonTimeUtil.longitude;
                lat = MoonTimeUtil.latitude;
                this.jupiterCalc.computeRiseSet(t, lon, lat, true, result);
                return;

            case 7:
                t = ctx.dayStart;
                lon = MoonTimeUtil.longitude;
                lat = MoonTimeUtil.latitude;
                this.saturnCalc.computeRiseSet(t, lon, lat, true, result);
                return;

            case 8:
                t = ctx.dayStart;
                lon = MoonTimeUtil.longitude;
                lat = MoonTimeUtil.latitude;
                this.uranusCalc.computeRiseSet(t, lon, lat, true, result);
                return;

            case 9:
                t = ctx.dayStart;
                lon = MoonTimeUtil.longitude;
                lat = MoonTimeUtil.latitude;
                this.neptuneCalc.computeRiseSet(t, lon, lat, true, result);
                return;

            case 10:
                t = ctx.dayStart;
                lon = MoonTimeUtil.longitude;
                lat = MoonTimeUtil.latitude;
                this.plutoCalc.computeRiseSet(t, lon, lat, true, result);
        }
    }
}
