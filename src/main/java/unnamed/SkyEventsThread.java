/*
 * Builds, on a worker thread, one day's sorted list of sky events: twilight phases, golden and
 * blue hours, rise, set and transit of each body, eclipse contacts, lunar distance, declination
 * and node events, equinoxes, planetary configurations and mutual conjunctions. It then posts
 * message 0 to a Handler. run calls computeEvents once, or twice when isDual is set. Each pass
 * copies AppUtils settings into the flag fields that addBodyEvents and isBodyEnabled read, appends
 * AppProcess items to the caller's list, sorts it and assigns levels from twilight crossings or
 * from the Sun's position. The short constructor makes an isNow worker that needs only a Sun
 * calculator.
 */
package unnamed;

import android.os.Handler;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses Thread directly, so all work happens in the overridden run. The public non-final flag
 * fields are written by computeEvents on the worker thread. sunSelected and moonSelected may also
 * be set by callers before start.
 */
public final class SkyEventsThread extends Thread {
    /**
     * run passes these four values positionally as computeEvents' day, startCent, endCent and mode
     * arguments. day goes to the crossing and rise/set calculators, startCent and endCent bound
     * the search window in Julian centuries, and mode is forwarded only to the lunar eclipse
     * listing.
     */
    public final double rangeStart;
    public final double rangeEnd;
    public final double rangeStep;
    public final int rangeMode;

    /**
     * Receives a single empty message with what = 0 when run completes and running is still set.
     * No data travels in the message; the results are in events.
     */
    public final Handler messageHandler;
    /**
     * Caller-supplied list that every pass of computeEvents appends to, sorts in place and may
     * insert into at index 0. Nothing here clears it, so the caller decides whether it starts
     * empty. It is complete only once message 0 has been sent.
     */
    public final ArrayList events;
    /**
     * The only calculator that both constructors set; the isNow path uses nothing else for its sky
     * computations.
     */
    public final SolarEphemeris sunCalc;
    /**
     * These body calculators are null in an isNow worker, and only the non-isNow branch of
     * computeEvents dereferences them. The long constructor therefore needs a non-null value for
     * every body whose settings are on.
     */
    public final MoonCalculator moonCalc;
    public final MercuryCalculator planet0;
    public final VenusCalculator planet1;
    /**
     * Passed as the earth argument to the AppHelper conjunction, opposition, event and
     * mutual-conjunction lookups, and used as the body for addExtraBodyEvents. It is not in the
     * array searched for mutual conjunctions.
     */
    public final SunPlanet ephemeris;
    public final MarsEphemeris planet3;
    public final JupiterCalculator planet4;
    public final SaturnCalculator planet5;
    public final UranusCalculator planet6;
    public final NeptuneCalculator planet7;
    public final PlutoCalculator planet8;
    /**
     * When true, run makes a second computeEvents pass with the alt values after the primary pass,
     * appending to the same events list.
     */
    public final boolean isDual;
    /**
     * True only for the short constructor. It selects the reduced Sun-only branch of computeEvents
     * and, together with sunSelected, feeds needLevels.
     */
    public final boolean isNow;
    /**
     * Second-pass counterparts of the range fields, passed to computeEvents in the same positional
     * order. The short constructor zeroes them and clears isDual, so they are not used there.
     */
    public final double altRangeStart;
    public final double altRangeEnd;
    public final double altRangeStep;
    public final int altRangeMode;
    /**
     * Makes computeEvents choose the *Events variant of every AppUtils setting. Combined with
     * AppUtils.showTwilightSunEvents being off, it forces every item's level to 4 at the end of a
     * pass.
     */
    public final boolean useAlternate;

    /**
     * Read only when isNow is true. moonSelected turns on golden and blue hours and is passed as
     * the second flag of addTwilightEvents, which adds the blue-hour markers. The short
     * constructor sets both fields to true; the long one never reads them.
     */
    public boolean moonSelected;
    /**
     * In an isNow worker this enables twilight items with their level segments, and it makes the
     * pass assign levels.
     */
    public boolean sunSelected;

    /**
     * Set at the start of run. The Handler message is sent only if the flag is still true after
     * both passes, so another thread that clears this public field suppresses the notification.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Rise/set switches per body, refreshed from AppUtils at the start of every computeEvents
     * call. addBodyEvents picks the pair for a body code: 0 Moon, 1 Sun, 2 Mercury, 3 Venus, 5
     * Mars, 6 Jupiter, 7 Saturn, 8 Uranus, 9 Neptune, 10 Pluto.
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
    /**
     * Upper-transit switches, filled the same way and paired with the same body's rise/set switch
     * in addBodyEvents.
     */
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
     * solarEclipseEnabled, twilightEnabled, blueHourEnabled and equinoxSolsticeEnabled come from
     * the Sun's eclipse, twilight, gold/blue-hour and equinox/solstice settings respectively.
     */
    public boolean solarEclipseEnabled;
    public boolean twilightEnabled;
    public boolean blueHourEnabled;
    public boolean equinoxSolsticeEnabled;
    /**
     * lunarEclipseEnabled through lunarNodesEnabled come from the Moon settings. sunEclipseEnabled
     * is filled from showPhasesMoon and gates the phase item built from the sun cache.
     */
    public boolean lunarEclipseEnabled;
    public boolean sunEclipseEnabled;
    public boolean perigeeApogeeEnabled;
    public boolean declinationExtremaEnabled;
    public boolean lunarNodesEnabled;
    /**
     * This field through planetRiseSetExtraEnabledT carry the showConf* settings.
     * moonConjunctionsEnabled gates planet0 and moonRiseSetExtraEnabled gates planet1 in
     * addMoonEvents. extraLunarEventsEnabled gates the SunPlanet body, and the O to T fields gate
     * planet3 to planet8 in addPlanetEvents.
     */
    public boolean moonConjunctionsEnabled;
    public boolean extraLunarEventsEnabled;
    public boolean moonRiseSetExtraEnabled;
    public boolean planetRiseSetExtraEnabledO;
    public boolean planetRiseSetExtraEnabledP;
    public boolean planetRiseSetExtraEnabledQ;
    public boolean planetRiseSetExtraEnabledR;
    public boolean planetRiseSetExtraEnabledS;
    public boolean planetRiseSetExtraEnabledT;
    /**
     * planetTransitExtraEnabledU through Z and planetRiseSetExtraEnabledA carry the showConj*
     * settings for Mercury through Neptune. isBodyEnabled reads them to decide which bodies enter
     * the mutual-conjunction search.
     */
    public boolean planetTransitExtraEnabledU;
    public boolean planetTransitExtraEnabledV;
    public boolean planetTransitExtraEnabledW;
    public boolean planetTransitExtraEnabledX;
    public boolean planetTransitExtraEnabledY;
    public boolean planetTransitExtraEnabledZ;
    public boolean planetRiseSetExtraEnabledA;

    /**
     * Full worker: stores a calculator for every body plus the primary and alternate ranges, with
     * isNow false. Which events appear depends only on the settings copied at each pass, and
     * sunSelected and moonSelected are not consulted.
     */
    public SkyEventsThread(Handler handler, ArrayList eventsList, double start, double end, double step, int mode,
                           double altStart, double altEnd, double altStep, int altModeIndex,
                           boolean dualMode, boolean altMode, SolarEphemeris sun, MoonCalculator moon,
                           MercuryCalculator merc, VenusCalculator venus, SunPlanet earth, MarsEphemeris mars,
                           JupiterCalculator jupiter, SaturnCalculator saturn, UranusCalculator uranus,
                           NeptuneCalculator neptune, PlutoCalculator pluto) {
        isNow = false;
        messageHandler = handler;
        events = eventsList;
        rangeStart = start;
        rangeEnd = end;
        rangeStep = step;
        rangeMode = mode;
        sunCalc = sun;
        moonCalc = moon;
        planet0 = merc;
        planet1 = venus;
        ephemeris = earth;
        planet3 = mars;
        planet4 = jupiter;
        planet5 = saturn;
        planet6 = uranus;
        planet7 = neptune;
        planet8 = pluto;
        isDual = dualMode;
        altRangeStart = altStart;
        altRangeEnd = altEnd;
        altRangeStep = altStep;
        altRangeMode = altModeIndex;
        useAlternate = altMode;
    }

