/*
 * Base fragment for a Sun/Moon data tab, which subclasses complete by implementing updateDisplay.
 * onCreate loads preferences, takes the host as both MoonController and MoonPhase, and allocates
 * the calculation buffers. onCreateView inflates getLayoutId, binds views through findViews,
 * styles them and registers this fragment for clicks and swipes. onResume replaces lastTimeState
 * and redraws for the controller's date, and swipes on the Moon image step the controller one day
 * before redrawing. updateRiseSetEvents fills the rise/set labels and stores event times as view
 * tags, which onClick turns into relative-time toasts.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base Fragment to show Sun and Moon data.
 */
public abstract class MoonSunBaseFragment extends BaseFragment implements View.OnClickListener, SwipeListener {

    //program controller
    public MoonController moonController;
    //host activity
    public MoonPhase moonPhaseHost;

    public boolean pendingUpdate;
    //current time object
    public EphemerisState lastTimeState;

    public ConjunctionParams planetModel;
    public Vector32 sunAxisA;
    public CoordBuffer sunPositionB;
    public Vector32 moonAxisB;
    public CoordBuffer sunPositionA;
    public CoordBuffer moonPositionB;

    //used in calculations
    public RiseSetResult riseSetResult;
    /**
     * riseEventToday receives the result for the day before the requested date and
     * riseEventTomorrow the result for the day after. Together with riseSetResult they feed
     * RiseSetEvent.collect, which fills riseSetEvents.
     */
    public RiseSetResult riseEventToday;
    public RiseSetResult riseEventTomorrow;
    public ArrayList<RiseSetEvent> riseSetEvents;
    /**
     * This class never assigns it, but updateRiseSetEvents writes to it without a null check, so
     * it must hold a DialDrawable2 before that method runs.
     */
    public DialDrawable2 curveData;

    public Double savedLatitude;
    public Double savedLongitude;

    //main layout
    public View rootView;
    public LinearLayout rootLayout;
    //info buttons
    public ImageButton infoButton;
    public ImageButton twilightButton;
    public ImageButton findOnSphereButton;
    //tables
    public TableLayout planetInfoTable;
    public TableLayout curveRiseSetTable;
    //fragment frame - for landscape mode
    public FrameLayout embeddedContainer;
    public LinearLayout geoLayout;

    public TextView riseValue;
    public TextView setValue;
    public TextView riseCaption;
    public TextView setCaption;
    //altitude/azimuth
    public TextView altitudeValue;
    public TextView azimuthValue;
    //other values
    public TextView transitValue;
    public TextView zodiacValue;
    public TextView distanceValue;
    public TextView moonAgeValue;
    //next/prev day
    public TextView prevDayText;
    public TextView nextDayText;
    //Moon Phase
    public TextView phaseText;
    public TextView fractionText;
    //illumination image
    public ImageView moonImage;
    //rise/set curve
    public ImageView curveView;
    public ImageView visibilityIcon;
    public ImageView lastLocationsIcon;

    //location
    public TextView geoValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity act = requireActivity();
        // Settings are loaded before onCreateView because applyTextAppearance reads
        // AppSettings.backgroundName.
        AppSettings.loadPreferences(act);
        AstroUtils.setupActivity(act, true);
        // The host must be both a MoonController and a MoonPhase; otherwise either cast throws
        // ClassCastException.
        moonController = (MoonController) getHost();
        moonPhaseHost = (MoonPhase) getHost();

        // Buffers and result holders are new objects on every onCreate, so nothing from an earlier
        // instance's calculations is kept.
        planetModel = new ConjunctionParams();
        sunPositionA = new CoordBuffer(0);
        sunPositionB = new CoordBuffer(0);
        sunAxisA = new Vector32();
        moonPositionB = new CoordBuffer(0);
        moonAxisB = new Vector32();

