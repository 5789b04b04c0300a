/*
 * Shows MainSkyFragment full-screen with its own date and time controls. onCreate reshapes the
 * shared sky layout by hiding controls and moving the info panel under the date buttons, wires the
 * click listeners, and restores localTime and realTimeDiff from saved state or from the intent.
 * realTimeDiff is the offset in milliseconds between the shown time and the real clock. The hour
 * buttons shift both values by one hour, and refresh resets the offset to zero. When
 * autoUpdateMode is on, onResume rebuilds localTime as now plus the offset and posts tickRunnable
 * on a Handler, which onPause removes. Several interface methods are no-ops or return null or
 * false; selectSkyObject forwards to the fragment.
 */
package com.selverel.android.moon_phase.activities;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

import java.util.Calendar;

import unnamed.AngularDistanceDialogFragment;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.DateSetListener;
import unnamed.DateTimeParts;
import unnamed.DatePickerFragment;
import unnamed.FragmentResultListener;
import unnamed.IntentUtils;
import unnamed.CalendarTime;
import unnamed.MoonController;
import unnamed.MoonObjectListener;
import unnamed.PickerDialog;
import unnamed.ActionRunnable2;
import unnamed.ThemeHelper;

public class MainSkyActivity extends BaseActivity
		implements MoonController, MoonObjectListener, View.OnClickListener {
	public MainSkyFragment skyFragment;
	public TextView dateView;
	public TextView timeView;
	public ImageButton hourMinusButton;
	public ImageButton hourPlusButton;
	public ImageButton refreshButton;
	public ImageButton angleDistanceButton;
	public ImageButton fullScreenButton;

	/**
	 * Shared with the fragment through getLocalTime and changed in place by the click handlers, so
	 * the fragment sees the same object after each refreshSky.
	 */
	public CalendarTime localTime;
	/**
	 * Example: pressing hour-plus twice leaves this at 7200000, and the next onResume shows the
	 * real time two hours ahead.
	 */
	public long realTimeDiff;

	public Handler refreshHandler;
	public Calendar currentCalendar;
	/**
	 * Created once and reused by every date picker opened from the date label.
	 */
	public final DateSetListener datePickedListener = new DateSetListener(this, 2);
	/**
	 * Posted by onResume and removed by onPause.
	 */
	public final ActionRunnable2 tickRunnable = new ActionRunnable2(13, this);

	@Override
	public final Object getExtraObject() {
		return null;
	}

	@Override
	public final Object getPendingPayload() {
		return null;
	}

	@Override
	public final void prevDay() {}

	@Override
	public final void nextDay() {}

	@Override
	public final void showObjectInSky(Object obj) {}

	@Override
	public final void selectSkyObject(Object obj) {
		// The fragment lookup in onCreate may yield null, so selection is ignored in that case.
		if (skyFragment != null) {
			skyFragment.selectObject(obj);
		}

	}

	@Override
	public final boolean isCompassAvailable() {
		return false;
	}

	@Override
	public final void updateDateViews() {}

	@Override
	public final void updateTimeViews() {}

	@Override
	public final void clearPendingPayload() {}

	@Override
	public final CalendarTime getLocalTime() {
		return localTime;
	}

	@Override
	public final long getRealTimeDiff() {
		return realTimeDiff;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvDateSky) {
			CalendarTime time = getLocalTime();
			DatePickerFragment datePicker = new DatePickerFragment();
			Bundle args = new Bundle();
			args.putInt("year", time.year);
			// The month is passed as CalendarTime stores it, so the picker and datePickedListener
			// must use the same convention.
			args.putInt("month", time.month);
			args.putInt("day", time.day);
			datePicker.setArguments(args);
			datePicker.dateSetListener = datePickedListener;
			datePicker.show(getSupportFragmentManager(), "Date Picker");
		} else if (id == R.id.tvTimeSky) {
			// Opens a picker seeded with the current hour, minute and second, using the 24-hour
			// setting; FragmentResultListener receives the choice.
			CalendarTime time = getLocalTime();
			new PickerDialog(
					this,
					new FragmentResultListener(15, this),
					time.hour,
					time.minute,
					time.second,
					AppSettings.shouldUse24HourFormat()).show();
		// refresh time
		} else if (id == R.id.ibRefreshSky) {
			Calendar calendar = Calendar.getInstance();
			CalendarTime time = getLocalTime();
			// Snaps the shown time to the real clock and drops the offset, so a later onResume
			// rebuilds the same moment.
			time.setFromCalendar(calendar);
			realTimeDiff = 0;
			skyFragment.refreshSky(time, false);
		} else if (id == R.id.ibHourMinusSky) {
			int minusHour = -1;
			CalendarTime time = getLocalTime();
			time.addHours(minusHour);
			// 3600000 ms is one hour, which keeps the offset in step with addHours(-1). After one
			// press at 12:00, onResume shows 11:00.
			realTimeDiff -= 3600000;
			skyFragment.refreshSky(time, false);
		} else if (id == R.id.ibHourPlusSky) {
			int plusHour = 1;
			CalendarTime time = getLocalTime();
			time.addHours(plusHour);
			realTimeDiff += 3600000;
			skyFragment.refreshSky(time, false);
		} else if (id == R.id.ibAngleDistanceFS) {
			// calling dialog
			MainSkyFragment mainSkyFragment = skyFragment;
			AngularDistanceDialogFragment dialog = new AngularDistanceDialogFragment();
			// The dialog is shown through the fragment's host activity's fragment manager rather
			// than this activity's directly.
			dialog.show(mainSkyFragment.getHostActivity().getSupportFragmentManager(), "AngularDistanceDialogFragment");
		} else if (id == R.id.ibFullScreenModeFS) {
			finish();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ThemeHelper.applyWindowTheme(this);
		setContentView(R.layout.activity_main_sky);
		ThemeHelper.applyContentTheme(this);

		RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.llFrameRise);
		LinearLayout.LayoutParams params =
				(LinearLayout.LayoutParams) frameLayout.getLayoutParams();
		// Removes the frame's margins and padding so the sky fills the screen.
		params.setMargins(0, 0, 0, 0);
		frameLayout.setPadding(0, 0, 0, 0);

		// set buttons initial state
		findViewById(R.id.ibFullScreenMode).setVisibility(View.GONE);
		findViewById(R.id.ibExpandedSphereMode).setVisibility(View.GONE);
		findViewById(R.id.ibSetAsWallpaper).setVisibility(View.GONE);
		findViewById(R.id.ibSearchSky).setVisibility(View.VISIBLE);
		findViewById(R.id.llSkyDateButtons).setVisibility(View.VISIBLE);
		findViewById(R.id.tlPlanetData).setVisibility(View.GONE);
		findViewById(R.id.ibAngleDistance).setVisibility(View.GONE);

		// refresh frameLayout dimensions
		frameLayout.requestLayout();

		// set objects info panel layout
		LinearLayout objectsInfoPanel = (LinearLayout) findViewById(R.id.llObjectsInfo);
		RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) objectsInfoPanel.getLayoutParams();
		infoParams.addRule(RelativeLayout.BELOW, R.id.llSkyDateButtons);
		// A value of 0 removes ALIGN_PARENT_TOP, so only the BELOW rule positions the panel under
		// the date buttons.
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		objectsInfoPanel.setLayoutParams(infoParams);

		// The fragment is declared in the layout, so it can only be found after setContentView.
		skyFragment = (MainSkyFragment)
				getSupportFragmentManager().findFragmentById(R.id.fSky);
		dateView = (TextView) findViewById(R.id.tvDateSky);
		timeView = (TextView) findViewById(R.id.tvTimeSky);
		hourMinusButton = (ImageButton) findViewById(R.id.ibHourMinusSky);
		hourPlusButton = (ImageButton) findViewById(R.id.ibHourPlusSky);
		refreshButton = (ImageButton) findViewById(R.id.ibRefreshSky);
		angleDistanceButton = (ImageButton) findViewById(R.id.ibAngleDistanceFS);
		fullScreenButton = (ImageButton) findViewById(R.id.ibFullScreenModeFS);

		dateView.setOnClickListener(this);
		timeView.setOnClickListener(this);
		hourMinusButton.setOnClickListener(this);
		hourPlusButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		angleDistanceButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);

		// Wall-clock millis, as the main screen passes them (realTimeDiff) and the sky fragment formats them.
		localTime = new DateTimeParts(Calendar.getInstance());
		realTimeDiff = 0;
		// Saved state takes priority over the intent, and each missing key falls back to the
		// current time's field.
		if (savedInstanceState != null) {
			localTime.year = savedInstanceState.getInt("yearLocal", localTime.year);
			localTime.month = savedInstanceState.getInt("monthLocal", localTime.month);
			localTime.day = savedInstanceState.getInt("dayLocal", localTime.day);
			localTime.hour = savedInstanceState.getInt("hourLocal", localTime.hour);
			localTime.minute = savedInstanceState.getInt("minLocal", localTime.minute);
			localTime.second = savedInstanceState.getInt("secLocal", localTime.second);
			realTimeDiff = savedInstanceState.getLong("realTimeDiff", realTimeDiff);
		} else {
			Intent intent = getIntent();
			// readDateTime fills localTime from the intent; a null result leaves realTimeDiff at
			// 0.
			BaseBundle bundle = IntentUtils.readDateTime(intent, localTime);
			if (bundle != null) {
				realTimeDiff = bundle.getLong("realTimeDiff", realTimeDiff);
			}

		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// The handler is only removed when autoUpdateMode is on, matching onResume, which only
		// creates it in that mode.
		if (AppSettings.autoUpdateMode) {
			if (refreshHandler != null) {
				refreshHandler.removeCallbacks(tickRunnable);
				refreshHandler = null;
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (AppSettings.autoUpdateMode) {
			currentCalendar = Calendar.getInstance();
			localTime.setFromCalendar(currentCalendar);
			// Example: an offset of -3600000 with the real clock at 12:00 gives a shown time of
			// 11:00.
			localTime.setMillis(localTime.toMillis() + realTimeDiff);
			// если handler не null, прекратить eto subtask
			if (refreshHandler != null) {
				refreshHandler.removeCallbacks(tickRunnable);
			}
			// A fresh Handler is created on every resume, and the first tick runs 1000 ms later.
			refreshHandler = new Handler();
			refreshHandler.postDelayed(tickRunnable, 1000);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys mirror the ones onCreate reads back, including realTimeDiff, so the offset
		// survives re-creation.
		outState.putInt("yearLocal", localTime.year);
		outState.putInt("monthLocal", localTime.month);
		outState.putInt("dayLocal", localTime.day);
		outState.putInt("hourLocal", localTime.hour);
		outState.putInt("minLocal", localTime.minute);
		outState.putInt("secLocal", localTime.second);
		outState.putLong("realTimeDiff", realTimeDiff);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Reloading here, before onResume, means autoUpdateMode reflects any setting changed while
		// this screen was in the background.
		AppSettings.loadPreferences(this);
		AstroUtils.keepScreenOn(this, true);
	}
}
