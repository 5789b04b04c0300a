/*
 * Shows a chart of Moon, Sun and planet altitudes for one latitude, either across a day or across
 * a year, and lets the user move through time, change the latitude and choose which bodies appear.
 * The shared state is the shown instant (localTime), its distance from the real clock
 * (timeOffset), the year for year mode, the latitude and the zoom factors. Most user actions
 * change that state, reset the zoom and call redrawChart. redrawChart asks the current DiagramMode
 * to refresh labels and the blink button, then hands all state to chartRenderer and renders into
 * chartImage. Tab changes swap the DiagramMode, and lifecycle callbacks forward to it. In
 * real-time mode a Handler rebuilds localTime from the system clock plus timeOffset once a second.
 */
package com.selverel.android.moon_phase.activities;

import common.AstroUtils;
import common.ThemeResources;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.CoordinatesPickerDialog;
import com.selverel.android.moon_phase.dialogs.DatePickerFragment;
import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;
import com.selverel.android.moon_phase.dialogs.TimePickerDialog;
import com.selverel.android.moon_phase.dialogs.TimePickerSec;
import com.selverel.android.moon_phase.struct.DateFields;
import com.selverel.android.moon_phase.struct.LocationCallback;
import com.selverel.android.moon_phase.struct.PlanetInfo;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import storage.LocationRepository;

import chart.ChartRenderer;
import chart.ChartRenderer.TouchMode;
import chart.ChartRenderer2;

import locations.RecentLocationsDialog;

import util.AngleFormatter;
import util.BitmapUtils;
import util.CalendarUtils;
import util.DateFormatFactory;
import util.DmsConverter;
import util.FormatUtils;
import util.IntentExtras;
import util.LocationService;

