/*
 * Shows, for one selected year, a month-by-month list of conjunctions between pairs of sky
 * objects, computed on a background thread. onCreate themes the screen, builds every unordered
 * pair of eight Planet objects, and sets the starting year. updateConjunctions refills twelve
 * month rows shared with the list adapter, converts the year's bounds to Julian days and starts a
 * ConjunctionThread that reports through the main-looper handler. The year buttons, the year
 * picker and the separation setting act only while no calculation thread is alive. Theme changes
 * made elsewhere close the activity instead of re-theming it.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.AsteroidCalc;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.ChoiceListener;
import unnamed.CometCalc;
import unnamed.ConjunctionAdapter;
import unnamed.ConjunctionParams;
import unnamed.ConjunctionThread;
import unnamed.ConstellationCalc;
import unnamed.DateFormats;
import unnamed.EventGroup;
import unnamed.DeepSkyCalc;
import unnamed.EclipseHelper;
import unnamed.EphemerisCache;
import unnamed.EventHelper;
import unnamed.JulianDateCalc;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.LocalDateTime;
import unnamed.MercuryOrbit;
import unnamed.MoonUtils;
import unnamed.ObjectPositionCalc;
import unnamed.Planet;
import unnamed.PlanetPair;
import unnamed.ScrollRunnable;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.TypedMessageHandler;

/**
 * Keeps the selected year, the pair list and the running calculation; the handlers that start or
 * change a calculation first check that calcThread is null or no longer alive, so at most one
 * calculation runs at a time.
 */
