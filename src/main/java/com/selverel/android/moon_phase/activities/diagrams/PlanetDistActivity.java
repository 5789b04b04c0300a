/*
 * Shows a one-year line chart of the distance to the Moon, the Sun or a chosen planet, with one
 * point per day. onCreate builds and themes the views, restores the year and body type, and wires
 * up the tabs, planet popup, buttons and gesture detectors. onStart then calls computeDistances,
 * which fills the view model's point list, sets units and the vertical range, and draws the chart.
 * Tab changes, year buttons and the year dialog change selectedYear or planetType and recompute.
 * Drags pan the chart viewport, and the refresh button blinks whenever the shown year is not the
 * current one.
 */
package com.selverel.android.moon_phase.activities.diagrams;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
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

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;

import java.util.Calendar;
import java.util.Locale;

import androidx.lifecycle.ViewModelProvider;

import unnamed.AppSettings;
import unnamed.CalcException;
import unnamed.CalcException2;
import unnamed.AstroUtils;
import unnamed.AsteroidCalc;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.CometCalc;
import unnamed.ConjunctionParams;
import unnamed.ConstellationCalc;
import unnamed.CoordBuffer;
import unnamed.DateUtils;
import unnamed.DeepSkyCalc;
import unnamed.DiagramPoint;
import unnamed.DiagramView;
import unnamed.EclipseHelper;
import unnamed.EventHelper;
import unnamed.GestureDispatcher;
import unnamed.LocalDateTime;
import unnamed.MercuryOrbit;
import unnamed.MoonCalc;
import unnamed.MoonUtils;
import unnamed.ObjectPositionCalc;
import unnamed.PlanetDiamViewModel;
import unnamed.Planet;
import unnamed.PlanetSelectorItem;
import unnamed.PlanetSelectorPopup;
import unnamed.PopupDismissListener;
import unnamed.FragmentResultListener;
import unnamed.OnReClickListener;
import unnamed.ScaleDispatchListener;
import unnamed.DummyTabContent;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.DialogClickHandler2;

/**
 * Implements the click, tab re-click and tab-change callbacks itself, so one instance handles
 * every button and tab event registered in onCreate.
 */
public class PlanetDistActivity extends BaseActivity implements View.OnClickListener, OnReClickListener, TabHost.OnTabChangeListener {

	/**
	 * Starting body type; 0 is the value computeDistances treats as the Moon.
	 */
	public static final int DEFAULT_TYPE = 0;

	public TextView dateView;
	public TextView timeView;
	public LinearLayout refreshLayout;
	public ImageButton refreshButton;
	public LinearLayout curDateLayout;
	public ImageButton prevDayButton;
	public ImageButton nextDayButton;
	public ImageButton hourMinusButton;
	public ImageButton hourPlusButton;
	public TableLayout prevDayTable;
	public TableLayout nextDayTable;
	public TableLayout actionBarTable;
	public ReclickableTabHost tabHost;
	public LinearLayout frameLayout;
	public TextView titleView;
	public ImageView diagramView;
	public ImageButton toolsButton;
	public PlanetSelectorPopup planetPopup;

	public PlanetDiamViewModel viewModel;
	public DiagramView diagram;
	/**
	 * The status-bar flag and background name are captured in onCreate; onActivityResult compares
	 * them with freshly loaded settings to detect a style change.
	 */
	public boolean themeApplied;
	public String themeName;

	/**
	 * Each touch state is a distinct bit; onTouchEvent pans only after a DOWN or an earlier MOVE.
	 */
	private static final int TOUCH_IDLE = 1;
	private static final int TOUCH_MOVE = 2;
	private static final int TOUCH_DOWN = 4;
	public int touchMode = TOUCH_IDLE;

	public ScaleGestureDetector scaleDetector;
	public GestureDetector gestureDetector;
	public float lastX;
	public float lastY;
	/**
	 * Divisors for pan deltas in onTouchEvent; computeDistances resets both to 1 along with the
	 * viewport.
	 */
	public float scaleX = 1;
	public float scaleY = 1;