public class PlanetAltitudeActivity extends FragmentActivity implements View.OnClickListener,
		TabHost.OnTabChangeListener, RecentLocationsDialog.LocationSelectionListener {
	private TableLayout infoTable;
	LinearLayout animationLayout;
	private LinearLayout dayRowLayout, contentLayout, controlPanel, lowerPanel;
	private TableLayout row1Table, row2Table, gridTable, upperPanel, yearPanel, row3Table;
	/**
	 * The date and time the chart shows. Pickers and buttons write its fields directly. Each such
	 * edit also adds the same change in milliseconds to timeOffset.
	 */
	DateFields localTime;
	/**
	 * Milliseconds between the shown time and the system clock. tickRunnable rebuilds localTime as
	 * clock plus this offset, so a manual step stays in place while real time runs. For example,
	 * one day forward adds 86400000.
	 */
	long timeOffset;
	private SimpleDateFormat dateFormat, shortDayFormat, timeFormat, longDayFormat;
	private ReclickableTabHost tabHost;
	private TextView hintText, dateText, weekDayText, timeText, yearText, planetsTitle, locationText;
	private ImageButton locationButton, prevDayButton, nextDayButton, prevHourButton,
			nextHourButton, closeButton;
	ImageButton blinkButton;
	private CheckBox moonCheck, sunCheck, mercuryCheck, venusCheck, marsCheck, jupiterCheck, saturnCheck,
			uranusCheck, neptuneCheck, plutoCheck;

	private LocationCallback locationClient;

	/**
	 * The current strategy for labels, blinking and lifecycle. onCreate and onTabChanged replace
	 * it when the mode changes.
	 */
	private DiagramMode diagramMode;
	/**
	 * Mode hooks. pause and resume come from the activity lifecycle, start from onStart, and
	 * updateLabels and updateAnimation from every redrawChart call.
	 */
	private abstract static class DiagramMode {
		abstract void pause();
		abstract void resume();
		abstract void start();
		abstract void updateLabels();
		abstract void updateAnimation();
	}

	private Context appContext;
	private String lastTheme;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	ImageView chartImage;
	ChartRenderer2 chartRenderer;
	private String locationName;
	private double latitude;
	/**
	 * Copies of the settings taken in onCreate. onActivityResult compares them with freshly read
	 * preferences to decide whether to close the screen.
	 */
	private boolean fullScreen, realTimeMode;
	Calendar calendar;
	/**
	 * Null whenever no real-time tick loop is running. stopRealTimeUpdates sets it back to null.
	 */
	Handler tickHandler;
	/**
	 * The minute of the last real render. It stays null until the first render, so the first timer
	 * tick always draws.
	 */
	private Integer lastMinute;
	/**
	 * These values equal the tab indices, because setupTabs adds the day tab first and the year
	 * tab second. onTabChanged stores getCurrentTab() straight into viewMode.
	 */
	private final int yearViewMode = 1, dayViewMode = 0;
	private int viewMode;
	private final String dayTabTag = "DIAG_DAY_MODE_TAG",
			yearTabTag = "DIAG_YEAR_MODE_TAG";

	/**
	 * 1.0 means unzoomed. The scale listener keeps each factor within 1 to 5, and any day-mode
	 * value other than 1 makes timer ticks skip the render.
	 */
	float zoomX = 1.0f;
	float zoomY = 1.0f;
	/**
	 * Touch state shared by the gesture listeners and onTouchEvent. ZOOM blocks dragging until the
	 * scale gesture ends.
	 */
	TouchMode currentMode = TouchMode.NONE;
	float lastTouchX, lastTouchY;

	/**
	 * The year drawn in year mode. It is set to the current year in onCreate and restored from
	 * saved state.
	 */
	int selectedYear = 0;

	/**
	 * Records each tick in the array that backs the multi-choice dialog. Nothing is stored until
	 * OK runs savePlanetPrefs.
	 */
	private static void onPlanetChecked(boolean[] target, DialogInterface dialog, int which, boolean isChecked) {
		target[which] = isChecked;
	}

	/**
	 * Index order matches planetVisualList built in onClick: 0 Mercury through 7 Pluto. Each value
	 * goes both into AppSettings and into the default shared preferences.
	 */
	private void savePlanetPrefs(boolean[] selection, DialogInterface dialog, int which) {
		AppSettings.showMercuryAlt = selection[0];
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("show_mercury_alt", AppSettings.showMercuryAlt).apply();

		AppSettings.showVenusAlt = selection[1];
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("show_venus_alt", AppSettings.showVenusAlt).apply();

		AppSettings.showMarsAlt = selection[2];
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("show_mars_alt", AppSettings.showMarsAlt).apply();

		AppSettings.showJupiterAlt = selection[3];
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("show_jupiter_alt", AppSettings.showJupiterAlt).apply();

		AppSettings.showSaturnAlt = selection[4];
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("show_saturn_alt", AppSettings.showSaturnAlt).apply();

		AppSettings.showUranusAlt = selection[5];
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("show_uranus_alt", AppSettings.showUranusAlt).apply();

		AppSettings.showNeptuneAlt = selection[6];
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("show_neptune_alt", AppSettings.showNeptuneAlt).apply();

		AppSettings.showPlutoAlt = selection[7];
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("show_pluto_alt", AppSettings.showPlutoAlt).apply();

		// Resets the zoom before the redraw so the new chart starts unzoomed. A nonunit zoom would
		// also keep day-mode timer ticks from rendering.
		zoomX = 1.0f;
		zoomY = 1.0f;
		chartRenderer.resetZoom();
		redrawChart(false);

		dialog.dismiss();
	}

	/**
	 * The dialog lists years from 1900, so the index is an offset. Index 0 gives 1900 and index
	 * 199 gives 2099.
	 */
	private void onYearSelected(DialogInterface dialog, int which) {
		selectedYear = which + 1900;

		zoomX = 1.0f;
		zoomY = 1.0f;
		chartRenderer.resetZoom();
		redrawChart(false);

		dialog.cancel();
	}

	/**
	 * Moves localTime to the first shown day of the week, then forward by the chosen row. Adding
	 * the difference to timeOffset lets real-time ticks keep the picked day.
	 */
	private void onWeekDaySelected(Calendar firstDay, DialogInterface dialog, int which) {
		long currentTime = localTime.getTimeInMillis();
		localTime.setFromCalendar(firstDay);
		localTime.addDays(which);
		timeOffset += localTime.getTimeInMillis() - currentTime;

		zoomX = 1.0f;
		zoomY = 1.0f;
		chartRenderer.resetZoom();
		redrawChart(false);

		dialog.cancel();
	}

	/**
	 * Indexes follow the locationItems array: 0 resets to the default location, 1 opens the map, 2
	 * the recent list and 3 manual coordinates. Only case 0 redraws here; the other paths redraw
	 * in onActivityResult, onLocationSelected or onLatLonPicked.
	 */
	private void onLocationOptionSelected(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				setLocation(AstroUtils.defaultLatitude, AstroUtils.defaultLocationName);

				zoomX = 1.0f;
				zoomY = 1.0f;
				chartRenderer.resetZoom();
				redrawChart(false);
				break;
			case 1:
				startLocationMap();
				break;
			case 2:
				new RecentLocationsDialog(this).show(getSupportFragmentManager(), "CleanRecentLocationsDialog");
				break;
			case 3:
				// Splits the current latitude into degrees, minutes and seconds. The picker gets
				// absolute values plus a sign flag. At exactly 0 the flag is false, which is
				// harmless because negating zero keeps zero.
				AngleFormatter.DmsValue dmsBuffer = new AngleFormatter.DmsValue();
				AngleFormatter.toDms(latitude, dmsBuffer);
				this.showCoordinatesPicker(Math.abs(dmsBuffer.degrees),
						Math.abs(dmsBuffer.minutes),
						Math.abs((int) dmsBuffer.seconds),
						latitude > 0);
				break;
		}

		// The chooser closes after every option, including those that open another screen.
		dialog.cancel();
	}

    /**
     * Every tab's content is the placeholder view passed to addTab. Tabs serve only to switch the
     * view mode.
     */
    private static View makeTabContent(View content, String tag) {
        return content;
    }

	/**
	 * Writes the picked date into localTime and shifts timeOffset by the same change, so the time
	 * of day is kept.
	 */
	private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year,
							  int month, int day) {
			long currentTime = localTime.getTimeInMillis();
			localTime.year = year;
			localTime.month = month;
			localTime.day = day;

			timeOffset += localTime.getTimeInMillis() - currentTime;

			zoomX = 1.0f;
			zoomY = 1.0f;
			chartRenderer.resetZoom();
			redrawChart(false);
		}
	};

	/**
	 * Converts degrees, minutes and seconds to decimal and applies the sign flag. For example, 51,
	 * 30, 0 with the flag false gives -51.5. Passing an empty place clears the shown name.
	 */
	private void onLatLonPicked(
			GeoLatLonPicker picker,
			int d1, int m1,int s1, boolean isLatitudePositive) {

		latitude = DmsConverter.toDecimal(d1, m1, s1);
		if (!isLatitudePositive)
			latitude *= -1;

		setLocation(latitude, "");

		zoomX = 1.0f;
		zoomY = 1.0f;
		chartRenderer.resetZoom();
		redrawChart(false);
	}

	/**
	 * Writes the picked time into localTime and moves timeOffset by the same number of
	 * milliseconds, as the date listener does.
	 */
	private void onTimePicked(
			TimePickerSec picker,
	        int hourOfDay,
			int minute, int second) {

		long currentTime = localTime.getTimeInMillis();
		localTime.hour = hourOfDay;
		localTime.minute = minute;
		localTime.second = second;
		timeOffset += localTime.getTimeInMillis() - currentTime;

		zoomX = 1.0f;
		zoomY = 1.0f;
		chartRenderer.resetZoom();
		redrawChart(false);
	}

	/**
	 * Copies settings into the check boxes. The Moon and Sun boxes are assumed to exist, while the
	 * other boxes are null-checked.
	 */
	private void syncPlanetChecks() {
		moonCheck.setChecked(AppSettings.showMoonAlt);
		sunCheck.setChecked(AppSettings.showSunAlt);
		if(mercuryCheck != null) mercuryCheck.setChecked(AppSettings.showMercuryAlt);
		if(venusCheck != null) venusCheck.setChecked(AppSettings.showVenusAlt);
		if(marsCheck != null) marsCheck.setChecked(AppSettings.showMarsAlt);
		if(jupiterCheck != null) jupiterCheck.setChecked(AppSettings.showJupiterAlt);
		if(saturnCheck != null) saturnCheck.setChecked(AppSettings.showSaturnAlt);
		if(uranusCheck != null) uranusCheck.setChecked(AppSettings.showUranusAlt);
		if(neptuneCheck != null) neptuneCheck.setChecked(AppSettings.showNeptuneAlt);
		if(plutoCheck != null) plutoCheck.setChecked(AppSettings.showPlutoAlt);
	}

	/**
	 * The codes come from onClick. Codes 0 to 3 and 5 to 10 are handled, and any other code
	 * returns before the zoom reset and redraw. A preference is written only when the box differs
	 * from the stored setting.
	 */
	private void onPlanetToggled(int which, View view) {
		CheckBox box = (CheckBox) view;

		switch (which) {
			case 0:
				if (box.isChecked() != AppSettings.showMoonAlt) {
					AppSettings.showMoonAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_moon_alt", AppSettings.showMoonAlt).apply();
				}
				break;
			case 1:
				if (box.isChecked() != AppSettings.showSunAlt) {
					AppSettings.showSunAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_sun_alt", AppSettings.showSunAlt).apply();
				}
				break;
			case 2:
				if (box.isChecked() != AppSettings.showMercuryAlt) {
					AppSettings.showMercuryAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_mercury_alt", AppSettings.showMercuryAlt).apply();
				}
				break;
			case 3:
				if (box.isChecked() != AppSettings.showVenusAlt) {
					AppSettings.showVenusAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_venus_alt", AppSettings.showVenusAlt).apply();
				}
				break;
			case 5:
				if (box.isChecked() != AppSettings.showMarsAlt) {
					AppSettings.showMarsAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_mars_alt", AppSettings.showMarsAlt).apply();
				}
				break;
			case 6:
				if (box.isChecked() != AppSettings.showJupiterAlt) {
					AppSettings.showJupiterAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_jupiter_alt", AppSettings.showJupiterAlt).apply();
				}
				break;
			case 7:
				if (box.isChecked() != AppSettings.showSaturnAlt) {
					AppSettings.showSaturnAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_saturn_alt", AppSettings.showSaturnAlt).apply();
				}
				break;
			case 8:
				if (box.isChecked() != AppSettings.showUranusAlt) {
					AppSettings.showUranusAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_uranus_alt", AppSettings.showUranusAlt).apply();
				}
				break;
			case 9:
				if (box.isChecked() != AppSettings.showNeptuneAlt) {
					AppSettings.showNeptuneAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_neptune_alt", AppSettings.showNeptuneAlt).apply();
				}
				break;
			case 10:
				if (box.isChecked() != AppSettings.showPlutoAlt) {
					AppSettings.showPlutoAlt = box.isChecked();
					PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("show_pluto_alt", AppSettings.showPlutoAlt).apply();
				}
				break;
			default:
				return;
		}

		zoomX = 1.0f;
		zoomY = 1.0f;
		chartRenderer.resetZoom();
		redrawChart(false);
	}

	/**
	 * Must run after setContentView. The numeric ids used here for the planet boxes are the same
	 * values that onClick compares against.
	 */
	private void bindViews() {
		dayRowLayout = findViewById(R.id.llDayRow);
		upperPanel = findViewById(R.id.tlUpperPanel);
		lowerPanel = findViewById(R.id.llLowerPanel);
		gridTable = findViewById(R.id.tlGridTable);
		row1Table = findViewById(R.id.tlRow1);
		controlPanel = findViewById(R.id.llControlPanel);
		row2Table = findViewById(R.id.tlRow2);
		row3Table = findViewById(R.id.tlRow3);
		prevDayButton = findViewById(R.id.ibPreviousDay);
		nextDayButton = findViewById(R.id.ibNextDay);
		prevHourButton = findViewById(R.id.ibPreviousHour);
		nextHourButton = findViewById(R.id.ibNextHour);
		dateText = findViewById(R.id.tvDate);
		weekDayText = findViewById(R.id.tvWeekDay);
		timeText = findViewById(R.id.tvTime);
		yearText = findViewById(R.id.tvYear);
		contentLayout = findViewById(R.id.llTabContent);
		planetsTitle = findViewById(R.id.tvPlanetsTitle);
		moonCheck = findViewById(R.id.cbMoon);
		sunCheck = findViewById(R.id.cbSun);
		mercuryCheck = findViewById(2131361938);
		venusCheck = findViewById(2131362015);
		marsCheck = findViewById(2131361936);
		jupiterCheck = findViewById(2131361935);
		saturnCheck = findViewById(2131361961);
		uranusCheck = findViewById(2131362009);
		neptuneCheck = findViewById(2131361943);
		plutoCheck = findViewById(2131361948);
		infoTable = findViewById(R.id.tlInfoTable);
		hintText = findViewById(R.id.tvHint);
		locationButton = findViewById(R.id.ibGPS);
		blinkButton = findViewById(R.id.ibReset);
		closeButton = findViewById(R.id.ibClose);
		animationLayout = findViewById(R.id.llAnimationLayout);
		closeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.close2));
		chartImage = findViewById(R.id.ivChartImage);
		yearPanel = findViewById(R.id.tlYearPanel);
		locationText = findViewById(R.id.tvLocation);
		tabHost = findViewById(android.R.id.tabhost);
	}

	/**
	 * Every clickable view routes to onClick. The tab listener is attached here, after onCreate
	 * has already selected the starting tab.
	 */
	private void setClickListeners() {
		yearPanel.setOnClickListener(this);
		locationText.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		blinkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
		nextDayButton.setOnClickListener(this);
		prevDayButton.setOnClickListener(this);
		nextHourButton.setOnClickListener(this);
		prevHourButton.setOnClickListener(this);
		dateText.setOnClickListener(this);
		weekDayText.setOnClickListener(this);
		timeText.setOnClickListener(this);
		if (planetsTitle != null) planetsTitle.setOnClickListener(this);
		if (moonCheck != null) moonCheck.setOnClickListener(this);
		if (sunCheck != null) sunCheck.setOnClickListener(this);
		if (mercuryCheck != null) mercuryCheck.setOnClickListener(this);
		if (venusCheck != null) venusCheck.setOnClickListener(this);
		if (marsCheck != null) marsCheck.setOnClickListener(this);
		if (jupiterCheck != null) jupiterCheck.setOnClickListener(this);
		if (saturnCheck != null) saturnCheck.setOnClickListener(this);
		if (uranusCheck != null) uranusCheck.setOnClickListener(this);
		if (neptuneCheck != null) neptuneCheck.setOnClickListener(this);
		if (plutoCheck != null) plutoCheck.setOnClickListener(this);
        tabHost.setOnTabChangedListener(this);
    }

	/**
	 * Saves the applied theme in lastTheme, which onActivityResult compares with later
	 * preferences. If the theme has a menu image it is decoded scaled to the screen size;
	 * otherwise the image is hidden and the button strip gets a background.
	 */
	private void applyTheme() {
		infoTable.setBackgroundColor(ThemeResources.getInfoTableColor(AppSettings.theme));
		int menuResId = ThemeResources.getMenuImage(AppSettings.theme);
		if (menuResId > 0)
			((ImageView) findViewById(R.id.ivMenuImage)).setImageBitmap(
					BitmapUtils.decodeScaled(this.getResources(), menuResId, BitmapUtils.getScreenWidth(this),BitmapUtils.getScreenHeight(this)));
		else {
			findViewById(R.id.ivMenuImage).setVisibility(View.GONE);
			findViewById(R.id.llButtons).setBackgroundResource(ThemeResources.getButtonsBackground(AppSettings.theme, true));
		}

		if (upperPanel != null)
			upperPanel.setBackgroundResource(ThemeResources.getPanelBackground(AppSettings.theme));

		if (lowerPanel != null)
			lowerPanel.setBackgroundResource(ThemeResources.getPanelBackground(AppSettings.theme));

		if (yearPanel != null)
			yearPanel.setBackgroundResource(ThemeResources.getPanelBackground(AppSettings.theme));

		contentLayout.setBackgroundResource(ThemeResources.getContentBackground(AppSettings.theme));

		gridTable.setBackgroundColor(ThemeResources.getTableColor(AppSettings.theme));
		row1Table.setBackgroundColor(ThemeResources.getTableColor(AppSettings.theme));
		row2Table.setBackgroundColor(ThemeResources.getTableColor(AppSettings.theme));
		row3Table.setBackgroundColor(ThemeResources.getTableColor(AppSettings.theme));

		prevDayButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
		nextHourButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
		prevHourButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
		nextDayButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));

		controlPanel.setBackgroundResource(ThemeResources.getControlPanelBackground(AppSettings.theme));

        lastTheme = AppSettings.theme;
    }

	/**
	 * Day mode shows the date, weekday rows and both tables, while year mode shows only the year
	 * panel. updateTimeLabels runs last because timeText shows the time in one mode and the year
	 * in the other.
	 */
	private void updateViewsForMode() {
		if(viewMode == dayViewMode) {
			dateText.setVisibility(View.VISIBLE);
			row1Table.setVisibility(View.VISIBLE);
			row2Table.setVisibility(View.VISIBLE);
			dayRowLayout.setVisibility(View.VISIBLE);
			yearPanel.setVisibility(View.GONE);
		} else {
			dateText.setVisibility(View.GONE);
			row1Table.setVisibility(View.GONE);
			row2Table.setVisibility(View.GONE);
			dayRowLayout.setVisibility(View.GONE);
			yearPanel.setVisibility(View.VISIBLE);
		}
		updateTimeLabels();
	}

	/**
	 * Inflates the theme's indicator layout without a parent and sets its label.
	 */
	private View createTabIndicator(Context hostContext, String text) {
		View indicatorView = LayoutInflater.from(hostContext)
				.inflate(ThemeResources.getTabIndicatorLayout(AppSettings.theme), null);
		((TextView) indicatorView.findViewById(R.id.tabText)).setText(text);

		return indicatorView;
	}

	private void addTab(View hostView, String tag, String name) {
		View indicator = createTabIndicator(tabHost.getContext(), name);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag)
				.setIndicator(indicator)
				.setContent(tabTag -> PlanetAltitudeActivity.makeTabContent(hostView, tabTag));

		tabHost.addTab(spec);
	}

	/**
	 * setup() is needed before addTab when the TabHost is found by id. The day tab is added first,
	 * so its index equals dayViewMode.
	 */
	private void setupTabs() {
		tabHost.setup();

		if (ThemeResources.getTabDivider(AppSettings.theme) > 0) {
			tabHost.getTabWidget().setDividerDrawable(ThemeResources.getTabDivider(AppSettings.theme));
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			tabHost.getTabWidget().setDividerPadding(0);
		} else
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		addTab(new TextView(this), dayTabTag,
				getString(R.string.day));
		addTab(new TextView(this), yearTabTag,
				getString(R.string.year));
	}

	/**
	 * Runs after setupTabs, because the indicator views must exist before their heights can be
	 * set.
	 */
	private void setTabHeights() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) ( getResources().getDimension(R.dimen.tabHeight));
	}

	/**
	 * Passes the current fields as fragment arguments. The chosen date comes back through
	 * dateSetListener.
	 */
	private void showDatePicker(int year, int month, int day) {
		DatePickerFragment picker = new DatePickerFragment();
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", month);
		args.putInt("day", day);
		picker.setArguments(args);
		picker.setOnDateSetListener(dateSetListener);
		picker.show(getSupportFragmentManager(), "Date Picker");
	}

	private void showTimePicker(int hour, int minute, int second) {
		TimePickerDialog.OnTimePickedListener listener = (timePicker, currentHour, currentMinute, currentSecond)
				-> onTimePicked(timePicker, currentHour, currentMinute, currentSecond);

		TimePickerDialog picker = new TimePickerDialog(
    			this, listener, hour, minute, second, AppSettings.getTimeFormat());
    	picker.show();
    }

	/**
	 * The place must not be null, since isEmpty is called on it. For example, "Oslo" is stored as
	 * " (Oslo)" and shown after the formatted latitude, while an empty place leaves no suffix.
	 */
	private void setLocation(double latitude, String place) {
        if (!place.isEmpty())
            locationName = " (" + place + ")";
        else
            locationName = "";
        this.latitude = latitude;
        locationText.setText(String.format("%s%s", AngleFormatter.formatLatitude(this, latitude, true, false), locationName));
	}

	/**
	 * In real-time mode the date turns red when localTime is not the current time. Outside
	 * real-time mode it is always green. The formatters use GMT, as set in onCreate.
	 */
	void updateDateLabels() {
		if(AppSettings.realTimeMode) {
			if (localTime.isCurrentTime()) {
				dateText.setTextAppearance(this, R.style.GreenTextView);
				weekDayText.setTextAppearance(this, R.style.GreenTextView);
			} else {
				dateText.setTextAppearance(this, R.style.RedTextView);
				weekDayText.setTextAppearance(this, R.style.RedTextView);
			}
		} else {
			dateText.setTextAppearance(this, R.style.GreenTextView);
			weekDayText.setTextAppearance(this, R.style.GreenTextView);
		}
		dateText.setText(String.format("%s,  ", dateFormat.format(localTime.getTimeInMillis())));
		weekDayText.setText(shortDayFormat.format(localTime.getTimeInMillis()));
	}

    @Override
        public void onLocationSelected(int pos) {
            PlanetInfo item = LocationRepository.getLocation(pos);
            if (item != null) {
                setLocation(item.latitude, item.name);

                zoomX = 1.0f;
                zoomY = 1.0f;
                chartRenderer.resetZoom();
                redrawChart(false);
            }
        }

	/**
	 * Red marks an off-clock time only in real-time day mode. yearText gets the AM/PM text from
	 * localTime.hour in both modes.
	 */
	void updateTimeLabels() {
		if(AppSettings.realTimeMode && viewMode == dayViewMode) {
			if (localTime.isCurrentTime()) {
				timeText.setTextAppearance(this, R.style.GreenTextView);
				yearText.setTextAppearance(this, R.style.GreenTextView);
			} else {
				timeText.setTextAppearance(this, R.style.RedTextView);
				yearText.setTextAppearance(this, R.style.RedTextView);
			}
		} else {
			timeText.setTextAppearance(this, R.style.GreenTextView);
			yearText.setTextAppearance(this, R.style.GreenTextView);
		}

		if(viewMode == dayViewMode)
			timeText.setText(timeFormat.format(localTime.getTimeInMillis()));
		else
			timeText.setText(String.valueOf(selectedYear));

		yearText.setText(FormatUtils.getAmPmText(AppSettings.getTimeFormat(), localTime.hour));
	}

    /**
     * The listener forwards the result to onLatLonPicked, which sets and redraws the location.
     */
    public void showCoordinatesPicker(int initD, int initM, int initS, boolean isLatitude) {
		CoordinatesPickerDialog.CoordinatesPickedListener listener =
				(picker, d, m, s, isFirstToggleOn)
						-> onLatLonPicked(picker, d, m, s, isFirstToggleOn);
		CoordinatesPickerDialog pick = new CoordinatesPickerDialog(
				PlanetAltitudeActivity.this,
				listener, initD,
				initM, initS, true,
				isLatitude);
		pick.show();
    }

    /**
     * Rebuilds localTime from the clock plus timeOffset and draws once. Any pending tick is
     * removed before the new Handler is made, so only one loop runs. The first tick follows one
     * second later.
     */
    void startRealTimeUpdates() {
		calendar = Calendar.getInstance();
		localTime.setFromCalendar(calendar);
        localTime.setTimeInMillis(localTime.getTimeInMillis() + timeOffset);
		redrawChart(false);
		if (tickHandler != null)
			tickHandler.removeCallbacks(tickRunnable);

		tickHandler = new Handler();
		tickHandler.postDelayed(tickRunnable, 1000);
	}

	/**
	 * Each scale event zooms one axis only, chosen by comparing the span change against the
	 * previous X and Y spans. Results are clamped to 1 to 5. For example, zoomX 4.5 times scaleX
	 * 1.2 gives 5.4, stored as 5.0.
	 */
	class ChartScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			float scaleX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
			float scaleY = detector.getCurrentSpanY() / detector.getPreviousSpanY();

            float stretch = detector.getCurrentSpan() - detector.getPreviousSpanX();
            float stretchY = detector.getCurrentSpan() - detector.getPreviousSpanY();

			if (stretch > stretchY) {
				zoomY *= scaleY;

				zoomY = Math.max(1.0f, Math.min(zoomY, 5.0f));
			} else {
				zoomX *= scaleX;

				zoomX = Math.max(1.0f, Math.min(zoomX, 5.0f));
			}

			chartRenderer.setZoomX(zoomX);
			chartRenderer.setZoomY(zoomY);

			// Renders directly instead of through redrawChart, so labels and lastMinute are not
			// touched during a pinch.
			ChartRenderer.render(chartImage, chartRenderer);

			currentMode = TouchMode.ZOOM;
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			currentMode = TouchMode.ZOOM;
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			currentMode = TouchMode.NONE;
			super.onScaleEnd(detector);
		}
	}

	/**
	 * Resets the zoom only when no drag or pinch is in progress. onTouchEvent feeds this detector
	 * before updating currentMode.
	 */
	class ChartDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			boolean result = false;
			if (currentMode == TouchMode.NONE) {
				zoomX = 1.0f;
				zoomY = 1.0f;
				chartRenderer.resetZoom();

				ChartRenderer.render(chartImage, chartRenderer);

				result = true;
			}

			return result;
		}
	}

	class DayDiagramMode extends DiagramMode {
		/**
		 * Returns true when the shown time is more than 1800000 ms, that is 30 minutes, from the
		 * system clock. For example, 31 minutes apart counts as out of sync.
		 */
		private boolean isClockOutOfSync() {
			Calendar calendar = Calendar.getInstance();
			DateFields systemTime = new DateFields(calendar);
			long deviation = Math.abs(systemTime.getTimeInMillis() - localTime.getTimeInMillis());
			return deviation > 1800000L;
		}

		@Override
		void resume() {
			if(!AppSettings.realTimeMode) {
				if(isClockOutOfSync())
					startBlinking();
			} else
				startRealTimeUpdates();
		}

		@Override
		void pause() {
			if(AppSettings.realTimeMode)
				stopRealTimeUpdates();
		}

		@Override
		void updateLabels() {
			updateDateLabels();
			updateTimeLabels();
		}

		@Override
		void updateAnimation() {
			if(AppSettings.realTimeMode) {
				if(localTime.isCurrentTime()) {
					animationLayout.setVisibility(View.GONE);
					blinkButton.clearAnimation();
				} else {
					animationLayout.setVisibility(View.VISIBLE);
					startBlinking();
				}
			} else {
				animationLayout.setVisibility(View.VISIBLE);
				blinkButton.setEnabled(true);
				if (isClockOutOfSync())
					startBlinking();
				else {
					blinkButton.clearAnimation();
					blinkButton.setImageResource(R.drawable.blink_on);
				}
			}
		}

		@Override
		void start() {
			if(!AppSettings.realTimeMode)
				redrawChart(false);
		}
	}

	/**
	 * Fades the reset button from full to 10% opacity over one second, reversing forever until
	 * clearAnimation is called.
	 */
	void startBlinking() {
		Animation animation = new AlphaAnimation(1, 0.1f);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		blinkButton.setImageResource(R.drawable.blink);
		blinkButton.startAnimation(animation);
	}

	/**
	 * A null handler marks that no loop is running. One final redraw follows so the labels match
	 * the stopped state.
	 */
	void stopRealTimeUpdates() {
		if (tickHandler != null) {
			tickHandler.removeCallbacks(tickRunnable);
			tickHandler = null;
		}
		redrawChart(false);
	}

	/**
	 * Year mode has no tick loop, so pause and resume do nothing.
	 */
	class YearDiagramMode extends DiagramMode {
		@Override
		void resume() {
		}

		@Override
		void pause() {
		}

		@Override
		void updateLabels() {
			updateTimeLabels();
		}

		@Override
		void updateAnimation() {
			animationLayout.setVisibility(View.VISIBLE);
			blinkButton.setEnabled(true);
			// Blinks whenever the chosen year differs from the current calendar year.
			if (isSelectedYearChanged())
				startBlinking();
			else {
				blinkButton.clearAnimation();
				blinkButton.setImageResource(R.drawable.blink_on);
			}
		}

		@Override
		void start() {
			redrawChart(false);
		}

		private boolean isSelectedYearChanged() {
			Calendar calendar = Calendar.getInstance();
			DateFields systemTime = new DateFields(calendar);
			return selectedYear != systemTime.year;
		}
	}

	/**
	 * Uses the calendar created in startRealTimeUpdates, so it must only be posted from there.
	 * Passing true lets redrawChart skip the render within the same minute. The runnable posts
	 * itself again each second.
	 */
	final private Runnable tickRunnable = new Runnable() {
		@Override
        public void run() {
			calendar.setTimeInMillis(System.currentTimeMillis());
			localTime.setFromCalendar(calendar);
			localTime.setTimeInMillis(localTime.getTimeInMillis() + timeOffset);
			redrawChart(true);
			tickHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Labels and blinking are refreshed on every call, even when a timer tick then returns early.
	 * For example, a tick within the same minute returns before rendering.
	 */
	void redrawChart(boolean fromTimer) {
		diagramMode.updateLabels();
		diagramMode.updateAnimation();

		// timer ticks skip the redraw while the minute is unchanged or the day chart is zoomed
		if(fromTimer && (lastMinute != null)) {
			if ((lastMinute == localTime.minute) || ((viewMode == dayViewMode) && ((zoomX != 1.0f) || (zoomY != 1.0f))))
				return;
		}

		// The renderer gets the full state on each render, so no setter result carries over
		// between calls.
		chartRenderer.setDate(localTime);
		chartRenderer.setYear(selectedYear);
		chartRenderer.setDayMode(viewMode == dayViewMode);
		chartRenderer.setLatitude(latitude);

		chartRenderer.setShowMoon(AppSettings.showMoonAlt);
		chartRenderer.setShowSun(AppSettings.showSunAlt);

		chartRenderer.setShowMercury(AppSettings.showMercuryAlt);
		chartRenderer.setShowVenus(AppSettings.showVenusAlt);

		chartRenderer.setShowMars(AppSettings.showMarsAlt);
		chartRenderer.setShowJupiter(AppSettings.showJupiterAlt);
		chartRenderer.setShowSaturn(AppSettings.showSaturnAlt);

		chartRenderer.setShowUranus(AppSettings.showUranusAlt);
		chartRenderer.setShowNeptune(AppSettings.showNeptuneAlt);
		chartRenderer.setShowPluto(AppSettings.showPlutoAlt);

		ChartRenderer.render(chartImage, chartRenderer);
		// Updated only after a real render, so a skipped tick does not advance it.
		lastMinute = localTime.minute;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						double lat = bundle.getDouble("Lat", 300);
						double lng = bundle.getDouble("Lon", 300);
						if ((lat < 200) && (lng < 200)) {
							LatLng selectedPosition = new LatLng(lat, lng);

							String city = "";
							Geocoder geocoder;
							List<Address> addresses;
							geocoder = new Geocoder(this, Locale.getDefault());
							try {
								addresses = geocoder.getFromLocation(
										selectedPosition.latitude,
										selectedPosition.longitude, 1);
								if ((addresses != null) && !addresses.isEmpty()) {
									if (addresses.get(0).getLocality() != null)
										city = addresses.get(0).getLocality();
								}
							} catch (IOException ex) {
								ex.printStackTrace();
							}
							setLocation(selectedPosition.latitude, city);

							zoomX = 1.0f;
							zoomY = 1.0f;
							chartRenderer.resetZoom();
							redrawChart(false);
						}
					}
		} else {
				// Any other result, including a canceled map, rereads preferences. The screen
				// closes if the theme, full-screen or real-time setting differs from what this
				// instance was built with.
				AppSettings.readPreferences(this);
				if(!lastTheme.equals(AppSettings.theme) || fullScreen != AppSettings.fullScreen ||
						realTimeMode != AppSettings.realTimeMode) {
					setResult(RESULT_CANCELED, this.getIntent());
					finish();
				}
		}
    }

    /**
     * Opens the map only when Google Play services reports SUCCESS, using request code 1 that
     * onActivityResult expects. A user-resolvable error shows the services dialog, and any other
     * error shows a toast.
     */
    private void startLocationMap() {
        GoogleApiAvailability
                apiAvailability = GoogleApiAvailability.getInstance();

        int result = apiAvailability.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            Intent intent = new Intent(this,
                    LocationGoogleMapActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityCompat.startActivityForResult(this, intent, 1, null);
        } else
            if (apiAvailability.isUserResolvableError(result)) {
                Dialog errorDialog = apiAvailability.getErrorDialog(this,
                        result, 0);
                if (errorDialog != null)
                    errorDialog.show();
            } else {
                Toast.makeText(this,
                        apiAvailability.getErrorString(result),
                        Toast.LENGTH_LONG).show();
            }
    }

    /**
     * Keeps the callback in locationClient, which onClick later uses to request a location.
     */
    private void connectLocation() {
    	locationClient = new LocationCallback(
    			this);

		LocationService.connect(this,
    			locationClient,
                null);
    }

	// view click listener
    @Override
    public void onClick(View view) {
		int viewId = view.getId();

		if (viewId == R.id.cbMoon)
			onPlanetToggled(0, view);
		else
			if (viewId == R.id.cbSun)
			onPlanetToggled(1, view);
		else
			if (viewId == 2131361938)
			onPlanetToggled(2, view);
		else
			if (viewId == 2131362015)
			onPlanetToggled(3, view);
		else
			if (viewId == 2131361936)
			onPlanetToggled(5, view);
		else
			if (viewId == 2131361935)
			onPlanetToggled(6, view);
		else
			if (viewId == 2131361961)
			onPlanetToggled(7, view);
		else
			if (viewId == 2131362009)
			onPlanetToggled(8, view);
		else
			if (viewId == 2131361943)
			onPlanetToggled(9, view);
		else
			if (viewId == 2131361948)
			onPlanetToggled(10, view);
		else if (viewId == R.id.tvPlanetsTitle) {
				// Copies the array from index 2 onward, leaving the first two entries out of the
				// dialog. planetVisualList writes indices 0 to 7, so the array needs at least 10
				// entries.
				String[] fullPlanetNames = this.getResources().getStringArray(
						R.array.planetArray);
				String[] localPlanetNames = new String[fullPlanetNames.length-2];
				System.arraycopy(fullPlanetNames,
						2, localPlanetNames, 0,
						fullPlanetNames.length-2);
				final boolean[] planetVisualList = new boolean[localPlanetNames.length];

			planetVisualList[0] = AppSettings.showMercuryAlt;
			planetVisualList[1] = AppSettings.showVenusAlt;
			planetVisualList[2] = AppSettings.showMarsAlt;
			planetVisualList[3] = AppSettings.showJupiterAlt;
			planetVisualList[4] = AppSettings.showSaturnAlt;
			planetVisualList[5] = AppSettings.showUranusAlt;
			planetVisualList[6] = AppSettings.showNeptuneAlt;
			planetVisualList[7] = AppSettings.showPlutoAlt;

				Dialog choosePlanetsDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.text_choose_planets)
				.setNegativeButton(android.R.string.cancel, null)
				.setMultiChoiceItems(localPlanetNames,
						planetVisualList,
						(dialog, which, isChecked) ->
								onPlanetChecked(planetVisualList, dialog, which, isChecked))
				.setPositiveButton(android.R.string.ok,
						(dialogInterface, i) -> savePlanetPrefs(planetVisualList, dialogInterface, i)).create();

				choosePlanetsDialog.show();
		}
		else
			if (viewId == 2131362114) {
            	locationClient.requestLocation(view, 0, false);
		}
		else
			if (viewId == 2131362131) {
			// Ends the screen with RESULT_CANCELED and the original intent.
			setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
		}
		else
			if (viewId == 2131362120) {
			// Returns to now. Day mode clears the offset, and year mode resets the year to the
			// current one.
			Calendar calendar = Calendar.getInstance();
			localTime.setFromCalendar(calendar);

			if(viewMode == dayViewMode)
				timeOffset = 0L;
			else
				selectedYear = localTime.year;

			zoomX = 1.0f;
			zoomY = 1.0f;
			chartRenderer.resetZoom();
			redrawChart(false);
		}
		else
			if (viewId == 2131362119) {
			// Steps back one day (86400000 ms) in day mode or one year in year mode. The offset
			// moves with localTime.
			if(viewMode == dayViewMode) {
				localTime.addDays(-1);
				timeOffset -= 86400000L;
			} else
				selectedYear--;

			zoomX = 1.0f;
			zoomY = 1.0f;
			chartRenderer.resetZoom();
			redrawChart(false);
		}
		else
			if (viewId == 2131362113) {
			// Steps forward one day or one year, mirroring the branch above.
			if(viewMode == dayViewMode) {
				localTime.addDays(1);
				timeOffset += 86400000L;
			} else
				selectedYear++;

			zoomX = 1.0f;
			zoomY = 1.0f;
			chartRenderer.resetZoom();
			redrawChart(false);
		}
		else
			if (viewId == 2131362104) {
			// Steps one hour (3600000 ms) in either mode, keeping timeOffset in step with
			// localTime.
			localTime.addHours(-1);
			timeOffset -= 3600000L;

			zoomX = 1.0f;
			zoomY = 1.0f;
			chartRenderer.resetZoom();
			redrawChart(false);
		}
		else
			if (viewId == 2131362106) {
			localTime.addHours(1);
			timeOffset += 3600000L;

			zoomX = 1.0f;
			zoomY = 1.0f;
			chartRenderer.resetZoom();
			redrawChart(false);
		}
		else
			if (viewId == 2131362533) {
			// Opens the date picker preset to the shown date.
			this.showDatePicker(localTime.year,
					localTime.month, localTime.day);
		} else
			if (viewId == 2131362534) {
            if(viewMode == dayViewMode)
                this.showTimePicker(localTime.hour, localTime.minute, localTime.second);
            else {
				// The list covers 1900 to 2099, so the preselected row is the year minus 1900.
				int selectedIndex = selectedYear - 1900;
                ArrayAdapter<String> yearList = new ArrayAdapter<>(
                        this,
                        android.R.layout.select_dialog_singlechoice);

                for(int year = 1900; year <= 2099; year++)
                    yearList.add(String.valueOf(year));

                AlertDialog yearDlg = new AlertDialog.Builder(this)
                    .setTitle(R.string.text_choose_year)
                    .setSingleChoiceItems(yearList, selectedIndex,
                            (dialogInterface, i) -> onYearSelected(dialogInterface, i)).create();

                yearDlg.show();
            }
		}
		else
			if (viewId == 2131363098) {
			// Builds seven weekday names from the start of the current week. Stepping back seven
			// days returns weekStart to the first day before the listener captures it; without
			// that step the pick would land a week late.
			Calendar weekStart = Calendar.getInstance();
			CalendarUtils.setToWeekStart(weekStart);
			ArrayAdapter<String> weekDays = new ArrayAdapter<>(
					this,
					android.R.layout.select_dialog_item);
			for(int i = 1; i <= 7; i++) {
				weekDays.add(longDayFormat.format(weekStart.getTime().getTime()));
				weekStart.add(Calendar.DAY_OF_MONTH, 1);
			}
			weekStart.add(Calendar.DAY_OF_MONTH, -7);

			AlertDialog weekDaysDlg = new AlertDialog.Builder(this)
					.setTitle(R.string.text_choose_week_day)
					.setSingleChoiceItems(weekDays, 0,
							(dialogInterface, i) -> onWeekDaySelected(weekStart, dialogInterface, i)).create();

			weekDaysDlg.show();
		}
		else
			if (viewId == R.id.tvLocation ||
					viewId == R.id.tlYearPanel) {
				// Copies the option names into a CharSequence array for the single-choice dialog.
				// -1 leaves no row checked.
				String[] locationItems = this.getResources().getStringArray(
						R.array.locationItems);

                int maxLength = locationItems.length;
				CharSequence[] items = new CharSequence[maxLength];
				System.arraycopy(locationItems, 0, items, 0, maxLength);

				AlertDialog.Builder loctionDialog = new AlertDialog.Builder(this);
				loctionDialog
						.setTitle(R.string.text_choose_location)
						.setSingleChoiceItems(
								items,
								-1,
								(dialog, which) -> onLocationOptionSelected(dialog, which));
				loctionDialog.show();
			}
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
		// A window feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppSettings.initPreferences(this);
		fullScreen = AppSettings.fullScreen;
		if(fullScreen)
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		realTimeMode = AppSettings.realTimeMode;

        appContext = this;

        setContentView(R.layout.activity_planet_alt);
        bindViews();

		syncPlanetChecks();
        applyTheme();

        hintText.setVisibility(View.VISIBLE);
        hintText.setText(this
            .getString(R.string.infoExpandGraph));

        // These formatters use GMT, and timeFormat is rebuilt the same way in onStart.
        // longDayFormat keeps the device zone because it formats a device Calendar in onClick.
        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        shortDayFormat = new SimpleDateFormat("EE", Locale.getDefault());
		shortDayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		longDayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

        timeFormat = DateFormatFactory.createTimeFormat(
    			AppSettings.getTimeFormat());
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

    	connectLocation();

		// Starts from the current device time. Saved state or intent extras below may replace it.
		localTime = new DateFields(Calendar
				.getInstance());
		selectedYear = localTime.year;

		timeOffset = 0;
		viewMode = dayViewMode;
		setLocation(AstroUtils.defaultLatitude, AstroUtils.defaultLocationName);

    	// Saved state wins over intent extras. The keys must match those written in
    	// onSaveInstanceState.
    	if (bundle != null) {
    		localTime.year = bundle.getInt(
    				"yearLocal", localTime.year);
    		localTime.month = bundle.getInt(
    				"monthLocal", localTime.month);
    		localTime.day = bundle.getInt(
    				"dayLocal", localTime.day);
    		localTime.hour = bundle.getInt(
    				"hourLocal", localTime.hour);
    		localTime.minute = bundle.getInt(
    				"minLocal", localTime.minute);
    		localTime.second = bundle.getInt(
    				"secLocal", localTime.second);

    		timeOffset = bundle.getLong(
    				"realTimeDiff", timeOffset);

    		viewMode = bundle.getInt("altDiagramMode", viewMode);

			selectedYear = bundle.getInt("selectedYear", selectedYear);

            // Restored without setLocation, because the saved locationName already includes its
            // parentheses.
            latitude = bundle.getDouble("latitude", latitude);
            locationName = bundle.getString("locationName", locationName);
            locationText.setText(String.format("%s%s", AngleFormatter.formatLatitude(this, latitude, true, false), locationName));
    	} else {
    		BaseBundle extras = IntentExtras.readDateFields(getIntent(),
                    localTime);

    		if(extras != null)
    			timeOffset = extras.getLong("realTimeDiff", timeOffset);
    	}

		if(viewMode == dayViewMode)
			diagramMode = new DayDiagramMode();
		else
			diagramMode = new YearDiagramMode();

        setupTabs();
        setTabHeights();
		// The tab is selected before setClickListeners adds the tab listener. onTabChanged needs
		// chartRenderer, which does not exist yet.
		tabHost.setCurrentTab(viewMode);

		updateViewsForMode();
		diagramMode.updateLabels();
		diagramMode.updateAnimation();

	    setClickListeners();

		int textColor = ThemeResources.getTextColor(AppSettings.theme);
        // Created last; the first render comes later from onStart or onResume through diagramMode.
        chartRenderer = new ChartRenderer2(this,
                null,
                false,
                textColor,
                viewMode == dayViewMode);
		scaleDetector = new ScaleGestureDetector(this, new ChartScaleListener());
		gestureDetector = new GestureDetector(this, new ChartDoubleTapListener());
    }

    @Override
	protected void onPause() {
    	super.onPause();

    	diagramMode.pause();
	}

    @Override
	protected void onResume() {
    	super.onResume();

		diagramMode.resume();
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);

    	outState.putInt("yearLocal", localTime.year);
    	outState.putInt("monthLocal", localTime.month);
    	outState.putInt("dayLocal", localTime.day);
    	outState.putInt("hourLocal", localTime.hour);
    	outState.putInt("minLocal", localTime.minute);
    	outState.putInt("secLocal", localTime.second);

    	outState.putLong("realTimeDiff", timeOffset);
    	outState.putInt("altDiagramMode", viewMode);

        outState.putDouble("latitude", latitude);
        outState.putString("locationName", locationName);
        outState.putInt("selectedYear", selectedYear);
	}

	@Override
	public void onStart() {
		super.onStart();
        AppSettings.readPreferences(this);
		timeFormat = DateFormatFactory.createTimeFormat(
    			AppSettings.getTimeFormat());
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		diagramMode.start();
	}

	@Override
	public void onTabChanged(String tabId) {
		viewMode = tabHost.getCurrentTab();
		chartRenderer.setDayMode(viewMode == dayViewMode);
		updateViewsForMode();
		zoomX = 1.0f;
		zoomY = 1.0f;
		chartRenderer.resetZoom();
		if(tabId.equals(dayTabTag)) {
			diagramMode = new DayDiagramMode();
			if(AppSettings.realTimeMode)
				startRealTimeUpdates();
		} else {
			if(tabId.equals(yearTabTag)) {
				diagramMode = new YearDiagramMode();
				if(AppSettings.realTimeMode)
					stopRealTimeUpdates();
			} else
				return;
		}

		redrawChart(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event before the drag state machine runs.
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);

		final float currentTouchX = event.getX(), currentTouchY = event.getY();
		int eventAction = event.getActionMasked();

		if((currentMode == TouchMode.NONE) || (currentMode == TouchMode.DRAG) ||
				(currentMode == TouchMode.ACTION_DOWN))
			switch(eventAction) {
				case MotionEvent.ACTION_DOWN:
					currentMode = TouchMode.ACTION_DOWN;
					break;
				case MotionEvent.ACTION_MOVE:
					if(!scaleDetector.isInProgress()) {
						if ((currentMode == TouchMode.ACTION_DOWN) || (currentMode == TouchMode.DRAG)) {
							currentMode = TouchMode.DRAG;

							// Drag distance is scaled by the view size and current zoom. For
							// example, 100 px on a 1000 px wide view at zoomX 2 gives
							// scrollX(-0.05).
							float distanceX = (currentTouchX - lastTouchX) / chartImage.getWidth() / zoomX;
							chartRenderer.scrollX(-distanceX);
							float distanceY = (currentTouchY - lastTouchY) / chartImage.getHeight() / zoomY;
							chartRenderer.scrollY(-distanceY);

							ChartRenderer.render(chartImage, chartRenderer);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// Any finger lifting ends a drag, but this is reached only outside ZOOM.
					// onScaleEnd clears the zoom state.
					currentMode = TouchMode.NONE;
					break;
			}

        // Updated on every event, including during a pinch, so the next drag measures from the
        // latest point.
        lastTouchX = currentTouchX;
		lastTouchY = currentTouchY;

		return true;
	}
}
