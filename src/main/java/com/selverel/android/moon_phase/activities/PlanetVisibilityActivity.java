/*
 * Shows a chart of when the Sun, Moon and planets are up around a chosen night, with date, weekday
 * and time labels and controls to step or pick the shown time. The shown moment lives in
 * localDateTime, while realTimeDiff holds its offset from the device clock, so the step buttons,
 * pickers and the one-second clockTicker keep both in step. refreshPlanets is the central path: it
 * updates labels and the Now button and, when needed, computes today's and yesterday's events for
 * each body and twilight stage into PlanetEvents holders, hands them to chartDrawable and redraws
 * the chart bitmap. onCreate builds calculators, holders, views and formats before chartDrawable,
 * which refreshPlanets needs; the first full refresh comes from onStart, or in dark theme from
 * onResume, the only case where the live clock runs.
 */
package com.selverel.android.moon_phase.activities;

import U.AstroUtils;
import U.ThemeResources;

import Y.JulianDate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import b0.CalculationException;

import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.DatePickerFragment;
import com.selverel.android.moon_phase.dialogs.TimePickerDialog;
import com.selverel.android.moon_phase.dialogs.TimePickerSec;
import com.selverel.android.moon_phase.struct.DateFields;
import com.selverel.android.moon_phase.struct.LocationCallback;

import f0.JupiterCalc;
import f0.MarsCalc;
import f0.MercuryCalc;
import f0.MoonCalc;
import f0.NeptuneCalc;
import f0.PlutoCalc;
import f0.SaturnCalc;
import f0.SunCalc;
import f0.UranusCalc;
import f0.VenusCalc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import n0.PlanetChartDrawable;
import n0.PlanetChartDrawable.PlanetEvents;

import y0.BitmapUtils;
import y0.CalendarUtils;
import y0.DateFormatFactory;
import y0.FormatUtils;
import y0.IntentExtras;
import y0.LocationService;
import y0.Twilight.TwilightType;

/**
 * Implements View.OnClickListener itself, so setListeners registers this activity on every
 * clickable button and label and onClick tells them apart by view id.
 */
