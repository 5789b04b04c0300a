/*
 * Configures a 1x1 sun widget on top of WidgetPrefs, reusing WidgetMoonSunConfActivity's static
 * helpers with the "widgetSun1x1_%d_%s" key format. onCreate hides the moon-only checkboxes, the
 * extra options and the moon image row, then loads the stored values. On OK, onClick saves the
 * settings, refreshes rise and set times, and redraws the widget through SunWidgetProvider before
 * returning RESULT_OK.
 */
package com.selverel.android.moon_phase.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.SunWidgetProvider;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import unnamed.AppSettings;
import unnamed.RiseSetTimes;
import unnamed.WidgetPrefs;

public class WidgetSun1x1ConfActivity extends WidgetPrefs implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // WidgetPrefs.onClick sees the click before the ids below are checked.
        super.onClick(v);
        Intent resultValue;
        int id = v.getId();
        if (id == R.id.btOk) {                                   // onOk()
            boolean realSunImage = realImageCheckBox.isChecked();
            int imageAlfa = alfaSeekBar.getProgress();
            // The moon-only controls are hidden here, so fixed values fill their keys: true for
            // showUnlitPart, false for moonGlow, and the app-wide AppSettings.moonImageType for
            // moonImageType.
            WidgetMoonSunConfActivity.saveSettings(this,
                    widgetId,
                    "widgetSun1x1_%d_%s",
                    realSunImage,
                    imageAlfa,
                    textColor,
                    fontSize,
                    true,
                    false,
                    AppSettings.moonImageType);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            RiseSetTimes riseSetTimes = new RiseSetTimes();
            // The refreshed times go straight into the widget update. No renderer is created, so
            // there is nothing to recycle.
            riseSetTimes.refresh(this, true);
            SunWidgetProvider.updateWidgetViews(this, appWidgetManager, widgetId, riseSetTimes);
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
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadSettings and getRealSunImage, which both key by this format.
        prefsNameFormat = "widgetSun1x1_%d_%s";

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

        // Only OK, Cancel, the color picker and font size get listeners; the moon image row is
        // hidden further down.
        unlitPartCheckBox.setVisibility(View.GONE);
        moonGlowCheckBox.setVisibility(View.GONE);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        colorPickerView.setOnClickListener(this);
        fontSizeView.setOnClickListener(this);

        loadSettings(widgetId);

        realImageCheckBox.setText(R.string.sun_no_face);
        // Set after loadSettings, so the sun-face checkbox shows the realSunImage key, or
        // AppSettings.sunNoFace when nothing is stored.
        realImageCheckBox.setChecked(
                WidgetMoonSunConfActivity.getRealSunImage(
                        widgetId,
                        this,
                        prefsNameFormat)
        );

        secondOptionView.setVisibility(View.GONE);
        thirdOptionView.setVisibility(View.GONE);

        findViewById(R.id.llMoonImage).setVisibility(View.GONE);
    }
}
