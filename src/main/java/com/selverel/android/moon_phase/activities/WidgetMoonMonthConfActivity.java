/*
 * Lets the user set transparency, text and background colors and unlit-part display for one
 * month-calendar moon widget, stores them in shared preferences keyed by widget id, and redraws
 * that widget at once. onCreate reads the widget id from the launching intent, loads each stored
 * value or its default into the seek bars, checkbox and color swatches, and routes every clickable
 * view to onClick. Each swatch holds its current color as an Integer tag, and pickColor opens a
 * color grid dialog for one swatch. On OK, onClick saves every progress value and tag, builds the
 * widget's RemoteViews for the current month, and returns RESULT_OK. onCreate also prepares the
 * location, asking for permission when automatic location is on; the answer is handled in
 * onRequestPermissionsResult.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selverel.android.moon_phase.MoonWidgetProvider4x4;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BitmapUtils;
import unnamed.UiTask2;
import unnamed.ColorItemClickListener;
import unnamed.ConjunctionParams;
import unnamed.DateFormats;
import unnamed.DialogUtils;
import unnamed.ColorPickerUtils;
import unnamed.MoonCalc;
import unnamed.MoonBitmapRenderer;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;

public class WidgetMoonMonthConfActivity extends Activity implements View.OnClickListener {
    /**
     * widgetId keeps this value when the intent carries no widget id, and onCreate then closes the
     * activity at once.
     */
    public static final int NO_WIDGET_ID = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Full key is prefix + widgetId + "_" + setting name; for example, widget 12 with
     * "widget_mon_alfa" gives "widgetMoonMonth_12_widget_mon_alfa". This gives each widget
     * instance its own settings.
     */
    private static final String MOON_MONTH_FILE_PREFIX = "widgetMoonMonth_";

    public int widgetId = NO_WIDGET_ID;
    /**
     * Color swatch fields: each one paints its color as its background and keeps the same value as
     * an Integer tag, which is the value the OK branch saves.
     */
    public TextView dayFontColorView;
    public TextView headerFontColorView;
    public TextView weekFontColorView;
    public TextView headerBackColorView;
    public TextView weekBackColorView;
    public TextView daysBackColorView;
    public SeekBar monthAlfaBar;
    public SeekBar headerAlfaBar;
    public SeekBar weekAlfaBar;
    public Button okButton;
    public Button cancelButton;
    public CheckBox unlitTranspCheckBox;

    /**
     * Returns defValue when this widget never stored the key, as on a first configuration. It is
     * public and static, so it can be called without an activity instance.
     */
    public static int loadIntSetting(int widgetId, int defValue, Context context, String prefName) {
        return DateFormats.getPreferences(context).getInt(MOON_MONTH_FILE_PREFIX + widgetId + "_" + prefName, defValue);
    }

    /**
     * Uses the same key that onClick writes, and defaults to true when nothing is stored.
     */
    public static boolean loadShowUnlitPart(Context context, int widgetId) {
        return DateFormats.getPreferences(context).getBoolean(MOON_MONTH_FILE_PREFIX + widgetId + "_showUnlitPart", true);
    }

    /**
     * commit() writes synchronously, so each value is stored before the method returns and before
     * the widget redraw that follows in onClick.
     */
    public static void saveIntSetting(WidgetMoonMonthConfActivity context, int widgetId, String key, int value) {
        DateFormats.getPreferences(context).edit().putInt(MOON_MONTH_FILE_PREFIX + widgetId + "_" + key, value).commit();
    }

    /**
     * Builds a color grid with 40 dp cells converted to pixels, shows it in a dialog themed from
     * AppSettings.backgroundName, and passes clicks on the grid to a ColorItemClickListener that
     * holds the target swatch and the dialog.
     */
    public final void pickColor(final WidgetMoonMonthConfActivity context, final TextView targetView) {
        AdapterView colorGrid = ColorPickerUtils.createColorGrid(context, (int) BitmapUtils.dpToPx(40.0F, context));

        // Dialog initialization
        Context dialogContext = ThemeUtils.getThemedContext(context, AppSettings.backgroundName);
        AlertDialog.Builder dialog = new AlertDialog.Builder(dialogContext);
        dialog.setView(colorGrid);
        dialog.setTitle(getResources().getString(R.string.text_color));
        AlertDialog chooseColorAlert = dialog.create();

        // The window is sized after show() to six sevenths of the screen in each direction, using
        // integer division. For example, a width of 1080 gives 1080 - 154 = 926 pixels.
        chooseColorAlert.show();
        Window window = chooseColorAlert.getWindow();
        // noinspection ConstantConditions
        window.setLayout(
                BitmapUtils.getScreenWidth(context) - BitmapUtils.getScreenWidth(context) / 7,
                BitmapUtils.getScreenHeight(context) - BitmapUtils.getScreenHeight(context) / 7);

        // This one-element array is a mutable holder given to the listener; no code in this class
        // reads it afterwards.
        int[] selectedItem = new int[1];
        colorGrid.setOnItemClickListener(new ColorItemClickListener(selectedItem, targetView, chooseColorAlert));
    }

    /**
     * Joins the two message strings with AstroUtils.geoSettingsHint between them. It is shown when
     * location permission is not granted.
     */
    public final void showNoGeoWarning() {
        DialogUtils.showMessage(this, getString(R.string.warning),
                getString(R.string.msg_no_geo_set) + AstroUtils.geoSettingsHint + getString(R.string.msg_no_geo_set_end));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The order matters here: all settings are saved first, then the widget is rebuilt and
        // pushed, and only then is the result set and the activity finished.
        if (id == R.id.btOk) {                                   // onOk()
            // Progress values are stored unchanged under the three alpha keys that onCreate reads
            // back with its defaults.
            int alpha = monthAlfaBar.getProgress();
            saveIntSetting(this, widgetId, "widget_mon_alfa", alpha);

            int headerAlpha = headerAlfaBar.getProgress();
            saveIntSetting(this, widgetId, "widget_header_alfa", headerAlpha);

            int weekDaysAlpha = weekAlfaBar.getProgress();
            saveIntSetting(this, widgetId, "widget_week_alfa", weekDaysAlpha);

            // The checkbox state is captured here and written after the colors, but still before
            // the redraw.
            boolean showUnlitPart = unlitTranspCheckBox.isChecked();

            // The (int) cast unboxes the tag set in onCreate. A tag that is not an Integer would
            // throw ClassCastException, and a null tag would throw NullPointerException.
            saveIntSetting(this, widgetId, "widget_day_font_color",
                    (int) dayFontColorView.getTag());

            saveIntSetting(this, widgetId, "widget_header_font_color",
                    (int) headerFontColorView.getTag());

            saveIntSetting(this, widgetId, "widget_week_font_color",
                    (int) weekFontColorView.getTag());

            saveIntSetting(this, widgetId, "widget_header_back",
                    (int) headerBackColorView.getTag());

            saveIntSetting(this, widgetId, "widget_week_back",
                    (int) weekBackColorView.getTag());

            saveIntSetting(this, widgetId, "widget_month_back",
                    (int) daysBackColorView.getTag());

            // Written directly rather than through saveIntSetting because the value is a boolean.
            // The key matches the one loadShowUnlitPart reads.
            DateFormats.getPreferences(this).edit().putBoolean(MOON_MONTH_FILE_PREFIX + widgetId + "_showUnlitPart", showUnlitPart).commit();

            // create an AppWidgetManager instance
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

            // The renderer exists only for this redraw and is recycled right after updateAppWidget
            // has received the views.
            MoonBitmapRenderer moonImageRenderer = MoonWidgetProvider4x4.createMoonBitmapFactory(this);

            // Create Widget Views
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.moon_phase_widget_4x4);

            // The same lunarDays list is passed to both buildMonthCells and fillWidgetViews, so
            // both calls work on one shared list.
            ArrayList lunarDays = new ArrayList<>();

            // A single Calendar supplies the title, the month cells and the view filling, so all
            // three describe the same month.
            Calendar calendar = Calendar.getInstance();
            MoonWidgetProvider4x4.setYearMonthTitle(views, calendar);

            MoonWidgetProvider4x4.setWeekDayNames(views);

            MoonWidgetProvider4x4.fillWidgetViews(this, views, moonImageRenderer,
                    MoonWidgetProvider4x4.buildMonthCells(calendar, new MoonCalc(), new ConjunctionParams(), lunarDays),
                    lunarDays, calendar, widgetId);

            appWidgetManager.updateAppWidget(widgetId, views);

            moonImageRenderer.recycle();
            WidgetUpdateWorker.enqueueUpdate(this);

            // RESULT_OK together with EXTRA_APPWIDGET_ID tells the widget host that configuration
            // finished, so a newly added widget is kept.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        } else if (id == R.id.btCancel) {                           // onCancel()
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            finish();
        } else if (id == R.id.tvHeaderBackColor) {
            pickColor(this, headerBackColorView);
        } else if (id == R.id.tvWeekBackColor) {
            pickColor(this, weekBackColorView);
        } else if (id == R.id.tvDaysBackColor) {
            pickColor(this, daysBackColorView);
        } else if (id == R.id.tvDayFontColor) {
            pickColor(this, dayFontColorView);
        } else if (id == R.id.tvHeaderFontColor) {
            pickColor(this, headerFontColorView);
        } else if (id == R.id.tvWeekFontColor) {
            pickColor(this, weekFontColorView);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_moon_month_conf);

        ThemeHelper.applyTheme(this);

        // With no extras, or no id among them, widgetId stays NO_WIDGET_ID and the activity closes
        // before any view is looked up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, NO_WIDGET_ID);
        }

        // are we configuring an existing widget or just creating a new one?
        if (widgetId == NO_WIDGET_ID) {
            finish();
            return;
        }

        // the user backed out of the configuration.
        // in this case, if the configuration activity was opened from an existing widget,
        // this widget will keep its old settings; if the configuration activity was opened
        // to create a new widget, pressing "BACK" will not create the widget but the user
        // will be able to create it from scratch later
        setResult(RESULT_CANCELED);

        monthAlfaBar = (SeekBar) findViewById(R.id.sbMonthAlfa);
        headerAlfaBar = (SeekBar) findViewById(R.id.sbHeaderAlfa);
        weekAlfaBar = (SeekBar) findViewById(R.id.sbWeekDaysAlfa);

        dayFontColorView = (TextView) findViewById(R.id.tvDayFontColor);
        headerFontColorView = (TextView) findViewById(R.id.tvHeaderFontColor);
        weekFontColorView = (TextView) findViewById(R.id.tvWeekFontColor);

        headerBackColorView = (TextView) findViewById(R.id.tvHeaderBackColor);
        weekBackColorView = (TextView) findViewById(R.id.tvWeekBackColor);
        daysBackColorView = (TextView) findViewById(R.id.tvDaysBackColor);

        unlitTranspCheckBox = (CheckBox) findViewById(R.id.cbUnlitTransp);

        okButton = (Button) findViewById(R.id.btOk);
        cancelButton = (Button) findViewById(R.id.btCancel);

        // Every clickable view shares this activity as its listener, and onClick tells them apart
        // by view id.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dayFontColorView.setOnClickListener(this);
        headerFontColorView.setOnClickListener(this);
        weekFontColorView.setOnClickListener(this);
        headerBackColorView.setOnClickListener(this);
        weekBackColorView.setOnClickListener(this);
        daysBackColorView.setOnClickListener(this);

        // Defaults apply when the widget has no stored value: 0x45 (69) for the month alpha, and
        // 0x2E (46) for the header and week alphas.
        int alpha = loadIntSetting(widgetId, 0x45, this, "widget_mon_alfa");
        monthAlfaBar.setProgress(alpha);

        int headerAlpha = loadIntSetting(widgetId, 0x2E, this, "widget_header_alfa");
        headerAlfaBar.setProgress(headerAlpha);

        int weekDaysAlpha = loadIntSetting(widgetId, 0x2E, this, "widget_week_alfa");
        weekAlfaBar.setProgress(weekDaysAlpha);

        // Font colors default to opaque white (0xFFFFFFFF), and the three backgrounds below
        // default to opaque black (0xFF000000). Each value is both painted on the swatch and kept
        // as its tag, so saving works even if the user picks no color.
        int dayFontColor = loadIntSetting(widgetId, 0xFFFFFFFF, this, "widget_day_font_color");
        dayFontColorView.setBackgroundColor(dayFontColor);
        dayFontColorView.setTag(dayFontColor);

        int headerFontColor = loadIntSetting(widgetId, 0xFFFFFFFF, this, "widget_header_font_color");
        headerFontColorView.setBackgroundColor(headerFontColor);
        headerFontColorView.setTag(headerFontColor);

        int weekFontColor = loadIntSetting(widgetId, 0xFFFFFFFF, this, "widget_week_font_color");
        weekFontColorView.setBackgroundColor(weekFontColor);
        weekFontColorView.setTag(weekFontColor);

        int headerBackColor = loadIntSetting(widgetId, 0xFF000000, this, "widget_header_back");
        headerBackColorView.setBackgroundColor(headerBackColor);
        headerBackColorView.setTag(headerBackColor);

        int weekBackColor = loadIntSetting(widgetId, 0xFF000000, this, "widget_week_back");
        weekBackColorView.setBackgroundColor(weekBackColor);
        weekBackColorView.setTag(weekBackColor);

        int daysBackColor = loadIntSetting(widgetId, 0xFF000000, this, "widget_month_back");
        daysBackColorView.setBackgroundColor(daysBackColor);
        daysBackColorView.setTag(daysBackColor);

        boolean showUnlitPart = loadShowUnlitPart(this, widgetId);
        unlitTranspCheckBox.setChecked(showUnlitPart);

        // App preferences are loaded first because autoLocation comes from them. In manual mode
        // the stored location is applied; in automatic mode the permission check runs, and its
        // answer arrives in onRequestPermissionsResult.
        AppSettings.loadPreferences(this);
        if (!AppSettings.autoLocation) {
            AstroUtils.applyStoredLocation(this, false);
        } else {
            AstroUtils.checkLocationPermission(this, null);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 1: {
                // A single granted entry is enough to start a location update and return. An empty
                // result array or all entries denied shows the no-location warning instead.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults)
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            AstroUtils.requestLocationUpdate(this, null, new UiTask2(10, this));
                            return;
                        }
                    showNoGeoWarning();
                } else
                    showNoGeoWarning();
            }
        }
    }
}
