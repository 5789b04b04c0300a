/*
 * Configures a moon-and-sun widget. onCreate loads the settings for the widget id through
 * WidgetPrefs, relabels the real-image checkbox as the sun-face option and fills it from its own
 * key, and onClick saves everything and redraws the widget on OK. saveSettings and getRealSunImage
 * are public static helpers that take a key format. The sun 1x1 and sun-path screens call them
 * with their own formats, so those screens share the same seven-key layout. On OK the screen
 * refreshes rise/set times and moon info, draws the moon at screen size, updates the widget
 * through MoonSunWidgetProvider and returns RESULT_OK.
 */
package com.selverel.android.moon_phase.activities;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selverel.android.moon_phase.MoonSunWidgetProvider;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.Locale;

import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.DateFormats;
import unnamed.MoonImageRenderer;
import unnamed.MoonInfo;
import unnamed.MoonUtils;
import unnamed.RiseSetTimes;
import unnamed.WidgetPrefs;

public class WidgetMoonSunConfActivity extends WidgetPrefs implements View.OnClickListener {

    /**
     * Writes seven values; each key is fileNameFormat filled with widgetId and a name, so
     * "widgetMoonSun_%d_%s" with widget 5 gives "widgetMoonSun_5_widgetAlfa". The arguments map in
     * order to realSunImage, widgetAlfa, textColor, fontSize, showUnlitPart, moonGlow and
     * moonImageType. When adding a caller, match the arguments to these keys rather than to the
     * parameter names.
     */
    public static void saveSettings(
            WidgetPrefs context,
            int widgetId,
            String fileNameFormat,
            boolean showDemarcation,
            int imageAlfa,
            int widgetTextColor,
            int widgetTextSize,
            boolean noBack,
            boolean showOutline,
            int background
    ) {
        SharedPreferences myPrefs = DateFormats.getPreferences(context);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // Each value uses its own editor and commit(), which writes synchronously, so every value
        // is stored before the method returns and before callers redraw the widget.
        prefsEditor.putBoolean(String.format(Locale.US, fileNameFormat,
                widgetId, "realSunImage"),
                showDemarcation).commit();
        myPrefs.edit().putInt(String.format(Locale.US, fileNameFormat,
                widgetId, "widgetAlfa"),
                imageAlfa).commit();
        myPrefs.edit().putInt(String.format(Locale.US, fileNameFormat,
                widgetId, "textColor"),
                widgetTextColor).commit();
        myPrefs.edit().putInt(String.format(Locale.US, fileNameFormat,
                widgetId, "fontSize"),
                widgetTextSize).commit();
        myPrefs.edit().putBoolean(String.format(Locale.US, fileNameFormat,
                widgetId, "showUnlitPart"),
                noBack).commit();
        myPrefs.edit().putBoolean(String.format(Locale.US, fileNameFormat,
                widgetId, "moonGlow"),
                showOutline).commit();
        myPrefs.edit().putInt(String.format(Locale.US, fileNameFormat,
                widgetId, "moonImageType"),
                background).commit();
    }

    /**
     * Falls back to AppSettings.sunNoFace when this widget has no stored value.
     */
    public static boolean getRealSunImage(int widgetId, Context context, String fileNameFormat) {
        // Formats the key the same way saveSettings does, so a value is read back only with the
        // same format it was saved under.
        return DateFormats.getPreferences(context).getBoolean(String.format(
                Locale.US,
                fileNameFormat,
                widgetId,
                "realSunImage"),
                AppSettings.sunNoFace);
    }

    @Override
    public void onClick(View v) {
        // The click first goes to WidgetPrefs.onClick, and then the ids below are checked.
        super.onClick(v);
        Intent resultValue;
        int id = v.getId();
        if (id == R.id.btOk) {                                   // onOk()
            // Through the argument positions of saveSettings, the unlit-part checkbox goes to the
            // showUnlitPart key and the glow checkbox to moonGlow. textColor, fontSize and
            // moonImageType are inherited fields.
            boolean realSunImage = realImageCheckBox.isChecked();
            int imageAlfa = alfaSeekBar.getProgress();
            boolean showPosition = unlitPartCheckBox.isChecked();
            boolean transparentBack = moonGlowCheckBox.isChecked();
            saveSettings(
                    this,
                    widgetId,
                    "widgetMoonSun_%d_%s",
                    realSunImage,
                    imageAlfa,
                    textColor,
                    fontSize,
                    showPosition,
                    transparentBack,
                    moonImageType);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // Rise/set times and moon info are refreshed for this redraw. The renderer is built
            // from the chosen moon image at screen size and is recycled once updateMoonSunWidget
            // has used it.
            RiseSetTimes riseSetTimes = new RiseSetTimes();
            riseSetTimes.refresh(this, true);
            MoonInfo moonInfo = new MoonInfo();
            moonInfo.update(this, true);
            MoonImageRenderer moonImageRenderer = new MoonImageRenderer(getResources(), MoonUtils.getFullMoonDrawable(moonImageType), BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this), false);

            MoonSunWidgetProvider.updateMoonSunWidget(
                    this,
                    appWidgetManager,
                    widgetId,
                    riseSetTimes,
                    moonInfo,
                    moonImageRenderer);

            moonImageRenderer.recycle();
            WidgetUpdateWorker.enqueueUpdate(this);

            // RESULT_OK with the widget id lets the host keep a newly added widget.
            resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        } else if (id == R.id.btCancel) {                           // onCancel()
            // Finishes with the default RESULT_CANCELED result and saves nothing.
            resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            finish();
        } else if (id == R.id.tvColorPicker) {
            showColorPicker(this);
        } else if (id == R.id.etFontSize) {
            showFontSizeDialog(this);
        } else if (id == R.id.ivMoon) {
            showMoonImageDialog(this);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before loadSettings and getRealSunImage, because both build their keys from this
        // format.
        prefsNameFormat = "widgetMoonSun_%d_%s";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // are we configuring an existing widget or just creating a new one?
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        initViews();

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        colorPickerView.setOnClickListener(this);
        fontSizeView.setOnClickListener(this);
        moonImageView.setOnClickListener(this);

        loadSettings(widgetId);

        // This runs after loadSettings, so the relabelled checkbox ends up holding the
        // realSunImage key. A widget with no stored value falls back to AppSettings.sunNoFace.
        realImageCheckBox.setText(R.string.sun_no_face);
        realImageCheckBox.setChecked(
                getRealSunImage(
                        widgetId,
                        this,
                        prefsNameFormat)
        );

        secondOptionView.setVisibility(View.GONE);
        thirdOptionView.setVisibility(View.GONE);
    }

}
