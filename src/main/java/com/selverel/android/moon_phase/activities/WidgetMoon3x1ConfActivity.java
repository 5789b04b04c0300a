/*
 * Configuration screen for the 3x1 moon widget on WidgetConfigActivity, offering fewer options
 * than the 1x1 and 2x2 screens. onCreate sets the shared prefsPrefix, reads the widget id into
 * pendingIndex and closes if it is invalid. It wires only the OK, cancel, font-size and moon-image
 * views, loads the settings, and then hides the text options and the color picker. On OK, onClick
 * saves with all three text flags set to true and a color of 0, draws through
 * MoonWidgetProvider3x1 using MoonAgeData, queues a WidgetUpdateWorker update and returns
 * RESULT_OK with the id.
 */
package com.selverel.android.moon_phase.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selverel.android.moon_phase.MoonWidgetProvider3x1;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import unnamed.AppUtils2;
import unnamed.BitmapUtils;
import unnamed.MoonBitmapRenderer;
import unnamed.MoonAgeData;
import unnamed.WidgetConfigActivity;

public class WidgetMoon3x1ConfActivity extends WidgetConfigActivity implements View.OnClickListener {
    /**
     * The color picker row; it is found in bindViews and hidden at the end of onCreate.
     */
    public LinearLayout colorPickerLayout;
    
    @Override
    public final void bindViews()
    {
        super.bindViews();
        colorPickerLayout = findViewById(R.id.llColorPicker);
    }

    @Override
    public void onClick( View v) {
        // Unlike the 1x1 and 2x2 screens, this method does not call super.onClick, so the base
        // class's click handling does not run here.
        int id = v.getId();
        if (id == R.id.btOk) {
            Intent intent;

            final boolean showUnlitPart = unlitPartBox.isChecked();
            final boolean showMoonGlow = moonGlowBox.isChecked();
            final int alpha = alphaBar.getProgress();
            // The text flags are saved as true and the color as 0, whatever the hidden controls
            // hold; only unlit part, glow, alpha, font size and image come from the dialog.
            savePreferences(this, pendingIndex, "widgetMoon3x1_%d_%s",
                    true, true,
                    true, showUnlitPart, showMoonGlow, alpha, 0, fontSize, moonImageType);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            MoonAgeData moonData = new MoonAgeData();
            // Updated with true, the same value saved for the text flags above.
            moonData.update(this, true);
            MoonBitmapRenderer bitmapRenderer = new MoonBitmapRenderer(getResources()
                    , AppUtils2.getFullMoonIcon(moonImageType),
                    BitmapUtils.getDisplayWidth(this),
                    BitmapUtils.getDisplayHeight(this),
                    false);
            MoonWidgetProvider3x1.updateWidget(this, appWidgetManager, pendingIndex, moonData, bitmapRenderer);
            // The renderer is released only after MoonWidgetProvider3x1 has drawn with it.
            bitmapRenderer.release();
            WidgetUpdateWorker.enqueueUpdate(this);

            intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingIndex);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btCancel) {
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingIndex);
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
        WidgetConfigActivity.prefsPrefix = "widgetMoon3x1_%d_%s";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pendingIndex = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (pendingIndex == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        bindViews();
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        fontSizeEdit.setOnClickListener(this);
        moonImageView.setOnClickListener(this);

        // Loads the settings before the views below are hidden.
        loadSettings(pendingIndex);

        // showTextBox is made INVISIBLE, which keeps its place in the layout, and its layout
        // height is set to 1 pixel. The other two text boxes and the color picker row are set to
        // GONE, so they take no space.
        showTextBox.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams layoutParams = showTextBox.getLayoutParams();
        layoutParams.height = 1;
        showTopTextBox.setVisibility(View.GONE);
        showBottomTextBox.setVisibility(View.GONE);
        colorPickerLayout.setVisibility(View.GONE);
    }
}
