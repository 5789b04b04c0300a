/*
 * Charts one body's distance for every day of a chosen year: the Moon in kilometres or an
 * alternate unit, and the Sun and planets from the distanceAu field. The user picks the body
 * through three tabs and a popup menu, changes the year with buttons or a picker, and pans or
 * zooms the chart by touch. The fields year and planetType are the shared state. Every control
 * that changes them calls updateData(true), which recomputes the daily points into the
 * PlanetViewModel, configures the ChartView and renders it into chartImage. Touch handling keeps
 * zoomX, zoomY and touchMode between events so that drags, pinches and double taps stay
 * consistent.
 */
package com.selverel.android.moon_phase.activities;

import common.AstroUtils;
import common.ThemeResources;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.DateFields;
import com.selverel.android.moon_phase.struct.LocationCallback;
import com.selverel.android.moon_phase.struct.MenuItem;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;

import errors.CalculationException;
import errors.EphemerisException;

import planets.JupiterCalc;
import planets.MarsCalc;
import planets.MercuryCalc;
import planets.MoonCalc;
import planets.NeptuneCalc;
import planets.PlanetCalc;
import planets.PlutoCalc;
import planets.SaturnCalc;
import planets.SunCalc;
import planets.UranusCalc;
import planets.VenusCalc;

import coords.EclipticCoords;

import chart.ChartRenderer;
import chart.ChartView;

import model.PlanetPoint;
import model.PlanetViewModel;

import helpers.BitmapUtils;
import helpers.LocationService;
import helpers.PlanetNames;

import time.JulianDate;

import java.util.Calendar;
import java.util.Locale;

