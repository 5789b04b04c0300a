/*
 * Shows the astronomical events for the span from selectedDate to the same moment one day later as
 * a list, using an EventCalculator that is given calcResultHandler, a separate result list, two
 * sets of Julian-date values and eleven calculation objects. onResume resets selectedDate to now,
 * empties the list, forces a calculation and then posts refreshRunnable one second later on a new
 * Handler. onPause cancels that post and calls updateEventList without forcing it. Between full
 * runs, updateEventList only drops the first listed event once its time has passed. The list sits
 * behind a lock overlay and is disabled unless one of three purchase flags is set.
 */
package com.selverel.android.moon_phase.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ActivityCallback;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.AsteroidCalc;
import unnamed.AxisState;
import unnamed.BaseActivity;
import unnamed.CalendarEvent;
import unnamed.CometCalc;
import unnamed.ConjunctionParams;
import unnamed.ConstellationCalc;
import unnamed.DateTimeParts;
import unnamed.DeepSkyCalc;
import unnamed.DialogUtils;
import unnamed.EclipseHelper;
import unnamed.EphemerisCache;
import unnamed.EventCalculator;
import unnamed.EventHelper;
import unnamed.MathUtils2;
import unnamed.MercuryOrbit;
import unnamed.MoonCalc;
import unnamed.ObjectPositionCalc;
import unnamed.ActionRunnable2;
import unnamed.MoonListAdapter;
import unnamed.SummaryEventsDialog;
import unnamed.ThemeHelper;
import unnamed.TypedMessageHandler;
import unnamed.DialogClickHandler2;

