/*
 * Configures a 4x3 sun-path widget on top of WidgetPrefs. onCreate hides the real-image,
 * unlit-part, glow, color picker, moon image and extra option views, narrows the main layout, and
 * loads the stored values under "widgetSunPath4x3_%d_%s". On OK it stores the settings through
 * WidgetMoonSunConfActivity.saveSettings, reads any stored widget size under the same format,
 * redraws the widget through SunPathWidgetProvider4x3, and returns RESULT_OK.
 */
package com.selverel.android.moon_phase.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.SunPathWidgetProvider4x3;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.Locale;

import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.DateFormats;
import unnamed.RiseSetTimes;
import unnamed.WidgetPrefs;

public class WidgetSunPath4x3ConfActivity extends WidgetPrefs implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Intent resultValue;
        int id = v.getId();
        if (id == R.id.btOk) {                                   // onOk()
            int imageAlfa = alfaSeekBar.getProgress();
            boolean realSunImage = realImageCheckBox.isChecked();

            // Fixed values fill the keys for hidden controls: -1 for text color, true for
            // showUnlitPart, false for moonGlow, and AppSettings.moonImageType for the image type.
            WidgetMoonSunConfActivity.saveSettings(this,
                    widgetId,
                    "widgetSunPath4x3_%d_%s",
                    realSunImage,
                    imageAlfa,
                    -1,
                    fontSize,
                    true,
                    false,
                    AppSettings.moonImageType
            );

            // create an AppWidgetManager instance
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            RiseSetTimes riseSetTimes = new RiseSetTimes();
            riseSetTimes.refresh(this, true);
            // Size keys are formatted with the static prefsNameFormat set in onCreate, so they
            // resolve to this widget's keys. A key that was never stored reads as 0.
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
            // The Bundle is built only when all four sizes are nonzero. If any size is 0, null is
            // passed and the provider receives no size options.
            if (maxWidth != 0 && maxHeight != 0 && minWidth != 0 && minHeight != 0) {
                appWidgetSize = new Bundle();
                appWidgetSize.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
                appWidgetSize.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
                appWidgetSize.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
                appWidgetSize.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
            }

            // Only the context, manager, widget id and optional size Bundle are passed, and no
            // renderer is created, so nothing needs recycling afterwards.
            SunPathWidgetProvider4x3.updateWidget(this,
                    appWidgetManager,
                    widgetId,
                    appWidgetSize);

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
        } else if (id == R.id.etFontSize) {
            showFontSizeDialog(this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before loadSettings, and it also names the size keys read on OK.
        prefsNameFormat = "widgetSunPath4x3_%d_%s";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // are we configuring an existing widget or just creating a new one?
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Without a valid widget id the activity closes before initViews.
            finish();
            return;
        }

        initViews();

        // Only OK, Cancel and font size get listeners, because this screen hides the color picker
        // and moon image rows.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        fontSizeView.setOnClickListener(this);

        realImageCheckBox.setVisibility(View.GONE);
        secondOptionView.setVisibility(View.GONE);
        thirdOptionView.setVisibility(View.GONE);

        findViewById(R.id.llColorPicker).setVisibility(View.GONE);

        unlitPartCheckBox.setVisibility(View.GONE);
        moonGlowCheckBox.setVisibility(View.GONE);

        findViewById(R.id.llMoonImage).setVisibility(View.GONE);

        // The main layout width becomes three quarters of the smaller screen dimension; for
        // example, a 1080 x 2340 screen gives 1080 - 270 = 810 pixels. Its height is left
        // unchanged.
        LinearLayout llMain = (LinearLayout) findViewById(R.id.llMain);
        final ViewGroup.LayoutParams lp = llMain.getLayoutParams();
        int smallerDimension = Math.min(BitmapUtils.getScreenWidth(this), BitmapUtils.getScreenHeight(this));
        lp.width = smallerDimension - smallerDimension / 4;
        llMain.setLayoutParams(lp);

        loadSettings(widgetId);
    }
}
