/*
 * Lists equinoxes and solstices ten years per page, one row per year, with buttons to page by a
 * decade, jump to the current decade, or pick a decade between 1900 and 2099. The page start is
 * computed as 1900 plus a multiple of ten. reloadData recomputes events through ConjunctionParams
 * only when the cached list does not cover startYear, then regroups them four per row into rows,
 * which EquinoxAdapter displays. onCreate builds and styles the views and picks startYear but
 * loads nothing; onStart and each page change call reloadData synchronously and then refresh the
 * range title. As with the eclipses screen, a changed theme, night mode or hourFormat makes
 * onActivityResult finish the screen.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import unnamed.DateParts;
import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.AstroUtils;
import unnamed.MoonNode;
import unnamed.EventRow;
import unnamed.BaseActivity;
import unnamed.ThemeUtils;
import unnamed.ThemeHelper;
import unnamed.EquinoxAdapter;
import unnamed.ConjunctionParams;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.MoonUtils;
import unnamed.DialogClickHandler2;

public class EquinoxesSolsticesActivity  extends BaseActivity implements View.OnClickListener {

    /**
     * Page size in years: it sets the range of each reload, the button step and the picker
     * entries.
     */
    private static final int yearsPage = 10;
    public static final int defaultValue = 0;

    public EquinoxesSolsticesActivity activity;
    public FrameLayout mainLayout;
    public TableLayout headerTable;
    public ImageButton prevDayButton;
    public ImageButton nextDayButton;
    public ImageButton refreshButton;
    public ImageButton toolsButton;
    public TextView yearRangeText;
    public TableLayout prevDayTable;
    public TableLayout nextDayTable;
    public LinearLayout curDateLayout;
    public LinearLayout shapeLayout;
    public TableLayout actionBar;
    public TextView titleText;
    /**
     * First year of the shown page, kept across recreation under the key LocalYear.
     */
    public int startYear = 0;
    public boolean nightMode;
    public String theme;
    public int colorScheme;

    public ListView listView;
    public EquinoxAdapter adapter;
    /**
     * Cached events for the page in the order findEvents appends them, reused as long as they
     * cover startYear.
     */
    public ArrayList<MoonNode> events;
    /**
     * One EventRow per year; this list backs the adapter.
     */
    public ArrayList<EventRow> rows;
    public int currentYear = 0;
    public ConjunctionParams calculator;

    public final void reloadData(){
        Calendar curTime = Calendar.getInstance();
        curTime.get(Calendar.MONTH);
        // Calendar year at the last reload, used below to choose which row to select.
        currentYear = curTime.get(Calendar.YEAR);

        boolean loadNeeded = false;

        // A reload is needed when nothing is cached or startYear falls outside the ten years
        // beginning at the first cached event's year; e.g. events starting in 2020 cover
        // 2020-2029, so 2030 forces a reload.
        if(events.isEmpty())
            loadNeeded = true;
        else {
            DateParts di = AstroUtils.dateFromCenturies(events.get(0).time);
            if((startYear<di.year) || (startYear >di.year + yearsPage-1))
                loadNeeded = true;
        }

        if(loadNeeded) {
            events.clear();
            double jd1, jd2;
            // Each year is searched from 1 March to 29 December. The day numbers are shifted by
            // 51544.5 and divided by 36525.0, and results are appended year by year.
            for (int i = startYear; i < startYear + yearsPage; i++) {
                jd1 = (AstroUtils.mjdFromDate(i, 3, 1) - 51544.5) / 36525.0;
                jd2 = (AstroUtils.mjdFromDate(i, 12, 29) - 51544.5) / 36525.0;
                calculator.findEvents(jd1, jd2, events);
            }
        }

        // group the events of each year into one row
        rows.clear();
        MoonNode ee;
        // Each block of four consecutive events becomes one row, slotted by type 1 to 4;
        // events.get(i + j) is read for all four j, so events.size() has to be a multiple of four.
        for(int i = 0; i < events.size(); i+=4){
            EventRow eventRow = new EventRow();
            for(int j = 0; j < 4; j++) {
                ee = events.get(i + j);
                if(ee.type == 1)
                    eventRow.marchEquinox = ee;
                else if (ee.type == 2)
                    eventRow.juneSolstice = ee;
                else if (ee.type == 3)
                    eventRow.septemberEquinox = ee;
                else if (ee.type == 4)
                    eventRow.decemberSolstice = ee;
            }
            rows.add(eventRow);
        }

        adapter.notifyDataSetChanged();
        // When the page holds the current year, selects the row whose March equinox and December
        // solstice enclose 1 May of that year, e.g. row 4 for 2024 on the 2020 page; any other
        // page selects the first row.
        if (currentYear >= startYear && currentYear < startYear + yearsPage) {
            if (!rows.isEmpty()) {
                double jd = AstroUtils.toCenturies(AstroUtils.mjdFromDate(currentYear, 5, 1));
                for (int i = 0; i < rows.size(); i++) {
                    if(jd > rows.get(i).marchEquinox.time && jd < rows.get(i).decemberSolstice.time) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        }
        else
            listView.setSelection(0);
    }

    public final void updateRangeTitle() {
        // Inclusive range, e.g. 2020 - 2029.
        yearRangeText.setText(startYear + " - " + (startYear + yearsPage - 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloaded so the comparison with the onCreate snapshot sees settings changed on the
        // returning screen.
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
        if (v.getId() == R.id.ibRefresh) {
            Calendar c = Calendar.getInstance();
            // Rounds the current year down to its page start: 2024 gives (124 / 10) * 10 + 1900 =
            // 2020.
            startYear = (c.get(Calendar.YEAR)-1900)/yearsPage*yearsPage+1900;
            reloadData();
            updateRangeTitle();
        } else if(v.getId() == R.id.ibTools) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else if(v.getId()== R.id.ibPrevDay){
            // Pages ten years back; the cache no longer covers startYear, so reloadData
            // recomputes, and the list is then scrolled to the top.
            startYear -= yearsPage;
            reloadData();
            updateRangeTitle();
            listView.smoothScrollToPosition(0, 0);
        } else if(v.getId()==R.id.ibNextDay) {
            startYear += yearsPage;
            reloadData();
            updateRangeTitle();
            listView.smoothScrollToPosition(0, 0);
        } else if(v.getId() == R.id.tCurTime) {

            // Picker row of the current page among 20 ranges from 1900 - 1909 to 2090 - 2099, e.g.
            // startYear 2020 gives 12; the choice goes to DialogClickHandler2 with code 4 and this
            // activity.
            int selItem = (startYear - 1900) / yearsPage;

            ArrayAdapter<String> listAdapter = new ArrayAdapter<String>
                    (activity, android.R.layout.select_dialog_singlechoice);

            for (int i = 1900; i <= 2099 - yearsPage + 1; i=i + yearsPage) {
                listAdapter.add(i + " - " + (i + yearsPage -1));
            }

            Context builderContext = ThemeUtils.dialogContext(activity, AppSettings.backgroundName);


            AlertDialog dialog = new AlertDialog.Builder(builderContext)
                    .setTitle(R.string.choose_year)
                    .setSingleChoiceItems(listAdapter, selItem, new DialogClickHandler2(4, this))
                    .create();
            dialog.show();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        calculator = new ConjunctionParams();

        // Window features must be requested before setContentView, and night mode is applied
        // before inflation as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppSettings.loadPreferences(this);
        nightMode = AppSettings.hideStatusBar;
        if (nightMode)
            ThemeHelper.applyNightMode(this);

        setContentView(R.layout.activity_equinoxes_solstices);
        listView = (ListView) findViewById(R.id.lvSunEventList);
        yearRangeText = (TextView) findViewById(R.id.tCurTime);
        MoonUtils.setVerticalMargins(yearRangeText, 8.0F);


        mainLayout = (FrameLayout) findViewById(R.id.loMain);
        headerTable = (TableLayout) findViewById(R.id.tlHeaderTable);
        prevDayButton = (ImageButton) findViewById(R.id.ibPrevDay);
        nextDayButton = (ImageButton) findViewById(R.id.ibNextDay);
        prevDayTable = (TableLayout) findViewById(R.id.tlPrevDay);
        nextDayTable = (TableLayout) findViewById(R.id.tlNextDay);
        curDateLayout = (LinearLayout)findViewById(R.id.llCurDate);

        // removing buttons and layout
        findViewById(R.id.tlHourMinus).setVisibility(View.GONE);
        findViewById(R.id.tlHourPlus).setVisibility(View.GONE);
        findViewById(R.id.llDate).setVisibility(View.GONE);

        shapeLayout = (LinearLayout) findViewById(R.id.loWithShape);

        actionBar = (TableLayout) findViewById(R.id.tlActionBar);
        titleText = (TextView) findViewById(R.id.tvTitle);

        // removing options button
        findViewById(R.id.ibOptions).setVisibility(View.GONE);

        refreshButton = (ImageButton) findViewById(R.id.ibRefresh);
        toolsButton = (ImageButton) findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        ThemeHelper.applyWindowStyle(this);
        actionBar.setBackgroundColor(ThemeUtils.actionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyViewStyle(actionBar, AppSettings.backgroundName);

        prevDayTable.setBackgroundColor(ThemeUtils.navPanelColor(AppSettings.backgroundName));
        nextDayTable.setBackgroundColor(ThemeUtils.navPanelColor(AppSettings.backgroundName));
        prevDayButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));
        nextDayButton.setBackgroundResource(ThemeUtils.navButtonBackground(AppSettings.backgroundName));
        curDateLayout.setBackgroundResource(ThemeUtils.dateLayoutBackground(AppSettings.backgroundName));
        ThemeUtils.applyViewStyle(curDateLayout, AppSettings.backgroundName);

        int resId = ThemeUtils.backgroundImage(AppSettings.backgroundName);
        // A positive id means a background picture, decoded down-sampled to the screen size;
        // otherwise the image view is hidden and a plain background resource is used.
        if (resId > 0) {
            ((ImageView)findViewById(R.id.ivRoot)).setImageBitmap(BitmapUtils.decodeSampledBitmap(getResources(), resId,
                    BitmapUtils.screenWidth(this), BitmapUtils.screenHeight(this)));
        }
        else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            mainLayout.setBackgroundResource(ThemeUtils.backgroundResource(AppSettings.backgroundName, false));
        }

        // Snapshot compared by onActivityResult.
        theme = AppSettings.backgroundName;
        colorScheme = AppSettings.hourFormat;

        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.equinoxes_solstices));

        // Must exist before onStart's first reloadData, which tests it with isEmpty.
        events = new ArrayList<>();

        yearRangeText.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(5, this));

        Calendar curTime = Calendar.getInstance();
        // Default page: the decade holding the current year.
        startYear = (curTime.get(Calendar.YEAR)-1900)/yearsPage*yearsPage+1900;

        // A saved state wins. Otherwise the intent bundle's local_year, defaulting to the current
        // year, is rounded down to its page start, e.g. 1987 gives 1980.
        if (savedInstanceState != null)
            startYear = savedInstanceState.getInt("LocalYear", startYear);
        else {
            Bundle args = getIntent().getBundleExtra("bundle");
            if(args != null) {
                int sy = args.getInt("local_year", curTime.get(Calendar.YEAR));
                startYear = (sy-1900)/yearsPage*yearsPage+1900;
            }
        }

        // rows and the adapter are created before onStart, because reloadData fills rows and
        // notifies this adapter.
        rows = new ArrayList<EventRow>();
        adapter = new EquinoxAdapter(this, rows);
        listView.setAdapter(adapter);

        updateRangeTitle();

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads back.
        outState.putInt("LocalYear", startYear);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Reloads settings and locale on each start. When the cached events still cover startYear,
        // reloadData only regroups rows and reselects, without recomputing.
        AppSettings.loadPreferences(this);
        AstroUtils.applyLocale(this, true);

        reloadData();
    }
}
