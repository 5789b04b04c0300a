/*
 * Shows when the Moon crosses the ecliptic northward (ascending node) or southward (descending
 * node) during the year of a chosen date and time, grouped by month in a list, with controls to
 * step the shown moment by a day or an hour, pick a date or time, or jump back to now.
 * `localDateTime` holds the shown moment and `realTimeDiff` holds its offset from the real clock.
 * That offset lets `onResume` rebuild the same relative moment. `updateNodes` refreshes the date
 * and time text and the refresh button, and rebuilds `monthList` only when the shown year differs
 * from `computedYear`. `scheduleUpdate` posts a redraw task to the image view. `onCreate` binds
 * the views and creates the list, and `onStart` creates `now`, so both must run before
 * `updateNodes`.
 */
package com.selverel.android.moon_phase.activities;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import j$.util.DesugarTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.NodeEvent;
import unnamed.EclipticDrawable;
import unnamed.DatePickerFragment;
import unnamed.AngleUtils;
import unnamed.PickerDialog;
import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.AstroUtils;
import unnamed.LocalDateTime;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.DateFormats;
import unnamed.FragmentResultListener;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.UiTask;
import unnamed.ScrollRunnable;
import unnamed.MonthNodes;
import unnamed.WeekDayCallback;
import unnamed.DateSetListener;
import unnamed.ActionRunnable2;
import unnamed.NodeListAdapter;

public class NodesActivity extends BaseActivity implements View.OnClickListener {

    public TextView curDateView;
    public ImageButton prevDayButton;
    public ImageButton nextDayButton;
    public ImageButton hourPlusButton;
    public ImageButton hourMinusButton;
    public ImageButton refreshButton;

    public ListView listView;
    public RelativeLayout frameRise;

    /**
     * True while the node frame fills the screen and `shapeLayout` is hidden; toggled by the
     * full-screen button.
     */
    public boolean fullScreen;

    public ImageView imageView;

    public TextView curTimeView;
    public TextView amPmView;
    public TextView weekDayView;

    public ImageButton fullScreenButton;
    public LinearLayout shapeLayout;
    public LinearLayout refreshLayout;
    public TableLayout actionBar;
    public TextView titleView;
    public ImageButton toolsButton;

    public EclipticDrawable eclipticDrawable;
    public TableLayout planetDataTable;
    public LinearLayout planetDataLayout;
    public TableLayout prevDayTable;
    public TableLayout hourMinusTable;
    public LinearLayout curDateLayout;
    public TableLayout hourPlusTable;
    public TableLayout nextDayTable;

    /**
     * Non-null only while auto-update ticking is active, from `onResume` until `onPause`; it posts
     * `tickRunnable`.
     */
    public Handler handler;

    /**
     * Snapshots of the theme, status-bar and auto-update settings as applied in `onCreate`;
     * `onActivityResult` compares them with freshly loaded preferences.
     */
    public String themeName;
    public boolean themeFlag;
    public boolean syncEnabled;

    /**
     * Reset to the system clock on each `updateNodes` call; it is first created in `onStart`, so
     * `updateNodes` cannot run earlier.
     */
    public Calendar now;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat weekDayFormat;

    /**
     * Twelve `MonthNodes` entries indexed by month minus one, shared with `adapter`, so it is
     * cleared and refilled in place rather than replaced.
     */
    public ArrayList monthList;
    public NodeListAdapter adapter;

    public MoonCalc nodeCalculator;

    /**
     * Real-clock month (1 to 12), year and minute from the last `updateNodes` call, not the shown
     * date.
     */
    public int month = 0;
    public int year = 0;
    public int minute = 0;
    /**
     * The moment being shown, which the navigation buttons, pickers and refresh button change.
     */
    public LocalDateTime localDateTime;
    /**
     * Milliseconds the shown moment is ahead of real time (negative if behind), built from the day
     * and hour buttons and zeroed by refresh.
     */
    public long realTimeDiff;

    public Calendar resumeCalendar;
    /**
     * Real-clock minute of the last redraw post; null until the first post.
     */
    public Integer lastPostedMinute;

