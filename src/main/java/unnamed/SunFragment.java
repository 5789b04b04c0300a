/*
 * Shows the sun for the host's selected date and place: current altitude and azimuth, the part of
 * the day, an above/below-horizon icon, rise/set/transit times, day length, zodiac position,
 * distance and a day curve. onCreate reads settings and allocates the calculation buffers,
 * onCreateView binds the views and listeners, and onResume creates currentTime and calls
 * refreshData. refreshData computes the position and horizon coordinates, then recomputes rise/set
 * events through updateRiseSetTimes unless the last result can be reused. Swipes on the sun image
 * change the host's date, and taps open dialogs, activities or toasts that read tags stored during
 * the refresh. In landscape a PlanetInfoFragment is embedded; in portrait it is removed and the
 * zodiac and distance fields here are filled instead.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;

import java.util.ArrayList;

/**
 * Every tappable view reports to the single onClick below, which tells them apart by id; swipes on
 * ivSun arrive through the SwipeListener callbacks.
 */
public class SunFragment extends BaseFragment
        implements View.OnClickListener,
        SwipeListener {

    /**
     * Assigned in onCreateView and set to null in onDestroyView; the other view fields keep their
     * references after that.
     */
    public View rootView;
    public ConjunctionParams solarCalculator; // Sun position and rise/set calculator
    public CoordBuffer sunPos;                // Current sun position (longitude, distance)
    public CoordBuffer tempPos;               // Topocentric sun position
    public Vector32 sunAltAz;                // Sun altitude and azimuth
    public CoordBuffer sunPosHorizon;         // Sun position used for the visibility check
    public Vector32 sunAltAzNow;             // Sun altitude and azimuth used for the visibility check
    public TextView geoValueText;             // Current geographic coordinates
    public TextView riseValue;                // Time of the first rise/set event
    public TextView setValue;                 // Time of the second rise/set event
    public TextView altitudeValue;            // Current altitude
    public TextView azimuthValue;             // Current azimuth
    public TextView transitValue;             // Solar noon (meridian transit) time
    public EphemerisState currentTime;       // Julian dates for the current date/time
    public TextView zodiacValue;              // Ecliptic longitude in sign/degree notation
    public TextView distanceValue;            // Solar distance in AU
    public FrameLayout sunFrame;              // Frame around the sun image
    public TextView dayPartName;              // Name of the current part of the day
    public TextView prevDayText;              // "Yesterday" indicator text
    public TextView nextDayText;              // "Tomorrow" indicator text
    public RiseSetResult sunPosPrev;          // Rise/set results for the previous day
    public RiseSetResult sunPosNext;          // Rise/set results for the next day
    public ArrayList sunEvents;               // Rise/set events used for display and the curve
    public DialDrawable recentLocations;
    public ImageButton infoButton;
    public ImageButton twilightButton;
    public ImageButton findOnSphereButton;
    public TableLayout planetInfoTable;
    public FrameLayout embeddedFrame;
    /**
     * Background event task; refreshData creates and starts one only while this field is null,
     * giving it planetEvents to fill and handler for messages.
     */
    public EventCalculator planetEventsTask;
    public LinearLayout geoLayout;
    public TextView riseCaption;
    public TextView setCaption;
    public ImageView visibilityIcon;
    public ImageView recentLocationsIcon;
    public LinearLayout bottomLayoutRoot;
    public LinearLayout bottomInfoBlock;
    public LinearLayout curveBlock;
    public ImageView sunImage;
    public ImageView curveImage;
    /**
     * Created once in onCreate with the sun icon; updateRiseSetTimes writes its bounds and current
     * value before each redraw is posted.
     */
    public DialDrawable2 curveDrawer;
    /**
     * The same activity object as mainActivity, cast to a different type; it supplies the selected
     * date and the day navigation.
     */
    public MoonController host;
    public TextView dayLengthValue;           // Total daylight duration string
    public MoonPhase mainActivity;
    public RiseSetResult sunTimes;            // Sunrise, sunset, transit and day length
    public Double lastLongitude;              // Time (MJD) of the last sun event calculation, null before the first one
    public Double lastJulianDay;              // Day of the last sun event calculation, null before the first one
    /**
     * Created in onCreateView and cleared just before a new planetEventsTask is started.
     */
    public ArrayList planetEvents;
    public boolean layoutReady = false;
    /**
     * Registered on bottomLayoutRoot in onCreateView and removed and cleared in onDestroyView.
     */
    public GlobalLayoutSizer layoutListener;

    /**
     * Bound to the main looper, so messages sent to it, such as those from planetEventsTask, are
     * handled on the UI thread.
     */
    public final TypedMessageHandler handler =
            new TypedMessageHandler(this, Looper.getMainLooper(), 4);

    // Returns human-readable relative time string ("in X hr Y min" or "X hr Y min ago")
    public static String formatRelativeTime(Context ctx, double nowJD, double targetJD) {
        // diff is positive when the target lies before now, so the first branch handles future
        // times and the second past ones.
        double diff = nowJD - targetJD;
        if (nowJD <= targetJD) {
            double hours = AstroUtils.daysToHours(-diff);
            // Both parts are truncated, not rounded: a converted gap of 1.75 hours gives hh 1 and
            // mm 45, and 1.999 hours gives hh 1 and mm 59.
            int hh = (int) hours, mm = (int) (60.0 * (hours - hh));
            return MathUtils2.appendString(ctx, R.string.min_long, new StringBuilder().append(ctx.getString(R.string.in)).append(" ").append(hh).append(" ")
                    .append(ctx.getString(R.string.hour_long)).append(" ").append(mm).append(" "));
        }
        // Past branch: the prefix string comes first and the minute unit is appended here, with
        // R.string.ago added at the end by appendString.
        double hours = AstroUtils.daysToHours(diff);
        int hh = (int) hours, mm = (int) (60.0 * (hours - hh));
        return MathUtils2.appendString(ctx, R.string.ago, new StringBuilder().append(ctx.getString(R.string.ago_prefix)).append(" ").append(hh).append(" ")
                .append(ctx.getString(R.string.hour_long)).append(" ").append(mm).append(" ").append(ctx.getString(R.string.min_long)).append(" "));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings and location are initialised first, since refreshData later reads AppSettings
        // fields and AstroUtils.latitude and longitude.
        Context ctx = requireContext();
        AppSettings.loadPreferences(ctx);
        AstroUtils.initLocation(ctx, true);
        // Both casts use the same context, so the hosting activity must be a MoonPhase that also
        // implements MoonController, or a ClassCastException is thrown here.
        host = (MoonController) getContext();
        mainActivity = (MoonPhase) getContext();

        // These buffers are allocated once and overwritten on every refresh instead of being
        // recreated.
        solarCalculator = new ConjunctionParams();
        sunPos = new CoordBuffer(0);
        tempPos = new CoordBuffer(0);
        sunAltAz = new Vector32();
        sunPosHorizon = new CoordBuffer(0);
        sunAltAzNow = new Vector32();
        sunTimes = new RiseSetResult();
        sunPosPrev = new RiseSetResult();
        sunPosNext = new RiseSetResult();
        sunEvents = new ArrayList();
        layoutReady = false;
        curveDrawer = new DialDrawable2(requireContext(), R.drawable.ic_sun);
        recentLocations = new DialDrawable(requireContext());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_sun_blue_nat, container, false);
        riseCaption = (TextView) rootView.findViewById(R.id.tRiseCaption);
        setCaption = (TextView) rootView.findViewById(R.id.tSetCaption);
        riseValue = (TextView) rootView.findViewById(R.id.tRiseValue);
        setValue = (TextView) rootView.findViewById(R.id.tSetValue);
        prevDayText = (TextView) rootView.findViewById(R.id.tPrevDay);
        nextDayText = (TextView) rootView.findViewById(R.id.tNextDay);
        altitudeValue = (TextView) rootView.findViewById(R.id.tAltValue);
        azimuthValue = (TextView) rootView.findViewById(R.id.tAzValue);
        transitValue = (TextView) rootView.findViewById(R.id.tTransitValue);
        zodiacValue = (TextView) rootView.findViewById(R.id.tZodiacValue);
        distanceValue = (TextView) rootView.findViewById(R.id.tvDistanceValue);
        dayLengthValue = (TextView) rootView.findViewById(R.id.tvDayLenValue);
        dayPartName = (TextView) rootView.findViewById(R.id.tvDayPartName);
        geoLayout = (LinearLayout) rootView.findViewById(R.id.tlGeo);
        geoValueText = (TextView) rootView.findViewById(R.id.tGeoValue);
        recentLocationsIcon = (ImageView) rootView.findViewById(R.id.ivLastLocations);
        sunFrame = (FrameLayout) rootView.findViewById(R.id.flSun);
        infoButton = (ImageButton) rootView.findViewById(R.id.ibInfo);
        twilightButton = (ImageButton) rootView.findViewById(R.id.ibTwilight);
        findOnSphereButton = (ImageButton) rootView.findViewById(R.id.ibFindOnSphere);
        planetInfoTable = (TableLayout) rootView.findViewById(R.id.tlPlanetInfo);
        embeddedFrame = (FrameLayout) rootView.findViewById(R.id.embedded);
        bottomLayoutRoot = (LinearLayout) rootView.findViewById(R.id.layout_root);
        visibilityIcon = (ImageView) rootView.findViewById(R.id.ivVisibility);
        sunImage = (ImageView) rootView.findViewById(R.id.ivSun);
        curveImage = (ImageView) rootView.findViewById(R.id.ivCurve);
        sunImage.setImageResource(R.drawable.default_sun_tw);
        bottomInfoBlock = (LinearLayout) rootView.findViewById(R.id.llBottonInfo);
        curveBlock = (LinearLayout) rootView.findViewById(R.id.llCurveBlock);

        // Hide planet info panel if in landscape orientation (embedded instead)
        if (getResources().getConfiguration().orientation == 2) {
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; refreshData uses the same test
            // to decide whether to add the embedded planet info fragment or remove it.
            planetInfoTable.setVisibility(View.GONE);
            embeddedFrame.setVisibility(View.VISIBLE);
        } else {
            planetInfoTable.setVisibility(View.VISIBLE);
            embeddedFrame.setVisibility(View.GONE);
        }
        // Must run after the findViewById calls, because it styles the value TextViews bound
        // above.
        applyTextAppearance();
        sunImage.setOnClickListener((View.OnClickListener) this);
        infoButton.setOnClickListener((View.OnClickListener) this);
        twilightButton.setOnClickListener((View.OnClickListener) this);
        findOnSphereButton.setOnClickListener((View.OnClickListener) this);
        visibilityIcon.setOnClickListener((View.OnClickListener) this);
        recentLocationsIcon.setOnClickListener((View.OnClickListener) this);
        riseValue.setOnClickListener((View.OnClickListener) this);
        riseCaption.setOnClickListener((View.OnClickListener) this);
        setValue.setOnClickListener((View.OnClickListener) this);
        setCaption.setOnClickListener((View.OnClickListener) this);
        // The same ivSun view also has a click listener; taps open the twilight screen, while
        // horizontal swipes reach moveToPreviousDay or moveToNextDay.
        sunImage.setOnTouchListener(new SwipeTouchListener(getActivity(), (SwipeListener) this));

        // The listener is kept in a field so onDestroyView can remove it again.
        layoutListener = new GlobalLayoutSizer(this);
        bottomLayoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // refreshData clears and fills this list, and it runs only from onResume or later, after
        // this assignment.
        planetEvents = new ArrayList();

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (layoutListener != null && bottomLayoutRoot != null) {
            ViewTreeObserver observer = bottomLayoutRoot.getViewTreeObserver();
            // ViewTreeObserver methods throw IllegalStateException on an observer that is no
            // longer alive, so removal is attempted only while it is alive.
            if (observer.isAlive()) observer.removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        rootView = null;
    }

    /**
     * altMode is false here, so refreshData reapplies the text styles and always recomputes the
     * rise/set events, whatever the cached day and time hold.
     */
    @Override
    public final void onResume() {
        super.onResume();
        currentTime = new EphemerisState();
        // A fresh EphemerisState is created on every resume, before the first refresh can use it.
        refreshData(host.getDateTime(), false);
    }

    @Override
    public final void moveToPreviousDay(View v) {
        // Only swipes on the view with id ivSun are handled. The host date is changed and
        // propagated before this fragment refreshes and animates.
        if (v.getId() == R.id.ivSun) {
            host.previousDay();
            host.updateDate();
            host.refreshFragments();
            refreshData(host.getDateTime(), false);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slideinleft);
            // With fillAfter false the image returns to its normal layout position once the slide
            // finishes.
            anim.reset();
            anim.setFillAfter(false);
            sunImage.startAnimation(anim);
        }
    }

    /**
     * Mirror of moveToPreviousDay: it advances the host date by one day and slides the image in
     * from the right.
     */
    @Override
    public final void moveToNextDay(View v) {
        if (v.getId() == R.id.ivSun) {
            host.nextDay();
            host.updateDate();
            host.refreshFragments();
            refreshData(host.getDateTime(), false);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slideinright);
            anim.reset();
            anim.setFillAfter(false);
            sunImage.startAnimation(anim);
        }
    }

    // Computes rise/set events for the previous and next days,
    // fills the rise/set fields and updates the curve
    public final void updateRiseSetTimes(Object solarCalc, CalendarTime ldt, double localHour, boolean isDayNow) throws CalcException {
        // julianDate is reused for both neighbouring days: prevDay first moves back one day, then
        // forward two, so the second calculation is for the day after ldt.
        EphemerisState julianDate = new EphemerisState();
        CalendarTime prevDay = new CalendarTime(ldt);
        prevDay.addDays(-1);
        julianDate.setTime(prevDay);
        // refreshData always passes a ConjunctionParams, so the MoonCalc branches apply only when
        // another caller passes a MoonCalc.
        boolean isMoon = solarCalc instanceof MoonCalc;
        if (isMoon)
            ((MoonCalc) solarCalc).computeRiseSet(julianDate.dayStart, AstroUtils.longitude, AstroUtils.latitude, true, false, false, sunPosPrev);
        else
            ((ConjunctionParams) solarCalc).computeRiseSet(julianDate.dayStart, AstroUtils.longitude, AstroUtils.latitude, true, false, false, false, sunPosPrev);
        // The day start is converted with the J2000 epoch (MJD 51544.5) and the 36525-day Julian
        // century, the scale also used for the curve values below.
        double dayStart = MathUtils2.normalize(julianDate.dayStart, 51544.5, 36525.0);
        prevDay.addDays(2);
        julianDate.setTime(prevDay);
        if (isMoon)
            ((MoonCalc) solarCalc).computeRiseSet(julianDate.dayStart, AstroUtils.longitude, AstroUtils.latitude, true, false, false, sunPosNext);
        else
            ((ConjunctionParams) solarCalc).computeRiseSet(julianDate.dayStart, AstroUtils.longitude, AstroUtils.latitude, true, false, false, false, sunPosNext);
        double nextDayStart = MathUtils2.normalize(julianDate.dayStart, 51544.5, 36525.0);
        // Relies on refreshData having already set currentTime to ldt and filled sunTimes with the
        // current day's events before this method is called.
        double nowCenturies = MathUtils2.normalize(currentTime.dayStart, 51544.5, 36525.0);
        // collect merges the current day's, previous day's and next day's results into sunEvents,
        // and sort orders them according to whether the sun is up now.
        RiseSetEvent.collect(sunTimes, sunPosPrev, sunPosNext, sunEvents, localHour, dayStart, nowCenturies, nextDayStart);
        RiseSetEvent.sort(sunEvents, isDayNow);
        // A bound stays 0.0 when no matching neighbour is found around an event of type 4.
        double[] extremeTimes = {0.0, 0.0};
        Context ctx = getContext();
        ArrayList events = sunEvents;
        TextView riseTV = riseValue, setTV = setValue, riseCom = riseCaption, setCom = setCaption, prevTV = prevDayText, nextTV = nextDayText;
        // The placeholders and null tags remain when no neighbour matches, and a null tag makes a
        // tap on that field do nothing.
        String shortRiseTimeString = ctx.getString(R.string.def_slash_time), shortSetTimeString = ctx.getString(R.string.def_slash_time);
        prevTV.setText("");
        nextTV.setText("");
        Double riseTag = null, setTag = null;
        // prevRST is still null on the first pass, so the first event never looks at an earlier
        // one.
        RiseSetEvent rst, prevRST = null, nextRST = null;

        // For each event of type 4, show the neighbouring rise/set times
        for (int i = 0; i < events.size(); i = i + 1) {
            rst = (RiseSetEvent) events.get(i);
            if (i > 0) prevRST = (RiseSetEvent) events.get(i - 1);
            if (i < events.size() - 1) nextRST = (RiseSetEvent) events.get(i + 1);

            // By day, a preceding type 0 event fills the first field and a following type 1 fills
            // the second; type 3 neighbours only set curve bounds. A dayOffset of -1 or 1 adds the
            // yesterday or tomorrow label.
            if (rst.type == 4)
                if (isDayNow) {
                    riseCom.setText(R.string.rise4);
                    setCom.setText(R.string.set4);
                    if (prevRST != null) {
                        double time = prevRST.time;
                        int type = prevRST.type;

                        // Use neighboring rise/set times for curve boundaries
                        if (type == 0) {
                            extremeTimes[0] = time;
                            if (prevRST.dayOffset == -1) prevTV.setText(R.string.yesterday2);
                            shortRiseTimeString = AngleUtils.formatTime(prevRST.localTime, AppSettings.shouldUse24HourFormat());
                            riseTag = Double.valueOf(time);
                        } else if (type == 3) {
                            extremeTimes[0] = time;
                        }
                    }
                    if (nextRST != null) {
                        double time = nextRST.time;
                        int type = nextRST.type;
                        if (type == 1) {
                            extremeTimes[1] = time;
                            if (nextRST.dayOffset == 1) nextTV.setText(R.string.tomorrow2);
                            shortSetTimeString = AngleUtils.formatTime(nextRST.localTime, AppSettings.shouldUse24HourFormat());
                            setTag = Double.valueOf(time);
                        } else if (type == 3) {
                            extremeTimes[1] = time;
                        }
                    }
                } else {
                    // At night the captions swap: a preceding type 1 event fills the first field
                    // and a following type 0 the second, while type 2 neighbours only bound the
                    // curve.
                    riseCom.setText(R.string.set4);
                    setCom.setText(R.string.rise4);
                    if (prevRST != null) {
                        double time = prevRST.time;
                        int type = prevRST.type;
                        if (type == 1) {
                            extremeTimes[0] = time;
                            if (prevRST.dayOffset == -1) prevTV.setText(R.string.yesterday2);
                            shortRiseTimeString = AngleUtils.formatTime(prevRST.localTime, AppSettings.shouldUse24HourFormat());
                            riseTag = Double.valueOf(time);
                        } else if (type == 2) {
                            extremeTimes[0] = time;
                        }
                    }
                    if (nextRST != null) {
                        double time = nextRST.time;
                        int type = nextRST.type;
                        if (type == 0) {
                            extremeTimes[1] = time;
                            if (nextRST.dayOffset == 1) nextTV.setText(R.string.tomorrow2);
                            shortSetTimeString = AngleUtils.formatTime(nextRST.localTime, AppSettings.shouldUse24HourFormat());
                            setTag = Double.valueOf(time);
                        } else if (type == 2) {
                            extremeTimes[1] = time;
                        }
                    }
                }
        }
        // The tags hold the raw event times as Double so onClick can compute a relative-time toast
        // without recalculating.
        riseTV.setText(shortRiseTimeString);
        riseTV.setTag(riseTag);
        setTV.setText(shortSetTimeString);
        setTV.setTag(setTag);

        // Pass the current time and the curve bounds to the curve renderer
        DialDrawable2 renderer = curveDrawer;
        renderer.rightSide = isDayNow;
        // The current time is the day start plus the local hour, both on the century scale, so it
        // can be placed between min and max.
        renderer.value = AstroUtils.hoursToCenturies(localHour) + nowCenturies;
        renderer.min = extremeTimes[0];
        renderer.max = extremeTimes[1];
        renderer.invert = true;

        // Posting defers the curve redraw until the image's message queue runs it, after the
        // current UI work.
        curveImage.post(new UiTask(17, this));
    }


    // Applies the configured text appearance to the value fields
    public void applyTextAppearance() {
        // Resolves a single style from the configured background and applies it to every value
        // field; the views must already be bound.
        int tt = ThemeUtils.textAppearance(AppSettings.backgroundName);
        geoValueText.setTextAppearance(tt);
        riseValue.setTextAppearance(tt);
        setValue.setTextAppearance(tt);
        altitudeValue.setTextAppearance(tt);
        azimuthValue.setTextAppearance(tt);
        transitValue.setTextAppearance(tt);
        zodiacValue.setTextAppearance(tt);
        distanceValue.setTextAppearance(tt);
        dayLengthValue.setTextAppearance(tt);
    }

    /**
     * Recomputes everything shown for ldt. altMode is passed on to the position calculation, skips
     * restyling and allows cached rise/set results to be reused. Returns early, leaving earlier
     * values on screen, if currentTime is still null or the position cannot be computed.
     */
    public final void refreshData(CalendarTime ldt, boolean altMode) {
        if (!altMode) applyTextAppearance();
        // currentTime is created only in onResume, so calls made before the first resume change
        // nothing.
        if (currentTime == null) return;
        currentTime.setTime(ldt);
        geoValueText.setText(AstroUtils.formatGeoInfo(requireActivity(), currentTime.zoneOffset));
        if (AppSettings.sunTabShowSunImage) sunImage.setImageResource(R.drawable.sun7);
        try {
            // A position error stops the refresh here; altitude, azimuth, the visibility icon and
            // the rise/set fields keep their previous values.
            solarCalculator.computePosition(currentTime.time, sunPos, altMode);
        } catch (CalcException | CalcException2 e) {
            return;
        }
        // Latitude and longitude are converted from degrees to radians (π/180) before the
        // topocentric correction, which also uses the sun distance and sidereal time.
        DialogUtils.toTopocentric(sunPos, tempPos, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, sunPos.distance, currentTime.siderealTime);
        DialogUtils.toHorizontal(tempPos, currentTime.siderealTime, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, sunAltAz);
        // dayPart reads the altitude and azimuth before toDegrees converts them in place, so its
        // result depends on this call staying ahead of the next line.
        dayPartName.setText(PhaseNames.dayPartName(getContext(), ConjunctionParams.dayPart(sunAltAz.altitude, sunAltAz.azimuth)));
        DialogUtils.toDegrees(sunAltAz);
        altitudeValue.setText(AppSettings.formatCoordinateValue(sunAltAz.altitude, AppSettings.getSignedDmsPattern(false, false, AppSettings.coordFormat == 1)));
        azimuthValue.setText(AppSettings.formatCoordinateValue(sunAltAz.azimuth, AppSettings.getDmsPattern(false, false, AppSettings.coordFormat == 1)));

        // Sun altitude used for the visibility icon
        ConjunctionParams.computeTruePosition(currentTime.time, sunPosHorizon);
        // A second position without the topocentric step drives the visibility icon and the
        // no-rise-no-set fallback below, in degrees after the conversion.
        DialogUtils.toHorizontal(sunPosHorizon, currentTime.siderealTime, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, sunAltAzNow);
        DialogUtils.toDegrees(sunAltAzNow);

        // Show different icon based on whether sun is above or below -50' (0.833°) horizon
        if (sunAltAzNow.altitude < -0.8333333333333334) {
            // Example: an altitude of -1.0° is below -0.8333° and shows the crossed-out icon with
            // tag 0, while -0.5° shows the green icon with tag 1; onClick reads this tag.
            visibilityIcon.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_action_action_visibility_off));
            visibilityIcon.setTag(0);
        } else {
            visibilityIcon.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_visibility_green));
            visibilityIcon.setTag(1);
        }

        // Recalculate sun events unless in alternate mode with the same day
        // and a time within 25 minutes of the last calculation
        if (!altMode || lastJulianDay == null || lastJulianDay != currentTime.dayStart || Math.abs(lastLongitude - currentTime.julianDay) > AstroUtils.hoursToDays(0.4166666666666667)) {

            // Convert the time of day to decimal hours for the comparisons below
            double localHour = ldt.hour + ldt.minute / 60.0 + ldt.second / 3600.0;

            // Calculate sun rise/set/transit times
            try {
                // Reached when altMode is off, nothing is cached, the day changed, or more than 25
                // minutes passed since the last calculation. lastLongitude is non-null whenever
                // lastJulianDay is, so the abs test never unboxes null. localHour, for example
                // 14:30:36 → 14 + 0.5 + 0.01 = 14.51, is compared with the sunTimes hours below.
                solarCalculator.computeRiseSet(currentTime.dayStart, AstroUtils.longitude, AstroUtils.latitude, true, false, false, true, sunTimes);
            } catch (CalcException e) {
                // On failure the day is marked as having no rise or set, and the time and day are
                // still recorded. Within 25 minutes on the same day, altMode refreshes therefore
                // skip a retry. The return also skips the zodiac, distance and embedded fragment
                // updates.
                sunTimes.hasRise = false;
                sunTimes.hasSet = false;
                sunTimes.transitTime = 25.0;
                sunTimes.lowerTransitTime = 25.0;
                sunTimes.dayLength = 0.0;
                lastLongitude = currentTime.julianDay;
                lastJulianDay = currentTime.dayStart;
                return;
            }

            // Display transit (solar noon) time, or placeholder if invalid
            String strTransit = getString(R.string.def_slash_time);
            // Only a transit hour in [0, 24) is shown; anything else keeps the placeholder.
            if (sunTimes.transitTime >= 0.0 && sunTimes.transitTime < 24.0)
                strTransit = AngleUtils.formatTime(sunTimes.transitTime, AppSettings.shouldUse24HourFormat());
            transitValue.setText(strTransit);

            // Display day length, or placeholder if unavailable
            if (sunTimes.dayLength >= 0.0)
                dayLengthValue.setText(AngleUtils.formatDuration(getActivity(), sunTimes.dayLength, true, false));
            else
                dayLengthValue.setText("--:--");
            // Decides whether the sun is up at localHour from the day's events, which selects the
            // day or night layout in updateRiseSetTimes.
            boolean isSunVisible;
            if (sunTimes.hasSet && sunTimes.hasRise) {
                // Normal order: with rise 6.5 and set 18.25, a localHour of 14.51 is visible and
                // 20.0 is not.
                if (sunTimes.riseTime < sunTimes.setTime) {
                    if (localHour < sunTimes.riseTime || localHour >= sunTimes.setTime) {
                        isSunVisible = false;
                    } else {
                        isSunVisible = true;
                    }
                } else if (localHour < sunTimes.setTime || localHour >= sunTimes.riseTime) {
                    // Set before rise in the same local day: with set 3.0 and rise 22.0, hours
                    // before 3.0 or from 22.0 on count as visible.
                    isSunVisible = true;
                } else {
                    isSunVisible = false;
                }
            } else if (sunTimes.hasRise) {
                // With only a rise, the sun counts as up from that hour to the end of the day;
                // with only a set, until that hour.
                isSunVisible = localHour >= sunTimes.riseTime;
            } else if (sunTimes.hasSet) {
                isSunVisible = localHour < sunTimes.setTime;
            } else {
                // With neither event, the geocentric altitude decides; 0.1333° is 8 arcminutes
                // above the horizon.
                isSunVisible = sunAltAzNow.altitude >= 0.13333333333333333;
            }
            boolean riseSetDone = true;
            try {
                updateRiseSetTimes(solarCalculator, ldt, localHour, isSunVisible);
            } catch (CalcException e) {
                // The fields fall back to placeholders with null tags, so taps do nothing.
                // riseSetDone false leaves lastJulianDay null, which forces a full recalculation
                // on the next refresh.
                riseSetDone = false;
                riseValue.setText(R.string.def_slash_time);
                riseValue.setTag(null);
                setValue.setText(R.string.def_slash_time);
                setValue.setTag(null);
            }
            // Planet events are gathered only when the sun image setting is off.
            if (!AppSettings.sunTabShowSunImage) {
                double nowJulianCenturies = MathUtils2.normalize(currentTime.dayStart, 51544.5, 36525.0);
                CalendarTime nextDay = new CalendarTime(ldt);
                nextDay.addDays(1);
                double startDate = nowJulianCenturies;
                long nextDayMillis = AppSettings.toMillis(nextDay.year, nextDay.month, nextDay.day, nextDay.hour, nextDay.minute, nextDay.second);
                // The end date is built from the next day's date and time plus 24 hours and
                // converted to the same century scale as startDate.
                double endDate = MathUtils2.normalize(MathUtils2.offsetDate(24.0, AstroUtils.dateToMjd(nextDay.year, nextDay.month + 1, nextDay.day), nextDayMillis), 51544.5, 36525.0);
                // An existing task is not replaced here; only a null field leads to a cleared list
                // and a new started task.
                if (planetEventsTask == null) {
                    planetEvents.clear();
                    planetEventsTask = new EventCalculator(handler,
                            planetEvents,
                            currentTime.dayStart,
                            startDate, endDate,
                            ldt.year,
                            solarCalculator);
                    planetEventsTask.start();
                }


            }
            // These values feed the cache check above. lastJulianDay is kept only when the
            // rise/set fields were filled successfully.
            lastLongitude = currentTime.julianDay;
            if (riseSetDone) lastJulianDay = currentTime.dayStart;
            else lastJulianDay = null;
        }

        // In portrait, remove the embedded planet info fragment if present
        if (getResources().getConfiguration().orientation != 2) {
            // In portrait, an embedded fragment left over from landscape is removed, and this
            // fragment's own zodiac and distance fields are filled.
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            PlanetInfoFragment piFragment;
            piFragment = (PlanetInfoFragment) fragmentManager.findFragmentByTag("PLANET_INFO_FRAGMENT1");

            if (piFragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(piFragment);
                ft.commit();
            }

            // Update zodiac position display
            if (AppSettings.siderealZodiac)
                zodiacValue.setText(DialogUtils.formatSiderealZodiac(getActivity(), (sunPos.longitude * 57.29577951308232), ldt.year, ldt.month + 1, ldt.day));
            else
                zodiacValue.setText(DialogUtils.formatZodiac(getActivity(), (sunPos.longitude * 57.29577951308232)));
            // The longitude above is converted from radians to degrees (180/π). The distance is
            // printed with four decimals in the default locale, then joined with the unit string.
            AngleUtil2.setJoinedText(String.format("%.4f", sunPos.distanceAu), " ", getString(R.string.au), distanceValue);
            sunImage.invalidate();
            dayPartName.invalidate();

            // In landscape, update the embedded planet info fragment or add a new one
        } else if (getActivity() != null) {
            // In landscape, an attached planet info fragment is refreshed with the same arguments;
            // otherwise a new one is added to the embedded container under the fixed tag.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            PlanetInfoFragment piFragment
                    = (PlanetInfoFragment) fragmentManager.findFragmentByTag("PLANET_INFO_FRAGMENT1");
            if (piFragment != null && piFragment.isAdded()) {
                piFragment.refresh(ldt, altMode);
            } else {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                piFragment = PlanetInfoFragment.newInstance(1);
                // Mirrors the FragmentTransaction rule that the container id passed to add must be
                // non-zero.
                if (R.id.embedded == 0) {
                    throw new IllegalArgumentException("Must use non-zero containerViewId");
                }
                ft.add(R.id.embedded, piFragment, "PLANET_INFO_FRAGMENT1");
                ft.commit();
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        if (v.getId() == R.id.ivLastLocations)
            new LocationCleanDialog(requireActivity())
                    .show(requireActivity().getSupportFragmentManager(), "CleanRecentLocationsDialog");
        else if (v.getId() == R.id.tRiseValue || v.getId() == R.id.tRiseCaption) {
            // The tag is the event time stored by updateRiseSetTimes and is compared with
            // currentTime.julianDay to build the toast text.
            if (riseValue.getTag() != null)
                Toast.makeText(requireContext(), formatRelativeTime(requireContext(), currentTime.julianDay, ((Double) riseValue.getTag()).doubleValue()), Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.tSetValue || v.getId() == R.id.tSetCaption) {
            if (setValue.getTag() != null)
                Toast.makeText(requireContext(), formatRelativeTime(requireContext(), currentTime.julianDay, ((Double) setValue.getTag()).doubleValue()), Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.ibInfo) {
            CalendarTime baseDate = host.getDateTime();
            Intent detailIntent = new Intent(getContext(), PlanetInfoActivity.class);
            // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP, so an instance already at the top of
            // the stack is reused.
            detailIntent.setFlags(536870912);
            Bundle extras = IntentUtils.putDateExtras(detailIntent, baseDate.year, baseDate.month, baseDate.day, baseDate.hour, baseDate.minute, baseDate.second);
            extras.putInt("planetType", 1);
            extras.putLong("realTimeDiff", host.getRealTimeDiff());
            // Launched through the activity's result launcher instead of startActivity, so any
            // result returns to the host.
            mainActivity.menuState.infoLauncher.launch(detailIntent);
        } else if (v.getId() == R.id.ibTwilight || v.getId() == R.id.ivSun) {
            CalendarTime base = host.getDateTime();
            Intent twilightIntent = new Intent(getContext(), SolarTwilightRectActivity.class);
            Bundle twilightExtras = IntentUtils.putDateExtras(twilightIntent, base.year, base.month, base.day, base.hour, base.minute, base.second);
            twilightExtras.putLong("realTimeDiff", host.getRealTimeDiff());
            // The date bundle returned by putDateExtras is also passed as the second argument of
            // startActivity.
            startActivity(twilightIntent, twilightExtras);
        } else if (v.getId() == R.id.ivVisibility) {
            // The tag holds 0 or 1 from the last refreshData and selects the below-horizon or
            // above-horizon message.
            if ((Integer) visibilityIcon.getTag() == 0)
                Toast.makeText(getActivity(), getString(R.string.msg_sun_under_horizon), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getActivity(), getString(R.string.msg_sun_above_horizon), Toast.LENGTH_LONG).show();
        } else if (v.getId() == R.id.ibFindOnSphere) host.findOnSphere(1);
    }
}
