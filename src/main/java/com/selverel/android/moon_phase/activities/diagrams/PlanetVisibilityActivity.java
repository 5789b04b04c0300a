/*
 * Shows a chart of rise, set and twilight times for a displayed date and time, which the user can
 * move by a day or an hour, pick in dialogs, or re-sync to the system clock. localTime holds the
 * displayed moment and realTimeDiff holds its offset from the system clock, so the offset survives
 * pauses and saved state. updateDiagram computes the moon, the sun, eight planet records and four
 * sun twilight records for the chart day and the day before. It hands them to the chart rows and
 * posts a UI task on the image view. onCreate builds calculators, views and theme; onStart redraws
 * in manual mode; in auto-update mode onResume re-syncs and schedules refreshTask, which onPause
 * cancels.
 */
package com.selverel.android.moon_phase.activities.diagrams;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.PlanetState;
import unnamed.PlanetVisibilityChart;
import unnamed.DeepSkyCalc;
import unnamed.EclipseHelper;
import unnamed.DatePickerFragment;
import unnamed.AngleUtils;
import unnamed.PickerDialog;
import unnamed.AppSettings;
import unnamed.EventHelper;
import unnamed.ConstellationCalc;
import unnamed.BitmapUtils;
import unnamed.AstroUtils;
import unnamed.ObjectPositionCalc;
import unnamed.CalendarTime;
import unnamed.CalcException;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.DateFormats;
import unnamed.ConjunctionParams;
import unnamed.CometCalc;
import unnamed.TimeSetListener;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.UiTask;
import unnamed.AsteroidCalc;
import unnamed.MercuryOrbit;
import unnamed.WeekDayCallback;
import unnamed.DateSetListener;
import unnamed.ActionRunnable2;

