/*
 * Shows one year's solar eclipses in a list and lets the user step a year back or forward, pick a
 * year from 1900 to 2099, or jump back to the current year; each change refills the shared eclipse
 * list in place and tells the adapter. It also downloads eclipse path map files into app-private
 * storage through a nested AsyncTask, which finds a range in a sorted array of file names, streams
 * each file to a ".tmp" name and renames it, and reports progress to a ProgressDialog owned by the
 * activity. Across configuration changes the task is detached in
 * onRetainCustomNonConfigurationInstance and reattached in onCreate, so the new dialog can resume
 * showing progress. The task ends with a short code string that showResult turns into a message
 * or, for a map request, a launch of the map screen.
 */
package com.selverel.android.moon_phase.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.ActivityHelper;
import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.ThemeResources;
import com.selverel.android.moon_phase.ViewUtils;
import com.selverel.android.moon_phase.adapters.EclipseAdapter;
import com.selverel.android.moon_phase.astro.Astro;
import com.selverel.android.moon_phase.astro.EclipseCalculator;
import com.selverel.android.moon_phase.astro.EclipseFormatter;
import com.selverel.android.moon_phase.astro.model.EclipseEvent;
import com.selverel.android.moon_phase.obj.IntentDates;
import com.selverel.android.moon_phase.obj.OptionsMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnClickListener so the one onClick switch below serves every button that setListeners
 * registers.
 */
public class SolarEclipsesActivity extends FragmentActivity implements View.OnClickListener {


    private TableLayout actionBar;
    private TextView titleView;
    private ImageButton optionsButton;
    private ImageButton toolsButton;
    private ImageButton refreshButton;
    private TextView timeView;
    private TextView dateView;
    private LinearLayout mainLayout;
    private TableLayout headerTable;
    private ImageButton prevDayButton;
    private ImageButton nextDayButton;
    private ListView eclipseList;
    private TableLayout hourMinusTable;
    private TableLayout hourPlusTable;
    private LinearLayout curDateLayout;
    private LinearLayout shapeLayout;

    /**
     * Fills the eclipses list for a given year in refreshEclipses; the formatter is handed only to
     * the adapter.
     */
    private EclipseCalculator calculator;
    private EclipseFormatter formatter;

    private OptionsMenu optionsMenu;
    /**
     * Created once in onCreate and handed to the adapter; refreshEclipses passes this same
     * instance to the calculator to fill and then calls notifyDataSetChanged.
     */
    private ArrayList<EclipseEvent> eclipses;
    private EclipseAdapter adapter;

    private Context context;
    /**
     * The year on screen; buttons, the year picker and saved state all change it, and each change
     * is followed by refreshEclipses.
     */
    private int year = 0;
    /**
     * One-shot scroll target, 1-based; onStart scrolls to it once and then sets it to 0 so later
     * onStart calls leave the list position alone.
     */
    private int month = 0;

    /**
     * The running download, if any; it outlives a configuration change by being returned from
     * onRetainCustomNonConfigurationInstance and read back in onCreate.
     */
    private MapDownloadTask downloadTask;
    private ProgressDialog progressDialog;
    private ImageButton downloadButton;
    /**
     * Snapshot of AppSettings.fullScreen taken in onCreate; onActivityResult compares it with the
     * reloaded setting.
     */
    private boolean nightMode;
    /**
     * The theme last applied, set in applyTheme and checked in onActivityResult.
     */
    private String themeName;

    /**
     * Finds the first eclipse whose julianDay lies between the start of the first day of the given
     * month and the start of the first day of the next month, and scrolls to it; an empty list or
     * a month with no eclipse leaves the list where it is.
     */
    private void scrollToDate(int local_year, int local_month) {
        if (eclipses.size() > 0) {
            // The time zone offset is divided by 24.0 so it is subtracted in days from the Julian
            // day of the first of the month.
            double startDay = Astro.startOfDay(Astro.toJulianDay(local_year, local_month, 1) - ActivityHelper.timeZoneOffset / 24.0);
            double endDay = Astro.startOfDay(Astro.toJulianDay(local_year, local_month + 1, 1) - ActivityHelper.timeZoneOffset / 24.0);
            for (int i = 0; i < eclipses.size(); i++)
                if (eclipses.get(i).julianDay >= startDay && eclipses.get(i).julianDay <= endDay) {
                    // The second argument bounds the smooth scroll at the last index; the break
                    // keeps the earliest matching index.
                    eclipseList.smoothScrollToPosition(i, eclipses.size() - 1);
                    break;
                }
        }
    }