    /**
     * Year `monthList` was built for; 0 means no list has been built, which forces a rebuild on
     * the next `updateNodes`.
     */
    public int computedYear = 0;
    /**
     * Real month at the last adapter notification, used to re-render the list when the month rolls
     * over.
     */
    public int lastMonth = 0;

    /**
     * 86,400,000 ms per day and 3,600,000 ms per hour, added to `realTimeDiff` by the step
     * buttons.
     */
    private static final long MILLIS_PER_DAY = 24L * 3600L * 1000L;
    private static final long MILLIS_PER_HOUR = 3600L * 1000L;

    /**
     * Compares the shown moment with the current time in either direction; the threshold is 30 ×
     * 60 × 1000 = 1,800,000 ms. For example, a shown time one hour ahead gives a difference of
     * 3,600,000 ms, so this returns true.
     */
    public final boolean isClockOutOfSync() {
        Calendar now = Calendar.getInstance();
        long nowTimeInMillis = new LocalDateTime(now).getTimeInMillis();
        long cShowedTimeInMillis = localDateTime.getTimeInMillis();
        long diff = Math.abs(nowTimeInMillis - cShowedTimeInMillis);
        return diff > 30L * 60L * 1000L;
    }

    public final void updateNodes() {
        updateDateViews();
        updateTimeViews();

        // In auto-update mode the refresh control is hidden while the shown time is current and
        // pulses otherwise. In manual mode it stays enabled and pulses only when the shown time is
        // more than 30 minutes away from now, otherwise showing the plain white icon.
        if(AppSettings.autoUpdateMode) {
            if(localDateTime.isCurrent()) {
                refreshLayout.setVisibility(View.GONE);
                refreshButton.clearAnimation();
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                startRefreshAnimation();
            }
        } else {
            refreshButton.setEnabled(true);
            if(isClockOutOfSync())
                startRefreshAnimation();
            else {
                refreshButton.clearAnimation();
                refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
            }
        }

        now.setTimeInMillis(System.currentTimeMillis());
        // `Calendar.MONTH` is zero-based, so 1 is added to match the 1-based months used by
        // `monthList` and the scroll target.
        month = now.get(Calendar.MONTH) + 1;
        year = now.get(Calendar.YEAR);
        minute = now.get(Calendar.MINUTE);
        // Rebuilding happens only when the shown year changes, so stepping by days or hours within
        // a year just refreshes the views.
        if(computedYear != localDateTime.year) {
            monthList.clear();
            ArrayList ascendingDates = new ArrayList<Double>();
            ArrayList descendingDates = new ArrayList<Double>();
            // fill the monthList
            for(int i = 1; i <= 12; i ++) {
                MonthNodes mn = new MonthNodes();
                mn.events = new ArrayList<NodeEvent>();
                SimpleDateFormat sdf = DateFormats.monthFormat(Locale.getDefault());
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, 2000);
                c.set(Calendar.MONTH, i - 1);
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                long unixTimeMillis = c.getTimeInMillis();
                sdf.setTimeZone(c.getTimeZone());
                mn.title = sdf.format(c.getTimeInMillis());
                mn.month = i;
                mn.year = localDateTime.year;
                monthList.add(mn);
            }


            double t;
            // The step added after each found node, so the next search starts past it and does not
            // return the same crossing again.
            double increment = AstroUtils.hoursToCenturies(1);
            // The search window runs from January 1 of the shown year to January 1 of the next
            // year, both passed through the same helper conversions so their units match the node
            // calculator's results.
            double jdStart = AstroUtils.adjustJd(MathUtils2.addMillis(24., AstroUtils.julianDay(localDateTime.year, 1, 1),
                    AppSettings.toMillis(localDateTime.year, 0, 1, 0, 0, 0)));

            double jdEnd = AstroUtils.adjustJd(MathUtils2.addMillis(24.0, AstroUtils.julianDay(localDateTime.year + 1, 1, 1),
                    AppSettings.toMillis(localDateTime.year + 1, 0, 1, 0, 0, 0)));

            // Find all ascending moon nodes in a given year
            double nT = jdStart;
            // Each search starts at `nT`. A result is kept only if it falls before `jdEnd`, and
            // the loop stops once a result reaches or passes the window end.
            while (nT < jdEnd) {
                t = nodeCalculator.nextAscendingNode(nT);
                if(t < jdEnd)
                    ascendingDates.add(t);
                nT = t + increment;
            }
            for(int i = 0; i < ascendingDates.size(); i++) {
                double jd = (double)ascendingDates.get(i);
                // Each event goes into the bucket for the month of its own date, using index month
                // minus one.
                MonthNodes mn = (MonthNodes) monthList.get(AstroUtils.dateFromCenturies(jd).month - 1);
                NodeEvent pe = new NodeEvent();
                pe.ascending = true;
                pe.jd = (double) ascendingDates.get(i);
                mn.events.add(pe);
            }

            // Find all descending moon nodes in a given year
            nT = jdStart;
            while (nT < jdEnd) {
                t = nodeCalculator.nextDescendingNode(nT);
                if(t < jdEnd)
                    descendingDates.add(t);
                nT = t + increment;
            }
            // Descending nodes are merged into the month lists that already hold the ascending
            // ones, so each month stays ordered by `jd`.
            for(int i = 0; i < descendingDates.size(); i++) {
                double jd = (Double)descendingDates.get(i);
                MonthNodes mn = (MonthNodes) monthList.get(AstroUtils.dateFromCenturies(jd).month - 1);
                NodeEvent pe = new NodeEvent();
                pe.ascending = false;
                pe.jd = (double) descendingDates.get(i);
                for(int j = 0; j < mn.events.size(); j++) {
                    NodeEvent otherPe = (NodeEvent) mn.events.get(j);
                    // The event is inserted ahead of the first event that is not earlier, or
                    // appended once the last one has been checked. For example, with events at 10
                    // and 20, a new 15 goes to index 1 and a new 25 is appended.
                    if(pe.jd <= otherPe.jd) {
                        mn.events.add(j, pe);
                        break;
                    } else
                        if(j == mn.events.size() - 1) {
                            mn.events.add(pe);
                            break;
                        }
                }
            }

            // The year is recorded only after both passes, so a later call in the same year skips
            // the whole computation.
            computedYear = localDateTime.year;
            adapter.notifyDataSetChanged();
            lastMonth = month;
        } else {
            // The data has not changed, but the list is re-rendered once when the real month rolls
            // over.
            if(lastMonth != month) {
                adapter.notifyDataSetChanged();
                lastMonth = month;
            }
        }
    }

    public final void updateDateViews() {
        // In auto-update mode the date is drawn in the unsynced style whenever the shown time is
        // not current; manual mode always uses the normal style.
        if(AppSettings.autoUpdateMode) {
            if(localDateTime.isCurrent()) {
                curDateView.setTextAppearance(this, R.style.CurDate);
                weekDayView.setTextAppearance(this, R.style.CurDate);
            } else {
                curDateView.setTextAppearance(this, R.style.CurDateUnsync);
                weekDayView.setTextAppearance(this, R.style.CurDateUnsync);
            }
        } else {
            curDateView.setTextAppearance(this, R.style.CurDate);
            weekDayView.setTextAppearance(this, R.style.CurDate);
        }
        MathUtils2.setText(curDateView, dateFormat.format(localDateTime.getTimeInMillis()),
                ",  ");
        weekDayView.setText(weekDayFormat.format(localDateTime.getTimeInMillis()));
    }

    /**
     * Applies the same styling rule as `updateDateViews` to the time and AM/PM views, then formats
     * the shown time with the 12/24-hour formatter built in `onStart`.
     */
    public final void updateTimeViews() {
        if(AppSettings.autoUpdateMode) {
            if(localDateTime.isCurrent()) {
                curTimeView.setTextAppearance(this, R.style.CurDate);
                amPmView.setTextAppearance(this, R.style.CurDate);
            } else {
                curTimeView.setTextAppearance(this, R.style.CurDateUnsync);
                amPmView.setTextAppearance(this, R.style.CurDateUnsync);
            }
        } else {
            curTimeView.setTextAppearance(this, R.style.CurDate);
            amPmView.setTextAppearance(this, R.style.CurDate);
        }
        curTimeView.setText(timeFormat.format(localDateTime.getTimeInMillis()));
        // The AM/PM label is derived from the shown hour and the current 12/24-hour setting.
        amPmView.setText(AngleUtils.amPm(localDateTime.hour, AppSettings.shouldUse24HourFormat()));
    }

    public final void startRefreshAnimation() {
        // Fades from full to 10% opacity over 1 s and back, repeating forever, which gives a 2 s
        // pulse; it stops only when `clearAnimation` is called.
        Animation anim = new AlphaAnimation(1.0f, 0.1f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        refreshButton.setImageResource(R.drawable.ic_refresh_yellow_24dp);
        refreshButton.startAnimation(anim);
    }

    public final void scheduleUpdate(boolean dontRedraw) {
        // With `dontRedraw` true, a second post within the same real-clock minute is skipped;
        // every call in this class passes false, so each one posts.
        if(dontRedraw && lastPostedMinute != null && lastPostedMinute == minute)
            return;
        imageView.post(new UiTask(19, this));
        // Stores the real-clock minute set by the last `updateNodes` call, not the shown minute.
        lastPostedMinute = minute;
    }

    @Override
    public final void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preferences are reloaded because the settings screen may have changed them.
        AppSettings.loadPreferences(this);
        AstroUtils.applyLocale(this, true);

        // Theme, status-bar and auto-update settings are applied only in `onCreate`, so a change
        // ends this screen with `RESULT_CANCELED` instead of leaving it half-styled.
        if (!themeName.equals(AppSettings.backgroundName) || themeFlag != AppSettings.hideStatusBar || syncEnabled != AppSettings.autoUpdateMode) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The tools button carries a back-arrow icon here and simply closes the screen.
        if (id == R.id.ibTools) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else if (id == R.id.ibRefresh) {
            // Jumps back to the current time and drops the accumulated offset, so `onResume` will
            // also show real time.
            Calendar calendar = Calendar.getInstance();
            localDateTime.set(calendar);
            realTimeDiff = 0;
            updateNodes();
            scheduleUpdate(false);
        } else if (id == R.id.ibPrevDay) {
            // The shown moment and `realTimeDiff` move together, so `onResume` can recreate the
            // same offset. For example, two next-day presses and one hour-minus press give 2 ×
            // 86,400,000 − 3,600,000 = 169,200,000 ms.
            localDateTime.addDays(-1);
            realTimeDiff -= MILLIS_PER_DAY;
            updateNodes();
            scheduleUpdate(false);
        } else if (id == R.id.ibNextDay) {
            localDateTime.addDays(1);
            realTimeDiff += MILLIS_PER_DAY;
            updateNodes();
            scheduleUpdate(false);
        } else if (id == R.id.ibHourMinus) {
            localDateTime.addHours(-1);
            realTimeDiff -= MILLIS_PER_HOUR;
            updateNodes();
            scheduleUpdate(false);
        } else if (id == R.id.ibHourPlus) {
            localDateTime.addHours(1);
            realTimeDiff += MILLIS_PER_HOUR;
            updateNodes();
            scheduleUpdate(false);
        } else if (id == R.id.tCurDate) {
            int y = localDateTime.year;
            int m = localDateTime.month;
            int day = localDateTime.day;
            // The picker is seeded with the shown date, and its result comes back through
            // `datePickerListener`.
            DatePickerFragment datePicker = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putInt("year", y);
            args.putInt("month", m);
            args.putInt("day", day);
            datePicker.setArguments(args);
            datePicker.dateSetListener = datePickerListener;
            datePicker.show(getSupportFragmentManager(), "Date Picker");
        } else if (id == R.id.tCurTime) {
            int h = localDateTime.hour;
            int m = localDateTime.minute;
            int s = localDateTime.second;
            // The time dialog is seeded with the shown hour, minute and second and follows the
            // 12/24-hour setting.
            FragmentResultListener frl = new FragmentResultListener(18, this);
            PickerDialog pickerDialog = new PickerDialog(this, frl, h, m, s,
                    AppSettings.shouldUse24HourFormat());
            pickerDialog.show();
        } else if (id == R.id.tvWeekDay) {
            // The shown moment is captured in milliseconds for the callback that runs after the
            // first-day-of-week dialog closes.
            final long unixTimeMillis = localDateTime.getTimeInMillis();
            AppSettings.showFirstDayOfWeekDialog(this, localDateTime, new WeekDayCallback(this, unixTimeMillis, 3));
        } else if (id == R.id.ibFullScreenMode) {
            // Full-screen mode hides the shape panel and gives the node frame a layout weight of
            // 1; leaving it restores the panel and a weight of 0.35.
            if (!fullScreen) {
                fullScreen = true;
                shapeLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams frameLayoutParams = (LinearLayout
                        .LayoutParams) frameRise.getLayoutParams();
                frameLayoutParams.weight = 1;
                frameRise.setLayoutParams(frameLayoutParams);
                scheduleUpdate(false);
            } else {
                fullScreen = false;
                shapeLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams frameLayoutParams = (LinearLayout
                        .LayoutParams) frameRise.getLayoutParams();
                frameLayoutParams.weight = 0.35F;
                frameRise.setLayoutParams(frameLayoutParams);
                scheduleUpdate(false);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nodeCalculator = new MoonCalc();
        // Must come before `setContentView`, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Preferences are loaded first because the status-bar flag, auto-update mode and theme
        // name read below come from them.
        AppSettings.loadPreferences(this);
        themeFlag = AppSettings.hideStatusBar;
        if(themeFlag) {
            ThemeHelper.applyThemeFlag(this);
        }

        syncEnabled = AppSettings.autoUpdateMode;

        setContentView(R.layout.activity_perigee_apogee);

        // These helpers bind the layout's views to fields; they must run right after
        // `setContentView` and before the theming code that uses those fields.
        sectionPlanetInit();
        sectionPrevDayInit();
        sectionCurDateInit();
        sectionNextDayInit();
        sectionMonthListInit();
        sectionFrameRiseInit();


        // view actionbar
        actionBar = findViewById(R.id.tlActionBar);
        titleView = findViewById(R.id.tvTitle);
        findViewById(R.id.ibOptions).setVisibility(View.GONE);
        refreshButton = findViewById(R.id.ibRefresh);
        toolsButton = findViewById(R.id.ibTools);
        refreshLayout = findViewById(R.id.ll_refresh);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        imageView = findViewById(R.id.iv);
        fullScreenButton = findViewById(R.id.ibFullScreenMode);

        shapeLayout = findViewById(R.id.loWithShape);

        // colorize UI
        ThemeHelper.applyTheme(this);
        actionBar.setBackgroundColor(ThemeUtils.actionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyStyle(actionBar, AppSettings.backgroundName);

        int customBg = ThemeUtils.backgroundImage(AppSettings.backgroundName);
        // A positive value names a background image, which is decoded scaled to the screen size.
        // Otherwise the image view is hidden and the main layout gets a background resource
        // instead.
        if (customBg > 0) {
            ImageView ivRoot = findViewById(R.id.ivRoot);
            Bitmap bb = BitmapUtils.decodeScaled(getResources(), customBg,
                    BitmapUtils.screenWidth(this), BitmapUtils.screenHeight(this));
            ivRoot.setImageBitmap(bb);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.backgroundResource(AppSettings.backgroundName, false));
        }

        // These panels are null-checked, since the layout may not contain them.
        if (planetDataTable != null)
            planetDataTable.setBackgroundResource(ThemeUtils.panelBackground(AppSettings.backgroundName));
        if (planetDataLayout != null)
            planetDataLayout.setBackgroundResource(ThemeUtils.panelBackground(AppSettings.backgroundName));
        frameRise.setBackgroundResource(ThemeUtils.frameBackground(AppSettings.backgroundName));
        prevDayTable.setBackgroundColor(ThemeUtils.navTableColor(AppSettings.backgroundName));
        hourMinusTable.setBackgroundColor(ThemeUtils.navTableColor(AppSettings.backgroundName));
        hourPlusTable.setBackgroundColor(ThemeUtils.navTableColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.navTableColor(AppSettings.backgroundName));
        prevDayButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));

        hourMinusButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));

        hourPlusButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));

        nextDayButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.dateBackground(AppSettings.backgroundName));
        ThemeUtils.applyStyle(curDateLayout, AppSettings.backgroundName);

        themeName = AppSettings.backgroundName;

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.lunar_nodes));

        dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

        weekDayFormat = new SimpleDateFormat("EE", Locale.getDefault());

        new SimpleDateFormat("EEEE", Locale.getDefault());
        timeFormat = DateFormats.timeFormat(
                AppSettings.shouldUse24HourFormat());

        // The list must exist before the adapter is created, because the adapter holds this same
        // list and sees the in-place changes made by `updateNodes`.
        monthList = new ArrayList<MonthNodes>();
        // list item
        adapter = new NodeListAdapter(this, monthList);
        listView.setAdapter(adapter);

        fullScreen = false;

        localDateTime = new LocalDateTime(Calendar.getInstance());
        realTimeDiff = 0;
        // A saved state restores the shown moment and offset under the keys written in
        // `onSaveInstanceState`. A fresh start reads them from the launching intent, taking
        // `realTimeDiff` only if the returned bundle is non-null.
        if (savedInstanceState != null) {
            localDateTime.year = savedInstanceState.getInt("yearLocal", localDateTime.year);
            localDateTime.month = savedInstanceState.getInt("monthLocal", localDateTime.month);
            localDateTime.day = savedInstanceState.getInt("dayLocal", localDateTime.day);
            localDateTime.hour = savedInstanceState.getInt("hourLocal", localDateTime.hour);
            localDateTime.minute = savedInstanceState.getInt("minLocal", localDateTime.minute);
            localDateTime.second = savedInstanceState.getInt("secLocal", localDateTime.second);
            realTimeDiff = savedInstanceState.getLong("realTimeDiff", realTimeDiff);

        } else {
            BaseBundle bundle = IntentUtils.readDateTime(getIntent(), localDateTime);
            if(bundle != null)
                realTimeDiff = bundle.getLong("realTimeDiff", realTimeDiff);
        }
        // Forces the first `updateNodes` call, from `onStart`, to build the month list.
        computedYear = 0;

        amPmView.setVisibility(View.VISIBLE);

        // Only the text views are updated here; the full `updateNodes` waits until `onStart` has
        // created `now`.
        updateDateViews();
        updateTimeViews();

        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        hourMinusButton.setOnClickListener(this);
        hourPlusButton.setOnClickListener(this);
        curDateView.setOnClickListener(this);
        weekDayView.setOnClickListener(this);
        curTimeView.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        int moon_frame_day_border_color = ThemeUtils.frameBorderColor(AppSettings.backgroundName);

        // The drawable shares `nodeCalculator` with the list computation and uses the theme's
        // frame border colour.
        eclipticDrawable = new EclipticDrawable(this, moon_frame_day_border_color, nodeCalculator);

        View moonRiseLayout = findViewById(R.id.llFrameRise);
        ThemeUtils.applyStyle(moonRiseLayout, AppSettings.backgroundName);

    }

    /**
     * Created as a field initializer, so it exists before `onCreate` hands it to the date picker.
     */
    public final DateSetListener datePickerListener = new DateSetListener(this, 3);

    @Override
    public final void onPause() {
        super.onPause();
        // In auto-update mode, pending ticks are cancelled and the handler dropped, so nothing
        // runs while paused; then a final refresh and redraw follow.
        if(AppSettings.autoUpdateMode) {
            if (handler != null) {
                handler.removeCallbacks(tickRunnable);
                handler = null;
            }
            updateNodes();
            scheduleUpdate(false);
        }
    }

    /**
     * Posted one second after `onResume` in auto-update mode and removed in `onPause`.
     */
    public final ActionRunnable2 tickRunnable = new ActionRunnable2(
            15, this);

    @Override
    public final void onResume() {
        super.onResume();
        // In auto-update mode the shown moment is rebuilt as now plus `realTimeDiff`, so a chosen
        // offset persists while time moves on. For example, a +1 day offset on resuming at 10:00
        // shows 10:00 tomorrow.
        if(AppSettings.autoUpdateMode) {
            resumeCalendar = Calendar.getInstance();
            localDateTime.set(resumeCalendar);
            localDateTime.setMillis(localDateTime.getTimeInMillis() + realTimeDiff);
            updateNodes();
            scheduleUpdate(false);
            // Any pending tick is removed before a new handler is made, so two tick chains never
            // run at once.
            if (handler != null)
                handler.removeCallbacks(tickRunnable);
            handler = new Handler();
            handler.postDelayed(tickRunnable, 1000);
        }
        else if(isClockOutOfSync())
            startRefreshAnimation();
    }

    private void sectionPlanetInit() {
        planetDataTable = findViewById(R.id.tlPlanetData);
        planetDataLayout = findViewById(R.id.llPlanetData);
    }

    private void sectionPrevDayInit() {
        prevDayTable = findViewById(R.id.tlPrevDay);
        hourMinusTable = findViewById(R.id.tlHourMinus);
    }

    private void sectionCurDateInit() {
        curDateLayout = findViewById(R.id.llCurDate);
        hourPlusTable = findViewById(R.id.tlHourPlus);
    }

    private void sectionNextDayInit() {
        nextDayTable = findViewById(R.id.tlNextDay);
        prevDayButton = findViewById(R.id.ibPrevDay);
        nextDayButton = findViewById(R.id.ibNextDay);
        hourPlusButton = findViewById(R.id.ibHourPlus);
        hourMinusButton = findViewById(R.id.ibHourMinus);
        curDateView = findViewById(R.id.tCurDate);
        weekDayView = findViewById(R.id.tvWeekDay);
        curTimeView = findViewById(R.id.tCurTime);
        amPmView = findViewById(R.id.tvAmPm);
    }

    private void sectionMonthListInit() {
        listView = (ListView) findViewById(R.id.lvList);
    }

    private void sectionFrameRiseInit() {
        frameRise = findViewById(R.id.llFrameRise);
    }

    /**
     * Writes the shown moment and offset under the exact keys `onCreate` reads back.
     */
    @Override
    public final void onSaveInstanceState(
            Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("yearLocal", localDateTime.year);
        outState.putInt("monthLocal", localDateTime.month);
        outState.putInt("dayLocal", localDateTime.day);
        outState.putInt("hourLocal", localDateTime.hour);
        outState.putInt("minLocal", localDateTime.minute);
        outState.putInt("secLocal", localDateTime.second);
        outState.putLong("realTimeDiff", realTimeDiff);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Preferences and locale are reloaded on each start so that formats and the auto-update
        // mode reflect any change made elsewhere.
        AppSettings.loadPreferences(this);
        AstroUtils.applyLocale(this, true);

        // Rebuilt on every start because the 12/24-hour setting may have changed while the screen
        // was hidden.
        timeFormat = DateFormats.timeFormat(
                AppSettings.shouldUse24HourFormat());

        // Must be created before `updateNodes`, which writes the current time into it.
        now = Calendar.getInstance();

        updateNodes();
        // When the list is built and the shown year is the real year, the list scrolls to the
        // current month in a task posted 100 ms later rather than run at once.
        if(!monthList.isEmpty() && year == localDateTime.year) {
            final int m = month;
            listView.postDelayed(new ScrollRunnable(m, 3, this), 100);
        }
        // In manual mode `onResume` posts no redraw, so one is scheduled here.
        if(!AppSettings.autoUpdateMode)
            scheduleUpdate(false);
    }
}