public class PlanetVisibilityActivity extends FragmentActivity implements View.OnClickListener {
    private Calendar calendar;
    /**
     * Milliseconds between the shown moment and the device clock; each manual change adds its own
     * delta here, and clockTicker rebuilds the time as system clock plus this value, so the chosen
     * offset survives ticking. Zero means the real current time.
     */
    private long realTimeDiff;
    private Handler handler;
    private LocationCallback locationCallback;
    /**
     * The moment on screen as separate date and time fields; its month follows DatePicker's
     * zero-based numbering, since onDateSet stores it unchanged and the Julian day calls pass
     * month + 1.
     */
    private DateFields localDateTime;
    /**
     * Minute and day of the last full calculation; null until the first one, which forces
     * refreshPlanets to compute even while the clock ticks.
     */
    private Integer lastMinute, lastDay;
    /**
     * Reschedules itself every second on handler, reading the system time, adding realTimeDiff and
     * refreshing with isTimeRunning set, so the calculation is skipped within the same minute.
     */
    private final Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            calendar.setTimeInMillis(System.currentTimeMillis());
            localDateTime.setCalendar(calendar);
            localDateTime.setMillis(localDateTime.toMillis()
                    + realTimeDiff);
            refreshPlanets(true);
            handler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
        }
    };

    /**
     * The Sun calculator supplies both the sunrise and sunset data and all four twilight stages.
     */
    private SunCalc twilightCalculator;
    /**
     * Its rise and set results go to moonEvents.
     */
    private MoonCalc riseSetCalculator;
    private MercuryCalc mercuryCalculator;
    private VenusCalc venusCalculator;
    private MarsCalc marsCalculator;
    private JupiterCalc jupiterCalculator;
    private SaturnCalc saturnCalculator;
    private UranusCalc uranusCalculator;
    private NeptuneCalc neptuneCalculator;
    private PlutoCalc plutoCalculator;

    /**
     * Each holder has today and yesterday slots that calcPlanetData and calcTwilight overwrite in
     * place; chartDrawable is handed these same objects.
     */
    private PlanetEvents riseSetEvents, moonEvents, mercuryEvents,
            venusEvents, marsEvents, jupiterEvents;
    private PlanetEvents saturnEvents, uranusEvents, neptuneEvents, plutoEvents;
    private PlanetEvents nightEvents, astroDawnEvents, nauticalDawnEvents,
            civilDawnEvents;

    private LinearLayout mainLayout;
    private LinearLayout moonLayout, marsLayout, nightLayout;
    private TableLayout backgroundTable, upperTable, sunRiseTable, mercuryTable, venusTable;
    private TableLayout saturnTable, jupiterTable;
    private ImageView chartImage;
    private ImageButton nextHourButton, prevHourButton, nextDayButton,
            prevDayButton;
    private ImageButton closeButton, helpButton, nowButton;
    private TextView dateText, weekdayText, timeText, locationText;
    private TextView titleText;

    private PlanetChartDrawable chartDrawable;

    /**
     * Settings captured at creation, compared in onActivityResult to decide whether the activity
     * must close.
     */
    private boolean fullScreen, darkTheme;
    private String themeName;

    private SimpleDateFormat dateFormat, timeFormat;
    private SimpleDateFormat weekdayFormat, fullWeekdayFormat;

    /**
     * Replaces only the date fields, keeping the time of day, and adds the resulting change of
     * toMillis to realTimeDiff; for plain 24-hour days, moving from the 3rd to the 5th adds
     * 172,800,000 ms.
     */
    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker dialog, int year, int month, int day) {
            long t = localDateTime.toMillis();
            localDateTime.year = year;
            localDateTime.month = month;
            localDateTime.day = day;
            realTimeDiff += localDateTime.toMillis() - t;
            refreshPlanets(false);
        }

    };

    /**
     * Fills the today slot of every body's PlanetEvents for the given date and the yesterday slot
     * for the day before, so the chart can span an evening and the following morning. Each day
     * starts from jd0, the Julian day of that date's midnight moved by the UTC offset in days.
     */
    private void calcPlanetData(DateFields date) {
        DateFields dt = new DateFields(date);
        long millis = CalendarUtils.getMillis(dt.year, dt.month, dt.day, 0, 0, 0);
        // getJulianDay takes a one-based month, hence month + 1; the offset is read for that
        // date's own midnight millis and divided by 24 to become days, so a +3 hour offset
        // subtracts 0.125.
        double jd0 = JulianDate.getJulianDay(dt.year, dt.month + 1, dt.day)
                - AstroUtils.getUtcOffsetHours(millis) / 24.0;
        riseSetCalculator.calcRiseSet(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, false, false, moonEvents.today);
        // A CalculationException from the Sun calculation leaves today's entry with no rise and no
        // set, azimuth 0 and both angles 25, instead of aborting the whole refresh.
        try {
            twilightCalculator.calcRiseSet(jd0, AstroUtils.latitude,
                    AstroUtils.longitude, false, false, false, false,
                    riseSetEvents.today);
        } catch (CalculationException e) {
            riseSetEvents.today.hasRise = false;
            riseSetEvents.today.hasSet = false;
            riseSetEvents.today.azimuth = 0;
            riseSetEvents.today.riseAngle = 25;
            riseSetEvents.today.setAngle = 25;
        }
        // The planets get calcPosition for the day, while the Moon and Sun calculators use
        // calcRiseSet.
        mercuryCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, mercuryEvents.today);
        venusCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, venusEvents.today);
        marsCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, marsEvents.today);
        saturnCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, saturnEvents.today);
        jupiterCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, jupiterEvents.today);
        uranusCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, uranusEvents.today);
        neptuneCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, neptuneEvents.today);
        plutoCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, plutoEvents.today);

        // dt is a copy, so stepping it back a day leaves the caller's date alone; the same
        // calculations then fill the yesterday slots.
        dt.addDays(-1);
        millis = CalendarUtils.getMillis(dt.year, dt.month, dt.day, 0, 0, 0);
        jd0 = JulianDate.getJulianDay(dt.year, dt.month + 1, dt.day)
                - AstroUtils.getUtcOffsetHours(millis) / 24.0;
        riseSetCalculator.calcRiseSet(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, false, false,
                moonEvents.yesterday);
        try {
            twilightCalculator.calcRiseSet(jd0, AstroUtils.latitude,
                    AstroUtils.longitude, false, false, false, false,
                    riseSetEvents.yesterday);
        } catch (CalculationException e) {
            riseSetEvents.yesterday.hasRise = false;
            riseSetEvents.yesterday.hasSet = false;
            riseSetEvents.yesterday.azimuth = 0;
            riseSetEvents.yesterday.riseAngle = 25;
            riseSetEvents.yesterday.setAngle = 25;
        }
        mercuryCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, mercuryEvents.yesterday);
        venusCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, venusEvents.yesterday);
        marsCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, marsEvents.yesterday);
        saturnCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, saturnEvents.yesterday);
        jupiterCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, jupiterEvents.yesterday);
        uranusCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, uranusEvents.yesterday);
        neptuneCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, neptuneEvents.yesterday);
        plutoCalculator.calcPosition(jd0, AstroUtils.latitude,
                AstroUtils.longitude, false, plutoEvents.yesterday);
    }

    /**
     * Computes night, astronomical, nautical and civil dawn for the given date and the day before,
     * with the same jd0 derivation as calcPlanetData, into the today and yesterday slots.
     */
    private void calcTwilight(DateFields date) {
        DateFields dt = new DateFields(date);
        long millis = CalendarUtils.getMillis(dt.year, dt.month, dt.day, 0, 0, 0);
        double jd0 = JulianDate.getJulianDay(dt.year, dt.month + 1, dt.day)
                - AstroUtils.getUtcOffsetHours(millis) / 24.0;

        twilightCalculator.calcTwilightTime(TwilightType.NIGHT, jd0,
                AstroUtils.latitude, AstroUtils.longitude, nightEvents.today);
        twilightCalculator.calcTwilightTime(TwilightType.ASTRONOMICAL_DAWN,
                jd0, AstroUtils.latitude, AstroUtils.longitude,
                astroDawnEvents.today);
        twilightCalculator.calcTwilightTime(TwilightType.NAUTICAL_DAWN, jd0,
                AstroUtils.latitude, AstroUtils.longitude,
                nauticalDawnEvents.today);
        twilightCalculator.calcTwilightTime(TwilightType.CIVIL_DAWN, jd0,
                AstroUtils.latitude, AstroUtils.longitude,
                civilDawnEvents.today);

        dt.addDays(-1);
        millis = CalendarUtils.getMillis(dt.year, dt.month, dt.day, 0, 0, 0);
        jd0 = JulianDate.getJulianDay(dt.year, dt.month + 1, dt.day)
                - AstroUtils.getUtcOffsetHours(millis) / 24.0;

        twilightCalculator.calcTwilightTime(TwilightType.NIGHT, jd0,
                AstroUtils.latitude, AstroUtils.longitude,
                nightEvents.yesterday);
        twilightCalculator.calcTwilightTime(TwilightType.ASTRONOMICAL_DAWN,
                jd0, AstroUtils.latitude, AstroUtils.longitude,
                astroDawnEvents.yesterday);
        twilightCalculator.calcTwilightTime(TwilightType.NAUTICAL_DAWN, jd0,
                AstroUtils.latitude, AstroUtils.longitude,
                nauticalDawnEvents.yesterday);
        twilightCalculator.calcTwilightTime(TwilightType.CIVIL_DAWN, jd0,
                AstroUtils.latitude, AstroUtils.longitude,
                civilDawnEvents.yesterday);
    }

    /**
     * The callback is kept because helpButton later opens its location menu; onCreate creates it
     * before setListeners wires that button.
     */
    private void requestLocation() {
        locationCallback = new LocationCallback(this);
        LocationService.requestUpdates(this, locationCallback, null);
    }

    /**
     * True when the shown moment is more than 30 minutes (1,800,000 ms) from the real current
     * time, which makes the Now button blink; 40 minutes ahead gives true, 20 minutes gives false.
     */
    private boolean isTimeChanged() {
        Calendar now = Calendar.getInstance();
        return Math.abs(new DateFields(now).toMillis()
                - localDateTime.toMillis()) > 30 * 60 * 1000;
    }

    /**
     * d is the truncated start of today, so which, the list index, becomes the number of days
     * ahead: index 0 is today and 6 is six days later. The time of day also comes from d, and
     * realTimeDiff takes the whole shift so a ticking clock stays on that day.
     */
    private void onDaySelected(Calendar d, final DialogInterface dialog, int which) {
        long t = localDateTime.toMillis();
        localDateTime.setCalendar(d);
        localDateTime.addDays(which);
        realTimeDiff += localDateTime.toMillis() - t;
        refreshPlanets(false);
        dialog.cancel();
    }

    /**
     * Replaces hour, minute and second and adds the change to realTimeDiff; going from 10:00:00 to
     * 14:30:00 adds 16,200,000 ms.
     */
    private void onTimeSelected(TimePickerSec view, int hour, int minute, int second) {
        long t = localDateTime.toMillis();
        localDateTime.hour = hour;
        localDateTime.minute = minute;
        localDateTime.second = second;
        realTimeDiff += localDateTime.toMillis() - t;
        refreshPlanets(false);
    }

    /**
     * Renders chartDrawable into a new ARGB_8888 bitmap the size of chartImage's measured area and
     * shows it; Bitmap.createBitmap throws for zero width or height, so this relies on chartImage
     * having been measured.
     */
    private void drawChart() {
        int width = chartImage.getMeasuredWidth();
        int height = chartImage.getMeasuredHeight();
        Bitmap image = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        chartDrawable.setBounds(0, 0, width, height);
        chartDrawable.draw(canvas);
        chartImage.setImageBitmap(image);
    }

    private void findViews() {
        mainLayout = findViewById(R.id.mainLayout);
        chartImage = findViewById(R.id.chartImage);
        upperTable = findViewById(R.id.upperTable);
        sunRiseTable = findViewById(R.id.sunRiseTable);
        moonLayout = findViewById(R.id.moonLayout);
        mercuryTable = findViewById(R.id.mercuryTable);
        jupiterTable = findViewById(R.id.jupiterTable);
        marsLayout = findViewById(R.id.marsLayout);
        saturnTable = findViewById(R.id.saturnTable);
        venusTable = findViewById(R.id.venusTable);
        prevDayButton = findViewById(R.id.prevDayButton);
        nextDayButton = findViewById(R.id.nextDayButton);
        nextHourButton = findViewById(R.id.nextHourButton);
        prevHourButton = findViewById(R.id.prevHourButton);
        dateText = findViewById(R.id.dateText);
        weekdayText = findViewById(R.id.weekdayText);
        timeText = findViewById(R.id.timeText);
        locationText = findViewById(R.id.locationText);
        backgroundTable = findViewById(R.id.backgroundTable);
        titleText = findViewById(R.id.titleText);
        helpButton = findViewById(R.id.helpButton);
        nowButton = findViewById(R.id.nowButton);
        closeButton = findViewById(R.id.closeButton);
        nightLayout = findViewById(R.id.nightLayout);

        // The back icon is set in code rather than taken from the layout.
        closeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_back));
    }

    /**
     * In dark theme the style follows whether the shown moment is night; in light theme it is
     * always the night style. The trailing comma and spaces separate the date from the weekday
     * label beside it.
     */
    private void updateDateText() {
        if (AppSettings.darkTheme) {
            if (localDateTime.isNight()) {
                dateText.setTextAppearance(this,
                        R.style.TextNightBigLight_Blue);
                weekdayText.setTextAppearance(this,
                        R.style.TextNightBigLight_Blue);
            } else {
                dateText.setTextAppearance(this,
                        R.style.TextDayBigLight_Blue);
                weekdayText.setTextAppearance(this,
                        R.style.TextDayBigLight_Blue);
            }
        } else {
            dateText.setTextAppearance(this, R.style.TextNightBigLight_Blue);
            weekdayText.setTextAppearance(this, R.style.TextNightBigLight_Blue);
        }
        dateText.setText(String.format("%s,  ", dateFormat.format(localDateTime.toMillis())));
        weekdayText.setText(weekdayFormat.format(localDateTime.toMillis()));
    }

    /**
     * Only views handled in onClick get this listener; locationText and the chart are not
     * clickable here.
     */
    private void setListeners() {
        helpButton.setOnClickListener(this);
        nowButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        prevHourButton.setOnClickListener(this);
        nextHourButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
        weekdayText.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    /**
     * Every color and background comes from AppSettings.themeName; the name is stored last so
     * onActivityResult can spot a theme change.
     */
    private void applyTheme() {
        int resourceId;
        backgroundTable.setBackgroundColor(ThemeResources.getBackgroundColor(
                AppSettings.themeName));
        resourceId = ThemeResources.getBackgroundImageId(AppSettings.themeName);
        // A positive id means the theme has a background picture, decoded scaled to the screen
        // size; otherwise the image view leaves the layout and the root takes the theme's frame
        // background.
        if (resourceId > 0) {
            ((ImageView) findViewById(R.id.bkgImage)).
                    setImageBitmap(BitmapUtils.decodeScaledBitmap(getResources(),
                            resourceId, BitmapUtils.getScreenWidth(this),
                            BitmapUtils.getScreenHeight(this)));
        } else {
            findViewById(R.id.bkgImage).setVisibility(View.GONE);
            findViewById(R.id.rootLayout).setBackgroundResource(
                    ThemeResources.getFrameBackground(AppSettings.themeName,
                            false));
        }
        // findViewById returns null for views the layout lacks, so these two are styled only when
        // present.
        if (sunRiseTable != null)
            sunRiseTable.setBackgroundResource(
                    ThemeResources.getTableBackground(AppSettings.themeName));
        if (moonLayout != null)
            moonLayout.setBackgroundResource(
                    ThemeResources.getTableBackground(AppSettings.themeName));

        mainLayout.setBackgroundResource(
                ThemeResources.getMainBackground(AppSettings.themeName));
        upperTable.setBackgroundResource(
                ThemeResources.getMainBackground(AppSettings.themeName));
        mercuryTable.setBackgroundColor(
                ThemeResources.getTableColor(AppSettings.themeName));
        jupiterTable.setBackgroundColor(
                ThemeResources.getTableColor(AppSettings.themeName));
        saturnTable.setBackgroundColor(
                ThemeResources.getTableColor(AppSettings.themeName));
        venusTable.setBackgroundColor(
                ThemeResources.getTableColor(AppSettings.themeName));
        prevDayButton.setBackgroundResource(
                ThemeResources.getButtonBackground(AppSettings.themeName));
        prevHourButton.setBackgroundResource(
                ThemeResources.getButtonBackground(AppSettings.themeName));
        nextHourButton.setBackgroundResource(
                ThemeResources.getButtonBackground(AppSettings.themeName));
        nextDayButton.setBackgroundResource(
                ThemeResources.getButtonBackground(AppSettings.themeName));
        marsLayout.setBackgroundResource(
                ThemeResources.getLayoutBackground(AppSettings.themeName));
        themeName = AppSettings.themeName;
    }

    /**
     * Uses the same style choice as updateDateText; locationText shows a label for the shown hour
     * in 12- or 24-hour form from the settings.
     */
    private void updateTimeText() {
        if (AppSettings.darkTheme) {
            if (localDateTime.isNight()) {
                timeText.setTextAppearance(this, R.style.TextNightBigLight_Blue);
                locationText.setTextAppearance(this, R.style.TextNightBigLight_Blue);
            } else {
                timeText.setTextAppearance(this, R.style.TextDayBigLight_Blue);
                locationText.setTextAppearance(this, R.style.TextDayBigLight_Blue);
            }
        } else {
            timeText.setTextAppearance(this, R.style.TextNightBigLight_Blue);
            locationText.setTextAppearance(this, R.style.TextNightBigLight_Blue);
        }
        timeText.setText(timeFormat.format(localDateTime.toMillis()));
        locationText.setText(FormatUtils.formatHourLabel(AppSettings.is24HourFormat(), localDateTime.hour));
    }

    /**
     * The picker opens on the shown date, and its result comes back through dateSetListener.
     */
    private void showDatePicker(int year, int month, int day) {
        DatePickerFragment d = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        d.setArguments(args);
        d.setOnDateSetListener(dateSetListener);
        d.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * The dialog starts at the shown time, includes seconds and reports back to onTimeSelected.
     */
    private void showTimePicker(int hour, int minute, int second) {
        TimePickerDialog.OnTimeSetListener timeSetListener =
                (view, hourOfDay, minute1, second1) -> onTimeSelected(view, hourOfDay, minute1, second1);

        TimePickerDialog timePickerDialog =
                new TimePickerDialog(this, timeSetListener, hour, minute, second,
                        AppSettings.is24HourFormat());

        timePickerDialog.show();
    }

    /**
     * Rebuilds localDateTime from the system clock plus realTimeDiff, refreshes fully, then starts
     * the one-second ticker. Removing callbacks from any earlier handler first keeps two ticker
     * chains from running at once.
     */
    private void startClock() {
        calendar = Calendar.getInstance();
        localDateTime.setCalendar(calendar);
        localDateTime.setMillis(localDateTime.toMillis() + realTimeDiff);
        refreshPlanets(false);
        if (handler != null)
            handler.removeCallbacks(clockTicker);
        handler = new Handler();
        handler.postDelayed(clockTicker, DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * Swaps in the red Now icon and fades it between full and 10% opacity over one second,
     * reversing without end until clearAnimation is called.
     */
    private void startBlinking() {
        Animation alphaAnimation = new AlphaAnimation(1, 0.1f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        nowButton.setImageResource(R.drawable.ic_now_current_red);
        nowButton.startAnimation(alphaAnimation);
    }

    /**
     * Stops the ticker and drops the handler so startClock makes a fresh one; the shown moment
     * stays where it was.
     */
    private void stopClock() {
        if (handler != null) {
            handler.removeCallbacks(clockTicker);
            handler = null;
        }
        refreshPlanets(false);
    }

    /**
     * Labels and the Now button update on every call; the calculation and redraw run when
     * isTimeRunning is false, on the first run, or when the minute or day changed since the last
     * calculation.
     */
    private void refreshPlanets(boolean isTimeRunning) {
        updateTexts();
        updateVisibility();
        // While the clock ticks, recalculate only when the minute or day changes
        if (!isTimeRunning || lastMinute == null || lastDay == null
                || lastMinute != localDateTime.minute
                || lastDay != localDateTime.day) {
            DateFields dd = new DateFields(localDateTime);
            // From noon on, the chart date moves to the next day, so its today and yesterday slots
            // cover the coming night: 18:30 on the 5th computes the 6th and 5th, and 09:00 on the
            // 6th computes the same pair.
            if (dd.hour >= 12 && dd.hour < 24)
                dd.addDays(1);
            calcPlanetData(dd);
            calcTwilight(dd);
            // chartDrawable receives the holder objects themselves, which the next calculation
            // overwrites.
            chartDrawable.setDate(dd);
            chartDrawable.setCivilDawn(civilDawnEvents);
            chartDrawable.setNauticalDawn(nauticalDawnEvents);
            chartDrawable.setAstroDawn(astroDawnEvents);
            chartDrawable.setNight(nightEvents);
            chartDrawable.setRiseSet(riseSetEvents);
            chartDrawable.setMoon(moonEvents);
            chartDrawable.setMercury(mercuryEvents);
            chartDrawable.setVenus(venusEvents);
            chartDrawable.setMars(marsEvents);
            chartDrawable.setJupiter(jupiterEvents);
            chartDrawable.setSaturn(saturnEvents);
            chartDrawable.setUranus(uranusEvents);
            chartDrawable.setNeptune(neptuneEvents);
            chartDrawable.setPluto(plutoEvents);

            // The bitmap drawing is posted to chartImage's message queue instead of running inside
            // this call.
            chartImage.post(() -> drawChart());
            // Recorded after the calculation so later ticks in the same minute and day skip it.
            lastMinute = localDateTime.minute;
            lastDay = localDateTime.day;
        }
    }

    void updateTexts() {
        updateDateText();
        updateTimeText();
    }

    /**
     * In dark theme the night layout is hidden and blinking stopped when the shown moment is
     * night, and shown with a blinking Now button otherwise. In light theme the layout is always
     * visible and the button blinks only when isTimeChanged reports a gap above 30 minutes,
     * otherwise it gets the normal icon.
     */
    void updateVisibility() {
        if (AppSettings.darkTheme) {
            if (localDateTime.isNight()) {
                nightLayout.setVisibility(View.GONE);
                nowButton.clearAnimation();
            } else {
                nightLayout.setVisibility(View.VISIBLE);
                startBlinking();
            }
        } else {
            nightLayout.setVisibility(View.VISIBLE);
            nowButton.setEnabled(true);
            if (isTimeChanged()) {
                startBlinking();
            } else {
                nowButton.clearAnimation();
                nowButton.setImageResource(R.drawable.ic_now_current);
            }
        }
    }

    /**
     * Settings are reloaded after any returned activity; if the theme name, full-screen mode or
     * dark theme differs from the values captured at creation, the activity finishes with
     * RESULT_CANCELED rather than restyling itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppSettings.loadSettings(this);

        if (!themeName.equals(AppSettings.themeName)
                || fullScreen != AppSettings.fullScreen
                || darkTheme != AppSettings.darkTheme) {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }

    /**
     * Dispatches by view id. Each step button changes localDateTime and realTimeDiff by the same
     * amount so the ticking clock keeps the new offset; next hour adds 3,600,000 ms to both.
     */
    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.helpButton) {
            locationCallback.showLocationMenu(view, 0, false);
        } else if (vid == R.id.closeButton) {
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        } else if (vid == R.id.nowButton) {
            Calendar calendar = Calendar.getInstance();
            localDateTime.setCalendar(calendar);
            realTimeDiff = 0;
            refreshPlanets(false);
        } else if (vid == R.id.prevDayButton) {
            localDateTime.addDays(-1);
            realTimeDiff -= DateUtils.DAY_IN_MILLIS;
            refreshPlanets(false);
        } else if (vid == R.id.nextDayButton) {
            localDateTime.addDays(1);
            realTimeDiff += DateUtils.DAY_IN_MILLIS;
            refreshPlanets(false);
        } else if (vid == R.id.prevHourButton) {
            localDateTime.addHours(-1);
            realTimeDiff -= DateUtils.HOUR_IN_MILLIS;
            refreshPlanets(false);
        } else if (vid == R.id.nextHourButton) {
            localDateTime.addHours(1);
            realTimeDiff += DateUtils.HOUR_IN_MILLIS;
            refreshPlanets(false);
        } else if (vid == R.id.dateText) {
            showDatePicker(localDateTime.year, localDateTime.month,
                    localDateTime.day);
        } else if (vid == R.id.timeText) {
            showTimePicker(localDateTime.hour, localDateTime.minute,
                    localDateTime.second);
        } else if (vid == R.id.weekdayText) {
            // Lists seven full weekday names starting today. c is the same object as startDate, so
            // the loop leaves it seven days ahead and adding -7 brings it back to today before the
            // listener captures it.
            Calendar startDate = Calendar.getInstance();
            CalendarUtils.truncateToDay(startDate);

            final ArrayAdapter<String> arrayAdapter =
                    new ArrayAdapter<>(this, android.R.layout.select_dialog_item);

            Calendar c = startDate;
            for (int i = 1; i <= 7; i++) {
                String title = fullWeekdayFormat.format(c.getTime().getTime());
                arrayAdapter.add(title);
                c.add(Calendar.DATE, 1);
            }

            startDate.add(Calendar.DATE, -7);
            DialogInterface.OnClickListener dialogInterfaceonClickListener =
                    (dialog, which) -> onDaySelected(startDate, dialog, which);

            // Item 0, today, starts selected; choosing an item calls onDaySelected with its index.
            AlertDialog.Builder alert =
                    new AlertDialog.Builder(this).setTitle(R.string.days_of_week)
                            .setSingleChoiceItems(arrayAdapter, 0, dialogInterfaceonClickListener);
            alert.create().show();
        }
    }

    /**
     * Settings and window flags are applied before setContentView, calculators and event holders
     * exist before any refresh, and chartDrawable is created last, so only the label and
     * visibility updates run here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppSettings.applyTheme(this);

        // The assignment inside the condition both records the setting for onActivityResult and
        // applies full screen when it is on.
        if (fullScreen = AppSettings.fullScreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        darkTheme = AppSettings.darkTheme;

        twilightCalculator = new SunCalc();
        riseSetCalculator = new MoonCalc();
        mercuryCalculator = new MercuryCalc();
        venusCalculator = new VenusCalc();
        marsCalculator = new MarsCalc();
        jupiterCalculator = new JupiterCalc();
        saturnCalculator = new SaturnCalc();
        uranusCalculator = new UranusCalc();
        neptuneCalculator = new NeptuneCalc();
        plutoCalculator = new PlutoCalc();

        riseSetEvents = new PlanetEvents();
        moonEvents = new PlanetEvents();
        mercuryEvents = new PlanetEvents();
        venusEvents = new PlanetEvents();
        marsEvents = new PlanetEvents();
        jupiterEvents = new PlanetEvents();
        saturnEvents = new PlanetEvents();
        uranusEvents = new PlanetEvents();
        neptuneEvents = new PlanetEvents();
        plutoEvents = new PlanetEvents();
        nightEvents = new PlanetEvents();
        astroDawnEvents = new PlanetEvents();
        nauticalDawnEvents = new PlanetEvents();
        civilDawnEvents = new PlanetEvents();

        setContentView(R.layout.planet_visibility_activity);

        findViews();

        applyTheme();

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.planets_visibility_title));

        // The date, weekday and time formats use GMT so the device time zone does not shift the
        // value from localDateTime.toMillis; fullWeekdayFormat keeps the default zone because it
        // formats real Calendar instants.
        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        weekdayFormat = new SimpleDateFormat("EE", Locale.getDefault());
        weekdayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        fullWeekdayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        timeFormat = DateFormatFactory.createTimeFormat(AppSettings.is24HourFormat());
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        requestLocation();
        localDateTime = new DateFields(Calendar.getInstance());
        realTimeDiff = 0;
        // A saved state restores the shown fields and offset, each defaulting to the current
        // value; otherwise realTimeDiff may come from the launching intent's extras.
        if (savedInstanceState != null) {
            localDateTime.year = savedInstanceState.getInt("yearLocal",
                    localDateTime.year);
            localDateTime.month = savedInstanceState.getInt("monthLocal",
                    localDateTime.month);
            localDateTime.day = savedInstanceState.getInt("dayLocal",
                    localDateTime.day);
            localDateTime.hour = savedInstanceState.getInt("hourLocal",
                    localDateTime.hour);
            localDateTime.minute = savedInstanceState.getInt("minLocal",
                    localDateTime.minute);
            localDateTime.second = savedInstanceState.getInt("secLocal",
                    localDateTime.second);
            realTimeDiff = savedInstanceState.getLong("realTimeDiff",
                    realTimeDiff);
        } else {
            BaseBundle extras = IntentExtras.getExtrasWithDate(this.getIntent(), localDateTime);
            if (extras != null) {
                realTimeDiff = extras.getLong("realTimeDiff", realTimeDiff);
            }
        }
        updateTexts();
        updateVisibility();

        int themeId = ThemeResources.getChartTheme(AppSettings.themeName);
        this.chartDrawable = new PlanetChartDrawable(this, false, themeId, true);
        setListeners();
    }

    /**
     * Only dark theme runs the live clock, so only then is there a ticker to stop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (AppSettings.darkTheme) {
            stopClock();
        }
    }

    /**
     * Dark theme restarts the clock from the kept realTimeDiff; light theme only checks whether
     * the Now button should blink.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppSettings.darkTheme) {
            if (isTimeChanged())
                startBlinking();
        } else {
            startClock();
        }
    }

    /**
     * The keys written here are the ones onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putInt("yearLocal", localDateTime.year);
        savedInstanceState.putInt("monthLocal", localDateTime.month);
        savedInstanceState.putInt("dayLocal", localDateTime.day);
        savedInstanceState.putInt("hourLocal", localDateTime.hour);
        savedInstanceState.putInt("minLocal", localDateTime.minute);
        savedInstanceState.putInt("secLocal", localDateTime.second);
        savedInstanceState.putLong("realTimeDiff", realTimeDiff);
    }

    /**
     * Reloads settings and rebuilds timeFormat so a changed 12- or 24-hour choice shows; in dark
     * theme the refresh is left to onResume's startClock.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppSettings.loadSettings(this);
        timeFormat = DateFormatFactory.createTimeFormat(AppSettings.is24HourFormat());
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (!AppSettings.darkTheme) {
            refreshPlanets(false);
        }
    }
}