    private void findViews() {
        eclipseList = (ListView) findViewById(R.id.lvEclipseList);
        timeView = (TextView) findViewById(R.id.tCurTime);
        dateView = (TextView) findViewById(R.id.tCurDate);
        mainLayout = (LinearLayout) findViewById(R.id.loMain);
        headerTable = (TableLayout) findViewById(R.id.tlHeaderTable);
        prevDayButton = (ImageButton) findViewById(R.id.ibPrevDay);
        nextDayButton = (ImageButton) findViewById(R.id.ibNextDay);
        hourMinusTable = (TableLayout) findViewById(R.id.tlHourMinus);
        hourPlusTable = (TableLayout) findViewById(R.id.tlHourPlus);
        curDateLayout = (LinearLayout) findViewById(R.id.llCurDate);
        shapeLayout = (LinearLayout) findViewById(R.id.loWithShape);
        actionBar = (TableLayout) findViewById(R.id.tlActionBar);
        titleView = (TextView) findViewById(R.id.tvTitle);
        optionsButton = (ImageButton) findViewById(R.id.ibOptions);
        refreshButton = (ImageButton) findViewById(R.id.ibRefresh);
        toolsButton = (ImageButton) findViewById(R.id.ibTools);
        // The tools button is shown as a back arrow; onClick makes it finish the activity.
        toolsButton.setImageDrawable(ViewUtils.loadDrawable(this, R.drawable.ic_action_navigation_arrow_back));

        ((LinearLayout) findViewById(R.id.ll_1)).setVisibility(View.VISIBLE);

        downloadButton = (ImageButton) findViewById(R.id.ib_1);
        downloadButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_action_file_file_download));
    }

    /**
     * Colours the bar and backgrounds from AppSettings.theme and records that theme so
     * onActivityResult can spot a later change.
     */
    private void applyTheme() {
        actionBar.setBackgroundColor(ThemeResources.getActionBarColor(AppSettings.theme));
        mainLayout.setBackgroundResource(ThemeResources.getMainBackground(AppSettings.theme, false));
        shapeLayout.setBackgroundResource(ThemeResources.getShapeBackground(AppSettings.theme));
        prevDayButton.setBackgroundResource(ThemeResources.getNavButtonBackground(AppSettings.theme));
        nextDayButton.setBackgroundResource(ThemeResources.getNavButtonBackground(AppSettings.theme));
        curDateLayout.setBackgroundResource(ThemeResources.getDateBackground(AppSettings.theme));
        themeName = AppSettings.theme;
    }

    private void initOptionsMenu() {
        optionsMenu = new OptionsMenu(this);
        AppSettings.attachOptionsMenu(this, optionsMenu);

    }

    private void setListeners() {
        // Runs adjustWidths once after the first layout pass, when the screen width is known, then
        // removes itself so later layout passes do not resize again.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                adjustWidths();
                ViewUtils.removeLayoutListener(mainLayout, this);
            }
        });
        timeView.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

    }

    /**
     * Only in landscape are the header table and the shaped layout stretched to the full screen
     * width; in portrait the layout's own widths stay.
     */
    private void adjustWidths() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screenWidth = ViewUtils.getScreenWidth(this);
            headerTable.getLayoutParams().width = screenWidth;
            headerTable.requestLayout();
            shapeLayout.getLayoutParams().width = screenWidth;
            shapeLayout.requestLayout();
        }
    }

    /**
     * calculateYear fills the list for the current year and time zone offset, then fillEvent
     * completes each entry using its own type; the adapter is notified only after every entry is
     * filled.
     */
    private void refreshEclipses(){
        calculator.calculateYear(context, year, ActivityHelper.timeZoneOffset, eclipses);
        for (int i = 0; i < eclipses.size();i++){
            EclipseEvent event = eclipses.get(i);
            calculator.fillEvent(context, event.type, event);
        }
        adapter.notifyDataSetChanged();
    }

        /**
         * Builds a task for a file range that ends with a "finished" message instead of opening a
         * map.
         */
        public void startDownload(String startDate, String endDate, String mapAddress, boolean redownloadExisting) {
        downloadTask = new MapDownloadTask(this, mapAddress, redownloadExisting);
        // Any dismissal of the dialog cancels the task, so the cancel button and showResult's own
        // dismiss both go through this listener.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                downloadTask.cancel(true); //cancel the task
            }
        });
        // The empty listener is enough: pressing a dialog button dismisses the dialog, which fires
        // the dismiss listener above and cancels the task.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Canceled.
                    }
                });
        // startDate and endDate become params[0] and params[1] of doInBackground.
        downloadTask.execute(startDate, endDate);
    }



    /**
     * Same wiring as startDownload, but the task keeps the time and eclipse details and opens
     * SolarEclipsesMap once every file is in place.
     */
    public void startMapDownload(String startDate, String endDate, String mapAddress, boolean redownloadExisting,
                                 int timeHour, int timeMinute, int timeSecond, String nameOfEclipse, String greatestTimeDate) {
        downloadTask = new MapDownloadTask(this, mapAddress, redownloadExisting, timeHour, timeMinute, timeSecond, nameOfEclipse, greatestTimeDate);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                downloadTask.cancel(true); //cancel the task
            }
        });
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Canceled.
                    }
                });
        downloadTask.execute(startDate, endDate);
    }

    /**
     * Clears the task's activity reference so it does not hold this instance across the change,
     * then returns the task (or null) for onCreate to pick up.
     */
    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        if (downloadTask != null)
            downloadTask.detach();
        return downloadTask;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload settings and close the screen if the theme or
        // the full screen mode has been changed
        AppSettings.loadSettings(this);
        // A changed theme or full screen flag closes this screen with RESULT_CANCELED rather than
        // restyling it in place.
        if (!themeName.equals(AppSettings.theme) || nightMode != AppSettings.fullScreen) {
            setResult(android.app.Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Steps one year back, refills the list, updates the year label and scrolls to the
            // top.
            case R.id.ibPrevDay:
                year -= 1;
                refreshEclipses();
                timeView.setText(String.valueOf(year));
                eclipseList.smoothScrollToPosition(0, 0);
                break;
            case R.id.ibNextDay:
                year += 1;
                refreshEclipses();
                timeView.setText(String.valueOf(year));
                eclipseList.smoothScrollToPosition(0, 0);
                break;
            case R.id.tCurTime:
                // Index of the current year in the picker list; for 2024 it is 124.
                final int yearPos = (int) year - 1900;
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_singlechoice);
                // Builds 200 entries, 1900 through 2099, so index pos maps back to year pos +
                // 1900.
                for (int i = 1900; i <= 2099 ; i++)
                    adapter.add(String.valueOf((int)i));

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.choose_year)
                        .setSingleChoiceItems(adapter, yearPos, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int pos) {
                                // Inverse of yearPos: picking position 124 sets the year to 2024.
                                year = pos + 1900;
                                refreshEclipses();
                                timeView.setText(String.valueOf((int) year));
                                eclipseList.smoothScrollToPosition(0, 0);
                                dlg.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;

            case R.id.ibOptions:
                optionsMenu.show(view, 0, false);
                break;
            case R.id.ibRefresh:
                // Returns to the current calendar year; unlike the other year changes it does not
                // scroll.
                year = Calendar.getInstance().get(Calendar.YEAR);
                refreshEclipses();
                timeView.setText(String.valueOf(year));
                break;
            case R.id.ibTools:
                setResult(android.app.Activity.RESULT_CANCELED, getIntent());
                finish();
                break;
            case R.id.ib_1:

                // Checks whether every map file named in the array already exists in getFilesDir;
                // the first missing one ends the check.
                String[] mapFiles = context.getResources().getStringArray(R.array.sun_eclipse_map_files);
                boolean allDownloaded = true;
                for (String name : mapFiles) {
                    File file = new File(context.getFilesDir(), name);
                    if (!file.exists()) {
                        allDownloaded = false;
                        break;
                    }
                }
                // Final copies so the anonymous listener below can read them.
                final String[] files = mapFiles;
                final boolean allDnl = allDownloaded;

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button is handled; the negative one falls through
                            // and does nothing.
                            case DialogInterface.BUTTON_POSITIVE:
                                if (!allDnl) {
                                    // File names carry a "path" prefix; stripping it from the
                                    // first and last names gives dates that doInBackground
                                    // prefixes again, so the request covers the whole array.
                                    String startDate = files[0].replace("path", "");
                                    String endDate = files[files.length - 1].replace("path", "");

                                    // Passing false means files already on disk are skipped rather
                                    // than fetched again.
                                    startDownload(startDate, endDate, context.getString(R.string.map_files_link), false);
                                } else {
                                    AppSettings.showMessage(context, context.getString(R.string.info), context.getString(R.string.all_already_downloaded));
                                }
                                break;

                        }
                    }
                };

                AppSettings.showConfirm(this, getString(R.string.qst_download_all_paths),
                        getString(android.R.string.yes), getString(android.R.string.no), dialogClickListener);

                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context = this;
        calculator = new EclipseCalculator();
        formatter = new EclipseFormatter();
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        nightMode = AppSettings.fullScreen;
        if (AppSettings.fullScreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_lunar_eclipses);
        findViews();
        // The date view and hour tables from this layout are not used on this screen, so they are
        // hidden.
        dateView.setVisibility(View.GONE);
        hourMinusTable.setVisibility(View.GONE);
        hourPlusTable.setVisibility(View.GONE);
        // The shared theme is applied first, then the view-specific backgrounds, which also record
        // themeName.
        AppSettings.applyTheme(this);
        applyTheme();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.solar_eclipses));

        eclipses = new ArrayList<EclipseEvent>();
        adapter = new EclipseAdapter(this, eclipses, formatter);
        eclipseList.setAdapter(adapter);

        initOptionsMenu();
        setListeners();

        // Defaults are the current year and month; Calendar.MONTH is 0-based, so 1 is added to
        // match the 1-based month used by scrollToDate.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;

        // Saved state restores only the year; month keeps the current month, so onStart still
        // scrolls within the restored year.
        if(savedInstanceState != null){
            year = savedInstanceState.getInt("LocalYear",year);
        }else {
            Intent intent = getIntent();
            Bundle b = intent.getBundleExtra("bundle");
            // Missing extras read as 0, so only positive values replace the defaults.
            if (b != null) {
                int localYear = (int) b.getInt("local_year");
                int localMonth = (int) b.getInt("local_month");
                if (localYear > 0)
                    year = localYear;
                if (localMonth > 0)
                    month = localMonth;
            }
        }
        timeView.setText(String.valueOf(year));

        // The dialog cannot be dismissed by back or outside taps; max 1 is a placeholder until the
        // task publishes its total.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.downloading_maps));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(1);
        progressDialog.setProgress(0);
        progressDialog.setIndeterminate(false);
        // Non-null only when a previous instance returned a task from
        // onRetainCustomNonConfigurationInstance.
        this.downloadTask = (MapDownloadTask) this.getLastCustomNonConfigurationInstance();

        // check whether a download is still in progress, in which case indicate this on screen
        if (this.downloadTask != null && !this.downloadTask.isCancelled()) {
            // Reattaches the task and copies its counters into the new dialog, since updates
            // published while detached were skipped.
            this.downloadTask.attach(this);
            progressDialog.setMax(downloadTask.getMaxProgress());
            progressDialog.setProgress(downloadTask.getProgress());
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    downloadTask.cancel(true); //cancel the task
                }
            });
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Canceled.
                        }
                    });
            progressDialog.show();
        }

    }

    /**
     * Stores the year under "LocalYear", the key onCreate reads back.
     */
    public void onSaveInstanceState(Bundle saveState){
        super.onSaveInstanceState(saveState);
        saveState.putInt("LocalYear", year);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Settings are reloaded on every start, then the list is recomputed before the one-time
        // scroll.
        AppSettings.loadSettings(this);
        refreshEclipses();
        if(month > 0){
            scrollToDate(year, month);
            month = 0;
        }
    }

    /**
     * Static so it holds no hidden reference to an activity; the activity field is swapped by
     * attach and detach instead. Input is a start and end date, progress is published as [total,
     * done], and the result is null on success or a code string from "1" to "6".
     */
    static class MapDownloadTask extends AsyncTask<String, Integer, String> {
        private SolarEclipsesActivity activity = null;
        private int progress;
        private int total;
        private String baseUrl;
        private String[] mapFiles;
        private File filesDir;
        private boolean forceRedownload;
        private String eclipseName;
        private String greatestTimeDate;
        private int timeHour;
        private int timeMinute;
        private int timeSecond;
        /**
         * Set only by the map constructor; decides whether success opens the map or shows a
         * message.
         */
        private boolean openMapWhenDone = false;

        private PowerManager.WakeLock wakeLock;


        /**
         * Reads the file list and files directory at construction on the UI thread, so
         * doInBackground never needs the activity, which may be detached by then.
         */
        private MapDownloadTask(SolarEclipsesActivity act, String link, boolean redownloadExisting) {
            forceRedownload = redownloadExisting;
            baseUrl = link;
            activity = act;
            mapFiles = activity.context.getResources().getStringArray(R.array.sun_eclipse_map_files);
            filesDir = activity.context.getFilesDir();
        }

        private MapDownloadTask(SolarEclipsesActivity act, String link, boolean redownloadExisting,
                                int timeHour, int timeMinute, int timeSecond, String nameOfEclipse, String greatestTimeDate) {
            openMapWhenDone = true;

            forceRedownload = redownloadExisting;
            baseUrl = link;
            activity = act;
            this.timeHour = timeHour;
            this.timeMinute = timeMinute;
            this.timeSecond = timeSecond;
            this.eclipseName = nameOfEclipse;
            this.greatestTimeDate = greatestTimeDate;

            mapFiles = activity.context.getResources().getStringArray(R.array.sun_eclipse_map_files);
            filesDir = activity.context.getFilesDir();
        }

        private void attach(FragmentActivity act) {
            activity = (SolarEclipsesActivity) act;
        }

        private void detach() {
            activity = null;
        }

        /**
         * Count of files reached so far in the range, 1-based once the loop starts.
         */
        int getProgress() {
            return progress;
        }


        @Override
        protected String doInBackground(String... params) {

            String result = null;
            String startDate = params[0];
            String endDate = params[1];
            progress = 0;

            int startInd = -1;
            int endInd = -1;

            for (int i = 0; i < mapFiles.length; i++) {

                // The start index is the first name not less than "path" + startDate under
                // String.compareTo ordering.
                if (startInd < 0 && ("path" + startDate).compareTo(mapFiles[i]) <= 0) { /*check on first start position*/
                    startInd = i;
                }
                if (endInd < 0) {
                    // The end index is the name equal to "path" + endDate, or the one before the
                    // first greater name; with names pathA, pathB, pathC and endDate "BB", pathC
                    // is the first greater name, so endInd becomes 1.
                    if (("path" + endDate).compareTo(mapFiles[i]) < 0) { /*check on first end position*/
                        endInd = i - 1;
                    } else if (("path" + endDate).compareTo(mapFiles[i]) == 0) {
                        endInd = i;
                    }
                }
                /*Check if range has already been caught. */
                if (endInd >= 0 && startInd >= 0) {
                    break;
                }

            }


            // No match for either bound returns "1", which showResult reports as an invalid map
            // index.
            if (startInd >= 0 && endInd >= 0) {
                // Inclusive count; indices 2 to 5 give total 4.
                total = endInd - startInd + 1;

                // Sets the dialog maximum to the range size with nothing done yet.
                this.publishProgress(new Integer[] {total, 0});
                // Passes the files directory and the ".tmp" suffix to AppSettings.deleteTempFiles
                // before any new temporary file is written.
                AppSettings.deleteTempFiles(filesDir.getAbsolutePath(), ".tmp");

                for (int i = startInd; i <= endInd; i++) {
                    // 1-based position in the range; with startInd 3 and i 5 progress is 3.
                    progress = i - startInd + 1;
                    File file = new File(filesDir, mapFiles[i]);

                    // An existing file is skipped unless a redownload was asked for, but progress
                    // is still published for it.
                    if (!file.exists() || forceRedownload) {
                        InputStream input = null;
                        OutputStream output = null;
                        HttpURLConnection connection = null;
                        try {
                            // The file name is appended straight to baseUrl, so the link must
                            // already end with its separator.
                            URL url = new URL(baseUrl + mapFiles[i]);
                            connection = (HttpURLConnection) url.openConnection();
                            connection.connect();
                        } catch (final Exception ex) {
                            if (connection != null)
                                connection.disconnect();
                            // Code "2" means the connection could not be opened; showResult
                            // reports no connection.
                            return "2";
                        }
                        try {
                            // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                                return "3";

                            connection.getContentLength();

                            // download the file
                            input = connection.getInputStream();
                            // Bytes go to a ".tmp" file and take the real name only after a full
                            // read, so a partial download never passes the exists check above.
                            output = new FileOutputStream(filesDir + "//" + mapFiles[i] + ".tmp");

                            byte data[] = new byte[4096];
                            while (true) {
                                int count = input.read(data);
                                if (count == -1)
                                    break;
                                // stop when the task has been cancelled
                                if (isCancelled()) {
                                    input.close();
                                    // cancelled after at least one file of the range was handled
                                    if (i <= endInd && i > startInd)
                                        return "5";
                                    return "4";
                                }
                                output.write(data, 0, count);
                            }
                            // On a forced redownload the old file is removed first so the
                            // temporary file can take its name.
                            if (file.exists() && forceRedownload)
                                file.delete();
                            File fTemp = new File(filesDir, mapFiles[i] + ".tmp");
                            fTemp.renameTo(file);
                            this.publishProgress(new Integer[] {total, progress});
                        } catch (final Exception ex) {
                            // Code "6" covers any failure during the transfer, including read and
                            // write errors; showResult reports a connection error.
                            return "6";
                        } finally {
                            // Runs on every exit from the try, including the early returns, so
                            // streams and the connection are closed each time.
                            try {
                                if (output != null)
                                    output.close();
                                if (input != null)
                                    input.close();
                            } catch (final IOException ignored) {
                            }
                            if (connection != null)
                                connection.disconnect();
                        }
                    } else {
                        this.publishProgress(new Integer[] {total, progress});
                    }

                }
            } else {
                result = "1";
            }

            // Null means every file in the range is present or was downloaded.
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showProgress(values);
        }

        /**
         * values[0] is the maximum and values[1] the count done; while detached the update is
         * dropped and onCreate restores it from getMaxProgress and getProgress.
         */
        protected void showProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            if (activity != null) {
                activity.progressDialog.setIndeterminate(false);
                activity.progressDialog.setMax(progress[0]);
                activity.progressDialog.setProgress(progress[1]);
            }
        }

        /**
         * Takes a partial wake lock so the CPU keeps running if the screen turns off; it reads the
         * activity, so the task must start while attached.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) activity.context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            activity.progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onCancelled(String result) {
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
        }

        /**
         * Maps the code to an error number: "1" gives 0 (invalid map index), "2" gives 1 (no
         * connection), "3" and "6" give 2 and 5 (connection error), "4" and "5" give 3 and 4
         * (silent), and anything else gives -1 (connection error). A null result opens the map or
         * reports success.
         */
        protected void showResult(String result) {
            int error = 0;

            // Released before the activity check so the lock is freed even when the task finishes
            // while detached.
            wakeLock.release();
            if (activity != null) {
                // Dismissing fires the dialog's dismiss listener, which calls cancel on a task
                // that has already finished.
                if (activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
                if (result != null) {
                    switch (result) {
                        case "1":
                            break;
                        case "2":
                            error = 1;
                            break;
                        case "3":
                            error = 2;
                            break;
                        case "4":
                            error = 3;
                            break;
                        case "5":
                            error = 4;
                            break;
                        case "6":
                            error = 5;
                            break;
                        default:
                            error = -1;
                            break;
                    }
                    switch (error) {
                        case 0:
                            AppSettings.showMessage(activity.context, activity.context.getString(R.string.error), activity.context.getString(R.string.invalid_map_index));
                            break;
                        case 1:
                            AppSettings.showMessage(activity.context, activity.context.getString(R.string.error), activity.context.getString(R.string.no_connection));
                            break;
                        case 2:
                        case 5:
                            AppSettings.showMessage(activity.context, activity.context.getString(R.string.error), activity.context.getString(R.string.file_connect_error));
                            break;
                        case 3:
                        case 4:
                            //attempt to cancel download. No need to print anything.
                            break;
                        default:
                            AppSettings.showMessage(activity.context, activity.context.getString(R.string.error), activity.context.getString(R.string.file_connect_error));
                            break;
                    }
                } else {
                    if(activity != null) {
                        // Opens the map with the eclipse time as date extras plus its name and
                        // greatest-time date; map_resource_id is sent as 0.
                        if (openMapWhenDone) {
                            Intent intent = new Intent(activity, SolarEclipsesMap.class);
                            Bundle b = IntentDates.addDateExtras(intent, timeHour, timeMinute, timeSecond);
                            b.putString("eclipse_name_global", eclipseName);
                            b.putString("greatest_time_date", greatestTimeDate);
                            b.putInt("map_resource_id", 0);
                            activity.startActivity(intent);

                        } else {
                            AppSettings.showMessage(activity.context, activity.context.getString(R.string.info), activity.context.getString(R.string.download_finished));
                        }
                    }
                }
            }
        }
        /**
         * Range size set in doInBackground; onCreate uses it to size a recreated dialog.
         */
        public int getMaxProgress(){
            return total;
        }

    }
}
