/*
 * Shows, for one calendar year, how the apparent angular size of the Moon, the Sun or a chosen
 * planet changes from day to day, drawn as a diagram the user can drag. onCreate builds and themes
 * the views, restores selectedYear and planetType from saved state or the caller's bundle, and
 * creates the tabs, the view model, the DiagramView and the planet selector popup. onStart calls
 * loadPlanetData(false), which reuses points cached in the view model when there are any. Year
 * buttons, the year dialog and tab changes call loadPlanetData(true), which rebuilds every daily
 * point and redraws. onTouchEvent pans the viewport of the same DiagramView and redraws it into
 * diagramImage.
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

import androidx.lifecycle.ViewModelProvider;

import java.util.Calendar;
import java.util.Locale;

import unnamed.NeptuneBody;
import unnamed.SaturnBody;
import unnamed.PlanetSelectorPopup;
import unnamed.PlanetSelectorItem;
import unnamed.Settings;
import unnamed.DateUtils;
import unnamed.GestureDispatcher;
import unnamed.VenusBody;
import unnamed.UranusBody;
import unnamed.BitmapUtils;
import unnamed.NoSolutionException;
import unnamed.MathUtils;
import unnamed.Coordinates;
import unnamed.AstroUtils;
import unnamed.PlutoBody;
import unnamed.LocalCalendar;
import unnamed.Ephemeris;
import unnamed.OnReClickListener;
import unnamed.PopupDismissListener;
import unnamed.Logger;
import unnamed.BaseActivity;
import unnamed.EventSolver;
import unnamed.ActivityThemes;
import unnamed.ScaleDispatchListener;
import unnamed.SolarEphemeris;
import unnamed.SunCalc;
import unnamed.JupiterBody;
import unnamed.DiagramPoint;
import unnamed.FragmentResultListener;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.Position;
import unnamed.MoonUtils;
import unnamed.ThemeUtils;
import unnamed.DummyTabContent;
import unnamed.MarsBody;
import unnamed.Matrix2;
import unnamed.MercuryBody;
import unnamed.AngularValue;
import unnamed.PlanetDiamViewModel;
import unnamed.DialogClickHandler2;
import unnamed.DiagramView;

public class PlanetDiamActivity extends BaseActivity
        implements View.OnClickListener, OnReClickListener, TabHost.OnTabChangeListener {

    public TextView timeView, dateView;
    public ImageButton prevDayButton, nextDayButton, hourMinusButton,
            hourPlusButton, refreshButton, toolsButton;
    public TableLayout prevDayTable, nextDayTable, actionBarTable;
    public LinearLayout curDateLayout, frameLayout, refreshLayout;
    public TextView titleView;
    /**
     * Year being plotted. It stays 0 until onCreate sets it from the clock, saved state or the
     * intent, and it is saved under "localYear".
     */
    public int selectedYear = 0;
    public static final int INITIAL_PLANET_TYPE = 0;
    /**
     * Object whose size is plotted: 1 is the Sun, 0 is the Moon, and every other value takes the
     * planet branch in loadPlanetData. It is saved and restored under "planetType".
     */
    public int planetType = INITIAL_PLANET_TYPE;
    public boolean nightMode;
    public String themeName;
    public DiagramView diagramView;
    public ImageView diagramImage;
    /**
     * Divisors for the drag distance in onTouchEvent. loadPlanetData sets both back to 1 on each
     * load.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public float touchStartX, touchStartY;

    /**
     * Gesture state machine read and written only by onTouchEvent.
     */
    public int touchMode = 1;
    public ReclickableTabHost tabHost;
    public PlanetDiamViewModel viewModel;

    public PlanetSelectorPopup planetSelector;

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("localYear", selectedYear);
        outState.putInt("planetType", planetType);
    }

    /**
     * Makes the refresh control visible and marks whether the shown year differs from the current
     * one. A different year gives the pulsing yellow icon. The current year clears that animation
     * and restores the white icon. loadPlanetData calls this on every load, so the icon follows
     * each year change.
     */
    public final void updateRefreshIcon()
    {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshButton.setEnabled(true);
        Calendar cal = Calendar.getInstance();
        LocalCalendar localCal = new LocalCalendar(cal);
        if (selectedYear != localCal.year) {
            startRefreshAnimation();
        } else {
            refreshButton.clearAnimation();
            refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ibRefresh) {
            // Refresh jumps back to the current year and recomputes. The label helper is given
            // month 1 because only the year changes here.
            selectedYear = Calendar.getInstance().get(Calendar.YEAR);
            MoonUtils.setMonthYearLabels(1, selectedYear, dateView, timeView);
            loadPlanetData(true);
        } else if (id == R.id.ibPrevDay) {
            // Previous and next step one year at a time and always force a recompute, since cached
            // points belong to the old year.
            selectedYear--;
            MoonUtils.setMonthYearLabels(1,
                    selectedYear, dateView, timeView);
            loadPlanetData(true);
        } else if (id == R.id.ibNextDay) {
            selectedYear++;
            MoonUtils.setMonthYearLabels(1,
                    selectedYear, dateView, timeView);
            loadPlanetData(true);
        } else if (id == R.id.tCurTime) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.select_dialog_singlechoice);
            // Preselects the current year in a list of 200 entries from 1900 to 2099. For example
            // 2024 gives index 124, the 125th entry. The chosen row is handled by
            // DialogClickHandler2.
            int index = selectedYear - 1900;
            for (int i = 1900; i <= 2099; i++)
                adapter.add(String.valueOf(i));

            Context context = EventSolver.getThemedContext(this, Settings.backgroundName);
            AlertDialog chooseYearDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.choose_year)
                    .setSingleChoiceItems(adapter, index, new DialogClickHandler2(12, this))
                    .create();

            chooseYearDialog.show();
        } else if (id == R.id.ibTools) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    public final void startRefreshAnimation() {
        // Fades from full to 10% opacity over 1000 ms and back again, forever, so one full pulse
        // takes 2 seconds until updateRefreshIcon clears it.
        Animation anim = new AlphaAnimation(1.0f, 0.1f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        refreshButton.setImageResource(R.drawable.ic_refresh_yellow_24dp);
        refreshButton.startAnimation(anim);
    }

    /**
     * Inflates a themed tab indicator and adds a tab with the given tag and title. A curPlanetID
     * of -1 leaves the icon empty; the Planets tab uses it because its icon is only set once a
     * planet is picked. DummyTabContent supplies the tab's content from the passed TextView.
     */
    public final void addTab(TextView content, String tag, String title, int curPlanetID) {

        LayoutInflater factory = LayoutInflater.from(tabHost.getContext());
        int layoutID = EventSolver.getTabLayout(Settings.backgroundName);
        View tab = factory.inflate(layoutID, null);

        TextView txtTitle = tab.findViewById(R.id.tabsText);
        ImageView iconInd = tab.findViewById(R.id.tabsImage);

        if(curPlanetID != -1){
            int iconID = DateUtils.getIconId(DateUtils.getObjectIndex(curPlanetID));
            iconInd.setImageDrawable(getDrawable(iconID));
        }

        txtTitle.setText(title);
        TabHost.TabSpec spec = tabHost.newTabSpec(tag)
                .setIndicator(tab).setContent(new DummyTabContent(content, 3));
        tabHost.addTab(spec);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Settings.loadPreferences(this);

        // Night mode and theme name are stored here so onActivityResult can detect a change and
        // close the screen.
        nightMode = Settings.hideStatusBar;
        if (nightMode)
            ActivityThemes.applyNightMode(this);
        setContentView(R.layout.activity_planet_diam);
        frameLayout = findViewById(R.id.llFrame);
        diagramImage = findViewById(R.id.ivDiagram);
        timeView = findViewById(R.id.tCurTime);
        MoonUtils.setVerticalMargins(timeView, 8.0f);
        dateView = findViewById(R.id.tCurDate);
        MoonUtils.setVerticalMargins(timeView, 8.0f);

        View wdView = findViewById(R.id.tvWeekDay);
        wdView.setVisibility(View.GONE);
        prevDayButton = findViewById(R.id.ibPrevDay);
        nextDayButton = findViewById(R.id.ibNextDay);
        hourMinusButton = findViewById(R.id.ibHourMinus);
        hourPlusButton = findViewById(R.id.ibHourPlus);
        prevDayTable = findViewById(R.id.tlPrevDay);
        nextDayTable = findViewById(R.id.tlNextDay);
        curDateLayout = findViewById(R.id.llCurDate);
        View hourMinusTable = findViewById(R.id.tlHourMinus);
        hourMinusTable.setVisibility(View.GONE);
        View hourPlusTable = findViewById(R.id.tlHourPlus);
        hourPlusTable.setVisibility(View.GONE);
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

        ActivityThemes.applyWindowStyle(this);
        actionBarTable.setBackgroundColor(EventSolver.getActionBarColor(Settings.backgroundName));
        ThemeUtils.applyViewStyle(actionBarTable, Settings.backgroundName);

        // A positive id means the theme has a background picture, decoded to screen size.
        // Otherwise the image view is hidden and the theme's background resource is used instead.
        int imageID = EventSolver.getBackgroundImage(Settings.backgroundName);
        if (imageID > 0) {
            ImageView root_panel = findViewById(R.id.ivRoot);
            root_panel.setImageBitmap(
                    BitmapUtils.decodeBitmap(this.getResources(), imageID,
                                    BitmapUtils.getScreenWidth(this),
                                    BitmapUtils.getScreenHeight(this)));
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            View mainLayout = findViewById(R.id.loMain);
            mainLayout.setBackgroundResource(ThemeUtils.backgroundRes(Settings.backgroundName, false));
        }

        frameLayout.setBackgroundResource(EventSolver.getFrameBackground(Settings.backgroundName));
        ThemeUtils.applyViewStyle(frameLayout, Settings.backgroundName);

        prevDayTable.setBackgroundColor(EventSolver.getPanelColor(Settings.backgroundName));
        nextDayTable.setBackgroundColor(EventSolver.getPanelColor(Settings.backgroundName));
        prevDayButton.setBackgroundResource(ThemeUtils.navButtonBackgroundRes(Settings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.navButtonBackgroundRes(Settings.backgroundName));
        hourPlusButton.setBackgroundResource(ThemeUtils.navButtonBackgroundRes(Settings.backgroundName));
        hourMinusButton.setBackgroundResource(ThemeUtils.navButtonBackgroundRes(Settings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.datePanelBackgroundRes(Settings.backgroundName));
        ThemeUtils.applyViewStyle(curDateLayout, Settings.backgroundName);

        themeName = Settings.backgroundName;

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.angular_diam));

        Calendar cal = Calendar.getInstance();
        LocalCalendar localCal = new LocalCalendar(cal);
        // Start with the current year. Saved state takes priority over the intent, and an intent
        // year is used only when it is positive.
        selectedYear = localCal.year;
        if (savedInstanceState != null) {
            selectedYear = savedInstanceState.getInt("localYear", localCal.year);
            planetType = savedInstanceState.getInt("planetType", planetType);
        } else {
            // Year passed by the calling activity
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                int localYear = bundle.getInt("local_year", 0);
                if (localYear > 0)
                    selectedYear = localYear;
            }
        }

        timeView.setText(String.valueOf(selectedYear));

        // setup() must run before tabs are added, because this TabHost is found by id and not
        // hosted by a TabActivity.
        tabHost.setup();

        // A positive divider id turns on middle dividers. Otherwise dividers are switched off.
        int dividerID = EventSolver.getTabDivider(Settings.backgroundName);
        if (dividerID > 0) {
            tabHost.getTabWidget().setDividerDrawable(EventSolver.getTabDivider(Settings.backgroundName));
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            tabHost.getTabWidget().setDividerPadding(0);
        } else {
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }

        // Tab order fixes the indices used elsewhere: Moon is 0 and Sun is 1, matching planetType
        // 0 and 1, and Planets is 2, which onReClick checks for.
        addTab(new TextView(this), "MOON_TAG", getString(R.string.moon), 0);
        addTab(new TextView(this), "SUN_TAG", getString(R.string.sun), 1);
        addTab(new TextView(this), "PLANETS_TAG", getString(R.string.planets), -1);

        // Gives every tab indicator the same fixed height from resources.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height =
                    (int) getResources().getDimension(R.dimen.panel_button_height);
        }

        // The starting tab is chosen before setOnTabChangedListener is set further down, so this
        // choice does not call onTabChanged and does not open the planet popup. For a planet, tab
        // 2 is selected and shows that planet's icon and name.
        if(planetType <= 1){
            tabHost.setCurrentTab(planetType);
        } else {
            tabHost.setCurrentTab(2);
            View view = tabHost.getCurrentTabView();
            if (view != null){
                TextView txtTitle = view.findViewById(R.id.tabsText);
                ImageView iconInd = view.findViewById(R.id.tabsImage);
                iconInd.setImageDrawable(view.getContext().getDrawable(
                        DateUtils.getIconId(DateUtils.getObjectIndex(planetType))));
                txtTitle.setText(DateUtils.getObjectName(view.getContext(), planetType));
            }
        }

        // Fetches the view model under the same default key ViewModelProvider.get(Class) uses, so
        // the instance and its cached points survive recreation. If the class has no canonical
        // name, onCreate stops here.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getViewModelStore(),
                getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
        Class<PlanetDiamViewModel> typeKey = PlanetDiamViewModel.class;
        String key = typeKey.getCanonicalName();
        if (key != null) {
            viewModel = viewModelProvider.get(
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + key, typeKey);
        } else {
            Logger.error("Local and anonymous classes can not be ViewModels");
            return;
        }

        int theme = EventSolver.getDiagramStyle(Settings.backgroundName);

        // One DiagramView is kept for the activity's lifetime. loadPlanetData and onTouchEvent
        // only change its viewport and points.
        diagramView = new DiagramView(this, theme, "00,00\u00b0",
                getString(R.string.angular_diam).toUpperCase(Locale.getDefault()),
                100);

        MoonUtils.setMonthYearLabels(1,
                selectedYear, dateView, timeView);

        updateRefreshIcon();

        // Popup menu for planet type
        planetSelector = new PlanetSelectorPopup(this);
        PlanetSelectorItem item1 = new PlanetSelectorItem(0,
                R.drawable.fndmercury, getResources().getString(R.string.mercury));
        PlanetSelectorItem item2 = new PlanetSelectorItem(1,
                R.drawable.fndvenus, getResources().getString(R.string.venus));
        PlanetSelectorItem item3 = new PlanetSelectorItem(2,
                R.drawable.fndmars, getResources().getString(R.string.mars));
        PlanetSelectorItem item4 = new PlanetSelectorItem(3,
                R.drawable.fndjupiter, getResources().getString(R.string.jupiter));
        PlanetSelectorItem item5 = new PlanetSelectorItem(4,
                R.drawable.fndsaturn, getResources().getString(R.string.saturn));
        PlanetSelectorItem item6 = new PlanetSelectorItem(5,
                R.drawable.fnduranus, getResources().getString(R.string.uranus));
        PlanetSelectorItem item7 = new PlanetSelectorItem(6,
                R.drawable.fndneptune, getResources().getString(R.string.neptune));
        PlanetSelectorItem item8 = new PlanetSelectorItem(7,
                R.drawable.fndpluto, getResources().getString(R.string.pluto));
        planetSelector.addItem(item1, true);
        planetSelector.addItem(item2, true);
        planetSelector.addItem(item3, true);
        planetSelector.addItem(item4, true);
        planetSelector.addItem(item5, true);
        planetSelector.addItem(item6, true);
        planetSelector.addItem(item7, true);
        planetSelector.addItem(item8, true);

        planetSelector.actionListener = new FragmentResultListener(19, this);

        planetSelector.popupWindow.setOnDismissListener(new PopupDismissListener(this, 0));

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

        // Both detectors are fed from onTouchEvent. The scale detector is also checked there to
        // suppress panning during a pinch.
        scaleDetector = new ScaleGestureDetector(this, new ScaleDispatchListener(6, this));
        gestureDetector = new GestureDetector(this, new GestureDispatcher(7, this));

        View mainLayout = findViewById(R.id.loMain);
        ActivityThemes.applyRootStyle(mainLayout, this, Settings.backgroundName);
    }

    @Override
    public final void onReClick(int index) {
        if (index == 2)
            onTabChanged("PLANETS_TAG");
    }

    @Override
    public final void onTabChanged(String tabId) {

        // Preferences and location are reloaded first, because the Moon branch of loadPlanetData
        // reads AstroUtils.latitude and longitude.
        Settings.loadPreferences(this);
        AstroUtils.loadLocation(this, true);

        View tab = tabHost.getTabWidget().getChildTabViewAt(2);
        TextView txtTitle = tab.findViewById(R.id.tabsText);
        ImageView iconInd = tab.findViewById(R.id.tabsImage);

        // Moon and Sun recompute only when the object actually changes. They reset the third tab's
        // icon and title to the generic "planets" label, since no planet is now shown.
        if(tabId.equals("MOON_TAG") && planetType != 0){
            planetType = 0;
            loadPlanetData(true);
            iconInd.setImageDrawable(null);
            txtTitle.setText(getString(R.string.planets));
        } else if(tabId.equals("SUN_TAG") && planetType != 1){
            planetType = 1;
            loadPlanetData(true);
            iconInd.setImageDrawable(null);
            txtTitle.setText(getString(R.string.planets));
        } else if(tabId.equals("PLANETS_TAG")) {
            // The Planets tab does not change planetType itself. It opens the selector anchored to
            // the selected tab, and the popup's listener sets the planet.
            View tabSelected = tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab());
            planetSelector.show(tabSelected,true);
        }
    }

    /**
     * Builds the daily series when reCalc is true or the cache is empty, then always resets zoom
     * and pan, sets the vertical range and redraws. With reCalc false, for example from onStart
     * after a rotation, the cached points are only redrawn.
     */
    public final void loadPlanetData(boolean reCalc)
    {
        updateRefreshIcon();
        // Clearing first stops a new year's points from being appended to the old ones.
        if (reCalc)
            viewModel.points.clear();

        if(reCalc || viewModel.points.isEmpty()){

            Calendar cal = Calendar.getInstance();
            // Sampling starts on 1 January of selectedYear at 12:00, one point per day. The loop
            // stops when the month passes 11 or the year field no longer equals selectedYear.
            LocalCalendar curDate = new LocalCalendar();
            curDate.day = 1;
            curDate.month = 0;
            curDate.year = selectedYear;
            curDate.hour = 12;
            curDate.minute = 0;
            curDate.second = 0;

            // All calculators are made once per rebuild and reused for every day of the year.
            Ephemeris ephem = new Ephemeris(0);
            Ephemeris moonPosition = new Ephemeris(0);
            AngularValue plData = new AngularValue();
            SunCalc sc = new SunCalc();
            MoonCalc mc = new MoonCalc();
            MercuryBody mr = new MercuryBody();
            VenusBody vn = new VenusBody();
            MarsBody mrs = new MarsBody();
            JupiterBody jt = new JupiterBody();
            SaturnBody st = new SaturnBody();
            UranusBody ur = new UranusBody();
            NeptuneBody np = new NeptuneBody();
            PlutoBody pl = new PlutoBody();

            while (curDate.month <= 11 && curDate.day <= 31 && curDate.year == selectedYear) {
                cal.set(curDate.year, curDate.month, curDate.day, 0, 0, 0);
                cal.set(Calendar.MILLISECOND, 0);
                // Converts the local date to a day number in universal time by subtracting the
                // zone offset in days. An offset of 3 becomes 0.125 day.
                double dJD0 = AstroUtils.julianDay(curDate.year, curDate.month + 1, curDate.day)
                        - AstroUtils.timeZoneOffset(cal.getTimeInMillis()) / 24.0;
                // 36525 is the number of days in a Julian century, so JC is time in centuries from
                // the given epoch, the form each position routine takes.
                double JC = MathUtils2.toCenturies(dJD0, 51544.5, 36525.0);

                // 3437.7467707849396 converts radians to arc minutes
                double moon_diam = 0;
                if (planetType == 1) {
                  try {
                    // If the Sun's position has no solution, the value stays 0 and a zero point is
                    // still added, so the series keeps one point per day.
                    sc.computePosition(JC, ephem);
                    moon_diam = SolarEphemeris.angularRadius(ephem.distanceKm) * 3437.7467707849396;
                  } catch (NoSolutionException e) {
                  }
                  DiagramPoint point = new DiagramPoint();
                  point.date = new LocalCalendar(curDate);
                  point.value = moon_diam;
                  viewModel.points.add(point);
                  // Units are reassigned on every iteration. Moon and Sun values are labelled in
                  // arc minutes with the ' mark.
                  viewModel.xUnits = "'";
                  viewModel.yUnits = getString(R.string.min_long);
                } else if (planetType == 0) {
                  mc.compute(JC, ephem);
                  // topocentric position for the observer's location (degrees to radians)
                  Coordinates.toTopocentric(ephem, moonPosition,
                      AstroUtils.latitude * 0.017453292519943295,
                      AstroUtils.longitude * 0.017453292519943295, ephem.distanceAu, dJD0);
                  // The hour angle and declination are rotated about the Y axis by 90° minus the
                  // latitude (π/2 − latitude in radians). The polar value of the result becomes
                  // the elevation passed to angularDiameter, so the Moon's plotted size depends on
                  // the observer's position, not only on distance.
                  double latitudeRad = AstroUtils.latitude * 0.017453292519943295;
                  double pos = AstroUtils.hourAngle(AstroUtils.longitude * 0.017453292519943295, dJD0,
                      moonPosition.rightAscension);
                  AstroUtils.normalizeAngle(pos);
                  Position moonPos = new Position(pos, moonPosition.declination);
                  Matrix2 matr = new Matrix2(moonPos);
                  Matrix2 PR = Matrix2.multiply(MathUtils.rotationY(1.5707963267948966 - latitudeRad), matr);
                  PR.toPolar();
                  double elevation = PR.value;
                  AstroUtils.altitude(pos, latitudeRad, moonPosition.declination);
                  moon_diam = MoonCalc.angularDiameter(ephem.distance, elevation) * 3437.7467707849396;
                  DiagramPoint point = new DiagramPoint();
                  point.date = new LocalCalendar(curDate);
                  point.value = moon_diam;
                  viewModel.points.add(point);
                  viewModel.xUnits = "'";
                  viewModel.yUnits = getString(R.string.min_long);
                } else {
                  // angular diameter of the planet
                  if (planetType == 2) {
                    mr.fillBase(JC, plData);
                  } else if (planetType == 3) {
                    vn.fillBase(JC, plData);
                  } else if (planetType == 5) {
                    mrs.fillBase(JC, plData);
                  } else if (planetType == 6) {
                    jt.fillBase(JC, plData);
                  } else if (planetType == 7) {
                    st.fillBase(JC, plData);
                  } else if (planetType == 8) {
                    ur.fillBase(JC, plData);
                  } else if (planetType == 9) {
                    np.fillBase(JC, plData);
                  } else if (planetType == 10) {
                    pl.fillBase(JC, plData);
                  }
                  DiagramPoint point = new DiagramPoint();
                  point.date = new LocalCalendar(curDate);
                  point.value = plData.diameter;
                  viewModel.points.add(point);
                  // Planet sizes are plotted unscaled and labelled in arc seconds with the " mark,
                  // unlike the arc-minute Moon and Sun.
                  viewModel.xUnits = "\"";
                  viewModel.yUnits = getString(R.string.sec_long);
                }

                curDate.addDays(1);
            }

            // Max and min feed the vertical range below, so they must be recomputed after each
            // rebuild.
            viewModel.computeMax();
            viewModel.computeMin();
        }

        // Each load starts from the unzoomed, unpanned view, so a new year or object is never
        // shown through an old pan offset.
        scaleX = 1f;
        scaleY = 1f;
        diagramView.viewport.reset();
        diagramView.setPoints(viewModel.points);

        // Pads the range by a quarter of the spread on each side and rounds outward. For max 33.5
        // and min 29.5 the spread is 4, so the top is ceil(34.5) = 35 and the bottom is
        // floor(28.5) = 28. The bottom never goes below 0. The initial values let the viewport
        // return to this range.
        double xMax = viewModel.maxValue + (viewModel.maxValue - viewModel.minValue) / 4.0;
        xMax = Math.ceil(xMax);
        double yMin = viewModel.minValue - (viewModel.maxValue - viewModel.minValue) / 4.0;
        yMin = Math.floor(yMin);
        diagramView.viewport.maxY = (float) xMax;
        diagramView.viewport.initialMaxY = (float) xMax;
        diagramView.viewport.minY = (float) Math.max(yMin, 0);
        diagramView.viewport.initialMinY = (float) Math.max(yMin, 0);
        diagramView.xUnits = viewModel.xUnits;
        diagramView.yUnits = viewModel.yUnits;
        // Rendering is a one-off draw into the ImageView, so every change to points or viewport
        // must be followed by this call.
        DateUtils.drawDiagram(diagramImage, diagramView);
    }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Settings.loadPreferences(this);
    AstroUtils.loadLocation(this, true);
    if (!themeName.equals(Settings.backgroundName) || nightMode != Settings.hideStatusBar) {
      setResult(RESULT_CANCELED, getIntent());
      finish();
    }
  }

  @Override
  public final void onStart() {
        super.onStart();
        Settings.loadPreferences(this);
        AstroUtils.loadLocation(this, true);
        // With false, points computed before a rotation or a trip away are reused. They are
        // rebuilt only when the cache is empty.
        loadPlanetData(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Calendar cal = Calendar.getInstance();
        LocalCalendar localCal = new LocalCalendar(cal);
        // Only starts the pulse. Clearing it for the current year is left to updateRefreshIcon.
        if (selectedYear != localCal.year)
            startRefreshAnimation();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event first. The pan below only reads the scale detector's
        // progress.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        float x2 = event.getX();
        float y2 = event.getY();
        int evAction = event.getActionMasked();
        // touch modes: 1 - released, 4 - pressed, 2 - dragging
        if (touchMode == 1 || touchMode == 2 || touchMode == 4) {
            switch (evAction) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = 4;
                    break;
                // Lifting any finger ends the drag, so a leftover finger does not keep panning
                // after a pinch.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Panning is skipped while a pinch is in progress, so two-finger moves do not
                    // also drag the diagram.
                    if (scaleDetector.isInProgress())
                        break;

                    if (touchMode == 4 || touchMode == 2) {
                        touchMode = 2;
                        // The drag is measured since the last event as a fraction of the image
                        // size, divided by the scale factor, then converted to world units by the
                        // world-to-view ratio. A 100 px move on a 1000 px wide image at scale 1
                        // gives dx 0.1 and a world shift of −0.1 times that ratio. The horizontal
                        // shift is negated, while the double negation leaves the vertical shift
                        // with the sign of dy.
                        float dx = (x2 - touchStartX) / diagramImage.getWidth() / scaleX;
                        float deltaViewportX = diagramView.worldRect.width() / diagramView.viewRect.width() * -dx;
                        diagramView.viewport.panX(deltaViewportX);
                        float dy = (y2 - touchStartY) / diagramImage.getHeight() / scaleY;
                        float deltaViewportY = diagramView.worldRect.height() / diagramView.viewRect.height() * -(-dy);
                        diagramView.viewport.panY(deltaViewportY);
                        DateUtils.drawDiagram(diagramImage, diagramView);
                    }
                    break;
            }
        }

        // The start point is updated on every event, so each move pans by the step since the
        // previous event, not from where the touch began.
        touchStartX = x2;
        touchStartY = y2;
        // Every touch event is consumed, even those outside the tracked modes.
        return true;
    }

}
