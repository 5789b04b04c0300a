/*
 * Computes astronomical events on a background thread for one or two time windows and appends them
 * to a list supplied by the caller. After the events are complete, it sends an empty message 0 to
 * the handler. run calls computeEvents once per window. Each computeEvents call first copies the
 * display settings into the boolean fields; addRiseSetTransit and isBodyEnabled read those fields,
 * so they are only valid after that copy. The call then adds twilight, rise/set/transit, lunar,
 * eclipse, seasonal, planetary and conjunction events, adds the current moment, sorts the list and
 * assigns a twilight phase to each event. Simplified instances compute sun events only.
 */
package unnamed;

import android.os.Handler;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

// Class to calculate astronomical events
public final class EventCalculator extends Thread {

    /**
     * Set to true when run starts and read again just before the handler is notified. If another
     * thread clears it while the calculation is running, the results stay in the list but no
     * message is sent.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * The output list, shared with whoever built this object. computeEvents appends to it, sorts
     * it in place and rewrites twilightPhase on its elements. It holds CalendarEvent objects and
     * is read through casts.
     */
    public final ArrayList events;
    /**
     * referenceJd is the instant passed to the twilight, rise/set and altitude-crossing searches.
     * The window bounds limit the "next event" searches, which all start at windowStartJd and keep
     * a result only when it is below windowEndJd.
     */
    public final double referenceJd;
    public final double windowStartJd;
    public final double windowEndJd;
    /**
     * Passed unchanged to moonCalc.listSolarEvents when the eclipse list is built.
     */
    public final int calcMode;
    /**
     * Both constructors store sunCalc. The simplified constructor sets moonCalc and every planet
     * body to null, so only the simplified branch of computeEvents may run with them.
     */
    public final SunCalc sunCalc;
    public final MoonCalc moonCalc;
    public final MercuryBody mercuryBody;
    public final VenusBody venusBody;
    public final SunBody sunBody;
    public final MarsBody marsBody;
    public final JupiterBody jupiterBody;
    public final SaturnBody saturnBody;
    public final UranusBody uranusBody;
    public final NeptuneBody neptuneBody;
    public final PlutoBody plutoBody;
    /**
     * When true, run makes a second computeEvents call with the four second* values. The
     * simplified constructor sets it to false and zeroes those values.
     */
    public final boolean hasSecondPeriod;
    public final double secondReferenceJd;
    public final double secondWindowStartJd;
    public final double secondWindowEndJd;
    public final int secondCalcMode;

    /**
     * True only for the seven-argument constructor. It sends computeEvents into the sun-only
     * branch and is also part of the condition that turns on twilight labelling.
     */
    public final boolean isSimplified;
    /**
     * Selects the *Events variants of the AppSettings flags instead of the plain ones. Together
     * with showTwilightSunEvents being off, it also forces phase 4 onto every event at the end of
     * computeEvents.
     */
    public final boolean useAltSettings;
    /**
     * The simplified constructor sets both of these to true. The full constructor leaves them at
     * their default of false, and computeEvents never reassigns them.
     */
    public boolean simplifiedTwilightEnabled;
    public boolean simplifiedBlueHourEnabled;
    /**
     * This field and every enable flag down to neptunePairsEnabled is overwritten at the start of
     * each computeEvents call. Values set on the object before run are therefore lost.
     */
    public boolean sunRiseSetEnabled;
    public boolean moonRiseSetEnabled;
    public boolean mercuryRiseSetEnabled;
    public boolean venusRiseSetEnabled;
    public boolean marsRiseSetEnabled;
    public boolean jupiterRiseSetEnabled;
    public boolean saturnRiseSetEnabled;
    public boolean uranusRiseSetEnabled;
    public boolean neptuneRiseSetEnabled;
    public boolean plutoRiseSetEnabled;
    public boolean sunTransitEnabled;
    public boolean moonTransitEnabled;
    public boolean mercuryTransitEnabled;
    public boolean venusTransitEnabled;
    public boolean marsTransitEnabled;
    public boolean jupiterTransitEnabled;
    public boolean saturnTransitEnabled;
    public boolean uranusTransitEnabled;
    public boolean neptuneTransitEnabled;
    public boolean plutoTransitEnabled;
    /**
     * twilightEnabled also takes part in the labelling condition after sorting. It can turn
     * labelling on even in simplified mode, because the settings copy runs there too.
     */
    public boolean twilightEnabled;
    public boolean blueHourEnabled;
    public boolean equinoxSolsticesEnabled;
    public boolean solarEclipsesEnabled;
    public boolean lunarEclipsesEnabled;
    public boolean moonPhasesEnabled;
    public boolean perigeeApogeeEnabled;
    public boolean declinationExtremesEnabled;
    public boolean lunarNodesEnabled;
    public boolean mercuryEventsEnabled;
    public boolean sunEventsEnabled;
    public boolean venusEventsEnabled;
    public boolean marsEventsEnabled;
    public boolean jupiterEventsEnabled;
    public boolean saturnEventsEnabled;
    public boolean uranusEventsEnabled;
    public boolean neptuneEventsEnabled;
    public boolean plutoEventsEnabled;
    // planet pair flags:
    public boolean mercuryPairsEnabled;
    /**
     * isBodyEnabled reads these to decide which bodies enter the conjunction pairing. Pluto has no
     * field here and is looked up in AppSettings directly.
     */
    public boolean venusPairsEnabled;
    public boolean marsPairsEnabled;
    public boolean jupiterPairsEnabled;
    public boolean saturnPairsEnabled;
    public boolean uranusPairsEnabled;
    public boolean neptunePairsEnabled;

    /**
     * Receives the empty message 0 when run finishes with running still set.
     */
    public final Handler handler;

    // Assign twilight phase labels to events
    public static void assignLabels(ArrayList list, ArrayList segments) {
        // The list must hold CalendarEvent objects and segments must hold PhaseSegment objects
        // sorted by ascending time, which computeEvents arranges just before the call. The cost is
        // events times segments, because each event rescans the segments from the start.
        int evCount = list.size();
        int segCount = segments.size();
        // With no events or no boundaries, nothing changes and each event keeps the twilightPhase
        // it already had.
        if (evCount <= 0 || segCount <= 0) {
            return;
        }
        for (int i = 0; i < evCount; ++i) {
            CalendarEvent ev = (CalendarEvent) list.get(i);
            boolean found = false;
            // Takes the first boundary strictly later than the event and uses the phase in force
            // before it. Example: boundaries at 5.0 (8 to 1) and 6.0 (1 to 2). An event at 4.0
            // gets 8, one at 5.5 gets 1, and one exactly at 6.0 skips that boundary, finds none
            // later, and falls through to the last phaseAfter, which is 2.
            for (int s = 0; s < segCount; ++s) {
                PhaseSegment seg = (PhaseSegment) segments.get(s);
                if (ev.time < seg.time) {
                    ev.twilightPhase = seg.phaseBefore;
                    found = true;
                    break;
                }
            }
            // beyond last segment — use last segment's phase
            if (!found) {
                ev.twilightPhase = ((PhaseSegment) segments.get(segCount - 1)).phaseAfter;
            }
        }
    }