	/**
	 * Year being charted; it stays 0 until onCreate sets it.
	 */
	public int selectedYear = 0;
	/**
	 * Body selector: 0 charts the Moon, 1 the Sun, and 2, 3 and 5 to 10 each pick one planet
	 * calculator in computeDistances; it also decides which tab opens first.
	 */
	public int planetType = DEFAULT_TYPE;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppSettings.loadPreferences(this);
		AstroUtils.refreshSettings(this, true);
		if (!themeName.equals(AppSettings.backgroundName) || themeApplied != AppSettings.hideStatusBar) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android only accepts window features before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		//remove title

		AppSettings.loadPreferences(this);
		// The assignment records the current status-bar option in themeApplied and, when it is
		// set, hides the status bar.
		if (themeApplied = AppSettings.hideStatusBar)
			ThemeHelper.hideStatusBar(this);

		setContentView(R.layout.activity_planet_diam);

		frameLayout = findViewById(R.id.llFrame);
		diagramView = findViewById(R.id.ivDiagram);
		timeView = findViewById(R.id.tCurTime);
		MoonUtils.setVerticalMargins(timeView, 8);
		dateView = findViewById(R.id.tCurDate);
		// Hides the day-of-week, hour-step, date and options controls; the day buttons are reused
		// to step whole years.
		View weekDayView = findViewById(R.id.tvWeekDay);
		weekDayView.setVisibility(View.GONE);
		prevDayButton = findViewById(R.id.ibPrevDay);
		nextDayButton = findViewById(R.id.ibNextDay);
		hourMinusButton = findViewById(R.id.ibHourMinus);
		hourPlusButton = findViewById(R.id.ibHourPlus);
		prevDayTable = findViewById(R.id.tlPrevDay);
		nextDayTable = findViewById(R.id.tlNextDay);
		curDateLayout = findViewById(R.id.llCurDate);
		View hourMinusLayout = findViewById(R.id.tlHourMinus);
		hourMinusLayout.setVisibility(View.GONE);
		View hourPlusLayout = findViewById(R.id.tlHourPlus);
		hourPlusLayout.setVisibility(View.GONE);
		View dateLayout = findViewById(R.id.llDate);
		dateLayout.setVisibility(View.GONE);
		actionBarTable = findViewById(R.id.tlActionBar);
		titleView = findViewById(R.id.tvTitle);
		View optionsButton = findViewById(R.id.ibOptions);
		optionsButton.setVisibility(View.GONE);
		refreshButton = findViewById(R.id.ibRefresh);
		toolsButton = findViewById(R.id.ibTools);
		toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
		refreshLayout = findViewById(R.id.ll_refresh);

		tabHost = findViewById(android.R.id.tabhost);

		ThemeHelper.setupWindow(this);

		actionBarTable.setBackgroundColor(ThemeUtils.actionBarColor(AppSettings.backgroundName));
		ThemeUtils.applyViewStyle(actionBarTable, AppSettings.backgroundName);

