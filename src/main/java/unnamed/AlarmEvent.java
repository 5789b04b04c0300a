/*
 * Models one astronomical reminder: a body, an event type, stored coordinate columns, alarm lead
 * times, and the computed time of the next event. computeEventTime fills eventTime and enabled for
 * a given day. It picks a branch by body and event type among rise, set and transit times, moon
 * phase searches, eclipse-list scans, crossing searches and sun rise/set variants. scheduleAlarms
 * then registers broadcasts to EventReceiver at eventTime minus each lead time, and cancelAlarms
 * removes them by rebuilding the same request codes. scheduleIfDue reads eventTime and enabled, so
 * computeEventTime has to run before it. Bodies numbered 100 and up go through a fresh
 * AsteroidCalculator instead of the ten per-instance calculators.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selverel.android.moon_phase.activities.ReminderManagerActivity;
import com.selverel.android.moon_phase.receivers.EventReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public final class AlarmEvent {
    /**
     * Storage key; the nine-argument constructor sets it to 0.
     */
    public final long key;
    /**
     * Body code: 0 and 1 have their own event branches in computeEventTime, 2 to 10 pick a
     * per-instance calculator for rise, set and transit, and 100 and up pick an AsteroidCalculator
     * built with index planet − 100.
     */
    public final int planet;
    public final String title;
    public final float latitude;
    public final float longitude;
    public final float altitude;
    public final float timeZone;
    /**
     * Event code that computeEventTime branches on; it is also the leading part of every alarm
     * request code built in scheduleAlarms and cancelAlarms.
     */
    public final int eventType;

    public Uri soundUri;
    /**
     * Lead time of the main alarm in milliseconds, used only while beforeEnabled; scheduleAlarms
     * compares it with minutes × 60000.
     */
    public long beforeTime;
    public boolean beforeEnabled;
    /**
     * Extra lead times as Integer minutes; scheduleAlarms and cancelAlarms give each entry its own
     * request code and alarm.
     */
    public ArrayList beforeMinutes;
    /**
     * Set by computeEventTime to whether an event was found; scheduleAlarms and scheduleIfDue do
     * nothing while it is false.
     */
    public boolean enabled;
    /**
     * Epoch milliseconds of the next event; computeEventTime resets it to 0 before searching.
     */
    public long eventTime;

    /**
     * The ten calculators below are created only when planet < 100 and stay null otherwise.
     */
    public MoonCalculator moonCalc;
    public SolarEphemeris solarCalc;
    public MercuryCalculator mercuryCalc;
    public VenusCalculator venusCalc;
    public MarsEphemeris marsCalc;
    public JupiterCalculator jupiterCalc;
    public SaturnCalculator saturnCalc;
    public UranusCalculator uranusCalc;
    public NeptuneCalculator neptuneCalc;
    public PlutoCalculator plutoCalc;

    /**
     * Builds a new reminder with key, lead time and event time 0 and enabled false, so nothing is
     * scheduled until computeEventTime has run.
     */
    public AlarmEvent(int planet, String title, float latitude, float longitude, float altitude, float timeZone, int eventType, Uri soundUri, ArrayList beforeMinutes) {
        this.key = 0;
        this.planet = planet;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.timeZone = timeZone;
        this.eventType = eventType;
        this.soundUri = soundUri;
        this.beforeTime = 0;
        this.beforeEnabled = false;
        // The minutes are copied into a new list, so later changes to the caller's list don't
        // reach this reminder; a null list makes addAll throw NullPointerException.
        this.beforeMinutes = new ArrayList();
        this.beforeMinutes.addAll(beforeMinutes);
        this.enabled = false;
        this.eventTime = 0;
        // Bodies 100 and up get no calculators here because computeEventTime builds an
        // AsteroidCalculator for them on each call.
        if (planet < 100) {
            this.moonCalc = new MoonCalculator();
            this.solarCalc = new SolarEphemeris();
            this.mercuryCalc = new MercuryCalculator();
            this.venusCalc = new VenusCalculator();
            this.marsCalc = new MarsEphemeris();
            this.jupiterCalc = new JupiterCalculator();
            this.saturnCalc = new SaturnCalculator();
            this.uranusCalc = new UranusCalculator();
            this.neptuneCalc = new NeptuneCalculator();
            this.plutoCalc = new PlutoCalculator();
        }
    }

    /**
     * Restores a reminder from stored values; startTime becomes eventTime and enabled is taken as
     * given rather than recomputed.
     */
    public AlarmEvent(long key, int planet, String title, float latitude, float longitude, float altitude, float timeZone, int eventType, long beforeTime, boolean beforeEnabled, long startTime, boolean enabled, Uri soundUri, ArrayList beforeMinutes) {
        this.key = key;
        this.planet = planet;
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.timeZone = timeZone;
        this.eventType = eventType;
        this.soundUri = soundUri;
        this.beforeTime = beforeTime;
        this.beforeEnabled = beforeEnabled;
        this.beforeMinutes = new ArrayList();
        this.beforeMinutes.addAll(beforeMinutes);
        this.eventTime = startTime;
        this.enabled = enabled;
        if (planet < 100) {
            this.moonCalc = new MoonCalculator();
            this.solarCalc = new SolarEphemeris();
            this.mercuryCalc = new MercuryCalculator();
            this.venusCalc = new VenusCalculator();
            this.marsCalc = new MarsEphemeris();
            this.jupiterCalc = new JupiterCalculator();
            this.saturnCalc = new SaturnCalculator();
            this.uranusCalc = new UranusCalculator();
            this.neptuneCalc = new NeptuneCalculator();
            this.plutoCalc = new PlutoCalculator();
        }
    }

    /**
     * Converts a time in the calculators' century units to epoch milliseconds through DateParts
     * and a default-zone Calendar. Fields 1, 2, 5, 11, 12, 13 and 14 are Calendar's YEAR, MONTH,
     * DAY_OF_MONTH, HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. MONTH is zero-based, hence
     * date.month − 1. Seconds are rounded to whole seconds and milliseconds are zeroed, so the
     * result never carries the current time's milliseconds.
     */
    public static long julianToMillis(double centuries) {
        DateParts date = AstroUtils.dateFromCenturies(centuries);
        Calendar instance = Calendar.getInstance();
        instance.set(1, date.year);
        instance.set(2, date.month - 1);
        instance.set(5, date.day);
        instance.set(11, date.hour);
        instance.set(12, date.minute);
        instance.set(13, (int) Math.round(date.second));
        instance.set(14, 0);
        return instance.getTimeInMillis();
    }

    /**
     * Rounds to the nearest whole minute, with halves going up: 90,000 ms splits into 60,000 plus
     * a remainder of 30,000, 0.5 rounds to 1, giving 120,000; 89,999 leaves a remainder of 29,999,
     * which rounds to 0, giving 60,000.
     */
    public static long roundToMinute(long millis) {
        long wholeMinutes = (millis / 60000) * 60000;
        long remainder = millis - wholeMinutes;
        return wholeMinutes + (Math.round(((double) remainder) / 60000.0d) * 60000);
    }

    /**
     * Returns the index of the first MoonNode with this type, or -1 if there is none. Every
     * element must be a MoonNode, or the cast throws.
     */
    public static int findIndexByType(int type, ArrayList arrayList) {
        for (int index = 0; index < arrayList.size(); index++) {
            if (((MoonNode) arrayList.get(index)).type == type) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Values of 10 and up are plain decimal; smaller ones, including negatives, get a leading
     * "0".
     */
    public static String padTwoDigits(int value) {
        if (value < 10) {
            return MathUtils.concat(value, "0");
        }
        return String.valueOf(value);
    }

    /**
     * Computes the event of this reminder on the day in calendarTime and stores it in eventTime
     * and enabled; riseSetResult is the output buffer that the rise/set calls fill. Because
     * eventTime is reset to 0 first, every path that finds nothing leaves 0. Body and type pairs
     * with no branch below also leave enabled as it was.
     */
    public final void computeEventTime(RiseSetResult riseSetResult, CalendarTime calendarTime) {
        this.eventTime = 0;
        long millis = AppUtils.toMillis(calendarTime.year, calendarTime.month, calendarTime.day, 0, 0, 0);
        // fractionalDay is the start of the day in the calculators' day units; the eclipse scans
        // compare candidate times against it so that events before this day are skipped.
        double fractionalDay = MathUtils.applyZoneOffset(24.0d, AstroUtils.dateToMjd(calendarTime.year, calendarTime.month + 1, calendarTime.day), millis);
        int planet = this.planet;
        double hours = 0.0d;
        int eventType = this.eventType;
        // Rise, set and transit events of any body
        if (eventType >= 4 && eventType <= 7) {
            // Star or asteroid bodies: a new calculator is set up for the day's centuries value
            // and then asked for rise, set and transit times.
            if (planet >= 100) {
                double fractionalDay2 = MathUtils.applyZoneOffset(24.0d, AstroUtils.toMjd(calendarTime.year, calendarTime.month + 1, calendarTime.day, 0, 0, 0), millis);
                double centuriesSinceJ2000 = MathUtils.toCenturies(fractionalDay2, 51544.5d, 36525.0d);
                try {
                    // If initialization throws, the stack trace is printed and the computation
                    // carries on with the new calculator anyway.
                    AsteroidCalculator.initialize(centuriesSinceJ2000, true);
                } catch (CalcException e) {
                    e.printStackTrace();
                }
                AsteroidCalculator asteroidCalculator = new AsteroidCalculator(planet - 100, this.title);
                // A star reminder stores the star's ra, dec and proper motions in these four columns.
                asteroidCalculator.ra = this.latitude;
                asteroidCalculator.dec = this.longitude;
                asteroidCalculator.pmRa = this.altitude;
                asteroidCalculator.pmDec = this.timeZone;
                asteroidCalculator.update(centuriesSinceJ2000);
                asteroidCalculator.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
            } else {
                switch (planet) {
                    case 0:
                        this.moonCalc.computeRiseSetTimes(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, false, false, riseSetResult);
                        break;
                    case 1:
                        try {
                            this.solarCalc.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, false, false, false, riseSetResult);
                        } catch (CalcException e) {
                            riseSetResult.hasRise = false;
                            riseSetResult.hasSet = false;
                            riseSetResult.transitTime = 25.0d;
                            riseSetResult.lowerTransitTime = 25.0d;
                        }
                        break;
                    case 2:
                        this.mercuryCalc.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        break;
                    case 3:
                        this.venusCalc.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        break;
                    case 5:
                        this.marsCalc.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        break;
                    case 6:
                        this.jupiterCalc.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        break;
                    case 7:
                        this.saturnCalc.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        break;
                    case 8:
                        this.uranusCalc.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        break;
                    case 9:
                        this.neptuneCalc.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        break;
                    case 10:
                        this.plutoCalc.computeRiseSet(fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        break;
                    default:
                        break;
                }
            }
            // Type 4 reads the rise, 5 the set, 6 the transit and 7 the lower transit; a missing
            // rise or set returns with eventTime still 0.
            if (eventType == 4) {
                if (!(this.enabled = riseSetResult.hasRise)) {
                    return;
                }
                hours = AngleUtil.roundToUnit(riseSetResult.riseTime, 1);
            } else if (eventType == 5) {
                if (!(this.enabled = riseSetResult.hasSet)) {
                    return;
                }
                hours = AngleUtil.roundToUnit(riseSetResult.setTime, 1);
            } else if (eventType == 6) {
                double transitTime = riseSetResult.transitTime;
                // The check is written as negated comparisons so that NaN fails as well, because
                // NaN >= 0 is false; such a transit disables the event.
                if (!(transitTime >= 0.0d) || !(transitTime < 24.0d)) {
                    this.enabled = false;
                    return;
                }
                this.enabled = true;
                hours = AngleUtil.roundToUnit(transitTime, 1);
            } else if (eventType == 7) {
                double lowerTransitTime = riseSetResult.lowerTransitTime;
                if (!(lowerTransitTime >= 0.0d) || !(lowerTransitTime < 24.0d)) {
                    this.enabled = false;
                    return;
                }
                this.enabled = true;
                hours = AngleUtil.roundToUnit(lowerTransitTime, 1);
            }
            // Turns decimal hours into an offset from the day. For example, 6.75 hours gives
            // wholeHours 6 and (int)(0.75 × 60) = 45 minutes, so (45 × 60 + 6 × 3600) × 1000 =
            // 24,300,000 ms is added. The int cast drops leftover seconds, and abs makes a
            // negative value count forward.
            double abs = Math.abs(hours);
            int wholeHours = (int) abs;
            Calendar instance = Calendar.getInstance();
            calendarTime.applyTo(instance);
            // The base is calendarTime applied to a Calendar and rounded to the nearest minute,
            // with the hour offset added on top.
            this.eventTime = roundToMinute(instance.getTimeInMillis()) + ((int) ((abs - wholeHours) * 60.0d) * 60L + wholeHours * 3600L) * 1000L;
            return;
        }
        MoonCalculator moonCalculator = this.moonCalc;
        if (planet == 0) {
            // Moon phases
            if (eventType >= 0 && eventType <= 3) {
                // findPhaseTimeForDate receives the event type itself (0 to 3) as the phase index,
                // and a month one higher than calendarTime.month.
                DateParts date = AstroUtils.dateFromCenturies(moonCalculator.findPhaseTimeForDate(eventType, calendarTime.year, calendarTime.month + 1, calendarTime.day));
                Calendar instance = Calendar.getInstance();
                instance.set(1, date.year);
                instance.set(2, date.month - 1);
                instance.set(5, date.day);
                instance.set(11, date.hour);
                instance.set(12, date.minute);
                instance.set(13, (int) Math.round(date.second));
                instance.set(14, 0);
                this.eventTime = instance.getTimeInMillis();
                this.enabled = true;
                return;
            }
            if (eventType == 8) {
                ArrayList arrayList = new ArrayList();
                moonCalculator.listSolarEvents(calendarTime.year, arrayList);
                // Takes the first entry, in list order, whose eclipseType isn't 1 and whose MaxT
                // falls at or after fractionalDay; if none qualifies, the reminder is disabled.
                for (int index = 0; index < arrayList.size(); index++) {
                    EclipseState lunarEvent = (EclipseState) arrayList.get(index);
                    int status = lunarEvent.eclipseType;
                    double time;
                    // Entries of type 1 (no eclipse) are skipped. time is set to 0 only so that the
                    // variable has a value.
                    if (status != 1) {
                        time = lunarEvent.MaxT;
                    } else {
                        time = 0.0d;
                    }
                    if (status != 1 && AstroUtils.toUniversalTime(AstroUtils.centuriesToMjd(time)) >= fractionalDay) {
                        this.eventTime = julianToMillis(time);
                        this.enabled = true;
                        return;
                    }
                }
                this.enabled = false;
                return;
            }
            if (eventType == 15) {
                // Types 15, 16, 29 and 30 each search forward from the day's start converted by
                // toJulianDate and always enable the reminder.
                this.eventTime = julianToMillis(moonCalculator.findPeakDistance(AstroUtils.toJulianDate(fractionalDay)));
                this.enabled = true;
                return;
            }
            if (eventType == 16) {
                this.eventTime = julianToMillis(moonCalculator.findPeakIllumination(AstroUtils.toJulianDate(fractionalDay)));
                this.enabled = true;
                return;
            }
            if (eventType == 17) {
                // Uses the phase-2 time found for the given date as the moment to test.
                double phaseTime = moonCalculator.findPhaseTimeForDate(2, calendarTime.year, calendarTime.month + 1, calendarTime.day);
                double semiMajorAxis = MoonCalc.semiMajorAxis(phaseTime);
                // perigee = a × (1 − d) and apogee = a × (1 + d), where a comes from
                // MoonCalc.semiMajorAxis and d from computeMoonDistance, both taken at the same
                // phase time.
                double perigee = (1.0d - MoonCalculator.computeMoonDistance(phaseTime)) * semiMajorAxis;
                double semiMajorAxis2 = MoonCalc.semiMajorAxis(phaseTime);
                double apogee = (MoonCalculator.computeMoonDistance(phaseTime) + 1.0d) * semiMajorAxis2;
                // Full moon close enough to perigee
                if ((apogee - moonCalculator.computeMoonState(phaseTime).radius) / (apogee - perigee) >= 0.9d) {
                    DateParts date = AstroUtils.dateFromCenturies(phaseTime);
                    Calendar instance = Calendar.getInstance();
                    instance.set(1, date.year);
                    instance.set(2, date.month - 1);
                    instance.set(5, date.day);
                    instance.set(11, date.hour);
                    instance.set(12, date.minute);
                    instance.set(13, (int) Math.round(date.second));
                    instance.set(14, 0);
                    this.eventTime = instance.getTimeInMillis();
                    this.enabled = true;
                    return;
                }
                this.enabled = false;
                return;
            }
            if (eventType == 29) {
                this.eventTime = julianToMillis(moonCalculator.findPeakLatitude(AstroUtils.toJulianDate(fractionalDay)));
                this.enabled = true;
                return;
            }
            if (eventType == 30) {
                this.eventTime = julianToMillis(moonCalculator.findTroughLatitude(AstroUtils.toJulianDate(fractionalDay)));
                this.enabled = true;
                return;
            }
        } else if (planet == 1) {
            if (eventType >= 9 && eventType <= 12) {
                this.enabled = false;
                // Starts disabled so that an empty or unmatched search leaves the reminder off
                // with eventTime 0.
                double julianCenturies = AstroUtils.toJulianDate(fractionalDay);
                // Search the next 390 days
                ArrayList findEvents = this.solarCalc.collectCrossings(julianCenturies, julianCenturies + 0.010677618069815195d, null);
                if (!findEvents.isEmpty()) {
                    // Maps event types 9 to 12 onto node types 1 to 4, that is node type =
                    // eventType − 8.
                    int index = eventType == 9 ? findIndexByType(1, findEvents) : eventType == 10 ? findIndexByType(2, findEvents) : eventType == 11 ? findIndexByType(3, findEvents) : eventType == 12 ? findIndexByType(4, findEvents) : -1;
                    if (index >= 0) {
                        this.eventTime = julianToMillis(((MoonNode) findEvents.get(index)).time);
                        this.enabled = true;
                        return;
                    }
                }
            } else {
                if (eventType == 13) {
                    ArrayList arrayList = new ArrayList();
                    moonCalculator.listMoonEvents(calendarTime.year, arrayList);
                    // Same scan as type 8, but over the globalType and globalMaxT of each entry;
                    // the first qualifying entry in list order wins.
                    for (int index = 0; index < arrayList.size(); index++) {
                        EclipseSettings eclipseData = (EclipseSettings) arrayList.get(index);
                        if (eclipseData.globalType != 1) {
                            double maxTime = eclipseData.globalMaxT;
                            if (AstroUtils.toUniversalTime(AstroUtils.centuriesToMjd(maxTime)) >= fractionalDay) {
                                this.eventTime = julianToMillis(maxTime);
                                this.enabled = true;
                                return;
                            }
                        }
                    }
                    this.enabled = false;
                    return;
                }
                if (eventType == 14) {
                    ArrayList arrayList = new ArrayList();
                    moonCalculator.listMoonEvents(calendarTime.year, arrayList);
                    // Each entry's local values are filled in per iteration, and the first entry,
                    // in list order, with localType other than 1 and localMaxT at or after the day
                    // start is taken.
                    for (int index = 0; index < arrayList.size(); index++) {
                        EclipseSettings eclipseData = (EclipseSettings) arrayList.get(index);
                        // Local circumstances have to be filled in before localType and
                        // localMaxT can be read.
                        MoonCalculator.computeRiseSet(eclipseData.newMoonT, eclipseData);
                        if (eclipseData.localType != 1) {
                            double localMaxTime = eclipseData.localMaxT;
                            if (AstroUtils.toUniversalTime(AstroUtils.centuriesToMjd(localMaxTime)) >= fractionalDay) {
                                this.eventTime = julianToMillis(localMaxTime);
                                this.enabled = true;
                                return;
                            }
                        }
                    }
                    this.enabled = false;
                    return;
                }
                // Types 18 to 21 call the static computeRiseSet with the sine of a fixed altitude
                // in radians. Types 18 and 21 share one angle and read the rise and the set
                // respectively; 19 reads the set at +0.1047… and 20 the rise at −0.1047…. The
                // hours then become eventTime as for types 4 to 7.
                if (eventType >= 18 && eventType <= 21) {
                    double hours2;
                    if (eventType == 18) {
                        SolarEphemeris.computeRiseSet(Math.sin(-0.06981317007977318d), fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        this.enabled = riseSetResult.hasRise;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.riseTime, 1);
                    } else if (eventType == 19) {
                        SolarEphemeris.computeRiseSet(Math.sin(0.10471975511965978d), fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        this.enabled = riseSetResult.hasSet;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.setTime, 1);
                    } else if (eventType == 20) {
                        SolarEphemeris.computeRiseSet(Math.sin(-0.10471975511965978d), fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        this.enabled = riseSetResult.hasRise;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.riseTime, 1);
                    } else {
                        SolarEphemeris.computeRiseSet(Math.sin(-0.06981317007977318d), fractionalDay, AstroUtils.longitude, AstroUtils.latitude, true, riseSetResult);
                        this.enabled = riseSetResult.hasSet;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.setTime, 1);
                    }
                    // With no rise or set found, enabled is false and eventTime stays 0.
                    if (this.enabled) {
                        double abs = Math.abs(hours2);
                        int wholeHours = (int) abs;
                        Calendar instance = Calendar.getInstance();
                        calendarTime.applyTo(instance);
                        this.eventTime = roundToMinute(instance.getTimeInMillis()) + ((int) ((abs - wholeHours) * 60.0d) * 60L + wholeHours * 3600L) * 1000L;
                        return;
                    }
                } else if (eventType >= 22 && eventType <= 28) {
                    double hours2;
                    // Types 22 to 28 pass a code to computeRiseSetForType: 22 reads the rise for
                    // code 2, 23 the set for 5, 24 the rise for 1, 25 the set for 6, 26 the rise
                    // and 28 the set for 8, and 27 the set for 7.
                    if (eventType == 22) {
                        SolarEphemeris.computeRiseSetForType(2, fractionalDay, AstroUtils.longitude, AstroUtils.latitude, riseSetResult);
                        this.enabled = riseSetResult.hasRise;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.riseTime, 1);
                    } else if (eventType == 23) {
                        SolarEphemeris.computeRiseSetForType(5, fractionalDay, AstroUtils.longitude, AstroUtils.latitude, riseSetResult);
                        this.enabled = riseSetResult.hasSet;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.setTime, 1);
                    } else if (eventType == 24) {
                        SolarEphemeris.computeRiseSetForType(1, fractionalDay, AstroUtils.longitude, AstroUtils.latitude, riseSetResult);
                        this.enabled = riseSetResult.hasRise;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.riseTime, 1);
                    } else if (eventType == 25) {
                        SolarEphemeris.computeRiseSetForType(6, fractionalDay, AstroUtils.longitude, AstroUtils.latitude, riseSetResult);
                        this.enabled = riseSetResult.hasSet;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.setTime, 1);
                    } else if (eventType == 26) {
                        SolarEphemeris.computeRiseSetForType(8, fractionalDay, AstroUtils.longitude, AstroUtils.latitude, riseSetResult);
                        this.enabled = riseSetResult.hasRise;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.riseTime, 1);
                    } else if (eventType == 27) {
                        SolarEphemeris.computeRiseSetForType(7, fractionalDay, AstroUtils.longitude, AstroUtils.latitude, riseSetResult);
                        this.enabled = riseSetResult.hasSet;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.setTime, 1);
                    } else {
                        SolarEphemeris.computeRiseSetForType(8, fractionalDay, AstroUtils.longitude, AstroUtils.latitude, riseSetResult);
                        this.enabled = riseSetResult.hasSet;
                        hours2 = AngleUtil.roundToUnit(riseSetResult.setTime, 1);
                    }
                    if (this.enabled) {
                        double abs = Math.abs(hours2);
                        int wholeHours = (int) abs;
                        Calendar instance = Calendar.getInstance();
                        calendarTime.applyTo(instance);
                        this.eventTime = roundToMinute(instance.getTimeInMillis()) + ((int) ((abs - wholeHours) * 60.0d) * 60L + wholeHours * 3600L) * 1000L;
                    }
                }
            }
        }
    }

    /**
     * Removes the alarms that scheduleAlarms sets by rebuilding the same request codes with a bare
     * EventReceiver intent; extras don't take part in PendingIntent matching, so the bare intent
     * still finds the scheduled ones.
     */
    public final void cancelAlarms(Context context, AlarmManager alarmManager) {
        if (this.beforeEnabled) {
            // Main alarm code: eventType and then planet, unpadded; type 4 with planet 1 gives
            // "41", or 41.
            StringBuilder code = new StringBuilder();
            code.append(this.eventType);
            code.append(this.planet);
            Intent intent = new Intent(context, EventReceiver.class);
            alarmManager.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(code.toString()), intent, 335544320));
        }
        // Each minute alarm code is the two-digit type, the two-digit planet and then the minutes:
        // type 4, planet 1 and 15 minutes give "040115", or 40115. Integer.parseInt throws
        // NumberFormatException if the digits exceed the int range.
        for (int i = 0; i < this.beforeMinutes.size(); i++) {
            StringBuilder minuteCode = new StringBuilder();
            minuteCode.append(padTwoDigits(this.eventType));
            minuteCode.append(padTwoDigits(this.planet));
            minuteCode.append(this.beforeMinutes.get(i));
            Intent minuteIntent = new Intent(context, EventReceiver.class);
            alarmManager.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(minuteCode.toString()), minuteIntent, 335544320));
        }
    }

    /**
     * Does nothing unless enabled. The main alarm fires at eventTime − beforeTime, and each listed
     * minute m fires at eventTime − m × 60000, each under its own request code.
     */
    public final void scheduleAlarms(Context context, AlarmManager alarmManager) {
        if (this.enabled) {
            if (this.beforeEnabled) {
                StringBuilder code = new StringBuilder();
                code.append(this.eventType);
                code.append(String.valueOf(this.planet));
                Intent intent = new Intent(context, EventReceiver.class);
                intent.putExtra("event-type", this.eventType);
                intent.putExtra("event-planet", this.planet);
                intent.putExtra("event-time", this.eventTime);
                intent.putExtra("event-before_time", this.beforeTime);
                // When exact alarms can't be scheduled, this alarm is skipped without any notice
                // to the caller.
                if (ApiCompat.canScheduleExactAlarms(alarmManager)) {
                    ApiCompat.scheduleAlarm(alarmManager, this.eventTime - this.beforeTime, PendingIntent.getBroadcast(context, Integer.parseInt(code.toString()), intent, 201326592), AppUtils.useBuiltinAlarm);
                }
            }
            for (int i = 0; i < this.beforeMinutes.size(); i++) {
                // Skips a minute entry equal to the main lead so the same moment isn't alarmed
                // twice: with beforeTime 900,000, an entry of 15 (15 × 60000 = 900,000) is
                // skipped.
                if (!this.beforeEnabled || this.beforeTime != ((Integer) this.beforeMinutes.get(i)).intValue() * 60000L) {
                    StringBuilder minuteCode = new StringBuilder();
                    minuteCode.append(padTwoDigits(this.eventType));
                    minuteCode.append(padTwoDigits(this.planet));
                    minuteCode.append(this.beforeMinutes.get(i));
                    Intent minuteIntent = new Intent(context, EventReceiver.class);
                    minuteIntent.putExtra("event-type", this.eventType);
                    minuteIntent.putExtra("event-planet", this.planet);
                    minuteIntent.putExtra("event-time", this.eventTime);
                    // This extra carries the lead in seconds (minutes × 60), whereas the main
                    // alarm sends beforeTime in milliseconds under its own key.
                    minuteIntent.putExtra("event-before-time", ((Integer) this.beforeMinutes.get(i)).intValue() * 60);
                    if (ApiCompat.canScheduleExactAlarms(alarmManager)) {
                        ApiCompat.scheduleAlarm(alarmManager, this.eventTime - ((Integer) this.beforeMinutes.get(i)).intValue() * 60000L, PendingIntent.getBroadcast(context, Integer.parseInt(minuteCode.toString()), minuteIntent, 201326592), AppUtils.useBuiltinAlarm);
                    }
                }
            }
        }
    }

    /**
     * Schedules only while the event is at most 60 seconds in the past, comparing whole seconds.
     * For eventTime 1,000,000 ms, or 1000 s, a current time of 1,060,999 ms (1060 s) still
     * schedules, while 1,061,000 ms (1061 s) doesn't.
     */
    public final void scheduleIfDue(ReminderManagerActivity reminderManagerActivity) {
        Calendar instance = Calendar.getInstance();
        AlarmManager alarmManager = (AlarmManager) reminderManagerActivity.getSystemService(Context.ALARM_SERVICE);
        if (this.enabled && instance.getTimeInMillis() / 1000 <= (this.eventTime / 1000) + 60) {
            scheduleAlarms(reminderManagerActivity, alarmManager);
        }
    }
}
