/*
 * Shows an altitude diagram of the Moon, Sun and planets for one latitude, either over a single
 * day or across a whole year, and lets the user step or pick the date, time, year and location.
 * Each button, checkbox, tab and touch gesture changes shared state: localTime, realTimeDiff,
 * selectedYear, latitude, diagramMode and the zoom factors. The handler then resets the zoom and
 * calls updateDiagram, which copies that state into the AltitudeDiagram and redraws it into
 * pathImage. Settings are read from AppSettings in onCreate and onStart, and planet visibility
 * choices are written back to shared preferences.
 */
package com.selverel.android.moon_phase.activities.diagrams;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;
import com.google.android.gms.maps.model.LatLng;

import j$.util.DesugarTimeZone;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.AltitudeDiagram;
import unnamed.AngleUtils;
import unnamed.AppSettings;
import unnamed.CalendarTime;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.DialogClickHandler;
import unnamed.PlanetAltitudeClickListener;
import unnamed.CleanListener;
import unnamed.DateSetListener;
import unnamed.DatePickerFragment;
import unnamed.DateFormats;
import unnamed.DiagramController;
import unnamed.PaintUtil;
import unnamed.DiagramUpdater;
import unnamed.GestureDispatcher;
import unnamed.IntentUtils;
import unnamed.LocationUtils;
import unnamed.MathUtils2;
import unnamed.MoonUtils;
import unnamed.MultiChoiceListener;
import unnamed.PickerDialog;
import unnamed.PlanetInfo;
import unnamed.ActionRunnable2;
import unnamed.ScaleDispatchListener;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.TimeRange;
import unnamed.TimeSetListener;
import unnamed.DummyTabContent;
import unnamed.WeekDayCallback;

/**
 * The activity registers itself as the click listener for every control, so onClick tells them
 * apart by view id, and it also handles tab changes and touch gestures.
 */
public class PlanetAltitudeActivity extends BaseActivity implements View.OnClickListener, TabHost.OnTabChangeListener, CleanListener {

    /**
     * Tab index 0 is the day diagram and index 1 is the year diagram, so diagramMode doubles as
     * the current tab index.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * diagramMode is 0 for the day view and 1 for the year view. touchState holds the gesture
     * state machine used in onTouchEvent, and 1 is its idle state.
     */
    public int diagramMode = DEFAULT_MODE,
            touchState = 1;

    /**
     * touchX/touchY keep the previous event's coordinates for computing drag deltas. zoomX/zoomY
     * equal 1 when the view is unzoomed, and updateDiagram relies on that to tell whether the day
     * view is zoomed.
     */
    public float touchX,
            touchY,
            zoomX = 1f,
            zoomY = 1f;

    public Calendar calendar;

    /**
     * Date and time the diagram is drawn for. In day mode it is moved by the day/hour buttons and
     * the pickers, and it is restored field by field from the saved state.
     */
    public CalendarTime localTime;

    /**
     * Year drawn in year mode. It is kept apart from localTime.year, so moving through years does
     * not change the day view's date.
     */
    public int selectedYear = 0;

    public double latitude;

    /**
     * Minute of localTime at the last full redraw. It stays null until the first one, so the first
     * updateDiagram(true) always draws.
     */
    public Integer lastMinute;

    /**
     * Non-null only while real-time updates have been started. It is cleared when switching to the
     * year tab with auto-update on.
     */
    public Handler handler;

    public final ActionRunnable2 refreshRunnable = new ActionRunnable2(16, this);

    public AltitudeDiagram diagram;

    /**
     * Offset in milliseconds between the shown time and the device clock. The day and hour steps
     * add ±86,400,000 or ±3,600,000 to it, and startRealTimeUpdates adds it back to the current
     * time, so manual steps survive a restart of live updates.
     */
    public long realTimeDiff;
    /**
     * fullScreen, realTimeSync and themeName are snapshots of settings applied only in onCreate.
     * onActivityResult compares them against the reloaded settings to decide whether to close the
     * screen.
     */
    public boolean fullScreen;
    public boolean realTimeSync;

    public String themeName,
            locationName;

    public PlanetAltitudeActivity instance;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public DiagramController diagramController;

    public ImageButton toolsButton,
            refreshButton,
            prevDayButton,
            hourMinusButton,
            nextDayButton,
            hourPlusButton;

    public TextView titleView,
            curDateView,
            weekDayView,
            curTimeView,
            amPmView,
            latView,
            moreButton;

    public CheckBox moonCheck,
            sunCheck,
            mercuryCheck,
            venusCheck,
            marsCheck,
            jupiterCheck,
            saturnCheck,
            uranusCheck,
            neptuneCheck,
            plutoCheck,
            twilightCheck;

    public TableLayout prevDayTable,
            nextDayTable,
            hourPlusTable,
            hourMinusTable,
            planetDataTable,
            actionBar,
            locationBar;

    public LinearLayout planetDataLayout,
            riseFrame,
            dateLayout,
            refreshLayout,
            curDateLayout;

    public ImageView pathImage;

    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat weekDayFormat;

    public ReclickableTabHost tabHost;

    public final DateSetListener datePickerListener = new DateSetListener(this, 4);

