/*
 * Moon-phase calendar screen that lets the user step through months and years and shows phases in
 * two tabs, one holding a MonthFragment and one a YearFragment. The displayed month lives in
 * localYear and localMonth (1-based); every navigation path in onClick updates them and then calls
 * refreshDate, which redraws the header and refreshes only the fragment of the visible tab.
 * onCreate must bind views, apply the theme and settle the month before the tabs are built,
 * because each tab's argument bundle captures that month. The static showPhaseDetails builds a
 * per-day popup with rise/set times, phase time and day length, and its link hands the chosen date
 * back to the calling activity.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.ViewUtils;
import com.selverel.android.moon_phase.calc.data.MoonDateTime;
import com.selverel.android.moon_phase.calc.data.RiseSetResult;
import com.selverel.android.moon_phase.calc.EclipseFormatter;
import com.selverel.android.moon_phase.calc.Astro;
import com.selverel.android.moon_phase.calc.RiseSetException;
import com.selverel.android.moon_phase.calc.EclipseCalculator;
import com.selverel.android.moon_phase.TimeFormat;
import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.ObserverLocation;
import com.selverel.android.moon_phase.dialogs.MonthFragment;
import com.selverel.android.moon_phase.dialogs.YearFragment;
import com.selverel.android.moon_phase.ThemeResources;
import com.selverel.android.moon_phase.obj.OptionsMenu;
import com.selverel.android.moon_phase.obj.IntentDates;
import com.selverel.android.moon_phase.obj.SimpleDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MoonCalendar extends FragmentActivity implements OnClickListener,
    OnTabChangeListener {

  public static class DateRange {
    public MoonDateTime startDate;
    public MoonDateTime endDate;
  }

  /**
   * Shared static formatters are created with the default locale when the class loads;
   * showPhaseDetails and the month dialog reset their time zone before each use.
   */
  private static SimpleDateFormat monthNameFormat = ViewUtils.createMonthFormat(Locale.getDefault());
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());

  public int getYear() {
    return localYear;
  }

  public int getMonth() {
    return localMonth;
  }

  private int localYear;
  private int localMonth;
  private TextView curDateText;
  private TextView curTimeText;

  private ImageButton prevDayButton;
  private ImageButton nextDayButton;
  private ImageButton hourMinusButton;
  private ImageButton hourPlusButton;

  private TableLayout nextDayTable;
  private TableLayout prevDayTable;
  private TableLayout hourMinusTable;
  private TableLayout hourPlusTable;

  private LinearLayout mainLayout;

  private FragmentTabHost tabHost;

  private final String monthTag = "PHASES_FRAGMENT_MONTH_TAG";
  private final String yearTag = "PHASES_FRAGMENT_YEAR_TAG";

  private OptionsMenu optionsMenu;
  private Intent intent;

  private ImageButton optionsButton;
  private ImageButton refreshButton;
  private ImageButton toolsButton;
  private TextView titleText;
  private TableLayout headerTable;
  private LinearLayout curDateLayout;
  private TableLayout actionBarTable;

  private String theme;
  private boolean fullScreen;

  /**
   * Inflates the theme-specific tab indicator layout and puts the title into its tabsText label.
   */
  private View createTabView(final Context context, final String text) {
    View view = LayoutInflater.from(context).inflate(
        ThemeResources.getTabLayout(AppSettings.theme), null);
    TextView tv = (TextView) view.findViewById(R.id.tabsText);
    tv.setText(text);
    return view;
  }

  /**
   * Pairs the inflated popup content with its window so that listeners and callers can reach both.
   */
  private static class PopupHolder {
    public View view;
    public PopupWindow popup;
  }

  /**
   * Builds a focusable, touchable popup sized to its content with the theme background. The close
   * icon only dismisses it. The underlined go-to-date link writes the date into the activity's own
   * intent with a zero-based month (getMonth() - 1), then finishes with RESULT_OK so the caller
   * receives that date.
   */
  private static PopupHolder buildPopup(final Activity context,
      final MoonDateTime date) {
    PopupHolder h = new PopupHolder();

    LayoutInflater ll = (LayoutInflater) context.getBaseContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    h.view = ll.inflate(R.layout.popup_cal_phases, null);

    h.popup = new PopupWindow(h.view, LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    h.popup.setBackgroundDrawable(ViewUtils.getDrawable(context,
        ThemeResources.getPopupBackground(AppSettings.theme)));
    h.popup.setFocusable(true);
    h.popup.setTouchable(true);

    ImageView close = (ImageView) h.view.findViewById(R.id.imgClose);
    close.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        h.popup.dismiss();
      }
    });

    TextView go2date = (TextView) h.view.findViewById(R.id.tvGo2Date);
    go2date.setPaintFlags(go2date.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    go2date.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        IntentDates.putDate(context.getIntent(), date.getYear(), date.getMonth() - 1,
            date.getDay(), date.getHour(), date.getMinute(), (int) date.getSecond());
        h.popup.dismiss();
        context.setResult(android.app.Activity.RESULT_OK, context.getIntent());
        context.finish();
      }
    });

    return h;
  }

  /**
   * Joins rise and set as "rise/set", putting the def_slash_time string in place of any missing
   * time, so a body that never rises shows that string before the slash.
   */
  private static String formatRiseSet(Context context, RiseSetResult riset) {
    String noValue = context.getString(R.string.def_slash_time);
    String rise = riset.hasRise ? TimeFormat.formatTime(null, riset.riseTime, false,
        false, AppSettings.getTimeFormat()) : noValue;
    String set = riset.hasSet ? TimeFormat.formatTime(null, riset.setTime, false,
        false, AppSettings.getTimeFormat()) : noValue;
    return String.format("%s/%s", rise, set);
  }

  /**
   * Converts to a Calendar in the default time zone; MoonDateTime months are 1-based, so 3 becomes
   * Calendar.MARCH (2), and fractional seconds are truncated.
   */
  private static Calendar toCalendar(MoonDateTime date) {
    Calendar res;

    res = Calendar.getInstance();
    res.set(Calendar.YEAR, date.getYear());
    res.set(Calendar.MONTH, date.getMonth() - 1);
    res.set(Calendar.DAY_OF_MONTH, date.getDay());
    res.set(Calendar.HOUR_OF_DAY, date.getHour());
    res.set(Calendar.MINUTE, date.getMinute());
    res.set(Calendar.SECOND, (int) date.getSecond());
    res.set(Calendar.MILLISECOND, 0);

    return res;
  }

  /**
   * Refreshes only the fragment of the visible tab (0 is month, 1 is year), found by the tag it
   * was added under in setupTabs; the hidden tab is not refreshed here.
   */
  private void refreshDate(int nm, int ny) {
    AppSettings.showMonthYear(nm, ny, curDateText, curTimeText);
    if (tabHost.getCurrentTab() == 0) {
      MonthFragment mf = (MonthFragment) getSupportFragmentManager()
          .findFragmentByTag(monthTag);
      mf.refresh();
    } else if (tabHost.getCurrentTab() == 1) {
      YearFragment yf = (YearFragment) getSupportFragmentManager()
          .findFragmentByTag(yearTag);
      yf.refresh();
    }
  }

  /**
   * Fills and shows the details popup for one date. Both rise/set calculations reuse a single
   * RiseSetResult, so the first result must be written to its label before the second call
   * overwrites it.
   */
  public static void showPhaseDetails(final Activity context,
      final MoonDateTime date, final EclipseCalculator eciplse_calc,
      final EclipseFormatter eclipse_formatter, View anchorView) {

    RiseSetResult riset = new RiseSetResult();
    int phase;
    PopupHolder h = buildPopup(context, date);

    // The shared dateFormat takes this calendar's time zone so the printed day matches the
    // calendar fields.
    Calendar c = toCalendar(date);

    TextView view = (TextView) h.view.findViewById(R.id.tCurDate);
    dateFormat.setTimeZone(c.getTimeZone());
    view.setText(dateFormat.format(c.getTimeInMillis()));

    // Julian day for the date's year, month and day with the time of day dropped, shifted back by
    // the observer's zone offset in days; an offset of 3 hours subtracts 0.125.
    double jd = Astro.julianDay(c.get(Calendar.YEAR),
        c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
        - ObserverLocation.tzOffset / 24.0;

    eciplse_calc.calcRiseSet(jd, ObserverLocation.longitude, ObserverLocation.latitude,
        false, false, false, riset);

    view = (TextView) h.view.findViewById(R.id.tvRiseSetValue);
    view.setText(formatRiseSet(context, riset));

    TextView phaseNameView = (TextView) h.view.findViewById(R.id.tvPhaseName);
    TextView phaseTimeView = (TextView) h.view.findViewById(R.id.tvPhaseTime);
    TableRow phaseTableRow = (TableRow) h.view.findViewById(R.id.trPhase);

    phase = date.getPhase();
    // Only phase indexes below 4 get the phase row, and that index selects the name from
    // R.array.phases. The time is built by hand with a zero-padded minute, so hour 7 and minute 5
    // become "7:05" after the R.string.at prefix.
    if (phase < 4) {
      phaseTableRow.setVisibility(View.VISIBLE);
      int minutes = date.getMinute();
      int hours = date.getHour();
      phaseNameView.setText(context.getResources().getStringArray(
          R.array.phases)[phase]);
      String sHours = String.valueOf(hours);
      String sMinutes = (minutes < 10 ? "0" + String.valueOf(minutes)
          : String.valueOf(minutes));
      phaseTimeView.setText(String.format("%s%s:%s", context.getResources()
          .getString(R.string.at), sHours, sMinutes));
    } else {
      phaseTableRow.setVisibility(View.GONE);
    }

    // A RiseSetException clears both flags, so the sun label shows the no-value text on both sides
    // instead of the moon's leftover times.
    try {
      eclipse_formatter.calcRiseSet(jd, ObserverLocation.longitude,
          ObserverLocation.latitude, false, false, false, false, riset);
    } catch (RiseSetException e) {
      riset.hasSet = false;
      riset.hasRise = false;
    }

    view = (TextView) h.view.findViewById(R.id.tvSunRiseSetValue);
    view.setText(formatSunRiseSet(context, riset));

    // Day length is written only when both times exist, as the absolute difference between set and
    // rise; otherwise the label keeps whatever text the layout gave it.
    view = (TextView) h.view.findViewById(R.id.tvDayLen);
    if (riset.hasRise && riset.hasSet)
      view.setText(TimeFormat.formatDuration(null,
          Math.abs(riset.setTime - riset.riseTime), false, true));

    // show the popup at the anchor view's position
    int[] viewLocation = new int[2];
    // The popup's top-left corner is placed at the anchor's absolute screen position.
    anchorView.getLocationOnScreen(viewLocation);

    h.popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, viewLocation[0],
        viewLocation[1]);
  }

  /**
   * The content factory returns a placeholder view; FragmentTabHost attaches a fragment of cls
   * with args under tag, and refreshDate later finds that fragment by the same tag.
   */
  private void addTab(final View contentView, final String tag,
      final String title, final Class<?> cls, final Bundle args) {
    View tabview = createTabView(tabHost.getContext(), title);
    TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview)
        .setContent(new TabContentFactory() {
          @Override
          public View createTabContent(String tag) {
            return contentView;
          }
        });
    tabHost.addTab(tabSpec, cls, args);
  }

  private static String formatSunRiseSet(Context context, RiseSetResult riset) {
    String noValue = context.getString(R.string.def_slash_time);
    String rise = riset.hasRise ? TimeFormat.formatTime(null, riset.riseTime, false,
        false, AppSettings.getTimeFormat()) : noValue;
    String set = riset.hasSet ? TimeFormat.formatTime(null, riset.setTime, false,
        false, AppSettings.getTimeFormat()) : noValue;
    return String.format("%s/%s", rise, set);
  }

  /**
   * Caches every view used elsewhere; it must run after setContentView and before applyTheme,
   * setupTabs and setListeners, which all read these fields.
   */
  private void bindViews() {
    this.curDateText = (TextView) findViewById(R.id.tCurDate);
    this.curTimeText = (TextView) findViewById(R.id.tCurTime);

    this.prevDayButton = (ImageButton) findViewById(R.id.ibPrevDay);
    this.nextDayButton = (ImageButton) findViewById(R.id.ibNextDay);
    this.hourMinusButton = (ImageButton) findViewById(R.id.ibHourMinus);
    this.hourPlusButton = (ImageButton) findViewById(R.id.ibHourPlus);

    this.hourMinusTable = (TableLayout) findViewById(R.id.tlHourMinus);
    this.hourPlusTable = (TableLayout) findViewById(R.id.tlHourPlus);
    this.prevDayTable = (TableLayout) findViewById(R.id.tlPrevDay);
    this.nextDayTable = (TableLayout) findViewById(R.id.tlNextDay);

    this.mainLayout = (LinearLayout) findViewById(R.id.loMain);
    this.headerTable = (TableLayout) findViewById(R.id.tlHeaderTable);
    this.curDateLayout = (LinearLayout) findViewById(R.id.llCurDate);
    this.actionBarTable = (TableLayout) findViewById(R.id.tlActionBar);
    this.titleText = (TextView) findViewById(R.id.tvTitle);
    this.optionsButton = (ImageButton) findViewById(R.id.ibOptions);
    this.refreshButton = (ImageButton) findViewById(R.id.ibRefresh);
    this.toolsButton = (ImageButton) findViewById(R.id.ibTools);
    this.toolsButton.setImageDrawable(ViewUtils.getDrawable(this,
        R.drawable.ic_action_navigation_arrow_back));
    this.tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
  }

  /**
   * Both tabs get the current localMonth and localYear as arguments, so these must already hold
   * their final values; the fragments go into phases_container.
   */
  private void setupTabs() {
    tabHost.setup(this, getSupportFragmentManager(),
        R.id.phases_container);
    tabHost.getTabWidget().setDividerDrawable(
        ThemeResources.getTabDivider(AppSettings.theme));
    ViewUtils.styleTabWidget(tabHost.getTabWidget());
    ViewUtils.adjustTabWidget(tabHost.getTabWidget());

    Bundle mb = new Bundle();
    mb.putInt("local_month", localMonth);
    mb.putInt("local_year", localYear);
    addTab(new TextView(this), monthTag, getString(R.string.month),
        MonthFragment.class, mb);

    Bundle yb = new Bundle();
    yb.putInt("local_month", localMonth);
    yb.putInt("local_year", localYear);
    addTab(new TextView(this), yearTag, getString(R.string.year),
        YearFragment.class, yb);
  }

  /**
   * Forces every tab indicator to the panel button height from resources.
   */
  private void adjustTabHeights() {
    for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
      tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) getResources()
          .getDimension(R.dimen.panel_button_height);
    }
  }

  /**
   * Colors the action bar, panels, step buttons and date area for the current theme, and records
   * which theme was applied so onActivityResult can detect a later change.
   */
  private void applyTheme() {
    this.actionBarTable.setBackgroundColor(ThemeResources.getActionBarColor(AppSettings.theme));
    this.mainLayout.setBackgroundResource(ThemeResources.getMainBackground(AppSettings.theme, true));
    this.prevDayTable
        .setBackgroundColor(ThemeResources.getPanelColor(AppSettings.theme));
    this.hourMinusTable
        .setBackgroundColor(ThemeResources.getPanelColor(AppSettings.theme));
    this.hourPlusTable
        .setBackgroundColor(ThemeResources.getPanelColor(AppSettings.theme));
    this.nextDayTable
        .setBackgroundColor(ThemeResources.getPanelColor(AppSettings.theme));
    this.prevDayButton
        .setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
    this.hourMinusButton
        .setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
    this.hourPlusButton
        .setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
    this.nextDayButton
        .setBackgroundResource(ThemeResources.getButtonBackground(AppSettings.theme));
    this.curDateLayout
        .setBackgroundResource(ThemeResources.getDateBackground(AppSettings.theme));

    theme = AppSettings.theme;
  }

  /**
   * The global-layout listener runs adjustHeaderWidth once, after the first layout pass, and then
   * removes itself so later layouts don't resize the header again.
   */
  private void setListeners() {
    this.hourMinusButton.setOnClickListener(this);
    this.hourPlusButton.setOnClickListener(this);
    this.prevDayButton.setOnClickListener(this);
    this.nextDayButton.setOnClickListener(this);
    this.curDateText.setOnClickListener(this);
    this.curTimeText.setOnClickListener(this);
    this.optionsButton.setOnClickListener(this);
    this.refreshButton.setOnClickListener(this);
    this.toolsButton.setOnClickListener(this);

    mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            adjustHeaderWidth();
            ViewUtils.removeOnGlobalLayoutListener(mainLayout, this);
          }
        });

    tabHost.setOnTabChangedListener(this);
  }

  /**
   * The header width is changed only in landscape; in portrait the layout's own width stays.
   */
  private void adjustHeaderWidth() {
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      headerTable.getLayoutParams().width = ViewUtils.getHeaderWidth(this);
      headerTable.requestLayout();
    }
  }

  private void initOptionsMenu() {
    this.optionsMenu = new OptionsMenu(this);
    AppSettings.attachOptionsMenu(this, optionsMenu);
  }

  /**
   * Settings may have been edited in the launched screen. If the theme or fullscreen mode now
   * differs from what this activity was built with, it closes with RESULT_CANCELED instead of
   * restyling itself.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    AppSettings.loadSettings(this);
    // theme or fullscreen mode changed: close so the caller can recreate the screen
    if (!this.theme.equals(AppSettings.theme)
        || fullScreen != AppSettings.fullScreen) {
      setResult(RESULT_CANCELED, getIntent());
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    // The calendar starts at midnight on the first of the shown month, so adding months or years
    // never runs past a month's end and rolls the year over: January 2024 minus one month gives
    // December 2023, stored as localMonth 12.
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, localYear);
    c.set(Calendar.MONTH, localMonth - 1);
    c.set(Calendar.DAY_OF_MONTH, 1);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    switch (v.getId()) {
      case R.id.ibTools:
        setResult(RESULT_CANCELED, intent);
        finish();
        break;
      case R.id.ibOptions:
        this.optionsMenu.show(v, 0, false);
        break;
      // Jumps to today's month, doing nothing when that month is already shown.
      case R.id.ibRefresh:
        Calendar dtn = Calendar.getInstance();
        if (dtn.get(Calendar.YEAR) == localYear
            && dtn.get(Calendar.MONTH) == localMonth - 1)
          break;
        localYear = dtn.get(Calendar.YEAR);
        localMonth = dtn.get(Calendar.MONTH) + 1;
        refreshDate(localMonth, localYear);
        break;
      // These two buttons step the shown month by a whole year; the hour buttons below step it by
      // one month.
      case R.id.ibPrevDay:
        c.add(Calendar.YEAR, -1);
        localYear = c.get(Calendar.YEAR);
        localMonth = c.get(Calendar.MONTH) + 1;
        refreshDate(localMonth, localYear);
        break;
      case R.id.ibNextDay:
        c.add(Calendar.YEAR, 1);
        localYear = c.get(Calendar.YEAR);
        localMonth = c.get(Calendar.MONTH) + 1;
        refreshDate(localMonth, localYear);
        break;
      case R.id.ibHourMinus:
        c.add(Calendar.MONTH, -1);
        localYear = c.get(Calendar.YEAR);
        localMonth = c.get(Calendar.MONTH) + 1;
        refreshDate(localMonth, localYear);
        break;
      case R.id.ibHourPlus:
        c.add(Calendar.MONTH, 1);
        localYear = c.get(Calendar.YEAR);
        localMonth = c.get(Calendar.MONTH) + 1;
        refreshDate(localMonth, localYear);
        break;
      // The month list is built by setting the calendar's month from 0 to 11 on day 1, so no month
      // overflows. The choice index plus mi plus one is stored as the 1-based month, and the index
      // of the shown month is pre-checked.
      case R.id.tCurDate:
        // show a dialog to choose a month
        int month = localMonth - 1;
        final ArrayAdapter<String> monthsAdapter = new ArrayAdapter<String>(
            this, android.R.layout.select_dialog_singlechoice);
        int mi = 0;
        for (int i = mi; i < 12; ++i) {
          c.set(Calendar.MONTH, i);
          c.getTimeInMillis();
          monthNameFormat.setTimeZone(c.getTimeZone());
          monthsAdapter.add(monthNameFormat.format(c.getTimeInMillis()));
        }
        Builder ab = new AlertDialog.Builder(this).setTitle(
            R.string.choose_month).setSingleChoiceItems(
            monthsAdapter, month, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                localMonth = mi + id + 1;
                curDateText.setText(monthsAdapter.getItem(id));
                refreshDate(localMonth, localYear);
                dialog.cancel();
              }
            });
        AlertDialog alert = ab.create();
        alert.show();
        break;
      // The year list covers 1900 through 2099, 200 entries, where list index plus 1900 is the
      // year, so 2024 is index 124; the shown year's index is pre-checked.
      case R.id.tCurTime:
        // show a dialog to choose a year
        int year = localYear - 1900;
        final ArrayAdapter<String> yearsAdapter = new ArrayAdapter<String>(
            this, android.R.layout.select_dialog_singlechoice);
        for (int i = 1900; i <= 2099; ++i) {
          yearsAdapter.add(String.valueOf(i));
        }
        Builder abi = new AlertDialog.Builder(this).setTitle(
            R.string.choose_year).setSingleChoiceItems(yearsAdapter,
            year, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                localYear = id + 1900;
                curTimeText.setText(String.valueOf(localYear));
                refreshDate(localMonth, localYear);
                dialog.cancel();
              }
            });
        AlertDialog yearAlert = abi.create();
        yearAlert.show();
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // requestWindowFeature and the fullscreen flags must be set before setContentView. The
    // fullscreen state used here is kept so onActivityResult can compare it later.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    fullScreen = AppSettings.fullScreen;
    if (AppSettings.fullScreen)
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.activity_calendar);

    this.intent = getIntent();

    bindViews();

    AppSettings.prepareActivity(this);
    applyTheme();

    this.titleText.setVisibility(View.VISIBLE);
    this.titleText.setText(getString(R.string.phases));

    // Defaults to the current month; a saved instance state takes priority, otherwise a date
    // passed in the intent replaces it when present.
    Calendar c = Calendar.getInstance();

    localYear = c.get(Calendar.YEAR);
    localMonth = c.get(Calendar.MONTH) + 1;

    if (savedInstanceState != null) {
      localYear = savedInstanceState.getInt("localYear", localYear);
      localMonth = savedInstanceState.getInt("localMonth", localMonth);
    } else {
      SimpleDate d = new SimpleDate(localYear, localMonth, 0, 0, 0, 0);
      if (IntentDates.getDate(getIntent(), d) != null) {
        localYear = d.year;
        localMonth = d.month;
      }
    }

    setupTabs();
    adjustTabHeights();

    AppSettings.showMonthYear(localMonth, localYear, curDateText, curTimeText);

    initOptionsMenu();

    setListeners();
  }

  /**
   * Saves the shown month so that onCreate restores it after recreation instead of jumping back to
   * today.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("localYear", localYear);
    outState.putInt("localMonth", localMonth);
  }

  @Override
  public void onStart() {
    super.onStart();

    AppSettings.loadSettings(this);
  }

  /**
   * The year tab hides the month label and the month-step panels, since those only make sense for
   * the month view.
   */
  @Override
  public void onTabChanged(String tabId) {
    if (tabId.equals(monthTag)) {
      curDateText.setVisibility(View.VISIBLE);
      hourMinusTable.setVisibility(View.VISIBLE);
      hourPlusTable.setVisibility(View.VISIBLE);
    } else if (tabId.equals(yearTag)) {
      curDateText.setVisibility(View.GONE);
      hourMinusTable.setVisibility(View.GONE);
      hourPlusTable.setVisibility(View.GONE);
    }
  }
}
