/*
 * A settings screen for the sphere live wallpaper that mirrors static AppSettings flags into
 * checkboxes and radio buttons and writes each change back to both the static field and the
 * preferences from DateFormats.getPreferences. onCreate binds the views, sets up billing and
 * location, and makes this activity the single click listener for every control, so all edits pass
 * through onClick. onStart reloads the preferences and redraws the check states. onResume and
 * onPause add and remove the billing listener as a pair. The ISS option shares updateThread across
 * onResume, onClick and onDestroy, so only one TLE download runs at a time.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphereExp;

import java.util.ArrayList;
import java.util.UUID;

import unnamed.DialogClickHandler;
import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BillingHelper;
import unnamed.AppUtilsKt;
import unnamed.Location2;
import unnamed.DateFormats;
import unnamed.DialogClickListener;
import unnamed.DialogUtils;
import unnamed.MoonUtils;
import unnamed.MultiChoiceListener;
import unnamed.MathUtils;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.TimeUtil;
import unnamed.TypedMessageHandler;
import unnamed.WallpaperPermissionListener;
import unnamed.ClickAction;

public class WallpaperSphereExpSysSettingsActivity extends Activity implements View.OnClickListener
{
    public final static int ZERO_VALUE = 0;
    public Button setWallpaperButton, removeLimitsButton;
    public CheckBox equatorCheckBox, eclipticCheckBox, gridCheckBox;
    public CheckBox pathTimeLabelsCheckBox, issCheckBox, planetsPathCheckBox;
    public RadioButton rotateRadioButton, moonFocusRadioButton;
    public RadioButton sunFocusRadioButton;
    public ImageView planetPathImage;
    public LinearLayout removeLimitsLayout;
    public BillingHelper removeLimitsHelper;

    /**
     * The TLE download thread started in onResume. Before starting another, the code checks
     * isAlive. Unchecking the ISS box and onDestroy both cancel it.
     */
    public Location2 updateThread;

    /**
     * Bound to the main looper, so the messages it gets from the download thread are handled on
     * the UI thread.
     */
    public final TypedMessageHandler updateHandler = new TypedMessageHandler(this, Looper.getMainLooper(), 11);
    /**
     * Kept in a final field so that onPause removes the same instance that onResume added to the
     * billing helper.
     */
    public final WallpaperPermissionListener limitsListener = new WallpaperPermissionListener(this, 2);

    /**
     * Copies the static settings into the widgets without firing click listeners, because
     * setChecked does not call an OnClickListener. The master path checkbox has no flag of its own
     * and is derived from the ten per-body path flags.
     */
    public final void refreshCheckStates()
    {
        equatorCheckBox.setChecked(AppSettings.wlpSphExpShowEquator);
        eclipticCheckBox.setChecked(AppSettings.wlpSphExpShowEcliptic);
        gridCheckBox.setChecked(AppSettings.wlpSphExpShowGrid);
        pathTimeLabelsCheckBox.setChecked(AppSettings.wlpSphExpShowPathTimeLabels);
        issCheckBox.setChecked(AppSettings.wlpSphExpShowISS);
        rotateRadioButton.setChecked(AppSettings.wlpSphExpSlowSkyRotation);
        moonFocusRadioButton.setChecked(AppSettings.wlpSphExpFollowMoon);
        sunFocusRadioButton.setChecked(AppSettings.wlpSphExpFollowSun);
        // If any one body path is on, the master box is checked and the selector and time-label
        // option are shown. For example, with only the Mars path true the block is entered.
        // Otherwise the selector becomes INVISIBLE, keeping its layout space, while the time-label
        // box becomes GONE.
        if(AppSettings.wlpSphExpShowSunPath || AppSettings.wlpSphExpShowMoonPath || AppSettings.wlpSphExpShowMercuryPath
                || AppSettings.wlpSphExpShowVenusPath || AppSettings.wlpSphExpShowMarsPath || AppSettings.wlpSphExpShowJupiterPath
                || AppSettings.wlpSphExpShowSaturnPath || AppSettings.wlpSphExpShowUranusPath || AppSettings.wlpSphExpShowNeptunePath
                || AppSettings.wlpSphExpShowPlutoPath) {
            planetsPathCheckBox.setChecked(true);
            planetPathImage.setVisibility(View.VISIBLE);
            pathTimeLabelsCheckBox.setVisibility(View.VISIBLE);
        } else {
            planetsPathCheckBox.setChecked(false);
            planetPathImage.setVisibility(View.INVISIBLE);
            pathTimeLabelsCheckBox.setVisibility(View.GONE);
        }

    }

    public final void showNoGeoWarning()
    {
        // Joins the warning from two string resources with AstroUtils.noGeoMessageMiddle between
        // them.
        DialogUtils.showMessage(this, getString(R.string.warning),
                getString(R.string.msg_no_geo_set)
                        + AstroUtils.noGeoMessageMiddle + getString(R.string.msg_no_geo_set_end)
        );
    }

    @Override
    public void onClick(View pV)
    {
        // Each registered view is routed here by its id. Views not listed fall through with no
        // effect.
        switch (pV.getId())
        {
            case R.id.btSetWallpaper:
                try
                {
                    // Tries to open the preview for this wallpaper service first. If startActivity
                    // throws, for example when no activity handles the action, it falls back to
                    // the generic live wallpaper chooser. If that also fails, it shows a long
                    // toast. onCreate sets this button GONE.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    ComponentName cn = new ComponentName(this, GLWallpaperServiceSphereExp.class);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    try
                    {
                        Intent i = new Intent();
                        i.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        startActivity(i);
                    }
                    catch (Exception e1)
                    {
                        Toast toast = Toast.makeText(this, R.string.error_wallpaper_chooser, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                break;

            case R.id.btRemoveLimits:

                // In the locale branch this screen is replaced by RemoveAdsActivity and closed.
                // Elsewhere the purchase is launched only when onCreate created
                // removeLimitsHelper, so the click does nothing once intAdsRemovePurchased or
                // donated is set.
                if(MoonUtils.isRussianLocale()) {
                    Intent intent = new Intent(this, RemoveAdsActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if(removeLimitsHelper != null) {
                        removeLimitsHelper.launchPurchase(this, "wlp_sphere");
                    }
                }

                break;

            case R.id.cbShowEquator:

                // Each simple checkbox case updates the static field first, so the running
                // wallpaper can read it at once. It then persists the value with apply, which
                // writes asynchronously.
                AppSettings.wlpSphExpShowEquator = equatorCheckBox.isChecked();
                DateFormats.getPreferences(this).edit().putBoolean("wlpSphExpShowEquator", AppSettings.wlpSphExpShowEquator).apply();

                break;

            case R.id.cbShowEcliptic:

                AppSettings.wlpSphExpShowEcliptic = eclipticCheckBox.isChecked();
                DateFormats.getPreferences(this).edit().putBoolean("wlpSphExpShowEcliptic", AppSettings.wlpSphExpShowEcliptic).apply();

                break;

            case R.id.cbShowGrid:

                AppSettings.wlpSphExpShowGrid = gridCheckBox.isChecked();
                DateFormats.getPreferences(this).edit().putBoolean("wlpSphExpShowGrid", AppSettings.wlpSphExpShowGrid).apply();

                break;

            case R.id.rbRotate:

                // The three focus modes are kept mutually exclusive in code. Choosing one stores
                // it and forces the other two to false, both in memory and in preferences. This
                // uses two editors, each applied on its own.
                AppSettings.wlpSphExpSlowSkyRotation = rotateRadioButton.isChecked();
                SharedPreferences settings = DateFormats.getPreferences(this);
                settings.edit().putBoolean("wlpSphExpSlowSkyRotation", AppSettings.wlpSphExpSlowSkyRotation).apply();
                AppSettings.wlpSphExpFollowSun = false;
                AppSettings.wlpSphExpFollowMoon = false;
                MathUtils.putBoolean(settings.edit(), "wlpSphExpFollowSun", AppSettings.wlpSphExpFollowSun, settings)
                        .putBoolean("wlpSphExpFollowMoon", AppSettings.wlpSphExpFollowMoon).apply();

                break;

            case R.id.rbSunFocus:

                // Sun focus example: FollowSun becomes true, while SlowSkyRotation and FollowMoon
                // become false and are saved.
                AppSettings.wlpSphExpFollowSun = sunFocusRadioButton.isChecked();
                settings = DateFormats.getPreferences(this);
                settings.edit().putBoolean("wlpSphExpFollowSun", AppSettings.wlpSphExpFollowSun).apply();
                AppSettings.wlpSphExpSlowSkyRotation = false;
                AppSettings.wlpSphExpFollowMoon = false;
                MathUtils.putBoolean(settings.edit(), "wlpSphExpSlowSkyRotation", AppSettings.wlpSphExpSlowSkyRotation, settings)
                        .putBoolean("wlpSphExpFollowMoon", AppSettings.wlpSphExpFollowMoon).apply();

                break;

            case R.id.rbMoonFocus:

                // Mirrors the sun case with the moon. Only FollowMoon stays true.
                AppSettings.wlpSphExpFollowMoon = moonFocusRadioButton.isChecked();
                settings = DateFormats.getPreferences(this);
                settings.edit().putBoolean("wlpSphExpFollowMoon", AppSettings.wlpSphExpFollowMoon).apply();
                AppSettings.wlpSphExpSlowSkyRotation = false;
                AppSettings.wlpSphExpFollowSun = false;
                MathUtils.putBoolean(settings.edit(), "wlpSphExpSlowSkyRotation", AppSettings.wlpSphExpSlowSkyRotation, settings)
                        .putBoolean("wlpSphExpFollowSun", AppSettings.wlpSphExpFollowSun).apply();

                break;

            case R.id.cbShowISS:
                // Checking the box does not set wlpSphExpShowISS here. The flag is left to the two
                // dialog listeners the dialog is given.
                if(issCheckBox.isChecked()) {
                    DialogUtils.showYesNoDialog(this, getString(R.string.msg_iss_update), getString(R.string.yes), getString(R.string.no),
                            new DialogClickListener(this, 0),
                            new DialogClickListener(this, 1)
                    );
                } else {
                    // Unchecking saves false and cancels any running download. The reference is
                    // cleared so a later onResume can start a fresh thread.
                    AppSettings.wlpSphExpShowISS = issCheckBox.isChecked();
                    DateFormats.getPreferences(this).edit().putBoolean("wlpSphExpShowISS", AppSettings.wlpSphExpShowISS).apply();
                    if(updateThread != null && updateThread.isAlive()) {
                        updateThread.cancel();
                        updateThread = null;
                    }
                }

                break;

            case R.id.cbShowPlanetsPath:
                // Checking shows the selector and performClick re-enters onClick through the
                // ivSelPlanetPath case to open the body dialog, so no path flag changes at this
                // point.
                boolean visible = planetsPathCheckBox.isChecked();
                if(visible) {
                    planetPathImage.setVisibility(View.VISIBLE);
                    planetPathImage.performClick();
                } else {
                    planetPathImage.setVisibility(View.INVISIBLE);

                    // Unchecking clears all ten body path flags in memory. It then writes them
                    // through one chained editor with a single apply at the end.
                    AppSettings.wlpSphExpShowMoonPath = false;
                    AppSettings.wlpSphExpShowSunPath = false;
                    AppSettings.wlpSphExpShowMercuryPath = false;
                    AppSettings.wlpSphExpShowVenusPath = false;
                    AppSettings.wlpSphExpShowMarsPath = false;
                    AppSettings.wlpSphExpShowJupiterPath = false;
                    AppSettings.wlpSphExpShowSaturnPath = false;
                    AppSettings.wlpSphExpShowUranusPath = false;
                    AppSettings.wlpSphExpShowNeptunePath = false;
                    AppSettings.wlpSphExpShowPlutoPath = false;
                    settings = DateFormats.getPreferences(this);
                    SharedPreferences.Editor editor = settings.edit();
                    editor = MathUtils.putBoolean(editor, "wlpSphExpShowMoonPath", AppSettings.wlpSphExpShowMoonPath, settings);
                    editor = MathUtils.putBoolean(editor, "wlpSphExpShowSunPath", AppSettings.wlpSphExpShowSunPath, settings);
                    editor = MathUtils.putBoolean(editor, "wlpSphExpShowMercuryPath", AppSettings.wlpSphExpShowMercuryPath, settings);
                    editor = MathUtils.putBoolean(editor, "wlpSphExpShowVenusPath", AppSettings.wlpSphExpShowVenusPath, settings);
                    editor = MathUtils.putBoolean(editor, "wlpSphExpShowMarsPath", AppSettings.wlpSphExpShowMarsPath, settings);
                    editor = MathUtils.putBoolean(editor, "wlpSphExpShowJupiterPath", AppSettings.wlpSphExpShowJupiterPath, settings);
                    editor = MathUtils.putBoolean(editor, "wlpSphExpShowSaturnPath", AppSettings.wlpSphExpShowSaturnPath, settings);
                    editor = MathUtils.putBoolean(editor, "wlpSphExpShowUranusPath", AppSettings.wlpSphExpShowUranusPath, settings);
                    editor = MathUtils.putBoolean(editor, "wlpSphExpShowNeptunePath", AppSettings.wlpSphExpShowNeptunePath, settings);
                    editor.putBoolean("wlpSphExpShowPlutoPath", AppSettings.wlpSphExpShowPlutoPath)
                            .apply();
                    // With no path drawn, the time-label option is removed from the layout. Its
                    // stored flag is left unchanged.
                    pathTimeLabelsCheckBox.setVisibility(View.GONE);
                }

                break;

            case R.id.cbShowPathTimeLabels:

                AppSettings.wlpSphExpShowPathTimeLabels = pathTimeLabelsCheckBox.isChecked();
                DateFormats.getPreferences(this).edit().putBoolean("wlpSphExpShowPathTimeLabels", AppSettings.wlpSphExpShowPathTimeLabels).apply();

                break;

            case R.id.ivSelPlanetPath:

                // Indexes 0 to 9 are copied and read, so the resource array needs at least ten
                // entries. Its order must match the flag order below: Moon, Sun, Mercury and the
                // rest through Pluto.
                String[] arr = getResources().getStringArray(R.array.planet_arr);
                final String[] items = new String[arr.length];
                items[0] = arr[0];
                items[1] = arr[1];
                items[2] = arr[2];
                items[3] = arr[3];
                items[4] = arr[4];
                items[5] = arr[5];
                items[6] = arr[6];
                items[7] = arr[7];
                items[8] = arr[8];
                items[9] = arr[9];
                final boolean checkedItems[] = new boolean[arr.length];
                checkedItems[0] = AppSettings.wlpSphExpShowMoonPath;
                checkedItems[1] = AppSettings.wlpSphExpShowSunPath;
                checkedItems[2] = AppSettings.wlpSphExpShowMercuryPath;
                checkedItems[3] = AppSettings.wlpSphExpShowVenusPath;
                checkedItems[4] = AppSettings.wlpSphExpShowMarsPath;
                checkedItems[5] = AppSettings.wlpSphExpShowJupiterPath;
                checkedItems[6] = AppSettings.wlpSphExpShowSaturnPath;
                checkedItems[7] = AppSettings.wlpSphExpShowUranusPath;
                checkedItems[8] = AppSettings.wlpSphExpShowNeptunePath;
                checkedItems[9] = AppSettings.wlpSphExpShowPlutoPath;

                Context context = ThemeUtils.themedContext(this, AppSettings.backgroundName);
                // The dialog uses a context themed by AppSettings.backgroundName. The same
                // checkedItems array reference goes to both the multi-choice listener and the OK
                // handler, so the OK handler sees whatever that array holds when it is pressed.
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.planet)
                        .setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 2))
                        .setMultiChoiceItems(items,
                                checkedItems, new MultiChoiceListener(checkedItems, 5))
                        .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, 12, checkedItems))
                        .create();
                dialog.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must run before setContentView, which Android enforces.
        // loadPreferences must run before the purchase flags below are read and before
        // refreshCheckStates.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wallpaper_sphere_exp_setting);
        ThemeHelper.applyTheme(this);
        AppSettings.loadPreferences(this);

        setWallpaperButton = findViewById(R.id.btSetWallpaper);

        equatorCheckBox = findViewById(R.id.cbShowEquator);
        eclipticCheckBox = findViewById(R.id.cbShowEcliptic);
        gridCheckBox = findViewById(R.id.cbShowGrid);
        pathTimeLabelsCheckBox = findViewById(R.id.cbShowPathTimeLabels);
        issCheckBox = findViewById(R.id.cbShowISS);
        rotateRadioButton = findViewById(R.id.rbRotate);
        moonFocusRadioButton = findViewById(R.id.rbMoonFocus);
        sunFocusRadioButton = findViewById(R.id.rbSunFocus);
        planetPathImage = findViewById(R.id.ivSelPlanetPath);
        planetsPathCheckBox = findViewById(R.id.cbShowPlanetsPath);
        removeLimitsButton = findViewById(R.id.btRemoveLimits);
        removeLimitsLayout = findViewById(R.id.llRemoveLimits);
        // Hidden when the alternative purchase path is unavailable for this locale or limits are already removed
        boolean hlp = MoonUtils.isRussianLocale() && (!MoonUtils.isRussianLocale() || !AppSettings.installedAfterDemoForRus || Build.VERSION.SDK_INT <= 24);
        // The first part reduces to: locale check true and either installedAfterDemoForRus false
        // or SDK at most 24. Example: that locale, installedAfterDemoForRus true, SDK 30 and no
        // purchase gives false, so the layout is shown. Any of the three purchase flags hides it
        // regardless.
        hlp = hlp || AppSettings.intAdsRemovePurchased || AppSettings.rusPurchased || AppSettings.donated;
        removeLimitsLayout.setVisibility(hlp ? View.GONE : View.VISIBLE);

        // The helper stays null when either flag is set. The null checks in onClick, onResume and
        // onPause rely on this. The connection is started once, here.
        if(!AppSettings.intAdsRemovePurchased && !AppSettings.donated) {
            removeLimitsHelper = BillingHelper.getInstance(this);
            removeLimitsHelper.startConnection();
        }

        if(MoonUtils.isRussianLocale()) {
            // The button is enabled explicitly only for this locale with all conditions met. In
            // every other case its enabled state is left as the layout inflates it.
            if(AppSettings.installedAfterDemoForRus && Build.VERSION.SDK_INT > 24
                    && !AppSettings.intAdsRemovePurchased && !AppSettings.rusPurchased && !AppSettings.donated) {
                removeLimitsButton.setEnabled(true);
            }
        }

        removeLimitsButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);
        equatorCheckBox.setOnClickListener(this);
        eclipticCheckBox.setOnClickListener(this);
        gridCheckBox.setOnClickListener(this);
        pathTimeLabelsCheckBox.setOnClickListener(this);
        issCheckBox.setOnClickListener(this);
        rotateRadioButton.setOnClickListener(this);
        moonFocusRadioButton.setOnClickListener(this);
        sunFocusRadioButton.setOnClickListener(this);
        planetPathImage.setOnClickListener(this);
        planetsPathCheckBox.setOnClickListener(this);

        // Runs after the listeners are attached. This is still safe because setChecked does not
        // trigger onClick, so no preferences are rewritten.
        refreshCheckStates();

        // The button is wired above but hidden here, so the wallpaper-setting branch of onClick
        // cannot be reached through it.
        setWallpaperButton.setVisibility(View.GONE);

        // With automatic location off, the stored location is used through updateLocation.
        // Otherwise a fresh location request is made.
        if(!AppSettings.autoLocation)
            AstroUtils.updateLocation(this, false);
        else
            AstroUtils.requestLocation(this, null);

        // Generated only once, when empty: a random UUID with its hyphens stripped, giving 32 hex
        // characters. It is saved so later launches reuse it.
        if(AppSettings.installUid.isEmpty()) {
            AppSettings.installUid = UUID.randomUUID().toString().replace("-", "");
            AppSettings.saveString("installUid", AppSettings.installUid);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Cancels a running download so it stops with the activity. The field is not reset here.
        if(updateThread != null && updateThread.isAlive()) {
            updateThread.cancel();
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Uses the same condition as onResume so removal pairs with the earlier add. The cast is
        // needed because listeners is accessed as a raw ArrayList.
        if(!AppSettings.intAdsRemovePurchased && !AppSettings.donated) {
            if(removeLimitsHelper != null) {
                ((ArrayList) removeLimitsHelper.listeners).remove(limitsListener);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // For request code 1, a single granted entry is enough to start location updates
                // and return. An empty grantResults, which Android delivers when the request is
                // cancelled, falls through to the warning, as does all entries denied.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        AstroUtils.startLocationUpdate(this, null, new ClickAction(5, this));
                        return;
                    }
                }

                showNoGeoWarning();
            }
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        if(!AppSettings.intAdsRemovePurchased && !AppSettings.donated) {
            if(removeLimitsHelper != null) {
                removeLimitsHelper.addListener(limitsListener);
            }
        }

        // Compares the stored TLE epoch with the current Julian day. A gap over 1.0 day in either
        // direction starts a download. For example, an epoch of J with now at J+1.3 gives 1.3 and
        // triggers one, while J+0.4 does not. Any exception is swallowed so that resume still
        // completes.
        if(AppSettings.wlpSphExpShowISS) {
            try {
                double jdN = AppUtilsKt.readTleEpoch(this);
                double jdNow = TimeUtil.julianDay(System.currentTimeMillis());
                if(Math.abs(jdNow - jdN) > 1.0) {
                    if(updateThread == null || !updateThread.isAlive()) {
                        updateThread = AppUtilsKt.startTleDownload(this, updateHandler, true, false);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reloads on every start, so values changed on another screen, such as after returning
        // from RemoveAdsActivity, are shown. updateLocation is called here with true, whereas
        // onCreate passes false.
        AppSettings.loadPreferences(this);
        refreshCheckStates();
        AstroUtils.updateLocation(this, true);
    }
}
