/*
 * Main screen of the app: it hosts six tab fragments (moon, sun, planets, sky, 2D sky, orbits)
 * that all show one selected moment, kept in localTime together with realTimeDiff, its offset from
 * the current wall-clock time. The day and hour buttons, the date and time pickers, location
 * changes and results from other screens first change localTime and realTimeDiff together.
 * refreshDisplay then redraws the date header and calls the refresh method of the current tab's
 * fragment. onCreate builds the views, popups and tabs and restores the time; onStart opens any
 * requested event view, sky object or reminder dialog; onResume starts the one-second tickers,
 * which onPause stops. handleActivityResult only records a returned result, and onPostResume
 * applies it. A next-event line is filled by updateNextEvent, either from a cached event list or
 * by starting a background search over the next 24 hours.
 */
package com.selverel.android.moon_phase;

import android.annotation.SuppressLint;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.activities.EventActivity;
import com.selverel.android.moon_phase.activities.Moon3dActivity;
import com.selverel.android.moon_phase.activities.diagrams.DayLengthActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDiamActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDistActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetVisibilityActivity;
import com.selverel.android.moon_phase.dialogs.MainSkyFragment;
import com.selverel.android.moon_phase.receivers.EventMasterReceiver;
import com.selverel.android.moon_phase.struct.FragmentTabHost2;
import com.selverel.android.moon_phase.utils.SupportBannerView;

import j$.util.DesugarTimeZone;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import unnamed.ActionRunnable;
import unnamed.ActivityLaunchers;
import unnamed.AngleUtils;
import unnamed.AppSettings;
import unnamed.AskDonateDialog;
import unnamed.AstroUtils;
import unnamed.AxisState;
import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.BillingHelper;
import unnamed.BitmapUtils;
import unnamed.CalendarEvent;
import unnamed.CalendarStyle;
import unnamed.CheckStatusResult;
import unnamed.CleanListener;
import unnamed.CometCalc;
import unnamed.ConjunctionParams;
import unnamed.ConstellationCalc;
import unnamed.DatabaseHelper;
import unnamed.DateFormats;
import unnamed.DatePickerFragment;
import unnamed.DateTimeParts;
import unnamed.DateUtils;
import unnamed.DeepSkyCalc;
import unnamed.DialogClickHandler;
import unnamed.DialogUtils;
import unnamed.DummyTabContent;
import unnamed.EclipseHelper;
import unnamed.EphemerisCache;
import unnamed.EventCalculator;
import unnamed.EventHelper;
import unnamed.EventLoader;
import unnamed.FragmentBatch;
import unnamed.FragmentHostManager;
import unnamed.IntentUtils;
import unnamed.LocationUtils;
import unnamed.Logger;
import unnamed.MathUtils2;
import unnamed.MercuryOrbit;
import unnamed.AsteroidCalc;
import unnamed.MoonGlFragment;
import unnamed.MoonCalc;
import unnamed.MoonController;
import unnamed.MoonFragment;
import unnamed.MoonImageRenderer;
import unnamed.MoonObjectListener;
import unnamed.MoonPhaseCallback;
import unnamed.MoonPhaseClickListener;
import unnamed.MoonSmallFragment;
import unnamed.MoonUtils;
import unnamed.ObjectPositionCalc;
import unnamed.OrbitsFragment;
import unnamed.PermissionUtils;
import unnamed.PickerDialog;
import unnamed.PlanetCalc;
import unnamed.PlanetInfo;
import unnamed.PlanetSelectorItem;
import unnamed.PlanetSelectorPopup;
import unnamed.PlanetListFragment;
import unnamed.ObjectSearchDialog;
import unnamed.Sky2dFragment;
import unnamed.SkyView;
import unnamed.Sun3dFragment;
import unnamed.SunFragment;
import unnamed.SunInfoFragment;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.TickRunnable;
import unnamed.TypedMessageHandler;
import unnamed.WallpaperPermissionListener;
import unnamed.WeekDayCallback;
import unnamed.DialogClickHandler2;

/**
 * Also serves as the MoonController and MoonObjectListener for other code. It exposes the selected
 * time through getLocalTime and getRealTimeDiff, takes sky objects through showObjectInSky and
 * selectSkyObject, and holds a payload until clearPendingPayload is called.
 */