    /**
     * Switches the controls to match diagramMode. Day mode shows the date, hour steppers, date row
     * and twilight checkbox and hides the location bar. Year mode does the reverse and gives the
     * time view an 8-unit vertical margin, because it then shows the year instead of a time.
     */
    public final void updateViewVisibility() {
        if (diagramMode == 0) {

            curDateView.setVisibility(View.VISIBLE);
            hourMinusTable.setVisibility(View.VISIBLE);
            hourPlusTable.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            twilightCheck.setVisibility(View.VISIBLE);
            MoonUtils.setVerticalMargins(curTimeView, 0.0f);
            locationBar.setVisibility(View.GONE);
        }
        else {
            curDateView.setVisibility(View.GONE);
            hourMinusTable.setVisibility(View.GONE);
            hourPlusTable.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            twilightCheck.setVisibility(View.GONE);
            MoonUtils.setVerticalMargins(curTimeView, 8.0f);
            locationBar.setVisibility(View.VISIBLE);
        }

        // The time label's style and text also depend on the mode, so they are refreshed together
        // with the visibility.
        updateDateDisplay();
    }

    /**
     * The "unsynced" style is used only in day mode with auto-update enabled while localTime is
     * not synced. Every other case uses the normal style.
     */
    public final void updateDateDisplay() {
        if (AppSettings.autoUpdateMode && diagramMode == 0 ) {
            if (localTime.isSynced()) {
                curTimeView.setTextAppearance(this, R.style.CurDate);
                amPmView.setTextAppearance(this, R.style.CurDate);
            } else {
                curTimeView.setTextAppearance(this, R.style.CurDateUnsync);
                amPmView.setTextAppearance(this, R.style.CurDateUnsync);
            }
        }
        else {
            curTimeView.setTextAppearance(this, R.style.CurDate);
            amPmView.setTextAppearance(this, R.style.CurDate);
        }

        // In year mode the time slot shows the selected year, e.g. "2024", instead of a formatted
        // time.
        if (diagramMode == 0)
            curTimeView.setText(timeFormat.format(localTime.getMillis()));
        else
            curTimeView.setText(String.valueOf(selectedYear));

        // The AM/PM marker comes from the hour and the 24-hour setting even in year mode.
        amPmView.setText(AngleUtils.getAmPm(localTime.hour, AppSettings.shouldUse24HourFormat()));
    }

    /**
     * Adds one tab whose indicator layout depends on the current theme. The call order in onCreate
     * (day first, then year) sets the tab indices that diagramMode relies on.
     */
    public final void addDiagramTab(TextView contentView, String tag, String tabTitle){
        View tabIndicator = LayoutInflater.from(tabHost.getContext()).inflate(ThemeUtils.getTabLayout(AppSettings.backgroundName), null);
        TextView title = tabIndicator.findViewById(R.id.tabsText);
        title.setText(tabTitle);
        TabHost.TabSpec spec = tabHost.newTabSpec(tag)
                .setIndicator(tabIndicator)
                .setContent(new DummyTabContent(contentView, 2));

        tabHost.addTab(spec);
    }

