/*
 * Configuration screen for a 4x3 moon-path widget, built on WidgetPrefs. It hides the controls
 * this widget does not use, loads the stored values for the widget id, and on OK saves them and
 * redraws the widget immediately. onCreate sets the static prefsNameFormat to
 * "widgetMoonPath4x3_%d_%s" before initViews and loadSettings; on OK, the same format names the
 * stored widget size keys. The redraw refreshes a MoonAgeData, draws with a MoonImageRenderer
 * sized to the screen, and passes an optional size Bundle to MoonPathWidgetProvider4x3.
 */
package com.selverel.android.moon_phase.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selverel.android.moon_phase.MoonPathWidgetProvider4x3;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.Locale;

import unnamed.BitmapUtils;
import unnamed.DateFormats;
import unnamed.MoonAgeData;
import unnamed.MoonImageRenderer;
import unnamed.MoonUtils;
import unnamed.WidgetPrefs;

public class WidgetMoonPath4x3ConfActivity extends WidgetPrefs implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Intent resultValue;
        int id = v.getId();
        if (id == R.id.btOk) {                                   // onOk()
            // Checkbox states, the seek bar alpha, and the inherited fontSize and moonImageType
            // fields are saved under this widget's format. For widget 7, keys take the form
            // "widgetMoonPath4x3_7_<name>".
            boolean showPosition = unlitPartCheckBox.isChecked();
            boolean transparentBack = moonGlowCheckBox.isChecked();
            int imageAlfa = alfaSeekBar.getProgress();

            WidgetPrefs.saveWidgetSettings(this,
                    widgetId,
                    "widgetMoonPath4x3_%d_%s",
                    true,
                    true,
                    true,
                    showPosition,
                    transparentBack,
                    imageAlfa,
                    -1,
                    fontSize,
                    moonImageType);
            // create an AppWidgetManager instance
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // The moon data and renderer are created for this single redraw. The renderer is
            // recycled only after updateMoonPathWidget has used it.
            MoonAgeData moonAgeData = new MoonAgeData();
            moonAgeData.update(this, true);
            MoonImageRenderer moonImageRenderer = new MoonImageRenderer(getResources(), MoonUtils.getFullMoonDrawable(moonImageType), BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this), false);
            // Size keys are formatted through WidgetPrefs.prefsNameFormat, the static format set
            // in onCreate, so they resolve to this widget's own keys. A key that was never stored
            // reads as 0.
            SharedPreferences myPrefs = DateFormats.getPreferences(this);
            int maxWidth, maxHeight, minWidth, minHeight;
            maxWidth = myPrefs.getInt(String.format(Locale.US, WidgetPrefs.prefsNameFormat,
                    widgetId, "widgetMaxWidth"), 0);
            maxHeight = myPrefs.getInt(String.format(Locale.US, WidgetPrefs.prefsNameFormat,
                    widgetId, "widgetMaxHeight"), 0);
            minWidth = myPrefs.getInt(String.format(Locale.US, WidgetPrefs.prefsNameFormat,
                    widgetId, "widgetMinWidth"), 0);
            minHeight = myPrefs.getInt(String.format(Locale.US, WidgetPrefs.prefsNameFormat,
                    widgetId, "widgetMinHeight"), 0);

            Bundle appWidgetSize = null;
            // The Bundle is built only when all four sizes are nonzero. If any size is 0, for
            // example when a widget's size was never stored, null is passed and the provider
            // receives no size options.
            if (maxWidth != 0 && maxHeight != 0 && minWidth != 0 && minHeight != 0) {
                appWidgetSize = new Bundle();
                appWidgetSize.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
                appWidgetSize.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
                appWidgetSize.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
                appWidgetSize.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
            }

            MoonPathWidgetProvider4x3.updateMoonPathWidget(
                    this,
                    appWidgetManager,
                    widgetId,
                    moonAgeData,
                    moonImageRenderer,
                    appWidgetSize);

            moonImageRenderer.recycle();
            WidgetUpdateWorker.enqueueUpdate(this);

            // RESULT_OK together with the widget id tells the host that configuration succeeded,
            // so a newly added widget is kept.
            resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        } else if (id == R.id.btCancel) {                           // onCancel()
            // Finishes without RESULT_OK, so the activity's default RESULT_CANCELED result is
            // returned and nothing is saved.
            resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            finish();
        } else if (id == R.id.etFontSize) {
            showFontSizeDialog(this);
        } else if (id == R.id.ivMoon) {
            showMoonImageDialog(this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadSettings(widgetId) runs, so that loading reads this widget's keys
        // rather than another widget type's.
        prefsNameFormat = "widgetMoonPath4x3_%d_%s";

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
        fontSizeView.setOnClickListener(this);
        moonImageView.setOnClickListener(this);

        // The real-image checkbox, the extra option views and the color picker row are hidden.
        // Only OK, Cancel, font size and moon image get listeners.
        realImageCheckBox.setVisibility(View.GONE);
        secondOptionView.setVisibility(View.GONE);
        thirdOptionView.setVisibility(View.GONE);

        findViewById(R.id.llColorPicker).setVisibility(View.GONE);

        loadSettings(widgetId);
    }
}
