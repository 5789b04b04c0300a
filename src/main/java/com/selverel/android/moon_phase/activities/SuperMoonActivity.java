/*
 * Shows the supermoons of a five-year window of years as a list grouped by year, and lets the user
 * step the window back or forward by five years, jump to the window holding the current year, or
 * pick one window from 1900 - 1904 to 2095 - 2099 in a dialog. Loading goes through an
 * EventsLoadTask kept in an EventsViewModel. startLoading hands the task this activity as both its
 * result and data listener. loadData fills a list with YearGroup entries read from, or computed
 * and written to, the supermoons SQLite table, and onTaskResult puts that list into the adapter
 * and scrolls to the current year. baseYear is the shared state: the click handlers, onCreate and
 * onSaveInstanceState set it, and loadData and the year label read it. onDestroy detaches the
 * task's references, and onCreate reattaches them when the task is still held by the view model.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.ActionBarState;
import unnamed.DatabaseHelper;
import unnamed.EventsLoadTask;
import unnamed.EventsViewModel;
import unnamed.AppSettings;
import unnamed.TaskResultListener;
import unnamed.DataListener;
import unnamed.BitmapUtils;
import unnamed.AstroUtils;
import androidx.lifecycle.ViewModelProvider;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.MoonCalc;
import unnamed.MoonUtils;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.EventTime;
import unnamed.SuperMoonAdapter;
import unnamed.DialogClickHandler2;
import unnamed.YearGroup;

public class SuperMoonActivity extends BaseActivity implements View.OnClickListener,
                                                               TaskResultListener,
                                                               DataListener  {

    public static final int DEFAULT_OFFSET = 0;
    public EventsViewModel viewModel;
    public SuperMoonActivity activity;
    /**
     * First year of the shown five-year window; the label and loadData both cover baseYear to
     * baseYear + 4.
     */
    public int baseYear = DEFAULT_OFFSET;
    /**
     * Calendar year taken at the last startLoading call; onTaskResult uses it to choose which row
     * to scroll to.
     */
    public int currentYear = DEFAULT_OFFSET;
    public TextView yearLabel;
    public ImageButton prevButton;
    public ImageButton nextButton;
    /**
     * Holds YearGroup items; onTaskResult replaces it with the list the task returns.
     */
    public ArrayList yearGroups;
    public SuperMoonAdapter adapter;
    public ListView listView;
    public TableLayout headerTable;
    public FrameLayout mainLayout;
    public TableLayout actionBar;
    public TextView titleView;
    public ImageButton refreshButton;
    public ImageButton toolsButton;
    public TableLayout prevTable;
    public TableLayout nextTable;
    public LinearLayout curDateLayout;
    /**
     * themeKey, prefsVersion and darkTheme keep the settings seen at creation, so onActivityResult
     * can tell whether they changed.
     */
    public String themeKey;
    public int prefsVersion;
    public boolean darkTheme;
    public MoonCalc calculator;
    public ProgressDialog progressDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        calculator = new MoonCalc();
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppSettings.loadPreferences(this);
        darkTheme = AppSettings.hideStatusBar;
        if (darkTheme)
            ThemeHelper.prepareWindow(this);

        setContentView(R.layout.activity_supermoons);

        listView = findViewById(R.id.lvList);
        mainLayout = findViewById(R.id.loMain);
        headerTable = findViewById(R.id.tlHeaderTable);
        yearLabel = findViewById(R.id.tCurTime);
        MoonUtils.setVerticalMargins(yearLabel, 8.0F);
        prevButton = findViewById(R.id.ibPrevDay);
        nextButton = findViewById(R.id.ibNextDay);
        prevTable = findViewById(R.id.tlPrevDay);
        nextTable = findViewById(R.id.tlNextDay);
        curDateLayout = findViewById(R.id.llCurDate);
        // 8 is View.GONE, so the hour step buttons and the date row of the shared layout stay
        // hidden on this screen.
        findViewById(R.id.tlHourMinus).setVisibility(8);
        findViewById(R.id.tlHourPlus).setVisibility(8);
        findViewById(R.id.llDate).setVisibility(8);

        actionBar = findViewById(R.id.tlActionBar);
        titleView = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.ibOptions).setVisibility(8);
        refreshButton = findViewById(R.id.ibRefresh);
        toolsButton = findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
        ThemeHelper.prepareViews(this);
        actionBar.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyTheme(actionBar, AppSettings.backgroundName);
        int bgResId = ThemeUtils.getBackgroundImage(AppSettings.backgroundName);
        // A positive resource id means the theme has a background picture, decoded at screen size
        // into ivRoot; otherwise the image view is hidden and the layout gets a plain background
        // resource.
        if (bgResId > 0) {
            Bitmap src = BitmapUtils.decodeScaledBitmap(this.getResources(), bgResId,
                    BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this));
            ImageView imgView = (ImageView) findViewById(R.id.ivRoot);
            imgView.setImageBitmap(src);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            mainLayout.setBackgroundResource(ThemeUtils.getBackgroundResource(AppSettings.backgroundName, false));
        }

        prevTable.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        nextTable.setBackgroundColor(ThemeUtils.getPanelColor(AppSettings.backgroundName));
        prevButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        nextButton.setBackgroundResource(ThemeUtils.getButtonBackground(AppSettings.backgroundName));
        int bgRes = ThemeUtils.getDateBackground(AppSettings.backgroundName);
        curDateLayout.setBackgroundResource(bgRes);
        ThemeUtils.applyTheme(curDateLayout, AppSettings.backgroundName);

        this.themeKey = AppSettings.backgroundName;
        this.prefsVersion = AppSettings.hourFormat;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.supermoons));

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        // Rounds down to a five-year step counted from 1900, e.g. 2024 gives (124 / 5) * 5 + 1900
        // = 2020, for a window of 2020 - 2024.
        this.baseYear = ((currentYear - 1900) / 5) * 5 + 1900;
        // A saved window from a recreated activity wins over the "local_year" value in the
        // launching intent, which is rounded the same way.
        if (savedInstanceState != null) {
            baseYear = savedInstanceState.getInt("LocalYear", baseYear);
        } else {
            Intent intent = getIntent();
            Bundle b = intent.getBundleExtra("bundle");
            if (b != null ) {
                int tmpYear = b.getInt("local_year", cal.get(Calendar.YEAR));
                baseYear = ((tmpYear - 1900) / 5) * 5 + 1900;
            }
        }
        yearGroups = new ArrayList();
        adapter = new SuperMoonAdapter(this, yearGroups);
        listView.setAdapter(adapter);
        // Only the label is set here; the list itself is filled when onStart calls startLoading.
        updateYearRange();

        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new GlobalLayoutSwitchListener(21, this)
        );

        yearLabel.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_please_wait));
        progressDialog.setProgressStyle(0);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        ViewModelProvider provider = new ViewModelProvider(
            this.getViewModelStore(),
            this.getDefaultViewModelProviderFactory(),
            this.getDefaultViewModelCreationExtras()
        );
        Class<EventsViewModel> modelClass = EventsViewModel.class;
        String qualifiedName = modelClass.getCanonicalName();
        if (qualifiedName != null) {
            // The key follows ViewModelProvider's default-key form, so a recreated activity gets
            // back the same EventsViewModel from its ViewModelStore, together with any task still
            // held in it.
            viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName),
                    modelClass);

            // Reattach a still running task to the recreated activity
            if (viewModel.task != null && !viewModel.task.isCancelled()) {
                EventsLoadTask task = viewModel.task;
                task.activityRef = new WeakReference<>(this);
                task.progressDialog = progressDialog;
                task.adapter = adapter;
                // The dialog is shown again because the earlier dialog belonged to the destroyed
                // activity, and the reattached task now holds this new one.
                progressDialog.show();
            }
            return;
        }
        // getCanonicalName returns null only for local and anonymous classes, which cannot serve
        // as a view model key.
        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    /**
     * Every call replaces the task held in the view model, so onDestroy and a later onCreate only
     * deal with the newest task. The list handed to execute starts empty.
     */
    public final void startLoading() {
        ArrayList list = new ArrayList();

        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        // Read on each load, so a row can still be matched if the year changed while the screen
        // was open.
        currentYear = c.get(Calendar.YEAR);
        viewModel.task = new EventsLoadTask(this, progressDialog, this, this, adapter);
        viewModel.task.execute(list);
    }

    public final void updateYearRange() {
        yearLabel.setText(baseYear + " - " + (baseYear + 4));
    }

    @Override
    public void onClick(View it) {
        int id = it.getId();
        if (id == R.id.ibRefresh) {
            // Resets the window to the one holding today's year, with the same rounding as
            // onCreate.
            baseYear = ((Calendar.getInstance().get(Calendar.YEAR) - 1900) / 5) * 5 + 1900;
            // In each branch baseYear is changed before startLoading, so the new task loads the
            // new window.
            startLoading();
            updateYearRange();
            return;
        }

        if (id == R.id.ibTools) {
            // The back-arrow button ends the screen with result code 0 and the launching intent.
            setResult(0, getIntent());
            finish();
            return;
        }

        if (id == R.id.ibPrevDay) {
            baseYear = baseYear - 5;
            startLoading();
            updateYearRange();
            return;
        }

        if (id == R.id.ibNextDay) {
            baseYear = baseYear + 5;
            startLoading();
            updateYearRange();
            return;
        }

        if (id == R.id.tCurTime) {
            // Index of the current window in the dialog list; e.g. baseYear 2020 gives (120 / 5) =
            // 24, the entry "2020 - 2024".
            int selected = (baseYear - 1900) / 5;
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this.activity,
                                                                 android.R.layout.select_dialog_singlechoice);

            int year = 1900;
            // Steps from 1900 to 2095 in fives, adding 40 entries, so entry i starts at 1900 + 5 *
            // i.
            for (;year <= 2095; year += 5) {
                arrayAdapter.add("" + year + " - " + (year + 4));
            }
            Context context = ThemeUtils.getThemedContext(this.activity, AppSettings.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.choose_year)
                   .setSingleChoiceItems(arrayAdapter,
                                         selected,
                                         new DialogClickHandler2(19, this))
                   .create()
                   .show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSettings.loadPreferences(this);
        AstroUtils.init(this, true);
        // If the background, status-bar flag and hour format all match the values noted in
        // onCreate, the screen stays open; any change ends it with result code 0.
        if (this.themeKey.equals(AppSettings.backgroundName)
                && darkTheme == AppSettings.hideStatusBar
                    && prefsVersion == AppSettings.hourFormat)
            return;

        setResult(0, getIntent());
        finish();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key, so the chosen window survives recreation.
        outState.putInt("LocalYear", baseYear);
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppSettings.loadPreferences(this);
        AstroUtils.init(this, true);
        // Runs on every start, so the list is reloaded each time the screen becomes visible again.
        startLoading();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The task may outlive this activity inside the view model, so its links to the activity,
        // dialog and adapter are dropped here and set again in onCreate.
        EventsLoadTask task = viewModel.task;
        if (task != null) {
            task.activityRef = null;
            task.progressDialog = null;
            task.adapter = null;
        }
    }

    @Override
    public final void onTaskResult(Object taskResult, Object adapter) {
        yearGroups = (ArrayList) taskResult;
        SuperMoonAdapter moonAdapter = (SuperMoonAdapter) adapter;
        moonAdapter.items = yearGroups;
        moonAdapter.notifyDataSetChanged();
        // When today's year lies outside the window, the list is scrolled to its top; e.g. window
        // 2020 - 2024 with current year 2031.
        if (currentYear < baseYear || currentYear >= baseYear + 5) {
            listView.setSelection(0);
            return;
        }
        if (yearGroups.isEmpty()) {
            return;
        }
        int i = 0;
        int groupsSize = yearGroups.size();
        // Years without supermoons get no group, so a row position is not baseYear offset; e.g.
        // groups for 2020 and 2022 put 2022 at row 1, found by this search.
        for (; i < groupsSize; ++i) {
            YearGroup group = (YearGroup) yearGroups.get(i);
            if (currentYear == group.year) {
                listView.setSelection(i);
                return;
            }
        }
    }

    @Override
    public final void loadData(Object data) {
        // Local name shadows the field; the list passed in is cleared and refilled with up to five
        // groups.
        ArrayList yearGroups = (ArrayList) data;
        int baseY = baseYear;
        yearGroups.clear();
        for (int year = baseY; year < baseY + 5; year++) {
            MoonCalc calc = calculator;
            ArrayList cachedTimes = new ArrayList();
            ArrayList events = new ArrayList();
            // Every openDatabase here is paired with closeDatabase before the next open, and that
            // pairing has to be kept when adding statements.
            SQLiteDatabase db = DatabaseHelper.getInstance().openDatabase();
            cachedTimes.clear();
            Cursor cursor = db.query("supermoons", null, "year=?", new String[]{String.valueOf(year)},
                    null, null, "id", null);
            int algorithmVersion = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // The first row seeds the value and later rows keep the smallest, so
                        // algorithmVersion ends as the lowest version among the year's rows, or 0
                        // if there were none.
                        if (algorithmVersion == 0) {
                            algorithmVersion = cursor.getInt(1);
                        } else {
                            algorithmVersion = Math.min(algorithmVersion, cursor.getInt(1));
                        }
                        cachedTimes.add(Double.valueOf(cursor.getDouble(3)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            DatabaseHelper.getInstance().closeDatabase();

            // Cached rows are used only when they were all computed by algorithm version 1
            if (!cachedTimes.isEmpty() && algorithmVersion == 1) {
                for (int j = 0; j < cachedTimes.size(); j++) {
                    double julianDay = (Double) cachedTimes.get(j);
                    EventTime event = new EventTime();
                    event.julianDay = julianDay;
                    event.phaseValue = calc.calculate(julianDay).illumination;
                    events.add(event);
                }
            } else {
                // Rows that fail the check are removed: first rows with a version below 1 for
                // every year, then all rows of this year, before fresh values are computed.
                if (!cachedTimes.isEmpty()) {
                    DatabaseHelper.getInstance().openDatabase()
                            .delete("supermoons", "algorithm_vers<?", new String[]{String.valueOf(1)});
                    DatabaseHelper.getInstance().closeDatabase();
                    DatabaseHelper.getInstance().openDatabase()
                            .delete("supermoons", "year=?", new String[]{String.valueOf(year)});
                    DatabaseHelper.getInstance().closeDatabase();
                }
                events = new ArrayList();
                // Candidate times come from findSupermoons with argument 2, and only those that
                // pass isSupermoon are kept and written back with version 1.
                ArrayList phases = calc.findSupermoons(year, 2);
                int phasesSize = phases.size();
                for (int j = 0; j < phasesSize; j++) {
                    ActionBarState phase = (ActionBarState) phases.get(j);
                    if (calc.isSupermoon(phase.centuries)) {
                        EventTime event = new EventTime();
                        event.julianDay = phase.centuries;
                        event.phaseValue = calc.calculate(event.julianDay).illumination;
                        events.add(event);
                    }
                }
                for (int j = 0; j < events.size(); j++) {
                    EventTime event = (EventTime) events.get(j);
                    SQLiteDatabase writeDb = DatabaseHelper.getInstance().openDatabase();
                    ContentValues values = new ContentValues();
                    values.put("algorithm_vers", Integer.valueOf(1));
                    values.put("year", Integer.valueOf(year));
                    values.put("t", Double.valueOf(event.julianDay));
                    // One insert per event, each in its own open and close pair, so the next load
                    // of this year takes the cached branch.
                    writeDb.insert("supermoons", null, values);
                    DatabaseHelper.getInstance().closeDatabase();
                }
            }

            int eventsSize = events.size();
            // A year adds a group only if it has at least one event, and the group gets its own
            // EventTime copies rather than the objects built above.
            if (eventsSize > 0) {
                YearGroup group = new YearGroup();
                group.year = year;
                group.events = new ArrayList();
                for (int i = 0; i < eventsSize; i++) {
                    EventTime event2 = new EventTime();
                    event2.phaseValue = ((EventTime) events.get(i)).phaseValue;
                    event2.julianDay = ((EventTime) events.get(i)).julianDay;
                    group.events.add(event2);
                }
                yearGroups.add(group);
            }
        }
    }
}
