/*
 * Shows a zodiac wheel and the ecliptic longitude of the Sun, the Moon and the bodies from Mercury
 * to Pluto for a chosen local date and time. The user can step the time by a day or an hour, pick
 * a date or time, and choose which bodies appear. The shown moment lives in dateTime, and
 * realTimeDiff holds its offset from the real clock in milliseconds; each time-changing button
 * updates both and then calls updateDisplay. updateDisplay restyles the date and time texts, sets
 * up the fields of the shared ZodiacDiagramDrawable, posts a drawing step to the image view, and
 * fills each body's text from one shared position buffer. drawDiagram renders into a bitmap sized
 * to the measured view, or registers a global layout listener while the view has no size yet. In
 * auto-update mode onResume re-reads the clock, adds realTimeDiff and schedules a ticker that
 * onPause removes.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.JulianDateCalc;
import unnamed.DeepSkyCalc;
import unnamed.EclipseHelper;
import unnamed.DatePickerFragment;
import unnamed.AngleUtils;
import unnamed.PickerDialog;
import unnamed.ZodiacDiagramDrawable;
import unnamed.AppSettings;
import unnamed.EventHelper;
import unnamed.ConstellationCalc;
import unnamed.BitmapUtils;
import unnamed.CalcException;
import unnamed.DialogUtils;
import unnamed.AstroUtils;
import unnamed.ObjectPositionCalc;
import unnamed.LocalDateTime;
import unnamed.CoordBuffer;
import unnamed.CalcException2;
import unnamed.TimePickerSec;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.MultiChoiceListener;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.DateFormats;
import unnamed.ConjunctionParams;
import unnamed.CometCalc;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.MoonUtils;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.AsteroidCalc;
import unnamed.MercuryOrbit;
import unnamed.DialogClickHandler;
import unnamed.WeekDayCallback;
import unnamed.ClickAction;
import unnamed.DateSetListener;
import unnamed.ActionRunnable2;

/**
 * Lifecycle order matters here: onCreate builds the views, dateTime and the calculators; onStart
 * reloads settings and redraws in manual mode; onResume redraws and schedules the ticker in auto
 * mode. onClick handles the buttons and also routes the planet check box ids.
 */