public class EventActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives a background drawable in onCreate, chosen from AppSettings.backgroundName.
     */
    public FrameLayout rootLayout;
    public ImageButton settingsButton, lockButton;

    // the objects to calculate data
    public final ConjunctionParams planetDataSourceK = new ConjunctionParams();
    public final MoonCalc planetDataSourceL = new MoonCalc();
    public final MercuryOrbit planetDataSourceM = new MercuryOrbit();
    public final EventHelper planetDataSourceN = new EventHelper();
    public final EphemerisCache planetDataSourceO = new EphemerisCache();
    public final AsteroidCalc planetDataSourceP = new AsteroidCalc();
    public final CometCalc planetDataSourceQ = new CometCalc();
    public final EclipseHelper planetDataSourceR = new EclipseHelper();
    public final ConstellationCalc planetDataSourceS = new ConstellationCalc();
    public final DeepSkyCalc planetDataSourceT = new DeepSkyCalc();
    public final ObjectPositionCalc planetDataSourceU = new ObjectPositionCalc();

    /**
     * Raw list of CalendarEvent items that eventAdapter holds by reference, so each change here
     * must be followed by notifyDataSetChanged. It is created in onCreate, and updateEventList
     * needs it to exist.
     */
    public ArrayList eventList;
    public ListView eventListView;
    public MoonListAdapter eventAdapter;
    /**
     * Set just before start() is called. While it is non-null, updateEventList returns at once, so
     * that method never starts a second calculator over an existing one.
     */
    public EventCalculator eventCalculator;
    /**
     * selectedDate time of the last started calculation, and null until the first one. The
     * five-minute window in updateEventList is measured from this value.
     */
    public Long lastCalcTimeMillis = null;

    /**
     * Used as the index of the first event in eventList.
     */
    public static final int DEFAULT_ZERO = 0;

    public Calendar selectedDate;

    public Handler refreshHandler;

    /**
     * Bound to the main looper, so messages it receives are handled on the UI thread. It is the
     * handler passed to each EventCalculator.
     */
    public final TypedMessageHandler calcResultHandler = new TypedMessageHandler(this, Looper.getMainLooper(), 2);

    /**
     * Decides between a full recalculation and a light trim of the list. A full run happens when
     * forced, when there is no earlier run, or when selectedDate is more than five minutes away
     * from the last run. Otherwise, only a passed first event is removed.
     */
    public final void updateEventList(boolean forceRecalculate) {
        if (eventCalculator != null) {
            return;
        }

        long currentTimeMillis = selectedDate.getTimeInMillis();
        // 5 * 60000 = 300000 ms. If the last run was at 12:00, a call at 12:04 only trims the
        // list, while a call at 12:06 recalculates.
        final long THRESHOLD_MS = 5 * 60000L;

        // Math.abs means a date moved backwards by more than five minutes also forces a new run.
        boolean mustRecalculate = forceRecalculate
                || lastCalcTimeMillis == null
                || Math.abs(lastCalcTimeMillis - currentTimeMillis) > THRESHOLD_MS;

        if (!mustRecalculate) {
            if (!eventList.isEmpty()) {
                // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
                // HOUR_OF_DAY, MINUTE and SECOND. The month gets +1 because Calendar months start
                // at 0.
                double currentJulianTime  = MathUtils2.toCenturies(
                        MathUtils2.toJulianDay(24.0,
                                AstroUtils.julianDayTime(
                                        selectedDate.get(1),
                                        selectedDate.get(2) + 1,
                                        selectedDate.get(5),
                                        selectedDate.get(11),
                                        selectedDate.get(12),
                                        selectedDate.get(13)),
                                currentTimeMillis), 51544.5, 36525.0);

                CalendarEvent firstEvent = (CalendarEvent)eventList.get(DEFAULT_ZERO);
                // Only index 0 is checked, so at most one event is removed per call.
                if (firstEvent.jd <= currentJulianTime) {
                    eventList.remove(firstEvent);
                }
                // The adapter is notified even when nothing was removed.
                eventAdapter.notifyDataSetChanged();
            }
            return;
        }

        // The old events are cleared and the view is refreshed before the new run starts, so stale
        // rows are not shown while it works.
        eventList.clear();
        eventAdapter.notifyDataSetChanged();

        AxisState currStartAxisState = new AxisState();
        // The start values come from selectedDate, and the end values come from a copy moved one
        // day ahead.
        fillJulianDates(selectedDate, currStartAxisState);

        Calendar nextDayCal = Calendar.getInstance();
        nextDayCal.setTimeInMillis(selectedDate.getTimeInMillis());
        // add(DATE, 1) rolls over months and years; for example, 31 December becomes 1 January.
        // For this reason, the end year is read from nextDayCal and not from selectedDate.
        nextDayCal.add(Calendar.DATE, 1);

        AxisState nextEndAxisState = new AxisState();
        fillJulianDates(nextDayCal, nextEndAxisState);

        // Locking the orientation keeps a rotation from recreating the activity while the
        // calculator runs.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // The calculator fills its own list; it is not handed eventList.
        ArrayList events = new ArrayList();

        this.eventCalculator = new EventCalculator(
                this.calcResultHandler,
                events,
                currStartAxisState.jd,
                currStartAxisState.t,
                currStartAxisState.tAlt,
                selectedDate.get(Calendar.YEAR),
                nextEndAxisState.jd,
                nextEndAxisState.t,
                nextEndAxisState.tAlt,
                nextDayCal.get(Calendar.YEAR),
                true,
                true,
                this.planetDataSourceK,
                this.planetDataSourceL,
                this.planetDataSourceM,
                this.planetDataSourceN,
                this.planetDataSourceO,
                this.planetDataSourceP,
                this.planetDataSourceQ,
                this.planetDataSourceR,
                this.planetDataSourceS,
                this.planetDataSourceT,
                this.planetDataSourceU);

        // Recorded before start(), so the five-minute window counts from the moment this run
        // begins.
        lastCalcTimeMillis = selectedDate.getTimeInMillis();
        this.eventCalculator.start();
    }

    /**
     * Fills out with three values. jd and t come from midnight of the calendar's date, ignoring
     * its time. tAlt comes from the full date and time after DateTimeParts.normalize(1).
     */
    public static void fillJulianDates(Calendar cal, AxisState out) {
        // The hour, minute and second are passed as 0, so this is the start of the date.
        long utMillisec = AppSettings.toMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        // calculate current julian date - utc
        double jd = AstroUtils.julianDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1,
                cal.get(Calendar.DAY_OF_MONTH));

        double jdUTC = MathUtils2.toJulianDay(24., jd, utMillisec);

        out.jd = jdUTC;
        out.t = MathUtils2.toCenturies(jdUTC, 51544.5, 36525.);

        // Built from the whole Calendar, so, unlike out.jd and out.t, the value below includes the
        // time of day.
        DateTimeParts ldt = new DateTimeParts(cal);

        ldt.normalize(1);

        utMillisec = AppSettings.toMillis(ldt.year, ldt.month, ldt.day, ldt.hour,
                ldt.minute, ldt.second);
        // DateTimeParts.month is passed with +1 here, as Calendar.MONTH is above, and is passed
        // unchanged to toMillis.
        jd = AstroUtils.julianDay(ldt.year, ldt.month+1, ldt.day);

        jdUTC = MathUtils2.toJulianDay(24., jd, utMillisec);
        out.tAlt = MathUtils2.toCenturies(jdUTC, 51544.5, 36525.);
    }

    /**
     * Posted with a 1000 ms delay from onResume and removed in onPause.
     */
    public final ActionRunnable2 refreshRunnable = new ActionRunnable2(7, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppSettings.loadPreferences(this);

        setContentView(R.layout.activity_events);

        rootLayout = findViewById(R.id.llRoot);
        eventListView = findViewById(R.id.lvEventList);
        settingsButton = findViewById(R.id.ibSettings);
        lockButton = findViewById(R.id.ibLock);

        LinearLayout lockLayout = findViewById(R.id.llLock);
        // Any one of the three flags unlocks the list. With none set, the overlay shows and the
        // list ignores touches.
        if (!AppSettings.intAdsRemovePurchased && !AppSettings.donated && !AppSettings.rusPurchased) {
            lockLayout.setVisibility(View.VISIBLE);
            eventListView.setEnabled(false);
        } else {
            lockLayout.setVisibility(View.GONE);
            eventListView.setEnabled(true);
        }

        ThemeHelper.applyTheme(this);

        int bgRes;
        // Several theme names share a drawable. For example, "evening" and "stars" both use
        // shape_draw_win_sq_stars, and names not listed here fall to the default.
        switch (AppSettings.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5": {
                bgRes = R.drawable.shape_draw_win_sq_galaxy2;
                break;
            }
            case "3d_moon": {
                bgRes = R.drawable.shape_grey_rnd;
                break;
            }
            case "winter":{
                bgRes = R.drawable.shape_draw_win_sq_winter;
                break;
            }
            case "evening":
            case "stars": {
                bgRes = R.drawable.shape_draw_win_sq_stars;
                break;
            }
            case "small_moon": {
                bgRes = R.drawable.shape_blue_rnd;
                break;
            }
            default: {
                bgRes = R.drawable.shape_planet_data_sq_stars;
                break;
            }
        }
        rootLayout.setBackgroundResource(bgRes);

        // Results posted under "requestKey" by fragments, such as the dialog opened in onClick, go
        // to ActivityCallback(10, this).
        getSupportFragmentManager().setFragmentResultListener("requestKey", this,
                new ActivityCallback(10, this));

        settingsButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);

        // Created last in onCreate. onResume and updateEventList use both, so they must exist
        // before the first resume.
        eventList = new ArrayList<>();
        eventAdapter = new MoonListAdapter(this, eventList);
        eventListView.setAdapter(eventAdapter);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Cancels the pending refresh and drops the handler, so nothing is posted while paused.
        Handler h = this.refreshHandler;
        if (h != null) {
            h.removeCallbacks(this.refreshRunnable);
            this.refreshHandler = null;
        }

        // update events
        updateEventList(false);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A fresh Calendar on each resume, so the calculation starts from the current time.
        selectedDate = Calendar.getInstance();
        eventList.clear();
        eventAdapter.notifyDataSetChanged();

        // update events
        updateEventList(true);

        // Any earlier post is removed before a new Handler is made, so at most one refresh is
        // pending from this method.
        Handler h = this.refreshHandler;
        Runnable r = this.refreshRunnable;
        if (h != null) {
            h.removeCallbacks(r);
        }
        this.refreshHandler = new Handler();
        h = this.refreshHandler;
        h.postDelayed(r, 1000 /* one sec */);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ibSettings) {
            // Opens the dialog with summaryEventsMode set to false.
            SummaryEventsDialog dialog = new SummaryEventsDialog();
            Bundle args = new Bundle();
            args.putBoolean("summaryEventsMode", false);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "SummaryEventsConfDialog");
        } else {
            // The message is shown only when neither intAdsRemovePurchased nor rusPurchased is
            // set; donated is not checked here.
            if (id == R.id.ibLock && !AppSettings.intAdsRemovePurchased && !AppSettings.rusPurchased) {
                DialogUtils.showMessage(this, getString(R.string.for_premium_only),
                        new DialogClickHandler2(5, this));
            }
        }
    }
}
