/*
 * Plots a chosen body's apparent angular diameter for each day of one year, drawing it into an
 * image that can be zoomed and dragged. The Moon and Sun tabs pick those two bodies, and the third
 * tab opens a popup listing the other bodies. Year buttons, a year dialog and the blink button
 * change selectedYear; tabs and the popup change planetType. Each such change calls updateChart,
 * which rebuilds the day-by-day points in the ViewModel and re-renders. onTouchEvent and the two
 * nested gesture listeners share touchMode, zoomX and zoomY to drive scrolling and zooming of the
 * same ChartView.
 */
package com.selverel.android.moon_phase.activities;

import util.AstroUtils;
import util.ThemeResources;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import coords.EclipticCoords;
import coords.EquatorialCoords;

import errors.CalculationException;

import planets.JupiterCalc;
import planets.MarsCalc;
import planets.MercuryCalc;
import planets.MoonCalc;
import planets.NeptuneCalc;
import planets.PlutoCalc;
import planets.SaturnCalc;
import planets.SunCalc;
import planets.UranusCalc;
import planets.VenusCalc;

import results.PlanetResult;

import java.util.Calendar;
import java.util.Locale;

import chart.ChartRenderer;
import chart.ChartView;

import orbit.PlanetOrbit;

import time.JulianDate;

import viewmodel.PlanetPoint;
import viewmodel.PlanetViewModel;

import helpers.BitmapUtils;
import helpers.LocationService;
import helpers.PlanetNames;

public class PlanetDiamActivity extends FragmentActivity implements View.OnClickListener, ReclickableTabHost.OnReclickListener, TabHost.OnTabChangeListener {

	/**
	 * Theme in effect when applyTheme ran; onActivityResult compares it with the refreshed setting
	 * to decide whether to close.
	 */
	private String themeName;
	/**
	 * Full-screen setting captured in onCreate, compared in onActivityResult the same way as
	 * themeName.
	 */
	private boolean fullScreen;
	private TextView yearView;
	private TextView dateView;
	private LinearLayout infoLayout;
	private ImageButton prevYearButton;
	private ImageButton nextYearButton;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private TableLayout tableTop;
	private TableLayout tableBottom;
	private TableLayout tableThird;
	private TableLayout tableSecondHidden;
	private LinearLayout footerLayout;
	private TableLayout headerTable;
	private TextView titleText;
	private ImageButton menuButton;
	private ImageButton closeButton;
	private ImageButton blinkButton;
	private LinearLayout progressLayout;
	private ReclickableTabHost tabHost;

	private static final String moonTag = "MOON_TAG";
	private static final String sunTag = "SUN_TAG";
	private static final String planetsTag = "PLANETS_TAG";

	/**
	 * Year being charted; set to the current year in onCreate unless restored state or the
	 * intent's "local_year" supplies one.
	 */
	private int selectedYear = 0;
	private LocationCallback yearPopup;
	/**
	 * Body code read by updateChart: 0 is the Moon, 1 the Sun, and 2, 3 and 5 to 10 pick the
	 * calculators in its switch. Values 0 and 1 also equal the Moon and Sun tab indexes, which
	 * selectPlanetTab and onCreate rely on.
	 */
	private int planetType = 0;

	private LocationCallback planetPopup;

	private LinearLayout rootLayout;
	ImageView chartImage;
	ChartView chartView;
	PlanetViewModel viewModel;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	float lastTouchX;
	float lastTouchY;
	/**
	 * Gesture state shared by onTouchEvent, ScaleListener and DoubleTapListener; dragging only
	 * happens from NONE, ACTION_DOWN or DRAG, and double-tap resets only from NONE.
	 */
	ChartRenderer.TouchMode touchMode = ChartRenderer.TouchMode.NONE;
	/**
	 * Current chart zoom on each axis, kept between 1 and 5 by ScaleListener and reset to 1 by
	 * updateChart and double-tap.
	 */
	float zoomX = 1.0f;
	float zoomY = 1.0f;

