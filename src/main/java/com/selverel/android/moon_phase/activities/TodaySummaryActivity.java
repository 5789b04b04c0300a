/*
 * Shows an astronomical timetable for a chosen date. The chosen date lives in localDate; the
 * refresh, day and hour buttons shift it, rewrite the date labels and call recalculate.
 * recalculate converts that date into time values and passes them to an EventCalculator worker,
 * together with the shared rows list and the calculator objects built in onCreate. onCreate must
 * run first, because it creates the views, formats, adapter and calculators that every other
 * method uses. The background, hideStatusBar and hourFormat settings captured at creation are
 * checked again in onActivityResult, and any change closes the screen with a result.
 */
package com.selverel.android.moon_phase.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import j$.util.DesugarTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.DeepSkyCalc;
import unnamed.EclipseHelper;
import unnamed.DatePickerFragment;
import unnamed.EphemerisCache;
import unnamed.AppSettings;
import unnamed.TimetableAdapter;
import unnamed.EventHelper;
import unnamed.SummaryEventsDialog;
import unnamed.ConstellationCalc;
import unnamed.BitmapUtils;
import unnamed.AstroUtils;
import unnamed.ObjectPositionCalc;
import unnamed.LocalDateTime;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.TypedMessageHandler;
import unnamed.ConjunctionParams;
import unnamed.CometCalc;
import unnamed.EventCalculator;
import unnamed.FragmentResultListener;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.MoonUtils;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.AsteroidCalc;
import unnamed.MercuryOrbit;
import unnamed.ClickAction;
import unnamed.DateSetListener;

