/*
 * Shows, for a chosen month or a whole year, the horizon azimuths at which the Sun, Moon and
 * planets rise or set at a chosen latitude, as a diagram the user can pan. onCreate restores the
 * year, month, latitude, rise/set choice and mode, then builds four PlanetDiagram objects and two
 * tabs. refreshPlanetData fills one list per body in the PlanetRiseSetData view model, one day at
 * a time, through computeRiseSet, and drawDiagram hands those lists to the diagram currently
 * shown. Clicks, dialogs, tab switches and location results change the shared fields and call
 * refreshPlanetData(true), which drops every list; checkbox toggles call refreshPlanetData(false),
 * which only fills lists that are shown but empty.
 */
package com.selverel.android.moon_phase.activities.diagrams;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;
import com.google.android.gms.maps.model.LatLng;
import androidx.lifecycle.ViewModelProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.DialogClickHandler;
import unnamed.AppSettings;
import unnamed.CalcException;
import unnamed.CalcException2;
import unnamed.AstroUtils;
import unnamed.Vector32;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.LocationUtils;
import unnamed.PlanetRiseSetAzDialogListener;
import unnamed.CleanListener;
import unnamed.ConjunctionParams;
import unnamed.CoordBuffer;
import unnamed.DateFormats;
import unnamed.DateUtils;
import unnamed.DayRiseSet;
import unnamed.DeepSkyCalc;
import unnamed.DialogUtils;
import unnamed.EclipseHelper;
import unnamed.EventHelper;
import unnamed.GestureDispatcher;
import unnamed.LocalDateTime;
import unnamed.MercuryOrbit;
import unnamed.MoonCalc;
import unnamed.MoonUtils;
import unnamed.MultiChoiceListener;
import unnamed.ObjectPositionCalc;
import unnamed.Planet;
import unnamed.PlanetDiagram;
import unnamed.PlanetInfo;
import unnamed.PlanetRiseSetData;
import unnamed.RiseSetResult;
import unnamed.ScaleDispatchListener;
import unnamed.DummyTabContent;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.ConstellationCalc;
import unnamed.CometCalc;
import unnamed.AsteroidCalc;

/**
 * Acts as its own click listener for every control and as the tab-change listener. Which of the
 * four diagrams is live depends on diagramMode and isRiseMode together. Every method that dates,
 * draws, pans or zooms a diagram repeats that same two-way choice, so they must stay in step.
 */
