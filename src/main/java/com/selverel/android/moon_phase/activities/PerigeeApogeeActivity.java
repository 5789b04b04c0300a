/*
 * Shows the Moon's perigee and apogee moments for one selected year, grouped into twelve month
 * rows of a list. loadData searches the year forward from its start for each kind of event with
 * calculator and converts each moment to local date and time to pick its month row. It stores the
 * distance at that moment and keeps each row's events in time order before notifying the adapter.
 * onCreate builds and styles the views from the theme preferences and picks the year. onStart, the
 * refresh, previous and next buttons and the year dialog all reload through loadData, and theme
 * values remembered in onCreate decide in onActivityResult whether the screen closes.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.PerigeeApogeeDrawable;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.DateFormats;
import unnamed.DayInfo;
import unnamed.EquinoxAdapter;
import unnamed.EventInfo;
import unnamed.LocalDateTime;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.MoonUtils;
import unnamed.ScrollRunnable;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.UiTask;
import unnamed.DialogClickHandler2;

public class PerigeeApogeeActivity extends BaseActivity implements View.OnClickListener{
    public TextView yearText;
    /**
     * Year being shown; 0 until onCreate picks it, and kept across recreation under the key
     * "SelectedYear".
     */
    public int selectedYear = 0;
    /**
     * Holds twelve DayInfo rows, one per month in calendar order, rebuilt by every loadData call.
     */
    public ArrayList dayList;
    public MoonCalc calculator;
    /**
     * Self reference, used as the Context for the year dialog's adapter and its themed context.
     */
    public PerigeeApogeeActivity activity;

    public EquinoxAdapter adapter;
    public PerigeeApogeeDrawable helper;
    public TableLayout actionBar;
    public TextView titleText;
    public ListView listView;
    public ImageButton refreshButton;
    public ImageButton toolsButton;
    public ImageView imageView;
    public RelativeLayout riseFrameLayout;
    public ImageButton prevDayButton;
    public ImageButton nextDayButton;
    public TableLayout prevDayTable;
    public TableLayout nextDayTable;
    public LinearLayout curDateLayout;
    /**
     * themeEnabled, themeName and themeIndex are snapshots taken in onCreate and compared in
     * onActivityResult to detect changed settings.
     */
    public boolean themeEnabled;
    public String themeName;
    public int themeIndex;

    /**
     * Today's year and 1-based month, refreshed on each loadData; onStart uses them to scroll only
     * when the shown year is the current one.
     */
    public int currentYear = 0, currentMonth = 0;


    public final void loadData() {
        // Get current date
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 turns March (2) into 3.
        currentMonth = now.get(Calendar.MONTH) + 1;
        currentYear = now.get(Calendar.YEAR);

        int year = selectedYear;
        ArrayList<DayInfo> dayInfoList = dayList;
        // Added after each found moment so the following search starts beyond the event just found
        // rather than at it.
        double rangeInDays = AstroUtils.searchStep(1.0);

        // Clear existing data
        dayInfoList.clear();

        ArrayList<Double> perigeeMoments = new ArrayList<>();
        ArrayList<Double> apogeeMoments = new ArrayList<>();

        // Create day info for each month of the year
        for (int month = 1; month <= 12; month++) {
            DayInfo dayInfo = new DayInfo();
            // Each row gets its own fresh event list, filled by the two passes below.
            dayInfo.events = new ArrayList<>();

            SimpleDateFormat sdf = DateFormats.monthFormat(Locale.getDefault());

            // Create calendar for the 1st day of the month at midnight
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2000); // Note: uses year 2000 for date formatting
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            calendar.getTimeInMillis();

            // Formatting the millisecond value in the same zone the calendar used keeps the label
            // on the month that was set instead of a neighbouring one.
            sdf.setTimeZone(calendar.getTimeZone());

            dayInfo.dateLabel = sdf.format(calendar.getTimeInMillis());
            dayInfo.month = month;
            // The row carries the selected year, even though only the month from the formatting
            // calendar reaches the label.
            dayInfo.year = year;

            dayInfoList.add(dayInfo);
        }

        // Calculate Perigee moments
        final double start = AstroUtils.toJulianDate(MathUtils2.combine(24., AstroUtils.dateNumber(year, 1, 1),
                AppSettings.toMillis(year, 0, 1, 0, 0, 0)));
        final double end = AstroUtils.toJulianDate(MathUtils2.combine(24., AstroUtils.dateNumber(year + 1, 1, 1),
                AppSettings.toMillis(year+ 1, 0, 1, 0, 0, 0)));

        // Moments are kept only inside the half-open span from start to end; the first moment
        // found at or after end is dropped and also stops the loop.
        double current = start;
        while (current < end) {
            double moment = calculator.nextPerigee(current);
            if (moment < end) {
                perigeeMoments.add(moment);
            }
            current = moment + rangeInDays;
        }

        // Add Perigee events to dayInfoList
        for (int j = 0; j < perigeeMoments.size(); j++) {
            // Perigees come out of the forward search in ascending order, so each row's list is
            // already in time order when the apogee pass below inserts into it.
            LocalDateTime ldt = AstroUtils.toLocalDateTime(perigeeMoments.get(j));
            // Each event goes to the row of the month it falls in after conversion to local date
            // and time. Months are 0-based, as in Calendar.
            DayInfo dayInfo = dayInfoList.get(ldt.month);

            EventInfo eventInfo = new EventInfo();
            eventInfo.isPerigee = true;
            eventInfo.julianDay = perigeeMoments.get(j);
            // Distance is taken from the calculator's position at the exact event moment.
            eventInfo.distance = calculator.positionAt(eventInfo.julianDay).distance;
            dayInfo.events.add(eventInfo);
        }

        // Calculate Apogee moments
        final double startApogee = AstroUtils.toJulianDate(MathUtils2.combine(24., AstroUtils.dateNumber(year, 1, 1),
                AppSettings.toMillis(year, 0, 1, 0, 0, 0)));
        // These bounds are built the same way as start and end, so both searches cover the same
        // span.
        final double endApogee = AstroUtils.toJulianDate(MathUtils2.combine(24., AstroUtils.dateNumber(year + 1, 1, 1),
                AppSettings.toMillis(year + 1, 0, 1, 0, 0, 0)));

        double apogeeCurrent = startApogee;
        while (apogeeCurrent < endApogee) {
            double moment = calculator.nextApogee(apogeeCurrent);
            if (moment < endApogee) {
                apogeeMoments.add(moment);
            }
            apogeeCurrent = moment + rangeInDays;
        }

        // Add Apogee events in chronological order
        for (int j = 0; j < apogeeMoments.size(); j++) {
            LocalDateTime ldt = AstroUtils.toLocalDateTime(apogeeMoments.get(j));
            DayInfo dayInfo = dayInfoList.get(ldt.month);
            EventInfo newEvent = new EventInfo();
            newEvent.isPerigee = false;
            newEvent.julianDay = apogeeMoments.get(j);
            newEvent.distance = calculator.positionAt(newEvent.julianDay).distance;

            // A month without perigee events has nothing to insert before
            if (dayInfo.events.isEmpty()) {
                dayInfo.events.add(newEvent);
                continue;
            }

            // Insert in chronological order
            for (int i = 0; i < dayInfo.events.size(); i++) {
                EventInfo existingEvent = (EventInfo) dayInfo.events.get(i);

                // Inserts before the first event that is not earlier, and a tie places the apogee
                // first; with [P 5.2, P 30.1] and an apogee at 17.8, index 0 fails (17.8 > 5.2)
                // and index 1 matches, giving [P, A, P].
                if (newEvent.julianDay <= existingEvent.julianDay) {
                    dayInfo.events.add(i, newEvent);
                    break;
                }

                // Reaching the last event without inserting means the apogee is later than all of
                // them; the break matters because after appending, the loop would compare the
                // apogee with itself and insert it again.
                if (i == dayInfo.events.size() - 1) {
                    dayInfo.events.add(newEvent);
                    break;
                }
            }
        }

        // Notified once, after all twelve rows are complete.
        adapter.notifyDataSetChanged();
    }

    public final void updateImageLater() {
        // Posting defers the task to the UI thread's queue, so it runs after the current handler
        // and any pending work on that queue.
        imageView.post(new UiTask(20, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // close the screen if the theme settings have been changed
        AppSettings.loadPreferences(this);
        AstroUtils.configure(this, true);

        // True when either remembered flag differs from the freshly loaded preferences.
        boolean nightModeHasChanged = themeEnabled != AppSettings.hideStatusBar || themeIndex != AppSettings.hourFormat;
        // Same background and same flags: the screen stays open unchanged.
        if (themeName.equals(AppSettings.backgroundName) && !nightModeHasChanged)
            return;

        // Closes with RESULT_CANCELED and the intent that started this screen.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibRefresh) {
            Calendar calendar = Calendar.getInstance();
            // Refresh returns to the current year.
            selectedYear = calendar.get(Calendar.YEAR);
            loadData();
            updateImageLater();
            yearText.setText(String.valueOf(selectedYear));
        } else if (v.getId() == R.id.ibPrevDay) {
            selectedYear--;
            loadData();
            updateImageLater();
            yearText.setText(String.valueOf(selectedYear));
            // Rows were refilled for a new year, so the list goes back to its first month.
            listView.smoothScrollToPosition(0, 0);
        } else if (v.getId() == R.id.ibNextDay) {
            selectedYear++;
            loadData();
            updateImageLater();
            yearText.setText(String.valueOf(selectedYear));
            listView.smoothScrollToPosition(0, 0);
        } else if (v.getId() == R.id.tCurTime) {
            // Position in the year list below, which starts at 1900; 2024 gives 124.
            int itemIndex = selectedYear - 1900;  // counting from 1900 year

            ArrayAdapter<String> adapterY = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_singlechoice);
            int startYear = 1900;
            int endYear = 2099;
            // Adds 200 entries, 1900 through 2099 inclusive.
            for (int i = startYear; i <= endYear; i++) {
                adapterY.add(String.valueOf(i));
            }

            // The dialog is built on a context themed by the current background name.
            Context context = ThemeUtils.themedContext(activity, AppSettings.backgroundName);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.choose_year)
                    .setSingleChoiceItems(adapterY, itemIndex, new DialogClickHandler2(10, this))
                    .create();

            dialog.show();
        } else if (v.getId() == R.id.ibTools) {
            // This button shows a back arrow (set in onCreate) and simply closes the screen.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        calculator = new MoonCalc();
        // Window features must be requested before setContentView, which is called a few lines
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Preferences are loaded first because the status bar flag and theme values are read from
        // them right after.
        AppSettings.loadPreferences(this);
        themeEnabled = AppSettings.hideStatusBar;
        if (themeEnabled)
            ThemeHelper.hideStatusBar(this);

        setContentView(R.layout.activity_perigee_apogee);

        listView = findViewById(R.id.lvList);
        yearText = findViewById(R.id.tCurTime);
        MoonUtils.setVerticalMargins(yearText, 8.0F);
        prevDayButton = findViewById(R.id.ibPrevDay);
        nextDayButton = findViewById(R.id.ibNextDay);
        prevDayTable = findViewById(R.id.tlPrevDay);
        nextDayTable = findViewById(R.id.tlNextDay);
        curDateLayout = findViewById(R.id.llCurDate);
        // Controls in this layout that this screen does not use are hidden.
        View ll = findViewById(R.id.tlHourMinus);
        ll.setVisibility(View.GONE);
        ll = findViewById(R.id.tlHourPlus);
        ll.setVisibility(View.GONE);
        ll = findViewById(R.id.llDate);
        ll.setVisibility(View.GONE);
        imageView = findViewById(R.id.iv);
        riseFrameLayout = findViewById(R.id.llFrameRise);
        actionBar = findViewById(R.id.tlActionBar);
        titleText = findViewById(R.id.tvTitle);
        ll = findViewById(R.id.ibOptions);
        ll.setVisibility(View.GONE);
        refreshButton = findViewById(R.id.ibRefresh);
        toolsButton = findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
        ll = findViewById(R.id.ibFullScreenMode);
        ll.setVisibility(View.GONE);


        ThemeHelper.setupWindow(this);
        actionBar.setBackgroundColor(ThemeUtils.actionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyStyle(actionBar, AppSettings.backgroundName);

        int backImageId = ThemeUtils.backgroundImageId(AppSettings.backgroundName);
        // A positive id means a background picture, decoded scaled to the screen size; otherwise
        // the image view is hidden and the main layout gets a background resource instead.
        if (backImageId > 0) {
            ((ImageView) findViewById(R.id.ivRoot)).setImageBitmap(
                    BitmapUtils.decodeScaled(getResources(), backImageId, BitmapUtils.screenWidth(this), BitmapUtils.screenHeight(this)));
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.backgroundResource(AppSettings.backgroundName, false));
        }

        prevDayTable.setBackgroundColor(ThemeUtils.tableColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.tableColor(AppSettings.backgroundName));
        prevDayButton.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.buttonBackground(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.dateBackground(AppSettings.backgroundName));
        ThemeUtils.applyStyle(curDateLayout, AppSettings.backgroundName);

        riseFrameLayout.setBackgroundResource(ThemeUtils.frameBackground(AppSettings.backgroundName));

        // Remembered for comparison in onActivityResult.
        themeName = AppSettings.backgroundName;
        themeIndex = AppSettings.hourFormat;

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.perigee_apogee));

        // The adapter is created once here; later loadData calls refill dayList and notify it.
        dayList = new ArrayList();
        adapter = new EquinoxAdapter(this, dayList);
        listView.setAdapter(adapter);

        LocalDateTime localDateTime = new LocalDateTime(Calendar.getInstance());

        // Current year is the default when nothing else supplies one.
        selectedYear = localDateTime.year;

        // Saved state wins over the caller's bundle, which wins over the current year.
        if (savedInstanceState != null) {
            selectedYear = savedInstanceState.getInt("SelectedYear", selectedYear);
        } else {
            Intent callerIntent = getIntent();
            Bundle packageFromCaller = callerIntent.getBundleExtra("bundle");
            if (packageFromCaller != null) {
                // 0 is the default when "local_year" is absent, so only a positive value replaces
                // the year.
                int tmpYear = packageFromCaller.getInt("local_year", 0);
                if (tmpYear > 0)
                    selectedYear = tmpYear;
            }
        }

        yearText.setText(String.valueOf(selectedYear));
        yearText.setOnClickListener(this);

        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);

        int moonSize = ThemeUtils.frameBorderColor(AppSettings.backgroundName);
        helper = new PerigeeApogeeDrawable(this, moonSize);

        ThemeUtils.applyStyle(findViewById(R.id.llFrameRise), AppSettings.backgroundName);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key must match the one read in onCreate.
        outState.putInt("SelectedYear", selectedYear);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Reloaded on each start so settings changed while this screen was stopped take effect
        // before the data is rebuilt.
        AppSettings.loadPreferences(this);
        AstroUtils.configure(this, true);

        loadData();

        // Scrolling to today's month only makes sense when the current year is shown and rows
        // exist.
        if (!dayList.isEmpty() && currentYear == selectedYear) {
            // scroll to the current month once the list is laid out
            listView.postDelayed(new ScrollRunnable(currentMonth, 4, this), 100L);
        }
        updateImageLater();
    }
}