    /**
     * Reduced worker for the current-day Sun view. Only sunCalc is set and every other calculator
     * is null, and isDual is false, so one pass runs. sunSelected and moonSelected start true,
     * giving twilight, golden and blue hours unless a caller clears them before start. The Sun's
     * rise and set still follow the settings.
     */
    public SkyEventsThread(Handler handler, ArrayList eventsList, double start, double end, double step, int mode, SolarEphemeris sun) {
        isNow = true;
        messageHandler = handler;
        events = eventsList;
        rangeStart = start;
        rangeEnd = end;
        rangeStep = step;
        rangeMode = mode;
        sunCalc = sun;
        moonCalc = null;
        planet0 = null;
        planet1 = null;
        ephemeris = null;
        planet3 = null;
        planet4 = null;
        planet5 = null;
        planet6 = null;
        planet7 = null;
        planet8 = null;
        sunSelected = true;
        moonSelected = true;
        isDual = false;
        altRangeStart = 0.0d;
        altRangeEnd = 0.0d;
        altRangeStep = 0.0d;
        altRangeMode = 0;
        useAlternate = false;
    }

    /**
     * Appends the Sun's rise, set and upper-transit items from a filled RiseSetResult, with body
     * code 1 fixed. It is gated directly by AppUtils.showRiseSetSun and showUpperTransSun rather
     * than by the copied switch fields.
     */
    public static void addRiseSetTransit(RiseSetResult result, ArrayList events) {
        boolean showRise = AppUtils.showRiseSetSun;
        boolean showTrans = AppUtils.showUpperTransSun;

        if (result.hasRise && showRise) {
            double hour = result.riseTime;
            AppProcess e = new AppProcess(hour,
                    result.riseAz, R.string.rise3, 1,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), R.drawable.ic_right_up, null);
            // order is 1 for rise, 2 for transit and 3 for set, the same values addBodyEvents
            // uses.
            e.order = 1;
            events.add(e);
        }

