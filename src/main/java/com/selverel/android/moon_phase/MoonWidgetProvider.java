/*
 * Draws the 1x1 moon widget. One set of moon data is computed for each update batch and shared by
 * all widgets in it. Each widget then gets its own moon image, optional phase and rise/set text,
 * background transparency and a tap that opens MoonPhase. Every per-widget setting is read and
 * deleted through WidgetPrefs with one key pattern. The shared update worker is cancelled only
 * when no widget of any kind remains.
 */
package com.selverel.android.moon_phase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import unnamed.MoonImageRenderer;
import unnamed.MoonInfo;
import unnamed.AngleUtils;
import unnamed.BitmapUtils;
import unnamed.ThemeHelper;
import unnamed.WidgetPrefs;
import unnamed.MoonUtils;

public class MoonWidgetProvider extends AppWidgetProvider {

    /**
     * Every WidgetPrefs call in this class uses this pattern, so reads and deletes agree on where
     * a widget's settings live.
     */
    private static final String WIDGET_TEMPLATE = "widgetMoon1x1_%d_%s";
    public MoonWidgetProvider() {
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // Drops the stored settings of each widget that the host removed.
        for (int wid : appWidgetIds)
            WidgetPrefs.deletePrefs(wid, context, WIDGET_TEMPLATE);
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        // Disabling only means that no 1x1 widget remains, so the worker keeps running while
        // MoonUtils still reports some widget.
        if (!MoonUtils.hasAnyWidget(context))
            WidgetUpdateWorker.cancelUpdate(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        boolean isNeedToCalculateInfo = false; // Показывать ли текстовую информацию о Луне
        // The flag is ORed across the batch, so the text is computed once if even one widget shows
        // it. With an empty id array it stays false.
        for (int appWidgetId : appWidgetIds)
            isNeedToCalculateInfo |= WidgetPrefs.isShowInfo(appWidgetId, context, WIDGET_TEMPLATE);

        MoonInfo cr = new MoonInfo(); // Получаем общую для все видгетов астрономическую информацию о Луне
        // One MoonInfo serves every widget in the batch, so they all show the same moment.
        cr.update(context, isNeedToCalculateInfo);

        for (int appWidgetId : appWidgetIds) { // Обновляем виджеты по очереди
            int moonStyle = WidgetPrefs.getMoonStyle(appWidgetId, context, WIDGET_TEMPLATE);
            // A new renderer is built for each widget because the moon style is a per-widget
            // setting. It is released right after that widget is drawn, so updateWidget must not
            // keep it.
            MoonImageRenderer br = new MoonImageRenderer(context.getResources(), MoonUtils.getFullMoonDrawable(moonStyle),
                    BitmapUtils.getMoonRenderMode(context), BitmapUtils.getMoonShadowMode(context), false);
            updateWidget(context, appWidgetManager, appWidgetId, cr, br);
            br.release();
        }
    }

    /**
     * Builds the whole layout for one widget and pushes it, replacing the widget's previous views.
     * The method reads its own settings; the caller owns the moon data and the renderer and
     * releases the renderer afterwards.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, MoonInfo cr,
                                     unnamed.MoonBitmapRenderer br) {

        // Получаем настройки для конкретного виджета
        boolean isShowMoonInfo = WidgetPrefs.isShowInfo(appWidgetId, context, WIDGET_TEMPLATE);
        boolean isShowMoonRiseSet = WidgetPrefs.isShowRiseSet(appWidgetId, context, WIDGET_TEMPLATE);
        boolean isShowMoonPhase = WidgetPrefs.isShowPhase(appWidgetId, context, WIDGET_TEMPLATE);
        boolean isRealTimeMoon = WidgetPrefs.isRealTimeMoon(appWidgetId, context, WIDGET_TEMPLATE);
        boolean isRoundedMoonImage = WidgetPrefs.isRoundedImage(appWidgetId, context, WIDGET_TEMPLATE);
        int backgroundAlpha = WidgetPrefs.getBackgroundAlpha(appWidgetId, context, WIDGET_TEMPLATE);
        int textColor = WidgetPrefs.getTextColor(appWidgetId, context, WIDGET_TEMPLATE);
        int infoTextSize = WidgetPrefs.getTextSize(appWidgetId, context, WIDGET_TEMPLATE);
        int moonSize = 300; // 1x1 widget always use high-res moon.

        RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.moon_phase_widget);

        // Устанавливаем соответствующее нашей фазе изображение Луны
        Bitmap bmpMoon;
        if (isRealTimeMoon)
            bmpMoon = br.renderRealMoon(cr.phase * 2.0 * Math.PI, (int) cr.azimuth,
                    (int) cr.positionAngle, (int) cr.parallacticAngle, false, 0, 0);
        else
            bmpMoon = br.renderMoon(cr.phase * 2.0 * Math.PI, (int) cr.azimuth,
                    (int) cr.positionAngle, (int) cr.parallacticAngle);
        // Scaling may return the same bitmap or a new one. Only a distinct source is recycled;
        // otherwise the image about to be shown would be freed.
        Bitmap b = AngleUtils.scaleBitmap(moonSize, bmpMoon);
        if (b != bmpMoon) bmpMoon.recycle(); // Воизбежение утечек памяти освобождаем лишние изображения
        bmpMoon = b;
        if (isRoundedMoonImage) {
            // A null or already recycled result from scaling is passed on uncropped.
            if (bmpMoon != null && !bmpMoon.isRecycled()) {
                b = MoonImageRenderer.cropToCircle(bmpMoon);
                if (b != bmpMoon) bmpMoon.recycle();
                bmpMoon = b;
            }
        }
        rViews.setImageViewBitmap(R.id.imMoon, bmpMoon);

        // Если нужно - устанавливаем информацию о фазе Луны и время её восхода/захода
        if (isShowMoonInfo) {
            rViews.setTextColor(R.id.tvMoonPhase, textColor);
            rViews.setTextColor(R.id.tvMoonRiseSet, textColor);

            // Both texts are filled whenever info is on; the two flags below only decide which of
            // them are visible.
            rViews.setTextViewText(R.id.tvMoonPhase, cr.percentText);
            // Устанавливаем время восхода/захода Луны (уже отформатированное)
            rViews.setTextViewText(R.id.tvMoonRiseSet, cr.riseText + " / " + cr.setText);

            // Если нужно - показываем время восхода/захода
            if (isShowMoonRiseSet) {
                rViews.setViewVisibility(R.id.tvMoonRiseSet, View.VISIBLE);
                // The size is the stored setting plus 9, so a setting of 3 gives 12. The
                // one-argument setTextSize reads the value as sp.
                rViews.setFloat(R.id.tvMoonRiseSet, "setTextSize", infoTextSize + 9);
            } else
                rViews.setViewVisibility(R.id.tvMoonRiseSet, View.INVISIBLE);
            // Если нужно - показываем фазу Луны
            if (isShowMoonPhase) {
                rViews.setViewVisibility(R.id.tvMoonPhase, View.VISIBLE);
                rViews.setFloat(R.id.tvMoonPhase, "setTextSize", infoTextSize + 9);
            } else
                rViews.setViewVisibility(R.id.tvMoonPhase, View.INVISIBLE);
        } else {
            // When info is off, GONE collapses both lines. The INVISIBLE used above instead keeps
            // a hidden line's space so the layout does not shift.
            rViews.setViewVisibility(R.id.tvMoonRiseSet, View.GONE);
            rViews.setViewVisibility(R.id.tvMoonPhase, View.GONE);
        }

        ThemeHelper.setBackgroundAlpha(rViews, R.id.loMain, backgroundAlpha);
        // Прикрепляем событие нажатия на Луну
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MoonPhase.class),
                PendingIntent.FLAG_IMMUTABLE);
        // With request code 0 and an identical intent, every widget gets an equal immutable
        // pending intent that just opens MoonPhase.
        rViews.setOnClickPendingIntent(R.id.imMoon, pendingIntent);

        // Обновляем виджет
        appWidgetManager.updateAppWidget(appWidgetId, rViews);
    }
}