public class TodaySummaryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Returned with the launching intent whenever the screen closes itself; 0 is the same value as
     * Activity.RESULT_CANCELED.
     */
    public static final int DEFAULT_RESULT_CODE = 0;

    public ListView listView;
    public TimetableAdapter adapter;
    /**
     * Backing list of the adapter, handed unchanged to EventCalculator, so the worker fills the
     * very list the ListView shows.
     */
    public ArrayList rows;

    public TextView dateView;
    public TextView weekDayView;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat weekDayFormat;

    public LinearLayout shapeLayout;
    public FrameLayout mainLayout;
    public TableLayout headerTable;
    public TableLayout prevDayTable;
    public TableLayout hourMinusTable;
    public LinearLayout curDateLayout;
    public TableLayout hourPlusTable;
    public TableLayout nextDayTable;
    public ImageButton prevDayButton;
    public ImageButton nextDayButton;
    public ImageButton hourPlusButton;
    public ImageButton hourMinusButton;
    public TableLayout actionBar;
    public ImageButton refreshButton;
    public ImageButton toolsButton;
    public ImageButton optionsButton;

    public ConjunctionParams shapeHelper;
    public MoonCalc moonHelper;

    public MercuryOrbit sunHelper;
    public EventHelper eventHelper;
    public EphemerisCache zodiacHelper;
    public AsteroidCalc riseSetHelper;
    public CometCalc planetHelper;
    public EclipseHelper eclipseHelper;
    public ConstellationCalc constellationHelper;
    public DeepSkyCalc phaseCalculator;
    public ObjectPositionCalc timeHelper;

    /**
     * Bound to the main looper, so messages sent from the worker thread are handled on the UI
     * thread, where the views may be touched.
     */
    public final TypedMessageHandler handler = new TypedMessageHandler(this, Looper.getMainLooper(), 10);
    public LinearLayout progressLayout;
    public View topSpacer, bottomSpacer;
    public EventCalculator calcTask;

    /**
     * Date being displayed, initialised from a Calendar; its month is kept in the same base as
     * Calendar and is passed to julianDay as month + 1.
     */
    public LocalDateTime localDate;
    public LocalDateTime currentDate; //current device local time

    public int lastIndex;

    public final DateSetListener pickerListener = new DateSetListener(this, 7);

    public boolean darkTheme;
    /**
     * themeKey, darkTheme and sizeSetting snapshot the settings at creation so onActivityResult
     * can detect a change.
     */
    public String themeKey;
    public int sizeSetting;

    /**
     * Starts a calculation only when no task is held in calcTask, so a tap made while a task is
     * still referenced starts nothing.
     */
    public final void recalculate() {
        if (calcTask == null) {
            currentDate.setFrom(Calendar.getInstance());
            // The list is emptied and the adapter notified before the worker starts, so stale rows
            // from the previous date never stay on screen.
            rows.clear();
            adapter.notifyDataSetChanged();
            // The first time base is localDate's day at 00:00:00, whatever hour localDate holds.
            long startTimeMillis = AppSettings.toMillis(localDate.year, localDate.month, localDate.day, 0, 0, 0);
            double startTimeJd = AstroUtils.julianDay(localDate.year, localDate.month + 1, localDate.day);
            double jdTime = MathUtils2.addTimeOfDay(24.0, startTimeJd, startTimeMillis);
            // 36525 is the number of days in a Julian century, so t expresses jdTime in centuries
            // measured from 51544.5.
            double t = MathUtils2.offsetAndScale(jdTime, 51544.5, 36525.0);
            // The second time base is a copy of localDate moved forward one hour, with its own
            // hour, minute and second. For example, 23:30 becomes 00:30 on the following day, so
            // the next day's date parts are used.
            LocalDateTime nextDate = new LocalDateTime(localDate);
            nextDate.addHours(1);
            startTimeMillis = AppSettings.toMillis(nextDate.year, nextDate.month, nextDate.day, nextDate.hour, nextDate.minute, nextDate.second);
            startTimeJd = AstroUtils.julianDay(nextDate.year, nextDate.month + 1, nextDate.day);
            double nextJdTime = MathUtils2.addTimeOfDay(24.0, startTimeJd, startTimeMillis);
            double nextJD100Centuries = MathUtils2.offsetAndScale(nextJdTime, 51544.5, 36525.0);
            setProgressVisible(true);
            // Locks rotation while the worker runs, because a configuration change would recreate
            // the activity and its views while the task still writes to rows.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            calcTask = new EventCalculator(handler, rows, jdTime, t, nextJD100Centuries,
                    localDate.year, 0.0, 0.0, 0.0, 0, false,
                    false, shapeHelper, moonHelper, sunHelper, eventHelper,
                    zodiacHelper, riseSetHelper, planetHelper, eclipseHelper,
                    constellationHelper, phaseCalculator, timeHelper);
            calcTask.start();
        }
    }

    /**
     * Fills both labels from localDate.toMillis(): the "d MMM yyyy" date followed by ",  " through
     * setTextWithSuffix, and the abbreviated weekday name ("EE") in its own view.
     */
    public final void updateDateViews() {
        MathUtils2.setTextWithSuffix(dateView, dateFormat.format(localDate.toMillis()), ",  ");
        weekDayView.setText(weekDayFormat.format(localDate.toMillis()));
    }

    /**
     * Progress views and the shape layout are always shown in opposite states, so one call
     * switches between the busy display and the result display.
     */
    public final void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
            topSpacer.setVisibility(View.VISIBLE);
            bottomSpacer.setVisibility(View.VISIBLE);
            shapeLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            topSpacer.setVisibility(View.GONE);
            bottomSpacer.setVisibility(View.GONE);
            shapeLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSettings.loadPreferences(this);
        AstroUtils.applyScreenSettings(this, true);
        if (!themeKey.equals(AppSettings.backgroundName) ||
                darkTheme != AppSettings.hideStatusBar || sizeSetting !=
                AppSettings.hourFormat) {
            setResult(DEFAULT_RESULT_CODE, getIntent());
            finish();
            return;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Refresh moves localDate back to the current clock time, including the hour, and then
        // recomputes.
        if (i == R.id.ibRefresh) {
            Calendar cal = Calendar.getInstance();
            localDate.setFrom(cal);
            updateDateViews();
            recalculate();
        } else if (i == R.id.ibTools) {
            setResult(DEFAULT_RESULT_CODE, getIntent());
            finish();
        } else if (i == R.id.ib_1) {
            SummaryEventsDialog dialog = new SummaryEventsDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("summaryEventsMode", true);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "SummaryEventsConfDialog");
        } else if (i == R.id.ibPrevDay) {
            // The day and hour buttons all change localDate first and then refresh the labels and
            // the list; each recalculation still depends on calcTask being null.
            localDate.addDays(-1);
            updateDateViews();
            recalculate();
            return;
        } else if (i == R.id.ibNextDay) {
            localDate.addDays(1);
            updateDateViews();
            recalculate();
            return;
        } else if (i == R.id.ibHourMinus) {
            localDate.addHours(-1);
            updateDateViews();
            recalculate();
            return;
        } else if (i == R.id.ibHourPlus) {
            localDate.addHours(1);
            updateDateViews();
            recalculate();
            return;
        } else if (i == R.id.tCurDate) {
            int year = localDate.year;
            int month = localDate.month;
            int day = localDate.day;
            DatePickerFragment picker = new DatePickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("year", year);
            bundle.putInt("month", month);
            bundle.putInt("day", day);
            picker.setArguments(bundle);
            picker.dateSetListener = pickerListener;
            picker.show(getSupportFragmentManager(), "Date Picker");
        } else if (i == R.id.tvWeekDay) {
            AppSettings.showFirstDayOfWeekDialog(this, localDate, new ClickAction(2, this));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature is only allowed before setContentView, so it has to come first; the
        // dark theme is also applied before the layout is inflated.
        requestWindowFeature(1);
        AppSettings.loadPreferences(this);
        darkTheme = AppSettings.hideStatusBar;
        if (darkTheme) {
            ThemeHelper.applyDarkTheme(this);
        }
        setContentView(R.layout.activity_timetable);
        progressLayout = findViewById(R.id.llProgressBar);
        topSpacer = findViewById(R.id.mVertSpace1);
        bottomSpacer = findViewById(R.id.mVertSpace2);
        // The progress views start hidden and only appear when recalculate calls
        // setProgressVisible(true).
        progressLayout.setVisibility(View.GONE);
        topSpacer.setVisibility(View.GONE);
        bottomSpacer.setVisibility(View.GONE);
        listView = findViewById(R.id.lvList);
        shapeLayout = findViewById(R.id.loWithShape);
        mainLayout = findViewById(R.id.loMain);
        headerTable = findViewById(R.id.tlHeaderTable);
        prevDayTable = findViewById(R.id.tlPrevDay);
        hourMinusTable = findViewById(R.id.tlHourMinus);
        curDateLayout = findViewById(R.id.llCurDate);
        hourPlusTable = findViewById(R.id.tlHourPlus);
        nextDayTable = findViewById(R.id.tlNextDay);
        findViewById(R.id.llTime).setVisibility(View.GONE);
        prevDayButton = findViewById(R.id.ibPrevDay);
        nextDayButton = findViewById(R.id.ibNextDay);
        hourPlusButton = findViewById(R.id.ibHourPlus);
        hourMinusButton = findViewById(R.id.ibHourMinus);
        weekDayView = findViewById(R.id.tvWeekDay);
        dateView = findViewById(R.id.tCurDate);
        MoonUtils.setVerticalMargins(dateView, 8F);
        actionBar = findViewById(R.id.tlActionBar);

        findViewById(R.id.ibOptions).setVisibility(View.GONE); //hide options button

        refreshButton = findViewById(R.id.ibRefresh);
        toolsButton = findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        LinearLayout llButton = findViewById(R.id.ll_1);
        llButton.setVisibility(
                View.VISIBLE);

        optionsButton = findViewById(R.id.ib_1);
        optionsButton.setImageDrawable(getDrawable(R.drawable.ic_baseline_tune_24));
        ThemeHelper.applyWindowColors(this);
        actionBar.setBackgroundColor(ThemeUtils.actionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyViewStyle(actionBar, AppSettings.backgroundName);

        // A positive resource id means this background has a sky image, which is decoded scaled to
        // the display size. Otherwise the image view is hidden and a plain background resource is
        // used.
        int lightSky = ThemeUtils.skyImageRes(AppSettings.backgroundName);
        if (lightSky > 0) {
            ImageView imageView = findViewById(R.id.ivRoot);
            int dispHeight = BitmapUtils.displayHeight(this);
            int dispWidth = BitmapUtils.displayWidth(this);
            Bitmap loadedBitmap = BitmapUtils.decodeScaled(getResources(), lightSky, dispHeight, dispWidth);
            imageView.setImageBitmap(loadedBitmap);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            mainLayout.setBackgroundResource(ThemeUtils.backgroundRes(AppSettings.backgroundName, false));
        }


        prevDayButton.setBackgroundResource(ThemeUtils.buttonBackgroundRes(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.buttonBackgroundRes(AppSettings.backgroundName));
        hourPlusButton.setBackgroundResource(ThemeUtils.buttonBackgroundRes(AppSettings.backgroundName));
        hourMinusButton.setBackgroundResource(ThemeUtils.buttonBackgroundRes(AppSettings.backgroundName));
        prevDayTable.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
        hourMinusTable.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
        hourPlusTable.setBackgroundColor(ThemeUtils.panelColor(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.dateBackgroundRes(AppSettings.backgroundName));
        ThemeUtils.applyViewStyle(curDateLayout, AppSettings.backgroundName);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // Captured for the change check in onActivityResult, alongside darkTheme.
        themeKey = AppSettings.backgroundName;
        sizeSetting = AppSettings.hourFormat;
        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        weekDayFormat = new SimpleDateFormat("EE", Locale.getDefault());
        SimpleDateFormat zoneDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        lastIndex = -1;
        shapeHelper = new ConjunctionParams();
        moonHelper = new MoonCalc();
        sunHelper = new MercuryOrbit();
        eventHelper = new EventHelper();
        zodiacHelper = new EphemerisCache();
        riseSetHelper = new AsteroidCalc();
        planetHelper = new CometCalc();
        eclipseHelper = new EclipseHelper();
        constellationHelper = new ConstellationCalc();
        phaseCalculator = new DeepSkyCalc();
        timeHelper = new ObjectPositionCalc();
        MoonUtils.setTitle(this, getString(R.string.timetable_for_today));

        rows = new ArrayList<>();
        adapter = new TimetableAdapter(this, R.layout.list_timetable_row, rows);
        listView.setAdapter(adapter);

        // Both dates start at the current clock time; currentDate is kept separate so later
        // changes to localDate leave it unchanged.
        localDate = new LocalDateTime(Calendar.getInstance());
        currentDate = new LocalDateTime(localDate);

        // Only year, month and day are restored from saved state. Hour and minute come from the
        // current clock, so an hour shift is not kept across recreation. Without saved state, the
        // date is read from the launching intent.
        if (savedInstanceState != null) {
            localDate.year = savedInstanceState.getInt("yearLocal", localDate.year);
            localDate.month = savedInstanceState.getInt("monthLocal", localDate.month);
            localDate.day = savedInstanceState.getInt("dayLocal", localDate.day);
        } else IntentUtils.readDate(getIntent(), localDate);

        updateDateViews();

        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        hourMinusButton.setOnClickListener(this);
        hourPlusButton.setOnClickListener(this);
        dateView.setOnClickListener(this);
        weekDayView.setOnClickListener(this);

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(22, TodaySummaryActivity.this));

        // Fragment results posted under "requestKey" are delivered to this activity while its
        // lifecycle is at least started.
        getSupportFragmentManager().
                setFragmentResultListener("requestKey", this, new FragmentResultListener(28, this));
    }

    /**
     * Saves the same three keys that onCreate reads back; the time of day is not saved.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("yearLocal", localDate.year);
        outState.putInt("monthLocal", localDate.month);
        outState.putInt("dayLocal", localDate.day);
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppSettings.loadPreferences(this);
        AstroUtils.applyScreenSettings(this, true);
        recalculate();
    }
}