	/**
	 * Builds the popup shown by the third tab with eight entries whose ids run 0 to 7; the id
	 * comes back as itemInt in onPlanetSelected.
	 */
	private void setupPlanetMenu() {
		planetPopup = new LocationCallback(this);

		MenuItem sunMenu = new MenuItem(0, 2131230877, getResources().getString(2131821035), null);
		MenuItem mercuryMenu = new MenuItem(1, 2131230884, getResources().getString(2131821402), null);
		MenuItem venusMenu = new MenuItem(2, 2131230876,getResources().getString(2131821023), null);
		MenuItem marsMenu = new MenuItem(3, 2131230875,getResources().getString(2131820993), null);
		MenuItem jupiterMenu = new MenuItem(4, 2131230881, getResources().getString(2131821265), null);
		MenuItem saturnMenu = new MenuItem(5, 2131230883, getResources().getString(2131821383), null);
		MenuItem uranusMenu = new MenuItem(6, 2131230879, getResources().getString(2131821129), null);
		MenuItem neptuneMenu = new MenuItem(7, 2131230880, getResources().getString(2131821219), null);

		planetPopup.addItem(sunMenu, true);
		planetPopup.addItem(mercuryMenu, true);
		planetPopup.addItem(venusMenu, true);
		planetPopup.addItem(marsMenu, true);
		planetPopup.addItem(jupiterMenu, true);
		planetPopup.addItem(saturnMenu, true);
		planetPopup.addItem(uranusMenu, true);
		planetPopup.addItem(neptuneMenu, true);

		// Selecting an entry recharts, while closing the popup goes back to a Moon or Sun tab when
		// no other body is active.
		planetPopup.setItemListener(this::onPlanetSelected);
		planetPopup.setCloseListener(this::selectPlanetTab);
	}

	private void setupYearPopup() {
		yearPopup = new LocationCallback(this);
		LocationService.initPopup(this, yearPopup, null);
	}

	/**
	 * Inflates a themed tab header; iconResId -1 leaves the icon empty, while any other value is
	 * turned into a planet code to look up the icon.
	 */
	private View createTabIndicator(Context context, String title, int iconResId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(ThemeResources.getTabLayout(AppSettings.themeName), null);
		TextView label = view.findViewById(R.id.label);
		ImageView icon = view.findViewById(R.id.icon);
		if (iconResId != -1) {
			icon.setImageDrawable(ContextCompat.getDrawable(this, PlanetNames.getIconResource(PlanetNames.toPlanetCode(iconResId))));
		}
		label.setText(title);

		return view;
	}

	/**
	 * Translates an offset menu position into a planetType code; 4 and above shift up by one, so 4
	 * gives 5 and 9 gives 10, and anything unlisted falls back to the Moon (0).
	 */
	private int mapPlanetType(int i) {
		switch (i) {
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
	 * Sets every tab indicator to the same height from a dimension resource; must run after
	 * setupTabs so the children exist.
	 */
	private void setTabHeights() {
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) getResources().getDimension(2131165517);
		}
	}

	/**
	 * True when the charted year differs from the current calendar year, which is the signal for
	 * the blink button to animate.
	 */
	private boolean isYearChanged() {
		Calendar c = Calendar.getInstance();
		DateFields sd = new DateFields(c);
		return (selectedYear != sd.year);
	}

	/**
	 * itemInt is the menu id from setupPlanetMenu; adding 2 before mapping means id 2 becomes 4,
	 * which maps to planetType 5.
	 */
	private void onPlanetSelected(MenuItem view, Class<?> clazz, int itemInt) {
		planetType = mapPlanetType(itemInt + 2);
		updateChart(true);

		// переносим цвет и название Planets tab
		View tab = tabHost.getCurrentTabView();
		// The current tab is the third one here because the popup opens from it, so its label and
		// icon are replaced with the chosen body.
		if (tab != null) {
			TextView label = tab.findViewById(R.id.label);
			ImageView icon = tab.findViewById(R.id.icon);
			icon.setImageDrawable(ContextCompat.getDrawable(tab.getContext(), PlanetNames.getIconResource(PlanetNames.toPlanetCode(planetType))));
			label.setText(PlanetNames.getPlanetName(tab.getContext(), planetType));
		}
	}

