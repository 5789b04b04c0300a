/*
 * Draws the 2x2 moon widget: a moon image plus an optional header and an optional next-phase line.
 * The header holds the phase name with its percentage and the rise and set times. Moon data is
 * computed once per batch and shared by all widgets in it. Each widget gets its own renderer,
 * built from its own moon style. Stored settings are kept under a 2x2-specific key pattern, and
 * the update worker is cancelled only when no widget of any kind remains.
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

import java.util.Calendar;

import unnamed.MoonImageRenderer;
import unnamed.MoonInfo;
import unnamed.AngleUtils;
import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.ThemeHelper;
import unnamed.MoonCalc;
import unnamed.WidgetPrefs;
import unnamed.MoonUtils;

public class MoonWidgetProvider2x2 extends AppWidgetProvider {

    /**
     * One pattern for every WidgetPrefs call here, so reads and deletes use the same keys.
     */
    private static final String WIDGET_TEMPLATE = "widgetMoon2x2_%d_%s";

    public MoonWidgetProvider2x2() {
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // Drops the stored settings of each removed widget.
        for (int wid : appWidgetIds)
            WidgetPrefs.deletePrefs(wid, context, WIDGET_TEMPLATE);
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        // Cancels the worker only if MoonUtils finds no widget left at all, not merely no 2x2
        // widget.
        if (!MoonUtils.hasAnyWidget(context))
            WidgetUpdateWorker.cancelUpdate(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        boolean isNeedToCalculateInfo = false; // Показывать ли текстовую информацию о Луне
        // The flag is ORed so the costly text is computed once if any widget in the batch shows
        // it. It stays false for an empty batch.
        for (int appWidgetId : appWidgetIds)
            isNeedToCalculateInfo |= WidgetPrefs.isShowInfo(appWidgetId, context, WIDGET_TEMPLATE);

        MoonInfo cr = new MoonInfo(); // Получаем общую для все видгетов астрономическую информацию о Луне
        // The same MoonInfo instance is passed to every widget below, so all of them show the same
        // instant.
        cr.update(context, isNeedToCalculateInfo);

        for (int appWidgetId : appWidgetIds) { // Обновляем виджеты по очереди
            int moonStyle = WidgetPrefs.getMoonStyle(appWidgetId, context, WIDGET_TEMPLATE);
            // The renderer depends on the widget's moon style, so it is created for each widget
            // and released once that widget is pushed.
            MoonImageRenderer br = new MoonImageRenderer(context.getResources(), MoonUtils.getFullMoonDrawable(moonStyle),
                    BitmapUtils.getMoonRenderMode(context), BitmapUtils.getMoonShadowMode(context), false);
            updateWidget(context, appWidgetManager, appWidgetId, cr, br);
            br.release();
        }
    }

    /**
     * Same image pipeline as the 1x1 widget, with a richer text block. The caller owns both
     * MoonInfo and the renderer; this method only reads from them.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, MoonInfo cr,
                                     unnamed.MoonBitmapRenderer br) {

        // Получаем настройки для конкретного виджета
        boolean isShowMoonInfo = WidgetPrefs.isShowInfo(appWidgetId, context, WIDGET_TEMPLATE);
        // The stored rise/set flag switches the whole header (phase name, rise and set). The
        // stored phase flag switches the next-phase line.
        boolean isShowMoonHeader = WidgetPrefs.isShowRiseSet(appWidgetId, context, WIDGET_TEMPLATE);
        boolean isShowNextPhase = WidgetPrefs.isShowPhase(appWidgetId, context, WIDGET_TEMPLATE);
        boolean isRealTimeMoon = WidgetPrefs.isRealTimeMoon(appWidgetId, context, WIDGET_TEMPLATE);
        boolean isRoundedMoonImage = WidgetPrefs.isRoundedImage(appWidgetId, context, WIDGET_TEMPLATE);
        int backgroundAlpha = WidgetPrefs.getBackgroundAlpha(appWidgetId, context, WIDGET_TEMPLATE);
        int textColor = WidgetPrefs.getTextColor(appWidgetId, context, WIDGET_TEMPLATE);
        int infoTextSize = WidgetPrefs.getTextSize(appWidgetId, context, WIDGET_TEMPLATE);
        int moonSize = 300; // widget always uses high-res moon.

        RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.moon_phase_widget_2x2);

        // Устанавливаем соответствующее нашей фазе изображение Луны
        Bitmap bmpMoon;
        if (isRealTimeMoon)
            bmpMoon = br.renderRealMoon(cr.phase * 2.0 * Math.PI, (int) cr.azimuth,
                    (int) cr.positionAngle, (int) cr.parallacticAngle, false, 0, 0);
        else
            bmpMoon = br.renderMoon(cr.phase * 2.0 * Math.PI, (int) cr.azimuth,
                    (int) cr.positionAngle, (int) cr.parallacticAngle);
        // A source is recycled only when scaling produced a different bitmap, so the bitmap that
        // is kept stays valid.
        Bitmap b = AngleUtils.scaleBitmap(moonSize, bmpMoon);
        if (b != bmpMoon) bmpMoon.recycle(); // Воизбежение утечек памяти освобождаем лишние изображения
        bmpMoon = b;
        if (isRoundedMoonImage) {
            // Cropping is skipped for a null or recycled bitmap, which then goes to the view as it
            // is.
            if (bmpMoon != null && !bmpMoon.isRecycled()) {
                b = MoonImageRenderer.cropToCircle(bmpMoon);
                if (b != bmpMoon) bmpMoon.recycle();
                bmpMoon = b;
            }
        }
        rViews.setImageViewBitmap(R.id.imMoon, bmpMoon);

        // Если нужно - показываем текстовую информацию
        if (isShowMoonInfo) {

            rViews.setTextColor(R.id.tvMoonPhase, textColor);
            rViews.setTextColor(R.id.tvMoonRise, textColor);
            rViews.setTextColor(R.id.tvMoonSet, textColor);
            rViews.setTextColor(R.id.tvNextMoonPhase, textColor);

            // The next-phase text is filled even when its line is later hidden.
            rViews.setTextViewText(R.id.tvNextMoonPhase, cr.phaseDescription);
            // Получаем тип нашей лунной фазы (2 - Полнолуние)
            int phaseType = MoonCalc.getPhaseType(cr.phase);
            String szPhase;
            // Alternative names apply only when the setting is on and the phase is a full moon. A
            // blue moon is checked first and overrides the month name.
            if (AppSettings.altFullmoonNames && phaseType == 2) {
                if (cr.moonCalc.isBlueMoon(cr.julianDay)) {
                    szPhase = context.getString(R.string.blue_moon);
                } else {
                    // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, MARCH
                    // (2) becomes 3.
                    szPhase = MoonUtils.getAlternativeFullMoonName(context, cr.calendar.get(Calendar.MONTH) + 1);
                }
            } else {
                // Every other case looks up the ordinary phase-name resource from the raw phase
                // fraction.
                szPhase = context.getString(MoonUtils.getMoonPhaseName(cr.phase));
            }
            // The line shows the name, a comma, then the ready-made percentage text.
            rViews.setTextViewText(R.id.tvMoonPhase, szPhase + ", " + cr.percentText);
            // Устанавливаем время восхода/захода Луны (уже отформатированное)
            rViews.setTextViewText(R.id.tvMoonRise, context.getString(R.string.rise2) + cr.riseText);
            rViews.setTextViewText(R.id.tvMoonSet, context.getString(R.string.set2) + cr.setText);

            // The offsets differ for each line: rise and set +10, phase +11, next phase +9. A
            // stored 4 therefore gives 14, 14, 15 and 13 sp.
            rViews.setFloat(R.id.tvMoonRise, "setTextSize", infoTextSize + 10);
            rViews.setFloat(R.id.tvMoonSet, "setTextSize", infoTextSize + 10);
            rViews.setFloat(R.id.tvMoonPhase, "setTextSize", infoTextSize + 11);
            rViews.setFloat(R.id.tvNextMoonPhase, "setTextSize", infoTextSize + 9);

            // Если нужно - скрываем заголовок (фазу Луны, время восхода/захода)
            if (!isShowMoonHeader) {
                // The header container turns INVISIBLE and keeps its space, while its three lines
                // are collapsed.
                rViews.setViewVisibility(R.id.llHeader, View.INVISIBLE);
                rViews.setViewVisibility(R.id.tvMoonPhase, View.GONE);
                rViews.setViewVisibility(R.id.tvMoonRise, View.GONE);
                rViews.setViewVisibility(R.id.tvMoonSet, View.GONE);
            } else {
                rViews.setViewVisibility(R.id.llHeader, View.VISIBLE);
                rViews.setViewVisibility(R.id.tvMoonPhase, View.VISIBLE);
                rViews.setViewVisibility(R.id.tvMoonRise, View.VISIBLE);
                rViews.setViewVisibility(R.id.tvMoonSet, View.VISIBLE);
            }

            // Если нужно - скрываем следующую фазу
            if (!isShowNextPhase)
                rViews.setViewVisibility(R.id.tvNextMoonPhase, View.GONE);
            else {
                rViews.setViewVisibility(R.id.tvNextMoonPhase, View.VISIBLE);
            }
        } else {
            // With info off, every text view and the header container collapse, leaving only the
            // moon image.
            rViews.setViewVisibility(R.id.llHeader, View.GONE);
            rViews.setViewVisibility(R.id.tvMoonPhase, View.GONE);
            rViews.setViewVisibility(R.id.tvMoonRise, View.GONE);
            rViews.setViewVisibility(R.id.tvMoonSet, View.GONE);

            rViews.setViewVisibility(R.id.tvNextMoonPhase, View.GONE);
        }

        ThemeHelper.setBackgroundAlpha(rViews, R.id.loMain, backgroundAlpha);
        // Прикрепляем событие нажатия на Луну
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MoonPhase.class),
                PendingIntent.FLAG_IMMUTABLE);
        // Only the moon image takes taps, and it opens MoonPhase.
        rViews.setOnClickPendingIntent(R.id.imMoon, pendingIntent);

        // Обновляем виджет
        appWidgetManager.updateAppWidget(appWidgetId, rViews);
    }
}