public class PlanetVisibilityActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Theme name, status-bar flag and auto-update mode captured in onCreate; onActivityResult
     * compares them with freshly loaded settings to decide whether this screen must close.
     */
    public String initialColorTheme;
    public boolean initialThemeFlag;
    public boolean initialTimeSync;

    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat weekDayFormat;
    public CalendarTime localTime;
    /**
     * Milliseconds between the displayed time and the system clock. The step buttons change it,
     * refresh sets it to 0, and onResume adds it back to the current clock time.
     */
    public long realTimeDiff;
    public PlanetVisibilityChart planetRenderer;
    /**
     * Minute and day of localTime at the last full computation. They stay null until updateDiagram
     * first finishes, so the first call never skips.
     */
    public Integer lastMinute;
    public Integer lastDay;
    public Calendar currentCalendar;
    /**
     * Non-null only while refreshTask is scheduled in auto-update mode; onPause cancels the task
     * and sets it back to null.
     */
    public Handler uiHandler = null;

    // planet calculating classes
    public ConjunctionParams sunCalc;
    public MoonCalc moonCalc;
    public MercuryOrbit mercuryCalc;
    public EventHelper venusCalc;
    public AsteroidCalc marsCalc;
    public CometCalc jupiterCalc;
    public EclipseHelper saturnCalc;
    public ConstellationCalc uranusCalc;
    public DeepSkyCalc neptuneCalc;
    public ObjectPositionCalc plutoCalc;

    // structures of result planet data
    public PlanetState moonData;
    /**
     * Each record has current and previous parts. updateDiagram fills current for the chart day
     * and previous for the day before.
     */
    public PlanetState sunData;
    public PlanetState mercuryData;
    public PlanetState venusData;
    public PlanetState marsData;
    public PlanetState jupiterData;
    public PlanetState saturnData;
    public PlanetState uranusData;
    public PlanetState neptuneData;
    public PlanetState plutoData;

    /**
     * Sun-based records filled by calcTwilight with four different codes; they feed the first four
     * chart rows.
     */
    public PlanetState twilightData;
    public PlanetState riseData;
    public PlanetState setData;
    public PlanetState transitData;

    public LinearLayout frameLayout;
    public ImageView planetImage;
    public TableLayout legendTable;
    public TableLayout planetDataTable;
    public LinearLayout planetDataLayout;

    public TableLayout prevDayTable;
    public TableLayout nextDayTable;
    public LinearLayout curDateLayout;
    public TableLayout hourMinusTable;
    public TableLayout hourPlusTable;

    public ImageButton prevDayButton;
    public ImageButton nextDayButton;
    public ImageButton hourPlusButton;
    public ImageButton hourMinusButton;
    public TextView curDateText;
    public TextView weekDayText;
    public TextView curTimeText;
    public TextView amPmText;

    // action bar
    public TableLayout actionBarTable;
    public TextView titleText;
    public ImageButton refreshButton;
    public ImageButton toolsButton;
    public LinearLayout refreshLayout;


    /**
     * Shared listener given to every date picker opened from the date text.
     */
    public final DateSetListener dateSetListener = new DateSetListener(this, 5);

    /**
     * True when the displayed time is more than 30 minutes (1,800,000 ms) away from the system
     * clock in either direction. At exactly 30 minutes it is false, since the test is strictly
     * greater.
     */
    public final boolean isTimeOutOfSync() {
        Calendar calendar2 = Calendar.getInstance();
        long sysTime1 = new CalendarTime(calendar2).getMillis();
        long appTime1 = localTime.getMillis();
        return (Math.abs(sysTime1 - appTime1) > 30 * 60 * 1000);
    }

    /**
     * Refreshes the date, weekday, time and AM/PM texts from localTime. The unsynced style is used
     * only in auto-update mode while localTime reports it is not synced; manual mode always uses
     * the normal style. The style is set before the text each time.
     */
    public final void updateDateViews()
    {
        if (AppSettings.autoUpdateMode) {
            if (localTime.isSynced()) {
                curDateText.setTextAppearance(this,
                        R.style.CurDate);
                weekDayText.setTextAppearance(this,
                        R.style.CurDate);
            } else {
                curDateText.setTextAppearance(this,
                        R.style.CurDateUnsync);
                weekDayText.setTextAppearance(this,
                        R.style.CurDateUnsync);
            }
        } else {
            curDateText.setTextAppearance(this,
                    R.style.CurDate);
            weekDayText.setTextAppearance(this,
                    R.style.CurDate);
        }
        MathUtils2.setTextWithSuffix(curDateText, dateFormat.format(localTime.getMillis()), ",  ");
        weekDayText.setText(weekDayFormat.format(localTime.getMillis()));
        if (AppSettings.autoUpdateMode) {
            if (localTime.isSynced()) {
                curTimeText.setTextAppearance(this,
                        R.style.CurDate);
                amPmText.setTextAppearance(this,
                        R.style.CurDate);
            } else {
                curTimeText.setTextAppearance(this,
                        R.style.CurDateUnsync);
                amPmText.setTextAppearance(this,
                        R.style.CurDateUnsync);
            }
        } else {
            curTimeText.setTextAppearance(this,
                    R.style.CurDate);
            amPmText.setTextAppearance(this,
                    R.style.CurDate);
        }
        curTimeText.setText(timeFormat.format(localTime.getMillis()));
        // The AM/PM text depends on the 24-hour setting as well as the hour, so it is rebuilt on
        // every call.
        amPmText.setText(AngleUtils.amPm(localTime.hour, AppSettings.shouldUse24HourFormat()));
    }

    /**
     * In auto-update mode the refresh area is hidden while synced and shown pulsing otherwise. In
     * manual mode it is always shown and enabled. It pulses in yellow only when isTimeOutOfSync is
     * true; otherwise it shows the static white icon.
     */
    public final void updateRefreshButton() {
        if (AppSettings.autoUpdateMode) {
            if (localTime.isSynced()) {
                refreshLayout.setVisibility(View.GONE);
                // Stops any earlier pulse so a hidden button does not keep animating.
                refreshButton.clearAnimation();
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                startRefreshAnimation();
            }
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshButton.setEnabled(true);
            if (isTimeOutOfSync())
                startRefreshAnimation();
            else {
                refreshButton.clearAnimation();
                refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
            }
        }
    }

    /**
     * Fades the refresh icon from full to 10% opacity over one second and back, repeating forever,
     * so one full pulse takes two seconds. Callers stop it with clearAnimation.
     */
    public final void startRefreshAnimation() {
        Animation anim = new AlphaAnimation(1.0f, 0.1f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        refreshButton.setImageResource(R.drawable.ic_refresh_yellow_24dp);
        refreshButton.startAnimation(anim);
    }

    /**
     * Header views are refreshed on every call. The costly computation is skipped only when
     * check_date is true and localTime's minute and day both match the values stored at the end of
     * the last computation.
     */
    public final void updateDiagram(boolean check_date)
    {
        updateDateViews();
        updateRefreshButton();

        if(check_date && lastMinute != null
                && lastDay != null
                && lastMinute.intValue() == localTime.minute
                && lastDay.intValue() == localTime.day)
            return;

        // from noon on, use the next day
        CalendarTime curDate = new CalendarTime(localTime);
        // From noon on, the chart moves to the next day. For example, 14:30 on the 5th computes
        // the 6th as current and the 5th as previous, while 09:00 on the 5th computes the 5th and
        // the 4th.
        if(curDate.hour >= 12 && curDate.hour < 24)
            curDate.addDays(1);

        // A copy is needed because addDays(-1) below changes it. curDate must stay on the chart
        // day, since it is copied again for the twilight pass and is passed to the renderer.
        CalendarTime date1 = new CalendarTime(curDate);

        // Midnight of the chart day. toMillis gets the month as stored, while dateOffset gets it
        // plus one; both results go into the Julian-day conversion used by every calculator below.
        long timeInMillis = AppSettings.toMillis(date1.year, date1.month, date1.day,
                0, 0, 0);
        int dayCount = (int) AstroUtils.dateOffset(date1.year, date1.month + 1, date1.day);
        double jd = MathUtils2.toJulianDay(24, dayCount, timeInMillis);

        moonCalc.calcMoonRiseSet(jd, AstroUtils.longitude,
                AstroUtils.latitude, false, false, false, moonData.current);

        // Only the sun calls are wrapped. If one fails, the record gets fixed fallback values: no
        // always-up or always-below flag, zero day length, and rise and set both 25. This lets the
        // remaining bodies and the chart still be processed.
        try {
            sunCalc.calcSunRiseSet(jd, AstroUtils.longitude,
                    AstroUtils.latitude, false, false, false,
                    false, sunData.current);
        } catch (CalcException ae) {
            sunData.current.alwaysUp = false;
            sunData.current.alwaysBelow = false;
            sunData.current.dayLength = 0;
            sunData.current.riseTime = 25;
            sunData.current.setTime = 25;
        }

        mercuryCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, mercuryData.current);
        venusCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, venusData.current);
        marsCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, marsData.current);
        saturnCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, saturnData.current);
        jupiterCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, jupiterData.current);
        uranusCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, uranusData.current);
        neptuneCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, neptuneData.current);
        plutoCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, plutoData.current);

        // The same steps are repeated for the day before the chart day, and the results go into
        // each record's previous part.
        date1.addDays(-1);
        timeInMillis = AppSettings.toMillis(date1.year, date1.month, date1.day,
                0, 0, 0);
        dayCount = (int) AstroUtils.dateOffset(date1.year, date1.month + 1, date1.day);
        jd = MathUtils2.toJulianDay(24, dayCount, timeInMillis);

        moonCalc.calcMoonRiseSet(jd, AstroUtils.longitude,
                AstroUtils.latitude, false, false, false, moonData.previous);

        try {
            sunCalc.calcSunRiseSet(jd, AstroUtils.longitude,
                    AstroUtils.latitude, false, false, false,
                    false, sunData.previous);
        } catch (CalcException ae) {
            sunData.previous.alwaysUp = false;
            sunData.previous.alwaysBelow = false;
            sunData.previous.dayLength = 0;
            sunData.previous.riseTime = 25;
            sunData.previous.setTime = 25;
        }

        mercuryCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, mercuryData.previous);
        venusCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, venusData.previous);
        marsCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, marsData.previous);
        saturnCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, saturnData.previous);
        jupiterCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, jupiterData.previous);
        uranusCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, uranusData.previous);
        neptuneCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, neptuneData.previous);
        plutoCalc.calcRiseSet(jd, AstroUtils.longitude, AstroUtils.latitude, false, plutoData.previous);

        // A fresh copy of the unchanged chart day, because date1 was moved back a day above.
        CalendarTime date2 = new CalendarTime(curDate);

        timeInMillis = AppSettings.toMillis(date2.year, date2.month, date2.day,
                0, 0, 0);
        dayCount = (int) AstroUtils.dateOffset(date2.year, date2.month + 1, date2.day);
        jd = MathUtils2.toJulianDay(24, dayCount, timeInMillis);

        // The four calls differ only in the code passed first, and each code fills its own record.
        // They are repeated below for the previous day.
        sunCalc.calcTwilight(8, jd, AstroUtils.longitude, AstroUtils.latitude, twilightData.current);
        sunCalc.calcTwilight(1, jd, AstroUtils.longitude, AstroUtils.latitude, riseData.current);
        sunCalc.calcTwilight(2, jd, AstroUtils.longitude, AstroUtils.latitude, setData.current);
        sunCalc.calcTwilight(3, jd, AstroUtils.longitude, AstroUtils.latitude, transitData.current);

        date2.addDays(-1);

        timeInMillis = AppSettings.toMillis(date2.year, date2.month, date2.day,
                0, 0, 0);
        dayCount = (int) AstroUtils.dateOffset(date2.year, date2.month + 1, date2.day);
        jd = MathUtils2.toJulianDay(24, dayCount, timeInMillis);

        sunCalc.calcTwilight(8, jd, AstroUtils.longitude, AstroUtils.latitude, twilightData.previous);
        sunCalc.calcTwilight(1, jd, AstroUtils.longitude, AstroUtils.latitude, riseData.previous);
        sunCalc.calcTwilight(2, jd, AstroUtils.longitude, AstroUtils.latitude, setData.previous);
        sunCalc.calcTwilight(3, jd, AstroUtils.longitude, AstroUtils.latitude, transitData.previous);

        // The renderer's clock gets the chart day (already moved forward after noon) together with
        // the time of day from localTime.
        planetRenderer.astroTime.setDate(curDate.year, curDate.month, curDate.day, curDate.hour, curDate.minute, curDate.second);
        // Row order sets the drawing order: the four sun twilight records come first, then the
        // moon, sun and planets.
        planetRenderer.firstRow.setData(transitData);
        planetRenderer.secondRow.setData(setData);
        planetRenderer.thirdRow.setData(riseData);
        planetRenderer.fourthRow.setData(twilightData);

        planetRenderer.fifthRow.setData(moonData);
        planetRenderer.sixthRow.setData(sunData);
        planetRenderer.seventhRow.setData(mercuryData);
        planetRenderer.eighthRow.setData(venusData);
        planetRenderer.ninthRow.setData(marsData);
        planetRenderer.tenthRow.setData(jupiterData);
        planetRenderer.eleventhRow.setData(saturnData);
        planetRenderer.twelfthRow.setData(uranusData);
        planetRenderer.thirteenthRow.setData(neptuneData);
        planetRenderer.fourteenthRow.setData(plutoData);

        // View.post queues the task on the UI thread behind pending work such as layout, so it
        // runs after all rows have their data.
        planetImage.post(new UiTask(23, this));

        // Stored last, so a later check_date call compares against the moment that was actually
        // computed.
        lastMinute = localTime.minute;
        lastDay = localTime.day;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        AppSettings.loadPreferences(this);
        AstroUtils.loadLocation(this, true);
        if(!initialColorTheme.equals(AppSettings.backgroundName) ||
                initialThemeFlag != AppSettings.hideStatusBar || initialTimeSync != AppSettings.autoUpdateMode) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibTools) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else if (id == R.id.ibRefresh) {
            // Re-syncs to the system clock and clears the offset, so a later onResume adds
            // nothing.
            Calendar curTime = Calendar.getInstance();
            localTime.setFromCalendar(curTime);
            realTimeDiff = 0;
            updateDiagram(false);
        } else if (id == R.id.ibPrevDay) {
            localTime.addDays(-1);
            // One day is 86,400,000 ms. After one press of next day, onResume in auto-update mode
            // keeps the display one day ahead of the clock.
            realTimeDiff -= 24 * 60 * 60 * 1000;
            updateDiagram(false);
        } else if (id == R.id.ibNextDay) {
            localTime.addDays(1);
            realTimeDiff += 24 * 60 * 60 * 1000;
            updateDiagram(false);
        } else if (id == R.id.ibHourMinus) {
            localTime.addHours(-1);
            // One hour is 3,600,000 ms.
            realTimeDiff -= 60 * 60 * 1000;
            updateDiagram(false);
        } else if (id == R.id.ibHourPlus) {
            localTime.addHours(1);
            realTimeDiff += 60 * 60 * 1000;
            updateDiagram(false);
        } else if (id == R.id.tCurDate) {
            final int curYear = localTime.year;
            final int curMonth = localTime.month;
            final int curDay = localTime.day;

            // The picker opens on localTime's year, month and day, passed under the keys year,
            // month and day.
            DatePickerFragment df = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putInt("year", curYear);
            args.putInt("month", curMonth);
            args.putInt("day", curDay);
            df.setArgs(args);
            df.dateSetListener = dateSetListener;
            df.showDialog(fragmentManager(), "Date Picker");

        } else if (id == R.id.tCurTime) {
            int hour = localTime.hour;
            int minute = localTime.minute;
            int second = localTime.second;
            TimeSetListener timePickedListener = new TimeSetListener(23, this);
            // The time picker starts at localTime's hour, minute and second and uses the current
            // 12/24-hour setting.
            PickerDialog df = new PickerDialog(this,
                    timePickedListener,
                    hour, minute,second, AppSettings.shouldUse24HourFormat());
            df.show();
        } else if (id == R.id.tvWeekDay) {
            // The weekday dialog receives localTime both as a millisecond value in the callback
            // and as the object itself.
            long curTime = localTime.getMillis();
            WeekDayCallback weekDayCallback = new WeekDayCallback(this, curTime, 5);
            AppSettings.showFirstDayOfWeekDialog(this, localTime, weekDayCallback);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppSettings.loadPreferences(this);

        initialThemeFlag = AppSettings.hideStatusBar;
        if (initialThemeFlag)
            ThemeHelper.applyWindowMode(this);

        initialTimeSync = AppSettings.autoUpdateMode;

        // Each body gets its own calculator instance, and each result record is created once here
        // and refilled in place by every later updateDiagram.
        sunCalc = new ConjunctionParams();
        moonCalc = new MoonCalc();
        mercuryCalc = new MercuryOrbit();
        venusCalc = new EventHelper();
        marsCalc = new AsteroidCalc();
        jupiterCalc = new CometCalc();
        saturnCalc = new EclipseHelper();
        uranusCalc = new ConstellationCalc();
        neptuneCalc = new DeepSkyCalc();
        plutoCalc = new ObjectPositionCalc();

        moonData = new PlanetState();
        sunData = new PlanetState();
        mercuryData = new PlanetState();
        venusData = new PlanetState();
        marsData = new PlanetState();
        jupiterData = new PlanetState();
        saturnData = new PlanetState();
        uranusData = new PlanetState();
        neptuneData = new PlanetState();
        plutoData = new PlanetState();

        twilightData = new PlanetState();
        riseData = new PlanetState();
        setData = new PlanetState();
        transitData = new PlanetState();

        setContentView(R.layout.activity_planet_visibility);

        // init views
        frameLayout = (LinearLayout) findViewById(R.id.llFrameVisibility);
        planetImage = (ImageView) findViewById(R.id.ivPlanetVisibility);
        legendTable = (TableLayout) findViewById(R.id.tlLegend);
        planetDataTable = (TableLayout) findViewById(R.id.tlPlanetData);
        planetDataLayout = (LinearLayout) findViewById(R.id.llPlanetData);

        prevDayTable = (TableLayout) findViewById(R.id.tlPrevDay);
        hourMinusTable = (TableLayout) findViewById(R.id.tlHourMinus);
        curDateLayout = (LinearLayout) findViewById(R.id.llCurDate);
        hourPlusTable = (TableLayout) findViewById(R.id.tlHourPlus);
        nextDayTable = (TableLayout) findViewById(R.id.tlNextDay);

        prevDayButton = (ImageButton) findViewById(R.id.ibPrevDay);
        nextDayButton = (ImageButton) findViewById(R.id.ibNextDay);
        hourPlusButton = (ImageButton) findViewById(R.id.ibHourPlus);
        hourMinusButton = (ImageButton) findViewById(R.id.ibHourMinus);

        curDateText = (TextView) findViewById(R.id.tCurDate);
        weekDayText = (TextView) findViewById(R.id.tvWeekDay);
        curTimeText = (TextView) findViewById(R.id.tCurTime);
        amPmText = (TextView) findViewById(R.id.tvAmPm);

        actionBarTable = (TableLayout) findViewById(R.id.tlActionBar);
        titleText = (TextView) findViewById(R.id.tvTitle);
        // The options button in the shared action bar is hidden on this screen, and the tools
        // button is shown as a back arrow.
        findViewById(R.id.ibOptions).setVisibility(View.GONE);
        refreshButton = (ImageButton) findViewById(R.id.ibRefresh);
        toolsButton = (ImageButton) findViewById(R.id.ibTools);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);

        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        ThemeHelper.applyTheme(this);

        actionBarTable.setBackgroundColor(ThemeUtils.actionBarColor(AppSettings.backgroundName));
        ThemeUtils.styleFrame(actionBarTable, AppSettings.backgroundName);

        // A positive id means the theme has a picture, which is decoded scaled to the screen size.
        // Otherwise the image view is hidden and the root layout gets a plain theme background.
        int background = ThemeUtils.backgroundImage(AppSettings.backgroundName);
        if (background > 0)
            ((ImageView) findViewById(R.id.ivRoot)).setImageBitmap(BitmapUtils.decodeScaled(getResources(), background,
                    BitmapUtils.screenWidth(this), BitmapUtils.screenHeight(this)));
        else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.backgroundResource(AppSettings.backgroundName, false));
        }

        // findViewById returns null when the inflated layout lacks an id, so these two panels are
        // styled only if present.
        if (planetDataTable != null)
            planetDataTable.setBackgroundResource(ThemeUtils.panelBackground(AppSettings.backgroundName));

        if (planetDataLayout != null)
            planetDataLayout.setBackgroundResource(ThemeUtils.panelBackground(AppSettings.backgroundName));

        frameLayout.setBackgroundResource(ThemeUtils.frameBackground(AppSettings.backgroundName));
        ThemeUtils.styleFrame(frameLayout, AppSettings.backgroundName);

        legendTable.setBackgroundResource(ThemeUtils.frameBackground(AppSettings.backgroundName));
        ThemeUtils.styleFrame(legendTable, AppSettings.backgroundName);

        prevDayTable.setBackgroundColor(ThemeUtils.navBarColor(AppSettings.backgroundName));
        hourMinusTable.setBackgroundColor(ThemeUtils.navBarColor(AppSettings.backgroundName));
        hourPlusTable.setBackgroundColor(ThemeUtils.navBarColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.navBarColor(AppSettings.backgroundName));

        prevDayButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));
        hourMinusButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));
        hourPlusButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));

        curDateLayout.setBackgroundResource(ThemeUtils.datePanelBackground(AppSettings.backgroundName));
        ThemeUtils.styleFrame(curDateLayout, AppSettings.backgroundName);
        // Recorded after theming so that onActivityResult can detect a later theme change.
        initialColorTheme = AppSettings.backgroundName;

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.planet_visibility));

        // prepare dates
        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        weekDayFormat = new SimpleDateFormat("EE", Locale.getDefault());
        SimpleDateFormat fullWeekDayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        timeFormat = DateFormats.getTimeFormat(AppSettings.shouldUse24HourFormat());

        // restore or initialize the displayed time
        localTime = new CalendarTime(Calendar.getInstance());
        realTimeDiff = 0;
        if (savedInstanceState != null) {
            localTime.year = savedInstanceState.getInt("yearLocal", localTime.year);
            localTime.month = savedInstanceState.getInt("monthLocal", localTime.month);
            localTime.day = savedInstanceState.getInt("dayLocal", localTime.day);
            localTime.hour = savedInstanceState.getInt("hourLocal", localTime.hour);
            localTime.minute = savedInstanceState.getInt("minLocal", localTime.minute);
            localTime.second = savedInstanceState.getInt("secLocal", localTime.second);
            realTimeDiff = savedInstanceState.getLong("realTimeDiff", realTimeDiff);
        } else {
            // Otherwise the launching intent may supply the date-time; realTimeDiff is read only
            // when a bundle is returned.
            BaseBundle bundle = IntentUtils.readDateTime(getIntent(), localTime);
            if(bundle != null)
                realTimeDiff = bundle.getLong("realTimeDiff", realTimeDiff);
        }

        // Header views are filled before the renderer exists, because these two calls do not use
        // it.
        updateDateViews();
        updateRefreshButton();

        int theme = ThemeUtils.diagramTheme(AppSettings.backgroundName);
        planetRenderer = new PlanetVisibilityChart(this, theme);

        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        hourMinusButton.setOnClickListener(this);
        hourPlusButton.setOnClickListener(this);

        curDateText.setOnClickListener(this);
        weekDayText.setOnClickListener(this);
        curTimeText.setOnClickListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if(AppSettings.autoUpdateMode) {
            if (uiHandler != null) {
                uiHandler.removeCallbacks(refreshTask);
                uiHandler = null;
            }
            updateDiagram(false);
        }
    }

    /**
     * Posted by onResume through uiHandler with a one-second delay, and removed by onPause and by
     * any later onResume.
     */
    public final ActionRunnable2 refreshTask = new ActionRunnable2(18, this);


    @Override
    public final void onResume() {
        super.onResume();
        if(AppSettings.autoUpdateMode) {
            currentCalendar = Calendar.getInstance();
            localTime.setFromCalendar(currentCalendar);
            localTime.setMillis(localTime.getMillis() + realTimeDiff);
            updateDiagram(false);

            if (uiHandler != null)
                uiHandler.removeCallbacks(refreshTask);
            uiHandler = new Handler();
            uiHandler.postDelayed(refreshTask, 1000);
        } else {
            if(isTimeOutOfSync())
                startRefreshAnimation();
        }
    }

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
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Settings and location are reloaded on every start, and timeFormat is rebuilt for the
        // current 12/24-hour choice.
        AppSettings.loadPreferences(this);
        AstroUtils.loadLocation(this, true);
        timeFormat = DateFormats.getTimeFormat(AppSettings.shouldUse24HourFormat());
        // In manual mode the chart is redrawn here; in auto-update mode onResume recomputes it
        // right after re-syncing localTime.
        if (!AppSettings.autoUpdateMode)
            updateDiagram(false);
    }
}