	private void selectPlanetTab() {
		// popup closed: return to the Moon or Sun tab if one of them is selected
		if (planetType <= 1)
			tabHost.setCurrentTab(planetType);
	}

	private void onYearPicked(DialogInterface dialog, int which) {
		// The dialog lists years from 1900 in order, so the chosen position plus 1900 is the year;
		// for example position 125 gives 2025.
		selectedYear = 1900 + which;
		LocationService.updateDateDisplay(1, selectedYear, dateView, yearView);
		updateChart(true);
		dialog.cancel();
	}

	/**
	 * TabHost asks for content by tab id; every tab shows an empty placeholder because the chart
	 * lives outside the tabs in chartImage.
	 */
	private static View tabContent(View content, String ignored) {
		// Accept parameter to match lambda signature; ignore it.
		return content;
	}

	/**
	 * Caches the views used everywhere else; must run after setContentView and before applyTheme
	 * and setListeners, which dereference these fields.
	 */
	private void bindViews() {
		rootLayout = findViewById(R.id.RootLayout);
		chartImage = findViewById(R.id.chart_image);

		yearView = findViewById(R.id.tvhdr_year);
		dateView = findViewById(R.id.tvhdr_date);
		infoLayout = findViewById(R.id.InfoLayout);

		View headerTwo = findViewById(R.id.headerTwo);
		// The second header row is not used on this screen.
		headerTwo.setVisibility(View.GONE);

		prevYearButton = findViewById(R.id.ib_prev_year);
		nextYearButton = findViewById(R.id.ib_next_year);
		prevButton = findViewById(R.id.ib_prev);
		nextButton = findViewById(R.id.ib_next);

		tableTop = findViewById(R.id.theTopTable);
		tableBottom = findViewById(R.id.theBottomTable);
		tableThird = findViewById(R.id.theThirdTable);
		tableSecondHidden = findViewById(R.id.theSecondTableOther);
		footerLayout = findViewById(R.id.FooterLayout);
		headerTable = findViewById(R.id.headrTable);

		titleText = findViewById(R.id.tvhdr_title);
		menuButton = findViewById(R.id.ib_menu);
		blinkButton = findViewById(R.id.ib_blink);
		closeButton = findViewById(R.id.ib_close);

		// Задаем иконку
		Drawable closeDrawable = ContextCompat.getDrawable(this, 2131230907);
		// The close button gets a fixed icon rather than a themed one.
		closeButton.setImageDrawable(closeDrawable);

		progressLayout = findViewById(R.id.progressLayout);
		tabHost = findViewById(android.R.id.tabhost);
	}

	private void setListeners() {
		yearView.setOnClickListener(this);
		dateView.setOnClickListener(this);
		prevYearButton.setOnClickListener(this);
		nextYearButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		blinkButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The activity handles tab changes and repeat clicks on an already selected tab.
		tabHost.setOnTabChangedListener(this);
		tabHost.setOnReClickListener(this);
	}