public class PlanetDistActivity extends FragmentActivity
		implements View.OnClickListener,
		ReclickableTabHost.OnReclickListener,
		TabHost.OnTabChangeListener {

	/**
	 * Supplies each tab's content as the view it was given, whatever the tab id; setupTabs passes
	 * empty TextViews, so the tabs serve only as a selector.
	 */
	private static View tabContent(View tabView, String tabId) {
		return tabView;
	}

	/**
	 * These tags identify the three tabs in onTabChanged; onReclick passes the planets tag as a
	 * literal string, so the two must stay equal.
	 */
	private final String moonTag = "MOON_TAG";
	private final String sunTag = "SUN_TAG";
	private final String planetsTag = "PLANETS_TAG";

	/**
	 * The year whose daily distances are charted; onCreate takes it from saved state, the
	 * launching intent or the current year, and the year buttons and picker change it later.
	 */
	private int year = 0;
	/**
	 * The selected body: 0 is the Moon and 1 the Sun, each with its own tab; larger values come
	 * from the planet menu and pick a calculator in updateData (2, 3 and 5 to 10).
	 */
	private int planetType = 0;
	/**
	 * The full-screen setting as it stood at creation, compared in onActivityResult to detect a
	 * change.
	 */
	private boolean fullScreen;

	/**
	 * Set by applyTheme; onActivityResult finishes the activity when the reloaded theme differs
	 * from it.
	 */
	private String savedTheme;

	private ReclickableTabHost tabHost;
	private LinearLayout progressLayout;
	private TextView statusText;
	private ImageButton blinkButton;
	private ImageButton closeButton;
	private ImageButton menuButton;
	private ImageButton prevYearButton;
	private ImageButton nextYearButton;
	private ImageButton firstButton;
	private ImageButton secondButton;
	private TableLayout headerTable;
	private TableLayout sunTable;
	private TableLayout tableBottom;
	private TableLayout tableTop;
	private LinearLayout bottomLayout;
	private LinearLayout infoLayout;
	private LinearLayout chartContainer;
	private TextView dateText;
	private TextView yearText;

	ImageView chartImage;

	PlanetViewModel viewModel;
	ChartView chartView;

	private TableLayout moonTable;
	private LocationCallback locationMenu;
	private LocationCallback planetMenu;


	/**
	 * Pointer position from the previous touch event, used to turn a move into a pan delta.
	 */
	float lastX;
	float lastY;

	/**
	 * Current chart zoom per axis; ScaleListener keeps it within 1 to 5, and each data update and
	 * double tap resets it to 1.
	 */
	float zoomX = 1;
	float zoomY = 1;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	/**
	 * Gesture state shared by onTouchEvent and both listeners; panning happens only while it is
	 * not ZOOM.
	 */
	ChartRenderer.TouchMode touchMode = ChartRenderer.TouchMode.NONE;

	/**
	 * Builds the planet popup with eight entries numbered 0 to 7; the click callback receives the
	 * position, which onPlanetSelected maps to a body type.
	 */
	private void initPlanetMenu() {
		PlanetDistActivity activity = PlanetDistActivity.this;
		planetMenu = new LocationCallback(activity);
		MenuItem item = new MenuItem(0, 2131230877, activity.getResources().getString(2131821035), null);
		planetMenu.addItem(item, true);
		item = new MenuItem(1, 2131230884, activity.getResources().getString(2131821402), null);
		planetMenu.addItem(item, true);
		item = new MenuItem(2, 2131230876, activity.getResources().getString(2131821023), null);
		planetMenu.addItem(item, true);
		item = new MenuItem(3, 2131230875, activity.getResources().getString(2131820993), null);
		planetMenu.addItem(item, true);
		item = new MenuItem(4, 2131230881, activity.getResources().getString(2131821265), null);
		planetMenu.addItem(item, true);
		item = new MenuItem(5, 2131230883, activity.getResources().getString(2131821383), null);
		planetMenu.addItem(item, true);
		item = new MenuItem(6, 2131230879, activity.getResources().getString(2131821129), null);
		planetMenu.addItem(item, true);
		item = new MenuItem(7, 2131230880, activity.getResources().getString(2131821219), null);
		planetMenu.addItem(item, true);
		planetMenu.setOnItemClickListener((i, cls, position) -> activity.onPlanetSelected(i, cls, position));
		// Dismissing the menu returns to the Moon or Sun tab if that body is still selected, so
		// the highlighted tab matches the chart still on screen.
		planetMenu.setOnDismissListener(() -> activity.selectSavedTab());
	}

	private void initLocationMenu() {
		locationMenu = new LocationCallback(PlanetDistActivity.this);
		LocationService.fillMenu(this, locationMenu, null);
	}

	/**
	 * Inflates a themed tab indicator with the label; a planetType of -1 leaves the icon empty, as
	 * for the planets tab before any planet is picked.
	 */
	private View createTabView(final Context context, final String text, int planetType) {
		View view = LayoutInflater.from(context).inflate(ThemeResources.tabIndicatorLayout(AppSettings.theme), null);
		TextView tv = view.findViewById(2131362578);
		ImageView iv = view.findViewById(2131362576);
		if (planetType != -1)
			iv.setImageDrawable(
					ContextCompat.getDrawable(PlanetDistActivity.this,
					PlanetNames.iconResource(PlanetNames.fromType(planetType))));
		tv.setText(text);
		return view;
	}

	/**
	 * Turns an offset menu position into a body type, skipping 4: menu position 0 arrives as 2 and
	 * gives type 2 (MercuryCalc), and menu position 2 arrives as 4 and gives 5 (MarsCalc).
	 * Unmatched values fall back to 0, the Moon.
	 */
	private int mapPlanetType(int menuPosition) {
		switch (menuPosition) {
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 5;
			case 5:
				return 6;
			case 6:
				return 7;
			case 7:
				return 8;
			case 8:
				return 9;
			case 9:
				return 10;
			default:
				return 0;
		}
	}

	/**
	 * Forces every tab indicator to the minimum touchable height taken from resources.
	 */
	private void setTabHeights() {
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)getResources().getDimension(R.dimen.min_touchable_size);
		}
	}

	/**
	 * True when the displayed year is not the current calendar year; this drives the blinking of
	 * the button that jumps back to the current year.
	 */
	private boolean isYearChanged() {
		Calendar c = Calendar.getInstance();
		DateFields df = new DateFields(c);
		return year != df.year;
	}

	/**
	 * The position is offset by 2, so the eight entries map to types 2, 3 and 5 to 10. The chart
	 * is rebuilt first, then the current tab (the planets tab) gets the planet's icon and name.
	 */
	private void onPlanetSelected(MenuItem i, Class a, int position) {
		int type = mapPlanetType(position + 2);
		planetType = type;
		updateData(true);
		View curTabView = tabHost.getCurrentTabView();
		if (curTabView != null) {
			TextView tv = curTabView.findViewById(2131362578);
			ImageView iv = curTabView.findViewById(2131362576);
			iv.setImageDrawable(
					ContextCompat.getDrawable(curTabView.getContext(),
					PlanetNames.iconResource(PlanetNames.fromType(planetType))));
			tv.setText(PlanetNames.getName(curTabView.getContext(), planetType));
		}
	}

	private void selectSavedTab() {
		if(planetType <= 1)
			tabHost.setCurrentTab(planetType);
	}

	/**
	 * Picker callback: which is the index into the 1900 to 2099 list, so index 0 gives 1900 and
	 * index 50 gives 1950.
	 */
	private void onYearPicked(DialogInterface dialog, int which) {
		year = 1900 + which;
		LocationService.showYear(1, year, dateText, yearText);
		updateData(true);
		dialog.cancel();
	}

	/**
	 * Must run after setContentView and before applyTheme and setListeners, because both
	 * dereference these fields.
	 */
	private void bindViews() {
		infoLayout = findViewById(2131362321);
		chartImage = findViewById(2131362222);
		yearText = findViewById(2131362534);
		dateText = findViewById(2131362533);
		chartContainer = findViewById(2131362317);
		((View) findViewById(2131363098)).setVisibility(View.GONE);
		prevYearButton = findViewById(2131362119);
		nextYearButton = findViewById(2131362113);
		firstButton = findViewById(2131362104);
		secondButton = findViewById(2131362106);
		moonTable = findViewById(2131362633);
		sunTable = findViewById(2131362626);
		tableTop = findViewById(2131362619);
		tableBottom = findViewById(2131362620);
		bottomLayout = findViewById(2131362316);
		headerTable = findViewById(2131362609);
		statusText = findViewById(2131363063);
		menuButton = findViewById(2131362114);
		blinkButton = findViewById(2131362120);
		closeButton = findViewById(2131362131);
		closeButton.setImageDrawable(ContextCompat.getDrawable(this, 2131230907));
		progressLayout = findViewById(2131362383);
		tabHost = findViewById(android.R.id.tabhost);
	}

	/**
	 * Routes button clicks to onClick and tab events to onTabChanged and onReclick. onCreate calls
	 * this last, so the tab selection made during setup fires no listener before the view model
	 * and chart exist.
	 */
	private void setListeners() {
		yearText.setOnClickListener(this);
		dateText.setOnClickListener(this);
		prevYearButton.setOnClickListener(this);
		nextYearButton.setOnClickListener(this);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		blinkButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		tabHost.setOnTabChangedListener(this);
		tabHost.setOnReClickListener(this);
	}

	/**
	 * A positive background image resource is decoded scaled to the display size; otherwise the
	 * image view is hidden and a plain background resource is used instead.
	 */
	private void applyTheme() {
		headerTable.setBackgroundColor(
				ThemeResources.headerColor(
						AppSettings.theme));
		int ledResource = ThemeResources.backgroundImage(
				AppSettings.theme);
		if (ledResource > 0) {
			Bitmap led = BitmapUtils.decodeScaled(getResources(),
					ledResource, BitmapUtils.displayWidth(this), BitmapUtils.displayHeight(this));
			((ImageView) findViewById(2131362249)).setImageBitmap(led);
		} else {
			findViewById(2131362249).setVisibility(View.GONE);
			findViewById(2131362386).setBackgroundResource(
					ThemeResources.backgroundResource(
							AppSettings.theme, true));
		}
		infoLayout.setBackgroundResource(
				ThemeResources.panelBackground(
						AppSettings.theme));
		moonTable.setBackgroundColor(
				ThemeResources.tableColor(
						AppSettings.theme));
		sunTable.setBackgroundColor(
				ThemeResources.tableColor(
						AppSettings.theme));
		prevYearButton.setBackgroundResource(
				ThemeResources.buttonBackground(
						AppSettings.theme));
		nextYearButton.setBackgroundResource(
				ThemeResources.buttonBackground(
						AppSettings.theme));
		secondButton.setBackgroundResource(
				ThemeResources.buttonBackground(
						AppSettings.theme));
		firstButton.setBackgroundResource(
				ThemeResources.buttonBackground(
						AppSettings.theme));
		tableBottom.setBackgroundResource(
				ThemeResources.buttonBackground(
						AppSettings.theme));
		tableTop.setBackgroundResource(
				ThemeResources.buttonBackground(
						AppSettings.theme));
		bottomLayout.setBackgroundResource(
				ThemeResources.bottomBarBackground(
						AppSettings.theme));
		// Recorded so onActivityResult can tell whether the theme changed while another screen was
		// open.
		savedTheme = AppSettings.theme;
	}

	private void addTab(View content, String tag, String label, int iconSource) {
		View tabView = createTabView(tabHost.getContext(), label, iconSource);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(tabView)
				.setContent(t -> tabContent(content, t));
		tabHost.addTab(spec);
	}

	/**
	 * setup() must precede any addTab. Dividers are shown between tabs only when the theme
	 * supplies a divider drawable.
	 */
	private void setupTabs() {
		tabHost.setup();
		if(ThemeResources.tabDivider(
				AppSettings.theme) > 0) {
			tabHost.getTabWidget().setDividerDrawable(
					ThemeResources.tabDivider(
							AppSettings.theme));
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			tabHost.getTabWidget().setDividerPadding(0);
		} else
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		// The last argument goes to createTabView as a body type: the Moon and Sun tabs get their
		// own icons from 0 and 1, and the planets tab starts iconless with -1.
		addTab(new TextView(PlanetDistActivity.this), moonTag, getString(2131821079), 0);
		addTab(new TextView(PlanetDistActivity.this), sunTag, getString(2131821334), 1);
		addTab(new TextView(PlanetDistActivity.this), planetsTag, getString(2131821218), -1);
	}

	/**
	 * Fades the button from full to 10% opacity over one second and back, repeating until
	 * updateProgress clears the animation.
	 */
	private void startBlinking() {
		Animation animation = new AlphaAnimation(1, 0.1f);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		blinkButton.setImageResource(2131230979);
		blinkButton.startAnimation(animation);
	}

	/**
	 * With isRedrawn the stored points are discarded and one point per day is computed for
	 * planetType; otherwise existing points are reused if any exist. In both cases zoom is reset
	 * and the chart re-rendered.
	 */
	private void updateData(boolean isRedrawn) {
		updateProgress();
		if(isRedrawn)
			viewModel.getPoints().clear();
		if(isRedrawn || viewModel.getPoints().isEmpty()) {
			double jdMonthStart;
			EclipticCoords eclCoord;
			double jd;
			double d;
			SunCalc sunCalc;
			MoonCalc moonCalc;
			PlanetCalc mercuryCalc;
			PlanetCalc venusCalc;
			PlanetCalc marsCalc;
			PlanetCalc jupiterCalc;
			PlanetCalc saturnCalc;
			PlanetCalc uranusCalc;
			PlanetCalc neptuneCalc;
			PlutoCalc plutoCalc;
			// The Calendar only supplies epoch milliseconds for looking up each day's UTC offset.
			final Calendar c = Calendar.getInstance();
			// Iteration starts on 1 January of the selected year at noon, and addDays advances it
			// one day per pass.
			DateFields df = new DateFields();
			df.year = year;
			df.day = 1;
			df.month = 0;
			df.hour = 12;
			df.minute = 0;
			df.second = 0;
			eclCoord = new EclipticCoords();
			sunCalc = new SunCalc();
			moonCalc = new MoonCalc();
			mercuryCalc = new MercuryCalc();
			venusCalc = new VenusCalc();
			marsCalc = new MarsCalc();
			jupiterCalc = new JupiterCalc();
			saturnCalc = new SaturnCalc();
			uranusCalc = new UranusCalc();
			neptuneCalc = new NeptuneCalc();
			plutoCalc = new PlutoCalc();

			while( true ) {
				// The loop ends once addDays carries the date past December or into another year.
				if ((df.month > 11) || (df.day > 31) || (df.year != year))
					break;
				c.set(df.year, df.month, df.day, 0, 0, 0);
				c.set(Calendar.MILLISECOND, 0);
				jdMonthStart = JulianDate.fromDate(df.year, df.month + 1, df.day);
				// The day's Julian date is shifted back by the local UTC offset in days; an offset
				// of +3 hours subtracts 0.125.
				jd = AstroUtils.utcOffsetHours(
						c.getTimeInMillis()) / 24.0;
				jd = JulianDate.adjust(jdMonthStart - jd);
				// The shifted value becomes days from 51544.5 and is then divided by 36525, the
				// days in a Julian century. jdMonthStart is reused to hold this final value, which
				// every calculator receives.
				d = jd - 51544.5;
				jdMonthStart = d / 36525.0;
				try {
					// Each calculator fills the distance fields of the shared eclCoord; the final
					// true is passed the same way to all of them.
					if(planetType == 1)
						sunCalc.calculate(jdMonthStart, eclCoord, true);
					else if(planetType == 0)
						moonCalc.calculate(jdMonthStart, eclCoord, true);
					else if(planetType == 2)
						mercuryCalc.calculate(jdMonthStart, eclCoord, true);
					else if(planetType == 3)
						venusCalc.calculate(jdMonthStart, eclCoord, true);
					else if(planetType == 5)
						marsCalc.calculate(jdMonthStart, eclCoord, true);
					else if(planetType == 6)
						jupiterCalc.calculate(jdMonthStart, eclCoord, true);
					else if(planetType == 7)
						saturnCalc.calculate(jdMonthStart, eclCoord, true);
					else if(planetType == 8)
						uranusCalc.calculate(jdMonthStart, eclCoord, true);
					else if(planetType == 9)
						neptuneCalc.calculate(jdMonthStart, eclCoord, true);
					else if(planetType == 10)
						plutoCalc.calculate(jdMonthStart, eclCoord, true);
				} catch (CalculationException | EphemerisException e) {
					// A failed Sun or Moon calculation plots zero for that day; for any other body
					// the error is rethrown unchecked, ending the rebuild.
					if(planetType == 1)
						eclCoord.distanceAu = 0;
					else if(planetType == 0)
						eclCoord.distanceKm = 0;
					else
						throw new RuntimeException(e);
				}
				final PlanetPoint p = new PlanetPoint();
				// Each point gets a new DateFields built from df, because df itself keeps
				// advancing.
				p.date = new DateFields(df);
				// Titles, scale and format are set on every pass, so only the last day's settings
				// remain. The Sun uses scale 1000 with three decimals, planets 100 with two, and
				// the Moon 1 with whole numbers.
				if(planetType == 1) {
					p.value = eclCoord.distanceAu;
					viewModel.getPoints().add(p);
					viewModel.setXAxisTitle("");
					viewModel.setYAxisTitle(getString(2131820713));
					chartView.setScale(1000);
					chartView.setValueFormat("-0.000");

				} else if(planetType == 0) {
					p.value = eclCoord.distanceKm;
					viewModel.getPoints().add(p);
					viewModel.setXAxisTitle("");
					// The point is already in the list, so reassigning p.value still changes the
					// plotted value; with altDistanceUnit set, the kilometres go through
					// LocationService.convertDistance.
					if (AppSettings.altDistanceUnit) {
						p.value = LocationService.convertDistance(p.value);
						viewModel.setYAxisTitle(getString(2131821036));
					} else {
						p.value = eclCoord.distanceKm;
						viewModel.setYAxisTitle(getString(2131820994));
					}
					chartView.setScale(1);
					chartView.setValueFormat("-000000");

				} else {
					p.value = eclCoord.distanceAu;
					viewModel.getPoints().add(p);
					viewModel.setXAxisTitle("");
					viewModel.setYAxisTitle(getString(2131820713));
					chartView.setScale(100);
					chartView.setValueFormat("-0.00");
				}
				df.addDays(1);
			}
			viewModel.computeRange();
			viewModel.computeLabels();
		}
		zoomX = 1;
		zoomY = 1;
		chartView.resetView();
		chartView.setPoints(viewModel.getPoints());
		// The visible range is padded by a quarter of the data span on each side, and the bottom
		// never goes below zero. For a minimum of 356000 and a maximum of 406000 the span is
		// 50000, giving top 418500 and bottom 343500; minIn holds the top edge and maxIn the
		// bottom.
		double minIn = viewModel.getMaxValue() + ((viewModel.getMaxValue()  - viewModel.getMinValue())/4.0);
		double maxIn = viewModel.getMinValue() - ((viewModel.getMaxValue()  - viewModel.getMinValue())/4.0);
		chartView.setTop((float)minIn);
		chartView.setBottom((float)Math.max(maxIn, 0));
		chartView.setXAxisTitle(viewModel.getXAxisTitle());
		chartView.setYAxisTitle(viewModel.getYAxisTitle());
		ChartRenderer.render(chartImage, chartView);
	}

	/**
	 * Shows the progress layout and blinks the current-year button while another year is
	 * displayed; otherwise it stops the animation and shows the still image.
	 */
	void updateProgress() {
		progressLayout.setVisibility(View.VISIBLE);
		blinkButton.setEnabled(true);
		if(isYearChanged())
			startBlinking();
		else {
			blinkButton.clearAnimation();
			blinkButton.setImageResource(2131230978);
		}
	}

	/**
	 * Reloads settings after a screen opened from here returns; if the theme or full-screen mode
	 * differs from what was applied, it finishes with RESULT_CANCELED and its launching intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		AppSettings.reload(this);
		if(!savedTheme.equals(AppSettings.theme) || fullScreen != AppSettings.fullScreen) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The blinking button jumps to the current year; every year change refreshes the year text
		// and rebuilds the chart.
		if (v.getId() == 2131362120) {
			year = Calendar.getInstance().get(Calendar.YEAR);
			LocationService.showYear(1, year, 
					dateText, yearText);
			updateData(true);

		} else if (v.getId() == 2131362119) {
			year--;
			LocationService.showYear(1, year, 
					dateText, yearText);
			updateData(true);

		} else if (v.getId() == 2131362113) {
			year++;
			LocationService.showYear(1, year, 
					dateText, yearText);
			updateData(true);

		} else if (v.getId() == 2131362534) {
			// Preselects the shown year in a 200-entry list running from 1900 to 2099; the chosen
			// index goes to onYearPicked.
			final int indexYear = year - 1900;

			final ArrayAdapter<String> adapter = new ArrayAdapter<>(PlanetDistActivity.this,
					android.R.layout.select_dialog_singlechoice);

			for(int i = 1900; i <= 2099; i++)
				adapter.add(String.valueOf(i));

			new AlertDialog.Builder(PlanetDistActivity.this)
					.setTitle(2131820752)
					.setSingleChoiceItems(adapter, indexYear,
							(dialog, which) -> onYearPicked(dialog, which))
					.create().show();

		} else if (v.getId() == 2131362114) {
			locationMenu.show(v, 0, false);

		} else if (v.getId() == 2131362131) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Settings must load before the full-screen flag and theme are read, and the window flag
		// must be set before setContentView.
		AppSettings.load(this);
		fullScreen = AppSettings.fullScreen;
		if (fullScreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.planet_distance);

		bindViews();
		applyTheme();
		// Until data is shown, the date text, tables and chart container stay hidden and a status
		// message appears instead.
		dateText.setVisibility(View.GONE);
		tableTop.setVisibility(View.GONE);
		tableBottom.setVisibility(View.GONE);
		chartContainer.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(getString(2131820854));

		initLocationMenu();

		DateFields currentDF = new DateFields(Calendar.getInstance());
		year = currentDF.year;
		// Saved state wins over the intent; the bundle's local_year is used only when positive,
		// otherwise the current year stays.
		if (savedInstanceState != null) {
      year = savedInstanceState.getInt("SelectedYear", year);
			planetType = savedInstanceState.getInt("planetType", planetType);
		} else {
			Intent intent = getIntent();

			final Bundle bundle = intent.getBundleExtra("bundle");

			if (bundle != null) {
        final int localYear = bundle.getInt("local_year", 0);
        if(localYear > 0)
          year = localYear;
			}
		}

		yearText.setText(String.valueOf(year));

		setupTabs();
		setTabHeights();
		// Moon and Sun select their own tabs; any planet selects the planets tab and relabels it
		// with that planet's icon and name.
		if(planetType <= 1) {
			tabHost.setCurrentTab(planetType);
		} else {
			tabHost.setCurrentTab(2);
			View curTabView = tabHost.getCurrentTabView();
			if(curTabView != null) {
				TextView tv = curTabView.findViewById(2131362578);
				ImageView iv = curTabView.findViewById(2131362576);
				iv.setImageDrawable(
						ContextCompat.getDrawable(curTabView.getContext(),
						PlanetNames.iconResource(PlanetNames.fromType(planetType))));
				tv.setText(PlanetNames.getName(curTabView.getContext(), planetType));
			}
		}

		// Holds the point list that updateData fills, along with the range and axis titles it
		// reads back.
		viewModel = new ViewModelProvider(this).get(PlanetViewModel.class);

		int linesColor = ThemeResources.chartLineColor(AppSettings.theme);
		chartView = new ChartView(this, linesColor,"00000xx",
				getString(2131820854).toUpperCase(Locale.getDefault()),
				1000);

		LocationService.showYear(1, year, 
				dateText, yearText);
		// The first chart data is built in onStart, not here.
		updateProgress();

		initPlanetMenu();

		setListeners();

    // Both detectors are fed every event from onTouchEvent.
    scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
    gestureDetector = new GestureDetector(this, new DoubleTapListener());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return, restarts the blinking if a year other than the current one is shown.
		if(isYearChanged())
			startBlinking();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) { 
		// Year and body survive recreation and are read back in onCreate.
		super.onSaveInstanceState(outState); 
		outState.putInt("SelectedYear", year);
		outState.putInt("planetType", planetType);
	} 

	@Override
	protected void onStart() {
		super.onStart();
		// Every start rebuilds the chart with freshly reloaded settings, so a changed distance
		// unit takes effect.
		AppSettings.reload(this);
		updateData(true);
	}

	@Override
	public void onTabChanged(String arg0) {
		AppSettings.reload(this);
		// The planets tab indicator sits at index 2.
		View lastRealTab = tabHost.getTabWidget().getChildTabViewAt(2);
		TextView tv = lastRealTab.findViewById(2131362578);
		ImageView iv = lastRealTab.findViewById(2131362576);
		if(arg0.equals(moonTag)) {
			if(planetType != 0) {
				planetType = 0;
				updateData(true);
				iv.setImageDrawable(null);
				tv.setText(getString(2131821218));
			}
		} else if(arg0.equals(sunTag)) {
			if(planetType != 1) {
				planetType = 1;
				updateData(true);
				iv.setImageDrawable(null);
				tv.setText(getString(2131821218));
			}
		} else if(arg0.equals(planetsTag)) {
			planetMenu.show(tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()), 0, true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see each event first; the pan logic below runs only outside ZOOM mode.
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		float x, y;
		x = event.getX();
		y = event.getY();
		int action = event.getActionMasked();
		if (touchMode == ChartRenderer.TouchMode.NONE ||
				touchMode == ChartRenderer.TouchMode.DRAG ||
				touchMode == ChartRenderer.TouchMode.ACTION_DOWN) {
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchMode = ChartRenderer.TouchMode.ACTION_DOWN;
					break;
				case MotionEvent.ACTION_MOVE:
					if (!scaleDetector.isInProgress()) {
						if (touchMode == ChartRenderer.TouchMode.ACTION_DOWN ||
								touchMode == ChartRenderer.TouchMode.DRAG) {
							touchMode = ChartRenderer.TouchMode.DRAG;
							float deltaX, deltaY;
							// Finger movement becomes a fraction of the image size divided by the
							// zoom, applied in the opposite direction. A 100 pixel drag on a 1000
							// pixel wide image at zoomX 2 gives deltaX 0.05 and moveX(-0.05).
							deltaX = ((x - this.lastX) / chartImage.getWidth()) / zoomX;
							chartView.moveX(-deltaX);
							deltaY = ((y - this.lastY) / chartImage.getHeight()) / zoomY;
							chartView.moveY(-deltaY);
							ChartRenderer.render(chartImage, chartView);
						}
					}
					break;
				// Lifting one finger ends the drag, so the remaining finger does not pan until a
				// new touch begins.
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = ChartRenderer.TouchMode.NONE;
					break;
				case MotionEvent.ACTION_UP:
					touchMode = ChartRenderer.TouchMode.NONE;
			}
		}
		// Updated on every event, pinches included, so the next drag measures from the latest
		// position.
		this.lastX = x;
		this.lastY = y;
		return true;
	}

	@Override
	public void onReclick(int position) {
		// if planets tab reclicked
		if(position == 2)
			onTabChanged("PLANETS_TAG");
	}

	/**
	 * Scales one axis per pinch event and re-renders immediately.
	 */
	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float fX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
			float fY = detector.getCurrentSpanY() / detector.getPreviousSpanY();
			// The test reduces to comparing previous spans: when the vertical span was larger,
			// zoomY is scaled, otherwise zoomX. Each is clamped to 1 to 5, so zoomX 4 times a
			// ratio of 1.5 becomes 5.
			if((detector.getCurrentSpan() - detector.getPreviousSpanX()) >
					(detector.getCurrentSpan() - detector.getPreviousSpanY())) {
				zoomY *= fY;
				zoomY = Math.max(1.0f, Math.min(zoomY, 5.0f));
			} else {
				zoomX *= fX;
				zoomX = Math.max(1.0f, Math.min(zoomX, 5.0f));
			}
			chartView.setZoomX(zoomX);
			chartView.setZoomY(zoomY);
			ChartRenderer.render(chartImage, chartView);
			// ZOOM blocks panning in onTouchEvent until onScaleEnd resets it to NONE.
			touchMode = ChartRenderer.TouchMode.ZOOM;
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			touchMode = ChartRenderer.TouchMode.ZOOM;
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			touchMode = ChartRenderer.TouchMode.NONE;
			super.onScaleEnd(detector);
		}

	}

	class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent motionEvent) {
			// Resets zoom and pan only when no drag or pinch is under way; otherwise the tap is
			// left unhandled.
			if (touchMode == ChartRenderer.TouchMode.NONE) {
				zoomX = 1;
				zoomY = 1;
				chartView.resetView();
				ChartRenderer.render(chartImage, chartView);
				return true;
			}
			return false;
		}
	}
}
