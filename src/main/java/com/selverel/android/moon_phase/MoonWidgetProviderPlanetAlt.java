/*
 * Renders a sky diagram of sun, moon and planet altitudes into one bitmap sized to the widget's
 * current on-screen size, and shows it as the widget's only image. The size comes from the host's
 * option bundle on update and on resize, with the provider's minimum size as a fallback. The sizes
 * are saved, and the per-widget visibility choices loaded, through WidgetDiagConfActivity. A
 * resize broadcast with its own action is turned into an option bundle and sent down the same
 * path. A bitmap that fails as too large is redrawn smaller with the same aspect ratio.
 */
package com.selverel.android.moon_phase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.activities.WidgetDiagConfActivity;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.Calendar;

import unnamed.AltitudeDiagram;
import unnamed.PlanetWidgetConfig;
import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.AstroUtils;
import unnamed.CalendarTime;
import unnamed.ThemeHelper;
import unnamed.MoonUtils;

public class MoonWidgetProviderPlanetAlt extends AppWidgetProvider {
    /**
     * Key pattern shared by the visibility load, the visibility removal and the size saving.
     */
    private static final String WIDGET_TEMPLATE = "widgetPlanetAlt_%d_%s";
    /**
     * A fixed value for the layout background. The configured transparency is carried instead by
     * the diagram's own backColor.
     */
    private static final int ALPHA_NO_TRANSPARENCY = 100;
    public MoonWidgetProviderPlanetAlt() {
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // Removes both the stored visibility choices and the saved sizes of each deleted widget.
        for (int widgetId : appWidgetIds) {
            WidgetDiagConfActivity.removePlanetVisibility(widgetId, context, WIDGET_TEMPLATE);
            WidgetDiagConfActivity.removeWidgetSizes(context, widgetId);
        }
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        if (!MoonUtils.hasAnyWidget(context))
            WidgetUpdateWorker.cancelUpdate(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each widget is drawn with its current options, so even a periodic update matches the
        // size it has now.
        for (int widgetId : appWidgetIds)
            updateWidgetBitmap(context, appWidgetManager, widgetId, appWidgetManager.getAppWidgetOptions(widgetId));
    }

    /**
     * Wraps a finished bitmap into the sky layout, with a tap on the image that opens MoonPhase.
     */
    public static RemoteViews buildRemoteViews(Context context, Bitmap bmpAltitude) {
        RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.moon_phase_widget_sky2d);
        rViews.setImageViewBitmap (R.id.ivMain, bmpAltitude);
        ThemeHelper.setBackgroundAlpha(rViews, R.id.loMain, ALPHA_NO_TRANSPARENCY);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MoonPhase.class),
                PendingIntent.FLAG_IMMUTABLE);
        rViews.setOnClickPendingIntent(R.id.ivMain, pendingIntent);
        return rViews;
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                                Bundle newOptions) {
        super.onAppWidgetOptionsChanged (context, appWidgetManager, appWidgetId, newOptions);
        // The bitmap has fixed pixel dimensions, so every size change triggers a full redraw.
        updateWidgetBitmap(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Works out a pixel size for the widget, builds the diagram from the stored choices and pushes
     * it. Nothing is drawn when either side of the size resolves to zero.
     */
    public static void updateWidgetBitmap(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        int minWidgetWidthDp = 0;
        int minWidgetHeightDp = 0;
        // Loaded before the size is known; it is used only if drawing goes ahead.
        PlanetWidgetConfig data = WidgetDiagConfActivity.loadPlanetVisibility(appWidgetId, context, WIDGET_TEMPLATE);

        AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
        // Without provider info both fallbacks stay 0, and any path that falls back to them skips
        // drawing.
        if (widgetInfo != null) {
            minWidgetWidthDp = widgetInfo.minWidth;
            minWidgetHeightDp = widgetInfo.minHeight;
        }

        int ppWidgetWidth;
        int widgetHeight;
        if (newOptions != null) {
            int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            // The raw bundle values are saved before they are converted into pixels.
            WidgetDiagConfActivity.saveWidgetSizes(context, WIDGET_TEMPLATE, appWidgetId, maxWidth, maxHeight, minWidth, minHeight);
            DisplayMetrics metrics = BitmapUtils.getDisplayMetrics(context);
            // The screen counts as portrait when it is narrower than it is tall.
            boolean isPortrait = metrics.widthPixels < metrics.heightPixels;
            float de = context.getResources().getDisplayMetrics().density;
            // Landscape uses the maximum width and minimum height; portrait uses the minimum width
            // and maximum height. Both are multiplied by the density, so 300 wide at density 2.75
            // gives 825 px.
            if (!isPortrait) {
                ppWidgetWidth = (int)(maxWidth * de);
                widgetHeight = (int)(minHeight * de);
            } else {
                ppWidgetWidth = (int) (minWidth * de);
                widgetHeight = (int) (maxHeight * de);
            }
            // If either maximum is 0, the bundle values are dropped and the provider info's
            // minimum size is used unscaled.
            if (maxWidth * maxHeight == 0) {
                ppWidgetWidth = minWidgetWidthDp;
                widgetHeight = minWidgetHeightDp;
            }
        } else {
            ppWidgetWidth = minWidgetWidthDp;
            widgetHeight = minWidgetHeightDp;
        }

        // A zero product means one side is zero. Then nothing is drawn and the widget keeps its
        // previous view.
        if (ppWidgetWidth * widgetHeight != 0) { // Намерили!
            // Preferences are reloaded before each drawing, so the diagram reads current settings.
            AppSettings.loadPreferences(context);
            AstroUtils.loadSettings(context, false);

            // data.alpha is a transparency percentage turned into an ARGB alpha byte: 40 gives 255
            // − 102 = 153, which is 0x99000000 once shifted. 100 gives 0, fully transparent, and 0
            // gives an opaque black.
            int backColor = 255 - Math.min(data.alpha * 255 / 100, 255);
            backColor = backColor << 24;

            AltitudeDiagram altitudeDiagram = new AltitudeDiagram(context, Calendar.getInstance(),
                    data.showBorder, backColor, true, data.showPlanetPath, data.showAxesNames);

            // The diagram is set to the current moment.
            altitudeDiagram.setTime(new CalendarTime(Calendar.getInstance()));

            altitudeDiagram.setShowSun(data.showSun);
            altitudeDiagram.setShowMoon(data.showMoon);
            altitudeDiagram.setShowMercury(data.showMercury);
            altitudeDiagram.setShowVenus(data.showVenus);
            altitudeDiagram.setShowMars(data.showMars);
            altitudeDiagram.setShowJupiter(data.showJupiter);
            altitudeDiagram.setShowSaturn(data.showSaturn);
            altitudeDiagram.setShowNeptune(data.showNeptune);
            altitudeDiagram.setShowUranus(data.showUranus);
            altitudeDiagram.setShowPluto(data.showPluto);
            // Twilight is a public field, not a setter like the bodies above.
            altitudeDiagram.showTwilight = data.showTwilight;
            Bitmap altitudeChartBM = null;
            // This catch covers an IllegalArgumentException from creating the bitmap, from drawing
            // it or from pushing the update.
            try {
                altitudeChartBM = Bitmap.createBitmap(ppWidgetWidth, widgetHeight, Bitmap.Config.ARGB_8888);
                Canvas canvasAltitude = new Canvas(altitudeChartBM);
                altitudeDiagram.setBounds(0, 0, ppWidgetWidth, widgetHeight);
                altitudeDiagram.draw(canvasAltitude);
                RemoteViews rViews = buildRemoteViews(context, altitudeChartBM);
                appWidgetManager.updateAppWidget(appWidgetId, rViews);
            } catch (IllegalArgumentException ex) {
                // Слишком большой битмап - уменьшаем его до допустимого размера с сохранением пропорций
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // The budget is a full screen at 4 bytes per pixel, times 1.5. For 1080×2400 that
                // is 10,368,000 × 1.5 = 15,552,000 bytes.
                int MAX_BITMAP_SIZE = dm.heightPixels * dm.widthPixels * 4;
                MAX_BITMAP_SIZE *= 1.5;
                float aspect = (float) widgetHeight / ppWidgetWidth;          //aspect = Y/X
                // Dividing the budget by 4 bytes, the aspect and 1.5 leaves width·height equal to
                // the screen's pixel count. With aspect 0.5 that is √(2,592,000 / 0.5) ≈ 2276 wide
                // and 1138 high.
                ppWidgetWidth = (int) Math.sqrt((float) MAX_BITMAP_SIZE / ( 4.0f * aspect * 1.5));
                widgetHeight = (int) ( aspect * ppWidgetWidth );
                // Only non-null when creation succeeded and a later step threw. The bitmap is
                // freed before a new one is allocated.
                if (altitudeChartBM != null) {
                    altitudeChartBM.recycle();
                }
                // A second failure is not caught and leaves the method.
                altitudeChartBM = Bitmap.createBitmap(ppWidgetWidth, widgetHeight, Bitmap.Config.ARGB_8888);
                Canvas canvasAltitude = new Canvas(altitudeChartBM);
                altitudeDiagram.setBounds(0, 0, ppWidgetWidth, widgetHeight);
                altitudeDiagram.draw(canvasAltitude);
                RemoteViews rViews = buildRemoteViews(context, altitudeChartBM);
                appWidgetManager.updateAppWidget(appWidgetId, rViews);
            }
        }
    }

  @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // "com.sec.android.widgetapp.APPWIDGET_RESIZE" - событие изменения размера виджета,
        // новые размеры передаём в onAppWidgetOptionsChanged
        if (intent.getAction().contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Bundle newOptions = new Bundle();
            // Missing extras default to 0 and fail the positive check below, so nothing happens.
            int widgetId = intent.getIntExtra("widgetId", 0);
            int widgetspanx = intent.getIntExtra("widgetspanx", 0);
            int widgetspany = intent.getIntExtra("widgetspany", 0);
            if (widgetId > 0 && widgetspanx > 0 && widgetspany > 0) {
                // The spans are turned into sizes at fixed amounts per cell. A 2×2 span gives min
                // width 176, max width 286, min height 128 and max height 214.
                newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 88 * widgetspanx);
                newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 107 * widgetspany);
                newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 143 * widgetspanx);
                newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 64 * widgetspany);
                onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);
            }
        }
    }
}