	/**
	 * Colours header, tables, buttons and footer from the current theme, then stores the theme
	 * name for the check in onActivityResult.
	 */
	private void applyTheme() {
		headerTable.setBackgroundColor(ThemeResources.getHeaderColor(AppSettings.themeName));

		int headerImage = ThemeResources.getHeaderImage(AppSettings.themeName);
		// A positive image id means the theme has a header picture, scaled to the display size;
		// otherwise the picture view is hidden and a themed background is used.
		if (headerImage > 0)
			((ImageView) findViewById(R.id.libra_head)).setImageBitmap(
					BitmapUtils.decodeScaledBitmap(getResources(), headerImage, BitmapUtils.getDisplayWidth(this), BitmapUtils.getDisplayHeight(this)));
		else {
			findViewById(R.id.libra_head).setVisibility(View.GONE);
			findViewById(R.id.titleLayout).setBackgroundResource(
					ThemeResources.getHeaderBackground(AppSettings.themeName, true));
		}

		rootLayout.setBackgroundResource(ThemeResources.getChartBackground(AppSettings.themeName));

		tableTop.setBackgroundColor(ThemeResources.getTableColor(AppSettings.themeName));
		tableBottom.setBackgroundColor(ThemeResources.getTableColor(AppSettings.themeName));

		prevYearButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.themeName));
		nextYearButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.themeName));
		nextButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.themeName));
		prevButton.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.themeName));
		tableSecondHidden.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.themeName));
		tableThird.setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.themeName));
		footerLayout.setBackgroundResource(ThemeResources.getFooterBackground(AppSettings.themeName));
		themeName = AppSettings.themeName;
	}

	/**
	 * Registers one tab whose header comes from createTabIndicator and whose body is the given
	 * placeholder view.
	 */
	private void addTab(View content, String tag, String label, int iconRes) {
		View indicator = createTabIndicator(tabHost.getContext(), label, iconRes);

		TabHost.TabSpec spec = tabHost.newTabSpec(tag)
				.setIndicator(indicator)
				.setContent(tabId -> tabContent(content, tabId));
		// Tabs are added in order, so Moon is index 0, Sun 1 and the body picker 2; onCreate,
		// onTabChanged and onTabReclick use these indexes.
		tabHost.addTab(spec);
	}

	/**
	 * tabHost.setup() must come before any tab is added.
	 */
	private void setupTabs() {
		tabHost.setup();

		int dividerDrawable = ThemeResources.getDividerDrawable(AppSettings.themeName);
		// Themes without a divider drawable get no dividers between tab headers.
		if (dividerDrawable > 0) {
			tabHost.getTabWidget().setDividerDrawable(ThemeResources.getDividerDrawable(AppSettings.themeName));
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			tabHost.getTabWidget().setDividerPadding(0);
		} else
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		// The Moon and Sun tabs pass 0 and 1 as icon codes; the third tab passes -1 so it starts
		// with no icon.
		addTab(new TextView(this), moonTag, getString(2131821079), 0);
		addTab(new TextView(this), sunTag, getString(2131821334), 1);
		addTab(new TextView(this), planetsTag, getString(2131821218), -1);
	}

	/**
	 * Swaps in a different button image and pulses its alpha between full and 10% each second,
	 * reversing on every repeat, until clearAnimation is called.
	 */
	private void startBlink() {
		Animation blinkAnimation = new AlphaAnimation(1.0f, 0.1f); // 10% минимальная прозрачность
		blinkAnimation.setDuration(1000);
		blinkAnimation.setInterpolator(new LinearInterpolator());
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setRepeatMode(Animation.REVERSE);

		blinkButton.setImageResource(2131230979);
		blinkButton.startAnimation(blinkAnimation);
	}

	/**
	 * With yearChanged true, or when the ViewModel has no points yet, it recomputes one point per
	 * day of selectedYear; otherwise it reuses the cached points. Either way zoom and scroll are
	 * reset and the chart is rendered again.
	 */
	private void updateChart(boolean yearChanged) {
		updateBlinkIndicator();

		if (yearChanged)
			viewModel.getPoints().clear();

		// The ViewModel outlives configuration changes, so onStart's call with false can redraw
		// stored points without recomputing.
		if (yearChanged || viewModel.getPoints().isEmpty() ) {
			// Fields start at 1 January at noon; month is zero-based like Calendar.
			Calendar calc = Calendar.getInstance();
			DateFields df = new DateFields();
			df.year = selectedYear;
			df.day = 1;
			df.month = 0;
			df.hour = 12;
			df.minute = 0;
			df.second = 0;
			EclipticCoords ecl = new EclipticCoords();
			EclipticCoords topo = new EclipticCoords();
			EquatorialCoords eq = new EquatorialCoords();
			PlanetResult result = new PlanetResult();
			SunCalc sunMgr = new SunCalc();
			MoonCalc moonMgr = new MoonCalc();
			MercuryCalc mercuryMgr = new MercuryCalc();
			VenusCalc venusMgr = new VenusCalc();
			MarsCalc marsMgr = new MarsCalc();
			JupiterCalc jupiterMgr = new JupiterCalc();
			SaturnCalc saturnMgr = new SaturnCalc();
			UranusCalc uranusMgr = new UranusCalc();
			NeptuneCalc neptuneMgr = new NeptuneCalc();
			PlutoCalc plutonMgr = new PlutoCalc();

			// addDays moves the fields forward, and the loop ends once the year rolls over, giving
			// 365 or 366 points.
			while (df.month <= 11 && df.day <= 31 && df.year == selectedYear) {
				calc.set(df.year, df.month, df.day, 0, 0, 0);
				calc.set(Calendar.MILLISECOND, 0);
				// The date's Julian Date is shifted by the local UTC offset in days, so +3 hours
				// subtracts 0.125; the month is passed one-based.
				double julianDate = JulianDate.fromDate(df.year, df.month + 1, df.day)
						- (AstroUtils.utcOffsetHours(calc.getTimeInMillis()) / 24.0);
				// t is Julian centuries from MJD 51544.5, the time argument the calculators take.
				double t = (JulianDate.toModifiedJulianDate(julianDate) - 51544.5) / 36525.0;
				double planetDiameter = 0;
				// planetType decides which calculator runs; the label set per branch matches its
				// unit.
				if (planetType == 1) {
					try {
						sunMgr.computePosition(t, ecl);
						// The angular diameter in radians is multiplied by 10800/π to get
						// arcminutes; if the calculation throws, the point is still added with 0.
						planetDiameter = sunMgr.angularDiameter(ecl.distance) * 3437.7467707849396;
					} catch (CalculationException ignored) {
					}

					PlanetPoint point = new PlanetPoint();
					point.date = new DateFields(df);
					point.value = planetDiameter; // diameter
					viewModel.getPoints().add(point);
					viewModel.setUnit("'");
					viewModel.setLabel(getString(2131821041));
				} else if (planetType == 0) {
					moonMgr.computePosition(t, ecl);
					// The Moon's diameter depends on the observer, so its position is made
					// topocentric and then equatorial using the stored latitude and longitude
					// converted from degrees by π/180; the resulting altitude feeds
					// topocentricDiameter.
					PlanetOrbit.toTopocentric(ecl, topo, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, ecl.radiusVector, julianDate, 0);
					PlanetOrbit.toEquatorial(topo, julianDate, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, eq);
					// Converted from radians to arcminutes as for the Sun.
					planetDiameter = moonMgr.topocentricDiameter(ecl.distance, eq.altitude) * 3437.7467707849396;

					PlanetPoint point = new PlanetPoint();
					point.date = new DateFields(df);
					point.value = planetDiameter; // diameter
					viewModel.getPoints().add(point);
					viewModel.setUnit("'");
					viewModel.setLabel(getString(2131821041));
				} else {
					// Each outer-body calculator fills the shared result object, whose diameter is
					// already in arcseconds, hence the double-quote unit below.
					switch (planetType) {
						case 2:
							mercuryMgr.compute(t, result);
							break;
						case 3:
							venusMgr.compute(t, result);
							break;
						case 5:
							marsMgr.compute(t, result);
							break;
						case 6:
							jupiterMgr.compute(t, result);
							break;
						case 7:
							saturnMgr.compute(t, result);
							break;
						case 8:
							uranusMgr.compute(t, result);
							break;
						case 9:
							neptuneMgr.compute(t, result);
							break;
						case 10:
							plutonMgr.compute(t, result);
							break;
					}
					planetDiameter = result.diameter;
					PlanetPoint point = new PlanetPoint();
					point.date = new DateFields(df);
					point.value = planetDiameter; // diameter
					viewModel.getPoints().add(point);
					viewModel.setUnit("\"");
					viewModel.setLabel(getString(2131821272));
				}

				// Sun and Moon points use arcminutes; this branch switches the unit to arcseconds.
				df.addDays(1);
			}
			// Sorting and then computing bounds prepares min, max, start and end values read
			// below.
			viewModel.sortPoints();
			viewModel.computeBounds();
		}

		// A fresh data set always starts unzoomed and unscrolled.
		zoomX = 1.0f;
		zoomY = 1.0f;
		chartView.reset();
		chartView.setPoints(viewModel.getPoints());
		// The value axis is padded by a quarter of the data range on each side and rounded
		// outward; for min 29.4 and max 33.5 the range is 4.1, giving limits 28 and 35.
		double maxValue = Math.ceil(viewModel.getMaxValue() + (viewModel.getMaxValue() - viewModel.getMinValue()) / 4.0);
		double minValue = Math.floor(viewModel.getMinValue() - (viewModel.getMaxValue() - viewModel.getMinValue()) / 4.0);
		chartView.setMaxValue((float)maxValue);
		// The lower limit is clamped so the axis never goes below zero.
		chartView.setMinValue((float)Math.max(minValue, 0));
		chartView.setStartValue(viewModel.getStartValue());
		chartView.setEndValue(viewModel.getEndValue());
		ChartRenderer.render(chartImage, chartView);
	}

	/**
	 * Shows the progress layout, enables the blink button and starts or stops its pulse depending
	 * on whether the charted year differs from the current year.
	 */
	void updateBlinkIndicator() {
		progressLayout.setVisibility(View.VISIBLE);
		blinkButton.setEnabled(true);

		if (isYearChanged()) {
			startBlink();
		} else {
			blinkButton.clearAnimation();
			blinkButton.setImageResource(2131230978);
		}
	}

	/**
	 * Returning from another activity re-reads the settings; if theme or full-screen changed, this
	 * screen closes, since both are applied only during onCreate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppSettings.refreshSettings(this);
		if ((!themeName.equals(AppSettings.themeName)) || (fullScreen != AppSettings.fullScreen)) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	/**
	 * Routes header clicks: the blink button returns to the current year, arrows step one year,
	 * the year text opens a picker, menu shows the shared popup and close finishes.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Jumps back to the current year, which also stops the blink through updateChart.
		if (id == R.id.ib_blink) {
			Calendar c = Calendar.getInstance();
			selectedYear = c.get(Calendar.YEAR);
			LocationService.updateDateDisplay(1, selectedYear, dateView, yearView);
			updateChart(true);
		} else if (id == R.id.ib_prev_year) {
			// Year arrows change the year by one and always rebuild the points.
			selectedYear--;
			LocationService.updateDateDisplay(1, selectedYear, dateView, yearView);
			updateChart(true);
		} else if (id == R.id.ib_next_year) {
			selectedYear++;
			LocationService.updateDateDisplay(1, selectedYear, dateView, yearView);
			updateChart(true);
		} else if (id == R.id.tvhdr_year) {
			// Position of the current year in the 1900–2099 list, used to pre-check it in the
			// dialog.
			int selectedZeroBased = selectedYear - 1900;
			ArrayAdapter<String> yearAdapter =
					new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
			// 200 entries, so position plus 1900 maps back to the year in onYearPicked.
			for (int i = 1900; i <= 2099; i++)
				yearAdapter.add(String.valueOf(i));

			new AlertDialog.Builder(this)
					.setTitle(2131820752)
					.setSingleChoiceItems(yearAdapter, selectedZeroBased, this::onYearPicked)
					.create()
					.show();
		} else if (id == R.id.ib_menu) {
			// Popup prepared by setupYearPopup, anchored on the menu button.
			yearPopup.showAt(v, 0, false);
		} else if (id == R.id.ib_close) {
			// Closing reports RESULT_CANCELED with the launching intent.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	/**
	 * Settings and full-screen flags are applied before setContentView; views, theme, year and
	 * tabs are then set up before the ViewModel and ChartView exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppSettings.applyThemeSettings(this);

		fullScreen = AppSettings.fullScreen;
		if (fullScreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(2131558458);

		bindViews();

		applyTheme();

		// This screen hides the date text, the extra tables and the info area, leaving only the
		// year.
		dateView.setVisibility(View.GONE);
		tableThird.setVisibility(View.GONE);
		tableSecondHidden.setVisibility(View.GONE);
		infoLayout.setVisibility(View.GONE);

		titleText.setVisibility(View.VISIBLE);
		titleText.setText(getString(2131820687));

		setupYearPopup();

		Calendar c = Calendar.getInstance();
		DateFields sd = new DateFields(c);
		selectedYear = sd.year;
		// Saved state wins over the intent; a missing or non-positive "local_year" keeps the
		// current year.
		if (savedInstanceState != null) {
			selectedYear = savedInstanceState.getInt("SelectedYear", selectedYear);
			planetType = savedInstanceState.getInt("planetType", planetType);
		} else {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				int y = bundle.getInt("local_year", 0);
				if (y > 0) {
					selectedYear = y;
				}
			}
		}

		yearView.setText(String.valueOf(selectedYear));

		setupTabs();
		setTabHeights();
		// Tabs 0 and 1 match planetType directly; any other body selects tab 2 and copies that
		// body's icon and name into its header.
		if (planetType <= 1)
			tabHost.setCurrentTab(planetType);
		else {
			tabHost.setCurrentTab(2);
			// переносим цвет и название Planets tab
			View tab = tabHost.getCurrentTabView();
			if (tab != null) {
				TextView label = tab.findViewById(R.id.label);
				ImageView icon = tab.findViewById(R.id.icon);
				icon.setImageDrawable(ContextCompat.getDrawable(tab.getContext(), PlanetNames.getIconResource(PlanetNames.toPlanetCode(planetType))));
				label.setText(PlanetNames.getPlanetName(tab.getContext(), planetType));
			}
		}
		// The ViewModel may already hold points from before a configuration change, which
		// updateChart(false) in onStart reuses.
		viewModel = new ViewModelProvider(this).get(PlanetViewModel.class);

		int chartColor = ThemeResources.getChartColor(AppSettings.themeName);
		chartView = new ChartView(this, chartColor, "00,00°", getString(2131820687).toUpperCase(Locale.getDefault()), 100);

		// Shows selectedYear in the header; the date view is hidden.
		LocationService.updateDateDisplay(1, selectedYear, dateView, yearView);

		updateBlinkIndicator();
		setupPlanetMenu();
		// Listeners are attached last, so setCurrentTab calls above do not reach onTabChanged,
		// which would call updateChart before viewModel and chartView exist.
		setListeners();
		// Both detectors are fed from onTouchEvent.
		scaleDetector = new ScaleGestureDetector(this, new PlanetDiamActivity.ScaleListener());
		gestureDetector = new GestureDetector(this, new PlanetDiamActivity.DoubleTapListener());
	}

	/**
	 * Pinch zoom applies to only one axis per event and renders immediately.
	 */
	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each factor is the span ratio between events on that axis, so a span growing from
			// 200 to 220 gives 1.1.
			float scaleFactorX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
			float scaleFactorY = detector.getCurrentSpanY() / detector.getPreviousSpanY();
			// Whichever axis this comparison selects gets its zoom multiplied by its own factor
			// and clamped to 1–5; the other axis is left unchanged.
			if (detector.getCurrentSpan() - detector.getPreviousSpanX() > detector.getCurrentSpan() - detector.getPreviousSpanY()) {
				zoomY *= scaleFactorY;
				zoomY = Math.max(1.0f, Math.min(zoomY, 5.0f));
			} else {
				zoomX *= scaleFactorX;
				zoomX = Math.max(1.0f, Math.min(zoomX, 5.0f));
			}
			// Both zoom values are pushed each time, since the ChartView holds its own copy.
			chartView.setZoomX(zoomX);
			chartView.setZoomY(zoomY);
			ChartRenderer.render(chartImage, chartView);
			// Keeps onTouchEvent from treating the pinch as a drag.
			touchMode = ChartRenderer.TouchMode.ZOOM;
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			touchMode = ChartRenderer.TouchMode.ZOOM;
			return super.onScaleBegin(detector);
		}

		/**
		 * Ending the pinch returns to NONE so the next touch can drag or double-tap.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			touchMode = ChartRenderer.TouchMode.NONE;
			super.onScaleEnd(detector);
		}
	}

	/**
	 * Double-tap undoes zoom and scroll, but only when no gesture is in progress.
	 */
	class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (touchMode == ChartRenderer.TouchMode.NONE) {
				zoomX = 1.0f;
				zoomY = 1.0f;
				chartView.reset();
				ChartRenderer.render(chartImage, chartView);
				return true; // Indicate that the event was handled
			}
			return false;
		}
	}

	/**
	 * The year may have turned over while paused, so the blink is restarted if the charted year is
	 * no longer current.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isYearChanged()) {
			startBlink();
		}
	}

	/**
	 * Year and body survive recreation; the points are held separately in the ViewModel.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("SelectedYear", selectedYear);
		savedInstanceState.putInt("planetType", planetType);
	}

	/**
	 * Settings are re-read and the chart is redrawn from cached points when any exist.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppSettings.refreshSettings(this);
		updateChart(false);
	}

	/**
	 * The third tab's header is restored to the plain label with no icon when leaving for Moon or
	 * Sun; choosing the same body again does nothing. The third tab opens the body popup anchored
	 * on the current tab's header.
	 */
	@Override
	public void onTabChanged(String tabId) {
		AppSettings.refreshSettings(this);
		// Index 2 is always the third tab added in setupTabs.
		View tabView = tabHost.getTabWidget().getChildTabViewAt(2);
		TextView label = tabView.findViewById(R.id.label);
		ImageView icon = tabView.findViewById(R.id.icon);
		if (tabId.equals(moonTag) && planetType != 0) {
			planetType = 0;
			updateChart(true);
			// переносим обратно все
			icon.setImageDrawable(null);
			label.setText(getString(2131821218));
		} else if (tabId.equals(sunTag) && planetType != 1) {
			planetType = 1;
			updateChart(true);
			// переносим обратно все
			icon.setImageDrawable(null);
			label.setText(getString(2131821218));
		} else if (tabId.equals(planetsTag)) {
			planetPopup.showAt(tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()), 0, true);
		}
	}

	/**
	 * Both detectors see every event first; the switch then tracks single-finger dragging, and the
	 * last position is stored for the next move.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		final float x = event.getX();
		final float y = event.getY();
		final int action = event.getActionMasked();

		// ZOOM is excluded so pinch movement does not also scroll.
		if (touchMode == ChartRenderer.TouchMode.NONE || touchMode == ChartRenderer.TouchMode.DRAG || touchMode == ChartRenderer.TouchMode.ACTION_DOWN ) {
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchMode = ChartRenderer.TouchMode.ACTION_DOWN;
					break;
				case MotionEvent.ACTION_MOVE:
					if (!scaleDetector.isInProgress()) {
						// A move counts as a drag only after a finger went down in this mode,
						// which keeps a move right after a pinch from jumping.
						if (touchMode == ChartRenderer.TouchMode.ACTION_DOWN || touchMode == ChartRenderer.TouchMode.DRAG) { // scroll only after a finger went down
							touchMode = ChartRenderer.TouchMode.DRAG;
							// Movement is a fraction of the image size divided by zoom, so 50 px
							// on a 1000 px wide image at zoom 2 scrolls 0.025; the sign is flipped
							// so content follows the finger.
							final float dx = (x - lastTouchX) / chartImage.getWidth() / zoomX;
							chartView.scrollX(-dx);
							final float dy = (y - lastTouchY) / chartImage.getHeight() / zoomY;
							chartView.scrollY(-dy);
							ChartRenderer.render(chartImage, chartView);
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the drag.
				case MotionEvent.ACTION_UP:
					touchMode = ChartRenderer.TouchMode.NONE;
					break;
			}
		}

		// Stored on every event, including ignored ones, so the next move delta is measured from
		// the latest position.
		lastTouchX = x;
		lastTouchY = y;

		return true;
	}

	/**
	 * A repeat tap on the selected tab causes no tab change, so the third tab reopens its popup
	 * through onTabChanged directly.
	 */
	@Override
	public void onTabReclick(int index) {
		if (index == 2) {
			// при повторном нажатии на таб переключаем
			onTabChanged(planetsTag);
		}
	}
}