    /**
     * Resynchronises localTime to the device clock plus realTimeDiff, draws at once, then
     * schedules refreshRunnable one second later.
     */
    public final void startRealTimeUpdates() {
        calendar = Calendar.getInstance();
        localTime.setFromCalendar(calendar);
        localTime.setMillis(localTime.getMillis() + realTimeDiff);
        updateDiagram(false);
        // Any pending run on the previous handler is removed before a new handler replaces it;
        // otherwise it would still fire after the field is reassigned.
        if (handler != null) handler.removeCallbacks(refreshRunnable);
        handler = new Handler();
        handler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Makes the refresh button pulse: its alpha fades from 1 to 0.1 over one second and back,
     * repeating indefinitely, with a yellow icon set at the same time.
     */
    public final void startRefreshAnimation() {
        Animation startAnimation = new AlphaAnimation(1f, 0.1f);
        startAnimation.setDuration(1000);
        startAnimation.setInterpolator(new LinearInterpolator());
        startAnimation.setRepeatCount(Animation.INFINITE);
        startAnimation.setRepeatMode(Animation.REVERSE);
        refreshButton.setImageResource(R.drawable.ic_refresh_yellow_24dp);
        refreshButton.startAnimation(startAnimation);
    }

    /**
     * Pushes the activity's state into the diagram and redraws it. With onlyIfChanged true it
     * skips the redraw when the minute is unchanged or the day view is zoomed, so periodic
     * refreshes do not reset a zoomed view.
     */
    public final void updateDiagram(boolean onlyIfChanged) {
        // The controller is reset and invalidated before the early-return check, so this happens
        // even when the redraw is skipped.
        diagramController.reset();
        diagramController.invalidate();

        //если обновление нужно только при изменениях, а минуты те же
        // (или дневная диаграмма масштабирована), то не выполняем обновление
        if (onlyIfChanged && lastMinute != null && (lastMinute.intValue() == localTime.minute ||
                diagramMode == 0 && (zoomX != 1.0f || zoomY != 1.0f)))
            return;

        diagram.setDateTime(localTime);

        // границы выбранного года
        CalendarTime yearStart = new CalendarTime(Calendar.getInstance());
        // Year range: starts at the first moment of selectedYear and ends one second before the
        // next year starts. For selectedYear 2024 the range runs from 1 Jan 2024 00:00:00 to 31
        // Dec 2024 23:59:59. Both the full and the visible bounds are set, which drops any
        // previous year-mode pan.
        yearStart.setDate(selectedYear, 0, 1, 0, 0, 0);
        CalendarTime yearEnd = new CalendarTime(yearStart);
        yearEnd.setDate(selectedYear, 0, 1, 0, 0, 0);
        yearEnd.year = yearEnd.year + 1;
        TimeRange yearRange = diagram.yearRange;
        yearRange.fullStart = yearRange.start = yearStart.getMillis();
        yearRange.fullEnd = yearRange.end = yearEnd.getMillis() - 1000;

        // Every visibility flag is copied from AppSettings on each redraw, so a checkbox change
        // only needs to update the setting and call this method.
        diagram.dayMode = diagramMode == 0;
        diagram.latitude = latitude;
        diagram.setShowMoon(AppSettings.showMoonAlt);
        diagram.setShowSun(AppSettings.showSunAlt);
        diagram.setShowMercury(AppSettings.showMercuryAlt);
        diagram.setShowVenus(AppSettings.showVenusAlt);
        diagram.setShowMars(AppSettings.showMarsAlt);
        diagram.setShowJupiter(AppSettings.showJupiterAlt);
        diagram.setShowSaturn(AppSettings.showSaturnAlt);
        diagram.setShowUranus(AppSettings.showUranusAlt);
        diagram.setShowNeptune(AppSettings.showNeptuneAlt);
        diagram.setShowPluto(AppSettings.showPlutoAlt);
        // Twilight shading applies only to the day diagram.
        diagram.showTwilight = AppSettings.showAltTwilight && diagramMode == 0;

        PaintUtil.redraw(pathImage, diagram);

        // Stored after the redraw so the next onlyIfChanged call can compare minutes.
        lastMinute = localTime.minute;
    }

    /**
     * placeName must be non-null. An empty name gives an empty suffix, while "Paris" is stored as
     * " (Paris)". The latitude label is rebuilt from the formatted coordinate plus that suffix.
     */
    public final void setLocation(double lat, String placeName) {
        if (!placeName.isEmpty())
            locationName = " (" + placeName + ")";
        else
            locationName = "";

        latitude = lat;
        String name = AppSettings.formatCoordinate(this, "D\u00b0MM'SS''", lat, true, false);
        MathUtils2.setLocationText(latView, name, locationName);
    }

    /**
     * Builds the screen in a fixed order: load settings, lay out and theme the views, set up time
     * and location state, restore saved state or intent extras, create the tabs, register
     * listeners, then create the diagram and gesture detectors.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, which the platform requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Loaded first because almost every following step reads AppSettings.
        AppSettings.loadPreferences(this);

        fullScreen = AppSettings.hideStatusBar;
        if (fullScreen)
            ThemeHelper.setFullScreen(this);

        realTimeSync = AppSettings.autoUpdateMode;

        instance = this;

        setContentView(R.layout.activity_planet_alt);

        dateLayout = findViewById(R.id.llDate);
        planetDataTable = findViewById(R.id.tlPlanetData);
        planetDataLayout = findViewById(R.id.llPlanetData);
        prevDayTable = findViewById(R.id.tlPrevDay);
        hourMinusTable = findViewById(R.id.tlHourMinus);
        curDateLayout = findViewById(R.id.llCurDate);
        hourPlusTable = findViewById(R.id.tlHourPlus);
        nextDayTable = findViewById(R.id.tlNextDay);
        prevDayButton = findViewById(R.id.ibPrevDay);
        nextDayButton = findViewById(R.id.ibNextDay);
        hourPlusButton = findViewById(R.id.ibHourPlus);
        hourMinusButton = findViewById(R.id.ibHourMinus);
        curDateView = findViewById(R.id.tCurDate);
        weekDayView = findViewById(R.id.tvWeekDay);
        curTimeView = findViewById(R.id.tCurTime);
        amPmView = findViewById(R.id.tvAmPm);
        riseFrame = findViewById(R.id.llFrameRise);
        moreButton = findViewById(R.id.btMore);
        moonCheck = findViewById(R.id.cbMoon);
        sunCheck = findViewById(R.id.cbSun);
        mercuryCheck = findViewById(R.id.cbMercury);
        venusCheck = findViewById(R.id.cbVenus);
        marsCheck = findViewById(R.id.cbMars);
        jupiterCheck = findViewById(R.id.cbJupiter);
        saturnCheck = findViewById(R.id.cbSaturn);
        uranusCheck = findViewById(R.id.cbUranus);
        neptuneCheck = findViewById(R.id.cbNeptune);
        plutoCheck = findViewById(R.id.cbPluto);
        twilightCheck = findViewById(R.id.cbShowTwilight);
        actionBar = findViewById(R.id.tlActionBar);
        titleView = findViewById(R.id.tvTitle);
        findViewById(R.id.ibOptions).setVisibility(View.GONE);
        refreshButton = findViewById(R.id.ibRefresh);
        toolsButton = findViewById(R.id.ibTools);
        refreshLayout = findViewById(R.id.ll_refresh);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
        pathImage = findViewById(R.id.ivPlanetPathRise);
        locationBar = findViewById(R.id.tlLocationBar);
        latView = findViewById(R.id.tvLat);
        tabHost = findViewById(android.R.id.tabhost);

        // The Moon and Sun checkboxes are used without a null check. The other planet and twilight
        // checkboxes may be absent from the layout, so each one is checked first.
        moonCheck.setChecked(AppSettings.showMoonAlt);
        sunCheck.setChecked(AppSettings.showSunAlt);

        if (mercuryCheck != null)
            mercuryCheck.setChecked(AppSettings.showMercuryAlt);

        if (venusCheck != null)
            venusCheck.setChecked(AppSettings.showVenusAlt);

        if (marsCheck != null)
            marsCheck.setChecked(AppSettings.showMarsAlt);

        if (jupiterCheck != null)
            jupiterCheck.setChecked(AppSettings.showJupiterAlt);

        if (saturnCheck != null)
            saturnCheck.setChecked(AppSettings.showSaturnAlt);

        if (uranusCheck != null)
            uranusCheck.setChecked(AppSettings.showUranusAlt);

        if (neptuneCheck != null)
            neptuneCheck.setChecked(AppSettings.showNeptuneAlt);

        if (plutoCheck != null)
            plutoCheck.setChecked(AppSettings.showPlutoAlt);

        if (twilightCheck != null)
            twilightCheck.setChecked(AppSettings.showAltTwilight);

        ThemeHelper.applyStatusBarColor(this);

        actionBar.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyThemeStyle(actionBar, AppSettings.backgroundName);

        // A positive resource id means the theme has a background image, decoded at screen size.
        // Otherwise the image view is hidden and the root layout gets a plain theme background.
        int backResId = ThemeUtils.getBackgroundImage(AppSettings.backgroundName);
        if (backResId > 0) {
            ImageView ivBack = findViewById(R.id.ivRoot);
            ivBack.setImageBitmap(BitmapUtils.decodeScaledBitmap(getResources(), backResId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this)));
        }
        else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getBackgroundResource(AppSettings.backgroundName, true));

        }

        if (planetDataTable != null)
            planetDataTable.setBackgroundResource(ThemeUtils.getPanelBackground(AppSettings.backgroundName));
        if (planetDataLayout != null)
            planetDataLayout.setBackgroundResource(ThemeUtils.getPanelBackground(AppSettings.backgroundName));
        if (locationBar != null)
            locationBar.setBackgroundResource(ThemeUtils.getPanelBackground(AppSettings.backgroundName));

        riseFrame.setBackgroundResource(ThemeUtils.getFrameBackground(AppSettings.backgroundName));
        ThemeUtils.applyThemeStyle(riseFrame, AppSettings.backgroundName);

        prevDayTable.setBackgroundColor(ThemeUtils.getButtonBarColor(AppSettings.backgroundName));
        hourMinusTable.setBackgroundColor(ThemeUtils.getButtonBarColor(AppSettings.backgroundName));
        hourPlusTable.setBackgroundColor(ThemeUtils.getButtonBarColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.getButtonBarColor(AppSettings.backgroundName));
        prevDayButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        hourMinusButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        hourPlusButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.getDateBackground(AppSettings.backgroundName));
        ThemeUtils.applyThemeStyle(curDateLayout, AppSettings.backgroundName);
        latView.setTextAppearance(ThemeUtils.getTextAppearance(AppSettings.backgroundName));

        themeName = AppSettings.backgroundName;

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.altitude3));

        // dateFormat and weekDayFormat use the default locale. timeFormat follows the 24-hour
        // setting and is rebuilt in onStart.
        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

        weekDayFormat = new SimpleDateFormat("EE", Locale.getDefault());

        timeFormat = DateFormats.getTimeFormat(AppSettings.shouldUse24HourFormat());

        // Defaults first: the current time, its year, no clock offset, the day view, and the
        // stored location. The saved state or intent below can override them.
        localTime = new CalendarTime(Calendar.getInstance());
        selectedYear = localTime.year;
        realTimeDiff = 0;
        diagramMode = DEFAULT_MODE;
        setLocation(AstroUtils.latitude, AstroUtils.locationName);

        // The restored locationName is already in " (name)" form, so the label is set directly
        // instead of through setLocation, which would wrap it again.
        if (savedInstanceState != null) {
            localTime.year = savedInstanceState.getInt("yearLocal", localTime.year);
            localTime.month = savedInstanceState.getInt("monthLocal", localTime.month);
            localTime.day = savedInstanceState.getInt("dayLocal", localTime.day);
            localTime.hour = savedInstanceState.getInt("hourLocal", localTime.hour);
            localTime.minute = savedInstanceState.getInt("minLocal", localTime.minute);
            localTime.second = savedInstanceState.getInt("secLocal", localTime.second);
            realTimeDiff = savedInstanceState.getLong("realTimeDiff", realTimeDiff);
            diagramMode = savedInstanceState.getInt("altDiagramMode", diagramMode);
            selectedYear = savedInstanceState.getInt("selectedYear", selectedYear);
            latitude = savedInstanceState.getDouble("latitude", latitude);
            locationName = savedInstanceState.getString("locationName", locationName);
            MathUtils2.setLocationText(latView, AppSettings.formatCoordinate(this, "D\u00b0MM'SS''", latitude, true, false), locationName);
        } else {
            // On a fresh start the date and time may come from the launching intent. A clock
            // offset is read only if a bundle is returned.
            BaseBundle extras = IntentUtils.readDateTime(getIntent(), localTime);

            if (extras != null)
                realTimeDiff = extras.getLong("realTimeDiff", realTimeDiff);
        }

        // The controller kind follows the mode, and onTabChanged replaces it whenever the tab
        // changes.
        if(diagramMode == 0)
            diagramController = new DiagramUpdater(this, 0);
        else
            diagramController = new DiagramUpdater(this, 1);

        // Required before adding tabs to a TabHost that is not hosted by a TabActivity.
        tabHost.setup();

        if (ThemeUtils.getTabDivider(AppSettings.backgroundName) > 0) {
            tabHost.getTabWidget().setDividerDrawable(ThemeUtils.getTabDivider(AppSettings.backgroundName));
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            tabHost.getTabWidget().setDividerPadding(0);
        } else
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        // Day is added first and year second, so tab indices 0 and 1 match diagramMode values.
        addDiagramTab(new TextView(this), "DIAG_DAY_MODE_TAG", getString(R.string.during_day));
        addDiagramTab(new TextView(this), "DIAG_YEAR_MODE_TAG", getString(R.string.during_year));

        // getDimension returns pixels as a float, and the cast truncates it for the tab heights.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height =
                    (int) this.getResources().getDimension(R.dimen.panel_button_height);
        }

        // Selects the tab before the change listener is registered, so restoring the mode does not
        // run onTabChanged while diagram is still null.
        tabHost.setCurrentTab(diagramMode);

        updateViewVisibility();
        diagramController.reset();
        diagramController.invalidate();

        locationBar.setOnClickListener(this);
        latView.setOnClickListener(this);

        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        hourMinusButton.setOnClickListener(this);
        hourPlusButton.setOnClickListener(this);
        curDateView.setOnClickListener(this);
        weekDayView.setOnClickListener(this);
        curTimeView.setOnClickListener(this);

        if (moreButton != null)
            moreButton.setOnClickListener(this);

        if (moonCheck != null)
            moonCheck.setOnClickListener(this);

        if (sunCheck != null)
            sunCheck.setOnClickListener(this);

        if (mercuryCheck != null)
            mercuryCheck.setOnClickListener(this);

        if (venusCheck != null)
            venusCheck.setOnClickListener(this);

        if (marsCheck != null)
            marsCheck.setOnClickListener(this);

        if (jupiterCheck != null)
            jupiterCheck.setOnClickListener(this);

        if (saturnCheck != null)
            saturnCheck.setOnClickListener(this);

        if (uranusCheck != null)
            uranusCheck.setOnClickListener(this);

        if (neptuneCheck != null)
            neptuneCheck.setOnClickListener(this);

        if (plutoCheck != null)
            plutoCheck.setOnClickListener(this);

        if (twilightCheck != null)
            twilightCheck.setOnClickListener(this);

        tabHost.setOnTabChangedListener(this);

        // The diagram starts in day mode when diagramMode is 0. Gesture callbacks are routed to
        // this activity through the dispatcher objects.
        diagram = new AltitudeDiagram(this, null, false, ThemeUtils.getDiagramColor(AppSettings.backgroundName), diagramMode == 0, true, true);
        scaleDetector = new ScaleGestureDetector(this, new ScaleDispatchListener(5, this));
        gestureDetector = new GestureDetector(this, new GestureDispatcher(6, this));

        ThemeHelper.applyInsets(findViewById(R.id.loMain), this, AppSettings.backgroundName);

    }

    @Override
    public final void onPause() {
        super.onPause();
        diagramController.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        diagramController.resume();
    }

    /**
     * The keys must match those read in onCreate. localTime is saved field by field, and
     * locationName in its formatted " (name)" form.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("yearLocal", localTime.year);
        outState.putInt("monthLocal", localTime.month);
        outState.putInt("dayLocal", localTime.day);
        outState.putInt("hourLocal", localTime.hour);
        outState.putInt("minLocal", localTime.minute);
        outState.putInt("secLocal", localTime.second);
        outState.putLong("realTimeDiff", realTimeDiff);
        outState.putInt("altDiagramMode", diagramMode);
        outState.putDouble("latitude", latitude);
        outState.putString("locationName", locationName);
        outState.putInt("selectedYear", selectedYear);
    }

    /**
     * Settings and location are reloaded each time the screen becomes visible, and timeFormat is
     * rebuilt so a 24-hour change made elsewhere takes effect.
     */
    @Override
    public final void onStart() {
        super.onStart();

        AppSettings.loadPreferences(this);
        AstroUtils.loadLocation(this, true);
        timeFormat = DateFormats.getTimeFormat(AppSettings.shouldUse24HourFormat());

        diagramController.start();
    }

    /**
     * Request code 1 with RESULT_OK carries a picked point. Any other result reloads settings and
     * closes the screen when theme, status-bar hiding or auto-update differ from the values
     * applied in onCreate.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // A missing coordinate defaults to 300, which fails the below-200 check, so the
                // location changes only when both latitude and longitude are present.
                double lat = extras.getDouble("Lat", 300);
                double lon = extras.getDouble("Lon", 300);
                if (lat < 200 && lon < 200) {
                    LatLng pointPosition = new LatLng(lat, lon);
                    String placeName = "";
                    // Only the locality of the first geocoder result is used. If no result, no
                    // locality or an IOException occurs, placeName stays empty and the latitude is
                    // shown without a name.
                    Geocoder gc = new Geocoder(this, Locale.getDefault());
                    try {
                        List<Address> addresses =
                                gc.getFromLocation(pointPosition.latitude,
                                        pointPosition.longitude, 1);
                        if ((addresses != null) && (!addresses.isEmpty()))
                            if (addresses.get(0).getLocality() != null) {
                                placeName = addresses.get(0).getLocality();
                            }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setLocation(pointPosition.latitude, placeName);
                    zoomX = 1f;
                    zoomY = 1f;
                    diagram.resetZoom();
                    updateDiagram(false);

                }
            }
        }
        else
        {
            AppSettings.loadPreferences(this);
            AstroUtils.loadLocation(this, true);

            if(!themeName.equals(AppSettings.backgroundName)
                    || fullScreen != AppSettings.hideStatusBar
                    || realTimeSync != AppSettings.autoUpdateMode)
            {
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        }

    }

    /**
     * planetId maps 0 Moon, 1 Sun, 2 Mercury, 3 Venus, 5 Mars, 6 Jupiter, 7 Saturn, 8 Uranus, 9
     * Neptune, 10 Pluto. Any other id, including 4, returns without redrawing. A preference is
     * written only when the checkbox disagrees with the setting, but a known id always resets the
     * zoom and redraws.
     */
    public final void onPlanetCheckChanged(View view, int planetId)
    {
        CheckBox cb = (CheckBox) view;
        switch (planetId) {
            case 0: {
                if (cb.isChecked() != AppSettings.showMoonAlt) {
                    AppSettings.showMoonAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_moon_alt", AppSettings.showMoonAlt).apply();
                }
            }
            break;
            case 1: {
                if (cb.isChecked() != AppSettings.showSunAlt) {
                    AppSettings.showSunAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_sun_alt", AppSettings.showSunAlt).apply();
                }
            }
            break;

            case 2: {
                if (cb.isChecked() != AppSettings.showMercuryAlt) {
                    AppSettings.showMercuryAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_mercury_alt", AppSettings.showMercuryAlt).apply();
                }
            }
            break;

            case 3: {
                if (cb.isChecked() != AppSettings.showVenusAlt) {
                    AppSettings.showVenusAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_venus_alt", AppSettings.showVenusAlt).apply();
                }
            }
            break;

            case 5: {
                if (cb.isChecked() != AppSettings.showMarsAlt) {
                    AppSettings.showMarsAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_mars_alt", AppSettings.showMarsAlt).apply();
                }
            }
            break;

            case 6: {
                if (cb.isChecked() != AppSettings.showJupiterAlt) {
                    AppSettings.showJupiterAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_jupiter_alt", AppSettings.showJupiterAlt).apply();
                }
            }
            break;

            case 7: {
                if (cb.isChecked() != AppSettings.showSaturnAlt) {
                    AppSettings.showSaturnAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_saturn_alt", AppSettings.showSaturnAlt).apply();
                }
            }
            break;

            case 8: {
                if (cb.isChecked() != AppSettings.showUranusAlt) {
                    AppSettings.showUranusAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_uranus_alt", AppSettings.showUranusAlt).apply();
                }
            }
            break;

            case 9: {
                if (cb.isChecked() != AppSettings.showNeptuneAlt) {
                    AppSettings.showNeptuneAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_neptune_alt", AppSettings.showNeptuneAlt).apply();
                }
            }
            break;

            case 10: {
                if (cb.isChecked() != AppSettings.showPlutoAlt) {
                    AppSettings.showPlutoAlt = cb.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("show_pluto_alt", AppSettings.showPlutoAlt).apply();
                }
            }
            break;

            default:
                return;
        }

        // A changed planet set can change the chart's bounds, so zoom is cleared before redrawing.
        zoomX = 1f;
        zoomY = 1f;
        diagram.resetZoom();
        updateDiagram(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cbMoon) {
            onPlanetCheckChanged(view, 0);
        } else if (view.getId() == R.id.cbSun) {
            onPlanetCheckChanged(view, 1);
        } else if (view.getId() == R.id.cbMercury) {
            onPlanetCheckChanged(view, 2);
        } else if (view.getId() == R.id.cbVenus) {
            onPlanetCheckChanged(view, 3);
        } else if (view.getId() == R.id.cbMars) {
            onPlanetCheckChanged(view, 5);
        } else if (view.getId() == R.id.cbJupiter) {
            onPlanetCheckChanged(view, 6);
        } else if (view.getId() == R.id.cbSaturn) {
            onPlanetCheckChanged(view, 7);
        } else if (view.getId() == R.id.cbUranus) {
            onPlanetCheckChanged(view, 8);
        } else if (view.getId() == R.id.cbNeptune) {
            onPlanetCheckChanged(view, 9);
        } else if (view.getId() == R.id.cbPluto) {
            onPlanetCheckChanged(view, 10);
        }
        else if (view.getId() == R.id.cbShowTwilight) {
            // Twilight is handled inline with the same rule: save only on a real change, then
            // always reset the zoom and redraw.
            if (twilightCheck.isChecked() != AppSettings.showAltTwilight) {
                AppSettings.showAltTwilight = twilightCheck.isChecked();
                DateFormats.getPreferences(this).edit().putBoolean("show_alt_twilight", AppSettings.showAltTwilight).apply();
            }
            zoomX = 1f;
            zoomY = 1f;
            diagram.resetZoom();
            updateDiagram(false);
        }
        else if (view.getId() == R.id.btMore) {
            // Skips the first two names of planet_arr, so the array needs at least ten entries,
            // with entries 2 to 9 in the Mercury to Pluto order of the assignments below.
            String[] allPlanets = getResources().getStringArray(R.array.planet_arr);
            String[] planets = new String[allPlanets.length - 2];
            System.arraycopy(allPlanets, 2, planets, 0,allPlanets.length - 2);
            final boolean[] selection = new boolean[planets.length];
            selection[0] = AppSettings.showMercuryAlt;
            selection[1] = AppSettings.showVenusAlt;
            selection[2] = AppSettings.showMarsAlt;
            selection[3] = AppSettings.showJupiterAlt;
            selection[4] = AppSettings.showSaturnAlt;
            selection[5] = AppSettings.showUranusAlt;
            selection[6] = AppSettings.showNeptuneAlt;
            selection[7] = AppSettings.showPlutoAlt;

            Context context = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
            // The same selection array is handed to the dialog and to the OK handler. The dialog
            // writes each toggle into it, so the OK handler sees the final choices.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.planet)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setMultiChoiceItems(planets, selection, new MultiChoiceListener(selection, 2))
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, 6, selection));

            builder.create().show();
        }
        else if (view.getId() == R.id.ibTools) {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        } else if (view.getId() == R.id.ibRefresh) {
            // Refresh jumps to now. Day mode also drops the clock offset; year mode moves
            // selectedYear to the current year and leaves realTimeDiff unchanged.
            Calendar curDate = Calendar.getInstance();
            localTime.setFromCalendar(curDate);
            if (diagramMode == 0) {
                realTimeDiff = 0;
            } else {
                selectedYear = localTime.year;
            }

            zoomX = 1f;
            zoomY = 1f;
            diagram.resetZoom();
            updateDiagram(false);
        } else if (view.getId() == R.id.ibPrevDay) {
            // In day mode the arrows move one day and shift realTimeDiff by 86,400,000 ms (24 ×
            // 3600 × 1000). In year mode they change selectedYear only.
            if (diagramMode == 0) {
                localTime.addDays(-1);
                realTimeDiff -= 86400000L;
            } else {
                selectedYear--;
            }

            zoomX = 1f;
            zoomY = 1f;
            diagram.resetZoom();
            updateDiagram(false);
        } else if (view.getId() == R.id.ibNextDay) {
            if (diagramMode == 0) {
                localTime.addDays(1);
                realTimeDiff += 86400000L;
            } else {
                selectedYear++;
            }

            zoomX = 1f;
            zoomY = 1f;
            diagram.resetZoom();
            updateDiagram(false);
        } else if (view.getId() == R.id.ibHourMinus) {
            // The hour steppers are shown only in day mode. They move one hour and shift the
            // offset by 3,600,000 ms.
            localTime.addHours(-1);
            realTimeDiff -= 3600000L;

            zoomX = 1f;
            zoomY = 1f;
            diagram.resetZoom();
            updateDiagram(false);
        } else if (view.getId() == R.id.ibHourPlus) {
            localTime.addHours(1);
            realTimeDiff += 3600000L;

            zoomX = 1f;
            zoomY = 1f;
            diagram.resetZoom();
            updateDiagram(false);
        }
        else if (view.getId() == R.id.tCurDate) {
            // The picker starts at localTime's date, and the chosen date is delivered to
            // datePickerListener.
            DatePickerFragment newFragment = new DatePickerFragment();

            int year = localTime.year;
            int month = localTime.month;
            int day = localTime.day;
            Bundle args = new Bundle();
            args.putInt("year", year);
            args.putInt("month", month);
            args.putInt("day", day);
            newFragment.setArguments(args);

            newFragment.dateSetListener = datePickerListener;

            newFragment.show(getSupportFragmentManager(), "Date Picker");
        }
        else if (view.getId() == R.id.tCurTime) {
            // Day mode opens a time picker with seconds. Year mode opens a single-choice list of
            // years instead.
            if (diagramMode == 0) {
                int hour = localTime.hour;
                int minute = localTime.minute;
                int seconds = localTime.second;
                TimeSetListener callback = new TimeSetListener(this);
                new PickerDialog(this, callback, hour, minute,
                        seconds, AppSettings.shouldUse24HourFormat()).show();
            }
            else
            {
                // The list holds the 200 years 1900 to 2099, so a year's index is its offset from
                // 1900. For example, 2024 preselects position 124.
                int selected = selectedYear - 1900;
                ArrayAdapter<String> directoriesAdapter = new ArrayAdapter<>
                        (this,
                                android.R.layout.select_dialog_singlechoice);

                for(int year = 1900; year<2100;year++)
                    directoriesAdapter.add(String.valueOf(year));

                Context context = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                        .setTitle(R.string.choose_year)
                        .setSingleChoiceItems(directoriesAdapter, selected,
                                new PlanetAltitudeClickListener(this, 0));

                dialogBuilder.create().show();
            }
        }
        else if (view.getId() == R.id.tvWeekDay) {
            // The current time in milliseconds is captured before the dialog opens and passed to
            // its callback.
            long tmpTime = localTime.getMillis();
            AppSettings.showFirstDayOfWeekDialog(this, localTime, new WeekDayCallback(this, tmpTime, 4));
        }
        else if (view.getId() == R.id.tvLat || view.getId() == R.id.tlLocationBar) {
            String[] chooseLat = getResources().getStringArray(R.array.choose_location);

            CharSequence[] latitudes = new CharSequence[chooseLat.length];
            System.arraycopy(chooseLat, 0, latitudes, 0, chooseLat.length);

            Context context = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.day_len_choose_lat);