public class PlanetConjActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same object as this, set in onCreate and passed where a context or activity is needed.
     */
    public PlanetConjActivity self;
    public static final int NO_FLAG = 0;

    /**
     * Filled from the system clock by updateConjunctions, with the month 1-based; onStart compares
     * currentYear with selectedYear to decide whether to scroll to currentMonth.
     */
    public int currentYear = 0, currentMonth = 0;
    public ListView listView;
    public ConjunctionAdapter adapter;
    public ArrayList<EventGroup> dateItems;
    /**
     * Raw list of PlanetPair, built once in onCreate and handed unchanged to every
     * ConjunctionThread.
     */
    public ArrayList pairs;
    public LinearLayout progressLayout;
    public View space1, space2;
    public LinearLayout shapeLayout;
    public EphemerisCache cache;
    public ConjunctionThread calcThread;

    public TextView yearText;
    public ImageButton prevDayButton;
    public ImageButton nextDayButton;
    public ImageButton helpButton, settingsButton, refreshButton;
    public ImageButton toolsButton;

    public LinearLayout curDateLayout;
    public TableLayout prevDayTable;
    public TableLayout nextDayTable;
    public TableLayout headerTable;
    public TableLayout actionBar;
    public FrameLayout mainLayout;

    public LocalDateTime today;
    public int selectedYear = 0;
    public boolean useCustomTheme;
    public String savedSetting;
    public ConjunctionParams params;

    /**
     * Bound to the main looper, so messages the calculation thread sends through it are handled on
     * the UI thread.
     */
    public final TypedMessageHandler handler = new TypedMessageHandler(this, Looper.getMainLooper(), 7);

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;
        // Window features must be requested before setContentView, which is why this precedes
        // layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Убираем заголовок приложения

        AppSettings.loadPreferences(this);
        // Snapshot of the status-bar option at creation, compared again in onActivityResult.
        useCustomTheme = AppSettings.hideStatusBar;
        if (useCustomTheme)
            ThemeHelper.applyBeforeLayout(this);

        setContentView(R.layout.activity_planet_conf);

        progressLayout = findViewById(R.id.llProgressBar);
        space1 = findViewById(R.id.mVertSpace1);
        space2 = findViewById(R.id.mVertSpace2);

        // Progress views start hidden; setLoadingVisible shows them once a calculation starts.
        progressLayout.setVisibility(View.GONE);
        space1.setVisibility(View.GONE);
        space2.setVisibility(View.GONE);

        shapeLayout = findViewById(R.id.loWithShape);
        listView = findViewById(R.id.lvList);
        yearText = findViewById(R.id.tCurTime);
        MoonUtils.setVerticalMargins(yearText, 8.0F);
        mainLayout = findViewById(R.id.loMain);
        headerTable = findViewById(R.id.tlHeaderTable);

        prevDayButton = findViewById(R.id.ibPrevDay);
        nextDayButton = findViewById(R.id.ibNextDay);
        prevDayTable = findViewById(R.id.tlPrevDay);
        nextDayTable = findViewById(R.id.tlNextDay);
        curDateLayout = findViewById(R.id.llCurDate);

        View hourMinusTable = findViewById(R.id.tlHourMinus);
        View hourPlusTable = findViewById(R.id.tlHourPlus);
        hourMinusTable.setVisibility(View.GONE);
        hourPlusTable.setVisibility(View.GONE);
        View dateHolder = findViewById(R.id.llDate);
        dateHolder.setVisibility(View.GONE);

        actionBar = findViewById(R.id.tlActionBar);
        View optionsIcon = findViewById(R.id.ibOptions);
        optionsIcon.setVisibility(View.GONE);
        refreshButton = findViewById(R.id.ibRefresh);
        toolsButton = findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        LinearLayout ll1 = findViewById(R.id.ll_1);
        boolean is_eng = getString(R.string.is_eng).equals("true");
        boolean is_ru = getString(R.string.is_ru).equals("true");
        // The row is shown only when either of the two string resources reads exactly "true".
        ll1.setVisibility(is_eng || is_ru ? View.VISIBLE : View.GONE);

        LinearLayout ll2 = findViewById(R.id.ll_2);
        ll2.setVisibility(View.VISIBLE);

        helpButton = findViewById(R.id.ib_1);
        helpButton.setImageDrawable(getDrawable(R.drawable.ic_baseline_help_outline_24));
        settingsButton = findViewById(R.id.ib_2);
        settingsButton.setImageDrawable(getDrawable(R.drawable.ic_baseline_tune_24));

        ThemeHelper.applyAfterLayout(this);

        actionBar.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyTheme(actionBar, AppSettings.backgroundName);

        //устанавливаем background
        int bkgResId = ThemeUtils.getBackgroundImage(AppSettings.backgroundName);
        // A positive resource id means an image background, decoded scaled to the screen size;
        // otherwise the image view is hidden and the layout gets a plain background resource.
        if ( bkgResId > 0 ) {
            ImageView ivRoot = findViewById(R.id.ivRoot);
            Bitmap backImg = BitmapUtils.decodeResource(getResources(), bkgResId, BitmapUtils.getScreenWidth(self), BitmapUtils.getScreenHeight(self));
            ivRoot.setImageBitmap(backImg);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            mainLayout.setBackgroundResource(ThemeUtils.getBackgroundResource(AppSettings.backgroundName, false));
        }

        prevDayTable.setBackgroundColor(ThemeUtils.getNavTableColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.getNavTableColor(AppSettings.backgroundName));
        prevDayButton.setBackgroundResource(ThemeUtils.getNavButtonBackground(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.getNavButtonBackground(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.getCurDateBackground(AppSettings.backgroundName));
        ThemeUtils.applyTheme(curDateLayout, AppSettings.backgroundName);

        // Theme name as it was at creation, compared in onActivityResult to detect a change made
        // in another screen.
        savedSetting = AppSettings.backgroundName;

        MoonUtils.setTitle(this, getString(R.string.planet_conj));

        params = new ConjunctionParams();
        cache = new EphemerisCache();

        // --- Формируем список объектов
        int N = 8;
        // The array is filled in a fixed order; N must equal the number of objects assigned below
        // or later slots stay null.
        Planet[] objects = new Planet[N];
        int ii = 0;
        objects[ii++] = new MercuryOrbit();
        objects[ii++] = new EventHelper();
        objects[ii++] = new AsteroidCalc();
        objects[ii++] = new CometCalc();
        objects[ii++] = new EclipseHelper();
        objects[ii++] = new ConstellationCalc();
        objects[ii++] = new DeepSkyCalc();
        objects[ii++] = new ObjectPositionCalc();


        // For each ordered index pair with i different from j, the list is scanned by reference
        // for the pair in either orientation, so only the first orientation is kept. Eight objects
        // give 8*7/2 = 28 pairs, and first always holds the lower-index object, e.g. (0,1) is
        // added and (1,0) is skipped.
        pairs = new ArrayList<>();
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) {
                if (i == j) continue;
                boolean found = false;
                for (int k = 0; k < pairs.size(); k++) {
                    PlanetPair p = (PlanetPair) pairs.get(k);
                    if ((p.first == objects[i] && p.second == objects[j]) ||
                            (p.first == objects[j] && p.second == objects[i])) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    PlanetPair p = new PlanetPair();
                    p.first = objects[i];
                    p.second = objects[j];
                    pairs.add(p);
                }
            }
        }

        // The same list object is shared by the adapter and each ConjunctionThread, so it is
        // cleared and refilled in place rather than replaced.
        dateItems = new ArrayList();
        adapter = new ConjunctionAdapter(this, dateItems);
        listView.setAdapter(adapter);

        calcThread = null;

        today = new LocalDateTime(Calendar.getInstance());
        selectedYear = today.year;
        // Year precedence: saved state, then a positive local_year in the intent bundle, then the
        // current year; a bundle value of 0 leaves the current year.
        if (savedInstanceState != null)
            selectedYear = savedInstanceState.getInt("SelectedYear", selectedYear);
        else {
            Bundle b = getIntent().getBundleExtra("bundle");
            if (b != null) {
                int year = b.getInt("local_year", 0);
                if (year > 0)
                    selectedYear = year;
            }
        }

        yearText.setText(String.valueOf(selectedYear));

        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(14, this));
        yearText.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // Only clears the running flag so the thread can stop on its own; onDestroy does not wait
        // for it.
        if (calcThread != null && calcThread.isAlive()) {
            calcThread.running.set(false);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppSettings.loadPreferences(this);
        AstroUtils.refresh(this, true);
        // Recomputes on every start, including a return from the help screen. If a thread is still
        // alive the call returns early and currentYear keeps its earlier value.
        updateConjunctions();
        if (currentYear == selectedYear) {
            int currentMonth_ = currentMonth;
            // Scrolls to the current month only when the selected year is the current year, posted
            // 100 ms later so it runs after the list has been laid out.
            listView.postDelayed(new ScrollRunnable(currentMonth_ , 5, this), 100);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppSettings.loadPreferences(this);
        AstroUtils.refresh(this, true);
        // If the background or status-bar option changed while another screen was open, the
        // activity finishes with result 0 instead of re-theming in place.
        if (!savedSetting.equals(AppSettings.backgroundName) || useCustomTheme != AppSettings.hideStatusBar) {
            setResult(0, getIntent());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibRefresh) {
            if (calcThread == null || !calcThread.isAlive()) {
                Calendar calendar = Calendar.getInstance();
                // Refresh jumps back to the current calendar year before recomputing.
                selectedYear = calendar.get(Calendar.YEAR);
                updateConjunctions();
                yearText.setText(String.valueOf(selectedYear));
            }
        } else if (id == R.id.ib_1) {
            Intent helpIntent = new Intent(this, HtmlViewerActivity.class);
            Bundle b = new Bundle();
            b.putInt("htmlResId", R.raw.planetary_conjunctions);
            helpIntent.putExtras(b);
            startActivity(helpIntent);
        } else if (id == R.id.ib_2) {
            if (calcThread == null || !calcThread.isAlive()) {
                // Установка максимального углового расстояния
                String[] rangeList = getResources().getStringArray(R.array.max_ang_separ);
                Context context = ThemeUtils.getDialogContext(this, AppSettings.backgroundName);
                AlertDialog.Builder dlgTime = new AlertDialog.Builder(context);
                dlgTime.setTitle(R.string.angular_separation);
                // The setting is stored 1-based while the checked index is 0-based, so a stored 3
                // marks the third entry.
                dlgTime.setSingleChoiceItems(
                        rangeList, AppSettings.maxAngularSeparation - 1,
                        new ChoiceListener(this, 0));
                dlgTime.show();
            }
        } else if (id == R.id.ibPrevDay) {
            if (calcThread == null || !calcThread.isAlive()) {
                selectedYear--;
                updateConjunctions();
                yearText.setText(String.valueOf(selectedYear));
            }
        } else if (id == R.id.ibNextDay) {
            if (calcThread == null || !calcThread.isAlive()) {
                selectedYear++;
                updateConjunctions();
                yearText.setText(String.valueOf(selectedYear));
            }
        } else if (id == R.id.tCurTime) {
            if (calcThread == null || !calcThread.isAlive()) {
                // The picker lists 200 years, 1900 to 2099, and the checked index is the offset
                // from 1900, e.g. 2024 gives 124.
                final int MAX_YEAR = 2099;
                final int MIN_YEAR = 1900;
                final int currentYearPos = selectedYear - MIN_YEAR;
                // Формируем список лет
                ArrayAdapter<String> places = new ArrayAdapter<>(self,
                        android.R.layout.select_dialog_singlechoice);
                for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
                    String item = String.valueOf(i);
                    places.add(item);
                }
                // формируем главный диалог
                Context context = ThemeUtils.getDialogContext(self, AppSettings.backgroundName);
                AlertDialog.Builder dlgYear = new AlertDialog.Builder(context);
                dlgYear.setTitle(R.string.choose_year)
                        .setSingleChoiceItems(places, currentYearPos, new ChoiceListener(this, 1))
                        .create()
                        .show();
            }
        } else if (id == R.id.ibTools) {
            // This button shows a back arrow; it leaves the screen with result 0.
            setResult(0, getIntent());
            finish();
        }
    }

    public final void updateConjunctions() {
        // Ignored while a calculation runs, which also covers onStart calling in mid-calculation.
        if (calcThread != null && calcThread.isAlive())
            return;
        Calendar dt = Calendar.getInstance();
        // Calendar months are 0-based, so 1 is added to get 1 to 12.
        currentMonth = dt.get(Calendar.MONTH) + 1;
        currentYear = dt.get(Calendar.YEAR);
        today.setFromCalendar(dt);
        // From here currentYear is a local copy of selectedYear that shadows the field set just
        // above.
        int currentYear = selectedYear;

        dateItems.clear();
        //  формируем строки
        for (int i = 1; i <= 12; i++) {
            SimpleDateFormat sdf = DateFormats.getMonthFormat(Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2000);
            calendar.set(Calendar.MONTH, i - 1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long dateInMillis = calendar.getTimeInMillis();
            sdf.setTimeZone(calendar.getTimeZone());
            String dateStr = sdf.format(dateInMillis);
            EventGroup d = new EventGroup(dateStr);
            dateItems.add(d);
        }
        // вычисляем для первого момента
        LocalDateTime firstT = new LocalDateTime(currentYear, 0, 1, 0, 0, 0);
        JulianDateCalc firstCalc = new JulianDateCalc();
        firstCalc.calculate(firstT);
        // вычисляем для  последнего момента
        LocalDateTime lastT = new LocalDateTime(currentYear + 1, 0, 1, 0, 0, 0);
        JulianDateCalc lastCalc = new JulianDateCalc();
        lastCalc.calculate(lastT);

        // Shows progress and locks the orientation so the screen does not rotate while the thread
        // works.
        setLoadingVisible(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        double firstJD = firstCalc.julianDay;
        double lastJD = lastCalc.julianDay;
        // The thread gets the shared pairs, month rows, settings and cache; the adapter is
        // notified at once so the twelve empty month rows appear before results arrive.
        calcThread = new ConjunctionThread(handler, pairs, dateItems, firstJD, lastJD, params, cache);
        calcThread.start();
        adapter.notifyDataSetChanged();
    }

    /**
     * Exactly one side is visible: either the progress bar with its two spacers, or the content
     * layout.
     */
    public final void setLoadingVisible(boolean bVisible) {
        if (bVisible) {
            progressLayout.setVisibility(View.VISIBLE);
            space1.setVisibility(View.VISIBLE);
            space2.setVisibility(View.VISIBLE);
            shapeLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            space1.setVisibility(View.GONE);
            space2.setVisibility(View.GONE);
            shapeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate, where it takes priority over the intent's
        // year.
        outState.putInt("SelectedYear", selectedYear); // запишем год
    }
}