        riseSetResult = new RiseSetResult();
        riseEventToday = new RiseSetResult();
        riseEventTomorrow = new RiseSetResult();
        riseSetEvents = new ArrayList<>();
        pendingUpdate = false;
    }

    /** The tab's layout; the small_moon theme's Moon tab (MoonSmallFragment) has its own. */
    public int getLayoutId() {
        return R.layout.fragment_main_moon_sun;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A subclass overriding getLayoutId must keep every id that findViews looks up and that is
        // dereferenced below, because findViewById returns null for an absent id.
        final int layoutId = getLayoutId();
        rootView = inflater.inflate(layoutId, container, false);

        // findViews must come before applyTextAppearance and the listener registrations, which
        // dereference the fields it fills.
        findViews();
        applyTextAppearance();

        infoButton.setOnClickListener(this);
        twilightButton.setOnClickListener(this);
        moonImage.setOnClickListener(this);
        findOnSphereButton.setOnClickListener(this);
        visibilityIcon.setOnClickListener(this);
        lastLocationsIcon.setOnClickListener(this);

        riseValue.setOnClickListener(this);
        riseCaption.setOnClickListener(this);
        setValue.setOnClickListener(this);
        setCaption.setOnClickListener(this);
        // This fragment is passed as the swipe callback; the day-step handlers below react only to
        // the Moon image's id.
        moonImage.setOnTouchListener(new SwipeTouchListener(getActivity(), this));

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(8, this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaced on every resume. updateRiseSetEvents and onClick read it, so both depend on
        // onResume having run at least once.
        lastTimeState = new EphemerisState();

        updateDisplay(moonController.getDateTime(), false);
    }

    @Override
    public final void moveToPreviousDay(View view) {
        // Swipes from any view other than the Moon image are ignored. The controller is stepped,
        // recalculated and refreshed before updateDisplay, so the redraw uses the new date.
        if (view.getId() == R.id.imMoon) {
            moonController.stepBackward();
            moonController.recalculate();
            moonController.refreshControls();
            updateDisplay(moonController.getDateTime(), false);
            // reset restarts the animation from its beginning, and setFillAfter(false) leaves the
            // image untransformed once it ends.
            Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slideinleft);
            slideIn.reset();
            slideIn.setFillAfter(false);
            moonImage.startAnimation(slideIn);
        }
    }

    @Override
    public final void moveToNextDay(View view) {
        // Same sequence as moveToPreviousDay, but stepping forward and sliding in from the right.
        if (view.getId() == R.id.imMoon) {
            moonController.stepForward();
            moonController.recalculate();
            moonController.refreshControls();
            updateDisplay(moonController.getDateTime(), false);
            Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slideinright);
            slideIn.reset();
            slideIn.setFillAfter(false);
            moonImage.startAnimation(slideIn);
        }
    }

    public final void removePlanetInfoFragment(int planetNumber) {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        final String TAG = "PLANET_INFO_FRAGMENT";
        // Example: planetNumber 2 gives the tag PLANET_INFO_FRAGMENT2. When no fragment has that
        // tag, nothing is committed.
        final String fragmentTag = TAG + planetNumber;
        PlanetInfoFragment planetInfoFragment =
                (PlanetInfoFragment) fragmentManager.findFragmentByTag(fragmentTag);
        if (planetInfoFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(planetInfoFragment);
            fragmentTransaction.commit();
        }
    }

    /** Opens the planet info fragment. */
    public final void showPlanetInfo(CalendarTime localDateTime,
                                     boolean isHourChange, int planetNumber) {
        // Does nothing while detached from an activity. If a fragment with the tag is already
        // added, it is refreshed in place instead of a second one being added.
        if (getActivity() != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            final String FRAGMENT_TAG_TEMPLATE = "PLANET_INFO_FRAGMENT";
            PlanetInfoFragment planetInfoFragment =
                    (PlanetInfoFragment) fm.findFragmentByTag(FRAGMENT_TAG_TEMPLATE + planetNumber);
            if (planetInfoFragment != null && planetInfoFragment.isAdded()) {
                // fragment already exists and is added, we update it
                planetInfoFragment.refresh(localDateTime, isHourChange);
                return;
            }
            // creating a new one
            FragmentTransaction ft = fm.beginTransaction();
            PlanetInfoFragment newFragment = PlanetInfoFragment.newInstance(planetNumber);
            // The tag here comes from appendNumber, while the lookup above concatenates the
            // template and the number. Both must give the same string for later calls to find this
            // fragment.
            final String fragmentTag = MathUtils2.appendNumber(planetNumber, FRAGMENT_TAG_TEMPLATE);
            // replacing requires a non-zero container id
            if (R.id.embedded != 0) {
                // Added to the embedded container, which updateLayoutForOrientation shows only in
                // landscape. The exception branch below is taken only if that id is 0.
                ft.add(R.id.embedded, newFragment, fragmentTag);
                ft.commit();
                return;
            }
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
    }

    /**
     * Fetches rises and sets and sends it for drawing.
     */
    public final void updateRiseSetEvents(Object vCalc, CalendarTime timeValue, double latitude,
                                          boolean isSun) throws CalcException {

        // Dates are shifted on a new CalendarTime built from timeValue: one day back, then two
        // forward. The two calculations therefore cover the day before and the day after; for
        // example, a timeValue on the 10th queries the 9th and then the 11th.
        CalendarTime currentDateTime = new CalendarTime(timeValue);
        double dRiseThreeDaysAgo = 0, dSetTomorrow = 0, curJD;

        EphemerisState julianDaysRiseSet = new EphemerisState();

        currentDateTime.addDays(-1);
        julianDaysRiseSet.setTime(currentDateTime);

        // vCalc must be a MoonCalc or a ConjunctionParams; any other type fails the cast. Both
        // calls use the static AstroUtils coordinates, not the latitude parameter.
        if (vCalc instanceof MoonCalc) {
            ((MoonCalc) vCalc).calcRiseSet(julianDaysRiseSet.mjd, AstroUtils.longitude,
                    AstroUtils.latitude, true, false, false, riseEventToday);
        } else {
            ((ConjunctionParams) vCalc).calcRiseSet(julianDaysRiseSet.mjd, AstroUtils.longitude
                    , AstroUtils.latitude, true, false, false, false, riseEventToday);
        }
        dRiseThreeDaysAgo = MathUtils2.toCenturies(julianDaysRiseSet.mjd, 51544.5, 36525.0);

        currentDateTime.addDays(2);
        julianDaysRiseSet.setTime(currentDateTime);

        if (vCalc instanceof MoonCalc) {
            ((MoonCalc) vCalc).calcRiseSet(julianDaysRiseSet.mjd, AstroUtils.longitude,
                    AstroUtils.latitude, true, false, false, riseEventTomorrow);
        } else {
            ((ConjunctionParams) vCalc).calcRiseSet(julianDaysRiseSet.mjd, AstroUtils.longitude
                    , AstroUtils.latitude, true, false, false, false, riseEventTomorrow);
        }
        dSetTomorrow = MathUtils2.toCenturies(julianDaysRiseSet.mjd, 51544.5, 36525.0);

        // All three times pass through toCenturies with the same constants, so collect receives
        // them on one scale. curJD comes from lastTimeState, which onResume sets.
        curJD = MathUtils2.toCenturies(lastTimeState.mjd, 51544.5, 36525.0);

        // collect merges the results into riseSetEvents, and arrange orders them for the Sun or
        // otherwise. The loop below relies on that order, reading each event's neighbours by
        // index.
        RiseSetEvent.collect(riseSetResult, riseEventToday, riseEventTomorrow,
                riseSetEvents, latitude, dRiseThreeDaysAgo, curJD, dSetTomorrow);
        RiseSetEvent.arrange(riseSetEvents, isSun);

        Double riseValueTag = null;
        Double setValueTag = null;

        // Track event times for the curve
        double[] tNinetyApprox = new double[2];

        Context ctx = requireContext();
        ArrayList<RiseSetEvent> setUp = riseSetEvents;

        TextView tvRiseValue = riseValue;
        TextView tvSetValue = setValue;
        TextView tvRiseCaption = riseCaption;
        TextView tvSetCaption = setCaption;
        TextView tvPrevDay = prevDayText;
        TextView tvNextDay = nextDayText;

        // These defaults remain when no matching neighbour is found: placeholder text and a null
        // tag, for which onClick shows no toast.
        String riseText = ctx.getString(R.string.def_slash_time);
        String setText = ctx.getString(R.string.def_slash_time);
        tvPrevDay.setText("");
        tvNextDay.setText("");

        RiseSetEvent firstRE = null;
        RiseSetEvent secondRE = null;
        RiseSetEvent thirdRE;

        // Only events of type 4 are examined. The event before one supplies the rise label and
        // curve start, and the event after supplies the set label and curve end. firstRE and
        // secondRE are not cleared between passes, so at the last index secondRE still holds the
        // element stored on the previous pass.
        for (int i = 0; i < setUp.size(); i++) {
            thirdRE = setUp.get(i);
            if (i > 0) {
                firstRE = setUp.get(i - 1);
            }
            if (i < setUp.size() - 1) {
                secondRE = setUp.get(i + 1);
            }

            if (thirdRE.type != 4)
                continue;

            // For the Sun, a preceding type 0 sets the rise text, tag and curve start, and a
            // preceding type 3 sets only the curve start. A following type 1 or type 3 sets the
            // end in the same way.
            if (isSun) {
                tvRiseCaption.setText(R.string.rise4);
                tvSetCaption.setText(R.string.set4);

                if (firstRE != null) {
                    final double time = firstRE.time;
                    int type = firstRE.type;
                    if (type == 0) {
                        tNinetyApprox[0] = time;
                        // A dayOffset of -1 shows the yesterday label beside the rise time; a
                        // dayOffset of 1 on the following event shows the tomorrow label.
                        if (firstRE.dayOffset == -1) {
                            tvPrevDay.setText(R.string.yesterday2);
                        }
                        riseText = AngleUtils.formatTime(firstRE.localTime,
                                AppSettings.shouldUse24HourFormat());
                        riseValueTag = time;
                    } else if (type == 3) {
                        tNinetyApprox[0] = time;
                    }
                }
                if (secondRE != null) {
                    final double time = secondRE.time;
                    int type = secondRE.type;
                    if (type == 1) {
                        tNinetyApprox[1] = time;
                        if (secondRE.dayOffset == 1) {
                            tvNextDay.setText(R.string.tomorrow2);
                        }
                        setText = AngleUtils.formatTime(secondRE.localTime,
                                AppSettings.shouldUse24HourFormat());
                        setValueTag = time;
                    } else if (type == 3) {
                        tNinetyApprox[1] = time;
                    }
                }
            } else {
                // The non-Sun branch swaps both the captions and the types: a preceding type 1 and
                // a following type 0 supply the labels, and type 2 supplies curve bounds only.
                tvRiseCaption.setText(R.string.set4);
                tvSetCaption.setText(R.string.rise4);

                if (firstRE != null) {
                    final double time = firstRE.time;
                    int type = firstRE.type;
                    if (type == 1) {
                        tNinetyApprox[0] = time;
                        if (firstRE.dayOffset == -1) {
                            tvPrevDay.setText(R.string.yesterday2);
                        }
                        riseText = AngleUtils.formatTime(firstRE.localTime,
                                AppSettings.shouldUse24HourFormat());
                        riseValueTag = time;
                    } else if (type == 2) {
                        tNinetyApprox[0] = time;
                    }
                }
                if (secondRE != null) {
                    final double time = secondRE.time;
                    int type = secondRE.type;
                    if (type == 0) {
                        tNinetyApprox[1] = time;
                        if (secondRE.dayOffset == 1) {
                            tvNextDay.setText(R.string.tomorrow2);
                        }
                        setText = AngleUtils.formatTime(secondRE.localTime,
                                AppSettings.shouldUse24HourFormat());
                        setValueTag = time;
                    } else if (type == 2) {
                        tNinetyApprox[1] = time;
                    }
                }
            }
        }

        // The tags are written even when null, which clears a time left by an earlier update.
        tvRiseValue.setText(riseText);
        tvRiseValue.setTag(riseValueTag);
        tvSetValue.setText(setText);
        tvSetValue.setTag(setValueTag);

        // An entry of tNinetyApprox stays 0 when no bound was found. curve.value is curJD shifted
        // by toTimeUnits(latitude).
        DialDrawable2 curve = curveData;
        double offset = AstroUtils.toTimeUnits(latitude);
        curve.rightSide = isSun;
        curve.value = curJD + offset;
        curve.min = tNinetyApprox[0];
        curve.max = tNinetyApprox[1];
        curve.invert = true;
        // post queues the UiTask on the UI thread, so it runs after the view updates above.
        curveView.post(new UiTask(15, this));
    }

    /* Applies text appearance according to user's preferences */
    public final void applyTextAppearance() {
        // Each of the eight value views gets the appearance for the current
        // AppSettings.backgroundName, so findViews must already have bound them.
        geoValue.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));

        riseValue.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));
        setValue.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));

        altitudeValue.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));
        azimuthValue.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));
        transitValue.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));
        zodiacValue.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));
        distanceValue.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));
        moonAgeValue.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));
    }

    /* Shows or hides info fragment in portrait or landscape orientation */
    public void updateLayoutForOrientation() {
        // In landscape the info table and fraction text are hidden and the embedded container,
        // where showPlanetInfo adds its fragment, is shown. Any other orientation reverses this.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            planetInfoTable.setVisibility(View.GONE);
            embeddedContainer.setVisibility(View.VISIBLE);
            fractionText.setVisibility(View.GONE);
        } else {
            planetInfoTable.setVisibility(View.VISIBLE);
            embeddedContainer.setVisibility(View.GONE);
            fractionText.setVisibility(View.VISIBLE);
        }
    }

    /* Finds all needed view or controls */
    public void findViews() {
        // Every lookup goes through rootView, so this must run after onCreateView inflates it. An
        // id absent from the layout leaves its field null.
        prevDayText = rootView.findViewById(R.id.tPrevDay);
        nextDayText = rootView.findViewById(R.id.tNextDay);

        riseCaption = rootView.findViewById(R.id.tRiseCaption);
        setCaption = rootView.findViewById(R.id.tSetCaption);
        riseValue = rootView.findViewById(R.id.tRiseValue);
        setValue = rootView.findViewById(R.id.tSetValue);
        altitudeValue = rootView.findViewById(R.id.tAltValue);
        azimuthValue = rootView.findViewById(R.id.tAzValue);
        transitValue = rootView.findViewById(R.id.tTransitValue);
        zodiacValue = rootView.findViewById(R.id.tZodiacValue);
        distanceValue = rootView.findViewById(R.id.tvDistanceValue);
        moonAgeValue = rootView.findViewById(R.id.tMoonAgeValue);
        phaseText = rootView.findViewById(R.id.tPhaseText);
        fractionText = rootView.findViewById(R.id.tFractionText);
        geoLayout = rootView.findViewById(R.id.tlGeo);
        geoValue = rootView.findViewById(R.id.tGeoValue);
        lastLocationsIcon = rootView.findViewById(R.id.ivLastLocations);
        infoButton = rootView.findViewById(R.id.ibInfo);
        twilightButton = rootView.findViewById(R.id.ibTwilight);
        findOnSphereButton = rootView.findViewById(R.id.ibFindOnSphere);
        planetInfoTable = rootView.findViewById(R.id.tlPlanetInfo);
        embeddedContainer = rootView.findViewById(R.id.embedded);
        rootLayout = rootView.findViewById(R.id.layout_root);
        visibilityIcon = rootView.findViewById(R.id.ivVisibility);
        moonImage = rootView.findViewById(R.id.imMoon);
        curveRiseSetTable = rootView.findViewById(R.id.tlCurveRiseSet);
        curveView = rootView.findViewById(R.id.ivCurve);
    }

    /* Refreshes the view */
    public abstract void updateDisplay(CalendarTime date, boolean isSameDay);

    /* Click handler */
    @Override
    public void onClick(View view) {
        // Opens the dialog and returns before the rise/set checks.
        if (view.getId() == R.id.ivLastLocations) {
            new LocationCleanDialog(requireActivity()).show(requireActivity().getSupportFragmentManager(), "CleanRecentLocationsDialog");
            return;
        }

        // Caption and value share one handler, which compares the tagged event time with
        // lastTimeState. A null tag shows nothing. Clicks from the other registered views have no
        // effect here, but the method is not final, so subclasses can extend it.
        if (view.getId() == R.id.tRiseValue || view.getId() == R.id.tRiseCaption) {
            if (riseValue.getTag() != null) {
                Toast.makeText(requireContext(), formatRelativeTime(requireContext(), lastTimeState.time,
                        (Double) riseValue.getTag()), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.tSetValue || view.getId() == R.id.tSetCaption) {
            if (setValue.getTag() != null) {
                Toast.makeText(requireContext(), formatRelativeTime(requireContext(), lastTimeState.time,
                        (Double) setValue.getTag()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds an "in" or "ago" phrase from the whole hours and minutes of the difference converted
     * by AstroUtils.toHours. Example: 2.5 hours gives 2 hours and (int)(0.5 × 60) = 30 minutes.
     * Equal times take the "in" branch. The "in" text stops before its minute word, which goes to
     * appendResource; the "ago" text includes it and passes R.string.ago instead.
     */
    public static String formatRelativeTime(Context context, double currentJd, double targetJd) {
        if (currentJd <= targetJd) {
            double rIn = AstroUtils.toHours(targetJd - currentJd);
            return MathUtils2.appendResource(context, R.string.min_long, new StringBuilder()
                    .append(context.getString(R.string.in)).append(" ").append((int) (rIn)).append(" ")
                    .append(context.getString(R.string.hour_long)).append(" ")
                    .append((int) ((rIn - (int) rIn) * 60)).append(" "));
        }
        double rAgo = AstroUtils.toHours(currentJd - targetJd);
        return MathUtils2.appendResource(context, R.string.ago, new StringBuilder()
                .append(context.getString(R.string.ago_prefix)).append(" ").append((int) (rAgo)).append(" ")
                .append(context.getString(R.string.hour_long)).append(" ")
                .append((int) ((rAgo - (int) rAgo) * 60)).append(" ")
                .append(context.getString(R.string.min_long)).append(" "));
    }

    /**
     * Decides visibility at timeFraction from whichever of rise and set res found. With both: rise
     * 0.3 and set 0.7 give visible for 0.3 ≤ t < 0.7, while rise 0.8 and set 0.2 hide only 0.2 ≤ t
     * < 0.8, so t = 0.9 is visible. With only a rise, visible from it on; with only a set, visible
     * before it.
     */
    public static boolean isVisibleAt(RiseSetResult res, double timeFraction, double parallaxLimit) {
        if (res.setFound && res.riseFound) {
            if (res.riseTime < res.setTime) {
                if (!(timeFraction >= res.riseTime) || !(timeFraction < res.setTime)) {
                    return false;
                }
            } else {
                if (timeFraction >= res.setTime && timeFraction < res.riseTime) {
                    return false;
                }
            }
        } else if (res.riseFound) {
            if (timeFraction < res.riseTime) {
                return false;
            }
        } else if (res.setFound) {
            if (!(timeFraction < res.setTime)) {
                return false;
            }
        } else {
            // With neither event found, parallaxLimit alone decides; a NaN fails the comparison
            // and gives false.
            if (!(parallaxLimit >= 0.13333333333333333)) {
                return false;
            }
        }
        return true;
    }
}
