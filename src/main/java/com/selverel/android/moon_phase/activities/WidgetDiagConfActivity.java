/*
 * Lets the user choose which bodies and extras a planet widget shows, stores each choice in shared
 * preferences under per-widget keys, and then redraws the widget. Keys come from a format with an
 * int slot for the widget id and a string slot for the setting name, so the static helpers and the
 * activity only see the same entries when they are given the same format. onCreate reads the
 * widget id, fills the checkboxes from loadPlanetVisibility and starts loading the location.
 * onClick saves every control, passes the sizes stored by saveWidgetSizes to the abstract
 * updateWidget as options, and returns the id to the host. Location permission answers arrive in
 * onRequestPermissionsResult, which either refreshes the location or shows a warning.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.Locale;

import unnamed.ApiCompat;
import unnamed.AppUtils;
import unnamed.DateFormats;
import unnamed.DialogUtils;
import unnamed.MoonTimeUtil;
import unnamed.PlanetWidgetConfig;
import unnamed.UiTask2;

/**
 * Subclasses supply only updateWidget, the drawing for one widget id; this class runs the dialog,
 * storage and result around it.
 */
public abstract class WidgetDiagConfActivity extends Activity
        implements View.OnClickListener {
    /**
     * Called from onClick after all settings are written; options is null unless all four stored
     * size bounds are nonzero, so an implementation must accept a null bundle.
     */
    public abstract void updateWidget(AppWidgetManager appWidgetManager, int id, Bundle options);
    /**
     * Static key format read by onCreate and onClick; it needs %d and then %s, e.g. "w_%d_%s" with
     * id 7 and "showSun" gives "w_7_showSun". Being static, one value is shared by every instance
     * of every subclass.
     */
    public static String prefKeyFormat = "";
    /**
     * Deletes a widget's four stored size bounds. The keys use a fixed text prefix rather than a
     * format, so they remove what saveWidgetSizes wrote only when its format expands to the same
     * text, e.g. "widgetPlanetAlt_%d_%s" with id 5 gives "widgetPlanetAlt_5_widgetMaxWidth".
     */
    public static void removeWidgetSizes(Context context, int appWidgetId)
    {
        SharedPreferences preference = DateFormats.getPreferences(context);
        preference.edit().remove("widgetPlanetAlt_" + appWidgetId + "_widgetMaxWidth").apply();
        preference.edit().remove("widgetPlanetAlt_" + appWidgetId + "_widgetMaxHeight").apply();
        preference.edit().remove("widgetPlanetAlt_" + appWidgetId + "_widgetMinWidth").apply();
        preference.edit().remove("widgetPlanetAlt_" + appWidgetId + "_widgetMinHeight").apply();
    }
    
    /**
     * Deletes the same fifteen keys onClick writes for a widget, so a later loadPlanetVisibility
     * falls back to its defaults. Each removal uses its own editor; apply queues the disk write
     * without blocking.
     */
    public static void removePlanetVisibility(int widgetID, Context context, String format)
    {
        SharedPreferences preference = DateFormats.getPreferences(context);
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showMoon")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showSun")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showMercury")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showVenus")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showMars")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showJupiter")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showSaturn")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showUranus")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showNeptune")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showPluto")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showBorder")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showPlanetPath")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "widgetAlfa")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showTwilight")).apply();
        preference.edit().remove(String.format(Locale.US, format, widgetID, "showAxesNames")).apply();
    }
    
    /**
     * Builds a PlanetWidgetConfig from stored values, using a default for each missing key: moon,
     * sun and axis names on, every other flag off. Because of these defaults, onCreate can fill a
     * dialog for a widget that has never been saved.
     */
    public static PlanetWidgetConfig loadPlanetVisibility(int widgetID, Context context, String format)
    {
        PlanetWidgetConfig cfg = new PlanetWidgetConfig();
        SharedPreferences preference = DateFormats.getPreferences(context);
        cfg.showMoon = preference.getBoolean(String.format(Locale.US, format, widgetID, "showMoon"), true);
        cfg.showSun = preference.getBoolean(String.format(Locale.US, format, widgetID, "showSun"), true);
        cfg.showMercury = preference.getBoolean(String.format(Locale.US, format, widgetID, "showMercury"), false);
        cfg.showVenus = preference.getBoolean(String.format(Locale.US, format, widgetID, "showVenus"), false);
        cfg.showMars = preference.getBoolean(String.format(Locale.US, format, widgetID, "showMars"), false);
        cfg.showJupiter = preference.getBoolean(String.format(Locale.US, format, widgetID, "showJupiter"), false);
        cfg.showSaturn = preference.getBoolean(String.format(Locale.US, format, widgetID, "showSaturn"), false);
        cfg.showNeptune = preference.getBoolean(String.format(Locale.US, format, widgetID, "showNeptune"), false);
        cfg.showUranus = preference.getBoolean(String.format(Locale.US, format, widgetID, "showUranus"), false);
        cfg.showPluto = preference.getBoolean(String.format(Locale.US, format, widgetID, "showPluto"), false);
        cfg.showBorder = preference.getBoolean(String.format(Locale.US, format, widgetID, "showBorder"), false);
        cfg.showPlanetPath = preference.getBoolean(String.format(Locale.US, format, widgetID, "showPlanetPath"), false);
        // enabled is not stored under its own key; it always mirrors showPlanetPath.
        cfg.enabled = cfg.showPlanetPath;
        // The per-widget alpha falls back to the app-wide "widget_alfa" value and then to 0. For
        // example, with no per-widget key and widget_alfa at 120, alpha is 120.
        cfg.alpha = preference.getInt(String.format(Locale.US, format, widgetID, "widgetAlfa"),
                preference.getInt("widget_alfa", 0));
        cfg.showTwilight = preference.getBoolean(String.format(Locale.US, format, widgetID, "showTwilight"), false);
        cfg.showAxesNames = preference.getBoolean(String.format(Locale.US, format, widgetID, "showAxesNames"), true);

        return cfg;
    }

    /**
     * Starts at 0, the value of AppWidgetManager.INVALID_APPWIDGET_ID, so if the launching intent
     * has no extras, onCreate treats the id as invalid and finishes.
     */
    public int widgetId = 0;

    /**
     * One checkbox per stored flag, bound in onCreate; onClick reads all of them, including the
     * ones onCreate hides.
     */
    public CheckBox showMoonBox;
    public CheckBox showSunBox;
    public CheckBox showMercuryBox;
    public CheckBox showVenusBox;
    public CheckBox showMarsBox;
    public CheckBox showJupiterBox;
    public CheckBox showSaturnBox;
    public CheckBox showUranusBox;
    public CheckBox showNeptuneBox;
    public CheckBox showPlutoBox;
    public CheckBox showBorderBox;
    public CheckBox showPlanetPathBox;
    public CheckBox showTwilightBox;
    public CheckBox showAxesNamesBox;

    /**
     * Label and seekbar for the alpha value; onCreate hides both, but onClick still reads and
     * saves the seekbar progress.
     */
    public TextView transparencyText;
    public SeekBar alphaSeekBar;

    public Button okButton;
    public Button cancelButton;

    /**
     * Writes a widget's size bounds under the given format. onClick reads them back with
     * prefKeyFormat, so the sizes reach updateWidget only when both formats are the same.
     */
    public static void saveWidgetSizes(Context context, String format, int widgetID, int maxWidth, int maxHeight, int minWidth, int minHeight)
    {
        SharedPreferences preference = DateFormats.getPreferences(context);
        preference.edit().putInt(String.format(Locale.US, format, widgetID, "widgetMaxWidth"), maxWidth).apply();
        preference.edit().putInt(String.format(Locale.US, format, widgetID, "widgetMaxHeight"), maxHeight).apply();
        preference.edit().putInt(String.format(Locale.US, format, widgetID, "widgetMinWidth"), minWidth).apply();
        preference.edit().putInt(String.format(Locale.US, format, widgetID, "widgetMinHeight"), minHeight).apply();
    }

    /**
     * Builds a single message from two string resources with MoonTimeUtil.locationName between
     * them.
     */
    public final void showNoLocationWarning() {
        DialogUtils.showWarning(this, getString(R.string.warning),
                getString(R.string.msg_no_geo_set)
                        + MoonTimeUtil.locationName + getString(R.string.msg_no_geo_set_end));
    }

    @Override
    public void onClick(View v) {
        // Cancel just finishes, so the activity's result stays the RESULT_CANCELED set in
        // onCreate.
        int id = v.getId();
        if (id == R.id.btCancel) {
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            finish();
        } else if (id == R.id.btOk) {
            // Reads every control value first, then writes the values to storage, then redraws the
            // widget.
            final int iWidgetId = widgetId;
            final boolean showMoon = showMoonBox.isChecked();
            final boolean showSun = showSunBox.isChecked();
            final boolean showMercury = showMercuryBox.isChecked();
            final boolean showVenus = showVenusBox.isChecked();
            final boolean showMars = showMarsBox.isChecked();
            final boolean showJupiter = showJupiterBox.isChecked();
            final boolean showSaturn = showSaturnBox.isChecked();
            final boolean showUranus = showUranusBox.isChecked();
            final boolean showNeptune = showNeptuneBox.isChecked();
            final boolean showPluto = showPlutoBox.isChecked();
            final boolean showBorder = showBorderBox.isChecked();
            final boolean showPlanetPath = showPlanetPathBox.isChecked();
            final int alpha = alphaSeekBar.getProgress();
            final boolean showTwilight = showTwilightBox.isChecked();
            final boolean showAxesNames = showAxesNamesBox.isChecked();

            SharedPreferences preference = DateFormats.getPreferences(this);
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showMoon"), showMoon).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showSun"), showSun).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showMercury"), showMercury).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showVenus"), showVenus).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showMars"), showMars).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showJupiter"), showJupiter).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showSaturn"), showSaturn).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showUranus"), showUranus).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showNeptune"), showNeptune).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showPluto"), showPluto).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showBorder"), showBorder).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showPlanetPath"), showPlanetPath).apply();
            preference.edit().putInt(String.format(Locale.US, prefKeyFormat, iWidgetId, "widgetAlfa"), alpha).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showTwilight"), showTwilight).apply();
            preference.edit().putBoolean(String.format(Locale.US, prefKeyFormat, iWidgetId, "showAxesNames"), showAxesNames).apply();

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            Bundle options = null;
            int maxWidth = 0;
            int maxHeight = 0;
            int minWidth = 0;
            int minHeight = 0;

            // Reads back the bounds stored by saveWidgetSizes; a missing key reads as 0.
            preference = DateFormats.getPreferences(this);
            maxWidth       = preference.getInt(String.format(Locale.US, prefKeyFormat, widgetId, "widgetMaxWidth"), 0);

            maxHeight       = preference.getInt(String.format(Locale.US, prefKeyFormat, widgetId, "widgetMaxHeight"), 0);

            minWidth       = preference.getInt(String.format(Locale.US, prefKeyFormat, widgetId, "widgetMinWidth"), 0);

            minHeight      = preference.getInt(String.format(Locale.US, prefKeyFormat, widgetId, "widgetMinHeight"), 0);

            // Options are built only when all four bounds are known. For example, maxWidth 300,
            // maxHeight 200, minWidth 0 and minHeight 100 gives updateWidget a null bundle.
            if (maxWidth != 0 &&
                    maxHeight != 0 &&
                    minWidth != 0 &&
                    minHeight != 0) {
                options = new Bundle();
                options.putInt(
                        AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
                options.putInt(
                        AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
                options.putInt(
                        AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
                options.putInt(
                        AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
            }

            // Draws the widget now with the saved settings, then queues a background update
            // through WidgetUpdateWorker. Only then does the activity return the id with
            // RESULT_OK, so the host keeps the new widget.
            updateWidget(appWidgetManager, widgetId, options);
            WidgetUpdateWorker.enqueueUpdate(this);
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_planet_alt_conf);
        ApiCompat.setBlackNavigationBar(this);

        // The id comes from EXTRA_APPWIDGET_ID; without it the id is invalid and the activity
        // closes before it touches any view.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        showMoonBox = findViewById(R.id.cbShowMoon);
        showSunBox = findViewById(R.id.cbShowSun);
        showMercuryBox = findViewById(R.id.cbShowMercury);
        showVenusBox = findViewById(R.id.cbShowVenus);
        showMarsBox = findViewById(R.id.cbShowMars);
        showJupiterBox = findViewById(R.id.cbShowJupiter);
        showSaturnBox = findViewById(R.id.cbShowSaturn);
        showUranusBox = findViewById(R.id.cbShowUranus);
        showNeptuneBox = findViewById(R.id.cbShowNeptune);
        showPlutoBox = findViewById(R.id.cbShowPluto);
        showBorderBox = findViewById(R.id.cbShowBorder);
        showTwilightBox = findViewById(R.id.cbShowTwilight);
        showAxesNamesBox = findViewById(R.id.cbShowAxesNames);
        showPlanetPathBox = findViewById(R.id.cbShowPlanetPath);
        // The path, transparency, twilight and axis-name controls are hidden, but onCreate still
        // sets their values and onClick still saves them.
        showPlanetPathBox.setVisibility(View.GONE);
        alphaSeekBar = findViewById(R.id.sbMonthAlfa);
        transparencyText = findViewById(R.id.tvTransparency);
        // Uses a checkbox's text size, in pixels, for the label so the two match.
        transparencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, showNeptuneBox.getTextSize());
        transparencyText.setVisibility(View.GONE);
        alphaSeekBar.setVisibility(View.GONE);
        showTwilightBox.setVisibility(View.GONE);
        showAxesNamesBox.setVisibility(View.GONE);

        okButton = findViewById(R.id.btOk);
        cancelButton = findViewById(R.id.btCancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Fills the controls from storage, or from the defaults when nothing has been saved.
        PlanetWidgetConfig planetCfg = loadPlanetVisibility(widgetId, this, prefKeyFormat);
        showMoonBox.setChecked(planetCfg.showMoon);
        showSunBox.setChecked(planetCfg.showSun);
        showMercuryBox.setChecked(planetCfg.showMercury);
        showVenusBox.setChecked(planetCfg.showVenus);
        showMarsBox.setChecked(planetCfg.showMars);
        showJupiterBox.setChecked(planetCfg.showJupiter);
        showSaturnBox.setChecked(planetCfg.showSaturn);
        showUranusBox.setChecked(planetCfg.showUranus);
        showNeptuneBox.setChecked(planetCfg.showNeptune);
        showPlutoBox.setChecked(planetCfg.showPluto);
        showBorderBox.setChecked(planetCfg.showBorder);
        showPlanetPathBox.setChecked(planetCfg.showPlanetPath);
        // Twilight and axis names get fixed values rather than stored ones, so OK always saves
        // false and true for them.
        showTwilightBox.setChecked(false);
        showAxesNamesBox.setChecked(true);
        alphaSeekBar.setProgress(planetCfg.alpha);

        // Set before any user action so that leaving by back or cancel reports cancellation; only
        // the OK branch replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        AppUtils.loadPreferences(this);
        if (!AppUtils.firstShowMoonPhase)  // it's not a first run of MoonPhase
            MoonTimeUtil.loadSettings(this, false);
        else {                             // it IS a first run
            MoonTimeUtil.requestInitialLocation(this, null);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only request code 1 is handled; answers for any other code are ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0) {
                    showNoLocationWarning();
                    return;
                }

                // One grant is enough: the first PERMISSION_GRANTED entry starts a location update
                // and returns, e.g. {DENIED, GRANTED} updates the location. If no entry is
                // granted, the loop ends and the warning is shown.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        MoonTimeUtil.updateLocation(this, null, new UiTask2(8, this));
                        return;
                    }
                }

                showNoLocationWarning();
            }
        }
    }
}
