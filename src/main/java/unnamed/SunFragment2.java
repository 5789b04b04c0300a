/*
 * Shows the Sun for the date the host activity supplies. updateView sets calcState to that date
 * and converts the Sun's position from ecliptic to equatorial to horizontal coordinates. It fills
 * altitude, azimuth and visibility, and unless throttled also rise, set, transit and day length.
 * It then calls computeRiseSetEvents, which picks the events around the current moment for the two
 * time slots and the dial curve. In landscape an embedded PlanetInfoDialogFragment is added or
 * refreshed; in portrait it is removed and zodiac and distance are filled here. onCreate must run
 * before onResume, which creates calcState; without calcState, updateView does nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

public class SunFragment2 extends BaseFragment
implements View.OnClickListener, ViewEventListener {

	public View rootView;
	public TextView riseCaptionView;
	public TextView setCaptionView;
	public TextView riseValueView;
	public TextView setValueView;
	public TextView prevDayView;
	public TextView nextDayView;
	public TextView altitudeView;
	public TextView azimuthView;
	public TextView transitView;
	public TextView zodiacView;	
	public TextView distanceView;	
	public TextView dayLengthView;
	public LinearLayout geoBlock;
	public TextView geoValue;
	public ImageView lastLocationsIcon;
	public TextView phaseNameView;
	public FrameLayout sunFrame;
	public ImageView sunImage;
	public ImageButton infoButton;
	public ImageButton twilightButton;
	public ImageButton findOnSphereButton;
	public FrameLayout embeddedContainer;
	public TableLayout planetInfoTable;
	public LinearLayout rootLayout;
	public LinearLayout bottomInfoBlock;
    public LinearLayout curveBlock;
    public ImageView visibilityIcon;
	public ImageView curveView;
	/**
	 * Registered on rootLayout's ViewTreeObserver in onCreateView and removed in onDestroyView, so
	 * it must stay set until then.
	 */
	public SunLayoutListener layoutListener;
	public boolean isDayMode;
	public ConjunctionParams sunCalculator;
	public EphemerisState calcState;
	public Vector3 sunPosition;
	public Vector3 sunPositionEquatorial;
	public Vector32 sunHorizontal;
	public Vector3 sunPositionNow;
	public Vector32 sunHorizontalNow;
	/**
	 * sunRiseSet holds the selected day's result; riseSetEventsA and riseSetEventsB hold the day
	 * before and the day after, filled by computeRiseSetEvents.
	 */
	public RiseSetResult sunRiseSet;
	public RiseSetResult riseSetEventsA;
	public RiseSetResult riseSetEventsB;
	/**
	 * Centuries and mjd of the last full rise/set pass. They are always assigned together, so both
	 * are null or both are set, and they drive the throttle in updateView.
	 */
	public Double lastSunJd;
	public Double lastMoonJd;
	public DialDrawable2 curveDrawable;
	public DialDrawable locationStore;
	/**
	 * A new EventCalculator is created and started only while this is null.
	 */
	public EventCalculator eventsThread;
	/**
	 * Filled by EventCalculator and cleared just before a new one is started.
	 */
	public ArrayList eventsList;
	public ArrayList<RiseSetEvent> sunEvents;
	public MoonController host;
	public MoonPhase moonActivity;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_sun_blue_nat, container, false);
		riseCaptionView = rootView.findViewById(R.id.tRiseCaption);
		setCaptionView = rootView.findViewById(R.id.tSetCaption);
		riseValueView = rootView.findViewById(R.id.tRiseValue);
		setValueView = rootView.findViewById(R.id.tSetValue);
		prevDayView = rootView.findViewById(R.id.tPrevDay);
		nextDayView = rootView.findViewById(R.id.tNextDay);
		altitudeView = rootView.findViewById(R.id.tAltValue);
		azimuthView = rootView.findViewById(R.id.tAzValue);
		transitView = rootView.findViewById(R.id.tTransitValue);
		zodiacView = rootView.findViewById(R.id.tZodiacValue);		
		distanceView = rootView.findViewById(R.id.tvDistanceValue);		
		dayLengthView = rootView.findViewById(R.id.tvDayLenValue);
		phaseNameView = rootView.findViewById(R.id.tvDayPartName);	
		geoBlock = rootView.findViewById(R.id.tlGeo);
		geoValue = rootView.findViewById(R.id.tGeoValue);
		lastLocationsIcon = rootView.findViewById(R.id.ivLastLocations);
		sunFrame = rootView.findViewById(R.id.flSun);
		infoButton = rootView.findViewById(R.id.ibInfo);
		twilightButton = rootView.findViewById(R.id.ibTwilight);
		findOnSphereButton = rootView.findViewById(R.id.ibFindOnSphere);
		planetInfoTable = rootView.findViewById(R.id.tlPlanetInfo);
		embeddedContainer = rootView.findViewById(R.id.embedded);
		rootLayout = rootView.findViewById(R.id.layout_root);
		visibilityIcon = rootView.findViewById(R.id.ivVisibility);
		sunImage = rootView.findViewById(R.id.ivSun);
		curveView = rootView.findViewById(R.id.ivCurve);
		sunImage.setImageResource(R.drawable.default_sun_tw);
		bottomInfoBlock = rootView.findViewById(R.id.llBottonInfo);
		curveBlock = rootView.findViewById(R.id.llCurveBlock);

		// Portrait shows the static planet table. Landscape hides it and shows the container that
		// updateView fills with the tagged PlanetInfoDialogFragment.
		int orientationValue = getResources().getConfiguration().orientation;
		if(orientationValue == Configuration.ORIENTATION_LANDSCAPE) {
			planetInfoTable.setVisibility(View.GONE);
			embeddedContainer.setVisibility(View.VISIBLE);
		}
		else {
			planetInfoTable.setVisibility(View.VISIBLE);
			embeddedContainer.setVisibility(View.GONE);
		}

		applyTextAppearance();

		sunImage.setOnClickListener(this);
		infoButton.setOnClickListener(this);
        twilightButton.setOnClickListener(this);
        findOnSphereButton.setOnClickListener(this);
        visibilityIcon.setOnClickListener(this);
        lastLocationsIcon.setOnClickListener(this);
        riseValueView.setOnClickListener(this);
        riseCaptionView.setOnClickListener(this);
        setValueView.setOnClickListener(this);
        setCaptionView.setOnClickListener(this);
        // The touch listener gets this fragment as its ViewEventListener, so the sun image's
        // onViewAttached and onViewDetached callbacks land here.
        sunImage.setOnTouchListener(new PhaseTouchListener(getActivity(), this));

        layoutListener = new SunLayoutListener(this);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Created before the first updateView, which clears and passes it to EventCalculator.
        eventsList = new ArrayList<>();

		return rootView;
	}

	@Override
	public final void onDestroyView() {
	    super.onDestroyView();

	    // Removing from an observer that is no longer alive throws IllegalStateException, so the
	    // live check guards the call.
	    if (layoutListener != null && rootLayout != null) {
			ViewTreeObserver observer = rootLayout.getViewTreeObserver();

			if (observer.isAlive()) {
				observer.removeOnGlobalLayoutListener(layoutListener);
			}

			layoutListener = null;
		}

	    rootView = null;
	}

	/**
	 * Both dates must be on the centuries scale used for calcState.centuries and the event tags.
	 * The difference goes through MoonTimeUtil.centuriesToHours, and hours and minutes are
	 * truncated, not rounded. For example, a 2.999 hour gap gives 2 hours and 59 minutes, and
	 * equal dates give "in 0 … 0 …".
	 */
	public static String formatRelativeTime(Context context,
											 double sourceDate,
											 double targetDate) {
		// If source date is not after target date, the target is in the future
		if (sourceDate <= targetDate) {
			double timeInterval = MoonTimeUtil.centuriesToHours(targetDate - sourceDate);
			int hourInterval = (int) timeInterval;
			int minuteInterval = (int) ((timeInterval - hourInterval) * 60.0);
			return context.getString(R.string.in) + " " +
				   hourInterval + " " + context.getString(R.string.hour_long) + " " +
				   minuteInterval + " " + context.getString(R.string.min_long);
		}

		// In another case, it is in the past
		double hours = MoonTimeUtil.centuriesToHours(sourceDate - targetDate);
		// For the past, the same split is wrapped in the ago_prefix and ago strings instead of the
		// "in" prefix.
		int h = (int) hours;
		int m = (int) ((hours - h) * 60.0);
		return context.getString(R.string.ago_prefix) + " " +
			   h + " " + context.getString(R.string.hour_long) + " " +
			   m + " " + context.getString(R.string.min_long) + " " +
			   context.getString(R.string.ago);
	}

	/**
	 * Fills the rise and set views from the events around the current moment
	 * and updates the curve drawable
	 */
	public final void computeRiseSetEvents(Object calculator,
									  CalendarTime selectedDate,
									  double userHour,
									  boolean useRiseSearch) throws CalcException {
		// The date is copied so selectedDate, which is the caller's userTime, is not shifted by
		// addDays.
		CalendarTime standard = new CalendarTime(selectedDate);
		EphemerisState pastEphemerisState = new EphemerisState();
		standard.addDays(-1);
		pastEphemerisState.set(standard);
		// The calculator must be a MoonCalculator or a SolarEphemeris; any other type throws
		// ClassCastException in the else branch.
		if (calculator instanceof MoonCalculator) {
			((MoonCalculator) calculator).computeRiseSetTimes(
					pastEphemerisState.mjd,
					MoonTimeUtil.longitude,
					MoonTimeUtil.latitude,
					true,
					false,
					false,
					riseSetEventsA);
		} else {
			((SolarEphemeris) calculator).computeRiseSet(
					pastEphemerisState.mjd,
					MoonTimeUtil.longitude,
					MoonTimeUtil.latitude,
					true,
					false,
					false,
					false,
					riseSetEventsA);
		}
		// Puts the previous day's mjd on the same shifted and scaled scale as currentJd, so
		// collect can compare all three days.
		double previousDayJd = MathUtils.shiftAndScale(
				pastEphemerisState.mjd,
				51544.5D,
				36525.0D);
		// The copy sits one day back, so adding 2 lands on the day after selectedDate. For
		// example, the 10th becomes the 9th and then the 11th.
		standard.addDays(2);
		pastEphemerisState.set(standard);
		if (calculator instanceof MoonCalculator) {
			((MoonCalculator) calculator).computeRiseSetTimes(
					pastEphemerisState.mjd,
					MoonTimeUtil.longitude,
					MoonTimeUtil.latitude,
					true,
					false,
					false,
					riseSetEventsB);
		} else {
			((SolarEphemeris) calculator).computeRiseSet(
					pastEphemerisState.mjd,
					MoonTimeUtil.longitude,
					MoonTimeUtil.latitude,
					true,
					false,
					false,
					false,
					riseSetEventsB);
		}
		double nextDayJd = MathUtils.shiftAndScale(
				pastEphemerisState.mjd,
				51544.5D,
				36525.0D);
		// Taken from calcState, not from the copy, so calcState must already hold the selected
		// date; updateView sets it first.
		double currentJd = MathUtils.shiftAndScale(
				calcState.mjd,
				51544.5D,
				36525.0D);
		// Merges the selected day's result with the two neighbouring days' results into sunEvents,
		// using userHour and the three day positions.
		RiseSetEvent.collect(
				sunRiseSet,
				riseSetEventsA,
				riseSetEventsB,
				sunEvents,
				userHour,
				previousDayJd,
				currentJd,
				nextDayJd);
		RiseSetEvent.arrange(sunEvents, useRiseSearch);
		// Each tag stays null unless a matching neighbour is found; onClick checks for null before
		// showing the relative-time toast.
		Double riseJdAsKey = null;
		Double setJdAsKey = null;
		// Lower and upper bounds for the dial curve. Each stays 0.0 when no matching neighbour is
		// found.
		double[] minimumAndMaximum = new double[2];
		Context context = getContext();
		ArrayList<RiseSetEvent> allEvents = sunEvents;
		TextView riseTextView = riseValueView;
		TextView setTextView = setValueView;
		TextView captionRiseTextView = riseCaptionView;
		TextView captionSetTextView = setCaptionView;
		TextView prevDayTextView = prevDayView;
		TextView nextDayTextView = nextDayView;
		String riseDisplayString = context.getString(R.string.def_slash_time);
		String setDisplayString = context.getString(R.string.def_slash_time);
		// The yesterday and tomorrow labels are cleared each run and set again only when a shown
		// event falls on a neighbouring day.
		prevDayTextView.setText("");
		nextDayTextView.setText("");
		RiseSetEvent previousEvent = null;
		RiseSetEvent nextEvent = null;
		// Neighbours are read only inside the list bounds, so the first entry has no previous
		// event. If several type 4 entries exist, a later one overwrites the slots.
		for (int eventIndex = 0; eventIndex < allEvents.size(); eventIndex++) {
			RiseSetEvent currentEvent =
					allEvents.get(eventIndex);
			if (eventIndex > 0) {
				previousEvent = allEvents.get(eventIndex - 1);
			}
			if (eventIndex < allEvents.size() - 1) {
				nextEvent = allEvents.get(eventIndex + 1);
			}
			// The neighbours of the type 4 entry fill the first and second slots
			if (currentEvent.type == 4) {
				// In this case the slot before the type 4 entry accepts a type 0 event, which gets
				// text, a tag and the lower bound. A type 3 event only sets the lower bound. The
				// slot after accepts a type 1 event, or a type 3 event that only sets the upper
				// bound.
				if (useRiseSearch) {
					captionRiseTextView.setText(R.string.rise4);
					captionSetTextView.setText(R.string.set4);
					// Previous event fills the first slot
					if (previousEvent != null) {
						double eventJd = previousEvent.time;
						int eventType = previousEvent.type;
						if (eventType == 0) {
							riseJdAsKey = eventJd;
							minimumAndMaximum[0] = eventJd;
							// A dayOffset of -1 means the event came from the previous day, for
							// example a rise shown with the yesterday label.
							if (previousEvent.dayOffset == -1) {
								prevDayTextView.setText(R.string.yesterday2);
							}
							riseDisplayString = DisplayUtils.formatHourMinuteAmPm(
									previousEvent.localTime,
									AppUtils.shouldUse24HourFormat());
						} else if (eventType == 3) {
							minimumAndMaximum[0] = eventJd;
						}
					}
					// Next event fills the second slot
					if (nextEvent != null) {
						double eventJd = nextEvent.time;
						int eventType = nextEvent.type;
						if (eventType == 1) {
							setJdAsKey = eventJd;
							minimumAndMaximum[1] = eventJd;
							if (nextEvent.dayOffset == 1) {
								nextDayTextView.setText(R.string.tomorrow2);
							}
							setDisplayString = DisplayUtils.formatHourMinuteAmPm(
									nextEvent.localTime,
									AppUtils.shouldUse24HourFormat());
						} else if (eventType == 3) {
							minimumAndMaximum[1] = eventJd;
						}
					}
				} else {
					// Here the captions are swapped. The previous slot accepts a type 1 event and
					// the next slot accepts a type 0 event; a type 2 event only sets a curve
					// bound.
					captionRiseTextView.setText(R.string.set4);
					captionSetTextView.setText(R.string.rise4);
					// Previous event fills the first slot
					if (previousEvent != null) {
						double eventJd = previousEvent.time;
						int eventType = previousEvent.type;
						if (eventType == 1) {
							riseJdAsKey = eventJd;
							minimumAndMaximum[0] = eventJd;
							if (previousEvent.dayOffset == -1) {
								prevDayTextView.setText(R.string.yesterday2);
							}
							riseDisplayString = DisplayUtils.formatHourMinuteAmPm(
									previousEvent.localTime,
									AppUtils.shouldUse24HourFormat());
						} else if (eventType == 2) {
							minimumAndMaximum[0] = eventJd;
						}
					}
					// Next event fills the second slot
					if (nextEvent != null) {
						double jdNext =
								nextEvent.time;
						int type = nextEvent.type;
						if (type == 0) {
							setJdAsKey = jdNext;
							minimumAndMaximum[1] = jdNext;
							if (nextEvent.dayOffset == 1) {
								nextDayTextView.setText(R.string.tomorrow2);
							}
							setDisplayString = DisplayUtils.formatHourMinuteAmPm(
									nextEvent.localTime,
									AppUtils.shouldUse24HourFormat());
						} else if (type == 2) {
							minimumAndMaximum[1] = jdNext;
						}
					}
				}
			}
		}
		// The tags carry the event times that onClick turns into relative-time toasts.
		riseTextView.setText(riseDisplayString);
		riseTextView.setTag(riseJdAsKey);
		setTextView.setText(setDisplayString);
		setTextView.setTag(setJdAsKey);
		DialDrawable2 dialDrawable = curveDrawable;
		// The dial's current value is currentJd plus userHour converted by hoursToCenturies, on
		// the same scale as the min and max bounds.
		double currentJdd = MoonTimeUtil.hoursToCenturies(userHour) + currentJd;
		double minimum = minimumAndMaximum[0];
		double maximum = minimumAndMaximum[1];
		dialDrawable.rightSide = useRiseSearch;
		dialDrawable.value = currentJdd;
		dialDrawable.min = minimum;
		dialDrawable.max = maximum;
		dialDrawable.invert = true;
		ImageView imageView = curveView;
		// The curve redraw is posted to curveView's queue, as the failure path in updateView also
		// does.
		imageView.post(new UiTask(17, this));
	}

	/**
	 * Every value view gets the appearance derived from AppUtils.backgroundName. This runs at view
	 * creation and on each updateView where coordinatesOnly is false.
	 */
	public void applyTextAppearance() {
	    geoValue.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));

		riseValueView.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
		setValueView.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));

		altitudeView.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
		azimuthView.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
		transitView.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
		zodiacView.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
		distanceView.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
		dayLengthView.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Preferences and settings are loaded here, before onResume makes the first updateView
        // call.
        Context context = requireContext();
		AppUtils.loadPreferences(context);
		MoonTimeUtil.loadSettings(context, true);

		// The hosting activity must implement MoonController and be a MoonPhase, otherwise
		// these casts throw ClassCastException.
		host = (MoonController)getContext();
		moonActivity = (MoonPhase) getContext();

		// These holders are allocated once and overwritten by every updateView and
		// computeRiseSetEvents call.
		sunCalculator = new ConjunctionParams();
		sunPosition = new Vector3(0);
		sunPositionEquatorial = new Vector3(0);
		sunHorizontal = new Vector32();
		sunPositionNow = new Vector3(0);
		sunHorizontalNow = new Vector32();
		sunRiseSet = new RiseSetResult();
		riseSetEventsA = new RiseSetResult();
		riseSetEventsB = new RiseSetResult();
		sunEvents = new ArrayList<>();
		isDayMode = false;
		curveDrawable = new DialDrawable2(requireContext(), R.drawable.ic_sun);
        locationStore = new DialDrawable(requireContext());
	}

	@Override
	public final void onResume() {
	    super.onResume();
		// A fresh EphemerisState on each resume enables updateView, which does nothing while
		// calcState is null.
		calcState = new EphemerisState();
		updateView(host.getDateTime(), false);
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.ivLastLocations) {
			LocationCleanDialog dlg = new LocationCleanDialog(requireActivity());
			dlg.show(requireActivity().getSupportFragmentManager(), "CleanRecentLocationsDialog");
		} else if (v.getId() == R.id.tRiseValue || v.getId() == R.id.tRiseCaption) {
			// The tag is null when no rise was found, and then no toast appears. Otherwise the
			// time between calcState.centuries and the tagged event time is shown.
			if (riseValueView.getTag() != null)
				Toast.makeText(requireContext(), formatRelativeTime(requireContext(), calcState.centuries, (Double)riseValueView.getTag()), Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.tSetValue || v.getId() == R.id.tSetCaption) {
			if (setValueView.getTag() != null)
				Toast.makeText(requireContext(), formatRelativeTime(requireContext(), calcState.centuries, (Double)setValueView.getTag()), Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.ibInfo) {
			CalendarTime dateTime = host.getDateTime();

			Intent intent = new Intent(getContext(), PlanetInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The date fields go in through putDateTimeExtra, and further extras are added to the
			// bundle it returns.
			Bundle extras = ApplicationUtils.putDateTimeExtra(intent,
					dateTime.year,
					dateTime.month,
					dateTime.day,
					dateTime.hour,
					dateTime.minute,
					dateTime.second);
			extras.putInt("planetType", 1);
			extras.putLong("realTimeDiff", host.getRealTimeDiff());
			// Launched through the activity's infoLauncher rather than startActivity.
			moonActivity.menuState.infoLauncher.launch(intent);
		} else if (v.getId() == R.id.ibTwilight || v.getId() == R.id.ivSun) {
			CalendarTime dateTime = host.getDateTime();

			Intent intent = new Intent(getContext(), SolarTwilightRectActivity.class);
			Bundle extras = ApplicationUtils.putDateTimeExtra(intent,
					dateTime.year,
					dateTime.month,
					dateTime.day,
					dateTime.hour,
					dateTime.minute,
					dateTime.second);
			extras.putLong("realTimeDiff", host.getRealTimeDiff());
			startActivity(intent, extras);
		} else if (v.getId() == R.id.ivVisibility) {
			// Expects updateView to have set the tag to 0 or 1; a null tag would throw on
			// unboxing.
			if ((Integer) visibilityIcon.getTag() == 0) {
				Toast.makeText(getActivity(), getString(R.string.msg_sun_under_horizon), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), getString(R.string.msg_sun_above_horizon), Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == R.id.ibFindOnSphere) {
			host.findOnSphere(1);
		}
	}

	@Override
	public final void onViewAttached(View view) {
		// The host steps its date first, so the following updateView reads the new date from
		// getDateTime.
		if (view.getId() == R.id.ivSun) {
			host.stepBackward();
			host.updateDateViews();
			host.refreshFragments();
			updateView(host.getDateTime(), false);
			Animation animation =
					AnimationUtils.loadAnimation(getActivity(),
							R.anim.slideinleft);
			// reset restarts the animation, and fillAfter false returns the image to its layout
			// position when it ends.
			animation.reset();
			animation.setFillAfter(false);
			sunImage.startAnimation(animation);
		}
	}

	@Override
	public final void onViewDetached(View view) {
		if (view.getId() == R.id.ivSun) {
			// This mirrors onViewAttached: the date steps forward and the image slides in from the
			// right.
			host.stepForward();
			host.updateDateViews();
			host.refreshFragments();
			updateView(host.getDateTime(), false);
			Animation animation =
					AnimationUtils.loadAnimation(getActivity(),
							R.anim.slideinright);
			animation.reset();
			animation.setFillAfter(false);
			sunImage.startAnimation(animation);
		}
	}

	/**
	 * coordinatesOnly true skips the text appearance and lets the throttle below skip the rise/set
	 * pass. false forces the full pass.
	 */
	public final void updateView(CalendarTime userTime, boolean coordinatesOnly) {
		if (!coordinatesOnly) {
			applyTextAppearance();
		}

		if (calcState != null) {
			calcState.set(userTime);
			geoValue.setText(AstroUtils.formatGeoInfo(requireActivity(),
					calcState.zoneOffset));
			if (AppUtils.sunTabShowSunImage) sunImage.setImageResource(R.drawable.sun7);

			try {
				// If computePosition throws, the method returns early and leaves every view with
				// its previous values.
				sunCalculator.computePosition(calcState.centuries, sunPosition, coordinatesOnly);
			}
			catch (CalcException ex) {
				return;
			} catch (CalcException2 e) {
				return;
			}

			// 0.017453292519943295 is π/180, so the stored degree latitude and longitude enter the
			// conversions in radians.
			DialogUtils.eclipticToEquatorial(
					sunPosition,
					sunPositionEquatorial,
					MoonTimeUtil.latitude * 0.017453292519943295,
					MoonTimeUtil.longitude * 0.017453292519943295,
					sunPosition.distance,
					calcState.siderealTime);

			DialogUtils.equatorialToHorizontal(
					sunPositionEquatorial,
					calcState.siderealTime,
					MoonTimeUtil.latitude * 0.017453292519943295,
					MoonTimeUtil.longitude * 0.017453292519943295,
					sunHorizontal);

			// dayPart receives altitude and azimuth before DialogUtils.toDegrees is applied to
			// sunHorizontal below.
			phaseNameView.setText(
					PhaseNames.dayPartName(getContext(),
							sunCalculator.dayPart(
									sunHorizontal.altitude, sunHorizontal.azimuth)));

			DialogUtils.toDegrees(sunHorizontal);
			// Altitude uses the signed pattern and azimuth the unsigned one; coordFormat 1
			// switches both patterns' last flag.
			altitudeView.setText(
					AppUtils.formatCoordinateValue(
							sunHorizontal.altitude,
							AppUtils.getSignedDmsPattern(
									false,
									false,
									AppUtils.coordFormat == 1)));
			azimuthView.setText(
					AppUtils.formatCoordinateValue(
							sunHorizontal.azimuth,
							AppUtils.getDmsPattern(
									false,
									false,
									AppUtils.coordFormat == 1)));
			// A second position feeds the visibility icon and the fallback when there is neither a
			// rise nor a set. It is projected with the same sidereal time and site.
			sunCalculator.computeTruePosition(
					calcState.centuries,
					sunPositionNow);

			DialogUtils.equatorialToHorizontal(
					sunPositionNow,
					calcState.siderealTime,
					MoonTimeUtil.latitude * 0.017453292519943295,
					MoonTimeUtil.longitude * 0.017453292519943295,
					sunHorizontalNow);

			DialogUtils.toDegrees(sunHorizontalNow);
			// −0.8333° is −50′, the usual altitude of the Sun's centre at rise and set once
			// refraction and semi-diameter are counted. The tag 0 or 1 is what onClick reads.
			if (sunHorizontalNow.altitude < -0.8333333333333334) {
                visibilityIcon.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_action_action_visibility_off));
				visibilityIcon.setTag(0);
			}
			else {
                visibilityIcon.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_visibility_green));
                visibilityIcon.setTag(1);
			}
			// The full pass runs when coordinatesOnly is false, on the first call, when the mjd
			// changes, or when more than 0.4166 minutes (25 seconds) of centuries have passed.
			// lastSunJd is unboxed only after the null check on lastMoonJd, which is safe because
			// both are set together.
			if (!coordinatesOnly || lastMoonJd == null
					|| lastMoonJd != calcState.mjd
					|| Math.abs(lastSunJd - calcState.centuries)
                    > MoonTimeUtil.minutesToCenturies(0.4166666666666667)) {

				// This is the decimal hour of the user's time; for example, 14:30:36 gives 14 +
				// 0.5 + 0.01 = 14.51.
				double userHour = userTime.hour + (userTime.minute / 60.0) + (userTime.second / 3600.0);
				try {
					sunCalculator.computeRiseSet(
							calcState.mjd,
							MoonTimeUtil.longitude,
							MoonTimeUtil.latitude,
							true,
							false,
							false,
							true,
							sunRiseSet);
				}
				catch (CalcException ex) {
					// The 25.0 sentinels fall outside 0..24, so they read as no transit. The
					// timestamps are still recorded so the throttle does not retry at once. The
					// remaining views are still filled below.
					sunRiseSet.hasRise = false;
					sunRiseSet.hasSet = false;
					sunRiseSet.transitTime = 25.0;
					sunRiseSet.lowerTransitTime = 25.0;
					sunRiseSet.dayLength = 0.0;

					lastSunJd = calcState.centuries;
					lastMoonJd = calcState.mjd;
				}

				// Only values in [0, 24) are shown, so the 25.0 sentinel shows the placeholder.
				double transitHours = sunRiseSet.transitTime;
				String formattedTransitTime = getString(R.string.def_slash_time);
				if (transitHours >= 0.0
						&& transitHours < 24.0) {
					formattedTransitTime = DisplayUtils.formatHourMinuteAmPm(
							transitHours,
							AppUtils.shouldUse24HourFormat());
				}
				transitView.setText(formattedTransitTime);
				if (sunRiseSet.dayLength >= 0.0) {
					dayLengthView.setText(DisplayUtils.formatHoursMinutes(
							getActivity(),
							sunRiseSet.dayLength,
							true,
							false));
				} else {
					dayLengthView.setText("--:--");
				}
				// true means userHour lies between rise and set. With rise 6 and set 18, hour 12
				// gives true. With rise 20 and set 4, hour 2 gives !(false) = true and hour 10
				// gives !(true) = false. With only a rise it is true from the rise on, and with
				// only a set it is true before the set. With neither, the Sun's altitude of at
				// least 0.1333° decides.
				boolean useRiseSearch;
				if (sunRiseSet.hasSet && sunRiseSet.hasRise) {
					if (sunRiseSet.riseTime < sunRiseSet.setTime) {
						useRiseSearch = userHour >= sunRiseSet.riseTime
								&& userHour < sunRiseSet.setTime;
					} else {
						useRiseSearch = !(userHour >= sunRiseSet.setTime
								&& userHour < sunRiseSet.riseTime);
					}
				} else if (sunRiseSet.hasRise) {
					useRiseSearch = !(userHour < sunRiseSet.riseTime);
				} else if (sunRiseSet.hasSet) {
					useRiseSearch = userHour < sunRiseSet.setTime;
				} else {
					useRiseSearch = sunHorizontalNow.altitude >= 0.13333333333333333;
				}
				// A failed event search clears the rise/set views and the curve bounds.
				try {
					computeRiseSetEvents(
							sunCalculator,
							userTime,
							userHour,
							useRiseSearch);
				}
				catch (CalcException ignored) {
					riseValueView.setText(R.string.def_slash_time);
					riseValueView.setTag(null);
					setValueView.setText(R.string.def_slash_time);
					setValueView.setTag(null);
					prevDayView.setText("");
					nextDayView.setText("");
					curveDrawable.min = 0.0;
					curveDrawable.max = 0.0;
					curveView.post(new UiTask(17, this));
				}
				// The background event search runs only when the sun image is not shown.
				if (!AppUtils.sunTabShowSunImage) {
					double currentJd = MathUtils.shiftAndScale(
							calcState.mjd,
							51544.5,
							36525.0);

					// The next day's moment becomes a millisecond time and a day offset. The month
					// is passed as month + 1, as in the sidereal zodiac call below.
					CalendarTime nextDateTime = new CalendarTime(userTime);
					nextDateTime.addDays(1);
					long nextMillis = AppUtils.toMillis(
							nextDateTime.year,
							nextDateTime.month,
							nextDateTime.day,
							nextDateTime.hour,
							nextDateTime.minute,
							nextDateTime.second);
					double nextDayUserHour = MathUtils.offsetByMillis(
							24.0,
							MoonTimeUtil.normalizedModifiedJulianDate(
									nextDateTime.year,
									nextDateTime.month + 1,
									nextDateTime.day),
							nextMillis);
					double nextDayJd = MathUtils.shiftAndScale(
							nextDayUserHour,
							51544.5,
							36525.0);

					// The EventCalculator receives the handler field, the shared eventsList, both
					// day positions, the year and the calculator.
					if (eventsThread == null) {
						eventsList.clear();
						eventsThread = new EventCalculator(
								handler,
								eventsList,
								calcState.mjd,
								currentJd,
								nextDayJd,
								userTime.year,
								sunCalculator);
						eventsThread.start();
					}
				}

				// These stamps are also written after a successful pass, restarting the 25 second
				// window.
				lastSunJd = calcState.centuries;
				lastMoonJd = calcState.mjd;
			}

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// getActivity can be null once the fragment is detached, and the fragment manager
				// below needs it.
				if (getActivity() == null) {
					return;
				}

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				PlanetInfoDialogFragment importantFragment =
						(PlanetInfoDialogFragment)fragmentManager
								.findFragmentByTag("PLANET_INFO_FRAGMENT1");

				// commit is asynchronous, so a fragment added here is found and refreshed only on
				// later calls.
				if (importantFragment == null
						|| !importantFragment.isAdded()) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					PlanetInfoDialogFragment fragment = PlanetInfoDialogFragment.newInstance(1);
					transaction.add(
							R.id.embedded,
							fragment,
							"PLANET_INFO_FRAGMENT1");
					transaction.commit();
				} else {
					importantFragment.refreshPlanet(
							userTime,
							coordinatesOnly);
				}
			} else {
                // Any embedded fragment left from landscape is removed so portrait shows only the
                // table.
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                PlanetInfoDialogFragment dialog =
                        (PlanetInfoDialogFragment)fragmentManager.findFragmentByTag(
                                "PLANET_INFO_FRAGMENT1");

                if (dialog != null) {

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(dialog);
                    transaction.commit();
                }

				boolean isSiderealZodiacEnabled = AppUtils.siderealZodiac;
				TextView zodiacTextView = zodiacView;
				Vector3 sunEclipticCoordinates = sunPosition;
				if (isSiderealZodiacEnabled) {
					// 57.29577951308232 is 180/π, turning the ecliptic longitude from radians into
					// degrees. The sidereal variant also takes the date, with the month passed as
					// month + 1.
					zodiacTextView.setText(DialogUtils.formatSiderealZodiac(
							getActivity(),
							sunEclipticCoordinates.longitude * 57.29577951308232,
							userTime.year,
							userTime.month + 1,
							userTime.day));
				} else {
					zodiacTextView.setText(DialogUtils.formatZodiac(
							getActivity(),
							sunEclipticCoordinates.longitude * 57.29577951308232));
				}

				// String.format uses the default locale, so the decimal separator of the
				// four-place distance follows the device setting.
				AngleUtil2.setConcatenated(
						String.format(
								"%.4f",
								sunPosition.distance),
						" ",
						getString(R.string.au),
								distanceView);

				sunImage.invalidate();
				phaseNameView.invalidate();
			}
		}
	}

	/**
	 * Built when the fragment is constructed, before onCreate, on the main Looper; it is the
	 * handler passed to EventCalculator.
	 */
	public final TypedMessageHandler handler =
			new TypedMessageHandler(this,
					Looper.getMainLooper(),
					5);
}
