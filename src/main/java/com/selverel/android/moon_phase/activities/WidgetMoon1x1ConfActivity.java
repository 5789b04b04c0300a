/*
 * Configuration screen for the 1x1 moon widget, built on WidgetConfigActivity, whose views, fields
 * and dialogs it uses. onCreate sets the shared prefsPrefix, reads the widget id into pendingIndex
 * and closes if it is invalid. It then binds the views, makes this activity their click listener
 * and loads the stored settings. On OK, onClick saves the choices, draws the widget at once
 * through MoonWidgetProvider, queues a WidgetUpdateWorker update and returns RESULT_OK with the
 * id.
 */
package com.selverel.android.moon_phase.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selverel.android.moon_phase.MoonWidgetProvider;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import unnamed.AppUtils2;
import unnamed.BitmapUtils;
import unnamed.MoonBitmapRenderer;
import unnamed.MoonInfo;
import unnamed.WidgetConfigActivity;

public class WidgetMoon1x1ConfActivity extends WidgetConfigActivity implements View.OnClickListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prefix is static in WidgetConfigActivity and is set here before loadSettings runs;
        // it is the same literal format that onClick passes to savePreferences.
        WidgetConfigActivity.prefsPrefix = "widgetMoon1x1_%d_%s";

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
        showTextBox.setOnClickListener(this);
        showTopTextBox.setOnClickListener(this);
        showBottomTextBox.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        colorPickerText.setOnClickListener(this);
        fontSizeEdit.setOnClickListener(this);
        moonImageView.setOnClickListener(this);

        loadSettings(pendingIndex);
    }

    @Override
    public void onClick( View v) {
        // The base class handles every click first; the branches below only add to that handling.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btOk) {
            final boolean showText = showTextBox.isChecked();
            final boolean showTopText = showTopTextBox.isChecked();
            final boolean showBottomText = showBottomTextBox.isChecked();
            final boolean showUnlitPart = unlitPartBox.isChecked();
            final boolean showMoonGlow = moonGlowBox.isChecked();
            final int alpha = alphaBar.getProgress();
            // Saved with the same format as prefsPrefix so that loadSettings finds these values on
            // the next open.
            savePreferences(this, pendingIndex, "widgetMoon1x1_%d_%s",
                    showText, showTopText,
                    showBottomText, showUnlitPart, showMoonGlow, alpha, textColor, fontSize, moonImageType);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            MoonInfo moonInfo = new MoonInfo();
            moonInfo.update(this, showText);
            // The renderer exists only for this one draw and is released right after updateWidget
            // has used it.
            MoonBitmapRenderer bitmapRenderer = new MoonBitmapRenderer(getResources()
                    , AppUtils2.getFullMoonIcon(moonImageType),
                    BitmapUtils.getDisplayWidth(this),
                    BitmapUtils.getDisplayHeight(this),
                    false);
            MoonWidgetProvider.updateWidget(this, appWidgetManager, pendingIndex, moonInfo, bitmapRenderer);
            bitmapRenderer.release();
            WidgetUpdateWorker.enqueueUpdate(this);

            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingIndex);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btCancel) {
            Intent intent = new Intent();
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingIndex);
            finish();
        } else if (id == R.id.tvColorPicker) {
            showColorPicker(this);
        } else if (id == R.id.etFontSize) {
            showFontSizeDialog(this);
        } else if (id == R.id.ivMoon) {
            showMoonImageDialog(this);
        }
    }
}
