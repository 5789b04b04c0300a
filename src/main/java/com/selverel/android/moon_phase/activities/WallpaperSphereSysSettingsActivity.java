/*
 * Settings screen for the sphere live wallpaper. It shows one checkbox per overlay and keeps each
 * box in step with a static AppSettings flag and a SharedPreferences key of the same name. Every
 * view sends its clicks to onClick, which tells them apart by view id. onStart reloads the
 * preferences and calls refreshCheckStates, so flags changed elsewhere, such as by the dialog
 * listeners this screen creates, show up when it returns. The ISS option ties an optional TLE
 * download thread to this activity: onResume may start it, and unchecking the box or onDestroy
 * cancels it. A billing helper offers the remove-limits purchase, and its listener is registered
 * only between onResume and onPause.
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
import android.widget.Toast;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphere;

import java.util.UUID;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BillingHelper;
import unnamed.ClickAction;
import unnamed.DialogUtils;
import unnamed.AppUtilsKt;
import unnamed.Location2;
import unnamed.MathUtils;
import unnamed.MoonUtils;
import unnamed.MultiChoiceListener;
import unnamed.PathSelectionClickListener;
import unnamed.PrefsUtils;
import unnamed.SettingsDialogListener;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;
import unnamed.TimeUtil;
import unnamed.TypedMessageHandler;
import unnamed.WallpaperPermissionListener;

public class WallpaperSphereSysSettingsActivity extends Activity implements View.OnClickListener {

    /**
     * The view fields are bound in onCreate and used by refreshCheckStates and onClick, so neither
     * may run before onCreate has found the views.
     */
    public Button setWallpaperButton;
    public CheckBox showEquatorBox;
    public CheckBox showEclipticBox;
    public CheckBox showSunMoonAnglesBox;
    public CheckBox showGridBox;
    public CheckBox showActualMoonPhaseBox;
    public CheckBox showPathTimeLabelsBox;

    public CheckBox showIssBox;

    public CheckBox showPlanetsPathBox;
    public ImageView selectPlanetPathButton;
    public CheckBox showPlanetsBox;
    public ImageView selectPlanetsButton;

    public Button removeLimitsButton;
    public LinearLayout removeLimitsLayout;

    public BillingHelper billingHelper;

    public static final int defaultCode = 0;

    /**
     * Handler bound to the main looper, handed to the TLE download that onResume starts.
     */
    public final TypedMessageHandler issHandler = new TypedMessageHandler(this, Looper.getMainLooper(), 12);
    /**
     * Handle of the running TLE download, or null when none was started; it is checked with
     * isAlive before it is reused or cancelled.
     */
    public Location2 issThread = null;
    /**
     * Added to billingHelper in onResume and removed in onPause, so the same instance must be used
     * for both calls.
     */
    public final WallpaperPermissionListener wallpaperListener = new WallpaperPermissionListener(this, 3);

    public final void refreshCheckStates() {
        showEquatorBox.setChecked(AppSettings.wlpSphShowEquator);
        showEclipticBox.setChecked(AppSettings.wlpSphShowEcliptic);
        showSunMoonAnglesBox.setChecked(AppSettings.wlpSphShowSunMoonAngles);
        showGridBox.setChecked(AppSettings.wlpSphShowGrid);
        showActualMoonPhaseBox.setChecked(AppSettings.wlpSphShowActualMoonPhase);
        showPathTimeLabelsBox.setChecked(AppSettings.wlpSphShowPathTimeLabels);
        showIssBox.setChecked(AppSettings.wlpSphShowISS);
        // The path box is a summary of ten separate path flags: it is checked if any one of them
        // is true. The path-time-label box is only useful while some path is drawn, so it is shown
        // or removed along with the picker icon.
        if (AppSettings.wlpSphShowMoonPath || AppSettings.wlpSphShowSunPath ||
                AppSettings.wlpSphShowMercuryPath || AppSettings.wlpSphShowVenusPath ||
                AppSettings.wlpSphShowMarsPath || AppSettings.wlpSphShowJupiterPath ||
                AppSettings.wlpSphShowSaturnPath || AppSettings.wlpSphShowUranusPath ||
                AppSettings.wlpSphShowNeptunePath || AppSettings.wlpSphShowPlutoPath) {
            showPlanetsPathBox.setChecked(true);
            selectPlanetPathButton.setVisibility(View.VISIBLE);
            showPathTimeLabelsBox.setVisibility(View.VISIBLE);
        } else {
            showPlanetsPathBox.setChecked(false);
            // INVISIBLE keeps the icon's layout space, while GONE on the label box frees its row.
            selectPlanetPathButton.setVisibility(View.INVISIBLE);
            showPathTimeLabelsBox.setVisibility(View.GONE);
        }
        // The planets box likewise summarizes eight body flags. Moon and Sun have no flag here, so
        // only these eight decide its state.
        if (AppSettings.wlpSphShowMercury || AppSettings.wlpSphShowVenus ||
                AppSettings.wlpSphShowMars || AppSettings.wlpSphShowJupiter ||
                AppSettings.wlpSphShowSaturn || AppSettings.wlpSphShowUranus ||
                AppSettings.wlpSphShowNeptune || AppSettings.wlpSphShowPluto) {
            showPlanetsBox.setChecked(true);
            selectPlanetsButton.setVisibility(View.VISIBLE);
        } else {
            showPlanetsBox.setChecked(false);
            selectPlanetsButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Warning shown when the permission request in onRequestPermissionsResult is not granted.
     */
    public final void showNoGeoWarning() {
        DialogUtils.showDialog(this, getString(R.string.warning),
                getString(R.string.msg_no_geo_set) + AstroUtils.separator +
                        getString(R.string.msg_no_geo_set_end));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Asks the system to preview this app's sphere service directly. If no activity handles
        // that intent, startActivity throws, and the code falls back to the generic live-wallpaper
        // chooser. If that also fails, a toast is the only feedback.
        if (id == R.id.btSetWallpaper) {
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, GLWallpaperServiceSphere.class));
                startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    startActivity(intent);
                } catch (Exception e1) {
                    Toast.makeText(this, R.string.error_wallpaper_chooser, Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.btRemoveLimits) {
            // In the Russian locale the purchase goes through RemoveAdsActivity, and this screen
            // closes. Otherwise the billing helper is used, which stays null when onCreate found
            // the ads-removal purchase or a donation.
            if (MoonUtils.isRussianLocale()) {
                Intent activity = new Intent(this, RemoveAdsActivity.class);
                startActivity(activity);
                finish();
            } else if (billingHelper != null) {
                billingHelper.showRemoveLimits(this, "wlp_sphere");
            }
        } else if (id == R.id.cbShowEquator) {
            // Each simple checkbox follows the same pattern: copy the new state into AppSettings,
            // then write it under the matching key with apply, which does not block the UI thread.
            AppSettings.wlpSphShowEquator = showEquatorBox.isChecked();
            SharedPreferences prefs = PrefsUtils.prefs(this);
            prefs.edit().putBoolean("wlpSphShowEquator", AppSettings.wlpSphShowEquator).apply();
        } else if (id == R.id.cbShowEcliptic) {
            AppSettings.wlpSphShowEcliptic = showEclipticBox.isChecked();
            SharedPreferences prefs = PrefsUtils.prefs(this);
            prefs.edit().putBoolean("wlpSphShowEcliptic", AppSettings.wlpSphShowEcliptic).apply();
        } else if (id == R.id.cbShowGrid) {
            AppSettings.wlpSphShowGrid = showGridBox.isChecked();
            SharedPreferences prefs = PrefsUtils.prefs(this);
            prefs.edit().putBoolean("wlpSphShowGrid", AppSettings.wlpSphShowGrid).apply();
        } else if (id == R.id.cbShowSunMoonAngles) {
            AppSettings.wlpSphShowSunMoonAngles = showSunMoonAnglesBox.isChecked();
            SharedPreferences prefs = PrefsUtils.prefs(this);
            prefs.edit().putBoolean("wlpSphShowSunMoonAngles", AppSettings.wlpSphShowSunMoonAngles).apply();
        } else if (id == R.id.cbShowActualMoonPhase) {
            AppSettings.wlpSphShowActualMoonPhase = showActualMoonPhaseBox.isChecked();
            SharedPreferences prefs = PrefsUtils.prefs(this);
            prefs.edit().putBoolean("wlpSphShowActualMoonPhase", AppSettings.wlpSphShowActualMoonPhase).apply();
        } else if (id == R.id.cbShowISS) {
            // Turning ISS on does not write the flag in this branch. It opens a confirmation, and
            // both answers go to SettingsDialogListener instances built with this activity.
            if (showIssBox.isChecked()) {
                DialogUtils.showConfirmDialog(this,
                        getString(R.string.msg_iss_update),
                        getString(R.string.yes), getString(R.string.no),
                        new SettingsDialogListener(this, 0),
                        new SettingsDialogListener(this, 1));
            } else {
                // Turning ISS off saves false at once and stops any TLE download still running.
                AppSettings.wlpSphShowISS = showIssBox.isChecked();
                SharedPreferences prefs = PrefsUtils.prefs(this);
                prefs.edit().putBoolean("wlpSphShowISS", AppSettings.wlpSphShowISS).apply();
                if (issThread != null && issThread.isAlive()) {
                    issThread.cancel();
                    issThread = null;
                }
            }
        } else if (id == R.id.cbShowPlanetsPath) {
            if (showPlanetsPathBox.isChecked()) {
                selectPlanetPathButton.setVisibility(View.VISIBLE);
                // performClick sends a click to the picker icon, so this same method runs the
                // ivSelPlanetPath branch and opens the selection dialog right after the box is
                // checked.
                selectPlanetPathButton.performClick();
            } else {
                // Unchecking clears all ten path flags and writes every key, so the summary box
                // stays unchecked after a reload.
                selectPlanetPathButton.setVisibility(View.INVISIBLE);
                AppSettings.wlpSphShowMoonPath = false;
                AppSettings.wlpSphShowSunPath = false;
                AppSettings.wlpSphShowMercuryPath = false;
                AppSettings.wlpSphShowVenusPath = false;
                AppSettings.wlpSphShowMarsPath = false;
                AppSettings.wlpSphShowJupiterPath = false;
                AppSettings.wlpSphShowSaturnPath = false;
                AppSettings.wlpSphShowUranusPath = false;
                AppSettings.wlpSphShowNeptunePath = false;
                AppSettings.wlpSphShowPlutoPath = false;
                SharedPreferences prefs = PrefsUtils.prefs(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor = MathUtils.putBoolean(editor, "wlpSphShowMoonPath", AppSettings.wlpSphShowMoonPath, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowSunPath", AppSettings.wlpSphShowSunPath, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowMercuryPath", AppSettings.wlpSphShowMercuryPath, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowVenusPath", AppSettings.wlpSphShowVenusPath, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowMarsPath", AppSettings.wlpSphShowMarsPath, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowJupiterPath", AppSettings.wlpSphShowJupiterPath, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowSaturnPath", AppSettings.wlpSphShowSaturnPath, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowUranusPath", AppSettings.wlpSphShowUranusPath, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowNeptunePath", AppSettings.wlpSphShowNeptunePath, prefs);
                // The last key is put on the editor returned by the chain, and apply commits the
                // batch.
                editor.putBoolean("wlpSphShowPlutoPath", AppSettings.wlpSphShowPlutoPath).apply();
                // With no path left, the time-label option is removed, as in refreshCheckStates.
                showPathTimeLabelsBox.setVisibility(View.GONE);
            }
        } else if (id == R.id.cbShowPathTimeLabels) {
            AppSettings.wlpSphShowPathTimeLabels = showPathTimeLabelsBox.isChecked();
            SharedPreferences prefs = PrefsUtils.prefs(this);
            prefs.edit().putBoolean("wlpSphShowPathTimeLabels", AppSettings.wlpSphShowPathTimeLabels).apply();
        } else if (id == R.id.ivSelPlanetPath) {
            // The planet_arr resource needs at least ten entries. Index i of the names matches
            // index i of b_selected below: 0 Moon, 1 Sun, 2 Mercury and so on up to 9 Pluto.
            String st_planet_arr[] = getResources().getStringArray(R.array.planet_arr);
            String planet_names[] = new String[st_planet_arr.length];
            planet_names[0] = st_planet_arr[0];
            planet_names[1] = st_planet_arr[1];
            planet_names[2] = st_planet_arr[2];
            planet_names[3] = st_planet_arr[3];
            planet_names[4] = st_planet_arr[4];
            planet_names[5] = st_planet_arr[5];
            planet_names[6] = st_planet_arr[6];
            planet_names[7] = st_planet_arr[7];
            planet_names[8] = st_planet_arr[8];
            planet_names[9] = st_planet_arr[9];

            // The dialog starts from the current flags. The same array is passed to AlertDialog
            // and to both listeners, so the OK listener sees the toggles made in the list.
            final boolean b_selected[] = new boolean[st_planet_arr.length];
            b_selected[0] = AppSettings.wlpSphShowMoonPath;
            b_selected[1] = AppSettings.wlpSphShowSunPath;
            b_selected[2] = AppSettings.wlpSphShowMercuryPath;
            b_selected[3] = AppSettings.wlpSphShowVenusPath;
            b_selected[4] = AppSettings.wlpSphShowMarsPath;
            b_selected[5] = AppSettings.wlpSphShowJupiterPath;
            b_selected[6] = AppSettings.wlpSphShowSaturnPath;
            b_selected[7] = AppSettings.wlpSphShowUranusPath;
            b_selected[8] = AppSettings.wlpSphShowNeptunePath;
            b_selected[9] = AppSettings.wlpSphShowPlutoPath;
            // The dialog uses a context wrapped with the current background theme rather than the
            // bare activity.
            Context context = ThemeUtils.wrapContext(this, AppSettings.backgroundName);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.planet)
                    .setNegativeButton(android.R.string.cancel, new SettingsDialogListener(this, 2))
                    .setMultiChoiceItems(planet_names, b_selected, new MultiChoiceListener(b_selected, 6))
                    .setPositiveButton(android.R.string.ok, new PathSelectionClickListener(this, b_selected, 0))
                    .create().show();
        } else if (id == R.id.cbShowPlanets) {
            if (showPlanetsBox.isChecked()) {
                selectPlanetsButton.setVisibility(View.VISIBLE);
                // As with paths, checking the box opens the picker at once through the
                // ivSelPlanets branch.
                selectPlanetsButton.performClick();
            } else {
                // Unchecking clears and saves all eight body flags.
                selectPlanetsButton.setVisibility(View.INVISIBLE);
                AppSettings.wlpSphShowMercury = false;
                AppSettings.wlpSphShowVenus = false;
                AppSettings.wlpSphShowMars = false;
                AppSettings.wlpSphShowJupiter = false;
                AppSettings.wlpSphShowSaturn = false;
                AppSettings.wlpSphShowUranus = false;
                AppSettings.wlpSphShowNeptune = false;
                AppSettings.wlpSphShowPluto = false;
                SharedPreferences prefs = PrefsUtils.prefs(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor = MathUtils.putBoolean(editor, "wlpSphShowMercury", AppSettings.wlpSphShowMercury, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowVenus", AppSettings.wlpSphShowVenus, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowMars", AppSettings.wlpSphShowMars, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowJupiter", AppSettings.wlpSphShowJupiter, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowSaturn", AppSettings.wlpSphShowSaturn, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowUranus", AppSettings.wlpSphShowUranus, prefs);
                editor = MathUtils.putBoolean(editor, "wlpSphShowNeptune", AppSettings.wlpSphShowNeptune, prefs);
                editor.putBoolean("wlpSphShowPluto", AppSettings.wlpSphShowPluto).apply();
            }
        } else if (id == R.id.ivSelPlanets) {
            String st_planet_arr[] = getResources().getStringArray(R.array.planet_arr);
            // The first two resource entries, which the path dialog pairs with Moon and Sun, are
            // dropped, so here index 0 is Mercury and index 7 is Pluto. For a ten-entry resource
            // this gives eight names.
            String planet_names[] = new String[st_planet_arr.length - 2];
            planet_names[0] = st_planet_arr[2];
            planet_names[1] = st_planet_arr[3];
            planet_names[2] = st_planet_arr[4];
            planet_names[3] = st_planet_arr[5];
            planet_names[4] = st_planet_arr[6];
            planet_names[5] = st_planet_arr[7];
            planet_names[6] = st_planet_arr[8];
            planet_names[7] = st_planet_arr[9];

            final boolean b_selected[] = new boolean[planet_names.length];
            b_selected[0] = AppSettings.wlpSphShowMercury;
            b_selected[1] = AppSettings.wlpSphShowVenus;
            b_selected[2] = AppSettings.wlpSphShowMars;
            b_selected[3] = AppSettings.wlpSphShowJupiter;
            b_selected[4] = AppSettings.wlpSphShowSaturn;
            b_selected[5] = AppSettings.wlpSphShowUranus;
            b_selected[6] = AppSettings.wlpSphShowNeptune;
            b_selected[7] = AppSettings.wlpSphShowPluto;
            Context context = ThemeUtils.wrapContext(this, AppSettings.backgroundName);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.planet)
                    .setNegativeButton(android.R.string.cancel, new SettingsDialogListener(this, 3))
                    .setMultiChoiceItems(planet_names, b_selected, new MultiChoiceListener(b_selected, 7))
                    .setPositiveButton(android.R.string.ok, new PathSelectionClickListener(this, b_selected, 1))
                    .create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, which Android requires. The
        // preferences are loaded before refreshCheckStates reads AppSettings.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wallpaper_sphere_setting);
        ThemeHelper.applyTheme(this);
        AppSettings.loadPreferences(this);
        setWallpaperButton = findViewById(R.id.btSetWallpaper);
        showEquatorBox = findViewById(R.id.cbShowEquator);
        showEclipticBox = findViewById(R.id.cbShowEcliptic);
        showSunMoonAnglesBox = findViewById(R.id.cbShowSunMoonAngles);
        showGridBox = findViewById(R.id.cbShowGrid);
        showActualMoonPhaseBox = findViewById(R.id.cbShowActualMoonPhase);
        showPathTimeLabelsBox = findViewById(R.id.cbShowPathTimeLabels);
        showIssBox = findViewById(R.id.cbShowISS);
        selectPlanetPathButton = findViewById(R.id.ivSelPlanetPath);
        showPlanetsPathBox = findViewById(R.id.cbShowPlanetsPath);
        selectPlanetsButton = findViewById(R.id.ivSelPlanets);
        showPlanetsBox = findViewById(R.id.cbShowPlanets);
        removeLimitsButton = findViewById(R.id.btRemoveLimits);
        removeLimitsLayout = findViewById(R.id.llRemoveLimits);
        // isUser turns false, hiding the remove-limits row, in two cases: the locale is Russian
        // and either the install is not flagged installedAfterDemoForRus or the API level is 24 or
        // lower; or any of the ads-removal, Russian-purchase or donation flags is set.
        boolean isUser = true;
        if ((MoonUtils.isRussianLocale() &&
                (!MoonUtils.isRussianLocale() ||
                        !AppSettings.installedAfterDemoForRus ||
                        (Build.VERSION.SDK_INT <= 24))) || (AppSettings.intAdsRemovePurchased || AppSettings.rusPurchased || AppSettings.donated)) {
            isUser = false;
        }
        removeLimitsLayout.setVisibility(isUser ? View.VISIBLE : View.GONE);
        // The billing helper is created and connected only while neither the ads-removal purchase
        // nor a donation is recorded. Otherwise it stays null, which onClick, onPause and onResume
        // check for.
        if (!AppSettings.intAdsRemovePurchased && !AppSettings.donated) {
            billingHelper = BillingHelper.getInstance(this);
            billingHelper.connect();
        }
        // The button is enabled only in the one Russian-locale case that uses RemoveAdsActivity:
        // the install is flagged after the demo, the API level is above 24 and no purchase or
        // donation is recorded.
        if (MoonUtils.isRussianLocale() && AppSettings.installedAfterDemoForRus &&
                Build.VERSION.SDK_INT > 24 && !AppSettings.intAdsRemovePurchased &&
                !AppSettings.rusPurchased && !AppSettings.donated) {
            removeLimitsButton.setEnabled(true);
        }
        removeLimitsButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);

        showEquatorBox.setOnClickListener(this);
        showEclipticBox.setOnClickListener(this);
        showSunMoonAnglesBox.setOnClickListener(this);
        showGridBox.setOnClickListener(this);
        showActualMoonPhaseBox.setOnClickListener(this);
        showPathTimeLabelsBox.setOnClickListener(this);
        showIssBox.setOnClickListener(this);
        selectPlanetsButton.setOnClickListener(this);
        showPlanetsBox.setOnClickListener(this);
        selectPlanetPathButton.setOnClickListener(this);
        showPlanetsPathBox.setOnClickListener(this);

        // The boxes and icon visibility are set here from the loaded flags, after the listeners
        // are attached.
        refreshCheckStates();
        // The set-wallpaper button is hidden after its listener is attached, though onClick still
        // handles its id.
        setWallpaperButton.setVisibility(View.GONE);
        // With manual location the locale is applied with false. With automatic location the
        // default variant is used instead.
        if (!AppSettings.autoLocation) AstroUtils.applyLocale(this, false);
        else AstroUtils.applyLocaleDefault(this, null);
        // A missing install id is created once and saved. A UUID string is 36 characters with four
        // hyphens, so the stored id is 32 hex characters.
        if (AppSettings.installUid.isEmpty()) {
            AppSettings.saveString("installUid",
                    AppSettings.installUid = UUID.randomUUID().toString().replace("-", ""));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the TLE download so it does not outlive the screen.
        if (issThread != null && issThread.isAlive()) issThread.cancel();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Same condition as the registration in onResume, so the listener is removed only where it
        // could have been added.
        if (!AppSettings.intAdsRemovePurchased && !AppSettings.donated && billingHelper != null) {
            billingHelper.listeners.remove(wallpaperListener);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {
        // Only request code 1 is handled. One granted entry is enough to proceed. An empty result
        // array, as when the request is cancelled, counts as denied and shows the warning.
        switch (requestCode) {
            case 1:
                boolean canAccessPhotos = false;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        canAccessPhotos = true;
                        break;
                    }
                }
                if (canAccessPhotos) {
                    // On a grant it asks for the next permission, with a ClickAction bound to this
                    // activity as the follow-up.
                    AstroUtils.requestPermission(this, null, new ClickAction(6, this));
                } else {
                    showNoGeoWarning();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!AppSettings.intAdsRemovePurchased && !AppSettings.donated && billingHelper != null) {
            billingHelper.addListener(wallpaperListener);
        }
        // While ISS is enabled, the stored TLE epoch, a Julian day, is compared with the current
        // Julian day. More than one day apart starts a new download unless one is still running.
        // For example, an epoch of 2460000.2 and a current day of 2460001.5 differ by 1.3, so a
        // download starts.
        if (AppSettings.wlpSphShowISS) {
            try {
                double time = AppUtilsKt.readTleEpoch(this);
                double diff = Math.abs(TimeUtil.julianDay(System.currentTimeMillis()) - time);
                if (diff > 1 && (issThread == null || !issThread.isAlive())) {
                    issThread = AppUtilsKt.startTleDownload(this, issHandler, true, false);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here brings in flags changed while the activity was stopped.
        // refreshCheckStates then redraws the boxes, and the locale is applied again.
        AppSettings.loadPreferences(this);
        refreshCheckStates();
        AstroUtils.applyLocale(this, true);
    }
}