		// A positive resource id means the theme has a background image, decoded at screen size;
		// otherwise the image view is hidden and the root layout gets a plain background resource.
		int iBackId = ThemeUtils.backgroundImageRes(AppSettings.backgroundName);
		if (iBackId > 0) {
			ImageView background = findViewById(R.id.ivRoot);
			background.setImageBitmap(BitmapUtils.decodeSampledBitmap(getResources(), iBackId,
					BitmapUtils.screenWidth(this), BitmapUtils.screenHeight(this)));
		} else {
			findViewById(R.id.ivRoot).setVisibility(View.GONE);
			findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.backgroundRes(AppSettings.backgroundName, false));
		}

		frameLayout.setBackgroundResource(ThemeUtils.frameBackgroundRes(AppSettings.backgroundName));
		ThemeUtils.applyViewStyle(frameLayout, AppSettings.backgroundName);

		prevDayTable.setBackgroundColor(ThemeUtils.navTableColor(AppSettings.backgroundName));
		nextDayTable.setBackgroundColor(ThemeUtils.navTableColor(AppSettings.backgroundName));
		prevDayButton.setBackgroundResource(ThemeUtils.navButtonBackgroundRes(AppSettings.backgroundName));
		nextDayButton.setBackgroundResource(ThemeUtils.navButtonBackgroundRes(AppSettings.backgroundName));
		hourPlusButton.setBackgroundResource(ThemeUtils.navButtonBackgroundRes(AppSettings.backgroundName));
		hourMinusButton.setBackgroundResource(ThemeUtils.navButtonBackgroundRes(AppSettings.backgroundName));
		curDateLayout.setBackgroundResource(ThemeUtils.datePanelBackgroundRes(AppSettings.backgroundName));
		ThemeUtils.applyViewStyle(curDateLayout, AppSettings.backgroundName);
		// Kept so onActivityResult can tell whether the background theme changed.
		themeName = AppSettings.backgroundName;

		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.distance3));

		Calendar c = Calendar.getInstance();
		int year = new LocalDateTime(c).year;
		selectedYear = year;
		// A saved state takes priority over the launch bundle. The bundle's year is used only when
		// positive, so a missing or zero value keeps the current year.
		if (savedInstanceState != null) {
			selectedYear = savedInstanceState.getInt("localYear", year);
			planetType = savedInstanceState.getInt("planetType", planetType);
		} else {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				int year1 = bundle.getInt("local_year", 0);
				if (year1 > 0)
					selectedYear = year1;
			}
		}

		timeView.setText(String.valueOf(selectedYear));

		tabHost.setup();
		// Tab dividers are shown only when the theme supplies a positive drawable id.
		int res = ThemeUtils.tabDividerRes(AppSettings.backgroundName);
		if (res > 0) {
			tabHost.getTabWidget().setDividerDrawable(ThemeUtils.tabDividerRes(AppSettings.backgroundName));
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			tabHost.getTabWidget().setDividerPadding(0);
		} else {
			tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		}

		// Tab order matters: indices 0 and 1 equal the planetType values for the Moon and the Sun,
		// and index 2 is the planets tab. Passing -1 leaves the planets tab without an icon.
		addTab(new TextView(this), "MOON_TAG", getString(R.string.moon), 0);
		addTab(new TextView(this), "SUN_TAG", getString(R.string.sun), 1);
		addTab(new TextView(this), "PLANETS_TAG" , getString(R.string.planets), -1);

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)getResources().getDimension(R.dimen.panel_button_height);

		// Types 0 and 1 map straight to tab indices. Any other type selects tab 2 and puts that
		// planet's icon and name on it; a restored planetType of 6, for example, opens tab 2
		// labelled with DateUtils.planetName for 6.
		if (planetType <= 1) {
			tabHost.setCurrentTab(planetType);
		} else {
			tabHost.setCurrentTab(2);
			View view = tabHost.getCurrentTabView();
			if (view != null) {
				TextView textView = view.findViewById(R.id.tabsText);
				ImageView imageView = view.findViewById(R.id.tabsImage);
				imageView.setImageDrawable(view.getContext().getDrawable(DateUtils.planetIconRes(
						DateUtils.planetIndex(planetType))));
				textView.setText(DateUtils.planetName(view.getContext(), planetType));
			}
		}

		// Uses the same key format as the default ViewModelProvider.get(Class), so the view model
		// and its point list survive configuration changes. A null canonical name, as for local or
		// anonymous classes, is rejected the same way the library rejects it.
		ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
		Class<PlanetDiamViewModel> modelClass = PlanetDiamViewModel.class;
		String modelName = modelClass.getCanonicalName();
		if (modelName == null) {
			throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
		}
		viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName),
				modelClass);

		int diagramStyle = ThemeUtils.diagramStyle(AppSettings.backgroundName);
		diagram = new DiagramView(this, diagramStyle, "00000xx",
				getString(R.string.distance3).toUpperCase(Locale.getDefault()), 1000);

		MoonUtils.setMonthYearLabels(1, selectedYear, dateView, timeView);
		updateRefreshButton();

		planetPopup = new PlanetSelectorPopup(this);

		// Item ids run from 0 to 7 in popup order; they differ from the planetType values that
		// computeDistances tests for planets.
		PlanetSelectorItem item = new PlanetSelectorItem(0, R.drawable.fndmercury, getResources().getString(R.string.mercury));
		PlanetSelectorItem item2 = new PlanetSelectorItem(1, R.drawable.fndvenus, getResources().getString(R.string.venus));
		PlanetSelectorItem item3 = new PlanetSelectorItem(2, R.drawable.fndmars, getResources().getString(R.string.mars));
		PlanetSelectorItem item4 = new PlanetSelectorItem(3, R.drawable.fndjupiter, getResources().getString(R.string.jupiter));
		PlanetSelectorItem item5 = new PlanetSelectorItem(4, R.drawable.fndsaturn, getResources().getString(R.string.saturn));
		PlanetSelectorItem item6 = new PlanetSelectorItem(5, R.drawable.fnduranus, getResources().getString(R.string.uranus));
		PlanetSelectorItem item7 = new PlanetSelectorItem(6, R.drawable.fndneptune, getResources().getString(R.string.neptune));
		PlanetSelectorItem item8 = new PlanetSelectorItem(7, R.drawable.fndpluto, getResources().getString(R.string.pluto));

		planetPopup.addItem(item, true);
		planetPopup.addItem(item2, true);
		planetPopup.addItem(item3, true);
		planetPopup.addItem(item4, true);
		planetPopup.addItem(item5, true);
		planetPopup.addItem(item6, true);
		planetPopup.addItem(item7, true);
		planetPopup.addItem(item8, true);

		planetPopup.itemListener = new FragmentResultListener(20, this);
		planetPopup.popupWindow.setOnDismissListener(new PopupDismissListener(this, 1));

		timeView.setOnClickListener(this);
		dateView.setOnClickListener(this);
		prevDayButton.setOnClickListener(this);
		nextDayButton.setOnClickListener(this);
		hourMinusButton.setOnClickListener(this);
		hourPlusButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		toolsButton.setOnClickListener(this);
		tabHost.setOnTabChangedListener(this);
		tabHost.setOnReClickListener(this);

		scaleDetector = new ScaleGestureDetector(this, new ScaleDispatchListener(7, this));
		gestureDetector = new GestureDetector(this, new GestureDispatcher(8, this));

		ThemeHelper.applyRootStyle(findViewById(R.id.loMain), this, AppSettings.backgroundName);
	}

	@Override
	public final void onResume(){
		super.onResume();
		// The calendar year may roll over while the screen is paused, so the refresh button starts
		// blinking if the shown year is no longer current.
		Calendar c = Calendar.getInstance();
		int year = new LocalDateTime(c).year;
		if (selectedYear != year)
			startRefreshAnimation();
	}

	@Override
	public final void onStart(){
		// Reloads settings before each recompute, so unit choices such as miles take effect
		// whenever the screen becomes visible.
		super.onStart();
		AppSettings.loadPreferences(this);
		AstroUtils.refreshSettings(this, true);
		computeDistances();
 	}

	/**
	 * Inflates a themed indicator for one tab. res is a planetType-style value passed through
	 * DateUtils.planetIndex to pick an icon, and -1 means no icon; the TextView argument only
	 * backs the tab content.
	 */
	public final void addTab(TextView view, String tag, String label, int res) {
		LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());
		View tabView = inflater.inflate(ThemeUtils.tabLayoutRes(AppSettings.backgroundName), null);
		TextView textView = tabView.findViewById(R.id.tabsText);
		ImageView imageView = tabView.findViewById(R.id.tabsImage);
		if (res != -1)
			imageView.setImageDrawable(getDrawable(
					DateUtils.planetIconRes(
							DateUtils.planetIndex(res))));
		textView.setText(label);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(tabView).
				setContent(new DummyTabContent(view, 4));
		tabHost.addTab(spec);
	}

	@Override
	public final void onTabChanged(String tabId) {
		// Settings are reloaded first so any recompute uses current units. Switching to Moon or
		// Sun recomputes only when the type actually changes, and it resets the planets tab to its
		// generic label. Selecting the planets tab only opens the popup and leaves the chart
		// unchanged here.
		AppSettings.loadPreferences(this);
		AstroUtils.refreshSettings(this, true);
		View curView = tabHost.getTabWidget().getChildTabViewAt(2);
		TextView textView = curView.findViewById(R.id.tabsText);
		ImageView imageView = curView.findViewById(R.id.tabsImage);
		if (tabId.equals("MOON_TAG") && planetType != 0) {
			planetType = 0;
			computeDistances();
			imageView.setImageDrawable(null);
			textView.setText(getString(R.string.planets));
		} else if (tabId.equals("SUN_TAG") && planetType != 1) {
			planetType = 1;
			computeDistances();
			imageView.setImageDrawable(null);
			textView.setText(getString(R.string.planets));
		} else if (tabId.equals("PLANETS_TAG")) {
			planetPopup.show(tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()), true);
		}
	}

	@Override
	public final void onReClick(int tabId) {
		// Tapping the already selected planets tab raises no tab change, so index 2 is routed to
		// onTabChanged to reopen the popup.
		if(tabId == 2){
			onTabChanged("PLANETS_TAG");
		}
	}

	/**
	 * The button always stays visible and enabled. It blinks yellow while selectedYear differs
	 * from the current year; otherwise it is stopped and reset to the white icon.
	 */
	public final void updateRefreshButton() {
		refreshLayout.setVisibility(View.VISIBLE);
		refreshButton.setEnabled(true);

		Calendar c = Calendar.getInstance();
		LocalDateTime dt = new LocalDateTime(c);

		if (selectedYear != dt.year) {
			startRefreshAnimation();
		} else {
			refreshButton.clearAnimation();
			refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		outState.putInt("localYear", selectedYear);
		outState.putInt("planetType", planetType);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Refresh jumps back to the current year. The day buttons step the year by one, and the
		// pre-increment updates the field before the labels and chart use it.
		if(id == R.id.ibRefresh){
			Calendar c = Calendar.getInstance();
			selectedYear = c.get(Calendar.YEAR);

			MoonUtils.setMonthYearLabels(1, selectedYear, dateView, timeView);
			computeDistances();
		} else if(id == R.id.ibPrevDay) {
			MoonUtils.setMonthYearLabels(1, --selectedYear, dateView, timeView);

			computeDistances();
		} else if(id == R.id.ibNextDay) {
			MoonUtils.setMonthYearLabels(1, ++selectedYear, dateView, timeView);

			computeDistances();
		} else if(id == R.id.tCurTime){
			// Offers 200 rows, from 1900 to 2099, with the current year pre-checked by its offset
			// from 1900; for example, 2024 is row 124.
			int year = selectedYear;
			int selected = year - 1900;
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);

			for( int i = 1900; i <= 2099; i++)
				arrayAdapter.add(String.valueOf(i));

			Context context = ThemeUtils.dialogContext(this, AppSettings.backgroundName);
			AlertDialog dialogAlert = new AlertDialog.Builder(context).
					setTitle(R.string.choose_year).
					setSingleChoiceItems(arrayAdapter, selected, new DialogClickHandler2(13, this)).
					create();
			dialogAlert.show();
		} else if(id == R.id.ibTools){
			// The back arrow leaves with RESULT_CANCELED.
			setResult(RESULT_CANCELED, getIntent());
			this.finish();
		}
	}

	public final void startRefreshAnimation() {
		// Fades between full and 10% opacity over 1000 ms, reversing forever, so one dim-and-back
		// cycle takes 2 s until clearAnimation stops it.
		Animation anim = new AlphaAnimation(1.0f, 0.1f);
		anim.setDuration(1000); //You can manage the blinking time with this parameter
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);

		refreshButton.setImageResource(R.drawable.ic_refresh_yellow_24dp);
		refreshButton.startAnimation(anim);
	}

	public final void computeDistances() {
		// Also refreshes the blink state, since every year change passes through here. Old points
		// are cleared so the list holds only this year and body type.
		updateRefreshButton();

		viewModel.points.clear();

		Calendar c = Calendar.getInstance();
		// Starts at noon on 1 January of selectedYear, with a 0-based month as in Calendar. The
		// Calendar below is set to local midnight of each day only to find that day's time-zone
		// offset.
		LocalDateTime dt = new LocalDateTime();
		dt.year = selectedYear;
		dt.day = 1;
		dt.month = 0;
		dt.hour = 12;
		dt.minute = 0;
		dt.second = 0;
		LocalDateTime dt1;
		double JD;
		double distance = 0;
		CoordBuffer coord = new CoordBuffer(0);
		ConjunctionParams conjunctionCalc = new ConjunctionParams();
		MoonCalc moonCalc = new MoonCalc();
		Planet mercury = new MercuryOrbit();
		Planet venus = new EventHelper();
		Planet mars = new AsteroidCalc();
		Planet jupiter = new CometCalc();
		Planet Saturn = new EclipseHelper();
		Planet uranus = new ConstellationCalc();
		Planet neptune = new DeepSkyCalc();
		ObjectPositionCalc piuto = new ObjectPositionCalc();

		// The inner loop adds one point per day and exits when dt moves into another year or its
		// day passes 31. The outer break then ends both loops, so the outer body runs once.
		while (dt.month <= 11) {
			while (dt.day <= 31) {
				if (dt.year != selectedYear)
					break;

				c.set(dt.year, dt.month, dt.day, 0, 0, 0);
				c.set(Calendar.MILLISECOND, 0);
				long currentTime = c.getTimeInMillis();
				//get local date into JD (double number)
				JD = AstroUtils.julianDay(dt.year, dt.month+1, dt.day) - AstroUtils.timeZoneOffset(currentTime) / 24.0;
				JD = AstroUtils.correctJulianDay(JD);

				//time in shared units
				double ut = (JD - 51544.5) / 36525;

				// Sun distance in AU; a day whose calculation throws is plotted as 0.
				if (planetType == 1) {      // Sun
					try {
						conjunctionCalc.calculate(ut, coord, true);
						distance = coord.distanceAu;
					} catch (CalcException | CalcException2 e) {
						distance = 0;
					}

					DiagramPoint point = new DiagramPoint();
					dt1 = new LocalDateTime(dt);
					point.date = dt1;
					point.value = distance;
					viewModel.points.add(point);
					viewModel.xUnits = "";
					viewModel.yUnits = getString(R.string.au);

					// Multiplier and format change together: three decimals here, two for planets,
					// and none for the Moon's km or miles.
					diagram.setMultiplier(1000);
					diagram.valueFormat = "-0.000";
				} else if (planetType == 0) {   // Moon
					// Moon distance in km; a day whose calculation throws is plotted as 0.
					try {
						moonCalc.calculate(ut, coord, true);
						distance = coord.distanceKm;
					} catch (CalcException | CalcException2 e) {
						distance = 0;
					}

					DiagramPoint point = new DiagramPoint();
					dt1 = new LocalDateTime(dt);
					point.date = dt1;
					point.value = distance;

					// The point is already in the list, but point.value is set afterwards on the
					// same object, so the unit conversion below still reaches the chart; 384400
					// km, for example, becomes about 238855 mi.
					viewModel.points.add(point);

					viewModel.xUnits = "";

					if (AppSettings.useMiles) {
						distance = point.value * 0.621371;
						point.value = distance;
						viewModel.yUnits = getString(R.string.mi);
					} else {
						point.value = distance;
						viewModel.yUnits = getString(R.string.km);
					}

					diagram.setMultiplier(1);
					diagram.valueFormat = "-000000";
				} else {                  // Planet
					try {
						// Each type value calls one calculator, which fills the shared coord. A
						// failure here is rethrown unchecked instead of being plotted as 0.
						if (planetType == 2) {
							mercury.calculate(ut, coord, true);
						} else if (planetType == 3) {
							venus.calculate(ut, coord, true);
						} else if (planetType == 5) {
							mars.calculate(ut, coord, true);
						} else if (planetType == 6) {
							jupiter.calculate(ut, coord, true);
						} else if (planetType == 7) {
							Saturn.calculate(ut, coord, true);
						} else if (planetType == 8) {
							uranus.calculate(ut, coord, true);
						} else if (planetType == 9) {
							neptune.calculate(ut, coord, true);
						} else if (planetType == 10) {
							piuto.calculate(ut, coord, true);
						}
					} catch (CalcException | CalcException2 e) {
						throw new RuntimeException(e);
					}

					DiagramPoint point = new DiagramPoint();
					dt1 = new LocalDateTime(dt);
					point.date = dt1;
					// Planets are plotted in AU read from coord.
					point.value = coord.distanceAu;
					viewModel.points.add(point);
					viewModel.xUnits = "";
					viewModel.yUnits = getString(R.string.au);

					diagram.setMultiplier(100);
					diagram.valueFormat = "-0.00";
				}
				dt.addDays(1);
			}
			break;
		}

		// The recomputed extremes drive the axis, and zoom factors and viewport are reset so a new
		// year or body starts unzoomed.
		viewModel.computeMax();
		viewModel.computeMin();
		scaleX = 1;
		scaleY = 1;
		diagram.viewport.reset();
		diagram.setPoints(viewModel.points);
		// Pads the vertical range by a quarter of the data span on each side and clamps the bottom
		// at 0. For example, Moon values from 356500 to 406700 km give a span of 50200 and a
		// padding of 12550, so the axis runs from 343950 to 419250.
		double yrange4 = (viewModel.maxValue - viewModel.minValue) / 4.0;

		diagram.viewport.maxY = (float) (viewModel.maxValue + yrange4);
		diagram.viewport.initialMaxY = (float) (viewModel.maxValue + yrange4);

		diagram.viewport.minY = (float) Math.max(viewModel.minValue - yrange4, 0);
		diagram.viewport.initialMinY = (float) Math.max(viewModel.minValue - yrange4, 0);

		diagram.xUnits = viewModel.xUnits;
		diagram.yUnits = viewModel.yUnits;

		DateUtils.drawDiagram(diagramView, diagram);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		// Both detectors see every event before the manual pan logic runs.
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);

		float x = event.getX();
		float y = event.getY();
		// All three states pass this test; the mode only decides whether a MOVE pans.
		if (touchMode == TOUCH_IDLE || touchMode == TOUCH_MOVE || touchMode == TOUCH_DOWN) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					touchMode = TOUCH_DOWN;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					touchMode = TOUCH_IDLE;
					break;
				case MotionEvent.ACTION_MOVE:
					// Pans only when no pinch is active and a pointer went down first. The move
					// since the last event becomes a fraction of the view size, divided by the
					// scale factor and multiplied by the world-to-view rect ratio. x is negated
					// while y is not. For example, a 100 px drag on a 1000 px wide view at scale 1
					// gives 0.1 times that ratio.
					if (!scaleDetector.isInProgress() && (touchMode == TOUCH_DOWN || touchMode == TOUCH_MOVE)) {
						touchMode = TOUCH_MOVE;
						float x1;
						x1 = ((x - lastX) / diagramView.getWidth()) / scaleX;
						x1 = diagram.worldRect.width() / diagram.viewRect.width() * -x1;
						diagram.viewport.panX(x1);
						float y1;
						y1 = ((y - lastY) / diagramView.getHeight()) / scaleY;
						y1 = diagram.worldRect.height() / diagram.viewRect.height() * y1;
						diagram.viewport.panY(y1);

						DateUtils.drawDiagram(diagramView, diagram);
					}
					break;
			}
		}

		// Stored after every event, including DOWN, so each MOVE measures only its own step.
		lastX = event.getX();
		lastY = event.getY();

		// Always consumes the event.
		return true;
	}
}
