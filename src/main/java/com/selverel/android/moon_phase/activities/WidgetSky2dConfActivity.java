/*
 * Configures a 2D sky widget on top of the parent configuration screen. It reveals the planet-path
 * option and reads the widget id from the launching intent. It then presets the border checkbox
 * from that widget's stored preference and sets the key pattern the parent uses. Redraws go
 * through the provider's updateWidget.
 */
package com.selverel.android.moon_phase.activities;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.selverel.android.moon_phase.MoonWidgetProviderSky2d;

import unnamed.DateFormats;

public class WidgetSky2dConfActivity extends WidgetDiagConfActivity {

    @Override
    public final void updateWidget(AppWidgetManager awm, int id, Bundle sizeOptions) {
        MoonWidgetProviderSky2d.updateWidget(this, awm, id, sizeOptions);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showPlanetPathBox.setVisibility(View.VISIBLE);
        boolean showBorder = true;
        int id = 0;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing extra also yields 0, the same as having no extras at all, so both cases
            // end the activity.
            id = extras.getInt("appWidgetId", 0);
        }
        // With no valid id, showBorder keeps its default, so the border box stays checked.
        if (id == 0) {
            finish();
        } else {
            SharedPreferences preferences = DateFormats.getPreferences(this);
            StringBuilder sbKey = new StringBuilder();
            sbKey.append("widgetSky2d");
            sbKey.append('_');
            sbKey.append(id);
            sbKey.append('_');
            sbKey.append("showBorder");
            // The key built here has the same shape as prefKeyFormat below, e.g.
            // widgetSky2d_5_showBorder for id 5. An unset key defaults to true.
            showBorder = preferences.getBoolean(sbKey.toString(), true);
        }
        showBorderBox.setChecked(showBorder);
        prefKeyFormat = "widgetSky2d_%d_%s";
    }
}