public class PlanetRiseSetAzActivity extends BaseActivity
        implements View.OnClickListener, TabHost.OnTabChangeListener, CleanListener {

    public static final int DEFAULT_DIAGRAM_MODE = 0;

    /**
     * Tab 0 is the month tab and tab 1 the year tab, in the order addDiagramTab adds them, so the
     * current tab index is used directly as diagramMode.
     */
    public ReclickableTabHost tabHost;
    // 0 = month mode, 1 = year mode
    public int diagramMode;

    /**
     * Target of the diagram while isRiseMode is true; it sits in riseFrameLayout, the only frame
     * shown in that state.
     */
    public ImageView riseImage;
    /**
     * Target of the diagram while isRiseMode is false, inside setFrameLayout.
     */
    public ImageView setImage;

    /**
     * Year-mode diagram (last constructor argument 1, isRise true), drawn into riseImage while
     * isRiseMode is true.
     */
    public PlanetDiagram diagramRiseFirst;
    /**
     * Year-mode diagram drawn into setImage while isRiseMode is false.
     */
    public PlanetDiagram diagramRiseSecond;
    /**
     * Month-mode diagram (last constructor argument 0), drawn into riseImage while isRiseMode is
     * true.
     */
    public PlanetDiagram diagramSetFirst;
    /**
     * Month-mode diagram drawn into setImage while isRiseMode is false. Each of the four keeps its
     * own zoom, pan, date and cache, so switching mode or rise/set brings up another diagram's
     * state rather than sharing one.
     */
    public PlanetDiagram diagramSetSecond;


    /**
     * The Moon and Sun boxes are set in onCreate without a null check, so the layout must contain
     * them.
     */
    public CheckBox moonCheckBox;
    public CheckBox sunCheckBox;

    /**
     * findViewById returns null when the layout lacks a view, so each planet box is null-checked
     * before use.
     */
    public CheckBox mercuryCheckBox;
    public CheckBox venusCheckBox;
    public CheckBox marsCheckBox;
    public CheckBox jupiterCheckBox;
    public CheckBox saturnCheckBox;
    public CheckBox uranusCheckBox;
    public CheckBox neptuneCheckBox;
    public CheckBox plutoCheckBox;

    /**
     * Opens the multi-choice planet dialog; it may be absent from the layout.
     */
    public TextView moreTextView;
    public TableLayout planetDataTable;
    public LinearLayout planetDataLayout;

    /**
     * Shows the rise/set choice and opens the chooser on click; its text follows isRiseMode.
     */
    public TextView riseSetText;
    /**
     * Shows the selected year; clicking it (id tCurTime) opens the year list.
     */
    public TextView yearLabel;
    /**
     * Full calendar year; onCreate sets it to the current year before any saved or passed value.
     */
    public int selectedYear = 0;

    /**
     * Shows the month; visible only in month mode; clicking it opens the month list.
     */
    public TextView dateLabel;
    /**
     * Month number 1 to 12. That is one more than the zero-based month of LocalDateTime and
     * Calendar, so every conversion adds or subtracts 1.
     */
    public int selectedMonth;
    /**
     * Observer latitude in degrees; computeRiseSet turns it into radians. Change it only through
     * setLatitude so the label stays in step.
     */
    public double latitude;
    /**
     * True shows riseImage in riseFrameLayout, false shows setImage in setFrameLayout. It also
     * picks the First or Second diagram of the current mode.
     */
    public boolean isRiseMode;

    /**
     * Drag state read and written only by onTouchEvent, where the values are listed; it starts
     * idle.
     */
    public int touchState = 1;

    /**
     * Position of the previous touch event; each drag step pans by the distance since that event.
     */
    public float lastTouchX;
    public float lastTouchY;

    /**
     * Both detectors receive every touch event in onTouchEvent; isInProgress on the scale detector
     * blocks panning during a pinch.
     */
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public LinearLayout riseFrameLayout, setFrameLayout;
    public TableLayout locationBarTable;
    public LinearLayout dateLayout;
    public TableLayout prevDayTable, nextDayTable;
    /**
     * Despite their ids, ibPrevDay and ibNextDay step selectedYear by one in onClick, keeping the
     * month.
     */
    public ImageButton prevDayButton;
    public ImageButton nextDayButton;
    /**
     * The hour minus and plus controls step the month by one and are shown only in month mode.
     */
    public TableLayout hourMinusTable;
    public TableLayout hourPlusTable;
    public ImageButton hourMinusButton;
    public ImageButton hourPlusButton;
    public LinearLayout curDateLayout;
    /**
     * Jumps back to the current month and year; it pulses while the shown period is not the
     * current one.
     */
    public ImageButton refreshButton;
    /**
     * Shows a back arrow; clicking it finishes the activity with RESULT_CANCELED.
     */
    public ImageButton toolsButton;
    public LinearLayout refreshLayout;
    public TableLayout actionBarTable;

    /**
     * Status-bar setting at creation time; onActivityResult compares it with the reloaded setting
     * to decide whether to finish.
     */
    public boolean useCustomTheme;
    /**
     * Background name at creation time, compared in the same way after another screen returns.
     */
    public String themeName;
    public TextView latitudeText;
    /**
     * Self reference used as the context of the year dialog.
     */
    public PlanetRiseSetAzActivity activity;
    /**
     * Format for the month list; its time zone is set to the calendar's before each format call.
     */
    public SimpleDateFormat dateFormat;

    /**
     * Holds one list of daily rise/set results per body. Because it comes from a ViewModelProvider
     * on this activity's store, it outlives recreation of the activity, so onStart can redraw
     * without recomputing.
     */
    public PlanetRiseSetData dataViewModel;

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // These keys are the ones onCreate reads back, so both sides must change together. The
        // per-body lists are not saved here because the view model keeps them.
        super.onSaveInstanceState(outState);
        outState.putDouble("latitude", latitude);
        outState.putInt("SelectedYear", selectedYear);
        outState.putInt("SelectedMonth", selectedMonth);
        outState.putBoolean("isRiseMode", isRiseMode);
        outState.putInt("diagramMode", diagramMode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Preferences are loaded first because every later step reads AppSettings, from the theme
        // to the checkbox states.
        AppSettings.loadPreferences(this);
        useCustomTheme = AppSettings.hideStatusBar;
        if (useCustomTheme) {
            // Runs before setContentView, so whatever it applies is in place when the layout is
            // inflated.
            ThemeHelper.applyActivityTheme(this);
        }
        activity = this;
        setContentView(R.layout.activity_planet_az);

        planetDataTable = (TableLayout) findViewById(R.id.tlPlanetData);
        planetDataLayout = (LinearLayout) findViewById(R.id.llPlanetData);
        riseFrameLayout = (LinearLayout) findViewById(R.id.llFrameRise);
        setFrameLayout = (LinearLayout) findViewById(R.id.llFrameSet);
        moreTextView = (TextView) findViewById(R.id.btMore);

        moonCheckBox = (CheckBox) findViewById(R.id.cbMoon);
        sunCheckBox = (CheckBox) findViewById(R.id.cbSun);

        mercuryCheckBox = (CheckBox) findViewById(R.id.cbMercury);
        venusCheckBox = (CheckBox) findViewById(R.id.cbVenus);
        marsCheckBox = (CheckBox) findViewById(R.id.cbMars);
        jupiterCheckBox = (CheckBox) findViewById(R.id.cbJupiter);
        saturnCheckBox = (CheckBox) findViewById(R.id.cbSaturn);
        uranusCheckBox = (CheckBox) findViewById(R.id.cbUranus);
        neptuneCheckBox = (CheckBox) findViewById(R.id.cbNeptune);
        plutoCheckBox = (CheckBox) findViewById(R.id.cbPluto);

        yearLabel = (TextView) findViewById(R.id.tCurTime);
        dateLabel = (TextView) findViewById(R.id.tCurDate);
        dateLayout = (LinearLayout) findViewById(R.id.llDate);
        findViewById(R.id.tvWeekDay).setVisibility(View.GONE);
        prevDayButton = (ImageButton) findViewById(R.id.ibPrevDay);
        nextDayButton = (ImageButton) findViewById(R.id.ibNextDay);
        hourMinusButton = (ImageButton) findViewById(R.id.ibHourMinus);
        hourPlusButton = (ImageButton) findViewById(R.id.ibHourPlus);
        prevDayTable = (TableLayout) findViewById(R.id.tlPrevDay);
        nextDayTable = (TableLayout) findViewById(R.id.tlNextDay);
        hourMinusTable = (TableLayout) findViewById(R.id.tlHourMinus);
        hourPlusTable = (TableLayout) findViewById(R.id.tlHourPlus);
        curDateLayout = (LinearLayout) findViewById(R.id.llCurDate);
        actionBarTable = (TableLayout) findViewById(R.id.tlActionBar);
        findViewById(R.id.ibOptions).setVisibility(View.GONE);
        refreshButton = (ImageButton) findViewById(R.id.ibRefresh);
        toolsButton = (ImageButton) findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(this.getDrawable(R.drawable.ic_action_navigation_arrow_back));
        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);

        riseImage = (ImageView) findViewById(R.id.ivPlanetPathRise);
        setImage = (ImageView) findViewById(R.id.ivPlanetPathSet);

        locationBarTable = (TableLayout) findViewById(R.id.tlLocationBar);
        latitudeText = (TextView) findViewById(R.id.tvLat);
        riseSetText = (TextView) findViewById(R.id.tvRiseSet);

        tabHost = (ReclickableTabHost) findViewById(android.R.id.tabhost);

        // Checkbox states mirror the stored show flags; refreshPlanetData and drawDiagram read the
        // same flags.
        moonCheckBox.setChecked(AppSettings.showMoonAz);
        sunCheckBox.setChecked(AppSettings.showSunAz);
        if (mercuryCheckBox != null) {
            mercuryCheckBox.setChecked(AppSettings.showMercuryAz);
        }
        if (venusCheckBox != null) {
            venusCheckBox.setChecked(AppSettings.showVenusAz);
        }
        if (marsCheckBox != null) {
            marsCheckBox.setChecked(AppSettings.showMarsAz);
        }
        if (jupiterCheckBox != null) {
            jupiterCheckBox.setChecked(AppSettings.showJupiterAz);
        }
        if (saturnCheckBox != null) {
            saturnCheckBox.setChecked(AppSettings.showSaturnAz);
        }
        if (uranusCheckBox != null) {
            uranusCheckBox.setChecked(AppSettings.showUranusAz);
        }
        if (neptuneCheckBox != null) {
            neptuneCheckBox.setChecked(AppSettings.showNeptuneAz);
        }
        if (plutoCheckBox != null) {
            plutoCheckBox.setChecked(AppSettings.showPlutoAz);
        }

        // Month-mode controls start hidden; applyModeVisibility shows them later once diagramMode
        // is known.
        dateLabel.setVisibility(View.GONE);
        hourMinusTable.setVisibility(View.GONE);
        hourPlusTable.setVisibility(View.GONE);
        dateLayout.setVisibility(View.GONE);

        dateFormat = DateFormats.createFormat(Locale.getDefault());

        ThemeHelper.applyThemeStyle(this);
        actionBarTable.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyViewTheme(actionBarTable, AppSettings.backgroundName);

        // A positive resource id means the theme has a background picture, which is decoded at
        // screen size into ivRoot. Otherwise ivRoot is hidden and the root layout gets the theme's
        // plain background.
        int mBgResId = ThemeUtils.getBgImageRes(AppSettings.backgroundName);
        if (mBgResId > 0) {
            ImageView ivRoot = (ImageView) findViewById(R.id.ivRoot);
            Bitmap origBg = BitmapUtils.decodeScaled(getResources(), mBgResId,
                    BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this));
            ivRoot.setImageBitmap(origBg);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getMainBgRes(AppSettings.backgroundName, false));
        }

        if (planetDataTable != null)
            planetDataTable.setBackgroundResource(ThemeUtils.getPanelBgRes(AppSettings.backgroundName));

        if (planetDataLayout != null)
            planetDataLayout.setBackgroundResource(ThemeUtils.getPanelBgRes(AppSettings.backgroundName));

        if (locationBarTable != null)
            locationBarTable.setBackgroundResource(ThemeUtils.getPanelBgRes(AppSettings.backgroundName));

        riseFrameLayout.setBackgroundResource(ThemeUtils.getFrameBgRes(AppSettings.backgroundName));
        ThemeUtils.applyViewTheme(riseFrameLayout, AppSettings.backgroundName);

        setFrameLayout.setBackgroundResource(ThemeUtils.getFrameBgRes(AppSettings.backgroundName));
        ThemeUtils.applyViewTheme(setFrameLayout, AppSettings.backgroundName);

        prevDayTable.setBackgroundColor(ThemeUtils.getDateBgColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.getDateBgColor(AppSettings.backgroundName));

        prevDayButton.setBackgroundResource(ThemeUtils.getButtonBg(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.getButtonBg(AppSettings.backgroundName));

        hourPlusButton.setBackgroundResource(ThemeUtils.getButtonBg(AppSettings.backgroundName));
        hourMinusButton.setBackgroundResource(ThemeUtils.getButtonBg(AppSettings.backgroundName));

        hourPlusTable.setBackgroundResource(ThemeUtils.getButtonBg(AppSettings.backgroundName));
        hourMinusTable.setBackgroundResource(ThemeUtils.getButtonBg(AppSettings.backgroundName));

        curDateLayout.setBackgroundResource(ThemeUtils.getLocationBg(AppSettings.backgroundName));
        ThemeUtils.applyViewTheme(curDateLayout, AppSettings.backgroundName);

        latitudeText.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));
        riseSetText.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));
        // Remembered so onActivityResult can tell that the background changed while another screen
        // was open.
        themeName = AppSettings.backgroundName;

        MoonUtils.setTitle(this, getString(R.string.planet_rise_set_az));

        // Defaults come from the current time; a saved state or the launching intent may override
        // them below. The month gets +1 because LocalDateTime months are zero-based.
        LocalDateTime localCurrent = new LocalDateTime(Calendar.getInstance());
        selectedYear = localCurrent.year;
        selectedMonth = localCurrent.month + 1;
        diagramMode = 0;
        isRiseMode = true;
        // setLatitude also writes the label, so latitudeText must already have been found above.
        setLatitude(AstroUtils.DEFAULT_LATITUDE);

        if (savedInstanceState != null) {
            // After recreation the saved values win; each getter falls back to the default just
            // set.
            selectedYear = savedInstanceState.getInt("SelectedYear", selectedYear);
            selectedMonth = savedInstanceState.getInt("SelectedMonth", selectedMonth);
            setLatitude(savedInstanceState.getDouble("latitude", latitude));
            isRiseMode = savedInstanceState.getBoolean("isRiseMode", isRiseMode);
            diagramMode = savedInstanceState.getInt("diagramMode", diagramMode);
        } else {
            // On first launch an optional bundle may pass local_year and local_month; a missing
            // key or 0 keeps the current value. local_month is stored as is, so the sender must
            // give it 1-based.
            Bundle b = getIntent().getBundleExtra("bundle");
            if (b != null) {
                int localYear = b.getInt("local_year", 0);
                if (localYear > 0)
                    selectedYear = localYear;
                int localMonth = b.getInt("local_month", 0);
                if (localMonth > 0)
                    selectedMonth = localMonth;
            }
        }

        yearLabel.setText(String.valueOf(selectedYear));
        riseSetText.setText(isRiseMode ? R.string.rise3 : R.string.set3);

        int themeIndex = ThemeUtils.getThemeIndex(AppSettings.backgroundName);

        // Uses the activity's own store and default factory, so the same PlanetRiseSetData
        // instance is handed back after the activity is recreated.
        ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
        Class<PlanetRiseSetData> modelClass = PlanetRiseSetData.class;
        String qualifiedName = modelClass.getCanonicalName();
        // getCanonicalName is null for local and anonymous classes, and without it no key can be
        // formed.
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is the fixed prefix joined to the canonical class name; any lookup with that key
        // on this store returns this same instance.
        dataViewModel = provider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), modelClass);

        // Last constructor argument: 1 = year mode, 0 = month mode
        this.diagramRiseFirst = new PlanetDiagram(this, themeIndex, true, 1);
        // isRise is set right after construction and matches the constructor's boolean: true for
        // the First diagrams, false for the Second.
        this.diagramRiseFirst.isRise = true;
        this.diagramRiseSecond = new PlanetDiagram(this, themeIndex, false, 1);
        this.diagramRiseSecond.isRise = false;

        this.diagramSetFirst = new PlanetDiagram(this, themeIndex, true, 0);
        this.diagramSetFirst.isRise = true;
        this.diagramSetSecond = new PlanetDiagram(this, themeIndex, false, 0);
        this.diagramSetSecond.isRise = false;

        // The diagrams must exist before this call. It dates only the diagram that matches
        // diagramMode and isRiseMode.
        updateDiagramDate(selectedYear, selectedMonth);

        MoonUtils.setMonthYearLabels(selectedMonth, selectedYear, dateLabel, yearLabel);
        updateRefreshButton();
        // Exactly one frame is visible, chosen by isRiseMode.
        riseFrameLayout.setVisibility(isRiseMode ? View.VISIBLE : View.GONE);
        setFrameLayout.setVisibility(isRiseMode ? View.GONE : View.VISIBLE);
        applyModeVisibility(diagramMode);
        // setup must run before any tab is added when the TabHost is not hosted by a TabActivity.
        tabHost.setup();
        // A positive divider drawable id turns on middle dividers with no padding; otherwise
        // dividers are switched off.
        if (ThemeUtils.getDividerDrawable(AppSettings.backgroundName) > 0) {
            tabHost.getTabWidget().setDividerDrawable(ThemeUtils.getDividerDrawable(AppSettings.backgroundName));
            tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
            tabHost.getTabWidget().setDividerPadding(0);
        } else {
            tabHost.getTabWidget().setShowDividers(0);
        }
        // The order fixes the tab index: month first as 0, year second as 1, matching diagramMode.
        addDiagramTab(new TextView(this), "DIAG_MONTH_MODE_TAG", getString(R.string.month));
        addDiagramTab(new TextView(this), "DIAG_YEAR_MODE_TAG", getString(R.string.year));

        // Each tab indicator gets the panel button height from resources.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height =
                    (int) getResources().getDimension(R.dimen.panel_button_height);
        }
        // The tab is selected before setOnTabChangedListener is attached further down. Restoring a
        // year-mode state therefore does not run onTabChanged and its full recompute; onStart
        // draws instead.
        tabHost.setCurrentTab(diagramMode);
        latitudeText.setOnClickListener(this);
        riseSetText.setOnClickListener(this);
        yearLabel.setOnClickListener(this);
        dateLabel.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        hourMinusButton.setOnClickListener(this);
        hourPlusButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);

        // The optional views are null-checked; the core controls above are used directly.
        if (moreTextView != null)
            moreTextView.setOnClickListener(this);
        if (moonCheckBox != null)
            moonCheckBox.setOnClickListener(this);
        if (sunCheckBox != null)
            sunCheckBox.setOnClickListener(this);

        if (mercuryCheckBox != null)
            mercuryCheckBox.setOnClickListener(this);
        if (venusCheckBox != null)
            venusCheckBox.setOnClickListener(this);
        if (marsCheckBox != null)
            marsCheckBox.setOnClickListener(this);
        if (jupiterCheckBox != null)
            jupiterCheckBox.setOnClickListener(this);
        if (saturnCheckBox != null)
            saturnCheckBox.setOnClickListener(this);
        if (uranusCheckBox != null)
            uranusCheckBox.setOnClickListener(this);
        if (neptuneCheckBox != null)
            neptuneCheckBox.setOnClickListener(this);
        if (plutoCheckBox != null)
            plutoCheckBox.setOnClickListener(this);

        tabHost.setOnTabChangedListener(this);

        // The detectors are created last, once every view exists, and are fed from onTouchEvent.
        scaleDetector = new ScaleGestureDetector(this, new ScaleDispatchListener(8, this));
        gestureDetector = new GestureDetector(this, new GestureDispatcher(9, this));
        ThemeHelper.applyRootTheme(findViewById(R.id.loMain), this, AppSettings.backgroundName);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Settings are reloaded here as well, because another screen may have changed them while
        // this one was stopped.
        AppSettings.loadPreferences(this);
        AstroUtils.applySettings(this, true);
        // false keeps the lists held by the view model and only fills shown bodies whose list is
        // empty, then redraws. This gives the first draw after onCreate and a cheap redraw on
        // return.
        refreshPlanetData(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // If the clock moved into another month or year while the screen was away, the refresh
        // button starts pulsing.
        if (isDateChanged())
            startRefreshAnimation();
    }

    /**
     * Month mode compares year and month with the current local time; year mode compares only the
     * year. Example: selectedMonth 3 matches LocalDateTime month 2, so in the current year the
     * result is false.
     */
    public final boolean isDateChanged() {
        Calendar calendar = Calendar.getInstance();
        LocalDateTime localCurrent = new LocalDateTime(calendar);
        if (diagramMode == 0)
            return (selectedYear != localCurrent.year) || (selectedMonth - 1 != localCurrent.month);
        return (selectedYear != localCurrent.year);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK carries a picked location; only its latitude is used.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // 300 is the default for a missing key, and a value of 200 or more is rejected.
                // Both keys must therefore be present for the location to apply.
                double latti = extras.getDouble("Lat", 300.0);
                double longi = extras.getDouble("Lon", 300.0);
                if ((latti < 200) && (longi < 200)) {
                    // LatLng clamps latitude into the range −90 to 90, so an input of 95 arrives
                    // as 90.
                    LatLng latLng = new LatLng(latti, longi);
                    setLatitude(latLng.latitude);
                    // true, because a new latitude invalidates every computed list.
                    refreshPlanetData(true);
                }
            }
        } else {
            // Any other result, including a canceled location pick, reloads settings. A changed
            // background or status-bar setting finishes the activity with RESULT_CANCELED, since
            // its views were styled once in onCreate.
            AppSettings.loadPreferences(this);
            AstroUtils.applySettings(this, true);
            if (!themeName.equals(AppSettings.backgroundName) || (useCustomTheme != AppSettings.hideStatusBar)) {
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The calendar starts at midnight on day 1 of the selected month; the month-step branches
        // and the month list build on it. Day 1 keeps a later month change from rolling into the
        // next month, as day 31 would in a short month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, selectedYear);
        calendar.set(Calendar.MONTH, selectedMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int id = v.getId();
        // Rise/set chooser: item 0 is rise and item 1 is set, preselected from isRiseMode; the
        // listener gets code 0.
        if (id == R.id.tvRiseSet) {
            final CharSequence[] diagramType = {getString(R.string.rise3), getString(R.string.set3)};
            final Context diagramDialogContext = ThemeUtils.getThemedContext(PlanetRiseSetAzActivity.this, AppSettings.backgroundName);
            AlertDialog.Builder diagramBuilder = new AlertDialog.Builder(diagramDialogContext);
            diagramBuilder.setTitle(R.string.diagram_type);
            diagramBuilder.setSingleChoiceItems(diagramType, (isRiseMode ? 0 : 1), new PlanetRiseSetAzDialogListener(this, 0));
            diagramBuilder.show();
        } else if (id == R.id.ibRefresh) {
            // A fresh calendar replaces the one above so today's year and month can be read.
            calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            // Zoom is reset before the diagram is dated; refreshPlanetData(true) then drops all
            // lists and draws the new period.
            resetDiagramZoom();
            updateDiagramDate(selectedYear, selectedMonth);
            MoonUtils.setMonthYearLabels(selectedMonth, selectedYear, dateLabel, yearLabel);
            refreshPlanetData(true);
        } else if (id == R.id.ibPrevDay) {
            // Steps one whole year back in both modes; the month is kept.
            selectedYear--;
            MoonUtils.setMonthYearLabels(selectedMonth, selectedYear, dateLabel, yearLabel);
            resetDiagramZoom();
            updateDiagramDate(selectedYear, selectedMonth);
            refreshPlanetData(true);
        } else if (id == R.id.ibNextDay) {
            selectedYear++;
            MoonUtils.setMonthYearLabels(selectedMonth, selectedYear, dateLabel, yearLabel);
            resetDiagramZoom();
            updateDiagramDate(selectedYear, selectedMonth);
            refreshPlanetData(true);
        } else if (id == R.id.ibHourMinus) {
            // Calendar.add carries across the year boundary: month 1 minus one gives month 12 of
            // the previous year, and month 12 plus one gives month 1 of the next.
            calendar.add(Calendar.MONTH, -1);
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            MoonUtils.setMonthYearLabels(selectedMonth, selectedYear, dateLabel, yearLabel);
            resetDiagramZoom();
            updateDiagramDate(selectedYear, selectedMonth);
            refreshPlanetData(true);
        } else if (id == R.id.ibHourPlus) {
            calendar.add(Calendar.MONTH, 1);
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
            MoonUtils.setMonthYearLabels(selectedMonth, selectedYear, dateLabel, yearLabel);
            resetDiagramZoom();
            updateDiagramDate(selectedYear, selectedMonth);
            refreshPlanetData(true);
        } else if (id == R.id.tCurDate) {
            // Preselects the current month. The items are built by moving the calendar through
            // months 0 to 11 of the selected year and formatting each one.
            int selectedItem = selectedMonth - 1;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
            for (int i = 0; i < 12; i++) {
                calendar.set(Calendar.MONTH, i);
                long time = calendar.getTimeInMillis();
                // The format's time zone is set to the calendar's so the formatted instant falls
                // in the intended month.
                dateFormat.setTimeZone(calendar.getTimeZone());
                String dateString = dateFormat.format(time);
                adapter.add(dateString);

            }
            final Context dialogContext = ThemeUtils.getThemedContext(this, AppSettings.backgroundName);
            new AlertDialog.Builder(dialogContext)
                    .setTitle(R.string.choose_month)
                    .setSingleChoiceItems(adapter, selectedItem,
                            new PlanetRiseSetAzDialogListener(this, 1)
                    )
                    .create()
                    .show();
        } else if (id == R.id.tCurTime) {
            // The list runs from 1900 to 2099, and the preselected index is the offset from 1900,
            // so year 1900 + n maps to item n.
            int selectedItem = selectedYear - 1900;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice);
            for (int i = 1900; i <= 2099; i++) {
                adapter.add(String.valueOf(i));
            }
            final Context dialogContext1 = ThemeUtils.getThemedContext(activity, AppSettings.backgroundName);
            new AlertDialog.Builder(dialogContext1)
                    .setTitle(R.string.choose_year)
                    .setSingleChoiceItems(adapter, selectedItem,
                            new PlanetRiseSetAzDialogListener(this, 2)
                    )
                    .create()
                    .show();
        } else if (id == R.id.cbMoon) {
            // Each box passes a body number; 0 to 3 and 5 to 10 are used and must match the cases
            // in onPlanetCheckChanged.
            onPlanetCheckChanged(v, 0);
        } else if (id == R.id.cbSun) {
            onPlanetCheckChanged(v, 1);
        } else if (id == R.id.cbMercury) {
            onPlanetCheckChanged(v, 2);
        } else if (id == R.id.cbVenus) {
            onPlanetCheckChanged(v, 3);
        } else if (id == R.id.cbMars) {
            onPlanetCheckChanged(v, 5);
        } else if (id == R.id.cbJupiter) {
            onPlanetCheckChanged(v, 6);
        } else if (id == R.id.cbSaturn) {
            onPlanetCheckChanged(v, 7);
        } else if (id == R.id.cbUranus) {
            onPlanetCheckChanged(v, 8);
        } else if (id == R.id.cbNeptune) {
            onPlanetCheckChanged(v, 9);
        } else if (id == R.id.cbPluto) {
            onPlanetCheckChanged(v, 10);
        } else if (id == R.id.btMore) {
            // The first two entries of the planet array are dropped. answers maps index 0 to
            // Mercury through index 7 to Pluto, so the array's third entry must be Mercury, and
            // the array needs at least ten entries.
            String[] planets = getResources().getStringArray(R.array.planet_arr);
            String[] onlyPlanets = new String[planets.length - 2];
            System.arraycopy(planets, 2, onlyPlanets, 0, planets.length - 2);
            final boolean[] answers = new boolean[planets.length - 2];
            answers[0] = AppSettings.showMercuryAz;
            answers[1] = AppSettings.showVenusAz;
            answers[2] = AppSettings.showMarsAz;
            answers[3] = AppSettings.showJupiterAz;
            answers[4] = AppSettings.showSaturnAz;
            answers[5] = AppSettings.showUranusAz;
            answers[6] = AppSettings.showNeptuneAz;
            answers[7] = AppSettings.showPlutoAz;
            Context context = ThemeUtils.getThemedContext(this, AppSettings.backgroundName);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.planet)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setMultiChoiceItems(onlyPlanets, answers,
                            new MultiChoiceListener(answers, 3)
                    )
                    .setPositiveButton(android.R.string.ok,
                            new DialogClickHandler(this, 7, answers)
                    )
                    .create()
                    .show();
        } else if (id == R.id.ibTools) {
            // The back arrow ends the screen with RESULT_CANCELED and the launching intent.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else if (id == R.id.tvLat) {
            // Location presets are copied into a CharSequence array and shown with no item
            // selected; the listener gets code 3.
            String[] locations = getResources().getStringArray(R.array.choose_location);
            CharSequence[] sortedItems = new CharSequence[locations.length];
            System.arraycopy(locations, 0, sortedItems, 0, locations.length);
            Context context = ThemeUtils.getThemedContext(this, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.day_len_choose_lat);
            builder.setSingleChoiceItems(sortedItems, -1, new PlanetRiseSetAzDialogListener(this, 3));
            builder.show();
        }
    }

    @Override
    public final void setLocation(int itemIndex) {
        // Looks up a preset by index; a null result leaves the latitude and the data unchanged.
        PlanetInfo planetInfo = LocationUtils.getLocation(itemIndex);
        if (planetInfo != null) {
            setLatitude(planetInfo.latitude);
            refreshPlanetData(true);
        }
    }

    public final void onPlanetCheckChanged(View v, int planetNum) {
        CheckBox checkBox = (CheckBox) v;
        // Each case does the same steps for one body. It acts only when the box differs from the
        // stored flag, so a click with no change does nothing. Then it stores the flag in memory
        // and in preferences, clears the list if the body is now hidden, and calls
        // refreshPlanetData(false) to fill just the lists that are shown and empty.
        switch (planetNum) {
            case 0:
                if (checkBox.isChecked() != AppSettings.showMoonAz) {
                    AppSettings.showMoonAz = checkBox.isChecked();
                    // apply writes to storage in the background, while AppSettings already holds
                    // the new value, so the redraw below sees it.
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_moon_az", AppSettings.showMoonAz)
                            .apply();
                    // Clearing on hide means the body is fully recomputed when it is shown again.
                    if (!AppSettings.showMoonAz)
                        dataViewModel.moonList.clear();
                    refreshPlanetData(false);
                }
                break;
            case 1:
                if (checkBox.isChecked() != AppSettings.showSunAz) {
                    AppSettings.showSunAz = checkBox.isChecked();
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_sun_az", AppSettings.showSunAz)
                            .apply();
                    if (!AppSettings.showSunAz)
                        dataViewModel.sunList.clear();
                    refreshPlanetData(false);
                }
                break;
            case 2:
                if (checkBox.isChecked() != AppSettings.showMercuryAz) {
                    AppSettings.showMercuryAz = checkBox.isChecked();
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_mercury_az", AppSettings.showMercuryAz)
                            .apply();
                    if (!AppSettings.showMercuryAz)
                        dataViewModel.mercuryList.clear();
                    refreshPlanetData(false);
                }
                break;
            case 3:
                if (checkBox.isChecked() != AppSettings.showVenusAz) {
                    AppSettings.showVenusAz = checkBox.isChecked();
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_venus_az", AppSettings.showVenusAz)
                            .apply();
                    if (!AppSettings.showVenusAz)
                        dataViewModel.venusList.clear();
                    refreshPlanetData(false);
                }
                break;
            case 5:
                if (checkBox.isChecked() != AppSettings.showMarsAz) {
                    AppSettings.showMarsAz = checkBox.isChecked();
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_mars_az", AppSettings.showMarsAz)
                            .apply();
                    if (!AppSettings.showMarsAz)
                        dataViewModel.marsList.clear();
                    refreshPlanetData(false);
                }
                break;
            case 6:
                if (checkBox.isChecked() != AppSettings.showJupiterAz) {
                    AppSettings.showJupiterAz = checkBox.isChecked();
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_jupiter_az", AppSettings.showJupiterAz)
                            .apply();
                    if (!AppSettings.showJupiterAz)
                        dataViewModel.jupiterList.clear();
                    refreshPlanetData(false);
                }
                break;
            case 7:
                if (checkBox.isChecked() != AppSettings.showSaturnAz) {
                    AppSettings.showSaturnAz = checkBox.isChecked();
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_saturn_az", AppSettings.showSaturnAz)
                            .apply();
                    if (!AppSettings.showSaturnAz)
                        dataViewModel.saturnList.clear();
                    refreshPlanetData(false);
                }
                break;
            case 8:
                if (checkBox.isChecked() != AppSettings.showUranusAz) {
                    AppSettings.showUranusAz = checkBox.isChecked();
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_uranus_az", AppSettings.showUranusAz)
                            .apply();
                    if (!AppSettings.showUranusAz)
                        dataViewModel.uranusList.clear();
                    refreshPlanetData(false);
                }
                break;
            case 9:
                if (checkBox.isChecked() != AppSettings.showNeptuneAz) {
                    AppSettings.showNeptuneAz = checkBox.isChecked();
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_neptune_az", AppSettings.showNeptuneAz)
                            .apply();
                    if (!AppSettings.showNeptuneAz)
                        dataViewModel.neptuneList.clear();
                    refreshPlanetData(false);
                }
                break;
            case 10:
                if (checkBox.isChecked() != AppSettings.showPlutoAz) {
                    AppSettings.showPlutoAz = checkBox.isChecked();
                    DateFormats.getPrefs(this).edit()
                            .putBoolean("show_pluto_az", AppSettings.showPlutoAz)
                            .apply();
                    if (!AppSettings.showPlutoAz)
                        dataViewModel.plutoList.clear();
                    refreshPlanetData(false);
                }
                break;
        }
    }

    public final void refreshPlanetData(boolean isNewDate) {
        // The button state is updated first, so the pulse reflects the period about to be drawn.
        updateRefreshButton();
        // A new date, latitude or mode discards every body's list, whether shown or not.
        if (isNewDate) {
            dataViewModel.sunList.clear();
            dataViewModel.moonList.clear();
            dataViewModel.mercuryList.clear();
            dataViewModel.venusList.clear();
            dataViewModel.marsList.clear();
            dataViewModel.jupiterList.clear();
            dataViewModel.saturnList.clear();
            dataViewModel.uranusList.clear();
            dataViewModel.neptuneList.clear();
            dataViewModel.plutoList.clear();
        }

        // Nothing is computed when every body is hidden; the diagram is still drawn below.
        if (AppSettings.showMoonAz || AppSettings.showSunAz
                || AppSettings.showMercuryAz || AppSettings.showVenusAz
                || AppSettings.showMarsAz || AppSettings.showJupiterAz
                || AppSettings.showSaturnAz || AppSettings.showUranusAz
                || AppSettings.showNeptuneAz || AppSettings.showPlutoAz) {
            // Work is done only when the period is new or a shown body has no data yet; otherwise
            // just the redraw at the end runs.
            if (isNewDate
                    || (AppSettings.showSunAz && dataViewModel.sunList.isEmpty())
                    || (AppSettings.showMoonAz && dataViewModel.moonList.isEmpty())
                    || (AppSettings.showMercuryAz && dataViewModel.mercuryList.isEmpty())
                    || (AppSettings.showVenusAz && dataViewModel.venusList.isEmpty())
                    || (AppSettings.showMarsAz && dataViewModel.marsList.isEmpty())
                    || (AppSettings.showJupiterAz && dataViewModel.jupiterList.isEmpty())
                    || (AppSettings.showSaturnAz && dataViewModel.saturnList.isEmpty())
                    || (AppSettings.showUranusAz && dataViewModel.uranusList.isEmpty())
                    || (AppSettings.showNeptuneAz && dataViewModel.neptuneList.isEmpty())
                    || (AppSettings.showPlutoAz && dataViewModel.plutoList.isEmpty())) {

                Calendar calendar = Calendar.getInstance();
                // Starts on day 1 at hour 12 of the selected month, or of January in year mode.
                LocalDateTime firstDate = new LocalDateTime();
                firstDate.year = selectedYear;
                firstDate.day = 1;
                firstDate.month = (diagramMode == 1) ? 0 : selectedMonth - 1;
                firstDate.hour = 12;
                firstDate.minute = 0;
                firstDate.second = 0;

                // The end is one month or one year after the start. The loop runs while the
                // current day index is not past it, so the end day itself also gets an entry.
                LocalDateTime lastDate = new LocalDateTime(firstDate);
                if (diagramMode == 1) {
                    lastDate.year++;
                } else {
                    lastDate.addMonths(1);
                }

                // One coordinate buffer and one result vector are shared by all bodies and days;
                // computeRiseSet overwrites them before each read.
                CoordBuffer coordBuffer = new CoordBuffer(0);
                Vector32 altState = new Vector32();

                // These flags are fixed before the loop because the loop appends to the lists.
                // Testing isEmpty inside the loop would stop a body after its first day.
                boolean updateSun = isNewDate || dataViewModel.sunList.isEmpty();
                boolean updateMoon = isNewDate || dataViewModel.moonList.isEmpty();
                boolean updateMercury = isNewDate || dataViewModel.mercuryList.isEmpty();
                boolean updateVenus = isNewDate || dataViewModel.venusList.isEmpty();
                boolean updateMars = isNewDate || dataViewModel.marsList.isEmpty();
                boolean updateJupiter = isNewDate || dataViewModel.jupiterList.isEmpty();
                boolean updateSaturn = isNewDate || dataViewModel.saturnList.isEmpty();
                boolean updateUranus = isNewDate || dataViewModel.uranusList.isEmpty();
                boolean updateNeptune = isNewDate || dataViewModel.neptuneList.isEmpty();
                boolean updatePluto = isNewDate || dataViewModel.plutoList.isEmpty();

                // One calculator per body, reused for every day; computeRiseSet picks the method
                // to call by its runtime type.
                ConjunctionParams sunCalculator = new ConjunctionParams();
                MoonCalc moonCalculator = new MoonCalc();
                MercuryOrbit mercuryCalculator = new MercuryOrbit();
                EventHelper venusCalculator = new EventHelper();
                AsteroidCalc marsCalculator = new AsteroidCalc();
                CometCalc jupiterCalculator = new CometCalc();
                EclipseHelper saturnCalculator = new EclipseHelper();
                ConstellationCalc uranusCalculator = new ConstellationCalc();
                DeepSkyCalc neptuneCalculator = new DeepSkyCalc();
                ObjectPositionCalc plutoCalculator = new ObjectPositionCalc();

                // One pass per day. The calendar is set to local midnight of that day so the
                // time-zone offset is the one in force on that day.
                while (firstDate.toDayIndex() <= lastDate.toDayIndex()) {
                    calendar.set(firstDate.year, firstDate.month, firstDate.day, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // The offset is divided by 24, turning hours into a fraction of a day.
                    // Subtracting it moves the day start from local midnight to universal time; an
                    // offset of 3 hours subtracts 0.125.
                    double julianDay = AstroUtils.toJulianDay(firstDate.year,
                            firstDate.month + 1, firstDate.day)
                            - AstroUtils.localOffset(calendar.getTimeInMillis()) / 24.0;

                    // Each entry is dated with hour 0 and added to its list before computing. The
                    // result object is filled in place afterwards, so the list already holds the
                    // finished values.
                    if (AppSettings.showSunAz && (isNewDate || updateSun)) {
                        DayRiseSet sunRise = new DayRiseSet();
                        sunRise.date = new LocalDateTime(firstDate);
                        sunRise.date.hour = 0;
                        sunRise.result = new RiseSetResult();
                        dataViewModel.sunList.add(sunRise);
                        computeRiseSet(sunCalculator, julianDay, sunRise.result, coordBuffer, altState);
                    }

                    if (AppSettings.showMoonAz && (isNewDate || updateMoon)) {
                        DayRiseSet moonRise = new DayRiseSet();
                        moonRise.date = new LocalDateTime(firstDate);
                        moonRise.date.hour = 0;
                        moonRise.result = new RiseSetResult();
                        dataViewModel.moonList.add(moonRise);
                        computeRiseSet(moonCalculator, julianDay, moonRise.result, coordBuffer, altState);
                    }

                    if (AppSettings.showMercuryAz && (isNewDate || updateMercury)) {
                        DayRiseSet mercuryRise = new DayRiseSet();
                        mercuryRise.date = new LocalDateTime(firstDate);
                        mercuryRise.date.hour = 0;
                        mercuryRise.result = new RiseSetResult();
                        dataViewModel.mercuryList.add(mercuryRise);
                        computeRiseSet(mercuryCalculator, julianDay, mercuryRise.result, coordBuffer, altState);
                    }

                    if (AppSettings.showVenusAz && (isNewDate || updateVenus)) {
                        DayRiseSet venusRise = new DayRiseSet();
                        venusRise.date = new LocalDateTime(firstDate);
                        venusRise.date.hour = 0;
                        venusRise.result = new RiseSetResult();
                        dataViewModel.venusList.add(venusRise);
                        computeRiseSet(venusCalculator, julianDay, venusRise.result, coordBuffer, altState);
                    }

                    if (AppSettings.showMarsAz && (isNewDate || updateMars)) {
                        DayRiseSet marsRise = new DayRiseSet();
                        marsRise.date = new LocalDateTime(firstDate);
                        marsRise.date.hour = 0;
                        marsRise.result = new RiseSetResult();
                        dataViewModel.marsList.add(marsRise);
                        computeRiseSet(marsCalculator, julianDay, marsRise.result, coordBuffer, altState);
                    }

                    if (AppSettings.showJupiterAz && (isNewDate || updateJupiter)) {
                        DayRiseSet jupiterRise = new DayRiseSet();
                        jupiterRise.date = new LocalDateTime(firstDate);
                        jupiterRise.date.hour = 0;
                        jupiterRise.result = new RiseSetResult();
                        dataViewModel.jupiterList.add(jupiterRise);
                        computeRiseSet(jupiterCalculator, julianDay, jupiterRise.result, coordBuffer, altState);
                    }

                    if (AppSettings.showSaturnAz && (isNewDate || updateSaturn)) {
                        DayRiseSet saturnRise = new DayRiseSet();
                        saturnRise.date = new LocalDateTime(firstDate);
                        saturnRise.date.hour = 0;
                        saturnRise.result = new RiseSetResult();
                        dataViewModel.saturnList.add(saturnRise);
                        computeRiseSet(saturnCalculator, julianDay, saturnRise.result, coordBuffer, altState);
                    }

                    if (AppSettings.showUranusAz && (isNewDate || updateUranus)) {
                        DayRiseSet uranusRise = new DayRiseSet();
                        uranusRise.date = new LocalDateTime(firstDate);
                        uranusRise.date.hour = 0;
                        uranusRise.result = new RiseSetResult();
                        dataViewModel.uranusList.add(uranusRise);
                        computeRiseSet(uranusCalculator, julianDay, uranusRise.result, coordBuffer, altState);
                    }

                    if (AppSettings.showNeptuneAz && (isNewDate || updateNeptune)) {
                        DayRiseSet neptuneRise = new DayRiseSet();
                        neptuneRise.date = new LocalDateTime(firstDate);
                        neptuneRise.date.hour = 0;
                        neptuneRise.result = new RiseSetResult();
                        dataViewModel.neptuneList.add(neptuneRise);
                        computeRiseSet(neptuneCalculator, julianDay, neptuneRise.result, coordBuffer, altState);
                    }

                    if (AppSettings.showPlutoAz && (isNewDate || updatePluto)) {
                        DayRiseSet plutoRise = new DayRiseSet();
                        plutoRise.date = new LocalDateTime(firstDate);
                        plutoRise.date.hour = 0;
                        plutoRise.result = new RiseSetResult();
                        dataViewModel.plutoList.add(plutoRise);
                        computeRiseSet(plutoCalculator, julianDay, plutoRise.result, coordBuffer, altState);
                    }

                    // Advances one day; the loop ends once the day index passes lastDate.
                    firstDate.addDays(1);
                }
            }
        }

        // Year mode uses the RiseFirst/RiseSecond pair and month mode the SetFirst/SetSecond pair.
        // isRiseMode then picks First into riseImage or Second into setImage, the same choice
        // updateDiagramDate, resetDiagramZoom and onTouchEvent make.
        boolean isRise = this.isRiseMode;
        if (diagramMode == 1) {
            if (isRise) {
                drawDiagram(diagramRiseFirst, riseImage);
            } else {
                drawDiagram(diagramRiseSecond, setImage);
            }
        } else {
            if (isRise) {
                drawDiagram(diagramSetFirst, riseImage);
            } else {
                drawDiagram(diagramSetSecond, setImage);
            }
        }
    }

    public final void computeRiseSet(Object body, double julianDay, RiseSetResult riseSetResult, CoordBuffer coordBuffer, Vector32 altState) {
        // Every branch follows one pattern: compute the day's rise and set, then for each event
        // found rebuild the body's coordinates at that moment in centuries, convert them for the
        // observer and store the normalized azimuth. A body of any other type matches no branch
        // and leaves the result as constructed.
        if (body instanceof ConjunctionParams) {
            try {
                ((ConjunctionParams) body).compute(julianDay, AstroUtils.LONGITUDE, latitude,
                        false, false, false, false, riseSetResult);
                if (riseSetResult.hasRise) {
                    ((ConjunctionParams) body).computeCoords(riseSetResult.riseCenturies, coordBuffer);
                    // Latitude and longitude are multiplied by π/180 to pass radians. The moment
                    // used is the event's own Julian day, not the start of the day.
                    DialogUtils.transform(coordBuffer, riseSetResult.riseJulianDay,
                            latitude * 0.017453292519943295,
                            AstroUtils.LONGITUDE * 0.017453292519943295, altState);
                    // altState is reused for the set event, so the rise azimuth is copied out
                    // right after normalize and before the next transform overwrites it.
                    DialogUtils.normalize(altState);
                    riseSetResult.riseAzimuth = altState.azimuth;
                }
                if (riseSetResult.hasSet) {
                    ((ConjunctionParams) body).computeCoords(riseSetResult.setCenturies, coordBuffer);
                    DialogUtils.transform(coordBuffer, riseSetResult.setJulianDay,
                            latitude * 0.017453292519943295,
                            AstroUtils.LONGITUDE * 0.017453292519943295, altState);
                    DialogUtils.normalize(altState);
                    riseSetResult.setAzimuth = altState.azimuth;
                }
            } catch (CalcException e) {
                // A CalcException anywhere in this branch, from the day's calculation or either
                // coordinate step, leaves the day with neither event and writes fixed fallback
                // values.
                riseSetResult.hasSet = false;
                riseSetResult.hasRise = false;
                riseSetResult.riseTime = 0.0;
                riseSetResult.riseLimit = 25.0;
                riseSetResult.setLimit = 25.0;
            }
        } else if (body instanceof MoonCalc) {
            MoonCalc moonObj = (MoonCalc) body;
            moonObj.compute(julianDay, AstroUtils.LONGITUDE, latitude,
                    false, false, false, riseSetResult, coordBuffer, null, null);
            // The Moon's calculator leaves the rise and set as hours of the day: turn them into moments.
            riseSetResult.resolveRise(julianDay);
            riseSetResult.resolveSet(julianDay);
            // The coordinate steps come after the resolve calls so that riseJulianDay and
            // setJulianDay already hold moments.
            if (riseSetResult.hasRise) {
                moonObj.computeCoords(riseSetResult.riseCenturies, coordBuffer);
                DialogUtils.transform(coordBuffer, riseSetResult.riseJulianDay,
                        latitude * 0.017453292519943295,
                        AstroUtils.LONGITUDE * 0.017453292519943295, altState);
                DialogUtils.normalize(altState);
                riseSetResult.riseAzimuth = altState.azimuth;
            }
            if (riseSetResult.hasSet) {
                moonObj.computeCoords(riseSetResult.setCenturies, coordBuffer);
                DialogUtils.transform(coordBuffer, riseSetResult.setJulianDay,
                        latitude * 0.017453292519943295,
                        AstroUtils.LONGITUDE * 0.017453292519943295, altState);
                DialogUtils.normalize(altState);
                riseSetResult.setAzimuth = altState.azimuth;
            }
        } else if (body instanceof Planet) {
            Planet planet = (Planet) body;
            // Here the day's calculation is outside any try; only the coordinate steps are
            // guarded. A failure clears just that event, so a day can keep its rise and lose its
            // set.
            planet.compute(julianDay, AstroUtils.LONGITUDE, latitude, false, riseSetResult);
            if (riseSetResult.hasRise) {
                try {
                    planet.computeCoords(riseSetResult.riseCenturies, coordBuffer);
                    DialogUtils.transform(coordBuffer, riseSetResult.riseJulianDay,
                            latitude * 0.017453292519943295,
                            AstroUtils.LONGITUDE * 0.017453292519943295, altState);
                    DialogUtils.normalize(altState);
                    riseSetResult.riseAzimuth = altState.azimuth;
                } catch (CalcException | CalcException2 e) {
                    riseSetResult.hasRise = false;
                }
            }
            if (riseSetResult.hasSet) {
                try {
                    planet.computeCoords(riseSetResult.setCenturies, coordBuffer);
                    DialogUtils.transform(coordBuffer, riseSetResult.setJulianDay,
                            latitude * 0.017453292519943295,
                            AstroUtils.LONGITUDE * 0.017453292519943295, altState);
                    DialogUtils.normalize(altState);
                    riseSetResult.setAzimuth = altState.azimuth;
                } catch (CalcException | CalcException2 ignored) {
                    riseSetResult.hasSet = false;
                }
            }
        }
    }

    public final void drawDiagram(PlanetDiagram diagram, ImageView imageView) {
        // Show flags are pushed on every draw, so a diagram drawn earlier still matches the
        // current checkboxes.
        diagram.setShowMoon(AppSettings.showMoonAz);
        diagram.setShowSun(AppSettings.showSunAz);

        diagram.setShowMercury(AppSettings.showMercuryAz);
        diagram.setShowVenus(AppSettings.showVenusAz);
        diagram.setShowMars(AppSettings.showMarsAz);
        diagram.setShowJupiter(AppSettings.showJupiterAz);
        diagram.setShowSaturn(AppSettings.showSaturnAz);
        diagram.setShowUranus(AppSettings.showUranusAz);
        diagram.setShowNeptune(AppSettings.showNeptuneAz);
        diagram.setShowPluto(AppSettings.showPlutoAz);

        // The diagram receives the view model's list objects themselves, not copies, so later
        // clear and add calls reach it too.
        diagram.sunData = dataViewModel.sunList;
        diagram.moonData = dataViewModel.moonList;
        diagram.mercuryData = dataViewModel.mercuryList;
        diagram.venusData = dataViewModel.venusList;
        diagram.marsData = dataViewModel.marsList;
        diagram.jupiterData = dataViewModel.jupiterList;
        diagram.saturnData = dataViewModel.saturnList;
        diagram.uranusData = dataViewModel.uranusList;
        diagram.neptuneData = dataViewModel.neptuneList;
        diagram.plutoData = dataViewModel.plutoList;
        // Rendering comes last, after every flag and list has been set.
        DateUtils.render(imageView, diagram);
    }

    public final void updateRefreshButton() {
        // The refresh area is always shown and enabled; only its look changes.
        this.refreshLayout.setVisibility(View.VISIBLE);
        refreshButton.setEnabled(true);
        // While the shown period differs from now the button pulses yellow; otherwise the
        // animation is stopped and the white icon is restored.
        if (isDateChanged())
            startRefreshAnimation();
        else {
            refreshButton.clearAnimation();
            refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
        }
    }

    public final void startRefreshAnimation() {
        // Fades from full to 0.1 alpha over one second and back, repeating until clearAnimation in
        // updateRefreshButton; a new call replaces the running animation.
        Animation anim = new AlphaAnimation(1.0f, 0.1f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        refreshButton.setImageResource(R.drawable.ic_refresh_yellow_24dp);
        refreshButton.startAnimation(anim);
    }

    public final void setLatitude(double lat) {
        latitude = lat;
        // The label shows degrees, minutes and seconds from the pattern, while the stored value
        // stays decimal degrees.
        latitudeText.setText(
                AppSettings.formatCoordinate(this, "D\u00B0MM'SS''", lat, true, false));
    }

    /**
     * tag is the tab tag and tabTitle is the visible label. The contentView is wrapped by
     * TabContentFactory as the tab's content.
     */
    public final void addDiagramTab(TextView contentView, String tag, String tabTitle) {
        LayoutInflater inflator = LayoutInflater.from(tabHost.getContext());
        // The indicator layout comes from the background theme, and the title goes into its
        // tabsText view.
        int tabLayoutRes = ThemeUtils.getTabLayoutRes(AppSettings.backgroundName);
        View tabView = inflator.inflate(tabLayoutRes, null);
        ((TextView) tabView.findViewById(R.id.tabsText)).setText(tabTitle);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabView);
        tabSpec.setContent(new DummyTabContent(contentView, 6));
        tabHost.addTab(tabSpec);
    }

    @Override
    public final void onTabChanged(String tabId) {
        // The tab index becomes diagramMode before anything else, because every following call
        // branches on it.
        diagramMode = tabHost.getCurrentTab();
        applyModeVisibility(diagramMode);
        updateDiagramDate(selectedYear, selectedMonth);
        resetDiagramZoom();
        // A mode change always rebuilds all lists for the new range.
        refreshPlanetData(true);
    }

    public final void updateDiagramDate(int year, int month) {
        int mode = diagramMode;
        boolean rise = isRiseMode;
        // Year-mode diagrams get the year with -1 in place of a month, and month-mode diagrams get
        // both. Only the diagram now shown is dated; the others keep their old date until they
        // become current and this runs again.
        if (mode == 1) {
            if (rise)
                diagramRiseFirst.setDate(year, -1);
            else
                diagramRiseSecond.setDate(year, -1);
        } else {
            if (rise)
                diagramSetFirst.setDate(year, month);
            else
                diagramSetSecond.setDate(year, month);
        }
    }

    public final void applyModeVisibility(int mode) {
        // Month mode shows the month label and the month-step buttons with no vertical margin on
        // the year label. Year mode hides them and gives the year label a margin of 8. Any other
        // value changes nothing.
        if (mode == 0) {
            dateLabel.setVisibility(View.VISIBLE);
            hourMinusTable.setVisibility(View.VISIBLE);
            hourPlusTable.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            MoonUtils.setVerticalMargins(yearLabel, 0.0f);
        } else if (mode == 1) {
            dateLabel.setVisibility(View.GONE);
            hourMinusTable.setVisibility(View.GONE);
            hourPlusTable.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            MoonUtils.setVerticalMargins(yearLabel, 8.0f);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Both detectors see each event before the drag logic, so a pinch in progress is known
        // before a move is treated as a pan.
        this.gestureDetector.onTouchEvent(event);
        this.scaleDetector.onTouchEvent(event);
        float eventX = event.getX();
        float eventY = event.getY();
        int actionMasked = event.getActionMasked();
        // touchState: 1 = idle, 4 = pressed, 2 = dragging
        if (touchState == 1 || touchState == 2 || touchState == 4) {
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    // Down only arms a drag; nothing moves until the first move event.
                    touchState = 4;
                    break;
                case MotionEvent.ACTION_UP:
                    touchState = 1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move pans only outside a pinch and only after a down or an earlier move;
                    // the first such move switches the state to dragging.
                    if (!scaleDetector.isInProgress() && (touchState == 4 || touchState == 2)) {
                        touchState = 2;
                        // The pixel movement is scaled by image size and current zoom. A 100 px
                        // drag on a 1000 px wide image at zoomX 2 gives 0.05. Both axes use
                        // the size of the image shown.
                        float normalizedDeltaX = (eventX - lastTouchX) / (isRiseMode ? riseImage : setImage).getWidth()
                                / (diagramMode == 1 ? (isRiseMode ? diagramRiseFirst.zoomX
                                        : diagramRiseSecond.zoomX) : (isRiseMode ? diagramSetFirst.zoomX
                                        : diagramSetSecond.zoomX));
                        float normalizedDeltaY = (eventY - lastTouchY) / (isRiseMode ? riseImage : setImage).getHeight() /
                                ((diagramMode == 1) ? (isRiseMode ? diagramRiseFirst.zoomY : diagramRiseSecond.zoomY)
                                        : (isRiseMode ? diagramSetFirst.zoomY : diagramSetSecond.zoomY));
                        // The pan and the redraw go to the same diagram and image that drawDiagram
                        // uses for this mode and rise/set choice.
                        if (diagramMode == 1) {
                            if (isRiseMode) {
                                diagramRiseFirst.panX(-normalizedDeltaX);
                                diagramRiseFirst.panY(-normalizedDeltaY);
                                DateUtils.render(riseImage, diagramRiseFirst);
                            } else {
                                diagramRiseSecond.panX(-normalizedDeltaX);
                                diagramRiseSecond.panY(-normalizedDeltaY);
                                DateUtils.render(setImage, diagramRiseSecond);
                            }
                        } else if (isRiseMode) {
                            diagramSetFirst.panX(-normalizedDeltaX);
                            diagramSetFirst.panY(-normalizedDeltaY);
                            DateUtils.render(riseImage, diagramSetFirst);
                        } else {
                            diagramSetSecond.panX(-normalizedDeltaX);
                            diagramSetSecond.panY(-normalizedDeltaY);
                            DateUtils.render(setImage, diagramSetSecond);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of several fingers returns to idle, and later moves are ignored
                    // until a new first finger goes down.
                    touchState = 1;
                    break;
            }
        }
        // The previous position is updated on every event, including ignored ones, so each drag
        // step measures from the last event seen.
        lastTouchX = eventX;
        lastTouchY = eventY;
        // Every touch event is reported as consumed.
        return true;
    }

    public final void resetDiagramZoom() {
        // Resets only the diagram now shown: zoom goes back to 1 on both axes, its diagramCache is
        // emptied and it is redrawn at once.
        if (diagramMode == 1) {
            if (isRiseMode) {
                diagramRiseFirst.zoomX = diagramRiseFirst.zoomY = 1;
                diagramRiseFirst.diagramCache.clear();
                DateUtils.render(riseImage, diagramRiseFirst);
            } else {
                diagramRiseSecond.zoomX = diagramRiseSecond.zoomY = 1;
                diagramRiseSecond.diagramCache.clear();
                DateUtils.render(setImage, diagramRiseSecond);
            }
        } else {
            if (isRiseMode) {
                diagramSetFirst.zoomX = diagramSetFirst.zoomY = 1;
                diagramSetFirst.diagramCache.clear();
                DateUtils.render(riseImage, diagramSetFirst);
            } else {
                diagramSetSecond.zoomX = diagramSetSecond.zoomY = 1;
                diagramSetSecond.diagramCache.clear();
                DateUtils.render(setImage, diagramSetSecond);
            }
        }
    }
}
