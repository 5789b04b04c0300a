/*
 * Shows moon phases for a chosen month or year in two fragment tabs hosted by a FragmentTabHost2.
 * The selected period lives in localMonth (1-based) and localYear. The step buttons, the month and
 * year pickers and the refresh button change these fields and then call refreshCalendar, which
 * relabels the header and asks the current tab's fragment to redraw. onCreate styles every panel
 * from AppSettings.backgroundName, picks the starting month, then adds both tabs with that month
 * and year as arguments. When a launched screen returns, this screen finishes if the appearance
 * settings differ from the ones captured in onCreate.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.FragmentTabHost2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.AstroUtils;
import unnamed.LocalDateTime;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.DateFormats;
import unnamed.MoonUtils;
import unnamed.DummyTabContent;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.MonthChoiceListener;
import unnamed.MonthPhasesFragment;
import unnamed.YearPhasesFragment;
import unnamed.DialogClickHandler2;

public class MoonCalendarActivity extends BaseActivity implements View.OnClickListener, TabHost.OnTabChangeListener
{

    /**
     * Each tag is both the tab id compared in onTabChanged and the fragment tag looked up in
     * refreshCalendar, so the tab host must register each fragment under its tab tag.
     */
    private static final String PHASES_FRAGMENT_MONTH_TAG = "PHASES_FRAGMENT_MONTH_TAG";
    private static final String PHASES_FRAGMENT_YEAR_TAG = "PHASES_FRAGMENT_YEAR_TAG";
    public static final int DEFAULT_INDEX = 0;
    public TextView curDateText;
    public TextView curTimeText;
    public TextView weekDayText;
    public com.selverel.android.moon_phase.struct.FragmentTabHost2 tabHost;
    public SimpleDateFormat dateFormat;
    public ImageButton hourMinusButton;
    public ImageButton hourPlusButton;
    public ImageButton prevDayButton;
    public ImageButton nextDayButton;
    public Intent launchIntent;
    /**
     * localMonth runs 1..12; every Calendar call converts it with localMonth - 1 because Calendar
     * months are 0-based.
     */
    public int localYear, localMonth;
    /**
     * Set in onCreate from AppSettings.hideStatusBar and compared again in onActivityResult to
     * detect a changed setting.
     */
    public boolean themeFlag;
    public TableLayout hourMinusTable, hourPlusTable, prevDayTable, nextDayTable, headerTable, actionBarTable;
    public FrameLayout mainLayout;
    /**
     * Snapshots of AppSettings.moonImageType and firstDayOfWeek taken in onCreate, checked in
     * onActivityResult.
     */
    public int savedMode, savedOption;
    /**
     * Background name in effect when the views were styled; a different value after a child screen
     * returns ends this activity.
     */
    public String themeName;
    public LinearLayout curDateLayout, dateLayout;
    public TextView titleText;
    public ImageButton toolsButton;
    public ImageButton refreshButton;

    /**
     * The indicator layout depends on the current background. DummyTabContent only fills the
     * TabSpec content slot, while the tab host builds the real page from fragmentClass and
     * fragArg.
     */
    public final void addTab(TextView tvIndicator,
                        String tag, String title,
                        Class<?> fragmentClass, Bundle fragArg)
    {
        View tabview = LayoutInflater.from(tabHost.getContext()).inflate(ThemeUtils.getTabIndicatorLayout(
                AppSettings.backgroundName), null);

        TextView tv = (TextView) tabview.findViewById(R.id.tabsText);
        tv.setText(title);

        final TabHost.TabSpec tabSpec = tabHost
                .newTabSpec(tag)
                .setIndicator(tabview)
                .setContent(new DummyTabContent(tvIndicator, 0));

        tabHost.addTab(tabSpec, fragmentClass, fragArg);
    }

    /**
     * Index 0 is the month tab and 1 the year tab, matching the order of addTab calls in onCreate.
     * Only the visible tab's fragment is redrawn here.
     */
    public final void refreshCalendar(int pMonth, int pYear)
    {
        MoonUtils.setMonthYearLabels(pMonth, pYear,
                           curDateText, curTimeText);

        if (tabHost.getCurrentTab() == 0)
        {
            MonthPhasesFragment mpF = (MonthPhasesFragment) getSupportFragmentManager().findFragmentByTag(PHASES_FRAGMENT_MONTH_TAG);
            mpF.fillCalendar();
        } else if (tabHost.getCurrentTab() == 1)
        {
            YearPhasesFragment ypF = (YearPhasesFragment) getSupportFragmentManager().findFragmentByTag(PHASES_FRAGMENT_YEAR_TAG);
            ypF.fillPhaseTable();
        }
    }


    /**
     * Preferences and language are reloaded first so the comparison below sees values a settings
     * screen may have just saved.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        AppSettings.loadPreferences(this);
        AstroUtils.applyLanguage(this, true);
        // Close the screen if the appearance settings were changed meanwhile
        if ((themeName.equals(AppSettings.backgroundName)) &&
                (themeFlag == AppSettings.hideStatusBar) &&
                (savedMode == AppSettings.moonImageType) &&
                (savedOption == AppSettings.firstDayOfWeek)
                )
            return;
        // Reached when any of the four snapshots differs. For example, a background change from
        // the one stored in themeName ends this screen with RESULT_CANCELED.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Every branch starts from cpy, set to midnight on the 1st of the shown month. The navigation
     * branches add to it and read the year and month back, so Calendar handles year rollover.
     */
    public void onClick(View v)
    {
        Calendar cpy = Calendar.getInstance();
        cpy.set(Calendar.YEAR, localYear);
        cpy.set(Calendar.MONTH, localMonth - 1);
        // Day 1 keeps later month changes from overflowing. With day 31, set(MONTH, FEBRUARY)
        // would roll over into March in the lenient Calendar, and the picker would list a month
        // twice.
        cpy.set(Calendar.DAY_OF_MONTH, 1);
        cpy.set(Calendar.HOUR_OF_DAY, 0);
        cpy.set(Calendar.MINUTE, 0);
        cpy.set(Calendar.SECOND, 0);
        cpy.set(Calendar.MILLISECOND, 0);

        // Jumps to the current month, and only redraws when the shown month is not already it.
        if (v.getId() == R.id.ibRefresh)
        {
            Calendar today = Calendar.getInstance();
            if ((today.get(Calendar.YEAR) != localYear) || (today.get(Calendar.MONTH) != localMonth - 1))
            {
                localYear = today.get(Calendar.YEAR);
                localMonth = today.get(Calendar.MONTH) + 1;
                refreshCalendar(localMonth, localYear);
            }
        } else if (v.getId() == R.id.ibTools)
        {
            // This button shows a back arrow (set in onCreate). It ends the screen and returns the
            // launch intent.
            setResult(RESULT_CANCELED, launchIntent);
            finish();
        } else if (v.getId() == R.id.ibPrevDay)
        {
            cpy.add(Calendar.YEAR, -1);
            localYear = cpy.get(Calendar.YEAR);
            localMonth = cpy.get(Calendar.MONTH) + 1;
            refreshCalendar(localMonth, localYear);
        } else if (v.getId() == R.id.ibNextDay)
        {
            cpy.add(Calendar.YEAR, 1);
            localYear = cpy.get(Calendar.YEAR);
            localMonth = cpy.get(Calendar.MONTH) + 1;
            refreshCalendar(localMonth, localYear);
        } else if (v.getId() == R.id.ibHourMinus)
        {
            cpy.add(Calendar.MONTH, -1);
            localYear = cpy.get(Calendar.YEAR);
            localMonth = cpy.get(Calendar.MONTH) + 1;
            refreshCalendar(localMonth, localYear);
        } else if (v.getId() == R.id.ibHourPlus)
        {
            cpy.add(Calendar.MONTH, 1);
            localYear = cpy.get(Calendar.YEAR);
            localMonth = cpy.get(Calendar.MONTH) + 1;
            refreshCalendar(localMonth, localYear);
        } else if (v.getId() == R.id.tCurDate)
        {
            // sel is the 0-based index of the shown month and is pre-checked in the dialog.
            int sel = localMonth - 1;
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
            // Builds twelve month labels in the shown year. The formatter takes cpy's time zone so
            // each midnight-on-the-1st instant formats as that same month.
            for (int i = 0; i < 12; i++)
            {
                cpy.set(Calendar.MONTH, i);
                dateFormat.setTimeZone(cpy.getTimeZone());
                String date_s = dateFormat.format(cpy.getTimeInMillis());
                arrayAdapter.add(date_s);
            }
            Context dlgCntxt = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(dlgCntxt);
            builder.setTitle(R.string.choose_month)
                    .setSingleChoiceItems(arrayAdapter, sel, new MonthChoiceListener(this, arrayAdapter, sel, 0))
                    .create().show();
        } else if (v.getId() == R.id.tCurTime)
        {
            // The list below holds the 200 years 1900..2099, so sel is the year's position in it;
            // 2024 gives 124. A year outside that range gives an index outside the list.
            int sel = localYear - 1900;
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
            for (int i = 1900; i <= 2099; i++)
            {
                arrayAdapter.add(String.valueOf(i));
            }
            Context dlgCntxt = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(dlgCntxt);
            builder.setTitle(R.string.choose_year)
                    .setSingleChoiceItems(arrayAdapter, sel, new DialogClickHandler2(7, this))
                    .create().show();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppSettings.loadPreferences(this);

        // Assigns and tests in one step: themeFlag keeps the setting even when it is false.
        if (themeFlag = AppSettings.hideStatusBar)
            ThemeHelper.applyThemeFlag(this);
        setContentView(R.layout.activity_calendar);

        launchIntent = getIntent();

        curDateText = (TextView) findViewById(R.id.tCurDate);
        curTimeText = (TextView) findViewById(R.id.tCurTime);
        weekDayText = (TextView) findViewById(R.id.tvWeekDay);
        prevDayButton = (ImageButton) findViewById(R.id.ibPrevDay);
        nextDayButton = (ImageButton) findViewById(R.id.ibNextDay);
        hourMinusButton = (ImageButton) findViewById(R.id.ibHourMinus);
        hourPlusButton = (ImageButton) findViewById(R.id.ibHourPlus);
        hourMinusTable = (TableLayout) findViewById(R.id.tlHourMinus);
        hourPlusTable = (TableLayout) findViewById(R.id.tlHourPlus);
        prevDayTable = (TableLayout) findViewById(R.id.tlPrevDay);
        nextDayTable = (TableLayout) findViewById(R.id.tlNextDay);
        mainLayout = (FrameLayout) findViewById(R.id.loMain);
        headerTable = (TableLayout) findViewById(R.id.tlHeaderTable);
        curDateLayout = (LinearLayout) findViewById(R.id.llCurDate);
        dateLayout = (LinearLayout) findViewById(R.id.llDate);
        actionBarTable = (TableLayout) findViewById(R.id.tlActionBar);
        titleText = (TextView) findViewById(R.id.tvTitle);
        // The options button from the shared layout is hidden on this screen.
        findViewById(R.id.ibOptions).setVisibility(View.GONE);
        refreshButton = (ImageButton) findViewById(R.id.ibRefresh);
        toolsButton = (ImageButton) findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        tabHost = (com.selverel.android.moon_phase.struct.FragmentTabHost2) findViewById(android.R.id.tabhost);
        // The week-day label is not used here, since this screen selects only a month and year.
        weekDayText.setVisibility(View.GONE);
        dateFormat = DateFormats.getMonthFormat(Locale.getDefault());

        ThemeHelper.applyWindowStyle(this);
        actionBarTable.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));

        ThemeUtils.styleViewGroup(actionBarTable, AppSettings.backgroundName);

        int backgroundId = ThemeUtils.getBackgroundImage(AppSettings.backgroundName);
        // A positive id means the theme has a picture. It is decoded at screen size into ivRoot;
        // otherwise ivRoot is hidden and the layout gets a background resource.
        if (backgroundId > 0)
        {
            Bitmap bmp = BitmapUtils.decodeBitmap(getResources(),
                    backgroundId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this));
            ((ImageView) findViewById(R.id.ivRoot)).setImageBitmap(bmp);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            mainLayout.setBackgroundResource(ThemeUtils.getBackgroundResource(AppSettings.backgroundName, true));
        }
        // The 3D moon theme uses a plain black background
        if (AppSettings.backgroundName.equals("3d_moon"))
        {
            // Clearing the resource first drops whatever either branch above set, and black is
            // applied on top.
            mainLayout.setBackgroundResource(0);
            mainLayout.setBackgroundColor(Color.BLACK);
        }

        prevDayTable.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        hourMinusTable.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        hourPlusTable.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        prevDayButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        hourMinusButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        hourPlusButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.getDateBackground(AppSettings.backgroundName));
        ThemeUtils.styleViewGroup(curDateLayout, AppSettings.backgroundName);

        // Snapshots taken after styling, for comparison in onActivityResult.
        themeName = AppSettings.backgroundName;
        savedMode = AppSettings.moonImageType;
        savedOption = AppSettings.firstDayOfWeek;

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.phases));

        // The start month defaults to today. Saved state wins after recreation; otherwise a date
        // read from the launch intent, if any, is used.
        Calendar cal = Calendar.getInstance();
        localYear = cal.get(Calendar.YEAR);
        localMonth = cal.get(Calendar.MONTH) + 1;
        if (savedInstanceState != null)
        {
            localYear = savedInstanceState.getInt("localYear", localYear);
            localMonth = savedInstanceState.getInt("localMonth", localMonth);
        } else
        {
            // LocalDateTime takes a 0-based month here, so it is built with localMonth - 1 and
            // read back with + 1.
            LocalDateTime localNowTime = new LocalDateTime(localYear, localMonth - 1, 0, 0, 0, 0);
            if (IntentUtils.readDateTime(getIntent(), localNowTime) != null)
            {
                localYear = localNowTime.year;
                localMonth = localNowTime.month + 1;
            }
        }
        // Must run before any addTab call, since it binds the host to the fragment manager and the
        // phases_container view.
        tabHost.setup(this, getSupportFragmentManager(), R.id.phases_container);
        int dividerDrawable = ThemeUtils.getTabDividerDrawable(AppSettings.backgroundName);
        if (dividerDrawable > 0)
        {
            tabHost.getTabWidget().setDividerDrawable(dividerDrawable);
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            tabHost.getTabWidget().setDividerPadding(0);
        } else
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        // Each tab gets its own Bundle holding the same month and year.
        Bundle mArgs = new Bundle();
        mArgs.putInt("local_month", localMonth);
        mArgs.putInt("local_year", localYear);
        addTab(new TextView(this), PHASES_FRAGMENT_MONTH_TAG,
                getString(R.string.month),
                MonthPhasesFragment.class, mArgs);
        Bundle yArgs = new Bundle();
        yArgs.putInt("local_month", localMonth);
        yArgs.putInt("local_year", localYear);
        addTab(new TextView(this), PHASES_FRAGMENT_YEAR_TAG,
                getString(R.string.year),
                YearPhasesFragment.class, yArgs);
        // Every tab indicator is forced to the panel button height after both tabs exist.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) getResources().getDimension(R.dimen.panel_button_height);

        MoonUtils.setMonthYearLabels(localMonth, localYear,
                           curDateText, curTimeText);

        hourMinusButton.setOnClickListener(this);
        hourPlusButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        curDateText.setOnClickListener(this);
        curTimeText.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(10, this));
        // Registered after both tabs are added, so tab switches made while adding them are not
        // reported to onTabChanged.
        tabHost.setOnTabChangedListener(this);
        ThemeHelper.applyThemeStyle(MoonCalendarActivity.this.findViewById(R.id.loMain),
                MoonCalendarActivity.this, AppSettings.backgroundName);
    }

    /**
     * Saves the selected period under the keys onCreate reads back, so rotation keeps the chosen
     * month.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("localYear", localYear);
        outState.putInt("localMonth", localMonth);
    }

    /**
     * Reloads preferences and reapplies the language each time the screen becomes visible, not
     * only on creation.
     */
    @Override
    public final void onStart()
    {
        super.onStart();
        AppSettings.loadPreferences(this);
        AstroUtils.applyLanguage(this, true);
    }

    /**
     * The month tab needs the month label and the month-step panels. The year tab hides them and
     * gives the year label an 8.0f vertical margin instead of 0.0f. Unknown tab ids leave the
     * views unchanged.
     */
    @Override
    public final void onTabChanged(String tabId)
    {
        if (tabId.equals(PHASES_FRAGMENT_MONTH_TAG))
        {
            curDateText.setVisibility(View.VISIBLE);
            hourMinusTable.setVisibility(View.VISIBLE);
            hourPlusTable.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            MoonUtils.setVerticalMargins(curTimeText, 0.0f);
        } else if (tabId.equals(PHASES_FRAGMENT_YEAR_TAG))
        {
            curDateText.setVisibility(View.GONE);
            hourMinusTable.setVisibility(View.GONE);
            hourPlusTable.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            MoonUtils.setVerticalMargins(curTimeText, 8.0f);
        }
    }
}
