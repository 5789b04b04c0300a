/*
 * Shows the solar and lunar eclipses of one selected year in a themed list, with buttons to step
 * the year, return to the current year, or pick a year from 1900 to 2099. onCreate builds and
 * styles the views and chooses the year. Each onStart and each year change calls loadEclipses,
 * which hands an empty list to a new EventsLoadTask and passes this activity as both its
 * TaskResultListener and its DataListener. loadData fills that list with the year's eclipses in
 * time order and records nextEventJd, and onTaskResult installs the list in the adapter.
 * onActivityResult compares the theme, night mode and hourFormat values captured in onCreate with
 * the current settings and finishes the screen if any of them changed.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.EclipseAdapter;
import unnamed.EclipseSettings;
import unnamed.EventsLoadTask;
import unnamed.AstroUtils;
import unnamed.BitmapUtils;
import unnamed.LocalDateTime;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.EclipseState;
import unnamed.MoonCalc;
import unnamed.MathUtils2;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.TaskResultListener;
import unnamed.DataListener;
import unnamed.MoonUtils;
import unnamed.DialogClickHandler2;

/**
 * The activity class. Shows the list of eclipses for the selected year.<br>
 */
public class EclipsesActivity extends BaseActivity implements View.OnClickListener,
        TaskResultListener, DataListener {

    /**
     * Set to this in onCreate and used as the Context for the year picker's adapter and dialog.
     */
    public EclipsesActivity activity;
    public FrameLayout mainLayout;
    public TableLayout headerTable;
    public ImageButton prevDayButton;
    public ImageButton nextDayButton;
    public ImageButton refreshButton;
    public ImageButton toolsButton;
    public TextView yearText;
    public TableLayout prevDayTable;
    public TableLayout nextDayTable;
    public LinearLayout curDateLayout;
    public TableLayout actionBar;
    public TextView titleText;
    /**
     * Year whose eclipses are listed. loadData reads it, the navigation buttons and picker change
     * it, and it survives recreation under the key SelectedYear.
     */
    public int selectedYear = 0;
    /**
     * Together with theme and colorScheme, a snapshot of AppSettings.hideStatusBar, backgroundName
     * and hourFormat taken in onCreate, which onActivityResult compares against freshly loaded
     * settings.
     */
    public boolean nightMode;
    public String theme;
    public int colorScheme;

    public ListView listView;
    public EclipseAdapter adapter;
    /**
     * Replaced by onTaskResult with the list the load task hands back, so it is not the same list
     * object that onCreate gave the adapter.
     */
    public ArrayList<Object> items;
    public ProgressDialog progressDialog;
    /**
     * Only the newest task is kept here; onDestroy clears the back references of this one.
     */
    public EventsLoadTask loadTask;
    public MoonCalc eclipseCalculator;

    public Double nextEventJd; // time of the next upcoming event in the current year, or null

    /**
     * Every call starts a fresh task on the shared thread pool with a new empty list, which
     * loadData fills in place; the spinner dialog and the adapter travel with the task to the
     * result callback.
     */
    public final void loadEclipses() {
        loadTask = new EventsLoadTask(this, progressDialog, this, this, adapter);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Settings may have been changed on the screen that just returned, so they are reloaded
        // and the locale reapplied before comparing; a difference ends this activity with
        // RESULT_CANCELED instead of restyling it in place.
        AppSettings.loadPreferences(this);
        AstroUtils.applyLocale(this, true);
        if (!theme.equals(AppSettings.backgroundName)
                || nightMode != AppSettings.hideStatusBar
                || colorScheme != AppSettings.hourFormat) {

            setResult(RESULT_CANCELED, getIntent());
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Refresh jumps back to the current calendar year; the load starts before the year label
        // is rewritten.
        if (v.getId() == R.id.ibRefresh) {
            Calendar c = Calendar.getInstance();
            selectedYear = c.get(Calendar.YEAR);
            loadEclipses();
            yearText.setText(String.valueOf(selectedYear));
        } else if(v.getId() == R.id.ibTools) {
            // This button carries the back-arrow icon set in onCreate, so it simply closes the
            // screen with RESULT_CANCELED.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else if(v.getId() == R.id.ibPrevDay) {
            // Steps one year back and scrolls to the top, since the new year's rows replace the
            // old ones.
            selectedYear--;
            loadEclipses();
            yearText.setText(String.valueOf(selectedYear));
            listView.smoothScrollToPosition(0, 0);
        } else if(v.getId() == R.id.ibNextDay) {
            selectedYear++;
            loadEclipses();
            yearText.setText(String.valueOf(selectedYear));
            listView.smoothScrollToPosition(0, 0);
        } else if(v.getId() == R.id.tCurTime) {

            // Row of the current year in the 1900-2099 list, e.g. 2024 gives 124; the chosen row
            // goes to DialogClickHandler2 with code 3 and this activity.
            int selItem = selectedYear - 1900;

            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>
                    (activity,  android.R.layout.select_dialog_singlechoice);

            for (int i = 1900; i <= 2099; i++) {
                listAdapter.add(String.valueOf(i));
            }

            Context builderContext = ThemeUtils.dialogContext(activity, AppSettings.backgroundName);


            AlertDialog dialog = new AlertDialog.Builder(builderContext)
                    .setTitle(R.string.choose_year)
                    .setSingleChoiceItems(listAdapter, selItem, new DialogClickHandler2(3, this))
                    .create();
            dialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        eclipseCalculator = new MoonCalc();
        // Window features must be requested before setContentView, and night mode is likewise
        // applied before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppSettings.loadPreferences(this);
        nightMode = AppSettings.hideStatusBar;
        if (nightMode)
            ThemeHelper.applyNightMode(this);

        setContentView(R.layout.activity_eclipses);
        listView = (ListView) findViewById(R.id.lvList);
        mainLayout = (FrameLayout) findViewById(R.id.loMain);
        headerTable = (TableLayout) findViewById(R.id.tlHeaderTable);
        yearText = (TextView) findViewById(R.id.tCurTime);
        MoonUtils.setVerticalMargins(yearText, 8.0F);
        prevDayButton = (ImageButton) findViewById(R.id.ibPrevDay);
        nextDayButton = (ImageButton) findViewById(R.id.ibNextDay);
        prevDayTable = (TableLayout) findViewById(R.id.tlPrevDay);
        nextDayTable = (TableLayout) findViewById(R.id.tlNextDay);
        curDateLayout = (LinearLayout) findViewById(R.id.llCurDate);

        // removing buttons and layout
        findViewById(R.id.tlHourMinus).setVisibility(View.GONE);
        findViewById(R.id.tlHourPlus).setVisibility(View.GONE);
        findViewById(R.id.llDate).setVisibility(View.GONE);

        actionBar = (TableLayout) findViewById(R.id.tlActionBar);
        titleText = (TextView) findViewById(R.id.tvTitle);

        // removing options button
        findViewById(R.id.ibOptions).setVisibility(View.GONE);

        refreshButton = (ImageButton) findViewById(R.id.ibRefresh);
        toolsButton = (ImageButton) findViewById(R.id.ibTools);
        // The tools button is reused as a back button; see onClick.
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        ThemeHelper.applyWindowStyle(this);
        actionBar.setBackgroundColor(ThemeUtils.actionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyViewStyle(actionBar, AppSettings.backgroundName);

        int resId = ThemeUtils.backgroundImage(AppSettings.backgroundName);
        // A positive id means the theme has a background picture, decoded down-sampled to the
        // screen size; otherwise the image view is hidden and a plain background resource is set
        // on the main layout.
        if (resId > 0) {
            ((ImageView)findViewById(R.id.ivRoot)).setImageBitmap(BitmapUtils.decodeSampledBitmap(getResources(), resId,
                    BitmapUtils.screenWidth(this), BitmapUtils.screenHeight(this)));
        }
        else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            mainLayout.setBackgroundResource(ThemeUtils.backgroundResource(AppSettings.backgroundName, false));
        }

        prevDayTable.setBackgroundColor(ThemeUtils.navPanelColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.navPanelColor(AppSettings.backgroundName));
        prevDayButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.dateLayoutBackground(AppSettings.backgroundName));
        ThemeUtils.applyViewStyle(curDateLayout, AppSettings.backgroundName);

        theme = AppSettings.backgroundName;
        colorScheme = AppSettings.hourFormat;

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.eclipses));

        items = new ArrayList<>();
        adapter = new EclipseAdapter(this, items);
        listView.setAdapter(adapter);

        // The default year comes from the current local time. A saved state wins over it;
        // otherwise a positive selected_year in the intent's "bundle" extra is used, and 0 or a
        // missing key keeps the default.
        Calendar curLocalTime = Calendar.getInstance();
        LocalDateTime localDateTime = new LocalDateTime(curLocalTime);
        selectedYear = localDateTime.year;

        if (savedInstanceState != null)
            selectedYear = savedInstanceState.getInt("SelectedYear", selectedYear);
        else {
            Bundle args = getIntent().getBundleExtra("bundle");
            if(args != null) {
                int sy = args.getInt("selected_year", 0);
                if(sy > 0)
                    selectedYear = sy;
            }
        }
        yearText.setText(String.valueOf(selectedYear));

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(4, this));

        // listeners
        yearText.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);

        // Built here because onStart, which runs after onCreate, passes it to the first task
        // through loadEclipses; the user cannot dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // release references held by the running task
        if(loadTask != null) {
            loadTask.activity = null;
            loadTask.progressDialog = null;
            loadTask.resultListener = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putInt("SelectedYear", selectedYear);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Every return to the foreground reloads settings and locale and recomputes the year's
        // list, so the rows are rebuilt under the current settings.
        AppSettings.loadPreferences(this);
        AstroUtils.applyLocale(this, true);

        loadEclipses();
    }

    @Override
    public final void onTaskResult(Object events, Object adapter) {
        // Both this activity's items field and the adapter's own item list are switched to the
        // returned list before notifyDataSetChanged redraws the rows.
        items = (ArrayList<Object>) events;
        EclipseAdapter eclipseAdapter = (EclipseAdapter) adapter;
        eclipseAdapter.items = items;
        eclipseAdapter.notifyDataSetChanged();
    }

    @Override
    public final void loadData(Object events) {
        // The given list is cleared and filled in place, and selectedYear is read once into
        // curYear so the whole pass uses a single year.
        ArrayList<Object> eventList = (ArrayList<Object>) events;
        int curYear = selectedYear;
        ArrayList<EclipseSettings> tmpEventsList = new ArrayList<>();
        ArrayList<EclipseState> tmpLunarEventsList = new ArrayList<>();
        EclipseSettings curEo;
        EclipseState curLEo;
        eventList.clear();
        // Solar eclipses keep the order findSolarEclipses gives them; computeLocalCircumstances
        // then fills each entry at its globalMaxT, and because the same object already sits in
        // eventList, the list sees those fields.
        eclipseCalculator.findSolarEclipses(curYear, tmpEventsList);
        for (int i = 0; i < tmpEventsList.size(); i++) {
            curEo = tmpEventsList.get(i);
            eventList.add(curEo);
            eclipseCalculator.computeLocalCircumstances(curEo.globalMaxT, curEo);
        }
        eclipseCalculator.findLunarEclipses(curYear, tmpLunarEventsList);
        // insert lunar eclipses into the list ordered by time
        for (int i = 0; i < tmpLunarEventsList.size(); i++) {
            curLEo = tmpLunarEventsList.get(i);
            for (int j = 0; j < eventList.size(); j++) {
                // Lunar entries are compared only with solar entries. One goes before the first
                // solar entry whose globalMaxT is later than its MaxT, or is appended when the
                // solar entry checked is the last element. E.g. with solar eclipses at 10 and 30,
                // a lunar at 20 is inserted at index 1, and a lunar at 40 is appended at j = 1.
                if (eventList.get(j) instanceof EclipseSettings) {
                    curEo = (EclipseSettings) eventList.get(j);
                    if(curLEo.MaxT < curEo.globalMaxT) {
                        eventList.add(j, curLEo);
                        break;
                    } else if (j + 1 == eventList.size()){
                        eventList.add(curLEo);
                    }
                }
            }
        }

        // Reset on every load and set only when the listed year is the current calendar year.
        nextEventJd = null;
        Calendar curTime = Calendar.getInstance();
        if(curTime.get(Calendar.YEAR) == curYear) {
            curTime.set(Calendar.MILLISECOND, 0);
            long milliseconds = curTime.getTimeInMillis();
            double jdUtcNow = AstroUtils.mjdFromDateTime(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH) + 1,
                    curTime.get(Calendar.DATE), curTime.get(Calendar.HOUR_OF_DAY), curTime.get(Calendar.MINUTE),
                    curTime.get(Calendar.SECOND));
            // Converts the current instant with offsetAndScale(…, 51544.5, 36525.0) so it can be
            // compared directly with the eclipse time fields below.
            double jdNow = MathUtils2.offsetAndScale(MathUtils2.toUniversalTime(24.0, jdUtcNow, milliseconds),
                    51544.5, 36525.0);
            for (Object obj : eventList) {
                if (obj instanceof EclipseSettings)
                {
                    curEo = (EclipseSettings) obj;
                    // When a type equals 1, its end time is replaced by Double.MIN_VALUE, so the
                    // other end time decides the max. The first solar eclipse in list order whose
                    // later end is not before jdNow is chosen.
                    double jd1 = curEo.localType != 1 ? curEo.localEnd : Double.MIN_VALUE;
                    double jd2 = curEo.globalType != 1 ? curEo.globalP4T : Double.MIN_VALUE;
                    if (jdNow <= Math.max(jd1, jd2)){
                        nextEventJd = Math.max(jd1, jd2);
                        break;
                    }
                }
                else {
                    curLEo = (EclipseState) obj;
                    // A lunar eclipse counts as upcoming until its P4_T; if every event has ended,
                    // nextEventJd stays null.
                    if (jdNow <= curLEo.P4_T) {
                        nextEventJd = curLEo.P4_T;
                        break;
                    }
                }

            }
        }
    }
}