        if (result.hasSet && showRise) {
            double hour = result.setTime;
            AppProcess e = new AppProcess(hour,
                    result.setAz, R.string.set3, 1,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), R.drawable.ic_right_down, null);
            e.order = 3;
            events.add(e);
        }

        double transit = result.transitTime;
        // Only transits inside the local day, hour 0 up to but not including 24, are listed. Rise
        // and set rely on their has flags instead.
        if (transit >= 0.0d && transit < 24.0d && showTrans) {
            AppProcess e = new AppProcess(transit,
                    result.transitAlt, R.string.upper_transit2, 1,
                    DisplayUtils.formatHourMinuteAmPm(transit, AppUtils.shouldUse24HourFormat()), R.drawable.ic_arrow_upward, null);
            e.order = 2;
            events.add(e);
        }
    }

    /**
     * Adds rise, set and upper-transit items for one body, taking its two switches from the copied
     * fields by body code. Code 4 and any unlisted code leave both switches false, so nothing is
     * added. The body code is also stored in each AppProcess.
     */
    public final void addBodyEvents(RiseSetResult stats, int body, ArrayList output) {
        boolean showRise = false;
        boolean showTransit = false;

        switch (body) {
            case 0:
                showRise = moonRiseSetEnabled;
                showTransit = moonTransitEnabled;
                break;

            case 1:
                showRise = sunRiseSetEnabled;
                showTransit = sunTransitEnabled;
                break;

            case 2:
                showRise = mercuryRiseSetEnabled;
                showTransit = mercuryTransitEnabled;
                break;

            case 3:
                showRise = venusRiseSetEnabled;
                showTransit = venusTransitEnabled;
                break;

            case 5:
                showRise = marsRiseSetEnabled;
                showTransit = marsTransitEnabled;
                break;

            case 6:
                showRise = jupiterRiseSetEnabled;
                showTransit = jupiterTransitEnabled;
                break;

            case 7:
                showRise = saturnRiseSetEnabled;
                showTransit = saturnTransitEnabled;
                break;

            case 8:
                showRise = uranusRiseSetEnabled;
                showTransit = uranusTransitEnabled;
                break;

            case 9:
                showRise = neptuneRiseSetEnabled;
                showTransit = neptuneTransitEnabled;
                break;

            case 10:
                showRise = plutoRiseSetEnabled;
                showTransit = plutoTransitEnabled;
                break;

            default:
                break;
        }

        // Rise and set share one switch, but each also needs its own has flag. When the calculator
        // reports no rise, only the set and the transit can appear.
        if (stats.hasRise && showRise) {
            double riseTime = stats.riseTime;
            AppProcess e = new AppProcess(riseTime, stats.riseAz, R.string.rise3, body,
                    DisplayUtils.formatHourMinuteAmPm(riseTime, AppUtils.shouldUse24HourFormat()), R.drawable.ic_right_up, null);
            e.order = 1;
            output.add(e);
        }

        if (stats.hasSet && showRise) {
            double setTime = stats.setTime;
            AppProcess e = new AppProcess(setTime, stats.setAz, R.string.set3, body,
                    DisplayUtils.formatHourMinuteAmPm(setTime, AppUtils.shouldUse24HourFormat()), R.drawable.ic_right_down, null);
            e.order = 3;
            output.add(e);
        }

        double transit = stats.transitTime;
        // Example: after a failed Sun calculation computeEvents sets transitTime to 25.0. That
        // fails transit < 24, so no transit item is added, and the cleared has flags suppress rise
        // and set as well.
        if (transit >= 0 && transit < 24 && showTransit) {
            AppProcess e = new AppProcess(transit, stats.transitAlt, R.string.upper_transit2, body,
                    DisplayUtils.formatHourMinuteAmPm(transit, AppUtils.shouldUse24HourFormat()), R.drawable.ic_arrow_upward, null);
            e.order = 2;
            output.add(e);
        }
    }

    /**
     * Adds golden-hour and blue-hour boundaries from two solar altitude crossings of the same day.
     * The +6 degree crossing ends the morning golden hour at its rise and starts the evening one
     * at its set. The -4 degree crossing ends the blue hour and starts the golden hour at its
     * rise. At its set it ends the golden hour and starts the blue hour.
     */
    public static void addGoldenBlueHours(SolarEphemeris earth, double centuries, ArrayList output) {
        RiseSetResult rs = new RiseSetResult();
        // The first location argument is MoonTimeUtil.longitude and the second is latitude, the
        // order every crossing and rise/set call in this file uses.
        double lat = MoonTimeUtil.longitude;
        double lon = MoonTimeUtil.latitude;
        // sine of +6 degrees solar altitude
        SolarEphemeris.computeAltitudeCrossing(Math.sin(0.10471975511965978), centuries, lat, lon, true, rs);

        double ts;
        double az;
        // Each direction is checked separately, so a day with only one +6 degree crossing yields
        // only that golden-hour boundary.
        if (rs.hasRise) {
            ts = rs.riseTime;
            az = rs.riseAz;
            output.add(new AppProcess(ts, az, R.string.gold_hour_end,
                    DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), R.drawable.ic_photo_camera_orange, 4));
        }

        if (rs.hasSet) {
            ts = rs.setTime;
            az = rs.setAz;
            output.add(new AppProcess(ts, az, R.string.gold_hour_beg,
                    DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), R.drawable.ic_photo_camera_orange, 7));
        }

        // rs is reused for the second crossing, so every check below reads the -4 degree result.
        lat = MoonTimeUtil.longitude;
        lon = MoonTimeUtil.latitude;
        // sine of -4 degrees solar altitude
        SolarEphemeris.computeAltitudeCrossing(Math.sin(-0.06981317007977318), centuries, lat, lon, true, rs);
        // One crossing time produces two items, blue hour end and golden hour begin, with the same
        // time and azimuth but different icons and trailing tags.
        if (rs.hasRise) {
            ts = rs.riseTime;
            az = rs.riseAz;
            output.add(new AppProcess(ts, az, R.string.blue_hour_end,
                    DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), R.drawable.ic_photo_camera_cyan, 2));
            output.add(new AppProcess(rs.riseTime, rs.riseAz, R.string.gold_hour_beg,
                    DisplayUtils.formatHourMinuteAmPm(rs.riseTime, AppUtils.shouldUse24HourFormat()), R.drawable.ic_photo_camera_orange, 3));
        }

        if (rs.hasSet) {
            ts = rs.setTime;
            az = rs.setAz;
            output.add(new AppProcess(ts, az, R.string.gold_hour_end,
                    DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), R.drawable.ic_photo_camera_orange, 8));
            output.add(new AppProcess(rs.setTime, rs.setAz, R.string.blue_hour_beg,
                    DisplayUtils.formatHourMinuteAmPm(rs.setTime, AppUtils.shouldUse24HourFormat()), R.drawable.ic_photo_camera_cyan, 5));
        }
    }

    /**
     * Adds twilight phase items and their level segments from four computeTwilightTimes calls,
     * with codes 8, 1, 2 and 3. Each segment holds a crossing time and two level numbers that
     * chain: 8, 1, 2, 3, 4 through the morning and 4, 5, 6, 7, 8 through the evening. Each item's
     * trailing number equals its segment's second level. addSunrise controls the phases and
     * segments; addSunset only adds blue-hour markers at the code 2 crossing.
     */
    public static void addTwilightEvents(SolarEphemeris earth, boolean addSunrise, boolean addSunset,
                                         double centuries, ArrayList levels, ArrayList events) {
        if (addSunrise) {
            // A fresh RiseSetResult for each call keeps one crossing's results from being read as
            // another's.
            RiseSetResult rs = new RiseSetResult();
            double lat = MoonTimeUtil.longitude;
            double lon = MoonTimeUtil.latitude;
            SolarEphemeris.computeTwilightTimes(8, centuries, lat, lon, rs);

            double ts;
            double az;
            if (rs.hasRise) {
                // Morning crossing of this level: level 8, the one the night item enters, gives
                // way to level 1, labelled astronomical dawn.
                levels.add(new LevelSegment(rs.riseTime, 8, 1));
                ts = rs.riseTime;
                az = rs.riseAz;
                events.add(new AppProcess(ts, az, R.string.astronomical_twilight_dawn,
                        DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), 1));
            }

            if (rs.hasSet) {
                levels.add(new LevelSegment(rs.setTime, 7, 8));
                ts = rs.setTime;
                az = rs.setAz;
                events.add(new AppProcess(ts, az, R.string.night,
                        DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), 8));
            }

            RiseSetResult rs2 = new RiseSetResult();
            lat = MoonTimeUtil.longitude;
            lon = MoonTimeUtil.latitude;
            SolarEphemeris.computeTwilightTimes(1, centuries, lat, lon, rs2);

            // The rise of this crossing is labelled nautical dawn and its set astronomical dusk.
            // Each item names the phase that begins at it, so the same crossing opens different
            // phases in the morning and the evening.
            if (rs2.hasRise) {
                levels.add(new LevelSegment(rs2.riseTime, 1, 2));
                ts = rs2.riseTime;
                az = rs2.riseAz;
                events.add(new AppProcess(ts, az, R.string.nautical_twilight_dawn,
                        DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), 2));
            }

            if (rs2.hasSet) {
                levels.add(new LevelSegment(rs2.setTime, 6, 7));
                ts = rs2.setTime;
                az = rs2.setAz;
                events.add(new AppProcess(ts, az, R.string.astronomical_twilight_dusk,
                        DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), 7));
            }
        }

        // This crossing serves both flags. With addSunrise it supplies civil dawn and nautical
        // dusk with segments. With addSunset it supplies blue hour begin at rise and blue hour end
        // at set, which get no segments.
        if (addSunrise || addSunset) {
            RiseSetResult rs = new RiseSetResult();
            double lat = MoonTimeUtil.longitude;
            double lon = MoonTimeUtil.latitude;
            SolarEphemeris.computeTwilightTimes(2, centuries, lat, lon, rs);

            double ts;
            double az;
            if (rs.hasRise) {
                if (addSunrise) {
                    levels.add(new LevelSegment(rs.riseTime, 2, 3));
                    ts = rs.riseTime;
                    az = rs.riseAz;
                    events.add(new AppProcess(ts, az, R.string.civil_twilight_dawn,
                            DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), 3));
                }

                if (addSunset) {
                    ts = rs.riseTime;
                    az = rs.riseAz;
                    events.add(new AppProcess(ts, az, R.string.blue_hour_beg,
                            DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), R.drawable.ic_photo_camera_cyan, 1));
                }
            }

            if (rs.hasSet) {
                if (addSunrise) {
                    levels.add(new LevelSegment(rs.setTime, 5, 6));
                    ts = rs.setTime;
                    az = rs.setAz;
                    events.add(new AppProcess(ts, az, R.string.nautical_twilight_dusk,
                            DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), 6));
                }

                if (addSunset) {
                    ts = rs.setTime;
                    az = rs.setAz;
                    events.add(new AppProcess(ts, az, R.string.blue_hour_end,
                            DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), R.drawable.ic_photo_camera_cyan, 6));
                }
            }
        }

        // Final crossing: its rise enters level 4 (day_time) and its set leaves 4 for 5 (civil
        // dusk), closing the chain.
        if (addSunrise) {
            RiseSetResult rs = new RiseSetResult();
            double lat = MoonTimeUtil.longitude;
            double lon = MoonTimeUtil.latitude;
            SolarEphemeris.computeTwilightTimes(3, centuries, lat, lon, rs);

            double ts;
            double az;
            if (rs.hasRise) {
                levels.add(new LevelSegment(rs.riseTime, 3, 4));
                ts = rs.riseTime;
                az = rs.riseAz;
                events.add(new AppProcess(ts, az, R.string.day_time,
                        DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), 4));
            }

            if (rs.hasSet) {
                levels.add(new LevelSegment(rs.setTime, 4, 5));
                ts = rs.setTime;
                az = rs.setAz;
                events.add(new AppProcess(ts, az, R.string.civil_twilight_dusk,
                        DisplayUtils.formatHourMinuteAmPm(ts, AppUtils.shouldUse24HourFormat()), 5));
            }
        }
    }

    /**
     * Adds one planet's getNextOuterConjunction (type 3), getNextOuterOpposition (4),
     * findElongationExtremum (7 or 8), getNextOuterMaxElong (9) and findNextDateBounded (10)
     * results that fall before endCent, each searched from startCent. An exception from any lookup
     * skips the lookups after it. computeEvents catches it per planet, so other bodies continue.
     */
    public final void addPlanetEvents(AbstractBodyModel planet, double startCent, double endCent,
                                      CrossingResult tmp, ArrayList output) throws CalcException,
            CalcException2, NoEventException, NoSolutionException {
        SolarEphemeris sun = sunCalc;
        SunPlanet earth = ephemeris;

        double nextConj = AppHelper.getNextOuterConjunction(planet, sun, earth, startCent);
        // Only the upper bound is checked here. The time in Julian centuries is passed as the
        // second argument, next to the local hour of day used for display.
        if (nextConj < endCent) {
            double hour = MoonTimeUtil.localHourOfDay(nextConj);
            output.add(new AppProcess(hour, nextConj, 3, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
        }

        double nextOpp = AppHelper.getNextOuterOpposition(planet, sun, earth, startCent);
        if (nextOpp < endCent) {
            double hour = MoonTimeUtil.localHourOfDay(nextOpp);
            output.add(new AppProcess(hour, nextOpp, 4, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
        }

        // A retrogradeCalcByRa of 0 selects the geocentric form of the extremum search. The
        // boolean result is tested first, so tmp.time, a scratch object shared between calls, is
        // read only when an extremum was found.
        boolean geocentric = AppUtils.retrogradeCalcByRa == 0;
        if (AppHelper.findElongationExtremum(planet, startCent, geocentric, tmp) && tmp.time < endCent) {
            double hour = MoonTimeUtil.localHourOfDay(tmp.time);
            // tmp.rising selects type 7 with the rewind icon, otherwise type 8 with the
            // fast-forward icon.
            int type = tmp.rising ? 7 : 8;
            int icon = tmp.rising ? R.drawable.ic_fast_rewind : R.drawable.ic_fast_forward;
            output.add(new AppProcess(hour, tmp.time, type, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), icon, null, 0));
        }

        double nextMaxElong = AppHelper.getNextOuterMaxElong(planet, startCent);
        if (nextMaxElong < endCent) {
            double hour = MoonTimeUtil.localHourOfDay(nextMaxElong);
            output.add(new AppProcess(hour, nextMaxElong, 9, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
        }

        double nextDateBound = AppHelper.findNextDateBounded(planet, startCent);
        if (nextDateBound < endCent) {
            double hour = MoonTimeUtil.localHourOfDay(nextDateBound);
            output.add(new AppProcess(hour, nextDateBound, 10, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
        }
    }

    /**
     * Same pattern for the two bodies computeEvents passes as planet0 and planet1. It adds a
     * findEventTime item typed 1 or 2 by tmp.rising, then getNextInnerMaxWestElong (type 6) and
     * getNextInnerMaxEastElong (type 5). It ends with the extremum, getNextOuterMaxElong and
     * findNextDateBounded lookups that addPlanetEvents also makes.
     */
    public final void addMoonEvents(AbstractBodyModel planet, double startCent, double endCent,
                                    CrossingResult tmp, CrossingResult tmp2, ArrayList output)
            throws CalcException, CalcException2, NoEventException, NoSolutionException {
        SolarEphemeris sun = sunCalc;
        SunPlanet earth = ephemeris;

        // findEventTime returns nothing to test, so the time it leaves in tmp is checked only
        // against endCent.
        AppHelper.findEventTime(planet, sun, earth, startCent, tmp);
        if (tmp.time < endCent) {
            double hour = MoonTimeUtil.localHourOfDay(tmp.time);
            int type = tmp.rising ? 1 : 2;
            output.add(new AppProcess(hour, tmp.time, type, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
        }

        double nextInnerMaxWestElong = AppHelper.getNextInnerMaxWestElong(planet, startCent);
        if (nextInnerMaxWestElong < endCent) {
            double hour2 = MoonTimeUtil.localHourOfDay(nextInnerMaxWestElong);
            output.add(new AppProcess(hour2, nextInnerMaxWestElong, 6, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour2, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
        }

        double nextInnerMaxEastElong = AppHelper.getNextInnerMaxEastElong(planet, startCent);
        if (nextInnerMaxEastElong < endCent) {
            double hour = MoonTimeUtil.localHourOfDay(nextInnerMaxEastElong);
            output.add(new AppProcess(hour, nextInnerMaxEastElong, 5, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
        }

        boolean geocentric = AppUtils.retrogradeCalcByRa == 0;
        // The extremum goes into tmp2, leaving tmp as findEventTime left it.
        if (AppHelper.findElongationExtremum(planet, startCent, geocentric, tmp2) && tmp2.time < endCent) {
            double hour = MoonTimeUtil.localHourOfDay(tmp2.time);
            int type = tmp2.rising ? 7 : 8;
            int icon = tmp2.rising ? R.drawable.ic_fast_rewind : R.drawable.ic_fast_forward;
            output.add(new AppProcess(hour, tmp2.time, type, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), icon, null, 0));
        }

        double nextMaxElong = AppHelper.getNextOuterMaxElong(planet, startCent);
        if (nextMaxElong < endCent) {
            double hour2 = MoonTimeUtil.localHourOfDay(nextMaxElong);
            output.add(new AppProcess(hour2, nextMaxElong, 9, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour2, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
        }

        double nextDateBound = AppHelper.findNextDateBounded(planet, startCent);
        if (nextDateBound < endCent) {
            double hour = MoonTimeUtil.localHourOfDay(nextDateBound);
            output.add(new AppProcess(hour, nextDateBound, 10, planet.bodyId,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
        }
    }

    /**
     * Adds only the getNextOuterMaxElong (type 9) and findNextDateBounded (type 10) events for the
     * SunPlanet body. Each lookup has its own try, so a CalcException from the first still lets
     * the second run. NoEventException is not caught here; it ends the method and computeEvents
     * absorbs it.
     */
    public static void addExtraBodyEvents(AbstractBodyModel planet, double startCent, double endCent, ArrayList output)
            throws NoEventException {
        try {
            double nextMaxElong = AppHelper.getNextOuterMaxElong(planet, startCent);
            if (nextMaxElong < endCent) {
                double hour = MoonTimeUtil.localHourOfDay(nextMaxElong);
                output.add(new AppProcess(hour, nextMaxElong, 9, planet.bodyId,
                        DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
            }
        } catch (CalcException calcException) {
            // ignore
        }

        try {
            double nextBounded = AppHelper.findNextDateBounded(planet, startCent);
            if (nextBounded < endCent) {
                double hour = MoonTimeUtil.localHourOfDay(nextBounded);
                output.add(new AppProcess(hour, nextBounded, 10, planet.bodyId,
                        DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), 0, "\u0298", 0));
            }
        } catch (CalcException calcException2) {
            // ignore
        }
    }

    /**
     * Computes the Sun's topocentric spherical position at startCent for the observer in
     * MoonTimeUtil and writes it to out. The geocentric vector is rotated using latitude and
     * longitude converted to radians (degrees times pi/180), the Sun's distance and the day value.
     * It is then turned into spherical form, whose phase and elongation computeEvents reads.
     */
    public static void findSunBounds(SolarEphemeris sun, double startCent, double day, Vector32 out)
            throws CalcException {
        Vector3 geo = new Vector3(0);
        Vector3 topo = new Vector3(0);
        sun.computeGeocentric(startCent, geo);
        DialogUtils.rotateToTopocentric(geo, topo,
                MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295,
                geo.distance, day);
        DialogUtils.toSphericalCoords(topo, day,
                MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, out);
    }

    /**
     * Gives each event the level in effect at its time; levels must already be sorted by time. The
     * first segment whose time exceeds the event's supplies its levelBefore, and an event after
     * every segment takes the last segment's levelAfter. Example with segments at 5.2 and 5.9: an
     * event at 5.5 gets the 5.9 segment's levelBefore, and one at 22.0 gets the last segment's
     * levelAfter. If either list is empty, nothing changes.
     */
    public static void assignEventLevels(ArrayList events, ArrayList levels) {
        int eventCount = events.size();
        int levelCount = levels.size();
        if (eventCount <= 0 || levelCount <= 0) {
            return;
        }

        for (int i = 0; i < eventCount; i++) {
            AppProcess event = (AppProcess) events.get(i);
            boolean assigned = false;

            for (int j = 0; j < levelCount; j++) {
                LevelSegment segment = (LevelSegment) levels.get(j);
                if (event.time < segment.time) {
                    event.level = segment.levelBefore;
                    assigned = true;
                    break;
                }
            }

            if (!assigned) {
                event.level = ((LevelSegment) levels.get(levelCount - 1)).levelAfter;
            }
        }
    }

    /**
     * Reports whether a body's showConj* setting is on, chosen by its concrete calculator class.
     * The fields come from the copies made in computeEvents, except Pluto, which reads
     * AppUtils.showConjPluto directly and so ignores useAlternate. A null or any other body
     * returns false.
     */
    public final boolean isBodyEnabled(AbstractBodyModel body) {
        if (body instanceof MercuryCalculator) return planetTransitExtraEnabledU;
        if (body instanceof VenusCalculator) return planetTransitExtraEnabledV;
        if (body instanceof MarsEphemeris) return planetTransitExtraEnabledW;
        if (body instanceof JupiterCalculator) return planetTransitExtraEnabledX;
        if (body instanceof SaturnCalculator) return planetTransitExtraEnabledY;
        if (body instanceof UranusCalculator) return planetTransitExtraEnabledZ;
        if (body instanceof NeptuneCalculator) return planetRiseSetExtraEnabledA;
        if (body instanceof PlutoCalculator) return AppUtils.showConjPluto;
        return false;
    }

    /**
     * One full pass for a day. It copies the settings, gathers items into events and twilight
     * segments into a local list, and adds the current moment when it falls in [startCent,
     * endCent). It then sorts, assigns levels and prepends a start item. Many lookups sit in their
     * own try blocks, so one failing body or event type leaves the others in place.
     */
    public final void computeEvents(double day, double startCent, double endCent, int mode) {
        // Each flag takes the *Events variant of its setting when useAlternate is set and the
        // plain one otherwise. The values are re-read at every pass, so a setting changed between
        // the two passes of a dual run affects only the second.
        sunRiseSetEnabled = useAlternate ? AppUtils.showRiseSetSunEvents : AppUtils.showRiseSetSun;
        moonRiseSetEnabled = useAlternate ? AppUtils.showRiseSetMoonEvents : AppUtils.showRiseSetMoon;
        mercuryRiseSetEnabled = useAlternate ? AppUtils.showRiseSetMercuryEvents : AppUtils.showRiseSetMercury;
        venusRiseSetEnabled = useAlternate ? AppUtils.showRiseSetVenusEvents : AppUtils.showRiseSetVenus;
        marsRiseSetEnabled = useAlternate ? AppUtils.showRiseSetMarsEvents : AppUtils.showRiseSetMars;
        jupiterRiseSetEnabled = useAlternate ? AppUtils.showRiseSetJupiterEvents : AppUtils.showRiseSetJupiter;
        saturnRiseSetEnabled = useAlternate ? AppUtils.showRiseSetSaturnEvents : AppUtils.showRiseSetSaturn;
        uranusRiseSetEnabled = useAlternate ? AppUtils.showRiseSetUranusEvents : AppUtils.showRiseSetUranus;
        neptuneRiseSetEnabled = useAlternate ? AppUtils.showRiseSetNeptuneEvents : AppUtils.showRiseSetNeptune;
        plutoRiseSetEnabled = useAlternate ? AppUtils.showRiseSetPlutoEvents : AppUtils.showRiseSetPluto;

        sunTransitEnabled = useAlternate ? AppUtils.showUpperTransSunEvents : AppUtils.showUpperTransSun;
        moonTransitEnabled = useAlternate ? AppUtils.showUpperTransMoonEvents : AppUtils.showUpperTransMoon;
        mercuryTransitEnabled = useAlternate ? AppUtils.showUpperTransMercuryEvents : AppUtils.showUpperTransMercury;
        venusTransitEnabled = useAlternate ? AppUtils.showUpperTransVenusEvents : AppUtils.showUpperTransVenus;
        marsTransitEnabled = useAlternate ? AppUtils.showUpperTransMarsEvents : AppUtils.showUpperTransMars;
        jupiterTransitEnabled = useAlternate ? AppUtils.showUpperTransJupiterEvents : AppUtils.showUpperTransJupiter;
        saturnTransitEnabled = useAlternate ? AppUtils.showUpperTransSaturnEvents : AppUtils.showUpperTransSaturn;
        uranusTransitEnabled = useAlternate ? AppUtils.showUpperTransUranusEvents : AppUtils.showUpperTransUranus;
        neptuneTransitEnabled = useAlternate ? AppUtils.showUpperTransNeptuneEvents : AppUtils.showUpperTransNeptune;
        plutoTransitEnabled = useAlternate ? AppUtils.showUpperTransPlutoEvents : AppUtils.showUpperTransPluto;

        solarEclipseEnabled = useAlternate ? AppUtils.showEclipsesSunEvents : AppUtils.showEclipsesSun;
        twilightEnabled = useAlternate ? AppUtils.showTwilightSunEvents : AppUtils.showTwilightSun;
        blueHourEnabled = useAlternate ? AppUtils.showGoldBlueHoursSunEvents : AppUtils.showGoldBlueHoursSun;
        equinoxSolsticeEnabled = useAlternate ? AppUtils.showEquinoxSolsticesSunEvents : AppUtils.showEquinoxSolsticesSun;

        lunarEclipseEnabled = useAlternate ? AppUtils.showEclipsesMoonEvents : AppUtils.showEclipsesMoon;
        sunEclipseEnabled = useAlternate ? AppUtils.showPhasesMoonEvents : AppUtils.showPhasesMoon;
        perigeeApogeeEnabled = useAlternate ? AppUtils.showPerigeeApogeeMoonEvents : AppUtils.showPerigeeApogeeMoon;
        declinationExtremaEnabled = useAlternate ? AppUtils.showMaxMinDecMoonEvents : AppUtils.showMaxMinDecMoon;
        lunarNodesEnabled = useAlternate ? AppUtils.showNodesMoonEvents : AppUtils.showNodesMoon;

        moonConjunctionsEnabled = useAlternate ? AppUtils.showConfMercuryEvents : AppUtils.showConfMercury;
        extraLunarEventsEnabled = useAlternate ? AppUtils.showConfEarthEvents : AppUtils.showConfEarth;
        moonRiseSetExtraEnabled = useAlternate ? AppUtils.showConfVenusEvents : AppUtils.showConfVenus;
        planetRiseSetExtraEnabledO = useAlternate ? AppUtils.showConfMarsEvents : AppUtils.showConfMars;
        planetRiseSetExtraEnabledP = useAlternate ? AppUtils.showConfJupiterEvents : AppUtils.showConfJupiter;
        planetRiseSetExtraEnabledQ = useAlternate ? AppUtils.showConfSaturnEvents : AppUtils.showConfSaturn;
        planetRiseSetExtraEnabledR = useAlternate ? AppUtils.showConfUranusEvents : AppUtils.showConfUranus;
        planetRiseSetExtraEnabledS = useAlternate ? AppUtils.showConfNeptuneEvents : AppUtils.showConfNeptune;
        planetRiseSetExtraEnabledT = useAlternate ? AppUtils.showConfPlutoEvents : AppUtils.showConfPluto;

        planetTransitExtraEnabledU = useAlternate ? AppUtils.showConjMercuryEvents : AppUtils.showConjMercury;
        planetTransitExtraEnabledV = useAlternate ? AppUtils.showConjVenusEvents : AppUtils.showConjVenus;
        planetTransitExtraEnabledW = useAlternate ? AppUtils.showConjMarsEvents : AppUtils.showConjMars;
        planetTransitExtraEnabledX = useAlternate ? AppUtils.showConjJupiterEvents : AppUtils.showConjJupiter;
        planetTransitExtraEnabledY = useAlternate ? AppUtils.showConjSaturnEvents : AppUtils.showConjSaturn;
        planetTransitExtraEnabledZ = useAlternate ? AppUtils.showConjUranusEvents : AppUtils.showConjUranus;
        planetRiseSetExtraEnabledA = useAlternate ? AppUtils.showConjNeptuneEvents : AppUtils.showConjNeptune;

        // Local to this pass: in dual mode the second pass assigns levels to the whole shared
        // events list using only its own segments.
        ArrayList<LevelSegment> levelSegments = new ArrayList<LevelSegment>();

        // The isNow branch needs only sunCalc. It adds twilight with segments when sunSelected is
        // set, blue-hour markers and golden/blue hours when moonSelected is set, then the Sun's
        // rise, set and transit as the copied switches allow.
        if (isNow) {
            boolean doMoon = moonSelected;
            boolean doSun = sunSelected;
            if (doSun || doMoon) {
                addTwilightEvents(sunCalc, doSun, moonSelected, day, levelSegments, events);
            }

            if (doMoon) {
                addGoldenBlueHours(sunCalc, day, events);
            }

            RiseSetResult rs = new RiseSetResult();
            try {
                // A CalcException jumps past addBodyEvents in this branch, so no Sun rise/set
                // items appear.
                sunCalc.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, false, false, false, rs);
                addBodyEvents(rs, 1, events);
            } catch (CalcException ex) {
                rs.hasSet = false;
                rs.hasRise = false;
                rs.peakAlt = 0.0d;
                rs.transitTime = 25.0d;
                rs.troughAlt = 25.0d;
            }
        } else {
            if (twilightEnabled || blueHourEnabled) {
                addTwilightEvents(sunCalc, twilightEnabled, blueHourEnabled, day, levelSegments, events);
            }

            // One RiseSetResult is handed to each body's calculator in turn and read by
            // addBodyEvents right after, so each body's items come from its own call.
            RiseSetResult rs = new RiseSetResult();
            if (sunRiseSetEnabled || sunTransitEnabled) {
                try {
                    sunCalc.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, false, false, false, rs);
                } catch (CalcException ex) {
                    // The reset values make addBodyEvents add nothing for the Sun: both has flags
                    // are false and 25.0 lies outside [0, 24).
                    rs.hasSet = false;
                    rs.hasRise = false;
                    rs.peakAlt = 0.0d;
                    rs.transitTime = 25.0d;
                    rs.troughAlt = 25.0d;
                }
                addBodyEvents(rs, 1, events);
            }

            // Bodies are handled in the order Sun, Moon, Mercury, Venus, Mars, Saturn, Jupiter,
            // Uranus, Neptune, Pluto. The final sort decides display order; append order survives
            // only among items the comparator ranks equal, since Collections.sort is stable.
            if (moonRiseSetEnabled || moonTransitEnabled) {
                moonCalc.computeRiseSetTimes(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, false, false, rs);
                addBodyEvents(rs, 0, events);
            }

            if (mercuryRiseSetEnabled || mercuryTransitEnabled) {
                planet0.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, rs);
                addBodyEvents(rs, 2, events);
            }

            if (venusRiseSetEnabled || venusTransitEnabled) {
                planet1.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, rs);
                addBodyEvents(rs, 3, events);
            }

            if (marsRiseSetEnabled || marsTransitEnabled) {
                planet3.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, rs);
                addBodyEvents(rs, 5, events);
            }

            if (saturnRiseSetEnabled || saturnTransitEnabled) {
                planet5.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, rs);
                addBodyEvents(rs, 7, events);
            }

            if (jupiterRiseSetEnabled || jupiterTransitEnabled) {
                planet4.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, rs);
                addBodyEvents(rs, 6, events);
            }

            if (uranusRiseSetEnabled || uranusTransitEnabled) {
                planet6.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, rs);
                addBodyEvents(rs, 8, events);
            }

            if (neptuneRiseSetEnabled || neptuneTransitEnabled) {
                planet7.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, rs);
                addBodyEvents(rs, 9, events);
            }

            if (plutoRiseSetEnabled || plutoTransitEnabled) {
                planet8.computeRiseSet(day, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, rs);
                addBodyEvents(rs, 10, events);
            }

            // Golden and blue hours come after the rise/set items. addTwilightEvents has already
            // added the blue-hour markers of its shared crossing under the same flag.
            if (blueHourEnabled) {
                addGoldenBlueHours(sunCalc, day, events);
            }

            // The sun cache is loaded once when either the phase item or solar eclipses are on,
            // and both blocks below read it.
            boolean hasSolarEvents = sunEclipseEnabled || solarEclipseEnabled;
            if (hasSolarEvents) {
                SunRiseSetCache cache = AppUtils2.loadSunCache(moonCalc, startCent);
                // cache.timeB is a time in Julian centuries; the phase item is built only when it
                // falls before endCent.
                if (sunEclipseEnabled && cache.timeB < endCent) {
                    double hour = MoonTimeUtil.localHourOfDay(cache.timeB);
                    DateParts parts = new DateParts();
                    // Centuries since J2000 become a Modified Julian Date by multiplying by 36525
                    // days and adding 51544.5. For example, timeB = 0.25 gives 9131.25 + 51544.5 =
                    // 60675.75 before the terrestrial-time conversion.
                    double termTime = MoonTimeUtil.toTerrestrialTime((cache.timeB * 36525.0d) + 51544.5d);
                    // The GMT offset in hours at that instant is divided by 24 to shift the date
                    // by days; an offset of +3 hours adds 0.125. parts.fraction, the first
                    // argument of the item, comes from this local date.
                    double offset = MoonTimeUtil.gmtOffsetHours(MoonTimeUtil.mjdToMillis(termTime)) / 24.0d;
                    MoonTimeUtil.mjdToDateParts(offset + termTime, parts);
                    Vector32 pos = new Vector32();
                    double jd = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(cache.timeB));
                    double phaseTime = cache.timeB;
                    Vector3 equatorial = new Vector3(0);
                    MoonCalculator.computeMoonPosition(phaseTime, equatorial);
                    Vector3 geocentric = new Vector3(0);
                    // sun position corrected for light travel time
                    SolarEphemeris.computePosition(phaseTime - 1.5818693436763253e-07, geocentric);
                    // The offset subtracted from phaseTime above is 1.5818693436763253e-07
                    // centuries, about 0.00578 days or roughly 499 seconds. The longitude
                    // difference, wrapped by wrapRadians and divided by 2 pi, gives the phase as a
                    // fraction of a cycle; a difference of pi radians gives 0.5.
                    pos.phase = DisplayUtils.wrapRadians(equatorial.longitude - geocentric.longitude) / 6.283185307179586d;
                    pos.elongation = MoonCalculator.angularSeparation(geocentric, equatorial);
                    // The hour angle uses the observer's longitude in radians and the jd value;
                    // the azimuth then combines it with the Moon's declination and the observer's
                    // latitude.
                    double hourAngle = MoonTimeUtil.hourAngle(MoonTimeUtil.longitude * 0.017453292519943295d, jd, equatorial.rightAscension);
                    pos.azimuth = MoonTimeUtil.azimuthDegrees(hourAngle, equatorial.declination, MoonTimeUtil.latitude * 0.017453292519943295d);

                    AppProcess event = new AppProcess(parts.fraction, hour, cache.timeB,
                            DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()), pos, cache.typeB, cache.timeB);
                    events.add(event);

                    // For typeB 2 the item also gets a phaseFraction that places
                    // computeMoonState(timeB).lat inside the band (1 - eps) r to (1 + eps) r, with
                    // r from getMeanDistance and eps from computeMoonDistance. With r = 1 and eps
                    // = 0.05 the band is 0.95 to 1.05, and a value of 1.00 gives (1.05 - 1.00) /
                    // 0.10 = 0.5. The lower end gives 1, the upper end 0.
                    if (cache.typeB == 2) {
                        double r = MoonCalculator.getMeanDistance(cache.timeB);
                        double eps = MoonCalculator.computeMoonDistance(cache.timeB);
                        double earliest = (1.0d - eps) * r;
                        double latest = MoonCalculator.getMeanDistance(cache.timeB);
                        double maxDist = (MoonCalculator.computeMoonDistance(cache.timeB) + 1.0d) * latest;
                        event.phaseFraction = (maxDist - moonCalc.computeMoonState(cache.timeB).lat) / (maxDist - earliest);
                    }
                }

                if (solarEclipseEnabled) {
                    EclipseSettings settings = new EclipseSettings();
                    // Solar eclipse contacts are computed only when one of the cached types is 0.
                    // timeA is used when typeA is 0, otherwise timeB.
                    if (cache.typeB == 0 || cache.typeA == 0) {
                        if (cache.typeA == 0) {
                            MoonCalculator.computeRiseSet(cache.timeA, settings);
                        } else {
                            MoonCalculator.computeRiseSet(cache.timeB, settings);
                        }

                        // A localType of 1 adds nothing. Otherwise each of the five local contacts
                        // (P1, P2, maximum, P3, P4) is listed only if it lies in [startCent,
                        // endCent). An eclipse that straddles the range therefore contributes just
                        // its in-range contacts.
                        if (settings.localType != 1) {
                            double time;
                            if (settings.localP1T >= startCent && settings.localP1T < endCent) {
                                time = MoonTimeUtil.localHourOfDay(settings.localP1T);
                                events.add(new AppProcess(time, settings.localP1T, R.string.partial_beg2, 1,
                                        DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                        R.drawable.solar_eclipse_partial, null));
                            }

                            if (settings.localP2T >= startCent && settings.localP2T < endCent) {
                                time = MoonTimeUtil.localHourOfDay(settings.localP2T);
                                events.add(new AppProcess(time, settings.localP2T, R.string.total_beg2, 1,
                                        DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                        R.drawable.solar_eclipse_partial, null));
                            }

                            if (settings.localMaxT >= startCent && settings.localMaxT < endCent) {
                                time = MoonTimeUtil.localHourOfDay(settings.localMaxT);
                                events.add(new AppProcess(time, settings.localMaxT, R.string.greatest_eclipse2, 1,
                                        DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                        R.drawable.solar_eclipse_partial, null));
                            }

                            if (settings.localP3T >= startCent && settings.localP3T < endCent) {
                                time = MoonTimeUtil.localHourOfDay(settings.localP3T);
                                events.add(new AppProcess(time, settings.localP3T, R.string.total_end2, 1,
                                        DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                        R.drawable.solar_eclipse_partial, null));
                            }

                            if (settings.localP4T >= startCent && settings.localP4T < endCent) {
                                time = MoonTimeUtil.localHourOfDay(settings.localP4T);
                                events.add(new AppProcess(time, settings.localP4T, R.string.partial_end2, 1,
                                        DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                        R.drawable.solar_eclipse_partial, null));
                            }
                        }
                    }
                }
            }

            // mode, the fourth computeEvents argument, is passed only here. Each EclipseState
            // returned adds those of its seven contact times that lie in [startCent, endCent), all
            // with body code 0.
            if (lunarEclipseEnabled) {
                ArrayList lunarEvents = new ArrayList();
                moonCalc.listSolarEvents(mode, lunarEvents);

                for (int i = 0; i < lunarEvents.size(); i++) {
                    EclipseState state = (EclipseState) lunarEvents.get(i);
                    double time;
                    if (state.p1Time >= startCent && state.p1Time < endCent) {
                        time = MoonTimeUtil.localHourOfDay(state.p1Time);
                        events.add(new AppProcess(time, state.p1Time, R.string.penumbral_beg2, 0,
                                DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                R.drawable.lunar_eclipse_total, null));
                    }

                    if (state.u1Time >= startCent && state.u1Time < endCent) {
                        time = MoonTimeUtil.localHourOfDay(state.u1Time);
                        events.add(new AppProcess(time, state.u1Time, R.string.umbral_beg2, 0,
                                DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                R.drawable.lunar_eclipse_total, null));
                    }

                    if (state.u2Time >= startCent && state.u2Time < endCent) {
                        time = MoonTimeUtil.localHourOfDay(state.u2Time);
                        events.add(new AppProcess(time, state.u2Time, R.string.total_beg2, 0,
                                DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                R.drawable.lunar_eclipse_total, null));
                    }

                    if (state.maxTime >= startCent && state.maxTime < endCent) {
                        time = MoonTimeUtil.localHourOfDay(state.maxTime);
                        events.add(new AppProcess(time, state.maxTime, R.string.greatest_eclipse2, 0,
                                DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                R.drawable.lunar_eclipse_total, null));
                    }

                    if (state.u3Time >= startCent && state.u3Time < endCent) {
                        time = MoonTimeUtil.localHourOfDay(state.u3Time);
                        events.add(new AppProcess(time, state.u3Time, R.string.total_end2, 0,
                                DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                R.drawable.lunar_eclipse_total, null));
                    }

                    if (state.u4Time >= startCent && state.u4Time < endCent) {
                        time = MoonTimeUtil.localHourOfDay(state.u4Time);
                        events.add(new AppProcess(time, state.u4Time, R.string.partial_end2, 0,
                                DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                R.drawable.lunar_eclipse_total, null));
                    }

                    if (state.p4Time >= startCent && state.p4Time < endCent) {
                        time = MoonTimeUtil.localHourOfDay(state.p4Time);
                        events.add(new AppProcess(time, state.p4Time, R.string.penumbral_end2, 0,
                                DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                R.drawable.lunar_eclipse_total, null));
                    }
                }
            }

            // At most one of these two items is added per pass: findPeakIllumination is consulted
            // only when the findPeakDistance time is not before endCent.
            if (perigeeApogeeEnabled) {
                double time;
                double peakDistance = moonCalc.findPeakDistance(startCent);
                if (peakDistance < endCent) {
                    time = MoonTimeUtil.localHourOfDay(peakDistance);
                    events.add(new AppProcess(time, peakDistance, R.string.perigee, 0,
                            DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                            0, "\u0298"));
                } else {
                    double peakIllum = moonCalc.findPeakIllumination(startCent);
                    if (peakIllum < endCent) {
                        time = MoonTimeUtil.localHourOfDay(peakIllum);
                        events.add(new AppProcess(time, peakIllum, R.string.apogee, 0,
                                DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                0, "\u0298"));
                    }
                }
            }

            // Unlike the perigee/apogee pair, the two declination items are independent and can
            // both appear in the same pass.
            if (declinationExtremaEnabled) {
                double time;
                double peakLat = moonCalc.findPeakLatitude(startCent);
                if (peakLat < endCent) {
                    time = MoonTimeUtil.localHourOfDay(peakLat);
                    events.add(new AppProcess(time, peakLat, R.string.max_declination, 0,
                            DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()), 0, "\u25E0"));
                }

                double troughLat = moonCalc.findTroughLatitude(startCent);
                if (troughLat < endCent) {
                    time = MoonTimeUtil.localHourOfDay(troughLat);
                    events.add(new AppProcess(time, troughLat, R.string.min_declination, 0,
                            DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()), 0, "\u25E1"));
                }
            }

            // Only one equinox or solstice is listed, the entry indexOfNearest picks relative to
            // startCent. A negative index means none, and a node type outside 1 to 4 leaves event
            // null, so nothing is added.
            if (equinoxSolsticeEnabled) {
                ArrayList solstices = sunCalc.listSolsticesEquinoxes(startCent, endCent, null);
                int idx = SolarEphemeris.indexOfNearest(solstices, startCent, false);
                if (idx >= 0) {
                    MoonNode node = (MoonNode) solstices.get(idx);
                    double time = MoonTimeUtil.localHourOfDay(node.time);
                    AppProcess event = null;

                    switch (node.type) {
                        case 1:
                            event = new AppProcess(time, node.time, R.string.march_equinox, 1,
                                    DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()), 0, "\u2600");
                            break;
                        case 2:
                            event = new AppProcess(time, node.time, R.string.june_solstice, 1,
                                    DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()), 0, "\u2600");
                            break;
                        case 3:
                            event = new AppProcess(time, node.time, R.string.september_equinox, 1,
                                    DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()), 0, "\u2600");
                            break;
                        case 4:
                            event = new AppProcess(time, node.time, R.string.december_solstice, 1,
                                    DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()), 0, "\u2600");
                            break;
                    }

                    if (event != null) {
                        events.add(event);
                    }
                }
            }

            // dLat is sampled at both ends of the range, and a node search runs only when it does
            // not keep one strict sign. A zero at either end also triggers it. Example: +0.002 at
            // startCent and -0.001 at endCent starts a search.
            if (lunarNodesEnabled) {
                MoonState state = moonCalc.computeMoonState(startCent);
                double dLatStart = state.dLat;
                state = moonCalc.computeMoonState(endCent);
                double dLatEnd = state.dLat;

                boolean sameSign = (dLatStart > 0.0d && dLatEnd > 0.0d) || (dLatStart < 0.0d && dLatEnd < 0.0d);
                if (!sameSign) {
                    // If findRisingNode's time is not before endCent, findFallingNode's time is
                    // used with the descending label and no range check. Exactly one node item is
                    // therefore added whenever the search runs.
                    double time = moonCalc.findRisingNode(startCent);
                    double hour;
                    AppProcess event;
                    if (time < endCent) {
                        hour = MoonTimeUtil.localHourOfDay(time);
                        event = new AppProcess(hour, time, R.string.asc_node, 0,
                                DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()),
                                R.drawable.ic_all_inclusive_yellow, null);
                    } else {
                        time = moonCalc.findFallingNode(startCent);
                        hour = MoonTimeUtil.localHourOfDay(time);
                        event = new AppProcess(hour, time, R.string.des_node, 0,
                                DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()),
                                R.drawable.ic_all_inclusive_yellow, null);
                    }
                    events.add(event);
                }
            }

            // These scratch results are shared by every addMoonEvents and addPlanetEvents call
            // below; each call's lookups write them before reading.
            CrossingResult tmpResult = new CrossingResult();
            CrossingResult tmpResult2 = new CrossingResult();
            // Each body has its own try, so an exception drops only that body's remaining items.
            // planet0 and planet1 go through addMoonEvents; planet3 to planet8 go through
            // addPlanetEvents.
            try {
                if (moonConjunctionsEnabled) {
                    addMoonEvents(planet0, startCent, endCent, tmpResult, tmpResult2, events);
                }
            } catch (CalcException | NoSolutionException | CalcException2 | NoEventException ignored) {
                // ignore
            }

            try {
                if (moonRiseSetExtraEnabled) {
                    addMoonEvents(planet1, startCent, endCent, tmpResult, tmpResult2, events);
                }
            } catch (CalcException | NoSolutionException | CalcException2 | NoEventException ignored) {
                // ignore
            }

            try {
                if (planetRiseSetExtraEnabledO) {
                    addPlanetEvents(planet3, startCent, endCent, tmpResult2, events);
                }
            } catch (CalcException | NoSolutionException | CalcException2 | NoEventException ignored) {
                // ignore
            }

            try {
                if (planetRiseSetExtraEnabledP) {
                    addPlanetEvents(planet4, startCent, endCent, tmpResult2, events);
                }
            } catch (CalcException | NoSolutionException | CalcException2 | NoEventException ignored) {
                // ignore
            }

            try {
                if (planetRiseSetExtraEnabledQ) {
                    addPlanetEvents(planet5, startCent, endCent, tmpResult2, events);
                }
            } catch (CalcException | NoSolutionException | CalcException2 | NoEventException ignored) {
                // ignore
            }

            try {
                if (planetRiseSetExtraEnabledR) {
                    addPlanetEvents(planet6, startCent, endCent, tmpResult2, events);
                }
            } catch (CalcException | NoSolutionException | CalcException2 | NoEventException ignored) {
                // ignore
            }

            try {
                if (planetRiseSetExtraEnabledS) {
                    addPlanetEvents(planet7, startCent, endCent, tmpResult2, events);
                }
            } catch (CalcException | NoSolutionException | CalcException2 | NoEventException ignored) {
                // ignore
            }

            try {
                if (planetRiseSetExtraEnabledT) {
                    addPlanetEvents(planet8, startCent, endCent, tmpResult2, events);
                }
            } catch (CalcException | NoSolutionException | CalcException2 | NoEventException ignored) {
                // ignore
            }

            // The SunPlanet body gets only the two events addExtraBodyEvents looks for.
            try {
                if (extraLunarEventsEnabled) {
                    addExtraBodyEvents(ephemeris, startCent, endCent, events);
                }
            } catch (NoEventException ignored) {
                // ignore
            }

            // Mutual conjunctions are searched among the eight planet calculators for which
            // isBodyEnabled is true.
            CameraPosition conjResult = new CameraPosition();
            AbstractBodyModel[] planets = {planet0, planet1, planet3, planet4, planet5, planet6, planet7, planet8};
            ArrayList<BodyPair> pairs = new ArrayList<BodyPair>();

            // Builds unordered pairs. With Mercury and Venus both enabled, i=0, j=1 adds the pair
            // and i=1, j=0 finds it already present by reference and skips it. n enabled bodies
            // therefore give n(n-1)/2 pairs, so three bodies give three pairs.
            for (int i = 0; i < 8; i++) {
                if (!isBodyEnabled(planets[i])) {
                    continue;
                }

                for (int j = 0; j < 8; j++) {
                    if (isBodyEnabled(planets[j]) && i != j) {
                        AbstractBodyModel first = planets[i];
                        AbstractBodyModel second = planets[j];
                        boolean alreadyAdded = false;
                        for (int k = 0; k < pairs.size(); k++) {
                            BodyPair existing = (BodyPair) pairs.get(k);
                            boolean isDuplicate = (existing.first == first && existing.second == second) || (existing.first == second && existing.second == first);
                            if (isDuplicate) {
                                alreadyAdded = true;
                                break;
                            }
                        }

                        if (!alreadyAdded) {
                            BodyPair pair = new BodyPair();
                            pair.first = planets[i];
                            pair.second = planets[j];
                            pairs.add(pair);
                        }
                    }
                }
            }

            // Each pair gets one findConjunction call over the range, written into the shared
            // conjResult. The separation is converted from radians to degrees (times 180/pi), and
            // the item is kept only within AppUtils.maxAngularSeparation; 0.0349 rad, about 2.0
            // degrees, passes a limit of 3. A failed search skips just that pair.
            for (int i = 0; i < pairs.size(); i++) {
                BodyPair pair = (BodyPair) pairs.get(i);
                try {
                    AppHelper.findConjunction(pair.first, pair.second, sunCalc, ephemeris, startCent, endCent, conjResult);
                    double sep = conjResult.separationRad * 57.29577951308232d;
                    if (sep <= AppUtils.maxAngularSeparation) {
                        double time = MoonTimeUtil.localHourOfDay(conjResult.time);
                        events.add(new AppProcess(time, conjResult.time,
                                DisplayUtils.formatHourMinuteAmPm(time, AppUtils.shouldUse24HourFormat()),
                                pair.first.bodyId, pair.second.bodyId));
                    }
                } catch (CalcException | NoConvergenceException ignored) {
                    // ignore
                }
            }
        }

        // Runs in both branches. The current moment is listed only when the present instant, in
        // Julian centuries, falls in [startCent, endCent).
        CalendarTime now = new CalendarTime(Calendar.getInstance());
        double nowCenturies = MoonTimeUtil.toJulianCenturies(now);
        if (nowCenturies < endCent && nowCenturies >= startCent) {
            double hour = now.getDecimalTime();
            events.add(new AppProcess(hour, nowCenturies,
                    DisplayUtils.formatHourMinuteAmPm(hour, AppUtils.shouldUse24HourFormat()),
                    R.string.current_moment));
        }

        // The sort happens before levels are assigned and before the start item is inserted at
        // index 0, so that item stays first however the comparator would rank it.
        SegmentComparator comparator = new SegmentComparator(12);
        Collections.sort(events, comparator);

        // twilightEnabled comes from the copied settings even in an isNow worker, so there either
        // it or sunSelected turns on level assignment.
        boolean needLevels = (isNow && sunSelected) || twilightEnabled;
        if (needLevels) {
            // Segments are sorted with their own comparator because assignEventLevels expects them
            // in time order.
            if (!levelSegments.isEmpty()) {
                comparator = new SegmentComparator(13);
                Collections.sort(levelSegments, comparator);
                assignEventLevels(events, levelSegments);
            }

            Vector32 bounds = new Vector32();
            // If the Sun position fails, the CalcException is swallowed: no start item is inserted
            // and levels stay as assigned above.
            try {
                // sun position one second before the start of the range
                findSunBounds(sunCalc, startCent - MoonTimeUtil.hoursToCenturies(0.0002777777777777778),
                        day - 1.1574074074074073e-05, bounds);

                // The day value is moved back by 1.1574074074074073e-05, which is 1/86400 of a
                // day, the same one second expressed in days. The quadrant from the Sun's phase
                // and elongation then names a start item shown at hour 0 and placed at the top of
                // the list.
                int quadrant = SolarEphemeris.getEclipticQuadrant(bounds.phase, bounds.elongation);
                String time = DisplayUtils.formatHourMinuteAmPm(0.0d, AppUtils.shouldUse24HourFormat());
                events.add(0, new AppProcess(TimeUtil.getEventName(quadrant), quadrant, time));

                // Without any twilight segment, every item, the new start item included, takes the
                // quadrant as its level. With segments, the levels from assignEventLevels stay.
                if (levelSegments.isEmpty()) {
                    for (int i = 0; i < events.size(); i++) {
                        ((AppProcess) events.get(i)).level = quadrant;
                    }
                }
            } catch (CalcException ignored) {
                // ignore
            }
        }

        // In alternate mode with the twilight setting off, every item is set to level 4,
        // overriding anything set above. 4 is the number the day_time item and its segment also
        // carry.
        if (useAlternate && !AppUtils.showTwilightSunEvents) {
            for (int i = 0; i < events.size(); i++) {
                ((AppProcess) events.get(i)).level = 4;
            }
        }
    }

    /**
     * run is synchronized on this thread object. Both passes complete before the Handler is told,
     * so the caller sees a list built by all passes.
     */
    @Override
    public final synchronized void run() {
        // The thread is created without a Runnable, so Thread's own run has no target to call
        // here.
        super.run();
        running.set(true);

        // Primary pass first; the alternate pass then appends to the same list and re-sorts all of
        // it.
        computeEvents(rangeStart, rangeEnd, rangeStep, rangeMode);
        if (isDual) {
            computeEvents(altRangeStart, altRangeEnd, altRangeStep, altRangeMode);
        }

        // If another thread cleared running during the passes, no message is sent, though the
        // events list still holds whatever the passes produced.
        if (running.get()) {
            messageHandler.sendEmptyMessage(0);
        }
    }
}
