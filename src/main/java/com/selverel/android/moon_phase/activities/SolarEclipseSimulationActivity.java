/*
 * Plays an animated solar eclipse for a single eclipse whose data comes from the launching intent
 * or from saved instance state. onCreate themes the screen, reads the eclipse data, builds the
 * stage labels, and hands the data and sun/moon models to SolarEclipseView. The playback buttons
 * go to EclipseSimulationClickListener instances, one code each. The view's animation thread
 * reports progress back through the EclipseInfoPanel callbacks, which post UI updates via
 * runOnUiThread. Pause and resume switch the thread's started flag under its surfaceHolder lock.
 * Refresh moves the animation to the present moment when that moment falls within the eclipse.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.SolarEclipseView;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AltitudeDiagram;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BitmapUtils;
import unnamed.ConjunctionParams;
import unnamed.EclipseInfoPanel;
import unnamed.EclipseSettings;
import unnamed.EclipseSimulationClickListener;
import unnamed.EclipseSimulator;
import unnamed.BodySprite;
import unnamed.LocalDateTime;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.TextUpdateTask;
import unnamed.UiTask;

public class SolarEclipseSimulationActivity extends Activity implements EclipseInfoPanel, View.OnClickListener {

    public LinearLayout headerLayout;
    public LinearLayout frameLayout;
    public LinearLayout realTimeLayout;
    public ImageView planetPathRiseImage;
    public TextView altitudeValueView;
    public TextView timeView;
    public TextView stageView;
    public TextView greatestEclipseTimeView;
    /**
     * Shared time object that onTimeChanged overwrites on each report and then passes to
     * playbackController.
     */
    public LocalDateTime currentTime;
    /**
     * Holds the themed diagram colour, time format and real-time mode set in onCreate, and
     * receives every time update from onTimeChanged.
     */
    public AltitudeDiagram playbackController;

    public EclipseSettings eclipseData;
    public String eclipseName;
    public String greatestEclipseTimeDate;
    /**
     * Read and saved under the key "MaxT_Local_SinAlt" with a default of 0.0, and passed to the
     * view as maxSinAlt.
     */
    public double maxTimeSinAlt;
    /**
     * Ordered stage names: three entries when localType is 1 or 2, and five otherwise.
     */
    public ArrayList stageLabels;
    public SolarEclipseView eclipseView;
    public ImageButton toolsButton;
    public ImageButton refreshButton;
    public FrameLayout rootLayout;
    public TextView titleView;
    /**
     * Reference to this activity, set at the start of onCreate.
     */
    public SolarEclipseSimulationActivity activity;

    /**
     * May be called off the UI thread, so the view update goes through runOnUiThread. Code 1 marks
     * the time text and 0 the stage.
     */
    @Override
    public final void setTimeText(final String time) {
        runOnUiThread(new TextUpdateTask(this, time, 1));
    }

    @Override
    public final void setStageText(final String message) {
        runOnUiThread(new TextUpdateTask(this, message, 0));
    }

    @Override
    public final void onTimeChanged(long gmtMillis) {
        // Updates the shared time before it is passed on, so the diagram and the posted UiTask
        // both see the reported moment.
        currentTime.setMillis(gmtMillis);
        playbackController.setTime(currentTime);
        runOnUiThread(new UiTask(28, this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Has to run before setContentView for the window feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppSettings.loadPreferences(this);
        if (AppSettings.hideStatusBar)
            ThemeHelper.applyFullScreen(this);

        setContentView(R.layout.activity_solar_eclipse_simulate);

        eclipseView = findViewById(R.id.seView);
        greatestEclipseTimeView = findViewById(R.id.tvGreatestEclipseTime);
        timeView = findViewById(R.id.tvTime);
        stageView = findViewById(R.id.tvStage);
        rootLayout = findViewById(R.id.llRoot);
        headerLayout = findViewById(R.id.llHeader);
        realTimeLayout = findViewById(R.id.llRealTime);
        titleView = findViewById(R.id.tvTitle);
        toolsButton = findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
        refreshButton = findViewById(R.id.ibRefresh);
        ImageButton optionButton = findViewById(R.id.ibOptions);
        optionButton.setVisibility(View.GONE);
        planetPathRiseImage = findViewById(R.id.ivPlanetPathRise);
        altitudeValueView = findViewById(R.id.tAltVal);
        frameLayout = findViewById(R.id.llFrame);

        ThemeHelper.applyWindowStyle(this);

        // A positive image id decodes the themed picture at display size into ivRoot; otherwise
        // ivRoot is hidden and llRoot gets a plain background resource.
        eclipseView.setBackgroundResource(ThemeUtils.getViewBackground(AppSettings.backgroundName));
        int bkImageId = ThemeUtils.getBackgroundImageId(AppSettings.backgroundName);
        if (bkImageId > 0) {
            Bitmap bmp = BitmapUtils.decodeScaledBitmap(getResources(), bkImageId,
                    BitmapUtils.getDisplayWidth(this),
                    BitmapUtils.getDisplayHeight(this));
            ((ImageView) findViewById(R.id.ivRoot)).setImageBitmap(bmp);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            rootLayout.setBackgroundResource(ThemeUtils.getBackgroundResource(AppSettings.backgroundName, false));
        }

        headerLayout.setBackgroundColor(ThemeUtils.getHeaderColor(AppSettings.backgroundName));
        ThemeUtils.styleHeader(headerLayout, AppSettings.backgroundName);

        frameLayout.setBackgroundResource(ThemeUtils.getFrameBackground(AppSettings.backgroundName));
        ThemeUtils.applyFrameStyle(frameLayout, AppSettings.backgroundName);

        View v = findViewById(R.id.ibPrev);
        ThemeUtils.styleButton(v, AppSettings.backgroundName);
        v = findViewById(R.id.ibPlay);
        ThemeUtils.styleButton(v, AppSettings.backgroundName);
        v = findViewById(R.id.ibPause);
        ThemeUtils.styleButton(v, AppSettings.backgroundName);
        v = findViewById(R.id.ibNext);
        ThemeUtils.styleButton(v, AppSettings.backgroundName);
        v = findViewById(R.id.ibSearch);
        ThemeUtils.styleButton(v, AppSettings.backgroundName);
        v = findViewById(R.id.tlActionBar);
        v.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyFrameStyle(v, AppSettings.backgroundName);

        realTimeLayout.setBackgroundResource(ThemeUtils.getPanelBackground(AppSettings.backgroundName));

        // Starts empty, so if neither the intent bundle nor saved state provides data, the view
        // gets these defaults and the text fields stay null.
        eclipseData = new EclipseSettings();

        MoonCalc moonCalc = new MoonCalc();
        ConjunctionParams conjunctionParams = new ConjunctionParams();
        // On a first launch the data comes from the "bundle" extra; on recreation it comes from
        // the state written by onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                eclipseData.readFrom(bundle);
                eclipseName = bundle.getString("eclipseName");
                greatestEclipseTimeDate = bundle.getString("greatestEclipseTimeDate");
                maxTimeSinAlt = bundle.getDouble("MaxT_Local_SinAlt", 0.0);
            }
        } else {
            eclipseData.readFrom(savedInstanceState);
            eclipseName = savedInstanceState.getString("eclipseName");
            greatestEclipseTimeDate = savedInstanceState.getString("greatestEclipseTimeDate");
            maxTimeSinAlt = savedInstanceState.getDouble("MaxT_Local_SinAlt", 0.0);
        }

        // Built after eclipseData is read because the list depends on localType. For example,
        // localType 1 gives partial begin, greatest, and partial end, while any other value also
        // adds the total begin and total end labels.
        stageLabels = new ArrayList();
        stageLabels.add(getString(R.string.partial_beg2));
        if (eclipseData.localType != 2 &&
                eclipseData.localType != 1)
            stageLabels.add(getString(R.string.total_beg2));
        stageLabels.add(getString(R.string.greatest_eclipse2));
        if (eclipseData.localType != 2 &&
                eclipseData.localType != 1)
            stageLabels.add(getString(R.string.total_end2));
        stageLabels.add(getString(R.string.partial_end2));

        // The view needs all of these before it animates, so they are assigned before the buttons
        // that drive it are wired.
        eclipseView.eclipseData = eclipseData;
        eclipseView.maxSinAlt = maxTimeSinAlt;
        eclipseView.moonModel = moonCalc;
        eclipseView.sunModel = conjunctionParams;
        eclipseView.activity = this;

        // Each playback button shares one listener class and is told apart by its code: 0 play, 1
        // pause, 2 previous, 3 next, 4 search.
        v = findViewById(R.id.ibPlay);
        v.setOnClickListener(new EclipseSimulationClickListener(this, 0));
        v = findViewById(R.id.ibPause);
        v.setOnClickListener(new EclipseSimulationClickListener(this, 1));
        v = findViewById(R.id.ibPrev);
        v.setOnClickListener(new EclipseSimulationClickListener(this, 2));
        v = findViewById(R.id.ibNext);
        v.setOnClickListener(new EclipseSimulationClickListener(this, 3));
        v = findViewById(R.id.ibSearch);
        v.setOnClickListener(new EclipseSimulationClickListener(this, 4));

        greatestEclipseTimeView.setText(greatestEclipseTimeDate);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(eclipseName);

        refreshButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);

        int color;
        color = ThemeUtils.getDiagramColor(AppSettings.backgroundName);
        // Built with the theme's diagram colour and then switched to real-time mode with the
        // cursor hidden.
        playbackController = new AltitudeDiagram(this, null, false,
                color, true, true, false);
        playbackController.timeFormat = AstroUtils.timeFormat;
        playbackController.setRealTime(true);
        playbackController.showCursor = false;
        currentTime = new LocalDateTime(Calendar.getInstance());

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Both steps are skipped when the view has no animation thread. Clearing started inside
        // the surfaceHolder lock keeps the change from racing with the thread's own use of that
        // lock.
        if (eclipseView.animThread != null)
            eclipseView.animThread.setState(1);
        if (eclipseView.animThread != null) {
            synchronized (eclipseView.animThread.surfaceHolder) {
                eclipseView.animThread.started = false;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Sets started back to true under the same lock that onPause uses.
        if (eclipseView.animThread != null) {
            synchronized (eclipseView.animThread.surfaceHolder) {
                eclipseView.animThread.started = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibTools) {
            finish();
        } else if (id == R.id.ibRefresh) {
            // Reads the device's current local time and converts it to GMT milliseconds for the
            // time-scale conversion below.
            LocalDateTime dt = new LocalDateTime(Calendar.getInstance());
            long gmtMillis = AppSettings.toMillis(dt.year, dt.month, dt.day,
                    dt.hour, dt.minute, dt.second);
            // The result is compared directly with localP1T and localP4T, so it has to stay in the
            // same time scale as those fields.
            double newTime = MathUtils2.shiftAndScale(MathUtils2.toModifiedJulian(24.0, AstroUtils.getZoneOffset(dt.year,
                    dt.month + 1, dt.day,
                    dt.hour, dt.minute, dt.second),
                    gmtMillis), 51544.5, 36525.0);

            // Outside the span from first to last contact the animation is reset; inside it, the
            // animation jumps to the present moment.
            if (newTime < eclipseData.localP1T ||
                    newTime > eclipseData.localP4T) {
                eclipseView.resetAnimation();
            } else {
                EclipseSimulator timer = eclipseView.animThread;
                if (timer != null) {
                    synchronized (timer.surfaceHolder) {
                        // The thread is put into state 1 before its position changes, and all of
                        // it happens under the lock the thread uses.
                        timer.setState(1);
                        // Move the simulation to the current moment, interpolating between points
                        long now = new LocalDateTime(Calendar.getInstance()).toMillis();
                        ArrayList points = timer.points;
                        double progress;
                        // A time before the path's start maps to position 0. A time after the last
                        // point keeps pathLength, which is the end of the path; pathLength is also
                        // kept when there are fewer than two points, since the loop then never
                        // runs.
                        if (now >= timer.startMillis) {
                            progress = timer.pathLength;
                            for (int idx = 1; idx < points.size(); idx++) {
                                BodySprite point = (BodySprite) points.get(idx);
                                BodySprite prev = (BodySprite) points.get(idx - 1);
                                // The first point not earlier than now ends the search, and the
                                // position is interpolated forward from the point before it. For
                                // example, prev.timeMillis 1000, prev.distance 50 and unitPerTime
                                // 0.01 with now 1500 give 50 + 500 × 0.01 = 55.
                                if (now <= point.timeMillis) {
                                    progress = (now - prev.timeMillis) * prev.unitPerTime + prev.distance;
                                    break;
                                }
                            }
                        } else {
                            progress = 0.0;
                        }
                        timer.position = progress;
                    }
                }
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Writes the same keys that the recreation branch of onCreate reads, so any key renamed
        // here must also be renamed there.
        eclipseData.writeTo(out);
        out.putString("eclipseName", eclipseName);
        out.putString("greatestEclipseTimeDate", greatestEclipseTimeDate);
        out.putDouble("MaxT_Local_SinAlt", maxTimeSinAlt);
    }

}