    // Add twilight phase events and the phase segments they start
    public static void addTwilightEvents(SunCalc sunCalc, boolean civilTwilight, boolean blueHour, double jd, ArrayList segments, ArrayList events) {
        // Each twilight level is searched separately, and every crossing adds a PhaseSegment to
        // segments plus a CalendarEvent to events. The segment pairs chain the phases as 8, 1, 2,
        // 3, 4 through the morning and 4, 5, 6, 7, 8 through the evening. Each event's final
        // argument equals the phase that begins at its crossing. Segments are appended level by
        // level, not in time order.
        double longitude = AstroUtils.longitude;
        double latitude = AstroUtils.latitude;
        RiseSetResult rs;
        // The first two levels and the last one are guarded by civilTwilight alone. When only
        // blueHour is set, this method adds just the two blue-hour events from the level-2
        // crossings and no segments.
        if (civilTwilight) {
            // A new result object for each level keeps a rise or set found at one level from being
            // read again at a level that has none, for example at high latitudes where a level may
            // not be reached.
            rs = new RiseSetResult();
            sunCalc.findTwilightTimes(8, jd, longitude, latitude, rs);
            if (rs.hasRise) {
                segments.add(new PhaseSegment(rs.riseTime, 8, 1));
                events.add(new CalendarEvent(rs.riseTime, rs.riseJd, R.string.astronomical_twilight_dawn, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()), 1));
            }
            if (rs.hasSet) {
                segments.add(new PhaseSegment(rs.setTime, 7, 8));
                events.add(new CalendarEvent(rs.setTime, rs.setJd, R.string.night, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()), 8));
            }
        }
        if (civilTwilight) {
            rs = new RiseSetResult();
            sunCalc.findTwilightTimes(1, jd, AstroUtils.longitude, AstroUtils.latitude, rs);
            if (rs.hasRise) {
                segments.add(new PhaseSegment(rs.riseTime, 1, 2));
                events.add(new CalendarEvent(rs.riseTime, rs.riseJd, R.string.nautical_twilight_dawn, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()), 2));
            }
            if (rs.hasSet) {
                segments.add(new PhaseSegment(rs.setTime, 6, 7));
                events.add(new CalendarEvent(rs.setTime, rs.setJd, R.string.astronomical_twilight_dusk, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()), 7));
            }
        }
        // Level 2 serves both flags. Its rise and set each give a civil-twilight boundary when
        // civilTwilight is set, and a blue-hour marker with the cyan camera icon when blueHour is
        // set. Both events can be added at the same instant.
        if (civilTwilight || blueHour) {
            rs = new RiseSetResult();
            sunCalc.findTwilightTimes(2, jd, longitude, latitude, rs);
            if (rs.hasRise) {
                if (civilTwilight) {
                    segments.add(new PhaseSegment(rs.riseTime, 2, 3));
                    events.add(new CalendarEvent(rs.riseTime, rs.riseJd, R.string.civil_twilight_dawn, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()), 3));
                }
                // In simplified mode this marker is added alongside the blue-hour events that
                // addGoldenBlueHours adds from its own altitude search.
                if (blueHour) {
                    events.add(new CalendarEvent(rs.riseTime, rs.riseJd, R.string.blue_hour_beg, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()), R.drawable.ic_photo_camera_cyan, 1));
                }
            }
            if (rs.hasSet) {
                if (civilTwilight) {
                    segments.add(new PhaseSegment(rs.setTime, 5, 6));
                    events.add(new CalendarEvent(rs.setTime, rs.setJd, R.string.nautical_twilight_dusk, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()), 6));
                }
                if (blueHour) {
                    events.add(new CalendarEvent(rs.setTime, rs.setJd, R.string.blue_hour_end, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()), R.drawable.ic_photo_camera_cyan, 6));
                }
            }
        }
        if (civilTwilight) {
            rs = new RiseSetResult();
            sunCalc.findTwilightTimes(3, jd, longitude, latitude, rs);
            if (rs.hasRise) {
                segments.add(new PhaseSegment(rs.riseTime, 3, 4));
                events.add(new CalendarEvent(rs.riseTime, rs.riseJd, R.string.day_time, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()), 4));
            }
            if (rs.hasSet) {
                segments.add(new PhaseSegment(rs.setTime, 4, 5));
                events.add(new CalendarEvent(rs.setTime, rs.setJd, R.string.civil_twilight_dusk, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()), 5));
            }
        }
    }

    // Golden/blue hour times from the sun's crossings of fixed altitudes.
    public static void addGoldenBlueHours(SunCalc sc, double jd, ArrayList list) {
        double lon = AstroUtils.longitude;
        double lat = AstroUtils.latitude;
        // One result object serves both altitude searches. The checks after the second search read
        // whatever that search leaves in hasRise and hasSet.
        RiseSetResult rs = new RiseSetResult();

        // Golden hour: sun altitude = +6°
        sc.findAltitudeCrossings(Math.sin(0.10471975511965978), jd, lon, lat, true, rs);
        if (rs.hasRise) {
            list.add(new CalendarEvent(rs.riseTime, rs.riseJd,
                    R.string.gold_hour_end, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()),
                    R.drawable.ic_photo_camera_orange, 4));
        }
        if (rs.hasSet) {
            list.add(new CalendarEvent(rs.setTime, rs.setJd,
                    R.string.gold_hour_beg, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()),
                    R.drawable.ic_photo_camera_orange, 7));
        }

        // Blue hour: sun altitude = -4°
        sc.findAltitudeCrossings(Math.sin(-0.06981317007977318), jd, lon, lat, true, rs);
        // At this altitude each crossing yields two events at the same instant and Jd, differing
        // in label, icon and final argument. In the morning they are blue-hour end and golden-hour
        // begin; in the evening, golden-hour end and blue-hour begin.
        if (rs.hasRise) {
            list.add(new CalendarEvent(rs.riseTime, rs.riseJd,
                    R.string.blue_hour_end, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()),
                    R.drawable.ic_photo_camera_cyan, 2));
            list.add(new CalendarEvent(rs.riseTime, rs.riseJd,
                    R.string.gold_hour_beg, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()),
                    R.drawable.ic_photo_camera_orange, 3));
        }
        if (rs.hasSet) {
            list.add(new CalendarEvent(rs.setTime, rs.setJd,
                    R.string.gold_hour_end, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()),
                    R.drawable.ic_photo_camera_orange, 8));
            list.add(new CalendarEvent(rs.setTime, rs.setJd,
                    R.string.blue_hour_beg, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()),
                    R.drawable.ic_photo_camera_cyan, 5));
        }
    }

    // Add the sun's rise/set/transit using the main settings
    public static void addSunRiseSetTransit(RiseSetResult rs, ArrayList list) {
        // Reads the main AppSettings flags directly rather than the instance fields, so
        // useAltSettings has no effect here. Every event uses body code 1 and the same transitType
        // codes as addRiseSetTransit: 1 for rise, 3 for set and 2 for upper transit.
        boolean rsOn = AppSettings.showRiseSetSun;
        boolean trOn = AppSettings.showUpperTransSun;
        if (rs.hasRise && rsOn) {
            CalendarEvent ev = new CalendarEvent(rs.riseTime, rs.riseJd, R.string.rise3, 1, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()), R.drawable.ic_right_up, null);
            ev.transitType = 1;
            list.add(ev);
        }
        if (rs.hasSet && rsOn) {
            CalendarEvent ev = new CalendarEvent(rs.setTime, rs.setJd, R.string.set3, 1, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()), R.drawable.ic_right_down, null);
            ev.transitType = 3;
            list.add(ev);
        }
        double transitTime = rs.transitTime;
        // A transit is kept only inside the hour range 0 to 24, which excludes the 25.0 that
        // computeEvents writes after a failed sun calculation.
        if (transitTime >= 0.0 && transitTime < 24.0 && trOn) {
            CalendarEvent ev = new CalendarEvent(transitTime, rs.transitJd, R.string.upper_transit2, 1, AngleUtils.formatTime(transitTime, AppSettings.shouldUse24HourFormat()), R.drawable.ic_arrow_upward, null);
            ev.transitType = 2;
            list.add(ev);
        }
    }

    // Compute the sun's position as seen by the observer
    public static void computeSolarPosition(SunCalc sunCalc, double referenceJd, double epsOffset, Position solarPosition) throws NoSolutionException {
        // Converts the observer's latitude and longitude from degrees to radians. It first turns
        // the computed position into observer-centred equatorial coordinates, then into the
        // horizontal system written to solarPosition. The second parameter is the instant
        // computed, and the third is passed through to both conversions.
        Ephemeris solarEph = new Ephemeris(0);
        Ephemeris solarEqEph = new Ephemeris(0);
        sunCalc.computePosition(referenceJd, solarEph);
        Coordinates.toTopocentric(solarEph, solarEqEph, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, solarEph.distance, epsOffset);
        Coordinates.toHorizontal(solarEqEph, epsOffset, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, solarPosition);
    }

    // Add rise/set/transit events of a body
    public final void addRiseSetTransit(RiseSetResult rs, int bodyType, ArrayList list) {
        // Body codes: 0 is the Moon, 1 the Sun, 2 Mercury, 3 Venus, and 5 to 10 Mars through
        // Pluto. Code 4 and any unknown code fall to default and add nothing. The flags come from
        // the fields that computeEvents fills, so calling this before that copy uses stale values.
        boolean rsOn = true, trOn = true;
        switch (bodyType) {
            case 0: rsOn = moonRiseSetEnabled; trOn = moonTransitEnabled; break;
            case 1: rsOn = sunRiseSetEnabled; trOn = sunTransitEnabled; break;
            case 2: rsOn = mercuryRiseSetEnabled; trOn = mercuryTransitEnabled; break;
            case 3: rsOn = venusRiseSetEnabled; trOn = venusTransitEnabled; break;
            case 5: rsOn = marsRiseSetEnabled; trOn = marsTransitEnabled; break;
            case 6: rsOn = jupiterRiseSetEnabled; trOn = jupiterTransitEnabled; break;
            case 7: rsOn = saturnRiseSetEnabled; trOn = saturnTransitEnabled; break;
            case 8: rsOn = uranusRiseSetEnabled; trOn = uranusTransitEnabled; break;
            case 9: rsOn = neptuneRiseSetEnabled; trOn = neptuneTransitEnabled; break;
            case 10: rsOn = plutoRiseSetEnabled; trOn = plutoTransitEnabled; break;
            default:
                rsOn = false; trOn = false;
                break;
        }
        // computeEvents reuses one rs for every body, so these checks trust that the body's
        // compute call has just rewritten hasRise, hasSet and the transit fields.
        if (rs.hasRise && rsOn) {
            CalendarEvent ev = new CalendarEvent(rs.riseTime, rs.riseJd, R.string.rise3, bodyType, AngleUtils.formatTime(rs.riseTime, AppSettings.shouldUse24HourFormat()), R.drawable.ic_right_up, null);
            ev.transitType = 1;
            list.add(ev);
        }
        if (rs.hasSet && rsOn) {
            CalendarEvent ev = new CalendarEvent(rs.setTime, rs.setJd, R.string.set3, bodyType, AngleUtils.formatTime(rs.setTime, AppSettings.shouldUse24HourFormat()), R.drawable.ic_right_down, null);
            ev.transitType = 3;
            list.add(ev);
        }
        // Example: a transit at 12.7 hours passes, while the 25.0 sentinel or a value such as -0.3
        // returns without adding a transit event.
        if (!(rs.transitTime >= 0.0 && rs.transitTime < 24.0 && trOn)) {
            return;
        }
        CalendarEvent ev = new CalendarEvent(rs.transitTime, rs.transitJd, R.string.upper_transit2, bodyType, AngleUtils.formatTime(rs.transitTime, AppSettings.shouldUse24HourFormat()), R.drawable.ic_arrow_upward, null);
        ev.transitType = 2;
        list.add(ev);
    }

    // Compute events for a single time window.
    public final void computeEvents(double referenceJd, double windowStartJd, double windowEndJd, int calcMode) {
        RiseSetResult rs;
        NearestPhases crossingResult;
        DateParts calDate;
        Position phasePos;
        EclipseSettings solarEclipse;
        int seasonIndex;
        EclipseState le;
        ArrayList solsticeResults;
        double ascDist;
        double descDist;
        double nodeJd;
        double nodeTime2;
        TwilightTimes sunTwilight;
        TwilightTimes planetTwilight;

        // Read the per-category settings, from the alternative set when useAltSettings is on
        boolean useAlt = useAltSettings;
        sunRiseSetEnabled = useAlt ? AppSettings.showRiseSetSunEvents : AppSettings.showRiseSetSun;
        moonRiseSetEnabled = useAlt ? AppSettings.showRiseSetMoonEvents : AppSettings.showRiseSetMoon;
        mercuryRiseSetEnabled = useAlt ? AppSettings.showRiseSetMercuryEvents : AppSettings.showRiseSetMercury;
        venusRiseSetEnabled = useAlt ? AppSettings.showRiseSetVenusEvents : AppSettings.showRiseSetVenus;
        marsRiseSetEnabled = useAlt ? AppSettings.showRiseSetMarsEvents : AppSettings.showRiseSetMars;
        jupiterRiseSetEnabled = useAlt ? AppSettings.showRiseSetJupiterEvents : AppSettings.showRiseSetJupiter;
        saturnRiseSetEnabled = useAlt ? AppSettings.showRiseSetSaturnEvents : AppSettings.showRiseSetSaturn;
        uranusRiseSetEnabled = useAlt ? AppSettings.showRiseSetUranusEvents : AppSettings.showRiseSetUranus;
        neptuneRiseSetEnabled = useAlt ? AppSettings.showRiseSetNeptuneEvents : AppSettings.showRiseSetNeptune;
        plutoRiseSetEnabled = useAlt ? AppSettings.showRiseSetPlutoEvents : AppSettings.showRiseSetPluto;
        sunTransitEnabled = useAlt ? AppSettings.showUpperTransSunEvents : AppSettings.showUpperTransSun;
        moonTransitEnabled = useAlt ? AppSettings.showUpperTransMoonEvents : AppSettings.showUpperTransMoon;
        mercuryTransitEnabled = useAlt ? AppSettings.showUpperTransMercuryEvents : AppSettings.showUpperTransMercury;
        venusTransitEnabled = useAlt ? AppSettings.showUpperTransVenusEvents : AppSettings.showUpperTransVenus;
        marsTransitEnabled = useAlt ? AppSettings.showUpperTransMarsEvents : AppSettings.showUpperTransMars;
        jupiterTransitEnabled = useAlt ? AppSettings.showUpperTransJupiterEvents : AppSettings.showUpperTransJupiter;
        saturnTransitEnabled = useAlt ? AppSettings.showUpperTransSaturnEvents : AppSettings.showUpperTransSaturn;
        uranusTransitEnabled = useAlt ? AppSettings.showUpperTransUranusEvents : AppSettings.showUpperTransUranus;
        neptuneTransitEnabled = useAlt ? AppSettings.showUpperTransNeptuneEvents : AppSettings.showUpperTransNeptune;
        plutoTransitEnabled = useAlt ? AppSettings.showUpperTransPlutoEvents : AppSettings.showUpperTransPluto;
        solarEclipsesEnabled = useAlt ? AppSettings.showEclipsesSunEvents : AppSettings.showEclipsesSun;
        twilightEnabled = useAlt ? AppSettings.showTwilightSunEvents : AppSettings.showTwilightSun;
        blueHourEnabled = useAlt ? AppSettings.showGoldBlueHoursSunEvents : AppSettings.showGoldBlueHoursSun;
        equinoxSolsticesEnabled = useAlt ? AppSettings.showEquinoxSolsticesSunEvents : AppSettings.showEquinoxSolsticesSun;
        lunarEclipsesEnabled = useAlt ? AppSettings.showEclipsesMoonEvents : AppSettings.showEclipsesMoon;
        moonPhasesEnabled = useAlt ? AppSettings.showPhasesMoonEvents : AppSettings.showPhasesMoon;
        perigeeApogeeEnabled = useAlt ? AppSettings.showPerigeeApogeeMoonEvents : AppSettings.showPerigeeApogeeMoon;
        declinationExtremesEnabled = useAlt ? AppSettings.showMaxMinDecMoonEvents : AppSettings.showMaxMinDecMoon;
        lunarNodesEnabled = useAlt ? AppSettings.showNodesMoonEvents : AppSettings.showNodesMoon;
        mercuryEventsEnabled = useAlt ? AppSettings.showConfMercuryEvents : AppSettings.showConfMercury;
        sunEventsEnabled = useAlt ? AppSettings.showConfEarthEvents : AppSettings.showConfEarth;
        venusEventsEnabled = useAlt ? AppSettings.showConfVenusEvents : AppSettings.showConfVenus;
        marsEventsEnabled = useAlt ? AppSettings.showConfMarsEvents : AppSettings.showConfMars;
        jupiterEventsEnabled = useAlt ? AppSettings.showConfJupiterEvents : AppSettings.showConfJupiter;
        saturnEventsEnabled = useAlt ? AppSettings.showConfSaturnEvents : AppSettings.showConfSaturn;
        uranusEventsEnabled = useAlt ? AppSettings.showConfUranusEvents : AppSettings.showConfUranus;
        neptuneEventsEnabled = useAlt ? AppSettings.showConfNeptuneEvents : AppSettings.showConfNeptune;
        plutoEventsEnabled = useAlt ? AppSettings.showConfPlutoEvents : AppSettings.showConfPluto;
        // planet pair flags:
        mercuryPairsEnabled = useAlt ? AppSettings.showConjMercuryEvents : AppSettings.showConjMercury;
        venusPairsEnabled = useAlt ? AppSettings.showConjVenusEvents : AppSettings.showConjVenus;
        marsPairsEnabled = useAlt ? AppSettings.showConjMarsEvents : AppSettings.showConjMars;
        jupiterPairsEnabled = useAlt ? AppSettings.showConjJupiterEvents : AppSettings.showConjJupiter;
        saturnPairsEnabled = useAlt ? AppSettings.showConjSaturnEvents : AppSettings.showConjSaturn;
        uranusPairsEnabled = useAlt ? AppSettings.showConjUranusEvents : AppSettings.showConjUranus;
        neptunePairsEnabled = useAlt ? AppSettings.showConjNeptuneEvents : AppSettings.showConjNeptune;

        // The phase boundaries are fresh for each call, so labelling in this call only uses
        // boundaries found for this window.
        ArrayList segments = new ArrayList();
        ArrayList events = this.events;
        // Snapshot of the events already in the list, such as those from the first period,
        // compared by identity rather than equals. The starting-phase fill below then touches only
        // events added by this call.
        Set priorEvents = Collections.newSetFromMap(new IdentityHashMap());
        priorEvents.addAll(events);

        // The full branch dereferences moonCalc and the planet bodies, which the simplified
        // constructor leaves null. That is why simplified mode stays on sun-only work.
        if (isSimplified) {
            if (simplifiedTwilightEnabled || simplifiedBlueHourEnabled) {
                addTwilightEvents(sunCalc, simplifiedTwilightEnabled, simplifiedBlueHourEnabled, referenceJd, segments, events);
            }
            if (simplifiedBlueHourEnabled) {
                addGoldenBlueHours(sunCalc, referenceJd, events);
            }
            rs = new RiseSetResult();
            try {
                // addRiseSetTransit sits inside the try, so an exception here adds no sun rise,
                // set or transit. The reset values in the catch are not read afterwards in this
                // branch.
                sunCalc.computeRiseSet(referenceJd, AstroUtils.longitude, AstroUtils.latitude, true, false, false, false, rs);
                addRiseSetTransit(rs, 1, events);
            } catch (CalcException e) {
                rs.hasSet = false;
                rs.hasRise = false;
                rs.dayLength = 0.0;
                rs.transitTime = 25.0;
                rs.lowerTransitTime = 25.0;
            }
        } else {
            if (twilightEnabled || blueHourEnabled) {
                addTwilightEvents(sunCalc, twilightEnabled, blueHourEnabled, referenceJd, segments, events);
            }
            double lon = AstroUtils.longitude;
            double lat = AstroUtils.latitude;

            // This single result object is reused for every body that follows, each compute call
            // refilling it before addRiseSetTransit reads it.
            rs = new RiseSetResult();
            // On CalcException, rs is set to no rise, no set and transit 25.0, so
            // addRiseSetTransit adds nothing for the sun.
            if (sunRiseSetEnabled || sunTransitEnabled) {
                try {
                    sunCalc.computeRiseSet(referenceJd, AstroUtils.longitude, AstroUtils.latitude, true, false, false, false, rs);
                } catch (CalcException e) {
                    rs.hasSet = false;
                    rs.hasRise = false;
                    rs.dayLength = 0.0;
                    rs.transitTime = 25.0;
                    rs.lowerTransitTime = 25.0;
                }
                addRiseSetTransit(rs, 1, events);
            }
            if (moonRiseSetEnabled || moonTransitEnabled) {
                moonCalc.computeMoonRiseSet(referenceJd, lon, lat, true, false, false, rs);
                addRiseSetTransit(rs, 0, events);
            }
            if (mercuryRiseSetEnabled || mercuryTransitEnabled) {
                mercuryBody.computeRiseSetTransit(referenceJd, lon, lat, true, rs);
                addRiseSetTransit(rs, 2, events);
            }
            if (venusRiseSetEnabled || venusTransitEnabled) {
                venusBody.computeRiseSetTransit(referenceJd, lon, lat, true, rs);
                addRiseSetTransit(rs, 3, events);
            }
            if (marsRiseSetEnabled || marsTransitEnabled) {
                marsBody.computeRiseSetTransit(referenceJd, lon, lat, true, rs);
                addRiseSetTransit(rs, 5, events);
            }
            // Saturn is computed before Jupiter. Call order does not matter for the output because
            // the whole list is sorted after all events are added.
            if (saturnRiseSetEnabled || saturnTransitEnabled) {
                saturnBody.computeRiseSetTransit(referenceJd, lon, lat, true, rs);
                addRiseSetTransit(rs, 7, events);
            }
            if (jupiterRiseSetEnabled || jupiterTransitEnabled) {
                jupiterBody.computeRiseSetTransit(referenceJd, lon, lat, true, rs);
                addRiseSetTransit(rs, 6, events);
            }
            if (uranusRiseSetEnabled || uranusTransitEnabled) {
                uranusBody.computeRiseSetTransit(referenceJd, lon, lat, true, rs);
                addRiseSetTransit(rs, 8, events);
            }
            if (neptuneRiseSetEnabled || neptuneTransitEnabled) {
                neptuneBody.computeRiseSetTransit(referenceJd, lon, lat, true, rs);
                addRiseSetTransit(rs, 9, events);
            }
            if (plutoRiseSetEnabled || plutoTransitEnabled) {
                plutoBody.computeRiseSetTransit(referenceJd, lon, lat, true, rs);
                addRiseSetTransit(rs, 10, events);
            }

            if (blueHourEnabled) {
                addGoldenBlueHours(sunCalc, referenceJd, events);
            }

            if (moonPhasesEnabled || solarEclipsesEnabled) {
                // One search from the window start gives both the next and the previous event with
                // their types. The moon-phase and solar-eclipse parts share it, so it runs once.
                crossingResult = MoonUtils.findNearestEvents(moonCalc, windowStartJd);
                // Only the next event is considered, and only when it falls before the window end,
                // so each call adds at most one moon-phase event.
                if (moonPhasesEnabled && crossingResult.nextTime < windowEndJd) {
                    double evTime = AstroUtils.toLocalHours(crossingResult.nextTime);
                    calDate = new DateParts();
                    // crossingResult.nextTime is in Julian centuries from J2000. 51544.5 is the MJD of
                    // J2000.0 and 36525 is the number of days in a century, so a time of 0.25
                    // gives MJD 51544.5 + 9131.25 = 60675.75. The window bounds are compared with
                    // this value directly, so they use the same century unit despite the Jd in
                    // their names.
                    double jr = AstroUtils.toUniversalTime(51544.5 + 36525.0 * crossingResult.nextTime);
                    // Shifts the moment by the zone offset, converted from hours to days, before
                    // splitting it into a calendar date. Example: an offset of 3 hours adds 0.125
                    // day, so the event's day is the local one.
                    AstroUtils.toCalendarDate(jr + AstroUtils.zoneOffsetHours(AstroUtils.toDate(jr)) / 24.0, calDate);
                    phasePos = new Position();
                    // Used only as the time argument of the hour-angle calculation for the moon's
                    // altitude below.
                    double epochSun = AstroUtils.toUniversalTime(AstroUtils.centuriesToMjd(crossingResult.nextTime));
                    double crossJd = crossingResult.nextTime;
                    Ephemeris moonEph = new Ephemeris(0);
                    moonCalc.computeMoonPosition(crossJd, moonEph);
                    Ephemeris sunEph = new Ephemeris(0);
                    // The sun is evaluated at a fixed small offset before the moon's instant.
                    sunCalc.computeApparentPosition(crossJd - 1.5818693436763253E-7d, sunEph);
                    // The Position fields carry phase data here: longitude holds the
                    // moon-minus-sun longitude divided by 2π, a fraction of a full turn, so π
                    // gives 0.5. latitude holds the phase angle, and altitude holds the moon's
                    // altitude for the observer.
                    phasePos.longitude = AngleUtils.normalizeAngle(moonEph.eclipticLongitude - sunEph.eclipticLongitude) / 6.283185307179586;
                    phasePos.latitude = MoonCalc.phaseAngle(sunEph, moonEph);
                    phasePos.altitude = AstroUtils.altitude(AstroUtils.hourAngle(AstroUtils.longitude * 0.017453292519943295, epochSun, moonEph.rightAscension), AstroUtils.latitude * 0.017453292519943295, moonEph.declination);
                    final CalendarEvent lunarEvent = new CalendarEvent(calDate.day, evTime, crossingResult.nextTime, AngleUtils.formatTime(evTime, AppSettings.shouldUse24HourFormat()), phasePos, crossingResult.nextType, crossingResult.nextTime);
                    events.add(lunarEvent);
                    // For this event type it stores where the moon's distance lies between the
                    // near and far points of its orbit, from 0 at the far point to 1 at the near
                    // point. Example: semi-major axis 100 and eccentricity 0.05 give near point 95
                    // and far point 105. A distance of 100 yields (105-100)/(105-95) = 0.5.
                    if (crossingResult.nextType == 2) {
                        double crossJd2 = crossingResult.nextTime;
                        double r = MoonCalc.semiMajorAxis(crossingResult.nextTime);
                        double nearPoint = r * (1.0 - MoonCalc.eccentricity(crossJd2));
                        double crossJd3 = crossingResult.nextTime;
                        double r2 = MoonCalc.semiMajorAxis(crossingResult.nextTime);
                        double farPoint = r2 * (MoonCalc.eccentricity(crossJd3) + 1.0);
                        lunarEvent.distanceRatio = (farPoint - moonCalc.positionAt(crossingResult.nextTime).distance) / (farPoint - nearPoint);
                    }
                }
                if (solarEclipsesEnabled) {
                    solarEclipse = new EclipseSettings();
                    // The eclipse data is filled only when the previous or next event has type 0,
                    // and the previous one is preferred when both qualify.
                    if (crossingResult.nextType == 0 || crossingResult.prevType == 0) {
                        if (crossingResult.prevType == 0) {
                            MoonCalculator.computeRiseSet(crossingResult.prevTime, solarEclipse);
                        } else {
                            MoonCalculator.computeRiseSet(crossingResult.nextTime, solarEclipse);
                        }
                        // When localType is 1, no contact is added. Otherwise each of the five
                        // local contact times is checked on its own against the half-open window
                        // [start, end). Example: a first contact inside the window and a last
                        // contact after its end give a begin event but no end event. All use body
                        // code 1.
                        if (solarEclipse.localType != 1) {
                            double pb = solarEclipse.localP1T;
                            if (pb >= windowStartJd && pb < windowEndJd) {
                                double midJd = AstroUtils.toLocalHours(pb);
                                events.add(new CalendarEvent(midJd, solarEclipse.localP1T, R.string.partial_beg2, 1, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.solar_eclipse_partial, null));
                            }
                            double tb = solarEclipse.localP2T;
                            if (tb >= windowStartJd && tb < windowEndJd) {
                                double midJd = AstroUtils.toLocalHours(tb);
                                events.add(new CalendarEvent(midJd, solarEclipse.localP2T, R.string.total_beg2, 1, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.solar_eclipse_partial, null));
                            }
                            double gr = solarEclipse.localMaxT;
                            if (gr >= windowStartJd && gr < windowEndJd) {
                                double midJd = AstroUtils.toLocalHours(gr);
                                events.add(new CalendarEvent(midJd, solarEclipse.localMaxT, R.string.greatest_eclipse2, 1, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.solar_eclipse_partial, null));
                            }
                            double te = solarEclipse.localP3T;
                            if (te >= windowStartJd && te < windowEndJd) {
                                double midJd = AstroUtils.toLocalHours(te);
                                events.add(new CalendarEvent(midJd, solarEclipse.localP3T, R.string.total_end2, 1, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.solar_eclipse_partial, null));
                            }
                            double pe = solarEclipse.localP4T;
                            if (pe >= windowStartJd && pe < windowEndJd) {
                                double midJd = AstroUtils.toLocalHours(pe);
                                events.add(new CalendarEvent(midJd, solarEclipse.localP4T, R.string.partial_end2, 1, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.solar_eclipse_partial, null));
                            }
                        }
                    }
                }
            }

            if (lunarEclipsesEnabled) {
                // Each listed eclipse contributes each of its seven contact times that falls in
                // [start, end), checked one by one. An eclipse crossing the window edge therefore
                // adds only its contacts inside it. All events use body code 0.
                ArrayList eclipses = new ArrayList();
                moonCalc.listSolarEvents(calcMode, eclipses);
                int len = eclipses.size();
                for (int i = 0; i < len; i++) {
                    le = (EclipseState) eclipses.get(i);
                    double penB = le.P1_T;
                    if (penB >= windowStartJd && penB < windowEndJd) {
                        double midJd = AstroUtils.toLocalHours(penB);
                        events.add(new CalendarEvent(midJd, le.P1_T, R.string.penumbral_beg2, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.lunar_eclipse_total, null));
                    }
                    double ub = le.U1_T;
                    if (ub >= windowStartJd && ub < windowEndJd) {
                        double midJd = AstroUtils.toLocalHours(ub);
                        events.add(new CalendarEvent(midJd, le.U1_T, R.string.umbral_beg2, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.lunar_eclipse_total, null));
                    }
                    double tb = le.U2_T;
                    if (tb >= windowStartJd && tb < windowEndJd) {
                        double midJd = AstroUtils.toLocalHours(tb);
                        events.add(new CalendarEvent(midJd, le.U2_T, R.string.total_beg2, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.lunar_eclipse_total, null));
                    }
                    double gr = le.MaxT;
                    if (gr >= windowStartJd && gr < windowEndJd) {
                        double midJd = AstroUtils.toLocalHours(gr);
                        events.add(new CalendarEvent(midJd, le.MaxT, R.string.greatest_eclipse2, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.lunar_eclipse_total, null));
                    }
                    double te = le.U3_T;
                    if (te >= windowStartJd && te < windowEndJd) {
                        double midJd = AstroUtils.toLocalHours(te);
                        events.add(new CalendarEvent(midJd, le.U3_T, R.string.total_end2, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.lunar_eclipse_total, null));
                    }
                    double pe = le.U4_T;
                    if (pe >= windowStartJd && pe < windowEndJd) {
                        double midJd = AstroUtils.toLocalHours(pe);
                        events.add(new CalendarEvent(midJd, le.U4_T, R.string.partial_end2, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.lunar_eclipse_total, null));
                    }
                    double peb = le.P4_T;
                    if (peb >= windowStartJd && peb < windowEndJd) {
                        double midJd = AstroUtils.toLocalHours(peb);
                        events.add(new CalendarEvent(midJd, le.P4_T, R.string.penumbral_end2, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), R.drawable.lunar_eclipse_total, null));
                    }
                }
            }

            if (perigeeApogeeEnabled) {
                // The apogee is searched only when no perigee falls inside the window, so each
                // call adds at most one of the two.
                double perigee = moonCalc.nextPerigee(windowStartJd);
                if (perigee < windowEndJd) {
                    double midJd = AstroUtils.toLocalHours(perigee);
                    events.add(new CalendarEvent(midJd, perigee, R.string.perigee, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ"));
                } else {
                    double apogee = moonCalc.nextApogee(windowStartJd);
                    if (apogee < windowEndJd) {
                        double midJd = AstroUtils.toLocalHours(apogee);
                        events.add(new CalendarEvent(midJd, apogee, R.string.apogee, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ"));
                    }
                }
            }

            if (declinationExtremesEnabled) {
                // Unlike perigee and apogee, the maximum and minimum are searched independently,
                // and both can appear in the same window.
                double maxDecl = moonCalc.nextMaxDeclination(windowStartJd);
                if (maxDecl < windowEndJd) {
                    double midJd = AstroUtils.toLocalHours(maxDecl);
                    events.add(new CalendarEvent(midJd, maxDecl, R.string.max_declination, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "◠"));
                }
                double minDecl = moonCalc.nextMinDeclination(windowStartJd);
                if (minDecl < windowEndJd) {
                    double midJd = AstroUtils.toLocalHours(minDecl);
                    events.add(new CalendarEvent(midJd, minDecl, R.string.min_declination, 0, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "◡"));
                }
            }

            if (equinoxSolsticesEnabled) {
                solsticeResults = sunCalc.findSeasons(windowStartJd, windowEndJd, null);
                // A negative index means no season entry qualified, and nothing is added. Types 1
                // to 4 map to the four season labels with the sun's body code 1, and any other
                // type adds nothing.
                seasonIndex = sunCalc.indexOfSeason(solsticeResults, windowStartJd, false);
                if (seasonIndex >= 0) {
                    MoonNode season = (MoonNode) solsticeResults.get(seasonIndex);
                    double localTime = AstroUtils.toLocalHours(season.time);
                    switch (season.type) {
                        case 1:
                            events.add(new CalendarEvent(localTime, season.time, R.string.march_equinox, 1, AngleUtils.formatTime(localTime, AppSettings.shouldUse24HourFormat()), 0, "☀"));
                            break;
                        case 2:
                            events.add(new CalendarEvent(localTime, season.time, R.string.june_solstice, 1, AngleUtils.formatTime(localTime, AppSettings.shouldUse24HourFormat()), 0, "☀"));
                            break;
                        case 3:
                            events.add(new CalendarEvent(localTime, season.time, R.string.september_equinox, 1, AngleUtils.formatTime(localTime, AppSettings.shouldUse24HourFormat()), 0, "☀"));
                            break;
                        case 4:
                            events.add(new CalendarEvent(localTime, season.time, R.string.december_solstice, 1, AngleUtils.formatTime(localTime, AppSettings.shouldUse24HourFormat()), 0, "☀"));
                            break;
                    }
                }
            }

            if (lunarNodesEnabled) {
                ascDist = moonCalc.positionAt(windowStartJd).eclipticLatitude;
                descDist = moonCalc.positionAt(windowEndJd).eclipticLatitude;
                // only when the ecliptic latitude changes sign within the window
                if (!(ascDist > 0.0 && descDist > 0.0) && !(ascDist < 0.0 && descDist < 0.0)) {
                    // The sign test also passes when either end is exactly 0.0, for example 0.0
                    // and 0.3. If the ascending node is not before the window end, the descending
                    // node event is added without comparing its time with windowEndJd.
                    nodeJd = moonCalc.nextAscendingNode(windowStartJd);
                    if (nodeJd < windowEndJd) {
                        nodeTime2 = AstroUtils.toLocalHours(nodeJd);
                        events.add(new CalendarEvent(nodeTime2, nodeJd, R.string.asc_node, 0, AngleUtils.formatTime(nodeTime2, AppSettings.shouldUse24HourFormat()), R.drawable.ic_all_inclusive_yellow, null));
                    } else {
                        nodeJd = moonCalc.nextDescendingNode(windowStartJd);
                        nodeTime2 = AstroUtils.toLocalHours(nodeJd);
                        events.add(new CalendarEvent(nodeTime2, nodeJd, R.string.des_node, 0, AngleUtils.formatTime(nodeTime2, AppSettings.shouldUse24HourFormat()), R.drawable.ic_all_inclusive_yellow, null));
                    }
                }
            }

            // Two reusable output holders for the planetary searches. planetTwilight receives the
            // greatest-elongation result and sunTwilight the stationary-point result, each read
            // through its time and positive fields.
            planetTwilight = new TwilightTimes();
            sunTwilight = new TwilightTimes();
            // Each body has its own try. A failed search for one body stops only that body's
            // remaining searches, keeps the events it already added, and lets the other bodies
            // run.
            try {
                if (mercuryEventsEnabled) {
                    addBodyEvents(mercuryBody, windowStartJd, windowEndJd, planetTwilight, sunTwilight, events);
                }
            } catch (NoSolutionException | IterationException | NoConvergenceException | EphemerisException e3) {
            }
            try {
                if (venusEventsEnabled) {
                    addBodyEvents(venusBody, windowStartJd, windowEndJd, planetTwilight, sunTwilight, events);
                }
            } catch (NoSolutionException | IterationException | NoConvergenceException | EphemerisException e4) {
            }
            try {
                if (marsEventsEnabled) {
                    addPlanetEvents(marsBody, windowStartJd, windowEndJd, sunTwilight, events);
                }
            } catch (NoSolutionException | IterationException | NoConvergenceException | EphemerisException e5) {
            }
            try {
                if (jupiterEventsEnabled) {
                    addPlanetEvents(jupiterBody, windowStartJd, windowEndJd, sunTwilight, events);
                }
            } catch (NoSolutionException | IterationException | NoConvergenceException | EphemerisException e6) {
            }
            try {
                if (saturnEventsEnabled) {
                    addPlanetEvents(saturnBody, windowStartJd, windowEndJd, sunTwilight, events);
                }
            } catch (NoSolutionException | IterationException | NoConvergenceException | EphemerisException e7) {
            }
            try {
                if (uranusEventsEnabled) {
                    addPlanetEvents(uranusBody, windowStartJd, windowEndJd, sunTwilight, events);
                }
            } catch (NoSolutionException | IterationException | NoConvergenceException | EphemerisException e8) {
            }
            try {
                if (neptuneEventsEnabled) {
                    addPlanetEvents(neptuneBody, windowStartJd, windowEndJd, sunTwilight, events);
                }
            } catch (NoSolutionException | IterationException | NoConvergenceException | EphemerisException e9) {
            }
            try {
                if (plutoEventsEnabled) {
                    addPlanetEvents(plutoBody, windowStartJd, windowEndJd, sunTwilight, events);
                }
            } catch (NoSolutionException | IterationException | NoConvergenceException | EphemerisException e10) {
            }
            try {
                if (sunEventsEnabled) {
                    // Only the perihelion and aphelion kinds are produced for sunBody. A failed
                    // search inside skips just that kind, while an EphemerisException ends up
                    // here.
                    addExtraCrossings(sunBody, windowStartJd, windowEndJd, events);
                }
            } catch (EphemerisException e12) {
            }

            // Compute planetary conjunctions with pair selection
            ConjunctionResult conjResult = new ConjunctionResult();
            // The array order fixes pair order: since the duplicate check runs in list order, each
            // pair is first stored with the earlier body of this array as first.
            AbstractBodyModel[] allBodies = {mercuryBody, venusBody, marsBody, jupiterBody, saturnBody, uranusBody, neptuneBody, plutoBody};

            // Build list of unique enabled pairs with no duplicates (A-B == B-A)
            ArrayList uniquePairs = new ArrayList();
            // Nested scan with a linear duplicate check. Example: with Mercury and Venus enabled,
            // (Mercury, Venus) is stored at idx1 0, and (Venus, Mercury) at idx1 1 is rejected as
            // a duplicate. k enabled bodies give k(k-1)/2 pairs, so all eight give 28.
            for (int idx1 = 0; idx1 < allBodies.length; ++idx1) {
                if (isBodyEnabled(allBodies[idx1])) {
                    for (int idx2 = 0; idx2 < allBodies.length; ++idx2) {
                        if (isBodyEnabled(allBodies[idx2]) && idx1 != idx2) {
                            CelestialBody bodyA = allBodies[idx1];
                            CelestialBody bodyB = allBodies[idx2];

                            boolean isDuplicate = false;

                            for (int j = 0; j < uniquePairs.size(); j++) {
                                BodyPair existing = (BodyPair) uniquePairs.get(j);
                                if ((existing.first == bodyA && existing.second == bodyB) ||
                                        (existing.first == bodyB && existing.second == bodyA)) {
                                    isDuplicate = true;
                                    break;
                                }
                            }

                            if (!isDuplicate) {
                                BodyPair newPair = new BodyPair();
                                newPair.first = allBodies[idx1];
                                newPair.second = allBodies[idx2];
                                uniquePairs.add(newPair);
                            }
                        }
                    }
                }
            }

            // Calculate conjunctions from the unique list
            for (int pairIdx = 0; pairIdx < uniquePairs.size(); ++pairIdx) {
                BodyPair pair = (BodyPair) uniquePairs.get(pairIdx);
                // One result object is reused for every pair. If the search throws, that pair adds
                // nothing and the loop moves on to the next pair.
                try {
                    EventSolver.findMutualConjunction(pair.first, pair.second, sunCalc, sunBody, windowStartJd, windowEndJd, conjResult);
                    // The separation is converted from radians to degrees before it is compared
                    // with the setting. Example: 0.01 rad is about 0.573 degrees and passes a
                    // limit of 1.
                    if (conjResult.separation * 57.29577951308232 <= AppSettings.maxAngularSeparation) {
                        double evTime = AstroUtils.toLocalHours(conjResult.time);
                        events.add(new CalendarEvent(evTime, conjResult.time, AngleUtils.formatTime(evTime, AppSettings.shouldUse24HourFormat()), pair.first.id, pair.second.id));
                    }
                } catch (NoSolutionException | SearchException e11) {
                }
            }
        } // end else (non-simplified)
        // The current time is converted into the same unit as the window bounds. A marker is added
        // only when now lies in [start, end), so the second period of a run gets one only if it
        // contains the present.
        LocalCalendar nowCal = new LocalCalendar(Calendar.getInstance());
        double nowJd = AstroUtils.toCenturies(nowCal);
        boolean isCurrentMomentNeeded = nowJd < windowEndJd && nowJd >= windowStartJd;
        if (isCurrentMomentNeeded) {
            double nowTime = nowCal.hoursOfDay();
            events.add(new CalendarEvent(nowTime, nowJd, AngleUtils.formatTime(nowTime, AppSettings.shouldUse24HourFormat()), R.string.current_moment));
        }
        // Sorting happens before the starting-phase event is inserted, so that event is not moved
        // by the sort.
        Collections.sort(events, new EventComparator(12));
        // Java groups this as (isSimplified && simplifiedTwilightEnabled) || twilightEnabled.
        if (isSimplified && simplifiedTwilightEnabled || twilightEnabled) {
            if (!segments.isEmpty()) {
                // assignLabels stops at the first boundary later than an event, so it needs the
                // boundaries in time order. addTwilightEvents appended them level by level.
                Collections.sort(segments, new EventComparator(13));
                assignLabels(events, segments);
            }
            Position solarPos = new Position();
            try {
                // The solar position is taken a fixed small interval before the window start. The
                // two resulting Position values are classified into the phase in force when the
                // window opens.
                double epsPeriodStart = windowStartJd - AstroUtils.hoursToCenturies(0.0002777777777777778d);
                computeSolarPosition(sunCalc, epsPeriodStart, referenceJd - 1.1574074074074073e-05, solarPos);
                double solarLongRad = solarPos.longitude;
                double solarAmf = solarPos.latitude;
                int twilightPhase = sunCalc.classifyTwilight(solarLongRad, solarAmf);
                String sunLabel = AngleUtils.formatTime(0.0, AppSettings.shouldUse24HourFormat());
                // Inserted at index 0 after sorting so that it leads the list. Its time label is
                // formatted from hour 0.0.
                events.add(0, new CalendarEvent(PhaseNames.nameOf(twilightPhase), twilightPhase, sunLabel));
                // With no phase boundaries in the window, every event added by this call gets
                // the starting phase.
                if (segments.isEmpty()) {
                    // Runs after the insert at index 0. The new starting event is also absent from
                    // the snapshot and gets the same phase again.
                    int count = events.size();
                    for (int ei = 0; ei < count; ++ei) {
                        if (!priorEvents.contains(events.get(ei))) {
                            ((CalendarEvent) events.get(ei)).twilightPhase = twilightPhase;
                        }
                    }
                }
            } catch (NoSolutionException e13) {
            }
        }
        // Applies to every event in the list, including those from an earlier period. It gives
        // each the value 4, which the day_time event in addTwilightEvents also carries.
        if (useAltSettings && !AppSettings.showTwilightSunEvents) {
            for (Object event : events) {
                ((CalendarEvent) event).twilightPhase = 4;
            }
        }
    }

    // Whether conjunctions are enabled for the body
    public final boolean isBodyEnabled(CelestialBody body) {
        // Dispatches on the runtime class. Pluto reads AppSettings.showConjPluto directly, so
        // useAltSettings has no effect on it. Any other object, the sun body included, returns
        // false.
        if (body instanceof MercuryBody) return mercuryPairsEnabled;
        if (body instanceof VenusBody) return venusPairsEnabled;
        if (body instanceof MarsBody) return marsPairsEnabled;
        if (body instanceof JupiterBody) return jupiterPairsEnabled;
        if (body instanceof SaturnBody) return saturnPairsEnabled;
        if (body instanceof UranusBody) return uranusPairsEnabled;
        if (body instanceof NeptuneBody) return neptunePairsEnabled;
        if (body instanceof PlutoBody) return AppSettings.showConjPluto;
        return false;
    }

    // Simplified constructor
    public EventCalculator(Handler handler, ArrayList events, double referenceJd, double windowStartJd, double windowEndJd, int calcMode, SunCalc sunCalc) {
        // Only the handler, list, window and sunCalc are kept. Both simplified flags are switched
        // on and the second period is disabled with zeroed values, so run makes a single
        // computeEvents call.
        isSimplified = true;
        useAltSettings = false;
        this.handler = handler;
        this.events = events;
        this.referenceJd = referenceJd;
        this.windowStartJd = windowStartJd;
        this.windowEndJd = windowEndJd;
        this.calcMode = calcMode;
        this.sunCalc = sunCalc;
        moonCalc = null;
        mercuryBody = null;
        venusBody = null;
        sunBody = null;
        marsBody = null;
        jupiterBody = null;
        saturnBody = null;
        uranusBody = null;
        neptuneBody = null;
        plutoBody = null;
        simplifiedTwilightEnabled = true;
        simplifiedBlueHourEnabled = true;
        hasSecondPeriod = false;
        secondReferenceJd = 0.0;
        secondWindowStartJd = 0.0;
        secondWindowEndJd = 0.0;
        secondCalcMode = 0;
    }

    // Full constructor
    public EventCalculator(Handler handler, ArrayList events, double referenceJd, double windowStartJd, double windowEndJd, int calcMode,
                    double secondReferenceJd, double secondWindowStartJd, double secondWindowEndJd, int secondCalcMode,
                    boolean hasSecondPeriod, boolean useAltSettings,
                    SunCalc sunCalc, MoonCalc moonCalc, MercuryBody mercuryBody,
                    VenusBody venusBody, SunBody sunBody, MarsBody marsBody,
                    JupiterBody jupiterBody, SaturnBody saturnBody, UranusBody uranusBody,
                    NeptuneBody neptuneBody, PlutoBody plutoBody) {
        // The two simplified flags are not assigned here and stay false. Every body is stored as
        // given, and the full branch of computeEvents dereferences them.
        isSimplified = false;
        this.useAltSettings = useAltSettings;
        this.handler = handler;
        this.events = events;
        this.referenceJd = referenceJd;
        this.windowStartJd = windowStartJd;
        this.windowEndJd = windowEndJd;
        this.calcMode = calcMode;
        this.sunCalc = sunCalc;
        this.moonCalc = moonCalc;
        this.mercuryBody = mercuryBody;
        this.venusBody = venusBody;
        this.sunBody = sunBody;
        this.marsBody = marsBody;
        this.jupiterBody = jupiterBody;
        this.saturnBody = saturnBody;
        this.uranusBody = uranusBody;
        this.neptuneBody = neptuneBody;
        this.plutoBody = plutoBody;
        this.hasSecondPeriod = hasSecondPeriod;
        this.secondReferenceJd = secondReferenceJd;
        this.secondWindowStartJd = secondWindowStartJd;
        this.secondWindowEndJd = secondWindowEndJd;
        this.secondCalcMode = secondCalcMode;
    }

    // Add the body's event kinds 9 and 10 that fall before the window end
    public static void addExtraCrossings(AbstractBodyModel body, double windowStartJd, double windowEndJd, ArrayList events) throws EphemerisException {
        // Each search has its own try, so a NoSolutionException drops only that event, while an
        // EphemerisException propagates to the caller. Only the upper bound is checked because
        // both searches begin at the window start. The kinds are 9 and 10.
        try {
            double jd = EventSolver.findPerihelion(body, windowStartJd);
            if (jd < windowEndJd) {
                double midJd = AstroUtils.toLocalHours(jd);
                events.add(new CalendarEvent(midJd, jd, 9, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
            }
        } catch (NoSolutionException e) {
        }
        try {
            double jd = EventSolver.findAphelion(body, windowStartJd);
            if (jd < windowEndJd) {
                double midJd = AstroUtils.toLocalHours(jd);
                events.add(new CalendarEvent(midJd, jd, 10, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
            }
        } catch (NoSolutionException e) {
        }
    }

    // Add the events of Mercury and Venus
    public final void addBodyEvents(AbstractBodyModel body, double windowStartJd, double windowEndJd, TwilightTimes planetTwilight, TwilightTimes sunTwilight, ArrayList events) throws NoSolutionException, NoConvergenceException, EphemerisException, IterationException {
        double jd;
        double midJd;
        double evTime;

        // Searches run in a fixed order, and any exception aborts the remaining ones for this
        // body. Example: if the superior-conjunction search throws, an elongation already added
        // stays, but the later events are not searched. Elongation kinds are 1 or 2 depending on
        // positive.
        EventSolver.findGreatestElongation(body, sunCalc, sunBody, windowStartJd, planetTwilight);
        if (planetTwilight.time < windowEndJd) {
            midJd = AstroUtils.toLocalHours(planetTwilight.time);
            events.add(new CalendarEvent(midJd, planetTwilight.time, planetTwilight.positive ? 1 : 2, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
        }
        jd = EventSolver.findSuperiorConjunction(body, windowStartJd);
        if (jd < windowEndJd) {
            midJd = AstroUtils.toLocalHours(jd);
            events.add(new CalendarEvent(midJd, jd, 6, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
        }
        jd = EventSolver.findInferiorConjunction(body, windowStartJd);
        if (jd < windowEndJd) {
            midJd = AstroUtils.toLocalHours(jd);
            events.add(new CalendarEvent(midJd, jd, 5, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
        }
        // The holder's time is read only when the search returns true, because && short-circuits.
        // A positive result gives kind 7 with the rewind icon, otherwise kind 8 with the forward
        // icon. The last argument says whether the setting equals 0.
        if (EventSolver.findStationaryPoint(body, windowStartJd, AppSettings.retrogradeCalcByRa == 0, sunTwilight) && sunTwilight.time < windowEndJd) {
            midJd = AstroUtils.toLocalHours(sunTwilight.time);
            events.add(new CalendarEvent(midJd, sunTwilight.time, sunTwilight.positive ? 7 : 8, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), sunTwilight.positive ? R.drawable.ic_fast_rewind : R.drawable.ic_fast_forward, null, 0));
        }
        double jd2 = EventSolver.findPerihelion(body, windowStartJd);
        if (jd2 < windowEndJd) {
            evTime = AstroUtils.toLocalHours(jd2);
            events.add(new CalendarEvent(evTime, jd2, 9, body.id, AngleUtils.formatTime(evTime, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
        }
        double jd3 = EventSolver.findAphelion(body, windowStartJd);
        if (jd3 < windowEndJd) {
            evTime = AstroUtils.toLocalHours(jd3);
            events.add(new CalendarEvent(evTime, jd3, 10, body.id, AngleUtils.formatTime(evTime, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
        }
    }

    // Add the events of the planets beyond Venus
    public final void addPlanetEvents(AbstractBodyModel body, double windowStartJd, double windowEndJd, TwilightTimes twilight, ArrayList events) throws NoSolutionException, NoConvergenceException, EphemerisException, IterationException {
        double jd;
        double midJd;

        // Kinds 3 for conjunction, 4 for opposition, 7 or 8 for a stationary point, and 9 and 10
        // for the last two searches. All use body.id and are kept only before the window end. An
        // exception from any search skips every later one for this body.
        jd = EventSolver.findConjunction(body, sunCalc, sunBody, windowStartJd);
        if (jd < windowEndJd) {
            midJd = AstroUtils.toLocalHours(jd);
            events.add(new CalendarEvent(midJd, jd, 3, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
        }
        jd = EventSolver.findOpposition(body, sunCalc, sunBody, windowStartJd);
        if (jd < windowEndJd) {
            midJd = AstroUtils.toLocalHours(jd);
            events.add(new CalendarEvent(midJd, jd, 4, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
        }
        if (EventSolver.findStationaryPoint(body, windowStartJd, AppSettings.retrogradeCalcByRa == 0, twilight) && twilight.time < windowEndJd) {
            midJd = AstroUtils.toLocalHours(twilight.time);
            events.add(new CalendarEvent(midJd, twilight.time, twilight.positive ? 7 : 8, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), twilight.positive ? R.drawable.ic_fast_rewind : R.drawable.ic_fast_forward, null, 0));
        }
        jd = EventSolver.findPerihelion(body, windowStartJd);
        if (jd < windowEndJd) {
            midJd = AstroUtils.toLocalHours(jd);
            events.add(new CalendarEvent(midJd, jd, 9, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
        }
        jd = EventSolver.findAphelion(body, windowStartJd);
        if (jd < windowEndJd) {
            midJd = AstroUtils.toLocalHours(jd);
            events.add(new CalendarEvent(midJd, jd, 10, body.id, AngleUtils.formatTime(midJd, AppSettings.shouldUse24HourFormat()), 0, "ʘ", 0));
        }
    }

    // Entry point: compute events for one or two periods
    @Override
    public final synchronized void run() {
        // Thread.run does nothing here, because the implicit Thread constructor was given no
        // Runnable.
        super.run();
        running.set(true);
        computeEvents(referenceJd, windowStartJd, windowEndJd, calcMode);
        // Everything runs on this thread, and the list is filled and sorted before the handler is
        // notified.
        if (hasSecondPeriod) {
            // Both periods append to the same events list. The second call's sort, assignLabels
            // pass and phase-4 overwrite therefore also reach the events from the first period.
            computeEvents(secondReferenceJd, secondWindowStartJd, secondWindowEndJd, secondCalcMode);
        }
        if (running.get()) {
            // Sends message 0 without data, so the receiver has to read the results from the
            // shared events list.
            handler.sendEmptyMessage(0);
        }
    }
}
