/*
 * Shows calculated position and event data for one planet or sky object at a chosen local
 * date-time, and lets the user pause a timed auto-update, share the figures as text, or go back.
 * onCreate restores or reads the planet type and date-time, builds the PlanetCalc and
 * MoonInfoPanel, and themes the screen; onStart creates the EphemerisState that refreshPlanetInfo
 * needs. refreshPlanetInfo is the one path from localDateTime through the calculator into the
 * panel, and is called from onStart, onResume, onPause and the pause button. A date-time returned
 * by another activity lands in tempDateTime first and is copied into localDateTime only in
 * onPostResume.
 */
package com.selverel.android.moon_phase.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.R;

import java.util.Calendar;
import java.util.TimeZone;

import unnamed.AppSettings;
import unnamed.AngleUtils;
import unnamed.CalcException;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.DateParts;
import unnamed.CalcException2;
import unnamed.EventLoader;
import unnamed.IntentUtils;
import unnamed.EphemerisState;
import unnamed.CalendarTime;
import unnamed.MoonInfoPanel;
import unnamed.PlanetCalc;
import unnamed.PlanetTypes;
import unnamed.ActionRunnable2;
import unnamed.TextViewHelper;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.UiTask;

public class PlanetInfoActivity extends BaseActivity implements
        View.OnClickListener {

    public FrameLayout planetInfoLayout;
    /**
     * Holds the caption and value views that refreshPlanetInfo fills; the share text is read back
     * from these same views.
     */
    public MoonInfoPanel infoBuilder;

    public TextView titleView;
    public TextView dateTimeView;
    public ImageButton pauseButton;
    public ImageButton shareButton;
    public ImageButton toolsButton;
    public TableLayout actionBar;

    /**
     * Built once in onCreate for planetType; each refresh reruns it against location.
     */
    public PlanetCalc planetCalculator;

    /**
     * Comes from saved state or intent extras and is -1 when the key is missing; values above 100
     * get their title from a background task instead of the planet name array.
     */
    public int planetType;
    /**
     * Millisecond offset of the shown time from the current local clock; saved across recreation
     * and recomputed when another activity returns a date-time.
     */
    public long realTimeDiff;
    /**
     * When true, no update is scheduled and the date blinks; it survives recreation through the
     * saved state.
     */
    public boolean isPaused;

    /**
     * Recreated in every onStart; refreshPlanetInfo stamps it with localDateTime before
     * calculating, so it must exist before any refresh.
     */
    public EphemerisState location;
    public Calendar calendar;
    public DateParts dateFormatter;

    /**
     * Non-null only while an update is scheduled; set to null on pause so the next resume builds a
     * new one.
     */
    public Handler updateHandler;

    /**
     * The date-time being shown and calculated; its separate fields, not millis, are what gets
     * saved and restored.
     */
    public CalendarTime localDateTime;
    /**
     * Receives a date-time in onActivityResult so that localDateTime is left alone until
     * onPostResume.
     */
    public CalendarTime tempDateTime;
    /**
     * Set by onActivityResult when a date-time was read, and consumed together with
     * returnedFromActivity in onPostResume.
     */
    public boolean timeDiffChanged;
    public boolean returnedFromActivity;

    public static final int defaultResult = RESULT_CANCELED;

    /**
     * Posted one second ahead by onResume and by the play button, and removed on pause.
     */
    public final ActionRunnable2 updateRunnable =
            new ActionRunnable2(17, this);

    @Override
    public final void onPause() {
        super.onPause();
        // Only auto-update mode schedules callbacks; removing them stops updates while the screen
        // is hidden, and the last refresh leaves the panel matching localDateTime.
        if (AppSettings.autoUpdateMode) {
            if (updateHandler != null) {
                updateHandler.removeCallbacks(updateRunnable);
                updateHandler = null;
            }

            refreshPlanetInfo(false);
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // onActivityResult runs before the activity resumes, so the flags it set are consumed
        // here; without this copy a date-time picked elsewhere would never reach localDateTime.
        if (returnedFromActivity) {
            if (timeDiffChanged) {
                localDateTime.setMillis(tempDateTime.toMillis());
            }
            // Both flags are cleared even when nothing was read, so a later resume without a
            // result does not reapply an old tempDateTime.
            timeDiffChanged = false;
            returnedFromActivity = false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A paused screen stays frozen; otherwise refresh now and schedule the next update, first
        // removing any pending one so an earlier callback is not left queued beside the new one.
        if (AppSettings.autoUpdateMode && !isPaused) {
            refreshPlanetInfo(false);

            if (updateHandler != null) {
                updateHandler.removeCallbacks(updateRunnable);
            }

            updateHandler = new Handler();
            updateHandler.postDelayed(updateRunnable, 1000);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the date-time as six separate fields plus planet, offset and pause state; onCreate
        // reads them back under the same keys, falling back to the current time for any missing
        // field.
        outState.putInt("yearLocal", localDateTime.year);
        outState.putInt("monthLocal", localDateTime.month);
        outState.putInt("dayLocal", localDateTime.day);
        outState.putInt("hourLocal", localDateTime.hour);
        outState.putInt("minLocal", localDateTime.minute);
        outState.putInt("secLocal", localDateTime.second);
        outState.putInt("planet", planetType);
        outState.putLong("realTimeDiff", realTimeDiff);
        outState.putBoolean("isPaused", isPaused);
    }

    // activity creator
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Preferences are loaded before the layout so the full-screen flag and background name
        // used below are current.
        AppSettings.loadPreferences(this);
        if (AppSettings.hideStatusBar) {
            ThemeHelper.setFullScreen(this);
        }

        setContentView(R.layout.activity_planet_info);
        dateFormatter = new DateParts();
        // Starts from the current time; saved state or intent extras then overwrite it.
        localDateTime = new CalendarTime(Calendar.getInstance());
        realTimeDiff = 0;
        isPaused = false;
        returnedFromActivity = false;

        if (savedInstanceState != null) {
            localDateTime.year = savedInstanceState.getInt("yearLocal", localDateTime.year);
            localDateTime.month = savedInstanceState.getInt("monthLocal", localDateTime.month);
            localDateTime.day = savedInstanceState.getInt("dayLocal", localDateTime.day);
            localDateTime.hour = savedInstanceState.getInt("hourLocal", localDateTime.hour);
            localDateTime.minute = savedInstanceState.getInt("minLocal", localDateTime.minute);
            localDateTime.second = savedInstanceState.getInt("secLocal", localDateTime.second);

            planetType = savedInstanceState.getInt("planet", -1);
            realTimeDiff = savedInstanceState.getLong("realTimeDiff", realTimeDiff);
            isPaused = savedInstanceState.getBoolean("isPaused", isPaused);
        } else {
            Intent intent = getIntent();
            // readDateTime fills localDateTime from the intent and returns the extras; when it
            // returns null, planetType keeps its field default of 0 and realTimeDiff stays 0.
            BaseBundle extras = IntentUtils.readDateTime(intent, localDateTime);

            if (extras != null) {
                planetType = extras.getInt("planetType", -1);
                realTimeDiff = extras.getLong("realTimeDiff", realTimeDiff);
            }
        }

        // Needs planetType, so it comes after both restore branches; tempDateTime starts as a copy
        // of the restored time.
        planetCalculator = new PlanetCalc(planetType);
        tempDateTime = new CalendarTime(localDateTime);

        dateTimeView = (TextView) findViewById(R.id.tvDateTime);
        planetInfoLayout = (FrameLayout) findViewById(R.id.loPlanetInfo);
        shareButton = (ImageButton) findViewById(R.id.ibShare);
        pauseButton = (ImageButton) findViewById(R.id.ibPause);
        // The pause button is shown only when auto-update is on; INVISIBLE still keeps its space
        // in the action bar.
        if (AppSettings.autoUpdateMode) {
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            pauseButton.setVisibility(View.INVISIBLE);
        }
        actionBar = (TableLayout) findViewById(R.id.tlActionBar);
        titleView = (TextView) findViewById(R.id.tvTitle);

        // Options and refresh are hidden here, and the tools button is reused with a back-arrow
        // icon.
        View btnOptions = findViewById(R.id.ibOptions);
        btnOptions.setVisibility(View.GONE);
        View btnRefresh = findViewById(R.id.ibRefresh);
        btnRefresh.setVisibility(View.GONE);
        toolsButton = (ImageButton) findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        pauseButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);

        ThemeHelper.applyScreenSettings(this);

        actionBar.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.styleActionBar(actionBar, AppSettings.backgroundName);

        // A positive resource id means an image background, decoded scaled to the screen size;
        // otherwise the image view is removed and a plain background resource is set on the info
        // layout.
        int bkrgResId = ThemeUtils.getBackgroundImageRes(AppSettings.backgroundName);
        if (bkrgResId > 0) {
            ImageView rootImageView = (ImageView) findViewById(R.id.ivRoot);
            rootImageView.setImageBitmap(BitmapUtils.decodeSampledBitmap(getResources(),
                    bkrgResId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this)));
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            planetInfoLayout.setBackgroundResource(ThemeUtils.getBackgroundRes(AppSettings.backgroundName, false));
        }

        View infoLayout = findViewById(R.id.llInfo);
        // The five transparent backgrounds and evening share one translucent color, stars gets its
        // drawable cleared and an opaque color, and the two moon themes get rounded shapes; any
        // other name keeps the layout's own background.
        switch (AppSettings.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                infoLayout.setBackgroundColor(0x77151515);
                break;
            case "evening":
                infoLayout.setBackgroundColor(0x77151515);
                break;
            case "stars":
                infoLayout.setBackgroundResource(0);
                infoLayout.setBackgroundColor(0xFF2A2A2A);
                break;
            case "3d_moon":
                infoLayout.setBackgroundResource(R.drawable.shape_grey_rnd);
                break;
            case "small_moon":
                infoLayout.setBackgroundResource(R.drawable.shape_blue_rnd);
                break;
        }

        titleView.setVisibility(View.VISIBLE);

        infoBuilder = new MoonInfoPanel(planetType, planetInfoLayout, this);

        // Types above 100 get their title from a background task; lower types index the planet
        // name array through PlanetTypes.toArrayIndex.
        if (planetType > 100) {
            EventLoader.execute(new UiTask(21, this));
        } else {
            Resources res = getResources();
            String[] planetArray = res.getStringArray(R.array.planet_arr);
            titleView.setText(planetArray[PlanetTypes.toArrayIndex(this.planetType)]);
        }

        // Restores the paused look after recreation: an endless fade between full and one-tenth
        // opacity every half second, plus the play icon.
        if (isPaused) {
            // blink the date while paused
            Animation animation = new AlphaAnimation(1.0f, 0.1f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            dateTimeView.startAnimation(animation);
            pauseButton.setImageResource(R.drawable.ic_play_circle_outline_green_32dp);
        }

        ThemeHelper.applyThemeToViews(findViewById(R.id.loPlanetInfo),
                PlanetInfoActivity.this, AppSettings.backgroundName);
    }

    // refresh data
    public final void refreshPlanetInfo(boolean move) {
        // Copies localDateTime into the reusable formatter with the month raised by one, so a
        // stored month of 0 is formatted as 1; the clock pattern follows the 24-hour setting.
        DateParts dlt = dateFormatter;
        dlt.year = localDateTime.year;
        dlt.month = localDateTime.month + 1;
        dlt.day = localDateTime.day;
        dlt.hour = localDateTime.hour;
        dlt.minute = localDateTime.minute;
        dlt.second = localDateTime.second;
        TextViewHelper.setTextWithDescription(dateTimeView,
                dateFormatter.format(AppSettings.shouldUse24HourFormat() ? "d MMM yy  HH:mm:ss" : "d MMM yy  h:mm:ss"),
                AngleUtils.hourDescription(localDateTime.hour, AppSettings.shouldUse24HourFormat()));

        // location must already exist from onStart; the calculator reads the time from it.
        location.setTime(localDateTime);

        // move goes straight to the calculator; on either calculation exception the panel is
        // cleared rather than left showing values for an earlier time.
        try {
            planetCalculator.calculate(location, move);
            infoBuilder.populate(localDateTime, planetCalculator);
        } catch (CalcException | CalcException2 e) {
            infoBuilder.clearValues();
        }
    }

    // click listener on action bar
    public void onClick(View view) {
        if (view.getId() == R.id.ibPause) {
            // Resuming stops the blink, shows the pause icon, refreshes at once and schedules the
            // next update one second later.
            if (isPaused) {
                isPaused = false;
                dateTimeView.clearAnimation();
                pauseButton.setImageResource(R.drawable.ic_pause_circle_outline_orange_32dp);
                refreshPlanetInfo(false);

                if (updateHandler != null) {
                    updateHandler.removeCallbacks(updateRunnable);
                }

                updateHandler = new Handler();
                updateHandler.postDelayed(updateRunnable, 1000);
            } else {
                // Pausing cancels the pending update before the last refresh, so the frozen view
                // matches localDateTime.
                isPaused = true;
                if (updateHandler != null) {
                    updateHandler.removeCallbacks(updateRunnable);
                    updateHandler = null;
                }

                refreshPlanetInfo(false);

                pauseButton.setImageResource(R.drawable.ic_play_circle_outline_green_32dp);
                // blink the date while paused
                Animation animation = new AlphaAnimation(1.0f, 0.1f);
                animation.setDuration(500);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                dateTimeView.startAnimation(animation);
            }
        } else if (view.getId() == R.id.ibShare) {
            // The share text is read from what the header and panel currently display, so it
            // matches the screen and its language.
            MoonInfoPanel mdh = infoBuilder;

            String planetName = titleView.getText().toString();
            String dateTime = dateTimeView.getText().toString();
            //Date and time
            String dateTimeStr = dateTime + "\n\n";
            // location
            String locationStr = getString(R.string.location) + ": " + AstroUtils.getLocationName(this, location.zoneOffset);
            locationStr += "\n\n";

            String prevPhaseTime = MoonInfoPanel.formatRow(mdh.prevPhaseName, mdh.prevPhaseValue);
            String nextPhaseTime = MoonInfoPanel.formatRow(mdh.nextPhaseName, mdh.nextPhaseValue);
            String prevSunEvent = MoonInfoPanel.formatRow(mdh.previousSunEventCaption, mdh.previousSunEventValue);
            String nextSunEvent = MoonInfoPanel.formatRow(mdh.nextSunEventCaption, mdh.nextSunEventValue);


            String strDetails;
            StringBuilder builder = new StringBuilder(dateTimeStr);
            builder.append(locationStr);
            builder.append(planetName).append("\n");
            // Altitude and azimuth rows are added only when their captions are visible.
            String altitude = (mdh.altCaption.getVisibility() == View.VISIBLE) ? "\n" + mdh.context.getString(R.string.altitude3) + "\t\t" + mdh.altValue.getText().toString() : "";
            builder.append(altitude);
            String azimuth = (mdh.azCaption.getVisibility() == View.VISIBLE) ? "\n" + mdh.context.getString(R.string.azimuth3) + "\t\t" + mdh.azValue.getText().toString() + " " + mdh.azDirection.getText().toString() : "";
            builder.append(azimuth);
            builder.append(MoonInfoPanel.formatRowLabeled(mdh.riseCaption, mdh.riseValue, mdh.riseAzCaption, mdh.riseAzCaptionPref, mdh.riseAzValue, mdh.riseAzCaptionPost, mdh.context.getString(R.string.rise3)));
            builder.append(MoonInfoPanel.formatRowLabeled(mdh.setCaption, mdh.setValue, mdh.setAzCaption, mdh.setAzCaptionPref, mdh.setAzValue, mdh.setAzCaptionPost, mdh.context.getString(R.string.set3)));
            builder.append(MoonInfoPanel.formatRow(mdh.dayLengthCaption, mdh.dayLength));
            builder.append(MoonInfoPanel.formatRow(mdh.nightLengthCaption, mdh.nightLength));
            builder.append(MoonInfoPanel.formatRowWide(mdh.upperTransitCaption, mdh.upperTransitValue, mdh.upperTransitAltCaption, mdh.upperTransitAltCaptionPref, mdh.upperTransitAltValue, mdh.upperTransitAltCaptionPost));
            builder.append(MoonInfoPanel.formatRowWide(mdh.lowerTransitCaption, mdh.lowerTransitValue, mdh.lowerTransitAltCaption, mdh.lowerTransitAltCaptionPref, mdh.lowerTransitAltValue, mdh.lowerTransitAltCaptionPost));
            builder.append(MoonInfoPanel.formatRow(mdh.distanceCaption, mdh.distanceValue));
            builder.append(MoonInfoPanel.formatRow(mdh.moonAgeText, mdh.moonAgeValue));
            builder.append(MoonInfoPanel.formatRow(mdh.raCaption, mdh.raValue));
            builder.append(MoonInfoPanel.formatRow(mdh.decCaption, mdh.decValue));
            builder.append(MoonInfoPanel.formatRow(mdh.lonCaption, mdh.lonValue));
            builder.append(MoonInfoPanel.formatRow(mdh.latCaption, mdh.latValue));
            builder.append(MoonInfoPanel.formatRow(mdh.magnCaption, mdh.magnitudeValue));
            builder.append(MoonInfoPanel.formatRow(mdh.diamCaption, mdh.diamValue));
            builder.append(MoonInfoPanel.formatRow(mdh.illuminationCaption, mdh.moonFracValue));
            builder.append(MoonInfoPanel.formatRow(mdh.elongCaption, mdh.elongValue));
            builder.append(MoonInfoPanel.formatRow(mdh.planetPhase, mdh.phaseValue));
            builder.append(MoonInfoPanel.formatRow(mdh.phaseAngCaption, mdh.phaseAngleValue));
            builder.append(MoonInfoPanel.formatRow(mdh.zodiacCaption, mdh.zodiacValue));
            // Phase and sun-event rows get a leading newline only when formatRow returned text, so
            // empty rows add no blank lines.
            strDetails = builder
                    .append(prevPhaseTime.isEmpty() ? "" : "\n" + prevPhaseTime)
                    .append(nextPhaseTime.isEmpty() ? "" : "\n" + nextPhaseTime)
                    .append(prevSunEvent.isEmpty() ? "" : "\n" + prevSunEvent)
                    .append(nextSunEvent.isEmpty() ? "" : "\n" + nextSunEvent)
                    .append(MoonInfoPanel.formatRow(mdh.starSpecTypeCaption, mdh.starSpecTypeValue))
                    .toString();

            // Any failure to open the chooser is shown in a long toast with the exception text.
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strDetails);
                startActivity(Intent.createChooser(shareIntent,
                        getResources().getString(R.string.share)));
            } catch (Exception e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == R.id.ibTools) {
            // The tools button acts as back and always reports RESULT_CANCELED.
            setResult(defaultResult);
            finish();
        }
    }

    //activity result listener
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Set for every result, even a cancelled one, so onPostResume resets its state afterwards.
        returnedFromActivity = true;

        if (resultCode != RESULT_OK || intent == null) {
            return;
        }

        // temp is the current time shifted by the default zone's offset; a returned time one hour
        // ahead of it gives realTimeDiff 3,600,000.
        if (IntentUtils.readDateTime(intent, tempDateTime) != null) {
            timeDiffChanged = true;
            long temp = System.currentTimeMillis() +
                    TimeZone.getDefault().getOffset(System.currentTimeMillis());
            realTimeDiff = tempDateTime.toMillis() - temp;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Preferences and locale are reloaded on every start so settings changed while the
        // activity was stopped take effect.
        AppSettings.loadPreferences(this);
        AstroUtils.updateLocale(this, true);
        // A fresh EphemerisState and Calendar on each start; refreshPlanetInfo depends on location
        // being set here.
        location = new EphemerisState();
        calendar = Calendar.getInstance();

        // In unpaused auto-update mode onResume does the first refresh, so it is skipped here.
        if (AppSettings.autoUpdateMode && !isPaused) return;
        refreshPlanetInfo(false);
    }
}
