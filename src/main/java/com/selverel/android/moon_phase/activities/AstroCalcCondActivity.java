/*
 * Lets the user set conditions for a sky search: a body from the planet list, an altitude and/or
 * azimuth on seek bars, an optional Sun-below-horizon limit, an optional Moon illumination share
 * and a search period. Toggling altitude or azimuth redraws a PlanetView chart that previews the
 * condition. The Calc button starts a SearchThread from the current moment that fills the shared
 * results list and is given uiHandler. Checkbox states, illumination and planet position survive
 * recreation through the saved-state bundle, and onActivityResult closes the screen on request or
 * when display settings changed meanwhile.
 */
package com.selverel.android.moon_phase.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AdditionalConditionsDialog;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.DateUtils;
import unnamed.FragmentResultListener;
import unnamed.JulianDateCalc;
import unnamed.LocalDateTime;
import unnamed.MoonUtils;
import unnamed.SearchThread;
import unnamed.SeekBarListener;
import unnamed.PlanetView;
import unnamed.SkyGlobeView;
import unnamed.SpinnerItemListener;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.TypedMessageHandler;

public class AstroCalcCondActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created with the main looper and passed to each SearchThread.
     */
    public final TypedMessageHandler uiHandler = new TypedMessageHandler(this, Looper.getMainLooper(), 1);

    public TextView altValue, azValue, altCaption, azCaption, condText, phaseText, illuminationText, sunIsDownText;
    public SeekBar altSeekBar, azSeekBar;
    public CheckBox altCheckBox, azCheckBox, sunIsDownCheckBox, phaseCheckBox;
    public Spinner planetSpinner, periodSpinner, sunIsDownSpinner;
    public Button calcButton;
    /**
     * Raw list handed to the SearchThread as its date list; it is cleared at the start of every
     * search and never replaced.
     */
    public ArrayList results;
    public LinearLayout gridLayout, moonPhaseLayout, azLayout, frameRiseLayout, sunIsDownLayout;
    public PlanetView skyView;
    /**
     * Null until the first search; a new thread is created only when this one is null or has
     * finished.
     */
    public SearchThread searchThread;
    /**
     * themeFlag, savedTheme and savedPreset snapshot the status-bar, background and hour-format
     * settings in onCreate, and onActivityResult compares them against reloaded preferences.
     */
    public boolean themeFlag;
    public String     savedTheme;
    public int        savedPreset;
    public TableLayout actionBar;
    public ImageView moreImage;
    public ProgressBar progressBar;
    public ImageButton toolsButton;
    /**
     * Minimum illumination percent for the Moon phase condition, 0 by default. It is handed to the
     * conditions dialog with a maximum of 100 and kept across recreation.
     */
    public int mIlluminationPrc = 0;

    /**
     * Starting period in days; the period switch always overwrites it, and its default branch
     * picks 365.
     */
    public static final int defaultValue = 0;

    //moving the selected object to the given azimuth and altitude
    public final void applyPlanetPosition(float azimuth, float altitude, int planetUtilCode) {
        // Only codes 0 to 3 and 5 to 10 move a body; any other code leaves the chart unchanged.
        switch (planetUtilCode) {
            case 0: // Moon
                skyView.moveMoon(azimuth, altitude);
                break;
            case 1: // Sun
                skyView.moveSun(azimuth, altitude);
                break;
            case 2:
                skyView.moveMercury(azimuth, altitude);
                break;
            case 3:
                skyView.moveVenus(azimuth, altitude);
                break;
            case 5:
                skyView.moveMars(azimuth, altitude);
                break;
            case 6:
                skyView.moveJupiter(azimuth, altitude);
                break;
            case 7:
                skyView.moveSaturn(azimuth, altitude);
                break;
            case 8:
                skyView.moveUranus(azimuth, altitude);
                break;
            case 9:
                skyView.moveNeptune(azimuth, altitude);
                break;
            case 10:
                skyView.movePluto(azimuth, altitude);
                break;
        }
    }

    //updating a sky chart with the chosen parameters
    public final void updateSkyView() {
        // Each call starts from a clean chart: the custom objects, longitude arc, Sun node and
        // Moon highlight left by the previous call are all removed before redrawing.
        skyView.removeCustomObjects();

        if(skyView.longitudeArc != null) {
            skyView.renderer.removeNode(skyView.longitudeArc);
            // Cleared so the null check above skips the removal on the next call.
            skyView.longitudeArc = null;
        }
        skyView.renderer.removeNode(skyView.sunBody);
        skyView.setMoonHighlight(false);

        // With both boxes checked, crossing axes are drawn at the chosen azimuth and altitude and
        // the selected body is placed there. Azimuth alone draws axes at altitude 0, altitude
        // alone draws a longitude arc at that altitude, and neither leaves the chart empty.
        if (azCheckBox.isChecked()) {
            if (altCheckBox.isChecked()) {
                skyView.drawAxes(azSeekBar.getProgress(), altSeekBar.getProgress());
                setPlanetCondition(planetSpinner.getSelectedItemPosition(), altSeekBar.getProgress(), azSeekBar.getProgress());
            }
            else
                skyView.drawAxes(azSeekBar.getProgress(), 0.0f);
        }
        else if (altCheckBox.isChecked())
            skyView.drawLongitudeArc(altSeekBar.getProgress());

        // Needed after the node changes so the renderer redraws the chart.
        skyView.requestRender();
    }

    //turning on/off of a search button if at least one of Azimuth and Altitude is selected
    public final void updateCalcButton() {
        calcButton.setEnabled(altCheckBox.isChecked() || azCheckBox.isChecked());
    }

    //check-in turning on/off of the Azimuth controls
    public final void setAzimuthEnabled(boolean state) {
        azSeekBar.setEnabled(state);
        if(state)
            azValue.setVisibility(View.VISIBLE);
        else
            azValue.setVisibility(View.INVISIBLE);
        // condText's visibility follows the altitude box, so this text is actually seen only when
        // azimuth and altitude are both checked.
        if (state)
            condText.setText(getString(R.string.alt_greater));
        else
            condText.setText("");
    }

    // showing the selected object on the sky chart
    public final void setPlanetCondition(int position, int progressAlt, int progressAz) {
        // The spinner position is translated to a body code first, and the codes match the cases
        // in applyPlanetPosition.
        int planetCode = DateUtils.getPlanetCode(position);
        switch (planetCode) {
            case 0: // Moon
                // The Moon is highlighted rather than added, while the Sun node removed in
                // updateSkyView is added back.
                skyView.setMoonHighlight(true);
                break;
            case 1: // Sun
                skyView.renderer.addNode(skyView.sunBody);
                break;
            // Each other body is made visible, given its texture and added as a node; this repeats
            // on every call.
            case 2:
                skyView.mercuryBody.visible = true;
                skyView.mercuryBody.loadTexture(skyView.context,R.drawable.txt_mercury);
                skyView.renderer.addNode(skyView.mercuryBody);
                break;
            case 3:
                skyView.venusBody.visible = true;
                skyView.venusBody.loadTexture(skyView.context,R.drawable.txt_venus);
                skyView.renderer.addNode(skyView.venusBody);
                break;
            case 5:
                skyView.marsBody.visible = true;
                skyView.marsBody.loadTexture(skyView.context, R.drawable.txt_mars);
                skyView.renderer.addNode(skyView.marsBody);
                break;
            case 6:
                skyView.jupiterBody.visible = true;
                skyView.jupiterBody.loadTexture(skyView.context,R.drawable.txt_jupiter);
                skyView.renderer.addNode(skyView.jupiterBody);
                break;
            case 7:
                skyView.saturnBody.visible = true;
                skyView.saturnBody.loadTexture(skyView.context,R.drawable.txt_saturn_sq);
                skyView.renderer.addNode(skyView.saturnBody);
                break;
            case 8:
                skyView.uranusBody.visible = true;
                skyView.uranusBody.loadTexture(skyView.context,R.drawable.txt_uranus);
                skyView.renderer.addNode(skyView.uranusBody);
                break;
            case 9:
                skyView.neptuneBody.visible = true;
                skyView.neptuneBody.loadTexture(skyView.context,R.drawable.txt_neptune);
                skyView.renderer.addNode(skyView.neptuneBody);
                break;
            case 10:
                skyView.plutoBody.visible = true;
                skyView.plutoBody.loadTexture(skyView.context,R.drawable.txt_pluto);
                skyView.renderer.addNode(skyView.plutoBody);
                break;
        }
        // Azimuth goes first to match applyPlanetPosition's parameter order, and both values are
        // the raw seek bar progress in degrees.
        applyPlanetPosition(progressAz, progressAlt, planetCode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, as must the transparent theme applied just below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Loaded first because hideStatusBar and backgroundName are read from here on.
        AppSettings.loadPreferences(this);
        themeFlag   = AppSettings.hideStatusBar;
        if (themeFlag)
            ThemeHelper.applyTransparentTheme(this);
        setContentView(R.layout.activity_astro_calc_cond);

        // Saved planet spinner position; it stays 0 on a fresh start.
        int mPlanet = 0;

        altSeekBar = (SeekBar) findViewById(R.id.sbAlt);
        azSeekBar  = (SeekBar) findViewById(R.id.sbAz);
        altValue   = (TextView) findViewById(R.id.tvAlt);
        // The label shows the bar's progress with a degree sign, e.g. progress 30 becomes "30°".
        altValue.setText(altSeekBar.getProgress() + "\u00b0");
        azValue    = (TextView) findViewById(R.id.tvAz);
        azValue.setText(azSeekBar.getProgress() + "\u00b0");

        altCaption = (TextView) findViewById(R.id.tvAltCaption);
        azCaption  = (TextView) findViewById(R.id.tvAzCaption);

        altCheckBox  = (CheckBox) findViewById(R.id.cbAlt);
        azCheckBox   = (CheckBox) findViewById(R.id.cbAz);

        condText     = (TextView) findViewById(R.id.tvCond);
        planetSpinner= (Spinner) findViewById(R.id.spPlanets);
        calcButton   = (Button) findViewById(R.id.bCalc);

        gridLayout   = (LinearLayout) findViewById(R.id.glLayout);
        azLayout     = (LinearLayout) findViewById(R.id.llAz);
        frameRiseLayout = (LinearLayout) findViewById(R.id.llFrameRise);

        periodSpinner  = (Spinner) findViewById(R.id.spPeriod);
        TextView headline = (TextView) findViewById(R.id.tvHeadCaption);
        progressBar = (ProgressBar) findViewById(R.id.pbFind);

        sunIsDownCheckBox = (CheckBox) findViewById(R.id.cbSunIsDown);
        sunIsDownLayout = (LinearLayout) findViewById(R.id.llSunIsDown);
        sunIsDownText = (TextView) findViewById(R.id.tvSunIsDown);
        sunIsDownSpinner = (Spinner) findViewById(R.id.spSunIsDown);

        moreImage = (ImageView) findViewById(R.id.ivMore);
        phaseCheckBox  = (CheckBox) findViewById(R.id.cbPhase);
        illuminationText    = (TextView) findViewById(R.id.tvPrc);
        phaseText    = (TextView) findViewById(R.id.tvPhase);
        moonPhaseLayout = (LinearLayout) findViewById(R.id.llMoonPhase);

        //setting values for the Planet list
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.planet_arr, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        planetSpinner.setAdapter(adapter2);

        //setting values for the Search period list
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this,
                R.array.search_period_arr, android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(adapter3);

        //setting values for the Sun is down list
        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(this,
                R.array.no_sun_arr, android.R.layout.simple_spinner_item);
        adapter5.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sunIsDownSpinner.setAdapter(adapter5);
        adapter5.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        actionBar = (TableLayout) findViewById(R.id.tlActionBar);

        final ImageButton optionsButton = (ImageButton) findViewById(R.id.ibOptions);
        // The options button and refresh area are hidden on this screen, and the tools button
        // becomes a back arrow that finishes the activity in onClick.
        optionsButton.setVisibility(View.GONE);
        toolsButton = (ImageButton) findViewById(R.id.ibTools);
        findViewById(R.id.ll_refresh).setVisibility(View.INVISIBLE);

        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));

        ThemeHelper.applyTheme(this);

        actionBar.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyActionBarTheme(actionBar, AppSettings.backgroundName);
        int resId = ThemeUtils.getBackgroundResId(AppSettings.backgroundName);
        if (resId > 0) {
            ((ImageView) findViewById(R.id.ivRoot)).setImageBitmap(BitmapUtils.decodeScaledResource(getResources(), resId, BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this)));
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getMainBackground(AppSettings.backgroundName, false));
        }
        azLayout.setBackgroundResource(ThemeUtils.getLayoutBackground(AppSettings.backgroundName));

        // Picks the frame drawable for the rise panel. Transparent themes keep 0, which clears
        // frameRiseLayout's background, and unknown names fall back to the stars frame.
        int frameResId = 0;
        switch (AppSettings.backgroundName) {
            case "transparent1" :
            case "transparent2" :
            case "transparent3" :
            case "transparent4" :
            case "transparent5" :
                break;
            case "evening":
            case "stars":
            case "3d_moon":
                frameResId = R.drawable.shape_draw_win_sq_stars2;
                break;
            case "winter":
            case "small_moon":
                frameResId = R.drawable.shape_draw_win_sq_winter2;
                break;
            default:
                frameResId = R.drawable.shape_draw_win_sq_stars2;
                break;
        }
        frameRiseLayout.setBackgroundResource(frameResId);

        ThemeUtils.applySpinnerTheme(sunIsDownSpinner, AppSettings.backgroundName);
        ThemeUtils.applySpinnerTheme(planetSpinner, AppSettings.backgroundName);
        ThemeUtils.applySpinnerTheme(periodSpinner, AppSettings.backgroundName);

        // Snapshot compared in onActivityResult to detect setting changes made while this screen
        // was covered.
        savedTheme  = AppSettings.backgroundName;
        savedPreset = AppSettings.hourFormat;
        MoonUtils.setTitle(this, getString(R.string.astro_calculator));

        toolsButton.setOnClickListener(this);
        sunIsDownText.setOnClickListener(this);
        // Index 0 marks the altitude bar and 1 the azimuth bar for the shared listener class.
        altSeekBar.setOnSeekBarChangeListener(new SeekBarListener(0,this));
        azSeekBar.setOnSeekBarChangeListener(new SeekBarListener(1,this));
        altCheckBox.setOnClickListener(this);
        azCheckBox.setOnClickListener(this);
        altCaption.setOnClickListener(this);
        azCaption.setOnClickListener(this);
        calcButton.setOnClickListener(this);
        sunIsDownCheckBox.setOnClickListener(this);
        illuminationText.setOnClickListener(this);
        planetSpinner.setOnItemSelectedListener(new SpinnerItemListener(0, this));
        moreImage.setOnClickListener(this);
        phaseCheckBox.setOnClickListener(this);
        phaseText.setOnClickListener(this);
        mIlluminationPrc = 0;

        //restore previous settings from the saved state
        boolean mPhase = false, mSunIsDown = false, mAz = false, mAlt = false;
        // Without saved state, every toggle starts off and illumination starts at 0.
        if(savedInstanceState != null) {
            mAz = savedInstanceState.getBoolean("azEnabled", false);
            mAlt = savedInstanceState.getBoolean("altEnabled", false);
            mSunIsDown = savedInstanceState.getBoolean("sunIsDownEnabled", false);
            mPhase = savedInstanceState.getBoolean("phaseEnabled", false);
            mIlluminationPrc = savedInstanceState.getInt("mIlluminationPrc", mIlluminationPrc);
            mPlanet = savedInstanceState.getInt("planet", 0);
        }

        // The phase row is shown only for planet position 0, the only position for which the
        // search passes the phase condition.
        if (mPlanet == 0) {
            moonPhaseLayout.setVisibility(View.VISIBLE);
        }else {
            moonPhaseLayout.setVisibility(View.INVISIBLE);
        }

        // Formats the percent into the illumination_prc string, e.g. a saved 40 is inserted as 40.
        illuminationText.setText(String.format(getString(R.string.illumination_prc), mIlluminationPrc));
        phaseCheckBox.setChecked(mPhase);
        if (mPhase) {
            illuminationText.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.VISIBLE);
        } else {
            illuminationText.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
        }

        // Applies the restored states with the same visibility rules that onClick uses, so a
        // recreated screen looks as it was left.
        azCheckBox.setChecked(mAz);
        setAzimuthEnabled(mAz);
        altCheckBox.setChecked(mAlt);
        altSeekBar.setEnabled(mAlt);
        condText.setVisibility(mAlt ? View.VISIBLE : View.GONE);
        altValue.setVisibility(mAlt ? View.VISIBLE : View.INVISIBLE);
        updateCalcButton();
        // The Sun limit list is usable only while its box is checked.
        sunIsDownSpinner.setEnabled(mSunIsDown);

        results = new ArrayList();
        searchThread = null;

        //initializing a skyChartView variable
        skyView = new PlanetView(this, SkyGlobeView.defaultOffset[0], SkyGlobeView.defaultOffset[1], SkyGlobeView.defaultOffset[2],
                    (AppSettings.backgroundName.contains("transparent")));

        // adding a skyChartView to the Layout
        gridLayout.addView(skyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The listener is tied to this activity's lifecycle and receives results set under
        // "requestKey".
        getSupportFragmentManager().setFragmentResultListener("requestKey", this, new FragmentResultListener(0,this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the thread's running flag instead of joining the thread, so onDestroy returns at
        // once.
        if (searchThread != null && searchThread.isAlive())
            searchThread.running.set(false);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keys must match the ones read back in onCreate.
        savedInstanceState.putBoolean("azEnabled", azCheckBox.isChecked());
        savedInstanceState.putBoolean("altEnabled", altCheckBox.isChecked());
        savedInstanceState.putBoolean("sunIsDownEnabled", sunIsDownCheckBox.isChecked());
        savedInstanceState.putBoolean("phaseEnabled", phaseCheckBox.isChecked());
        savedInstanceState.putInt("mIlluminationPrc", mIlluminationPrc);
        savedInstanceState.putInt("planet", planetSpinner.getSelectedItemPosition());
    }

    //closing on request from the returned result, or reloading settings and closing when the theme changed
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A close request is honoured only when it arrives as requestCode 1 with RESULT_OK and a
        // true "close_astro_calc" in the "bundle" extra; the data is forwarded to the caller.
        // Request 1 with OK but no flag does nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("bundle");
            if(bundle != null && bundle.getBoolean("close_astro_calc", false)) {
                setResult(RESULT_OK, data);
                finish();
                return;
            }
        }
        else {
            // Any other result reloads preferences and locale. If the background, status-bar flag
            // or hour format differ from the onCreate snapshot, the screen finishes with
            // RESULT_CANCELED and its starting intent.
            AppSettings.loadPreferences(this);
            AstroUtils.applyLocale(this, true);
            if (!savedTheme.equals(AppSettings.backgroundName) || themeFlag != AppSettings.hideStatusBar || savedPreset != AppSettings.hourFormat) {
                setResult(RESULT_CANCELED, getIntent());
                finish();
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibTools) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
        else if (id == R.id.tvSunIsDown) {
            // The text label toggles the checkbox by hand; a click on the checkbox itself has
            // already flipped its state.
            sunIsDownCheckBox.setChecked(!sunIsDownCheckBox.isChecked());
            sunIsDownSpinner.setEnabled(sunIsDownCheckBox.isChecked());
        }
        else if (id == R.id.cbSunIsDown) {
            sunIsDownSpinner.setEnabled(sunIsDownCheckBox.isChecked());
        }
        else if (id == R.id.ivMore || id == R.id.tvPrc) {
            // Opens the conditions dialog with the current percent and a slider limit of 100.
            AdditionalConditionsDialog conditionsDialog = new AdditionalConditionsDialog();
            Bundle arguments = new Bundle();
            arguments.putInt("illuminationPrc", mIlluminationPrc);
            arguments.putInt("seekBarMax", 100);
            conditionsDialog.setArguments(arguments);
            conditionsDialog.show(getSupportFragmentManager(), "AstroCalcResultFragment");
        }
        else if (id == R.id.cbPhase || id == R.id.tvPhase) {
            // As with the Sun label, only a click on the caption text flips the box here.
            if (id == R.id.tvPhase)
                phaseCheckBox.setChecked(!phaseCheckBox.isChecked());
            boolean mPhase = phaseCheckBox.isChecked();
            illuminationText.setVisibility(mPhase ? View.VISIBLE : View.GONE);
            moreImage.setVisibility(mPhase ? View.VISIBLE : View.GONE);
        }
        else if (id == R.id.cbAlt || id == R.id.tvAltCaption) { //check-in turning on/off of the Altitude controls

            if(id == R.id.tvAltCaption)
                altCheckBox.setChecked(!altCheckBox.isChecked());
            boolean mAlt = altCheckBox.isChecked();
            altSeekBar.setEnabled(mAlt);
            condText.setVisibility(mAlt ? View.VISIBLE : View.GONE);
            altValue.setVisibility(mAlt ? View.VISIBLE : View.INVISIBLE);
            updateCalcButton();
            updateSkyView();
        }
        else if (id == R.id.cbAz || id == R.id.tvAzCaption) {
            if(id == R.id.tvAzCaption)
                azCheckBox.setChecked(!azCheckBox.isChecked());
            setAzimuthEnabled(azCheckBox.isChecked());
            updateCalcButton();
            updateSkyView();
        }
        else if (id == R.id.bCalc) {
            // Prevents a second search while one is still running.
            if (searchThread == null || !searchThread.isAlive()) {
                // The search starts at the current moment, converted to Julian centuries.
                Calendar cal = Calendar.getInstance();
                LocalDateTime tmp = new LocalDateTime(cal);
                JulianDateCalc jtmp = new JulianDateCalc();
                jtmp.calculate(tmp);
                results.clear();
                // The Calc button is hidden behind the progress bar once the search starts.
                progressBar.setVisibility(View.VISIBLE);
                calcButton.setVisibility(View.INVISIBLE);
                // The default of −0.8333° is 50 arcminutes, the usual sunset altitude. Positions 1
                // to 3 switch to −6, −12 and −18 degrees, the civil, nautical and astronomical
                // twilight limits.
                double sunDownAlt = -0.8333333333333334;
                switch (sunIsDownSpinner.getSelectedItemPosition()) {
                    case 1: sunDownAlt = -6.0; break;
                    case 2: sunDownAlt = -12.0; break;
                    case 3: sunDownAlt = -18.0; break;
                }
                int searchPlanet = DateUtils.getPlanetCode(planetSpinner.getSelectedItemPosition());
                // The Sun-down condition is dropped whenever planet position 1 is selected, even
                // if its box is checked.
                boolean mIsSunDown = sunIsDownCheckBox.isChecked() && planetSpinner.getSelectedItemPosition() != 1;
                ArrayList dateList = results;
                int period = defaultValue;
                // Period in days: positions 0 to 3 give 15, 30, 60 and 180, and anything else
                // gives 365.
                switch(periodSpinner.getSelectedItemPosition()) {
                    case 0 : period = 15; break;
                    case 1 : period = 30; break;
                    case 2 : period = 60; break;
                    case 3 : period = 180; break;
                    default: period = 365; break;
                }
                // The end is the start plus days divided by 36525 days per Julian century, e.g. 30
                // days adds about 0.000821. An unchecked altitude or azimuth is passed as null,
                // and the phase condition applies only for planet position 0 with its box checked.
                searchThread = new SearchThread(searchPlanet, mIsSunDown, sunDownAlt, dateList, uiHandler, jtmp.centuries, jtmp.centuries + ((double)period/36525), altCheckBox.isChecked() ? (double)altSeekBar.getProgress() : null, azCheckBox.isChecked() ? (double)azSeekBar.getProgress() : null,  (!azCheckBox.isChecked()), AstroUtils.latitude, AstroUtils.longitude, (planetSpinner.getSelectedItemPosition() == 0) && phaseCheckBox.isChecked(), mIlluminationPrc);

                searchThread.start();
            }
        }
    }
}