public class MoonPhase
        extends BaseActivity
        implements View.OnClickListener, TabHost.OnTabChangeListener, MoonController, MoonObjectListener, CleanListener {
  /**
   * Index of the moon tab, which initTabs adds first.
   */
  public static final int DEFAULT_TAB_INDEX = 0;

  /**
   * Tags under which initTabs registers each tab. refreshDisplay, restoreTabFragment,
   * removeTabFragments, onPostResume and the click handlers look fragments up by these same
   * strings, so the two sides must stay identical.
   */
  private static final String FRAGMENT_MOON_TAG = "FRAGMENT_MOON_TAG";
  private static final String FRAGMENT_SUN_TAG = "FRAGMENT_SUN_TAG";
  private static final String FRAGMENT_PLANETS_TAG = "FRAGMENT_PLANETS_TAG";
  private static final String FRAGMENT_SKY_TAG = "FRAGMENT_SKY_TAG";
  private static final String FRAGMENT_SKY2D_TAG = "FRAGMENT_SKY2D_TAG";
  private static final String FRAGMENT_ORBITS_TAG = "FRAGMENT_ORBITS_TAG";

  /**
   * Bundle keys shared by onSaveInstanceState and onCreate. KEY_TAB_INDEX is also read from the
   * launch intent's extras, so a starting intent can pick the initial tab with the same key.
   */
  private static final String KEY_YEAR = "yearLocal";
  private static final String KEY_MONTH = "monthLocal";
  private static final String KEY_DAY = "dayLocal";
  private static final String KEY_HOUR = "hourLocal";
  private static final String KEY_MIN = "minLocal";
  private static final String KEY_SEC = "secLocal";
  private static final String KEY_GMT = "realTimeDiff";
  private static final String KEY_TAB_INDEX = "CurTabIndex";

  /**
   * Built in onCreate in a fixed order. menuState is created first, because actionDispatcher
   * receives it and menuHelper receives its menuLauncher.
   */
  public ActivityLaunchers menuState;
  public DatabaseHelper menuHelper;
  public CalendarStyle actionDispatcher;

  /**
   * Tab order is fixed by initTabs, and several methods select tabs by number (0 moon, 1 sun, 2
   * planets, 3 sky, 4 2D sky, 5 orbits), so those indices must follow any change of order.
   */
  public FragmentTabHost2 tabHost;

  public LinearLayout leftPanel, rightPanel;
  public ImageButton searchButton;
  public TextView searchObjectButton;
  public ImageButton exploreButton;

  public TableLayout prevDayLayout;
  public LinearLayout dateLayout;
  public TableLayout hourMinusLayout;
  public TableLayout hourPlusLayout;
  public TableLayout nextDayLayout;
  public ImageButton prevDayButton;
  public ImageButton nextDayButton;
  public ImageButton hourPlusButton;
  public ImageButton hourMinusButton;
  public TextView curDateView;
  public TextView weekDayView;
  public TextView curTimeView;
  public TextView amPmView;
  public LinearLayout adsBannerLayout;
  public SupportBannerView bannerView;
  public TableLayout actionBarLayout;
  public ImageButton optionsButton;
  public ImageButton refreshButton;

  // Local (selected) date fields
  public DateTimeParts localTime;
  public DateTimeParts resultTime; // date returned from other activities
  /**
   * Set by handleActivityResult only when the result was RESULT_OK and carried a readable date.
   * onPostResume reads it to choose between applying resultTime and reacting to changed settings,
   * then clears it.
   */
  public boolean hasResultTime;

  // Difference between the selected time and the current local time, in millis
  public long realTimeDiff;

  /**
   * All three formatters are pinned to GMT. updateRealTimeDiff compares localTime.toMillis() with
   * the current time plus the zone offset, so toMillis encodes the wall-clock fields as if they
   * were GMT, and formatting in GMT prints those fields unchanged.
   */
  public SimpleDateFormat dateFormat, weekDayFormat, timeFormat;

  public LinearLayout nextEventLayout;
  public TextView nextEventView;
  public ImageButton toolsButton;

  public LinearLayout refreshLayout;

  /**
   * updateHandler exists only in auto-update mode, between onResume and onPause. It runs
   * refreshRunnable one second after each resume.
   */
  public Handler updateHandler;
  public Calendar resumeCalendar;

  /**
   * Snapshots of settings taken at creation. After another screen returns, onPostResume compares
   * them with AppSettings to decide whether to recreate the activity, rebuild the moon renderer or
   * reset the time.
   */
  public String lastTheme;
  public int lastMoonSetting;
  public boolean lastSkyFlag;
  public boolean lastAutoUpdateMode;
  public boolean lastStatusBarFlag;
  /**
   * Event view for onStart to open, with -1 meaning none. It comes from the start-tab setting or
   * the launch intent. It is reset to -1 after use and when restoring saved state, so a rotation
   * does not open the view again.
   */
  public int eventType;
  /**
   * A positive value from the intent's FindStarHr extra makes onStart show that object in the sky
   * tab; it is then set back to 0.
   */
  public int findStarHour;
  /**
   * activityResultPending and activityResultCode carry a result from handleActivityResult to
   * onPostResume. pendingPayload holds the object given to showObjectInSky until
   * clearPendingPayload drops it.
   */
  public boolean activityResultPending;
  public int activityResultCode;
  public Serializable pendingPayload;
  /**
   * True only when onCreate found both a magnetic field sensor and an accelerometer. onTabChanged
   * and the explore button both depend on it.
   */
  public boolean hasCompass = false;
  public Toast toast;
  public long lastTimeMs = 0L;

  /**
   * Object pickers for the search button. searchMenu serves the sky tab; issSearchMenu serves the
   * sky tab when the extra entry is enabled; earthSearchMenu serves the orbits tab and lists Earth
   * instead of the Sun.
   */
  public PlanetSelectorPopup searchMenu;
  public PlanetSelectorPopup issSearchMenu;
  public PlanetSelectorPopup earthSearchMenu;
  /**
   * Events from the last background search. updateNextEvent scans it from the start and shows the
   * first entry whose jd lies after the current time. It is cleared before each new search and on
   * every resume.
   */
  public ArrayList<CalendarEvent> eventList;

  /**
   * Calculator instances created once and passed to every EventCalculator run, so repeated
   * searches reuse the same objects.
   */
  public final TickRunnable refreshRunnable = new TickRunnable(this, 0);
  public final ConjunctionParams riseSetCalc = new ConjunctionParams();
  public final MoonCalc moonEventCalc = new MoonCalc();
  public final MercuryOrbit planetCalc = new MercuryOrbit();
  public final EventHelper phaseCalc = new EventHelper();
  public final EphemerisCache eclipseCalc = new EphemerisCache();
  public final AsteroidCalc tidalCalc = new AsteroidCalc();
  public final CometCalc seasonCalc = new CometCalc();
  public final EclipseHelper conjunctionCalc = new EclipseHelper();
  public final ConstellationCalc libration = new ConstellationCalc();
  public final DeepSkyCalc solarCalc = new DeepSkyCalc();
  public final ObjectPositionCalc lunarCalc = new ObjectPositionCalc();

  /**
   * While this is non-null, updateNextEvent returns at once, so a second search is not started on
   * top of a running one.
   */
  public EventCalculator eventTask;
  public Calendar eventCalendar;
  public Handler eventHandler;
  /**
   * Value of eventCalendar when the last search started. It stays null until the first search,
   * which forces the first call to search instead of using the cache.
   */
  public Long lastEventCheckMs = null;
  /**
   * Bound to the main looper, so messages posted to it from the search thread are handled on the
   * UI thread.
   */
  public final TypedMessageHandler eventHandlerCallback = new TypedMessageHandler(this, Looper.getMainLooper(), 6);
  public final TickRunnable eventRunnable = new TickRunnable(this, 1);

  /**
   * Added to billingHelper's listeners in onResume and removed in onPause, so it only receives
   * updates while the activity is in front.
   */
  public final WallpaperPermissionListener skyListener = new WallpaperPermissionListener(this, 1);
  public BillingHelper billingHelper;

  /**
   * Builds the screen in an order that matters. Settings are loaded before the status bar and
   * theme are applied. initUI binds views before initCustomizing styles them. The selected time is
   * restored or read from the intent before the header is drawn. initTabs runs only after
   * localTime is final, because each tab's arguments are built from localTime at that moment.
   */
  @Override
  public final void onCreate (Bundle savedInstanceState) {
    super.onCreate (savedInstanceState);
    // The window feature has to be requested before setContentView, or Android throws.
    this.requestWindowFeature (Window.FEATURE_NO_TITLE);
    AppSettings.loadPreferences (this);

    // Stores the flag that was applied, so onPostResume can later detect that the status bar
    // setting changed.
    if ( (lastStatusBarFlag = AppSettings.hideStatusBar)) {
      ThemeHelper.hideStatusBar(this);
    }
    this.setContentView (R.layout.activity_main);
    initUI();
    initCustomizing();

    dateFormat = new SimpleDateFormat ("d MMM yyyy", Locale.getDefault());
    dateFormat.setTimeZone (DesugarTimeZone.getTimeZone("GMT"));
    weekDayFormat = new SimpleDateFormat ("EE", Locale.getDefault());
    weekDayFormat.setTimeZone (DesugarTimeZone.getTimeZone("GMT"));
    timeFormat = DateFormats.timeFormat (AppSettings.shouldUse24HourFormat());
    timeFormat.setTimeZone (DesugarTimeZone.getTimeZone("GMT"));

    // Starts with no pending result or payload, and resets the time to now with a zero offset.
    // Saved state or intent extras may overwrite these below.
    activityResultPending = false;
    pendingPayload = null;
    EventLoader.setPending(null);
    localTime = new DateTimeParts(Calendar.getInstance());
    resultTime = new DateTimeParts(Calendar.getInstance());
    realTimeDiff = 0;
    menuState = new ActivityLaunchers(this, this);
    actionDispatcher = new CalendarStyle(this, menuState, localTime, 3);
    menuHelper = new DatabaseHelper(this, this, menuState.menuLauncher);
    eventType = -1;
    int startTab = AppSettings.startTab;
    // Start screens from 6 on open an event view over the first tab
    if (startTab >= 6) {
      // For example, a start-tab setting of 8 gives case 2 and eventType 17, and the first tab
      // opens under that view. A setting above 25 falls to default, which gives -1: only the first
      // tab opens, with nothing over it.
      switch (startTab - 6) {
        case 0: eventType = 4; break;
        case 1: eventType = 0; break;
        case 2: eventType = 17; break;
        case 3: eventType = 15; break;
        case 4: eventType = 8; break;
        case 5: eventType = 9; break;
        case 6: eventType = 1000; break;
        case 7: eventType = 18; break;
        case 8: eventType = 1001; break;
        case 9: eventType = 1002; break;
        case 10: eventType = 1003; break;
        case 11: eventType = 1004; break;
        case 12: eventType = 1005; break;
        case 13: eventType = 1006; break;
        case 14: eventType = 1007; break;
        case 15: eventType = 1008; break;
        case 16: eventType = 1009; break;
        case 17: eventType = 1010; break;
        case 18: eventType = 1011; break;
        case 19: eventType = 1012; break;
        default: eventType = -1; break;
      }
      startTab = 0;
    }

    // Item ids skip 4 in this menu. Earth, id 4, appears only in earthSearchMenu. The selection
    // callback is identified by code 26 here; the other two menus use 27 and 28.
    MoonPhaseCallback searchListener = new MoonPhaseCallback(this, 26);
    int[] weekdayLabelIds = MoonUtils.WEEKDAY_LABEL_IDS;
    searchMenu = new PlanetSelectorPopup(this);
    searchMenu.addItem(new PlanetSelectorItem(0, R.drawable.fndmoon, getResources().getString(R.string.moon)), true);
    searchMenu.addItem(new PlanetSelectorItem(1, R.drawable.fndsun, getResources().getString(R.string.sun)), true);
    searchMenu.addItem(new PlanetSelectorItem(2, R.drawable.fndmercury, getResources().getString(R.string.mercury)), true);
    searchMenu.addItem(new PlanetSelectorItem(3, R.drawable.fndvenus, getResources().getString(R.string.venus)), true);
    searchMenu.addItem(new PlanetSelectorItem(5, R.drawable.fndmars, getResources().getString(R.string.mars)), true);
    searchMenu.addItem(new PlanetSelectorItem(6, R.drawable.fndjupiter, getResources().getString(R.string.jupiter)), true);
    searchMenu.addItem(new PlanetSelectorItem(7, R.drawable.fndsaturn, getResources().getString(R.string.saturn)), true);
    searchMenu.addItem(new PlanetSelectorItem(8, R.drawable.fnduranus, getResources().getString(R.string.uranus)), true);
    searchMenu.addItem(new PlanetSelectorItem(9, R.drawable.fndneptune, getResources().getString(R.string.neptune)), true);
    searchMenu.addItem(new PlanetSelectorItem(10, R.drawable.fndpluto, getResources().getString(R.string.pluto)), true);
    searchMenu.listener = searchListener;

    // Repeats searchMenu's ten items and appends one more entry, with id 25544 and its own
    // listener code 27.
    MoonPhaseCallback issSearchListener = new MoonPhaseCallback(this, 27);
    issSearchMenu = new PlanetSelectorPopup(this);
    issSearchMenu.addItem(new PlanetSelectorItem(0, R.drawable.fndmoon, getResources().getString(R.string.moon)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(1, R.drawable.fndsun, getResources().getString(R.string.sun)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(2, R.drawable.fndmercury, getResources().getString(R.string.mercury)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(3, R.drawable.fndvenus, getResources().getString(R.string.venus)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(5, R.drawable.fndmars, getResources().getString(R.string.mars)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(6, R.drawable.fndjupiter, getResources().getString(R.string.jupiter)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(7, R.drawable.fndsaturn, getResources().getString(R.string.saturn)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(8, R.drawable.fnduranus, getResources().getString(R.string.uranus)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(9, R.drawable.fndneptune, getResources().getString(R.string.neptune)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(10, R.drawable.fndpluto, getResources().getString(R.string.pluto)), true);
    issSearchMenu.addItem(new PlanetSelectorItem(25544, R.drawable.fnd_iss, getResources().getString(R.string.iss_zarya)), true);
    issSearchMenu.listener = issSearchListener;

    // Drops the Sun (id 1) and adds Earth (id 4), for the orbits tab, where onClick opens this
    // menu.
    MoonPhaseCallback earthSearchListener = new MoonPhaseCallback(this, 28);
    earthSearchMenu = new PlanetSelectorPopup(this);
    earthSearchMenu.addItem(new PlanetSelectorItem(0, R.drawable.fndmoon, getResources().getString(R.string.moon)), true);
    earthSearchMenu.addItem(new PlanetSelectorItem(2, R.drawable.fndmercury, getResources().getString(R.string.mercury)), true);
    earthSearchMenu.addItem(new PlanetSelectorItem(3, R.drawable.fndvenus, getResources().getString(R.string.venus)), true);
    earthSearchMenu.addItem(new PlanetSelectorItem(4, R.drawable.fndearth, getResources().getString(R.string.earth)), true);
    earthSearchMenu.addItem(new PlanetSelectorItem(5, R.drawable.fndmars, getResources().getString(R.string.mars)), true);
    earthSearchMenu.addItem(new PlanetSelectorItem(6, R.drawable.fndjupiter, getResources().getString(R.string.jupiter)), true);
    earthSearchMenu.addItem(new PlanetSelectorItem(7, R.drawable.fndsaturn, getResources().getString(R.string.saturn)), true);
    earthSearchMenu.addItem(new PlanetSelectorItem(8, R.drawable.fnduranus, getResources().getString(R.string.uranus)), true);
    earthSearchMenu.addItem(new PlanetSelectorItem(9, R.drawable.fndneptune, getResources().getString(R.string.neptune)), true);
    earthSearchMenu.addItem(new PlanetSelectorItem(10, R.drawable.fndpluto, getResources().getString(R.string.pluto)), true);
    earthSearchMenu.listener = earthSearchListener;

    findStarHour = 0;
    // Saved state wins over the launch intent. Each field falls back to the current value when
    // absent. eventType is cleared, so a configuration change does not reopen the start event
    // view.
    if (savedInstanceState != null) {
      localTime.year = savedInstanceState.getInt (KEY_YEAR, localTime.year);
      localTime.month = savedInstanceState.getInt (KEY_MONTH, localTime.month);
      localTime.day = savedInstanceState.getInt (KEY_DAY, localTime.day);
      localTime.hour = savedInstanceState.getInt (KEY_HOUR, localTime.hour);
      localTime.minute = savedInstanceState.getInt (KEY_MIN, localTime.minute);
      localTime.second = savedInstanceState.getInt (KEY_SEC, localTime.second);
      startTab = savedInstanceState.getInt (KEY_TAB_INDEX, startTab);
      realTimeDiff = savedInstanceState.getLong (KEY_GMT, realTimeDiff);
      eventType = -1;
    } else {
      // readDateTime fills localTime from the intent's date fields and returns the extras, or
      // null. The extras can also ask for a sky object, an event type or a tab. FindStarHr is
      // removed only when positive, and EventType only when non-negative.
      Bundle extras = IntentUtils.readDateTime(getIntent(), localTime);
      if (extras != null) {
        if ((findStarHour = extras.getInt("FindStarHr", findStarHour)) > 0) {
          extras.remove("FindStarHr");
        }
        eventType = extras.getInt("EventType", eventType);
        startTab = extras.getInt(KEY_TAB_INDEX, startTab);
        if (eventType >= 0) {
          extras.remove("EventType");
        }
      }
    }
    // The header is drawn once here, before the tabs exist, so the date, time and refresh
    // indicator show the restored or requested moment right away.
    amPmView.setVisibility (View.VISIBLE);
    updateDateViews();
    updateTimeViews();
    updateRefreshIndicator();

    // The compass is reported only when the device declares the compass feature and both sensor
    // types are present. These are the two sensors the explore button registers in onClick.
    hasCompass = false;
    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
      SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
      if (sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null
              && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
        hasCompass = true;
      }
    }

    // Tabs are created only now, after localTime is settled. initEvents then checks the alarm
    // state.
    initTabs(startTab);
    initEvents();
    fragmentManager().setResultListener("themeImageDialogKey", this, new MoonPhaseCallback(this, 25));
    ThemeHelper.applyTheme(findViewById(R.id.loMain), this, AppSettings.backgroundName);

    // installDate is written only while it is still 0. launchCount is incremented and saved on
    // every onCreate, including the recreation after a rotation or theme change.
    if (AppSettings.installDate == 0) {
      AppSettings.saveLong(AppSettings.installDate = System.currentTimeMillis (), "installDateMs");
    }
    AppSettings.saveLong(++AppSettings.launchCount , "launchCount");

    // billingHelper stays null when an ad-removal purchase or a donation is recorded. onResume and
    // onPause check for null before using it.
    if (!AppSettings.intAdsRemovePurchased  && !AppSettings.donated) {
      billingHelper = BillingHelper.getInstance (this);
      billingHelper.startConnection();
    }
  }

  /**
   * Binds the views by id, sets the search and explore icons, updates the support banner's launch
   * counters and attaches this activity as the click listener for the header controls. Every view
   * field is null until this runs, so it must come before initCustomizing and the first header
   * update.
   */
  private void initUI() {
    prevDayLayout = this.findViewById (R.id.tlPrevDay);
    hourMinusLayout = this.findViewById (R.id.tlHourMinus);
    dateLayout = this.findViewById (R.id.llCurDate);
    hourPlusLayout = this.findViewById (R.id.tlHourPlus);
    nextDayLayout = this.findViewById (R.id.tlNextDay);

    prevDayButton = this.findViewById (R.id.ibPrevDay);
    nextDayButton = this.findViewById (R.id.ibNextDay);
    hourPlusButton = this.findViewById (R.id.ibHourPlus);
    hourMinusButton = this.findViewById (R.id.ibHourMinus);

    curDateView = this.findViewById (R.id.tCurDate);
    weekDayView = this.findViewById (R.id.tvWeekDay);

    curTimeView = this.findViewById (R.id.tCurTime);
    amPmView = this.findViewById (R.id.tvAmPm);

    adsBannerLayout = this.findViewById (R.id.llAdsBanner);
    bannerView = findViewById(R.id.bannerView);

    actionBarLayout = this.findViewById (R.id.tlActionBar);
    optionsButton = (ImageButton) this.findViewById (R.id.ibOptions);
    refreshButton = (ImageButton) this.findViewById (R.id.ibRefresh);

    refreshLayout = this.findViewById(R.id.ll_refresh);
    toolsButton = (ImageButton) this.findViewById (R.id.ibTools);

    searchButton = (ImageButton) this.findViewById (R.id.ib_1);
    searchButton.setImageDrawable (getDrawable (R.drawable.ic_action_action_search));
    searchObjectButton = (TextView) this.findViewById (R.id.tv1);
    searchObjectButton .setText (R.string.object_search);
    exploreButton = (ImageButton) this.findViewById (R.id.ib_2);
    exploreButton.setImageDrawable (getDrawable (R.drawable.ic_action_action_explore));

    leftPanel = this.findViewById (R.id.ll_1);
    rightPanel = this.findViewById (R.id.ll_2);

    nextEventView = (TextView) this.findViewById (R.id.tvNextEvent);
    nextEventLayout = this.findViewById (R.id.llNextEvent);
    nextEventLayout.setVisibility (View.VISIBLE);

    tabHost = this.findViewById (android.R.id.tabhost);

    // Remember the first launch time and count launches for the support banner
    SharedPreferences bannerPrefs = bannerView.getContext().getSharedPreferences("banner_prefs", Context.MODE_PRIVATE);
    // first_launch_ms is written only once, while it still reads 0. launch_count stops growing at
    // 100: a stored 99 becomes 100, and 100 stays 100 on later launches.
    SharedPreferences.Editor bannerEditor = bannerPrefs.edit();
    if (bannerPrefs.getLong("first_launch_ms", 0L) == 0L) {
      bannerEditor.putLong("first_launch_ms", System.currentTimeMillis());
    }
    int launchCount = bannerPrefs.getInt("launch_count", 0);
    if (launchCount < 100) {
      bannerEditor.putInt("launch_count", launchCount + 1);
    }
    bannerEditor.apply();
    // The banner is hidden first with restoreTab false, because no tab exists yet. showAdsBanner
    // does nothing when the layout is already visible, so hiding first lets the call below start
    // the animators.
    hideAdsBanner(false);
    // Purchased builds never offer the close button. They show the banner whenever no nag or pro
    // flag is set, without asking bannerView.shouldShowBanner().
    if (DaffMoonApp.adsEnabled) {
      bannerView.closeButton.setVisibility(View.GONE);
      if (!AppSettings.intAdsRemovePurchased && !AppSettings.rusPurchased && !AppSettings.donated)
        showAdsBanner(false);
    } else {
      if (!AppSettings.intAdsRemovePurchased  &&
              !AppSettings.rusPurchased && !AppSettings.donated &&
              bannerView.shouldShowBanner())
        showAdsBanner(false);
    }
    nextEventView.setOnClickListener (this);
    optionsButton.setOnClickListener (this);
    refreshButton.setOnClickListener (this);
    toolsButton.setOnClickListener (this);
    searchButton.setOnClickListener (this);
    searchObjectButton.setOnClickListener (this);
    exploreButton.setOnClickListener (this);

    nextDayButton.setOnClickListener (this);
    prevDayButton.setOnClickListener (this);
    hourMinusButton.setOnClickListener (this);
    hourPlusButton.setOnClickListener (this);
    curDateView.setOnClickListener (this);
    weekDayView.setOnClickListener (this);
    curTimeView.setOnClickListener (this);
    tabHost.setOnTabChangedListener (this);
    // The support click and the hide-for-15-days event are routed back to this activity through
    // listener codes 0 and 1.
    bannerView.setOnSupportClickListener(new MoonPhaseClickListener(this, 0));
    bannerView.setAfterHide15DaysListener(new MoonPhaseClickListener(this, 1));

    // Handle the back button
    getBackDispatcher().addCallback(this, new BackPressCallback(this));
  }

  /**
   * Styles the window, background, header panels and next-event strip for the theme named by
   * AppSettings.backgroundName. It then records the settings that onPostResume compares later and
   * creates eventList, which onResume clears.
   */
  private void initCustomizing() {
    int backgroundImage;
    ThemeHelper.applyWindowTheme(this);

    // A positive image id means the theme has a picture, which is decoded scaled to the screen
    // size into ivRoot. Otherwise ivRoot is hidden and the root layout gets a drawable background
    // instead.
    if ((backgroundImage = ThemeUtils.backgroundImage(AppSettings.backgroundName)) > 0) {
      Bitmap bmp = BitmapUtils.decodeScaled (getResources(), backgroundImage, BitmapUtils.screenWidth(this), BitmapUtils.screenHeight(this));
      ImageView iv = this.findViewById (R.id.ivRoot);
      iv.setImageBitmap (bmp);
    } else {
      this.findViewById (R.id.ivRoot).setVisibility (View.GONE);
      this.findViewById(R.id.loMain).setBackgroundResource(
              ThemeUtils.backgroundResource(AppSettings.backgroundName, true));
    }
    actionBarLayout.setBackgroundColor (ThemeUtils.actionBarColor (AppSettings.backgroundName));
    ThemeUtils.styleLayout(actionBarLayout, AppSettings.backgroundName);
    prevDayLayout.setBackgroundColor (ThemeUtils.panelColor (AppSettings.backgroundName));
    hourMinusLayout.setBackgroundColor (ThemeUtils.panelColor (AppSettings.backgroundName));
    hourPlusLayout.setBackgroundColor (ThemeUtils.panelColor (AppSettings.backgroundName));
    nextDayLayout.setBackgroundColor (ThemeUtils.panelColor (AppSettings.backgroundName));
    ThemeUtils.styleButton(prevDayButton, AppSettings.backgroundName);
    ThemeUtils.styleButton(hourMinusButton, AppSettings.backgroundName);
    ThemeUtils.styleButton(hourPlusButton, AppSettings.backgroundName);
    ThemeUtils.styleButton(nextDayButton, AppSettings.backgroundName);
    dateLayout.setBackgroundResource (ThemeUtils.dateBackground (AppSettings.backgroundName));
    ThemeUtils.styleLayout(dateLayout, AppSettings.backgroundName);
    int nextEventBackground;
    // The five transparent themes share one drawable. Any theme name not listed, including unknown
    // ones, gets the default drawable.
    switch (AppSettings.backgroundName) {
      case "transparent1":
      case "transparent2":
      case "transparent3":
      case "transparent4":
      case "transparent5":
        nextEventBackground = R.drawable.shape_button_gradient_galaxy;
        break;
      case "evening":
        nextEventBackground = R.drawable.shape_sq_stars_transp;
        break;
      case "winter":
        nextEventBackground = R.drawable.shape_draw_win_sq_winter_ecl2;
        break;
      case "stars":
        nextEventBackground = R.drawable.shape_sq_stars;
        break;
      case "3d_moon":
        nextEventBackground = R.drawable.shape_grey_rnd;
        break;
      case "small_moon":
        nextEventBackground = R.drawable.shape_blue_rnd;
        break;
      default:
        nextEventBackground = R.drawable.shape_draw_win_sq_stars_ecl;
        break;
    }
    nextEventLayout.setBackgroundResource(nextEventBackground);
    lastTheme = AppSettings.backgroundName;

    // Generated only when the stored value is empty. A random UUID with its four dashes removed
    // leaves a 32-character hex string, which is saved and kept in AppSettings.
    if (AppSettings.installUid.isEmpty()) {
      AppSettings.saveString("installUid", AppSettings.installUid = UUID.randomUUID().toString().replace("-", ""));
    }
    lastMoonSetting = AppSettings.moonImageType;
    lastSkyFlag = AppSettings.moonGlow;
    lastAutoUpdateMode = AppSettings.autoUpdateMode;

    eventList = new ArrayList <> ();

  }

  /**
   * Sets the tab host up on the container view, shows or hides the tab dividers for the theme, and
   * adds the six tabs in a fixed order. It then gives each tab the panel button height and selects
   * currentTab. refreshDisplay, restoreTabFragment, showObjectInSky and onPostResume select tabs
   * by these index numbers.
   */
  private void initTabs(int currentTab) {
    int divider;
    tabHost.setup (this, fragmentManager(), R.id.container);
    // A positive divider drawable id turns on dividers between tabs with no padding. Otherwise
    // dividers are switched off altogether.
    if ((divider = ThemeUtils.tabDivider (AppSettings.backgroundName)) > 0) {
      tabHost.getTabWidget().setDividerDrawable (divider);
      tabHost.getTabWidget().setShowDividers (LinearLayout.SHOW_DIVIDER_MIDDLE);
      tabHost.getTabWidget().setDividerPadding (0);
    }
    else {
      tabHost.getTabWidget().setShowDividers (LinearLayout.SHOW_DIVIDER_NONE);
    }

    // Create the tabs in code and add the fragment
    addTab(new TextView (this), FRAGMENT_MOON_TAG, getString (R.string.moon),
            AppSettings.backgroundName.equals ("small_moon") ? MoonSmallFragment.class :
                    AppSettings.backgroundName.equals ("3d_moon") ? MoonGlFragment.class :
                            MoonFragment.class, IntentUtils.toBundle(localTime));
    // Like the moon tab above, the sun tab picks its fragment class from the theme. refreshDisplay
    // checks the same theme names with instanceof and reloads a fragment whose class no longer
    // matches the theme.
    addTab(new TextView (this), FRAGMENT_SUN_TAG, getString (R.string.sun),
            AppSettings.backgroundName.equals ("small_moon") ? SunFragment.class :
                    AppSettings.backgroundName.equals ("3d_moon") ? Sun3dFragment.class :
                            SunInfoFragment.class, IntentUtils.toBundle(localTime));

    addTab(new TextView (this), FRAGMENT_PLANETS_TAG, getString (R.string.planets), PlanetListFragment.class, IntentUtils.toBundle(localTime));
    addTab(new TextView (this), FRAGMENT_SKY_TAG, getString (R.string.sky_view), MainSkyFragment.class, IntentUtils.toBundle(localTime));
    addTab(new TextView (this), FRAGMENT_SKY2D_TAG, getString (R.string.sky2d_view), Sky2dFragment.class, IntentUtils.toBundle(localTime));
    addTab(new TextView (this), FRAGMENT_ORBITS_TAG, getString (R.string.orbit_view), OrbitsFragment.class, IntentUtils.toBundle(localTime));

    // Every tab indicator gets the same fixed height, converted from the panel_button_height
    // dimension to whole pixels.
    for (int  i = 0; i < tabHost.getTabWidget().getTabCount(); i ++)
      tabHost.getTabWidget().getChildAt (i).getLayoutParams().height =
              (int) getResources().getDimension (R.dimen.panel_button_height);

    tabHost.setCurrentTab (currentTab);
  }

  /**
   * Keeps the alarm and the master alarm table consistent with what the app currently needs, once
   * per creation.
   */
  private void initEvents() {
    // With no active alarms and no widget (the daily alarm also refreshes the widgets), the
    // pending master broadcast is cancelled and its table emptied. The PendingIntent must match
    // the one used to schedule it, with request code 0 and the same receiver.
    if (ThemeUtils.activeAlarmCount() <= 0 && !MoonUtils.hasAnyWidget (this)) {
      AlarmManager alMgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent(this, EventMasterReceiver.class);
      alMgr.cancel (PendingIntent.getBroadcast (this,0, intent,
              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
      DatabaseHelper.getInstance().getDatabase().delete("master_alarm", null, null);
      DatabaseHelper.getInstance().close();
    } else {
      // Otherwise the alarm is checked for the next local midnight. The calendar is set to
      // 00:00:00.000 today and moved one day ahead. If DateUtils has no alarm at that instant,
      // PermissionUtils.setAlarm is called. For example, at 15:40 on the 3rd the time checked is
      // 00:00 on the 4th.
      Calendar nextDay = Calendar.getInstance();
      nextDay.set(Calendar.HOUR_OF_DAY, 0);
      nextDay.set(Calendar.MINUTE, 0);
      nextDay.set(Calendar.SECOND, 0);
      nextDay.set(Calendar.MILLISECOND, 0);
      nextDay.add(Calendar.DAY_OF_MONTH, 1);
      if (!DateUtils.hasAlarmAt (nextDay.getTimeInMillis ())) {
        PermissionUtils.setAlarm(this, false);
      }
    }
  }

  /**
   * Inflates the theme's tab indicator layout with the title and registers the fragment class and
   * its arguments under tag. The TextView parameter is only wrapped in DummyTabContent as the
   * tab's content view.
   */
  public final void addTab(TextView indicator, String tag, String title, Class fragmentClass, Bundle args) {
    View tabIndicator = LayoutInflater.from (tabHost.getContext ()).inflate(ThemeUtils.tabIndicatorLayout (AppSettings.backgroundName), null);
    TextView tvTitle = tabIndicator.findViewById (R.id.tabsText);
    tvTitle.setText (title);
    TabHost.TabSpec tabSpec = tabHost.newTabSpec (tag)
            .setIndicator (tabIndicator)
            .setContent (new DummyTabContent (indicator, 1));
    tabHost.addTab (tabSpec, fragmentClass, args);
  }

  /**
   * Called only when auto-update is off, from onResume and updateRefreshIndicator, to decide
   * whether the refresh button blinks. The difference is absolute, so a selection 31 minutes ahead
   * or 31 minutes behind both count. Exactly 30 minutes does not.
   */
  public final boolean isTimeDrifted() {
    // 1. Get the actual current time
    Calendar current = Calendar.getInstance();
    DateTimeParts currentLdt = new DateTimeParts(current);

    // 2. Compare the current time with the local time that should be displayed
    long diffInMillis = Math.abs(currentLdt.toMillis() - localTime.toMillis());

    // 3. Condition: the drift exceeds 30 minutes (1800000 ms)
    return diffInMillis > 30 * 60 * 1000L;
  }


  /**
   * Saves exactly the fields onCreate restores: the six time fields, the offset and the current
   * tab. eventType and findStarHour are not saved, and onCreate also resets eventType, so a
   * recreated activity opens no start view.
   */
  @Override
  public final void onSaveInstanceState (Bundle outState) {
    super.onSaveInstanceState (outState);

    outState.putInt (KEY_YEAR, localTime.year);
    outState.putInt (KEY_MONTH, localTime.month);
    outState.putInt (KEY_DAY, localTime.day);
    outState.putInt (KEY_HOUR, localTime.hour);
    outState.putInt (KEY_MIN, localTime.minute);
    outState.putInt (KEY_SEC, localTime.second);

    // remember the time shift in milliseconds
    outState.putLong (KEY_GMT, realTimeDiff);

    // remember active tab index
    outState.putInt (KEY_TAB_INDEX, tabHost.getCurrentTab());
  }

  /**
   * Banner animations are stopped only while the banner is visible. hideAdsBanner already stops
   * them whenever it hides the banner.
   */
  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (adsBannerLayout.getVisibility() == View.VISIBLE) {
      bannerView.stopAnimations();
    }
  }

  /**
   * Resynchronises the selected time, restarts the tickers and decides about the banner each time
   * the activity comes to the front. onPause removes the tickers again.
   */
  @Override
  public final void onResume() {
    super.onResume();

    if (!AppSettings.autoUpdateMode) {
      if (isTimeDrifted()) {
        startRefreshAnimation();
      }
    } else {
      // In auto-update mode the selection becomes now plus realTimeDiff, so an offset chosen with
      // the day or hour buttons survives a pause. For example, with realTimeDiff 3,600,000 and the
      // clock at 10:00, the header shows 11:00.
      resumeCalendar = Calendar.getInstance();
      localTime.setFrom(resumeCalendar);
      localTime.setMillis(localTime.toMillis() + realTimeDiff);
      refreshDisplay(false);
      // Any callback left on an earlier handler is removed before a new Handler is made, so only
      // one refreshRunnable is pending from here.
      if (updateHandler != null)
        updateHandler.removeCallbacks (refreshRunnable);
      updateHandler = new Handler();
      // Schedule the task to repeat every 1000ms
      updateHandler.postDelayed (refreshRunnable, 1000);
    }

    // restoreTabFragment runs only when the strip's visibility is about to change, not on every
    // resume. The same holds for the hiding branch below.
    if (AppSettings.showNextEventInMainScreen) {
      if (nextEventLayout.getVisibility() != View.VISIBLE) {
        restoreTabFragment();
      }
      nextEventLayout.setVisibility (View.VISIBLE);
      // eventCalendar is reset to now and the cache is emptied, and updateNextEvent(true) then
      // always starts a new search unless one is already running. The eventRunnable ticker follows
      // one second later.
      eventCalendar = Calendar.getInstance();
      eventList.clear();
      updateNextEvent(true);

      if (eventHandler != null)
        eventHandler.removeCallbacks (eventRunnable);
      eventHandler = new Handler();
      eventHandler.postDelayed( eventRunnable, 1000);
    } else {
      if (nextEventLayout.getVisibility() == View.VISIBLE) {
        restoreTabFragment();
      }

      nextEventLayout.setVisibility (View.GONE);
      if (eventHandler != null) {
        eventHandler.removeCallbacks (eventRunnable);
        eventHandler = null;
      }
    }

    // onPause stopped the banner animators, so they are restarted here while the banner is
    // showing.
    if (adsBannerLayout.getVisibility() == View.VISIBLE) {
      ValueAnimator primaryAnimator = bannerView.colorAnimator;
      if (primaryAnimator != null) {
        primaryAnimator.start();
      }
      ValueAnimator secondaryAnimator = bannerView.alphaAnimator;
      if (secondaryAnimator != null) {
        secondaryAnimator.start();
      }
    }

    // In this branch the method returns before the billing listener is attached. billingHelper
    // therefore gets no listener and no purchase query even if onCreate created it.
    if (DaffMoonApp.adsEnabled) {
      if (!AppSettings.intAdsRemovePurchased  && !AppSettings.rusPurchased && !AppSettings.donated) {
        showAdsBanner(true);
        // A status check runs on a new thread on every resume here, with CheckStatusResult
        // callbacks given codes 1 and 2.
        Thread checkThread = new Thread(new ActionRunnable(
                new CheckStatusResult(this, 1), 18, new CheckStatusResult(this, 2)));
        checkThread.start();
      } else {
        hideAdsBanner(true);
      }
      return;
    }
    // Purchases are queried on every resume, and the listener is removed in onPause, so results
    // are handled only while the activity is in front.
    if (billingHelper != null) {
      billingHelper.addListener(skyListener);
      billingHelper.queryPurchases();
    }
    // The banner is hidden once any nag or pro flag is set, or when bannerView.shouldShowBanner()
    // declines.
    if (AppSettings.intAdsRemovePurchased  || AppSettings.rusPurchased || AppSettings.donated ||
            !bannerView.shouldShowBanner())
      hideAdsBanner(true);
    else
      showAdsBanner(true);
  }

  /**
   * Undoes onResume: it detaches the billing listener, cancels both tickers and stops the banner
   * animations. In auto-update mode it also redraws once more.
   */
  @Override
  public final void onPause () {
    super.onPause ();

    if (billingHelper != null) {
      ((ArrayList) billingHelper.listeners).remove(skyListener);
    }

    // Remove the animator thread's callback messages
    if (AppSettings.autoUpdateMode) {
      // Setting the handler to null tells onResume there is nothing left to cancel.
      if (updateHandler  != null) {
        updateHandler.removeCallbacks (refreshRunnable);
        updateHandler = null;
      }
      refreshDisplay(false);
    }

    if (eventHandler != null) {
      eventHandler.removeCallbacks (eventRunnable);
      eventHandler = null;
    }

    if (adsBannerLayout.getVisibility() == View.VISIBLE) {
      bannerView.stopAnimations();
    }
  }

  /**
   * Applies what handleActivityResult recorded, after the activity has resumed. With a returned
   * date, the request code picks a tab: -1 leaves everything unchanged and -2 only refreshes the
   * current tab. Without a date, it reacts to changed settings instead. Both flags are cleared at
   * the end. The theme and status bar branch returns before that point.
   */
  @Override
  public final void onPostResume () {
    super.onPostResume ();

    if (activityResultPending) {
      int activeTabIndex = -1;
      if (hasResultTime) {
        // For example, request code 19 with a date copies resultTime into localTime and switches
        // to tab 3, the sky tab. Code 1 only refreshes. Any code not listed keeps -1, so the
        // returned date is not applied to localTime.
        switch (activityResultCode) {
          case 25:
            activeTabIndex = 5;
            break;
          case 16:
            activeTabIndex = 5;
            break;
          case 1:
          case 7:
            activeTabIndex = -2; // refresh only !!!
            break;
          case 8:
          case 9:
          case 12:
            activeTabIndex = 0; // (tab_moon)
            break;
          case 5:
            activeTabIndex = 1; // (tab_sun)
            break;
          case 19:
            activeTabIndex = 3; // (tab_sky)
            break;
          case 10:
            activeTabIndex = -2; // refresh only !!!
            break;
        }
        if (activeTabIndex >= 0) {  // switch tab with refresh
          localTime.copyFrom(resultTime);
          updateRealTimeDiff(localTime);
          // Selecting the tab that is already current would not redraw it, so refreshDisplay is
          // called directly in that case. Otherwise the header is redrawn and the other tab is
          // selected.
          if (tabHost.getCurrentTab() == activeTabIndex) {
            refreshDisplay(false);
          } else {
            updateDateViews();
            updateTimeViews();
            tabHost.setCurrentTab (activeTabIndex);
          }
        } else if (activeTabIndex == -2) {
          localTime.copyFrom(resultTime);
          updateRealTimeDiff(localTime);
          refreshDisplay(false);
        }
      } else {
        if (activityResultCode == 20) { // 24-h format may have changed
          timeFormat = DateFormats.timeFormat (AppSettings.shouldUse24HourFormat());
          timeFormat.setTimeZone (DesugarTimeZone.getTimeZone("GMT"));
          updateTimeViews();
        }
        // Switching auto-update on or off resets the selection to now with a zero offset and
        // stores the new mode as the baseline.
        if (lastAutoUpdateMode != AppSettings.autoUpdateMode) {
          Calendar now = Calendar.getInstance();
          localTime.setFrom(now);
          realTimeDiff = 0;
          lastAutoUpdateMode = AppSettings.autoUpdateMode;
          refreshDisplay(false);
        }

        // A theme or status bar change needs a new layout. From API 24 (N) on, the tab fragments
        // are removed and the activity is recreated. Older versions instead show a dialog through
        // showRestartDialogIfNeeded.
        if (!lastTheme.equals (AppSettings.backgroundName) || lastStatusBarFlag != AppSettings.hideStatusBar) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            removeTabFragments();
            recreate();
            return;
          }
          showRestartDialogIfNeeded();
          return;
        } else if (lastMoonSetting != AppSettings.moonImageType || lastSkyFlag != AppSettings.moonGlow) {
          lastMoonSetting = AppSettings.moonImageType;
          lastSkyFlag = AppSettings.moonGlow;
          BaseFragment moonFragment = (BaseFragment) fragmentManager().findByTag(FRAGMENT_MOON_TAG);
          if (moonFragment != null) {
            if (AppSettings.backgroundName.equals ("small_moon")) {
              MoonImageRenderer moonImageRenderer = ((MoonSmallFragment) moonFragment).moonRenderer;
              if (moonImageRenderer != null) {
                moonImageRenderer.release();
                ((MoonSmallFragment) moonFragment).moonRenderer = new MoonImageRenderer(
                        ((MoonSmallFragment) moonFragment).getHostContext(),
                        MoonUtils.getFullMoonDrawable(AppSettings.moonImageType),
                        BitmapUtils.screenWidth(((MoonSmallFragment) moonFragment).requireHostContext()),
                        BitmapUtils.screenHeight(((MoonSmallFragment) moonFragment).requireHostContext()),
                        AppSettings.moonGlow);
              }
            } else if (!AppSettings.backgroundName.equals ("3d_moon")) {
              MoonImageRenderer moonImageRenderer = ((MoonFragment) moonFragment).moonRenderer;
              if (moonImageRenderer != null) {
                moonImageRenderer.release();
                ((MoonFragment) moonFragment).moonRenderer = new MoonImageRenderer(
                        ((MoonFragment) moonFragment).getHostContext(),
                        MoonUtils.getFullMoonDrawable(AppSettings.moonImageType),
                        BitmapUtils.screenWidth(((MoonFragment) moonFragment).requireHostContext()),
                        BitmapUtils.screenHeight(((MoonFragment) moonFragment).requireHostContext()),
                        AppSettings.moonGlow);
              }
            }
            // Only a visible moon tab is redrawn now.
            if (tabHost.getCurrentTab() == 0) {
              refreshDisplay(false);
            }
          }
        }
      }
      hasResultTime = false;
      activityResultPending = false;
    }
  }

  /**
   * Handles request code 1, the location request. One granted entry is enough to fetch the
   * location with callbacks 3 and 4. An empty result array, which Android returns for an
   * interrupted request, or all entries denied shows the warning.
   */
  @Override
  public final void onRequestPermissionsResult (int requestCode,
                                          String[] permissions,
                                          int[] grantResults) {
    super.onRequestPermissionsResult (requestCode, permissions, grantResults);
    switch (requestCode) {
      case 1: { // PERMISSION_REQUEST_GEOLOCATION
        if (grantResults.length > 0) {
          boolean permGranted = false;
          for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
              permGranted = true;
              break;
            }
          }
          if (permGranted) {
            AstroUtils.requestGeoLocation(this, new MoonPhaseCallback(this, 3), new MoonPhaseCallback(this, 4));
          } else {
            showNoGeoWarning();
          }
        } else {
          showNoGeoWarning();
        }
        break;
      }
    }
  }

  /**
   * Shows one message built from two strings joined by AstroUtils.separator.
   */
  public final void showNoGeoWarning() {
    DialogUtils.showMessage(this, getString (R.string.warning),
      getString (R.string.msg_no_geo_set) + AstroUtils.separator +
      getString (R.string.msg_no_geo_set_end));
  }

  /**
   * Collects every tab fragment that exists into one batch and runs it at once; tags without a
   * fragment are skipped. The batch runs only when it is not marked for the back stack. Otherwise
   * an error is logged and nothing is removed.
   */
  public final void removeTabFragments() {
    FragmentHostManager manager = fragmentManager();
    @SuppressLint("CommitTransaction") FragmentBatch transaction = new FragmentBatch(manager);

    BaseFragment fragment = manager.findByTag(FRAGMENT_MOON_TAG);
    if (fragment != null)
      transaction.remove(fragment);

    fragment = manager.findByTag(FRAGMENT_SUN_TAG);
    if (fragment != null)
      transaction.remove(fragment);

    fragment = manager.findByTag(FRAGMENT_PLANETS_TAG);
    if (fragment != null)
      transaction.remove(fragment);

    fragment = manager.findByTag(FRAGMENT_SKY_TAG);
    if (fragment != null)
      transaction.remove(fragment);

    fragment = manager.findByTag(FRAGMENT_SKY2D_TAG);
    if (fragment != null)
      transaction.remove(fragment);

    fragment = manager.findByTag(FRAGMENT_ORBITS_TAG);
    if (fragment != null)
      transaction.remove(fragment);

    if (!transaction.addToBackStack) {
      transaction.manager.execute(transaction, false);
      return;
    }
    Logger.error("This transaction is already being added to the back stack");
  }

  /**
   * The status bar message takes priority when both settings changed. If neither changed, the
   * alert stays empty and no dialog is shown. The confirm handler gets code 4.
   */
  public final void showRestartDialogIfNeeded() {
    DialogClickHandler dialogCallback = new DialogClickHandler(this, 4, this);
    String alert = "";
    if (lastStatusBarFlag != AppSettings.hideStatusBar)
      alert = this.getString(R.string.msg_status_bar_restart);
    else if (!lastTheme.equals(AppSettings.backgroundName))
      alert = this.getString(R.string.msg_theme_restart);

    if (!alert.isEmpty())
      DialogUtils.showConfirm(this,
              this.getString(R.string.info),
              alert, dialogCallback);
  }

  /**
   * Gives the offset of the given wall-clock time from the current local wall-clock time. Adding
   * the zone offset to the device time puts now in the same GMT-based form that toMillis uses. For
   * example, in a UTC+2 zone, choosing 14:00 while the clock reads 12:00 gives 7,200,000.
   */
  public final void updateRealTimeDiff (DateTimeParts localDateTime) {
    realTimeDiff = localDateTime.toMillis() - (System.currentTimeMillis() +
            TimeZone.getDefault().getOffset(System.currentTimeMillis()));
  }

  /**
   * Runs each time the activity becomes visible. It reloads settings and either does first-run
   * setup or refreshes geo data, then rebuilds the time format. Next it opens a requested sky
   * object or event view, and finally it may show a reminder. The donate and theme dialogs each
   * return, so at most one of the three reminders appears per start.
   */
  @Override
  public final void onStart () {
    super.onStart ();
    AppSettings.loadPreferences(this);

    // On the first run, the current values of several settings are written to preferences, geo
    // data is requested with callback 0, and installedAfterDemoForRus is set and saved.
    if (AppSettings.firstShowMoonPhase) {
      SharedPreferences preferences = DateFormats.preferences(this);
      preferences.edit()
              .putInt("wlpMoonBrightness", AppSettings.wlpMoonBrightness).apply();
      MathUtils2.putBooleanAndEdit(MathUtils2.putBooleanAndEdit(MathUtils2.putBooleanAndEdit(preferences.edit(),
                      "redArrowPointsSouth", AppSettings.redArrowPointsSouth, preferences),
                      "autoUpdateMode", AppSettings.autoUpdateMode, preferences),
              "useDefSkyGroundColor", AppSettings.useDefSkyGroundColor, preferences)
              .putString("background_name", AppSettings.backgroundName).apply();
      AstroUtils.updateGeoData(this, new MoonPhaseCallback(this, 0));
      AppSettings.installedAfterDemoForRus = true;
      preferences.edit()
              .putBoolean("installedAfterDemoForRus", AppSettings.installedAfterDemoForRus).apply();
    } else
      AstroUtils.refreshGeoData(this, true);

    timeFormat = DateFormats.timeFormat (AppSettings.shouldUse24HourFormat());
    timeFormat.setTimeZone (DesugarTimeZone.getTimeZone("GMT"));

    // A sky object request forces the expanded sphere mode and saves it. It reloads the sky
    // fragment if one exists, then switches to the sky tab with the object as pending payload.
    // Clearing findStarHour keeps a later onStart from repeating this.
    if (findStarHour > 0 ) {
      EventLoader event = new EventLoader(findStarHour, "");
      AppSettings.expandedSphereModeSkyView = true;
      DateFormats.preferences(this).edit()
              .putBoolean("expandedSphereModeSkyView", true)
              .apply();

      MainSkyFragment skyFragment = (MainSkyFragment) fragmentManager().findByTag(FRAGMENT_SKY_TAG);
      if (skyFragment != null) {
        ThemeHelper.reloadFragment(this, skyFragment);
      }
      showObjectInSky(event);
      findStarHour = 0;
    } else {
      // Open the view that belongs to the requested event type
      ActivityLaunchers launchers = actionDispatcher.launchers;
      MoonPhase activity = actionDispatcher.activity;
      int type = eventType;
      long timeDiff = realTimeDiff;
      // Types 8, 13 and 14 share one handler. The others are tested in the order written. Types
      // that match no branch, including -1, open nothing. eventType is then cleared, so returning
      // from the opened view does not open it again.
      if (type != 8 && type != 14 && type != 13) {
        if (type == 17) {
          actionDispatcher.openEvent17();
        } else if (type >= 18 && type <= 28) {
          actionDispatcher.openEvents18To28();
        } else if (type >= 9 && type <= 12) {
          actionDispatcher.openEvents9To12();
        } else if (type >= 4 && type <= 5) {
          actionDispatcher.openEvents4To5();
        } else if (type >= 0 && type <= 3) {
          actionDispatcher.openEvents0To3();
        } else if (type == 1000) {
          actionDispatcher.openTool1000(timeDiff);
        } else if (type == 1001) {
          actionDispatcher.openTool1001(timeDiff);
        } else if (type >= 15 && type <= 16) {
          actionDispatcher.openEvents15To16();
        } else if (type == 1002) {
          Intent intent = new Intent(activity, DayLengthActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          launchers.dayLengthLauncher.launch(intent);
        } else if (type == 1003) {
          actionDispatcher.openTool1003(timeDiff);
        } else if (type == 1004) {
          actionDispatcher.openTool1004();
        } else if (type == 1011) {
          actionDispatcher.openTool1011();
        } else if (type == 1005) {
          actionDispatcher.openTool1005(timeDiff);
        } else if (type == 1006) {
          actionDispatcher.openTool1006(timeDiff);
        } else if (type == 1007) {
          Intent intent = new Intent(activity, Moon3dActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          launchers.moon3dLauncher.launch(intent);
        } else if (type == 1008) {
          Intent intent = new Intent(activity, PlanetRiseSetAzActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          launchers.riseSetAzLauncher.launch(intent);
        } else if (type == 1009) {
          Intent intent = new Intent(activity, PlanetVisibilityActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          launchers.visibilityLauncher.launch(intent);
        } else if (type == 1010) {
          Intent intent = new Intent(activity, PlanetDiamActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          launchers.diamLauncher.launch(intent);
        } else if (type == 1012) {
          Intent intent = new Intent(activity, PlanetDistActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
          launchers.distLauncher.launch(intent);
        }
      } else {
        actionDispatcher.openEvents8To14();
      }
      eventType = -1;
    }
    // Applies only while no ad-removal purchase, other purchase or donation is recorded. Within
    // one minute of nagScreenStartMs the time is only saved again. Once ten days (864,000,000 ms)
    // have passed, the time is reset to now and saved, and the donate dialog is shown. Between
    // those limits nothing happens.
    if (!AppSettings.intAdsRemovePurchased &&
            !AppSettings.rusPurchased && !AppSettings.donated) {
      if (System.currentTimeMillis() - AppSettings.nagScreenStartMs < 60 * 1000) {
        DateFormats.preferences(this).edit()
                .putLong("nag_screen_start_ms", AppSettings.nagScreenStartMs).apply();
      } else if (System.currentTimeMillis() - AppSettings.nagScreenStartMs >= 24L * 60 * 60 * 1000 * 10) {
        AppSettings.nagScreenStartMs = System.currentTimeMillis();
        DateFormats.preferences(this).edit()
                .putLong("nag_screen_start_ms", AppSettings.nagScreenStartMs).apply();
        new AskDonateDialog().show(fragmentManager(),
                "AskDonateDialog");
        return;
      }
    }
    // Offered once, from the fifth launch on (launchCount above 4). The flag is saved before the
    // dialog, so a dismissed dialog is never shown again. Only the positive button has a listener,
    // code 8.
    if (AppSettings.launchCount > 4 && !AppSettings.themeQuestShown) {
      AppSettings.themeQuestShown = true;
      AppSettings.saveBoolean("themeQuestShown", true);
      AppSettings.themeQuestShown = true;
      AppSettings.saveBoolean("themeQuestShown", true);
      String tooltipTitle = this.getString(R.string.info);
      String tooltipText = this.getString(R.string.theme_tooltip);
      String btn1 = this.getString(R.string.yes);
      String btn2 = this.getString(R.string.no);
      DialogClickHandler2 listener = new DialogClickHandler2(8, this);

      // For dialogs, use the current theme so that the text remains visible.
      Context context = ThemeUtils.themedContext(this, AppSettings.backgroundName);
      new AlertDialog.Builder(context)
              .setMessage(tooltipText)
              .setTitle(tooltipTitle)
              .setIcon(R.drawable.baseline_info_outline_24)
              .setCancelable(false)
              .setPositiveButton(btn1, listener)
              .setNegativeButton(btn2, null)
              .show();
      return;
    }
    // Skipped when rate_msg is the string 0 or a result is being handled. It uses the same
    // one-minute rule as the donate reminder with a 30-day limit (2,592,000,000 ms). When due, the
    // shown flag is saved at once, and action 14 is posted 1.5 s later through a weak reference to
    // this activity.
    if (!AppSettings.rateReminderShown && !this.getString (R.string.rate_msg).equals("0") &&
            !activityResultPending) {
      if (System.currentTimeMillis() - AppSettings.rateReminderStartMs < 60 * 1000) {
        AppSettings.saveLong(AppSettings.rateReminderStartMs, "rate_reminder_start_ms");
      } else if (System.currentTimeMillis() - AppSettings.rateReminderStartMs >= 30L * 24 * 60 * 60 * 1000) {
        AppSettings.saveBoolean("rateReminderShown", true);
        WeakReference weakRef = new WeakReference<>(this);
        Handler rateHandler = new Handler();
        rateHandler.postDelayed(new ActionRunnable(weakRef, 14, this), 1500);
      }
    }
  }

  /**
   * Records a result from another screen for onPostResume and draws nothing itself. Settings and
   * geo data are reloaded and the request code is kept. A returned date counts only with RESULT_OK
   * and when the intent holds one; it is stored in resultTime, and realTimeDiff is computed for
   * it.
   */
  public final void handleActivityResult (int requestCode, int resultCode, Intent data) {
    AppSettings.loadPreferences(this);
    AstroUtils.refreshGeoData(this, true);
    activityResultCode = requestCode;
    activityResultPending = true;
    if (resultCode == RESULT_OK && IntentUtils.readDateTime(data, resultTime) != null) {
      hasResultTime = true;
      updateRealTimeDiff(resultTime);
    }
  }

  /**
   * Dispatches on the clicked view's id. The buttons that change time always move localTime and
   * realTimeDiff together, then redraw through refreshDisplay.
   */
  @Override
  public void onClick (View v) {
    String curTabTag;
    int id = v.getId ();
    // Resets the selection to now with a zero offset.
    if (id == R.id.ibRefresh) {
      Calendar now = Calendar.getInstance();
      localTime.setFrom(now);
      realTimeDiff = 0;
      refreshDisplay(false);
    } else if (id == R.id.ibOptions) {
      menuHelper.optionsMenu.show(v, false);
    } else if (id == R.id.ibTools) {
      menuHelper.toolsMenu.show(v, false);
    } else if (id == R.id.ib_1 ||
               id == R.id.tv1) {

      // On the sky tab, a SkyView globe gets the popup menus unless the search dialog setting is
      // on. Any other globe always gets the dialog with true as first argument, after the pending
      // EventLoader is cleared. The ISS variants are used when showISSSkyView is on and
      // hasFeature(this, 7) is false. The orbits tab opens earthSearchMenu; other tabs do nothing.
      if (((curTabTag = tabHost.getCurrentTabTag()) != null)) {
        if (curTabTag.equals(FRAGMENT_SKY_TAG)) {
          MainSkyFragment skyFragment = (MainSkyFragment) fragmentManager().findByTag(FRAGMENT_SKY_TAG);
          if (skyFragment != null) {
            if (skyFragment.skyGlobeView instanceof SkyView) {
              if (!AppSettings.useSearchDialog) {
                if (AppSettings.showISSSkyView && !LocationUtils.hasFeature(this, 7)) {
                  issSearchMenu.show(v, false);
                } else {
                  searchMenu.show(v, false);
                }
                return;
              }
              ObjectSearchDialog.newInstance(
                      false,
                      AppSettings.showISSSkyView && !LocationUtils.hasFeature(this, 7),
                      true,
                      true).show(getSupportFragmentManager(),
                      "search obj");
              return;
            }
            EventLoader.setPending(null);
            ObjectSearchDialog.newInstance(
                    true,
                    AppSettings.showISSSkyView && !LocationUtils.hasFeature(this, 7),
                    true,
                    true).
                    show(getSupportFragmentManager(), "search obj");
          }
        } else if (curTabTag.equals(FRAGMENT_ORBITS_TAG)) {
          earthSearchMenu.show(v, false);
        }
      }
    } else if (id == R.id.ib_2) {
      // Works only on the sky tab of a device with a compass. It resets the fragment's sample
      // count and registers both sensors at normal rate. It shows the progress bar and replaces
      // any pending orientationTimeout with one due in 10 seconds. If either registration returns
      // false, an error message is shown instead.
      if (((curTabTag = tabHost.getCurrentTabTag()) != null) && hasCompass &&
              curTabTag.equals(FRAGMENT_SKY_TAG)) {
        MainSkyFragment skyFragment = (MainSkyFragment) fragmentManager().findByTag(FRAGMENT_SKY_TAG);
        if (skyFragment != null) {
          skyFragment.sensorSamples = 0;
          if (skyFragment.sensorManager.registerListener(skyFragment, skyFragment.magnetometer, SensorManager.SENSOR_DELAY_NORMAL) &&
                  skyFragment.sensorManager.registerListener(skyFragment, skyFragment.accelerometer, SensorManager.SENSOR_DELAY_NORMAL)) {
            skyFragment.progressBar.setVisibility(View.VISIBLE);
            skyFragment.handler.removeCallbacks(skyFragment.orientationTimeout);
            int autoCalibrationRestartMs = 10_000;
            skyFragment.handler.postDelayed(skyFragment.orientationTimeout, autoCalibrationRestartMs);
          } else {
            DialogUtils.showMessage(skyFragment.getHostActivity(),
                    skyFragment.getString(R.string.info),
                    skyFragment.getString(R.string.msg_err_start_sensor));
          }
        }
      }
    } else if (id == R.id.ibPrevDay) {
      // A day is 86,400,000 ms, which fits in an int. Shifting realTimeDiff by the same amount as
      // localTime keeps the selection in place when onResume rebuilds it from now plus the offset.
      localTime.addDays(-1);
      realTimeDiff = realTimeDiff - 1000 * 60 * 60 * 24;
      refreshDisplay(false);
    } else if (id == R.id.ibNextDay) {
      localTime.addDays(1);
      realTimeDiff = realTimeDiff + 1000 * 60 * 60 * 24;
      refreshDisplay(false);
    } else if (id == R.id.ibHourMinus) {
      // An hour is 3,600,000 ms, applied the same way as the day buttons.
      localTime.addHours(-1);
      realTimeDiff = realTimeDiff - 1000 * 60 * 60;
      refreshDisplay(false);
    } else if (id == R.id.ibHourPlus) {
      localTime.addHours(1);
      realTimeDiff = realTimeDiff + 1000 * 60 * 60;
      refreshDisplay(false);
    } else if (id == R.id.tCurDate) {
      // The picker starts at the selected date, with the month passed as stored in localTime. The
      // chosen date comes back through callback 2.
      FragmentHostManager fm = fragmentManager();
      DatePickerFragment date = new DatePickerFragment();
      MoonPhaseCallback datePickerListener = new MoonPhaseCallback(this, 2);
      int year = localTime.year;
      int month = localTime.month;
      int day = localTime.day;
      Bundle args = new Bundle();
      args.putInt("year", year);
      args.putInt("month", month);
      args.putInt("day", day);
      date.setArguments(args);
      date.dateSetListener = datePickerListener;
      date.show(fm, "Date Picker");
    } else if (id == R.id.tCurTime) {
      // The time picker includes seconds and follows the 24-hour setting. The chosen time comes
      // back through callback 29.
      int hour = localTime.hour;
      int min = localTime.minute;
      int sec = localTime.second;
      MoonPhaseCallback timePickerListener = new MoonPhaseCallback
              (MoonPhase.this, 29);

      PickerDialog timePickerDialog = new PickerDialog(this,
              timePickerListener, hour, min, sec,
              AppSettings.shouldUse24HourFormat());
      timePickerDialog.show();
    } else if (id == R.id.tvWeekDay) {
      // The first-day-of-week dialog gets the selection both as localTime and as millis through
      // WeekDayCallback.
      long millis = localTime.toMillis();
      WeekDayCallback callback = new WeekDayCallback(this, millis,2);
      AppSettings.showFirstDayOfWeekDialog(this, localTime, callback);
    } else if (id == R.id.tvNextEvent) {
      // Opens the event list as a single-top activity, without a result launcher, so closing it
      // produces no handleActivityResult.
      Intent intent = new Intent(this, EventActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      this.startActivity(intent);
    }
  }

  /**
   * Switches to the sky tab (index 3) and keeps obj as the pending payload. The cast throws
   * ClassCastException when obj is not Serializable. The payload stays until clearPendingPayload
   * is called.
   */
  @Override
  public final void showObjectInSky(Object obj) {
    tabHost.setCurrentTab (3);
    pendingPayload = (Serializable) obj;
  }

  /**
   * Ignored unless the sky tab is current and its fragment exists.
   */
  @Override
  public final void selectSkyObject(Object obj) {
    String curTab = tabHost.getCurrentTabTag();
    if (curTab  != null && curTab.equals(FRAGMENT_SKY_TAG)) {
      MainSkyFragment skyFragment = (MainSkyFragment)
              fragmentManager()
                      .findByTag(FRAGMENT_SKY_TAG);
      if (skyFragment != null) {
        skyFragment.selectObject(obj);
      }
    }
  }

  @Override
  public final DateTimeParts getLocalTime() {
    return localTime;
  }

  @Override
  public final Object getExtraObject() {
    return null;
  }

  @Override
  public final long getRealTimeDiff() {
    return realTimeDiff;
  }

  @Override
  public final Object getPendingPayload() {
    return pendingPayload;
  }

  @Override
  public final void clearPendingPayload() {
    pendingPayload = null;
  }

  /**
   * Unlike the button handlers, prevDay and nextDay do not redraw. The caller has to call
   * refreshDisplay afterwards.
   */
  @Override
  public final void prevDay() {
    localTime.addDays(-1);
    realTimeDiff = realTimeDiff - 1000 * 60 * 60 * 24;
  }

  @Override
  public final void nextDay() {
    localTime.addDays(1);
    realTimeDiff = realTimeDiff + 1000 * 60 * 60 * 24;
  }

  /**
   * Copies a stored location into preferences field by field, as strings except the auto flag, and
   * makes it current. It then reloads settings and geo data before redrawing. When getLocation
   * returns null, nothing happens.
   */
  @Override
  public final void setLocation(int objNumber) {
    PlanetInfo planetInfo = LocationUtils.getLocation (objNumber);
    if (planetInfo != null) {
      SharedPreferences prefs = DateFormats.preferences(this);
      prefs.edit().putString("gmt_diff",
              String.valueOf(planetInfo.gmtDiff)).apply();
      MathUtils2.putBooleanAndEdit(prefs.edit(), "auto_gmt_diff", planetInfo.autoGmtDiff, prefs).
              putString("latitude",
              String.valueOf(planetInfo.latitude)).apply();
      prefs.edit().putString("longitude",
              String.valueOf(planetInfo.longitude)).apply();
      prefs.edit().putString("locat_name",
              planetInfo.name).apply();
      LocationUtils.setCurrentLocation (planetInfo.id);
      AppSettings.loadPreferences(this);
      AstroUtils.refreshGeoData(this, true);
      refreshDisplay(false);
    }
  }

  /**
   * Redraws the header, then refreshes only the current tab with localTime, passing
   * noEclipseRefresh through. For the moon and sun tabs, a fragment whose class does not match the
   * current theme is reloaded instead. When the fragment is missing, the tab's own index is
   * selected again.
   */
  public final void refreshDisplay(boolean noEclipseRefresh) {
    updateDateViews();
    updateTimeViews();
    updateRefreshIndicator();

    BaseFragment frag;
    String curTabTag;
    if ((curTabTag = tabHost.getCurrentTabTag ()) != null) {
      switch (curTabTag) {
        case FRAGMENT_MOON_TAG:
          frag = (BaseFragment) fragmentManager().findByTag(FRAGMENT_MOON_TAG);
          if (frag != null) {
            if (AppSettings.backgroundName.equals("small_moon")) {
              if (frag instanceof MoonSmallFragment) {
                ((MoonSmallFragment) frag).refresh(localTime, noEclipseRefresh);
              } else {
                ThemeHelper.reloadFragment(this, frag);
              }
            } else if (AppSettings.backgroundName.equals("3d_moon")) {
              if (frag instanceof MoonGlFragment) {
                ((MoonGlFragment) frag).refresh(localTime, noEclipseRefresh);
              } else {
                ThemeHelper.reloadFragment(this, frag);
              }
            } else {
              if (frag instanceof MoonFragment) {
                ((MoonFragment) frag).refresh(localTime, noEclipseRefresh);
              } else {
                ThemeHelper.reloadFragment(this, frag);
              }
            }
          } else {
            tabHost.setCurrentTab (0);
          }
          break;
        case FRAGMENT_SUN_TAG:
          frag = (BaseFragment) fragmentManager().findByTag(FRAGMENT_SUN_TAG);
          if (frag != null) {
            if (AppSettings.backgroundName.equals("small_moon")) {
              if (frag instanceof SunFragment) {
                ((SunFragment) frag).refreshData(localTime, noEclipseRefresh);
              } else {
                ThemeHelper.reloadFragment(this, frag);
              }
            } else if (AppSettings.backgroundName.equals("3d_moon")) {
              if (frag instanceof Sun3dFragment) {
                ((Sun3dFragment) frag).refresh(localTime, noEclipseRefresh);
              } else {
                ThemeHelper.reloadFragment(this, frag);
              }
            } else {
              if (frag instanceof SunInfoFragment) {
                ((SunInfoFragment) frag).updateDisplay(localTime, noEclipseRefresh);
              } else {
                ThemeHelper.reloadFragment(this, frag);
              }
            }
          } else {
            tabHost.setCurrentTab (1);
          }
          break;
        case FRAGMENT_PLANETS_TAG:
          PlanetListFragment planetFragment = (PlanetListFragment) fragmentManager()
                  .findByTag(FRAGMENT_PLANETS_TAG);
          if (planetFragment != null) {
            planetFragment.updatePlanets(localTime, noEclipseRefresh);
          } else {
            tabHost.setCurrentTab (2);
          }
          break;
        case FRAGMENT_SKY_TAG:
          MainSkyFragment skyFragment = (MainSkyFragment)
                  fragmentManager()
                          .findByTag(FRAGMENT_SKY_TAG);
          if (skyFragment != null) {
            skyFragment.refreshSky(localTime, noEclipseRefresh);
          } else {
            tabHost.setCurrentTab (3);
          }
          break;
        case FRAGMENT_SKY2D_TAG:
          frag = (BaseFragment) fragmentManager().findByTag(FRAGMENT_SKY2D_TAG);
          if (frag != null) {
            (( Sky2dFragment)frag).updateView(localTime, noEclipseRefresh);
          } else {
            tabHost.setCurrentTab (4);
          }
          break;
        case FRAGMENT_ORBITS_TAG:
          OrbitsFragment orbitFragment = (OrbitsFragment) fragmentManager()
                  .findByTag(FRAGMENT_ORBITS_TAG);
          if (orbitFragment != null) {
            // The orbits fragment gets an extra false argument between the time and
            // noEclipseRefresh.
            orbitFragment.refreshScene(localTime, false, noEclipseRefresh);
          } else {
            tabHost.setCurrentTab (5);
          }
          break;
      }
    }
  }

  /**
   * In auto-update mode the date and weekday switch to the unsynchronised style whenever localTime
   * is not now. With auto-update off they always use the normal style. Both texts come from
   * localTime.toMillis() through the GMT formatters.
   */
  @Override
  public final void updateDateViews() {
    if (AppSettings.autoUpdateMode) {
      if (localTime.isNow()) {
        curDateView.setTextAppearance (R.style.CurDate);
        weekDayView.setTextAppearance (R.style.CurDate);
      } else {
        curDateView.setTextAppearance (R.style.CurDateUnsync);
        weekDayView.setTextAppearance (R.style.CurDateUnsync);
      }
    }
    else {
      curDateView.setTextAppearance (R.style.CurDate);
      weekDayView.setTextAppearance (R.style.CurDate);
    }
    // Update the fields
    MathUtils2.setJoinedText(curDateView, dateFormat.format (localTime.toMillis()), ",  ");
    weekDayView.setText(weekDayFormat.format (localTime.toMillis()));
  }

  @Override
  public final boolean isCompassAvailable() {
    return hasCompass;
  }

  /**
   * With auto-update off, the button is always visible and enabled. It blinks yellow only after
   * more than 30 minutes of drift and otherwise shows the white icon. With auto-update on, the
   * whole refresh area is hidden while localTime is now and blinks otherwise.
   */
  public final void updateRefreshIndicator() {
    if (!AppSettings.autoUpdateMode) {
      refreshLayout.setVisibility(View.VISIBLE);
      refreshButton.setEnabled(true);
      if (isTimeDrifted()) {
        startRefreshAnimation();
      } else {
        refreshButton.clearAnimation();
        refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
      }
    } else {
      if (localTime.isNow()) {
        refreshLayout.setVisibility(View.GONE);
        refreshButton.clearAnimation();
      } else {
        refreshLayout.setVisibility(View.VISIBLE);
        startRefreshAnimation();
      }
    }
  }

  /**
   * Fades the icon from full to 10% opacity and back, one second each way, repeating forever. It
   * stops only when clearAnimation is called in updateRefreshIndicator, and only the
   * auto-update-off branch there restores the white icon.
   */
  public final void startRefreshAnimation() {
    Animation animation1 = new AlphaAnimation(1.0f, 0.1f);
    animation1.setDuration(1000);
    animation1.setInterpolator(new LinearInterpolator());
    animation1.setRepeatCount(Animation.INFINITE);
    animation1.setRepeatMode(Animation.REVERSE);
    refreshButton.setImageResource(R.drawable.ic_refresh_yellow_24dp);
    refreshButton.startAnimation(animation1);
  }


  /**
   * Uses the same style rule as updateDateViews. The am/pm label is derived from localTime.hour
   * and the 24-hour setting, not from the formatted text.
   */
  @Override
  public final void updateTimeViews () {
    if (AppSettings.autoUpdateMode) {
      if (localTime.isNow()) {
        curTimeView.setTextAppearance (R.style.CurDate);
        amPmView.setTextAppearance (R.style.CurDate);
      } else {
        curTimeView.setTextAppearance (R.style.CurDateUnsync);
        amPmView.setTextAppearance (R.style.CurDateUnsync);
      }
    } else {
      curTimeView.setTextAppearance (R.style.CurDate);
      amPmView.setTextAppearance (R.style.CurDate);
    }
    // Update the fields
    String curTime = timeFormat.format(
            localTime.toMillis());
    curTimeView.setText (curTime);
    amPmView.setText (AngleUtils.amPm(localTime.hour,
      AppSettings.shouldUse24HourFormat()));
  }

  /**
   * Sets the side panels for each tab. The sun tab hides both panels. The orbits tab shows the
   * search label without the explore button. The sky tab shows the search label and, with a
   * compass, the explore button and right panel. Every other tab hides all four views.
   */
  @Override
  public final void onTabChanged (String tabId) {
    switch (tabId) {
      case FRAGMENT_SUN_TAG:
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        break;
      case FRAGMENT_ORBITS_TAG:
        leftPanel.setVisibility(View.VISIBLE);
        searchObjectButton.setVisibility(View.VISIBLE);
        exploreButton.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        break;
      case FRAGMENT_SKY_TAG:
        leftPanel.setVisibility(View.VISIBLE);
        searchObjectButton.setVisibility(View.VISIBLE);
        if (hasCompass) {
          exploreButton.setVisibility(View.VISIBLE);
          rightPanel.setVisibility(View.VISIBLE);
        }
        break;
      default:
        leftPanel.setVisibility(View.GONE);
        searchObjectButton.setVisibility(View.GONE);
        exploreButton.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Keeps the next-event line current and returns at once while a search runs. On a tick
   * (isNewEvent false) within one minute of the last search time, it shows the first cached event
   * after now with a countdown, or no events. Otherwise it starts a new search. For example, with
   * the last search at 10:00:00, eventCalendar at 10:00:45 uses the cache and 10:01:01 starts a
   * search.
   */
  public final void updateNextEvent (boolean isNewEvent) {
    // if event task in progress
    if (eventTask != null ) return;

    long prevMs = eventCalendar.getTimeInMillis();
    if (!isNewEvent && lastEventCheckMs != null
            && Math.abs(lastEventCheckMs - prevMs) <= 60000) {
      // The time has changed by no more than 1 minute: check existing events first
      if (!eventList.isEmpty()) {
        double curJD = AstroUtils.julianDateTime(
                eventCalendar.get(Calendar.YEAR),
                eventCalendar.get(Calendar.MONTH) + 1,
                eventCalendar.get(Calendar.DAY_OF_MONTH),
                eventCalendar.get(Calendar.HOUR_OF_DAY),
                eventCalendar.get(Calendar.MINUTE),
                eventCalendar.get(Calendar.SECOND));

        // curJD is replaced by its value after toUniversalJd and toCenturies, with the same
        // constants computeJulianDates uses, and each event's jd is compared with this value.
        curJD = MathUtils2.toCenturies(MathUtils2.toUniversalJd(24, curJD, prevMs), 51544.5, 36525);
        CalendarEvent nextEvent = null;
        int i  = 0;
        while (i < eventList.size()) {
          if (eventList.get(i).jd > curJD) {
            nextEvent = eventList.get(i);
            break;
          } else {
            i++;
          }
        }
        if (nextEvent != null) {
          String timeStr = AngleUtils.timeUntil(this, curJD, nextEvent.jd);
          // An event of type -1 has no type name, so only its title and countdown are shown.
          if (nextEvent.type == -1) {
            nextEventView.setText(nextEvent.title + " " + timeStr);
          } else {
            String eventTypeStr = DateUtils.eventTypeName(this, nextEvent.type);
            nextEventView.setText(eventTypeStr + ": " + nextEvent.title + " " + timeStr);
          }
          return;
        }
      }
      // Reached both when the cache is empty and when every cached event already lies in the past.
      nextEventView.setText(R.string.no_events);
      return;
    }
    // otherwise start a new search for the next 24 hours
    eventList.clear();
    // Julian values are computed for eventCalendar's day and for the moment 24 hours later. Each
    // AxisState also receives the following day's centuries.
    AxisState now = new AxisState();
    computeJulianDates(eventCalendar, now);
    Calendar next24h = Calendar.getInstance();
    next24h.setTimeInMillis(prevMs);
    next24h.add (Calendar.DAY_OF_MONTH, 1);
    AxisState later = new AxisState();
    computeJulianDates(next24h, later);
    int[] weekdayLabelIds  = MoonUtils.WEEKDAY_LABEL_IDS;
    // lock orientation on large screens
    if (getResources().getConfiguration ().smallestScreenWidthDp >= 600) {
      this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
    // A fresh list goes to the worker, not eventList. The calculator also gets both years, two
    // true flags and every shared calculator instance.
    ArrayList<CalendarEvent> nextEventList = new ArrayList <>();
    eventTask = new EventCalculator(eventHandlerCallback, nextEventList,
            now.jd, now.centuries, now.nextCenturies,
            eventCalendar.get(Calendar.YEAR),
            later.jd, later.centuries, later.nextCenturies,
            next24h.get(Calendar.YEAR),
            true,
            true,
            riseSetCalc, moonEventCalc,
            planetCalc, phaseCalc,
            eclipseCalc, tidalCalc, seasonCalc, conjunctionCalc,
            libration, solarCalc, lunarCalc);
    // The search time is recorded before the thread starts, so later calls measure their
    // one-minute window from this search.
    lastEventCheckMs = eventCalendar.getTimeInMillis();
    eventTask.start();
  }

  // Fills the Julian date of the calendar's day and the Julian centuries of it and of the next day
  public static void computeJulianDates(Calendar calendar, AxisState state) {
    // Calendar.MONTH is zero-based: AppSettings.toMillis gets it as is, while julianDay gets month
    // + 1; March is 2 in one call and 3 in the other. The millis are taken at 00:00:00, so the
    // calendar's time of day does not affect jd or centuries.
    long dayMillis = AppSettings.toMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
    state.centuries = MathUtils2.toCenturies(state.jd = MathUtils2.toUniversalJd(24.0,
            AstroUtils.julianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)), dayMillis), 51544.5, 36525.0);
    // For the following day, the calendar's time of day is kept in the millis, unlike the midnight
    // used for the first value. DateTimeParts.month is also zero-based, hence the + 1.
    DateTimeParts nextDay = new DateTimeParts(calendar);
    nextDay.addDays(1);
    long nextMillis = AppSettings.toMillis(nextDay.year, nextDay.month, nextDay.day,
            nextDay.hour, nextDay.minute, nextDay.second);
    state.nextCenturies = MathUtils2.toCenturies(MathUtils2.toUniversalJd(24.0,
            AstroUtils.julianDay(nextDay.year, nextDay.month + 1, nextDay.day), nextMillis), 51544.5, 36525.0);
  }

  /**
   * Does nothing when the banner is already hidden. Otherwise it hides the banner, stops its
   * animations and, if asked, reloads the current moon or sun fragment.
   */
  public final void hideAdsBanner(boolean restoreTab) {
    if (adsBannerLayout.getVisibility() == View.VISIBLE) {
      adsBannerLayout.setVisibility(View.GONE);
      bannerView.stopAnimations();
      if (restoreTab) {
        restoreTabFragment();
      }
    }
  }

  /**
   * Does nothing when the banner is already visible. Otherwise it shows the banner, starts
   * whichever of its two animators exist and, if asked, reloads the current moon or sun fragment.
   */
  public final void showAdsBanner(boolean restoreTab) {
    if (adsBannerLayout.getVisibility() != View.VISIBLE) {
      adsBannerLayout.setVisibility(View.VISIBLE);
      ValueAnimator primaryAnimator = bannerView.colorAnimator;
      if (primaryAnimator != null) {
        primaryAnimator.start();
      }
      ValueAnimator secondaryAnimator = bannerView.alphaAnimator;
      if (secondaryAnimator != null) {
        secondaryAnimator.start();
      }
      if (restoreTab) {
        restoreTabFragment();
      }
    }
  }

  /**
   * Only the sun and moon tabs are reloaded here; other tabs are left as they are. When the
   * fragment is missing, its tab index is selected again instead of reloading.
   */
  public final void restoreTabFragment() {
    String curTabTag = tabHost.getCurrentTabTag();
    if (curTabTag != null) {
      if (curTabTag.equals(FRAGMENT_SUN_TAG)) {
        BaseFragment fragment = fragmentManager().findByTag(FRAGMENT_SUN_TAG);
        if (fragment == null) {
          tabHost.setCurrentTab(1);
          return;
        }
        ThemeHelper.reloadFragment(this, fragment);
      } else if (curTabTag.equals(FRAGMENT_MOON_TAG)) {
        BaseFragment fragment = fragmentManager().findByTag(FRAGMENT_MOON_TAG);
        if (fragment == null) {
          tabHost.setCurrentTab(0);
          return;
        }
        ThemeHelper.reloadFragment(this, fragment);
      }
    }
  }
}
