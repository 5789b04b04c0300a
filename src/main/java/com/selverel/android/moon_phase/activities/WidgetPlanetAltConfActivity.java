/*
 * Configures a planet-altitude widget on top of the parent configuration screen. It reveals the
 * transparency, twilight and axis-name controls, and redraws the widget bitmap through the
 * provider whenever the parent asks.
 */
package com.selverel.android.moon_phase.activities;

import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.View;

import com.selverel.android.moon_phase.MoonWidgetProviderPlanetAlt;

public class WidgetPlanetAltConfActivity extends WidgetDiagConfActivity {
    @Override
    public final void updateWidget(AppWidgetManager awm, int id, Bundle sizeOptions) {
        MoonWidgetProviderPlanetAlt.updateWidgetBitmap(this, awm, id, sizeOptions);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Показываем дополнительные настройки
        transparencyText.setVisibility(View.VISIBLE);
        alphaSeekBar.setVisibility(View.VISIBLE);
        showTwilightBox.setVisibility(View.VISIBLE);
        showAxesNamesBox.setVisibility(View.VISIBLE);

        // Per-widget preference keys follow this pattern, so for id 7 and setting name s the key
        // is widgetPlanetAlt_7_s.
        prefKeyFormat = "widgetPlanetAlt_%d_%s";
    }
}
