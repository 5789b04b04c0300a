/*
 * Shows a list of eight planets with their current altitude and azimuth and their previous and
 * next rise or set times. onCreate builds the planet items and one calculator per body, keyed by
 * the ids that getCalculator switches on. onResume creates a fresh observer and calls
 * updatePlanets with the activity's date. updatePlanets first computes a horizontal position for
 * each item. Unless a forced update finds the day and time nearly unchanged, it then recomputes
 * rise and set events for yesterday, today and tomorrow, picks the labels and times to show, and
 * fills each item's dial. Finally it notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

public class PlanetListFragment extends BaseFragment
{
    /**
     * Host activity, cast in onCreate, which supplies the date and time on resume.
     */
    public MoonController activity;
    public ListView planetListView;
    public PlanetListAdapter planetAdapter;
    public ArrayList<PlanetItem> planetItems;
    /**
     * Created in onResume; until then updatePlanets returns at once.
     */
    public EphemerisState observer;
    public View rootView;
    public MercuryCalculator mercuryCalculator;
    public VenusCalculator venusCalculator;
    public MarsEphemeris marsCalculator;
    public JupiterCalculator jupiterCalculator;
    public SaturnCalculator saturnCalculator;
    public UranusCalculator uranusCalculator;
    public NeptuneCalculator neptuneCalculator;
    public PlutoCalculator plutoCalculator;
    /**
     * The mjd of the last full rise/set pass; while it is null, the next call always runs that
     * pass.
     */
    public Double lastObserverTime;
    /**
     * Holds observer.centuries (a time, not a longitude) from the last rise/set pass; it is
     * compared with the current centuries value to decide whether to skip a forced pass.
     */
    public Double lastObserverLongitude;
    /**
     * Scratch vectors reused for every planet in updatePlanets, so their contents only hold for
     * one loop iteration.
     */
    public Vector3 positionVector, eclipticVector;
    public Vector32 screenPoint;
    /**
     * Scratch results for the previous and next day's rise and set, overwritten for each planet.
     */
    public RiseSetResult sunEvents, sunEventsNext;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MoonController) getActivity();
        planetItems = new ArrayList<>();
        planetAdapter = new PlanetListAdapter(requireContext(), planetItems);
        positionVector = new Vector3(0);
        eclipticVector = new Vector3(0);
        screenPoint = new Vector32();
        mercuryCalculator = new MercuryCalculator();
        venusCalculator = new VenusCalculator();
        marsCalculator = new MarsEphemeris();
        jupiterCalculator = new JupiterCalculator();
        saturnCalculator = new SaturnCalculator();
        uranusCalculator = new UranusCalculator();
        neptuneCalculator = new NeptuneCalculator();
        plutoCalculator = new PlutoCalculator();
        sunEvents = new RiseSetResult();
        sunEventsNext = new RiseSetResult();

        // Each id added here needs a matching case in getCalculator, which returns null for any
        // other id.
        planetItems.clear();
        planetItems.add(new PlanetItem(2, R.drawable.curv_mercury, getActivity(), getString(R.string.mercury)));
        planetItems.add(new PlanetItem(3, R.drawable.curv_venus, getActivity(), getString(R.string.venus)));
        planetItems.add(new PlanetItem(5, R.drawable.curv_mars, getActivity(), getString(R.string.mars)));
        planetItems.add(new PlanetItem(6, R.drawable.curv_jupiter, getActivity(), getString(R.string.jupiter)));
        planetItems.add(new PlanetItem(7, R.drawable.curv_saturn, getActivity(), getString(R.string.saturn)));
        planetItems.add(new PlanetItem(8, R.drawable.curv_uranus, getActivity(), getString(R.string.uranus)));
        planetItems.add(new PlanetItem(9, R.drawable.curv_neptune, getActivity(), getString(R.string.neptune)));
        planetItems.add(new PlanetItem(10, R.drawable.curv_pluto, getActivity(), getString(R.string.pluto)));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_planets, container, false);
        planetListView = rootView.findViewById(R.id.lvPlanetInfoList);
        planetListView.setAdapter(planetAdapter);

        return rootView;
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // In landscape the list width is set from LayoutUtils; planetListView is already inflated
        // because onCreateView runs before onStart.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Context context = getActivity();
            if (context != null) {
                planetListView.getLayoutParams().width = LayoutUtils.getListWidth(context);
            }
        }
    }

    /**
     * Maps a planet id to its calculator: ids 2, 3 and 5 through 10 are handled, and any other id,
     * including 4, gives null.
     */
    public final AbstractBodyModel getCalculator(int planetInternalId)
    {
        AbstractBodyModel eph = null;
        switch (planetInternalId) {
            case 2:
                eph = mercuryCalculator;
                break;
            case 3:
                eph = venusCalculator;
                break;
            case 5:
                eph = marsCalculator;
                break;
            case 6:
                eph = jupiterCalculator;
                break;
            case 7:
                eph = saturnCalculator;
                break;
            case 8:
                eph = uranusCalculator;
                break;
            case 9:
                eph = neptuneCalculator;
                break;
            case 10:
                eph = plutoCalculator;
                break;
        }
        return eph;
    }

    /**
     * Recomputes positions for every item, and rise/set data when needed, then notifies the
     * adapter. forceUpdate is passed on to the position cache, and when it is true the rise/set
     * pass may be skipped.
     */
    public final void updatePlanets(CalendarTime calendarTime, final boolean forceUpdate)
    {
        if(observer == null)
            return;
        // The centuries, siderealTime and mjd values read below are taken from the observer after
        // this call.
        observer.setTime(calendarTime);

        for (int i = 0; i < planetItems.size(); i++) {
            AbstractBodyModel eph = getCalculator(planetItems.get(i).planetId);

            try {
                // Writes the planet's position into the shared positionVector, which the two
                // conversions below then transform in turn.
                eph.fillPositionCached(observer.centuries, positionVector, forceUpdate);
                // The factor 0.017453292519943295 is pi/180, which converts the observer's
                // latitude and longitude from degrees to radians.
                DialogUtils.toTopocentric(positionVector, eclipticVector,
                        0.017453292519943295 * MoonTimeUtil.latitude,
                        0.017453292519943295 * MoonTimeUtil.longitude,
                        positionVector.distance, observer.siderealTime);
                DialogUtils.toHorizontal(eclipticVector, observer.siderealTime,
                        0.017453292519943295 * MoonTimeUtil.latitude,
                        0.017453292519943295 * MoonTimeUtil.longitude, screenPoint);
                // Converts screenPoint's altitude and azimuth to degrees in place before they are
                // copied to the item.
                DialogUtils.toDegrees(screenPoint);
                planetItems.get(i).altitude = screenPoint.altitude;
                planetItems.get(i).azimuth = screenPoint.azimuth;
                planetItems.get(i).positionComputed = true;
            } catch (CalcException | CalcException2 e) {
                // A failed calculation still marks the item as computed and leaves its previous
                // altitude and azimuth in place.
                planetItems.get(i).positionComputed = true;
            }
        }

        // rise and set data are skipped only when forceUpdate is set and neither the date
        // nor the time has moved far enough since the last pass
        if (!forceUpdate || lastObserverTime == null ||
                (lastObserverTime != observer.mjd) ||
                (Math.abs(lastObserverLongitude - observer.centuries) >
                        MoonTimeUtil.minutesToCenturies(0.4166666666666667))) {

            // The skip threshold is 0.4166666666666667 minutes, which is 25 seconds, converted to
            // centuries. Without forceUpdate this pass always runs. With forceUpdate, a second
            // call at the same mjd within 25 seconds goes straight to the adapter notification.
            for (int i = 0; i < planetItems.size(); i++) {
                // Today's rise and set go into the item's own riseSet, whose rise and set times
                // are compared with localHours below.
                getCalculator(planetItems.get(i).planetId).computeRiseSet(observer.mjd,
                        MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, planetItems.get(i).riseSet);
                // Local clock time in fractional hours; for example, 14:30:36 gives 14 + 0.5 +
                // 0.01 = 14.51.
                planetItems.get(i).localHours = calendarTime.hour + calendarTime.minute / 60. + calendarTime.second / 3600.;

                //processing rise and set events

                // above the horizon between rise and set; without either event the current altitude decides
                RiseSetResult riseSet = planetItems.get(i).riseSet;
                double hours = planetItems.get(i).localHours;
                double altitude = planetItems.get(i).altitude;
                boolean aboveHorizon;
                if (riseSet.hasSet && riseSet.hasRise) {
                    // When rise comes before set, the body is up between them. Otherwise set comes
                    // first, and it is up except between set and rise; for example, with set 3.0
                    // and rise 20.0, the time 22.0 counts as above.
                    if (riseSet.riseTime < riseSet.setTime)
                        aboveHorizon = hours >= riseSet.riseTime && hours < riseSet.setTime;
                    else
                        aboveHorizon = !(hours >= riseSet.setTime && hours < riseSet.riseTime);
                } else if (riseSet.hasRise) {
                    aboveHorizon = !(hours < riseSet.riseTime);
                } else if (riseSet.hasSet) {
                    aboveHorizon = hours < riseSet.setTime;
                } else {
                    // With no rise or set today, the current altitude decides, against a threshold
                    // just below zero.
                    aboveHorizon = altitude >= -0.5666666666666667;
                }
                planetItems.get(i).aboveHorizon = aboveHorizon;

                // Neighbouring days are computed on a copy so calendarTime itself is not moved:
                // first one day back for yesterday, then two days forward for tomorrow.
                CalendarTime calendarTime1 = new CalendarTime(calendarTime);
                EphemerisState observer1 = new EphemerisState();
                calendarTime1.addDays(-1);
                observer1.setTime(calendarTime1);
                AbstractBodyModel eph = getCalculator(planetItems.get(i).planetId);
                eph.computeRiseSet(observer1.mjd,
                        MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, sunEvents);
                // The values 51544.5 and 36525.0 are the J2000 epoch as a Modified Julian Date and
                // the number of days in a Julian century; tPre, tPost and julianCenturies all use
                // them, so the three values are comparable.
                double tPre = MathUtils.relative(observer1.mjd,
                        51544.5, 36525.0);
                calendarTime1.addDays(2);
                observer1.setTime(calendarTime1);
                eph.computeRiseSet(observer1.mjd,
                        MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, sunEventsNext);
                double tPost = MathUtils.relative(observer1.mjd,
                        51544.5, 36525.0);
                planetItems.get(i).julianCenturies = MathUtils.relative(observer.mjd,
                        51544.5, 36525.0);
                // Gathers the three days' rise/set results into the item's events list, with tPre,
                // julianCenturies and tPost as the three days' times. arrange then receives
                // aboveHorizon, and the loop below reads the neighbours on either side of a type 4
                // entry.
                RiseSetEvent.collect(planetItems.get(i).riseSet,
                        sunEvents, sunEventsNext, planetItems.get(i).events,
                        planetItems.get(i).localHours,
                        tPre,
                        planetItems.get(i).julianCenturies,
                        tPost);
                RiseSetEvent.arrange(planetItems.get(i).events, planetItems.get(i).aboveHorizon);

                String prevTimeText = getString(R.string.def_slash_time);
                String nextTimeText = getString(R.string.def_slash_time);
                // forwardOrder is set to true just before it is read, so isRiseExists is true on
                // every pass.
                planetItems.get(i).forwardOrder = true;
                boolean isRiseExists = planetItems.get(i).forwardOrder;
                ArrayList<RiseSetEvent> curEventList = planetItems.get(i).events;
                double[] eventTimes = planetItems.get(i).eventTimes;
                // Day notes are reset on each pass so that an earlier yesterday or tomorrow note
                // is not carried over.
                planetItems.get(i).firstDayNote = "";
                planetItems.get(i).secondDayNote = "";
                // These stay null when no matching neighbour event is found, and are then stored
                // as the item's first and second values.
                Double initialValue = null, finalValue = null;

                for (int eventIndex = 0; eventIndex < curEventList.size(); eventIndex++) {
                    RiseSetEvent curEvent = curEventList.get(eventIndex),   // current event
                            prevEvent, nextEvent;

                    // Neighbours are null at the ends of the list, so an entry at either end has
                    // only one side to read.
                    if (eventIndex > 0)
                        prevEvent = curEventList.get(eventIndex - 1);
                    else
                        prevEvent = null;

                    if (eventIndex < curEventList.size() - 1)
                        nextEvent = curEventList.get(eventIndex + 1);
                    else
                        nextEvent = null;

                    // Only a type 4 entry is acted on; its previous and next entries supply the
                    // times shown around it.
                    if (curEvent.type == 4) {
                        // While the body is above the horizon, a type 0 previous entry goes with
                        // the rise label and a type 1 next entry with the set label. Type 3
                        // neighbours only set the dial bounds.
                        if (planetItems.get(i).aboveHorizon) {
                            if (isRiseExists) {
                                planetItems.get(i).firstLabel = getString(R.string.rise4);
                                planetItems.get(i).secondLabel = getString(R.string.set4);
                            } else {
                                planetItems.get(i).firstLabel = getString(R.string.set4);
                                planetItems.get(i).secondLabel = getString(R.string.rise4);
                            }
                            if (prevEvent != null) {
                                if (prevEvent.type == 0) {
                                    eventTimes[0] = prevEvent.time;
                                    // A dayOffset of -1 adds a yesterday note to the line the
                                    // previous event is shown on.
                                    if (prevEvent.dayOffset == -1) {
                                        if (isRiseExists)
                                            planetItems.get(i).firstDayNote = getString(R.string.yesterday2);
                                        else
                                            planetItems.get(i).secondDayNote = getString(R.string.yesterday2);
                                    }
                                    prevTimeText = DisplayUtils.formatHourMinuteAmPm(prevEvent.localTime,
                                            AppUtils.shouldUse24HourFormat());
                                    initialValue = prevEvent.time;
                                } else if (prevEvent.type == 3) {
                                    // A type 3 neighbour sets a dial bound but leaves the
                                    // displayed time as the default placeholder from
                                    // def_slash_time.
                                    eventTimes[0] = prevEvent.time;
                                }
                            }
                            if (nextEvent != null) {
                                if (nextEvent.type == 1) {
                                    eventTimes[1] = nextEvent.time;
                                    if (nextEvent.dayOffset == 1) {
                                        if (isRiseExists)
                                            planetItems.get(i).secondDayNote = getString(R.string.tomorrow2);
                                        else
                                            planetItems.get(i).firstDayNote = getString(R.string.tomorrow2);
                                    }
                                    nextTimeText = DisplayUtils.formatHourMinuteAmPm(nextEvent.localTime,
                                            AppUtils.shouldUse24HourFormat());
                                    finalValue = nextEvent.time;
                                } else if (nextEvent.type == 3) {
                                    eventTimes[1] = nextEvent.time;
                                }
                            }
                        } else {
                            // Below the horizon the roles flip: a type 1 previous entry goes with
                            // the set label and a type 0 next entry with the rise label, while
                            // type 2 neighbours only set the dial bounds.
                            if (isRiseExists) {
                                planetItems.get(i).firstLabel = getString(R.string.set4);
                                planetItems.get(i).secondLabel = getString(R.string.rise4);
                            } else {
                                planetItems.get(i).firstLabel = getString(R.string.rise4);
                                planetItems.get(i).secondLabel = getString(R.string.set4);
                            }
                            if (prevEvent != null) {
                                if (prevEvent.type == 1) {
                                    eventTimes[0] = prevEvent.time;
                                    if (prevEvent.dayOffset == -1) {
                                        if (isRiseExists)
                                            planetItems.get(i).firstDayNote = getString(R.string.yesterday2);
                                        else
                                            planetItems.get(i).secondDayNote = getString(R.string.yesterday2);
                                    }
                                    prevTimeText = DisplayUtils.formatHourMinuteAmPm(prevEvent.localTime,
                                            AppUtils.shouldUse24HourFormat());
                                    initialValue = prevEvent.time;
                                } else if (prevEvent.type == 2) {
                                    eventTimes[0] = prevEvent.time;
                                }
                            }
                            if (nextEvent != null) {
                                if (nextEvent.type == 0) {
                                    eventTimes[1] = nextEvent.time;
                                    if (nextEvent.dayOffset == 1) {
                                        if (isRiseExists)
                                            planetItems.get(i).secondDayNote = getString(R.string.tomorrow2);
                                        else
                                            planetItems.get(i).firstDayNote = getString(R.string.tomorrow2);
                                    }
                                    nextTimeText = DisplayUtils.formatHourMinuteAmPm(nextEvent.localTime,
                                            AppUtils.shouldUse24HourFormat());
                                    finalValue = nextEvent.time;
                                } else if (nextEvent.type == 2) {
                                    eventTimes[1] = nextEvent.time;
                                }
                            }
                        }
                    }
                }

                // isRiseExists decides whether prevTimeText or nextTimeText is shown on the first line, together with
                // its value.
                if (isRiseExists) {
                    // firstValue and secondValue keep the raw event times and are null when no
                    // matching event was found.
                    planetItems.get(i).firstTime = prevTimeText;
                    planetItems.get(i).firstValue = initialValue;
                    planetItems.get(i).secondTime = nextTimeText;
                    planetItems.get(i).secondValue = finalValue;
                } else {
                    planetItems.get(i).firstTime = nextTimeText;
                    planetItems.get(i).firstValue = finalValue;
                    planetItems.get(i).secondTime = prevTimeText;
                    planetItems.get(i).secondValue = initialValue;
                }

                // The dial spans eventTimes[0] to eventTimes[1] with the current moment as its
                // value; any eventTimes entry not written in this pass keeps its earlier value.
                DialDrawable2 dial = planetItems.get(i).dial;
                boolean visible = planetItems.get(i).aboveHorizon;
                // The current moment is the item's centuries value plus its local hours converted
                // to centuries.
                final double start = planetItems.get(i).julianCenturies
                        + MoonTimeUtil.hoursToCenturies(planetItems.get(i).localHours);
                final double rise = planetItems.get(i).eventTimes[0];
                final double set = planetItems.get(i).eventTimes[1];
                final boolean reverse = planetItems.get(i).forwardOrder;
                dial.rightSide = visible;
                dial.value = start;
                dial.min = rise;
                dial.max = set;
                dial.invert = reverse;
            }
            // Stored so that a later forced update close to this moment can skip the rise/set
            // pass.
            lastObserverTime = observer.mjd;
            lastObserverLongitude = observer.centuries;
        }

        // Runs after every call, including calls that skipped the rise/set pass, so new altitudes
        // are always passed to the adapter.
        planetAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // A fresh observer is created on each resume, and the unforced call means rise and set
        // data are always recomputed here.
        observer = new EphemerisState();
        updatePlanets(activity.getDateTime(), false);
    }
}