            // -1 opens the location list with nothing preselected.
            builder.setSingleChoiceItems(latitudes, -1,
                    new PlanetAltitudeClickListener(this, 1));

            builder.show();
        }
    }

    /**
     * diagramMode is taken from the tab index rather than the tag. An unknown tag returns after
     * the visibility and zoom reset, without a redraw.
     */
    @Override
    public final void onTabChanged(String tabId) {
        diagramMode = tabHost.getCurrentTab();
        diagram.dayMode = diagramMode == 0;
        updateViewVisibility();
        zoomX = 1f;
        zoomY = 1f;
        diagram.resetZoom();

        if (tabId.equals("DIAG_DAY_MODE_TAG")) {
            diagramController = new DiagramUpdater(this,  0);
            // With auto-update on, switching to the day tab restarts live updates from the clock
            // plus realTimeDiff.
            if (AppSettings.autoUpdateMode) {
                startRealTimeUpdates();
            }
        } else if (tabId.equals("DIAG_YEAR_MODE_TAG")) {
            diagramController = new DiagramUpdater(this,  1);

            if (AppSettings.autoUpdateMode) {
                // Leaving the day tab with auto-update on cancels the pending refresh and clears
                // handler, so startRealTimeUpdates later creates a fresh one.
                if (handler != null) {
                    handler.removeCallbacks(refreshRunnable);
                    handler = null;
                }
                updateDiagram(false);
            }
        } else {
            return;
        }

        updateDiagram(false);

    }

    /**
     * Both detectors see every event first. A one-finger drag then pans the visible time and
     * altitude range, unless a pinch is in progress.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        float eventX = event.getX();
        float eventY = event.getY();

        int action = event.getActionMasked();

        // состояния касания: 1 - покой, 4 - начало касания, 2 - перетаскивание
        if (touchState == 1
                || touchState == 4
                || touchState == 2) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    touchState = 4;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Panning starts only after an ACTION_DOWN. ACTION_POINTER_UP returns the
                    // state to idle, so the finger left after a pinch does not pan until a new
                    // touch begins.
                    if (!scaleDetector.isInProgress() &&
                            (touchState == 4  || touchState == 2)) {
                        touchState = 2;

                        // The drag is turned into a fraction of the image size, divided by the
                        // zoom, then scaled from view units to chart units. A 100 px move on a
                        // 1000 px-wide image at zoomX 2 gives dx 0.05. X is negated and Y is not,
                        // so the two axes follow the finger in opposite senses.
                        float dx = (eventX - touchX) / pathImage.getWidth() / zoomX;
                        float shiftX = diagram.chartRect.width() / diagram.viewRect.width() * -dx;
                        if (diagram.dayMode)
                            diagram.dayRange.panX(shiftX);
                        else
                            diagram.yearRange.panX(shiftX);
                        float dy = (eventY - touchY) / pathImage.getHeight() / zoomY;
                        float shiftY = diagram.chartRect.height() / diagram.viewRect.height() * dy;
                        if (diagram.dayMode)
                            diagram.dayRange.panY(shiftY);
                        else
                            diagram.yearRange.panY(shiftY);

                        PaintUtil.redraw(pathImage, diagram);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    touchState = 1;
                }
                break;
                case MotionEvent.ACTION_POINTER_UP: {
                    touchState = 1;
                }
                break;
            }
        }

        // Stored after every event, so each move's delta is measured from the previous event
        // rather than from where the touch began.
        touchX = eventX;
        touchY = eventY;

        return true;
    }

    /**
     * A null entry for the index leaves the location and diagram unchanged. Otherwise the entry's
     * latitude and name are applied, the zoom is reset and the diagram redrawn.
     */
    @Override
    public final void setLocation(int itemIndex) {

        PlanetInfo planetInfo = LocationUtils.getLocation(itemIndex);
        if (planetInfo != null) {
            setLocation(planetInfo.latitude, planetInfo.name);

            zoomX = 1f;
            zoomY = 1f;
            diagram.resetZoom();
            updateDiagram(false);

        }

    }
}