public class ZodiacDiagramActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Same value as Activity.RESULT_CANCELED (0). It is returned both from the back-arrow button
     * and when onActivityResult finds a changed setting.
     */
    public static final int resultCanceled = 0;

    /**
     * Status-bar setting captured in onCreate, where it is applied before setContentView.
     * onActivityResult finishes the activity when the preference no longer matches it.
     */
    public boolean themeFlag;
    /**
     * Background name recorded after the theming in onCreate, and compared the same way in
     * onActivityResult.
     */
    public String lastTheme;
    /**
     * Auto-update mode as it was in onCreate; a change also ends the activity in onActivityResult.
     */
    public boolean lastSyncState;

    public LinearLayout curDateLayout;
    public TextView curDateText, weekDayText, curTimeText, amPmText;
    public TableLayout actionBarLayout;
    public ImageButton refreshButton, toolsButton;
    public LinearLayout refreshLayout;

    /**
     * Converts dateTime to the Julian date that every calculator reads. updateDisplay calls
     * setDateTime before the first compute.
     */
    public JulianDateCalc astroTime;
    /**
     * Single output buffer that each calculator's compute overwrites. Its longitude is read right
     * after each compute and treated as radians by formatAngle.
     */
    public CoordBuffer planetPosition;

    /**
     * Last clock reading, taken in onResume.
     */
    public Calendar calendarNow;
    /**
     * Set to this in onCreate and passed as the context for the screen-size queries.
     */
    public ZodiacDiagramActivity activityInstance;
    public LocalDateTime dateTime;
    /**
     * Milliseconds between the shown time and the real clock. It is 0 after refresh and
     * -86,400,000 after one previous-day press. onResume adds it to the current clock, so a
     * stepped offset survives pause and resume.
     */
    public long realTimeDiff;
    /**
     * Receives the observer time, time values, zodiac mode and per-body visibility flags from
     * updateDisplay before each draw. It also holds one bitmap per body.
     */
    public ZodiacDiagramDrawable diagramDrawer;
    /**
     * dateFormat and weekDayFormat are fixed in onCreate with the default locale. amPmFormat is
     * rebuilt in onStart, so a changed 24-hour setting takes effect on return.
     */
    public SimpleDateFormat dateFormat, weekDayFormat, amPmFormat;

    public ImageView diagramView;

    public TextView sunText, moonText, mercuryText, venusText, marsText, jupiterText, saturnText, uranusText, neptuneText, plutoText;
    /**
     * Each calculator below is paired, by field name, with the text of the same body in
     * updateDisplay, and all of them write into planetPosition.
     */
    public MoonCalc moonCalculator;
    public ConjunctionParams sunCalculator;
    public MercuryOrbit mercuryCalculator;
    public EventHelper venusCalculator;
    public AsteroidCalc marsCalculator;
    public CometCalc jupiterCalculator;
    public EclipseHelper saturnCalculator;
    public ConstellationCalc uranusCalculator;
    public DeepSkyCalc neptuneCalculator;
    public ObjectPositionCalc plutoCalculator;


    @Override
    public final void onPause(){
        super.onPause();
        // Drops any layout listener still waiting for a measured diagram; drawDiagram registers a
        // new one if needed.
        removeDiagramListener();
        if (AppSettings.autoUpdateMode) {
            // A handler exists only in auto mode. Clearing tickHandler means onResume starts
            // exactly one new one.
            if (tickHandler != null) {
                tickHandler.removeCallbacks(timeTicker);
                tickHandler = null;
            }
            updateDisplay(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Manual mode keeps the chosen time unchanged and only pulses the refresh icon when the
        // shown time is more than 30 minutes off. The manual-mode redraw happens in onStart.
        if (!AppSettings.autoUpdateMode) {
            if (isTimeOutOfSync())
                startRefreshAnimation();
            return;
        }
        // Rebuilds the shown time from the clock plus the kept offset. Example: after one next-day
        // press realTimeDiff is 86,400,000, so resuming shows now plus one day.
        calendarNow = Calendar.getInstance();
        dateTime.setFromCalendar(calendarNow);
        dateTime.setMillis(dateTime.getMillis() + realTimeDiff);

        updateDisplay(false);
        // Removes any earlier callback first, so a handler that onPause did not clear cannot keep
        // a second ticker running.
        if (tickHandler != null)
            tickHandler.removeCallbacks(timeTicker);
        tickHandler = new Handler();
        // The first tick is due one second after resuming.
        tickHandler.postDelayed(timeTicker,1000);
    }

    /**
     * Does nothing when no listener is registered. Otherwise it unregisters the listener from the
     * diagram view's tree observer and clears the field, so drawDiagram never leaves two attached.
     */
    public final void removeDiagramListener() {
        if (layoutListener != null) {
            diagramView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /**
     * Non-null only while the auto-mode ticker is scheduled, from onResume until onPause.
     */
    public Handler tickHandler;

    /**
     * Posted by tickHandler one second after onResume in auto mode and removed in onPause.
     */
    public final ActionRunnable2 timeTicker = new ActionRunnable2(25, this);


    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // The six date parts and the offset are saved under the same keys that onCreate reads
        // back. Renaming a key on only one side loses the shown time on recreation.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("yearLocal", dateTime.year);
        savedInstanceState.putInt("monthLocal", dateTime.month);
        savedInstanceState.putInt("dayLocal", dateTime.day);
        savedInstanceState.putInt("hourLocal", dateTime.hour);
        savedInstanceState.putInt("minLocal", dateTime.minute);
        savedInstanceState.putInt("secLocal", dateTime.second);
        savedInstanceState.putLong("realTimeDiff", realTimeDiff);
    }

    @Override
    public final void onStart()    {
        super.onStart();
        // Settings are reloaded on every start, so changes made on other screens apply here. The
        // time format and title below are rebuilt from them.
        AppSettings.loadPreferences(this);
        AstroUtils.applySettings(this, true);

        amPmFormat = DateFormats.timeFormat(AppSettings.shouldUse24HourFormat());

        // The title names the zodiac system, which can change between starts.
        MoonUtils.setTitle(this, buildTitle(AppSettings.siderealZodiac));

        // In manual mode onResume returns before calling updateDisplay, so the manual-mode screen
        // is redrawn here.
        if (!AppSettings.autoUpdateMode)
            updateDisplay(false);
    }

    /**
     * Joins the diagram title and the zodiac system name with one space; the sidereal string is
     * used when siderealZodiac is true and the tropical one otherwise.
     */
    public final String buildTitle(boolean siderealZodiac) {
        return getString(R.string.zodiac_diagram) + " " +
                (siderealZodiac ? getString(R.string.sidereal) : getString(R.string.tropical));
    }

    /**
     * Handed to the DatePickerFragment that opens from the date text.
     */
    public final DateSetListener datePickerListener = new DateSetListener(this, 8);

    public LinearLayout zodiacSystemLayout;
    public TableLayout prevDayLayout, hourMinusLayout, hourPlusLayout, nextDayLayout;
    public ImageButton prevDayButton, hourMinusButton, nextDayButton, hourPlusButton;
    public RelativeLayout frameDiagram;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)     {
        super.onActivityResult(requestCode, resultCode, data);
        AppSettings.loadPreferences(this);
        AstroUtils.applySettings(this,true);

        // themeFlag, lastTheme and lastSyncState hold the values in force when the views were set
        // up. If any setting now differs, the activity returns resultCanceled with its own intent
        // and finishes.
        if (!lastTheme.equals(AppSettings.backgroundName) || (themeFlag != AppSettings.hideStatusBar) || lastSyncState != AppSettings.autoUpdateMode) {
            setResult(resultCanceled, getIntent());
            finish();
        }
    }

    public ImageButton tuneButton, helpButton;
    public ImageButton expandButton;
    public TableRow mercuryRow, marsRow, saturnRow, neptuneRow;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before setContentView, since Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppSettings.loadPreferences(this);
        activityInstance = this;

        themeFlag = AppSettings.hideStatusBar;
        // Also applied before setContentView, which follows.
        if (themeFlag)
            ThemeHelper.applyThemeFlag(this);

        lastSyncState = AppSettings.autoUpdateMode;

        setContentView(R.layout.activity_zodiac_diagram);

        prevDayLayout = (TableLayout) findViewById(R.id.tlPrevDay);
        hourMinusLayout = (TableLayout) findViewById(R.id.tlHourMinus);
        curDateLayout = (LinearLayout) findViewById(R.id.llCurDate);
        hourPlusLayout = (TableLayout) findViewById(R.id.tlHourPlus);
        nextDayLayout = (TableLayout) findViewById(R.id.tlNextDay);

        prevDayButton = (ImageButton) findViewById(R.id.ibPrevDay);
        nextDayButton = (ImageButton) findViewById(R.id.ibNextDay);
        hourPlusButton = (ImageButton) findViewById(R.id.ibHourPlus);
        hourMinusButton = (ImageButton) findViewById(R.id.ibHourMinus);


        curDateText = (TextView) findViewById(R.id.tCurDate);
        weekDayText = (TextView) findViewById(R.id.tvWeekDay);

        curTimeText = (TextView) findViewById(R.id.tCurTime);
        amPmText = (TextView) findViewById(R.id.tvAmPm);

        frameDiagram = (RelativeLayout) findViewById(R.id.llFrameDiagram);
        zodiacSystemLayout = (LinearLayout) findViewById(R.id.llZodiacSystem);

        actionBarLayout = (TableLayout) findViewById(R.id.tlActionBar);
        // The options button is hidden on this screen. The tools button is reused with a back
        // arrow, and its click finishes the activity.
        findViewById(R.id.ibOptions).setVisibility(View.GONE);

        refreshButton = (ImageButton) findViewById(R.id.ibRefresh);
        toolsButton = (ImageButton) findViewById(R.id.ibTools);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        diagramView = (ImageView) findViewById(R.id.ivDiagram);
        mercuryRow = (TableRow) findViewById(R.id.trMercury);
        marsRow = (TableRow) findViewById(R.id.trMars);
        saturnRow = (TableRow) findViewById(R.id.trSaturn);
        neptuneRow = (TableRow) findViewById(R.id.trNeptune);
        expandButton = (ImageButton) findViewById(R.id.ibExpand);
        tuneButton = (ImageButton) findViewById(R.id.ibTune);
        helpButton = (ImageButton) findViewById(R.id.ibHelp);
        // The help button is shown unless the zodiac_help string is "0" or has no text.
        if (getString(R.string.zodiac_help).equals("0") || getString(R.string.zodiac_help).isEmpty())
            helpButton.setVisibility(View.GONE);
        else
            helpButton.setVisibility(View.VISIBLE);


        sunText = (TextView) findViewById(R.id.tvSun);
        moonText = (TextView) findViewById(R.id.tvMoon);
        mercuryText = (TextView) findViewById(R.id.tvMercury);
        venusText = (TextView) findViewById(R.id.tvVenus);
        marsText = (TextView) findViewById(R.id.tvMars);
        jupiterText = (TextView) findViewById(R.id.tvJupiter);
        saturnText = (TextView) findViewById(R.id.tvSaturn);
        uranusText = (TextView) findViewById(R.id.tvUranus);
        neptuneText = (TextView) findViewById(R.id.tvNeptune);
        plutoText = (TextView) findViewById(R.id.tvPluto);

        // Needs expandButton and the four row fields assigned above, because it reads the button's
        // visibility and toggles those rows.
        setPlanetsPanelExpanded(AppSettings.planetsPanelExpanded);
        ThemeHelper.applyWindowTheme(this);
        actionBarLayout.setBackgroundColor(ThemeUtils.actionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyViewTheme(actionBarLayout, AppSettings.backgroundName);

        int rootDrawableId = ThemeUtils.rootImageRes(AppSettings.backgroundName);
        // A positive id means the theme has a full-screen image, which is decoded scaled to the
        // screen size. Otherwise the image view is hidden and the root layout gets a background
        // resource.
        if (rootDrawableId > 0)
        {
            ImageView ivRoot = (ImageView) findViewById(R.id.ivRoot);
            ivRoot.setImageBitmap(BitmapUtils.decodeScaled(getResources(),
                    rootDrawableId, BitmapUtils.screenWidth(activityInstance), BitmapUtils.screenHeight(activityInstance)));
        }
        else
        {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.rootBackgroundRes(AppSettings.backgroundName, false));
        }

        frameDiagram.setBackgroundResource(R.drawable.shape_draw_win_sq_galaxy);
        ThemeUtils.applyViewTheme(frameDiagram, AppSettings.backgroundName);

        zodiacSystemLayout.setBackgroundResource(ThemeUtils.zodiacPanelBackgroundRes(AppSettings.backgroundName));

        prevDayLayout.setBackgroundColor(ThemeUtils.buttonPanelColor(AppSettings.backgroundName));
        hourMinusLayout.setBackgroundColor(ThemeUtils.buttonPanelColor(AppSettings.backgroundName));
        hourPlusLayout.setBackgroundColor(ThemeUtils.buttonPanelColor(AppSettings.backgroundName));
        nextDayLayout.setBackgroundColor(ThemeUtils.buttonPanelColor(AppSettings.backgroundName));

        prevDayButton.setBackgroundResource(ThemeUtils.buttonBackgroundRes(AppSettings.backgroundName));
        hourMinusButton.setBackgroundResource(ThemeUtils.buttonBackgroundRes(AppSettings.backgroundName));
        hourPlusButton.setBackgroundResource(ThemeUtils.buttonBackgroundRes(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.buttonBackgroundRes(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.dateBackgroundRes(AppSettings.backgroundName));
        ThemeUtils.applyViewTheme(curDateLayout, AppSettings.backgroundName);

        // Recorded after all theming, so onActivityResult can tell whether the background changed.
        lastTheme = AppSettings.backgroundName;

        MoonUtils.setTitle(this, buildTitle(AppSettings.siderealZodiac));

        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

        weekDayFormat = new SimpleDateFormat("EE", Locale.getDefault());

        SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

        amPmFormat = DateFormats.timeFormat(AppSettings.shouldUse24HourFormat());

        // Starts from the current clock with no offset. Saved state or the launching intent may
        // override both below.
        dateTime = new LocalDateTime(Calendar.getInstance());
        realTimeDiff = 0;

        if (savedInstanceState != null) {
            // Each getInt falls back to the clock value, so a missing key keeps that part of the
            // current time.
            dateTime.year = savedInstanceState.getInt("yearLocal", dateTime.year);
            dateTime.month = savedInstanceState.getInt("monthLocal", dateTime.month);
            dateTime.day = savedInstanceState.getInt("dayLocal", dateTime.day);
            dateTime.hour = savedInstanceState.getInt("hourLocal", dateTime.hour);
            dateTime.minute = savedInstanceState.getInt("minLocal", dateTime.minute);
            dateTime.second = savedInstanceState.getInt("secLocal", dateTime.second);
            realTimeDiff = savedInstanceState.getLong("realTimeDiff", realTimeDiff);

        } else {

            // readDateTime fills dateTime from the intent and returns a bundle or null. When there
            // is a bundle, the offset is read from it.
            BaseBundle param = IntentUtils.readDateTime(getIntent(), dateTime);
            if (param != null)
                realTimeDiff = param.getLong("realTimeDiff", realTimeDiff);
        }

        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        hourMinusButton.setOnClickListener(this);
        hourPlusButton.setOnClickListener(this);
        curDateText.setOnClickListener(this);
        weekDayText.setOnClickListener(this);
        curTimeText.setOnClickListener(this);
        expandButton.setOnClickListener(this);
        tuneButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        // The drawer and calculators are created last. updateDisplay first runs from onStart or
        // onResume, which follow onCreate, so they exist by then.
        diagramDrawer = new ZodiacDiagramDrawable(this, AppSettings.siderealZodiac);
        moonCalculator = new MoonCalc();
        sunCalculator = new ConjunctionParams();
        mercuryCalculator = new MercuryOrbit();
        venusCalculator = new EventHelper();
        marsCalculator = new AsteroidCalc();
        jupiterCalculator = new CometCalc();
        saturnCalculator = new EclipseHelper();
        uranusCalculator = new ConstellationCalc();
        neptuneCalculator = new DeepSkyCalc();
        plutoCalculator = new ObjectPositionCalc();
        planetPosition = new CoordBuffer(0);
        astroTime = new JulianDateCalc();
    }

    @Override
    public void onClick(View v) {

        // Each check box id maps to a code for onPlanetToggled: Moon 0, Sun 1, Mercury 2, Venus 3,
        // then Mars 5 through Pluto 10. Code 4 is not used, and onPlanetToggled must keep the same
        // codes.
        if (v.getId() == R.id.cbMoon)
            onPlanetToggled(v, 0);
        else if (v.getId() == R.id.cbSun)
            onPlanetToggled(v, 1);
        else if (v.getId() == R.id.cbMercury)
            onPlanetToggled(v, 2);
        else if (v.getId() == R.id.cbVenus)
            onPlanetToggled(v, 3);
        else if (v.getId() == R.id.cbMars)
            onPlanetToggled(v, 5);
        else if (v.getId() == R.id.cbJupiter)
            onPlanetToggled(v, 6);
        else if (v.getId() == R.id.cbSaturn)
            onPlanetToggled(v, 7);
        else if (v.getId() == R.id.cbUranus)
            onPlanetToggled(v, 8);
        else if (v.getId() == R.id.cbNeptune)
            onPlanetToggled(v, 9);
        else if (v.getId() == R.id.cbPluto)
            onPlanetToggled(v, 10);
        else if (v.getId() == R.id.ibTune) {
            // Dialog positions follow planet_arr, with 0 Moon, 1 Sun and 2 Mercury through 9
            // Pluto, matching the arOptions entries. arOptions is sized from the array, so
            // planet_arr needs at least ten entries or the assignments throw
            // ArrayIndexOutOfBoundsException.
            String[] planetArray = getResources().getStringArray(R.array.planet_arr);
            String[] tmpArray = new String[planetArray.length];
            System.arraycopy(planetArray, 0, tmpArray, 0, planetArray.length);
            boolean[] arOptions = new boolean[planetArray.length];
            arOptions[0] = AppSettings.showMoonZodiac;
            arOptions[1] = AppSettings.showSunZodiac;
            arOptions[2] = AppSettings.showMercuryZodiac;
            arOptions[3] = AppSettings.showVenusZodiac;
            arOptions[4] = AppSettings.showMarsZodiac;
            arOptions[5] = AppSettings.showJupiterZodiac;
            arOptions[6] = AppSettings.showSaturnZodiac;
            arOptions[7] = AppSettings.showUranusZodiac;
            arOptions[8] = AppSettings.showNeptuneZodiac;
            arOptions[9] = AppSettings.showPlutoZodiac;

            Context ctx = ThemeUtils.themedContext(this, AppSettings.backgroundName);
            // The same arOptions array is handed to the dialog, to the multi-choice listener and
            // to the OK handler. Cancel only closes the dialog.
            AlertDialog optionsList = new AlertDialog.Builder(ctx)
                    .setTitle(R.string.planet)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setMultiChoiceItems(tmpArray, arOptions, new MultiChoiceListener(arOptions, 8))
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, 14, arOptions))
                    .create();
            optionsList.show();
        }
        else if (v.getId() == R.id.ibHelp)
        {
            // Opens the help page, passing the zodiac_systems raw resource id under the
            // "htmlResId" extra.
            Intent i = new Intent(this, HtmlViewerActivity.class);
            Bundle b = new Bundle();
            b.putInt("htmlResId", R.raw.zodiac_systems );
            i.putExtras(b);
            startActivity(i);
        }
        else if (v.getId() == R.id.ibExpand) {
            // Flips the stored state; setPlanetsPanelExpanded also saves the new state to
            // preferences.
            setPlanetsPanelExpanded(!AppSettings.planetsPanelExpanded);
            // Every body bitmap is recycled before the forced redraw that follows.
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.moonBitmap);
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.sunBitmap);
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.mercuryBitmap);
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.venusBitmap);
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.marsBitmap);
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.jupiterBitmap);
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.saturnBitmap);
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.uranusBitmap);
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.neptuneBitmap);
            ZodiacDiagramDrawable.recycleBitmap(diagramDrawer.plutoBitmap);
            updateDisplay(false);
        }
        else if (v.getId() == R.id.ibTools) {
            setResult(resultCanceled, getIntent());
            finish();
        }
        else if (v.getId() == R.id.ibRefresh)
        {
            // Returns to the clock and clears the offset, so a later onResume in auto mode also
            // stays on real time.
            Calendar now = Calendar.getInstance();
            dateTime.setFromCalendar(now);
            realTimeDiff = 0;
            updateDisplay(false);
        }
        else if (v.getId() == R.id.ibPrevDay)
        {
            // Date and offset move together. One day is 24×60×60×1000 = 86,400,000 ms, which fits
            // in an int, so the int product cannot overflow before it is added to the long.
            dateTime.addDays(-1);
            realTimeDiff -= 24 * 60 * 60 * 1000;
            updateDisplay(false);
        }
        else if (v.getId() == R.id.ibNextDay) {
            dateTime.addDays(1);
            realTimeDiff += 24 * 60 * 60 * 1000;
            updateDisplay(false);
        }
        else if (v.getId() == R.id.ibHourMinus)
        {
            // One hour is 3,600,000 ms, kept in step with dateTime just like the day buttons.
            dateTime.addHours(-1);
            realTimeDiff -= 60 * 60 * 1000; // 1 hour

            updateDisplay(false);
        }
        else if (v.getId() == R.id.ibHourPlus) {
            dateTime.addHours(1);
            realTimeDiff += 60 * 60 * 1000; // 1 hour
            updateDisplay(false);
        }
        else if (v.getId() == R.id.tCurDate) {
            // The picker opens on the shown date, and its result comes back through
            // datePickerListener.
            int year = dateTime.year;
            int month = dateTime.month;
            int day = dateTime.day;
            DatePickerFragment dpf = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putInt("year", year);
            args.putInt("month", month);
            args.putInt("day", day);
            dpf.setArguments(args);
            dpf.dateSetListener = datePickerListener;
            dpf.show(getSupportFragmentManager(),"Date Picker");
        }
        else if (v.getId() == R.id.tCurTime) {
            // Seconds are passed as well, and the 12- or 24-hour mode follows the current setting.
            int hour = dateTime.hour;
            int minute = dateTime.minute;
            int second = dateTime.second;

            TimePickerSec timePickerDialog = new TimePickerSec(this);
            PickerDialog dialog = new PickerDialog( this, timePickerDialog, hour, minute, second,
                    AppSettings.shouldUse24HourFormat());
            dialog.show();
        }
        else if (v.getId() == R.id.tvWeekDay) {
            // The shown time from before the dialog can change anything is handed to the callback
            // along with this activity.
            long prevTime = dateTime.getMillis();
            AppSettings.showFirstDayOfWeekDialog(this, dateTime, new WeekDayCallback(this, prevTime, 7));
        }
    }


    /**
     * Acts only while the expand button is visible. It then shows or hides the Mercury, Mars,
     * Saturn and Neptune rows, swaps the arrow icon, and stores the state in AppSettings and under
     * "planets_panel_expanded". When the button is hidden, nothing changes, not even the saved
     * state.
     */
    public final void setPlanetsPanelExpanded(boolean isExpanded) {
        if (expandButton.getVisibility() == View.VISIBLE) {
            mercuryRow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            marsRow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            saturnRow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            neptuneRow.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            if (isExpanded)
                expandButton.setImageResource(R.drawable.ic_baseline_expand_less_24);
            else
                expandButton.setImageResource(R.drawable.ic_baseline_expand_more_24);
            AppSettings.planetsPanelExpanded = isExpanded;
            DateFormats.preferences(this).edit().putBoolean("planets_panel_expanded", isExpanded).apply();
        }
    }

    /**
     * Compares the shown time with the clock in either direction. Example: 45 minutes behind gives
     * 2,700,000 ms, above the 1,800,000 ms limit, so it returns true; 20 minutes gives 1,200,000
     * ms and false.
     */
    public final boolean isTimeOutOfSync() {
        Calendar calendarNow2 = Calendar.getInstance();
        LocalDateTime dateTimeNow = new LocalDateTime(calendarNow2);
        long timeDiff = Math.abs(dateTimeNow.getMillis() - dateTime.getMillis());
        return (timeDiff > 30 * 60 * 1000); // 30 minutes
    }

    public final void startRefreshAnimation() {
        // Fades between full and 10% opacity over 1 s each way, reversing without end, so one
        // pulse takes 2 s. The icon turns yellow, and only the manual-mode branch of updateDisplay
        // sets it back to white.
        Animation animation = new AlphaAnimation(1, 0.1f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        refreshButton.setImageResource(R.drawable.ic_refresh_yellow_24dp);
        refreshButton.startAnimation(animation);
    }
    // Time and date specific
    public final void updateDisplay(boolean minuteSimilar) {

        // In auto mode the unsync style marks a shown time that is not current. Manual mode always
        // uses the normal style.
        if (AppSettings.autoUpdateMode) {
            boolean timeInSync = dateTime.isCurrent();
            if (timeInSync) {
                curDateText.setTextAppearance(R.style.CurDate);
                weekDayText.setTextAppearance(R.style.CurDate);
            }
            else {
                curDateText.setTextAppearance(R.style.CurDateUnsync);
                weekDayText.setTextAppearance(R.style.CurDateUnsync);
            }
        }
        else {
            curDateText.setTextAppearance(R.style.CurDate);
            weekDayText.setTextAppearance(R.style.CurDate);
        }

        MathUtils2.setTextWithSuffix(curDateText, dateFormat.format(dateTime.getMillis()),",  ");

        weekDayText.setText(weekDayFormat.format(dateTime.getMillis()));

        // Same styling rule for the time and its suffix.
        if (AppSettings.autoUpdateMode) {
            boolean timeInSync = dateTime.isCurrent();
            if (timeInSync) {
                curTimeText.setTextAppearance(R.style.CurDate);
                amPmText.setTextAppearance(R.style.CurDate);
            }
            else {
                curTimeText.setTextAppearance(R.style.CurDateUnsync);
                amPmText.setTextAppearance(R.style.CurDateUnsync);
            }
        }
        else {
            curTimeText.setTextAppearance(R.style.CurDate);
            amPmText.setTextAppearance(R.style.CurDate);
        }

        curTimeText.setText(amPmFormat.format(dateTime.getMillis()));
        // The suffix depends on the shown hour and on the 24-hour setting.
        amPmText.setText(AngleUtils.amPmSuffix(dateTime.hour, AppSettings.shouldUse24HourFormat()));

        // In auto mode the refresh area is hidden while the shown time is current and pulses
        // otherwise. In manual mode it is always shown and enabled, and pulses only past the
        // 30-minute limit of isTimeOutOfSync.
        if (AppSettings.autoUpdateMode) {
            if (dateTime.isCurrent()) {
                refreshLayout.setVisibility(View.GONE);
                refreshButton.clearAnimation();
            }
            else {
                refreshLayout.setVisibility(View.VISIBLE);
                startRefreshAnimation();
            }
        }
        else {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshButton.setEnabled(true);
            if (isTimeOutOfSync())
                startRefreshAnimation();
            else {
                refreshButton.clearAnimation();
                refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
            }
        }
        // With minuteSimilar false, the diagram setup and body texts are always rebuilt. With
        // true, they are skipped while the minute equals lastMinute, which drawDiagram sets.
        // lastMinute is null until the first draw, and the null test comes first so it is never
        // unboxed while null. Example: lastMinute 14 and minute 14 skip; minute 15 rebuilds.
        if (!minuteSimilar || lastMinute == null || lastMinute != dateTime.minute) {
            // Draw diagram
            LocalDateTime drawTime = new LocalDateTime(dateTime);
            diagramDrawer.observer = drawTime;
            // lastUpdate is the shown local time in milliseconds. It feeds applyOffset together
            // with the modified Julian date of the same moment, whose month is passed as month +
            // 1.
            diagramDrawer.lastUpdate = AppSettings.toMillis(drawTime.year, drawTime.month, drawTime.day,
                    drawTime.hour, drawTime.minute, drawTime.second);
            diagramDrawer.latitude = MathUtils2.applyOffset(24.0,
                    AstroUtils.modifiedJulianDate(drawTime.year, drawTime.month + 1, drawTime.day,
                            drawTime.hour, drawTime.minute, drawTime.second),
                    diagramDrawer.lastUpdate);
            // Julian centuries counted from MJD 51544.5
            diagramDrawer.julianDay = MathUtils2.centuriesSince(diagramDrawer.latitude, 51544.5, 36525.0);
            // flipped carries the sidereal setting to the drawer.
            diagramDrawer.flipped = AppSettings.siderealZodiac;

            // Switch each planet on or off, freeing the bitmap of a planet that gets hidden
            if (diagramDrawer.moonVisible) {
                if (!AppSettings.showMoonZodiac) {
                    diagramDrawer.moonVisible = false;
                    if (diagramDrawer.moonBitmap != null)
                        diagramDrawer.moonBitmap.recycle();
                }
            } else if (AppSettings.showMoonZodiac) {
                diagramDrawer.moonVisible = true;
            }
            if (diagramDrawer.sunVisible) {
                if (!AppSettings.showSunZodiac) {
                    diagramDrawer.sunVisible = false;
                    if (diagramDrawer.sunBitmap != null)
                        diagramDrawer.sunBitmap.recycle();
                }
            } else if (AppSettings.showSunZodiac) {
                diagramDrawer.sunVisible = true;
            }
            if (diagramDrawer.mercuryVisible) {
                if (!AppSettings.showMercuryZodiac) {
                    diagramDrawer.mercuryVisible = false;
                    if (diagramDrawer.mercuryBitmap != null)
                        diagramDrawer.mercuryBitmap.recycle();
                }
            } else if (AppSettings.showMercuryZodiac) {
                diagramDrawer.mercuryVisible = true;
            }
            if (diagramDrawer.venusVisible) {
                if (!AppSettings.showVenusZodiac) {
                    diagramDrawer.venusVisible = false;
                    if (diagramDrawer.venusBitmap != null)
                        diagramDrawer.venusBitmap.recycle();
                }
            } else if (AppSettings.showVenusZodiac) {
                diagramDrawer.venusVisible = true;
            }
            if (diagramDrawer.marsVisible) {
                if (!AppSettings.showMarsZodiac) {
                    diagramDrawer.marsVisible = false;
                    if (diagramDrawer.marsBitmap != null)
                        diagramDrawer.marsBitmap.recycle();
                }
            } else if (AppSettings.showMarsZodiac) {
                diagramDrawer.marsVisible = true;
            }
            if (diagramDrawer.jupiterVisible) {
                if (!AppSettings.showJupiterZodiac) {
                    diagramDrawer.jupiterVisible = false;
                    if (diagramDrawer.jupiterBitmap != null)
                        diagramDrawer.jupiterBitmap.recycle();
                }
            } else if (AppSettings.showJupiterZodiac) {
                diagramDrawer.jupiterVisible = true;
            }
            if (diagramDrawer.saturnVisible) {
                if (!AppSettings.showSaturnZodiac) {
                    diagramDrawer.saturnVisible = false;
                    if (diagramDrawer.saturnBitmap != null)
                        diagramDrawer.saturnBitmap.recycle();
                }
            } else if (AppSettings.showSaturnZodiac) {
                diagramDrawer.saturnVisible = true;
            }
            if (diagramDrawer.uranusVisible) {
                if (!AppSettings.showUranusZodiac) {
                    diagramDrawer.uranusVisible = false;
                    if (diagramDrawer.uranusBitmap != null)
                        diagramDrawer.uranusBitmap.recycle();
                }
            } else if (AppSettings.showUranusZodiac) {
                diagramDrawer.uranusVisible = true;
            }
            if (diagramDrawer.neptuneVisible) {
                if (!AppSettings.showNeptuneZodiac) {
                    diagramDrawer.neptuneVisible = false;
                    if (diagramDrawer.neptuneBitmap != null)
                        diagramDrawer.neptuneBitmap.recycle();
                }
            } else if (AppSettings.showNeptuneZodiac) {
                diagramDrawer.neptuneVisible = true;
            }
            if (diagramDrawer.plutoVisible) {
                if (!AppSettings.showPlutoZodiac) {
                    diagramDrawer.plutoVisible = false;
                    if (diagramDrawer.plutoBitmap != null)
                        diagramDrawer.plutoBitmap.recycle();
                }
            } else if (AppSettings.showPlutoZodiac) {
                diagramDrawer.plutoVisible = true;
            }

            // post queues the drawing step on the UI thread, so it runs after updateDisplay
            // returns and sees every drawer field set above. The texts below are filled first.
            diagramView.post(new ClickAction(12, this));

            // Must come before the computes, which all read astroTime.julianDate.
            astroTime.setDateTime(dateTime);
            try {
                // planetPosition is one buffer shared by all planets, and each compute overwrites
                // it. Each text must be set straight after its own compute, before the next planet
                // is computed. If a calculation throws, that planet's text is cleared.
                plutoCalculator.compute(astroTime.julianDate, planetPosition);
                plutoText.setText(formatAngle(dateTime,planetPosition.longitude));
            } catch (CalcException | CalcException2 ex) {
                plutoText.setText("");
            }
            try {
                neptuneCalculator.compute(astroTime.julianDate, planetPosition);
                neptuneText.setText(formatAngle(dateTime,planetPosition.longitude));
            } catch (CalcException | CalcException2 ex) {
                neptuneText.setText("");
            }
            try {
                uranusCalculator.compute(astroTime.julianDate, planetPosition);
                uranusText.setText(formatAngle(dateTime,planetPosition.longitude));
            } catch (CalcException | CalcException2 ex) {
                uranusText.setText("");
            }
            try {
                saturnCalculator.compute(astroTime.julianDate, planetPosition);
                saturnText.setText(formatAngle(dateTime,planetPosition.longitude));
            } catch (CalcException | CalcException2 ex) {
                saturnText.setText("");
            }
            try {
                jupiterCalculator.compute(astroTime.julianDate, planetPosition);
                jupiterText.setText(formatAngle(dateTime,planetPosition.longitude));
            } catch (CalcException | CalcException2 ex) {
                jupiterText.setText("");
            }
            try {
                marsCalculator.compute(astroTime.julianDate, planetPosition);
                marsText.setText(formatAngle(dateTime,planetPosition.longitude));
            } catch (CalcException | CalcException2 ex) {
                marsText.setText("");
            }
            try {
                venusCalculator.compute(astroTime.julianDate, planetPosition);
                venusText.setText(formatAngle(dateTime,planetPosition.longitude));
            } catch (CalcException | CalcException2 ex) {
                venusText.setText("");
            }
            try {
                mercuryCalculator.compute(astroTime.julianDate, planetPosition);
                mercuryText.setText(formatAngle(dateTime,planetPosition.longitude));
            } catch (CalcException | CalcException2 ex) {
                mercuryText.setText("");
            }
            // The Sun catches any RuntimeException, rather than only the two calculator exceptions
            // used above.
            try {
                sunCalculator.compute(astroTime.julianDate, planetPosition);
                sunText.setText(formatAngle(dateTime, planetPosition.longitude));
            } catch (RuntimeException ex) {
                sunText.setText("");
            }
            // The Moon is computed last and with no catch, so an exception from its compute leaves
            // updateDisplay and reaches its caller.
            moonCalculator.compute(astroTime.julianDate, planetPosition);
            moonText.setText(formatAngle(dateTime,planetPosition.longitude));
        }
    }

    /**
     * angle is in radians, and 57.29577951308232 is 180/π, so π/2 becomes 90 degrees. The sidereal
     * format also takes the date, with the month passed as month + 1.
     */
    public final String formatAngle(LocalDateTime dt, double angle) {
        if (AppSettings.siderealZodiac) {
            return DialogUtils.formatSiderealLongitude(this, angle * 57.29577951308232, dt.year, dt.month + 1, dt.day);
        }
        else {
            return DialogUtils.formatLongitude(this, angle * 57.29577951308232);
        }
    }

    public final void drawDiagram() {

        // Skips drawing once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed())
            return;

        int width = diagramView.getMeasuredWidth();
        int height = diagramView.getMeasuredHeight();

        // Before the first layout the view measures 0×0. In that case a global layout listener is
        // registered instead, after any earlier one is removed so at most one is attached, and the
        // method returns without drawing.
        if (width <= 0 || height <= 0) {
            removeDiagramListener();
            layoutListener = new GlobalLayoutSwitchListener(23, this);
            diagramView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            return;
        }

        // A new ARGB_8888 bitmap uses 4 bytes per pixel, so a 1080×1080 view allocates 4,665,600
        // bytes on every draw.
        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);
        diagramDrawer.setBounds(0, 0, width, height);
        diagramDrawer.draw(canvas);
        diagramView.setImageBitmap(myBitmap);
        // Recording the minute lets updateDisplay(true) skip work until the minute changes.
        lastMinute = dateTime.minute;
    }

    /**
     * Null when no layout listener is registered.
     */
    public GlobalLayoutSwitchListener layoutListener;

    /**
     * Minute of the last completed draw; null before the first one.
     */
    public Integer lastMinute;

    /**
     * view must be a CheckBox. The method picks the matching AppSettings flag by the same codes
     * onClick uses and ignores any other code.
     */
    public final void onPlanetToggled(final View view, int id) {
        CheckBox cbMoon = (CheckBox) view;
        if (id == 0) {
            // When the box already matches the setting, nothing is written or redrawn. Otherwise
            // the setting is updated, saved under its "show_..._zodiac" key with apply, and the
            // display is rebuilt; the blocks below follow the same steps.
            if (cbMoon.isChecked() == AppSettings.showMoonZodiac)
                return;
            AppSettings.showMoonZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_moon_zodiac", AppSettings.showMoonZodiac).apply();
            updateDisplay(false);
        }
        else if (id == 1) {
            if (cbMoon.isChecked() == AppSettings.showSunZodiac)
                return;
            AppSettings.showSunZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_sun_zodiac", AppSettings.showSunZodiac).apply();
            updateDisplay(false);
        }
        else if (id == 2) {
            if (cbMoon.isChecked() == AppSettings.showMercuryZodiac)
                return;
            AppSettings.showMercuryZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_mercury_zodiac", AppSettings.showMercuryZodiac).apply();
            updateDisplay(false);
        }
        else if (id == 3) {
            if (cbMoon.isChecked() == AppSettings.showVenusZodiac)
                return;
            AppSettings.showVenusZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_venus_zodiac", AppSettings.showVenusZodiac).apply();
            updateDisplay(false);
        }
        else if (id == 5) {
            if (cbMoon.isChecked() == AppSettings.showMarsZodiac)
                return;
            AppSettings.showMarsZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_mars_zodiac", AppSettings.showMarsZodiac).apply();
            updateDisplay(false);
        }
        else if (id == 6) {
            if (cbMoon.isChecked() == AppSettings.showJupiterZodiac)
                return;
            AppSettings.showJupiterZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_jupiter_zodiac", AppSettings.showJupiterZodiac).apply();
            updateDisplay(false);
        }
        else if (id == 7) {
            if (cbMoon.isChecked() == AppSettings.showSaturnZodiac)
                return;
            AppSettings.showSaturnZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_saturn_zodiac", AppSettings.showSaturnZodiac).apply();
            updateDisplay(false);
        }
        else if (id == 8) {
            if (cbMoon.isChecked() == AppSettings.showUranusZodiac)
                return;
            AppSettings.showUranusZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_uranus_zodiac", AppSettings.showUranusZodiac).apply();
            updateDisplay(false);
        }
        else if (id == 9) {
            if (cbMoon.isChecked() == AppSettings.showNeptuneZodiac)
                return;
            AppSettings.showNeptuneZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_neptune_zodiac", AppSettings.showNeptuneZodiac).apply();
            updateDisplay(false);
        }
        else if (id == 10) {
            if (cbMoon.isChecked() == AppSettings.showPlutoZodiac)
                return;
            AppSettings.showPlutoZodiac = cbMoon.isChecked();
            DateFormats.preferences(this).edit().putBoolean("show_pluto_zodiac", AppSettings.showPlutoZodiac).apply();
            updateDisplay(false);
        }
    }
}
