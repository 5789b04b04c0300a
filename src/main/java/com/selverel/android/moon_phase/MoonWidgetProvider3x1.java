/*
 * Draws the 3x1 moon widget: a moon image beside a text block. The block always shows the phase
 * name with its percentage, the next and previous phases, the moon's age and the rise and set
 * times. Moon data, including the text parts, is computed once per batch and shared. Each widget
 * still gets its own renderer built from its own moon style. Per-widget settings use a
 * 3x1-specific key pattern, and the update worker is cancelled only when no widget remains at all.
 */
package com.selverel.android.moon_phase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.Calendar;

import unnamed.MoonImageRenderer;
import unnamed.MoonAgeData;
import unnamed.AngleUtils;
import unnamed.AppSettings;
import unnamed.BitmapUtils;
import unnamed.ThemeHelper;
import unnamed.MathUtils2;
import unnamed.MoonCalc;
import unnamed.WidgetPrefs;
import unnamed.MoonUtils;

public class MoonWidgetProvider3x1 extends AppWidgetProvider {

    /**
     * The single key pattern behind every WidgetPrefs read and delete in this class.
     */
    private static final String WIDGET_TEMPLATE = "widgetMoon3x1_%d_%s";
    public MoonWidgetProvider3x1() {
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // Drops the stored settings of each removed widget.
        for (int widgetId : appWidgetIds)
            WidgetPrefs.deletePrefs(widgetId, context, WIDGET_TEMPLATE);
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        // The worker survives while MoonUtils still reports any widget, of any size.
        if (!MoonUtils.hasAnyWidget(context))
            WidgetUpdateWorker.cancelUpdate(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        MoonAgeData dr = new MoonAgeData(); // Получаем общую для все видгетов астрономическую информацию о Луне
        // This widget always shows text, so the info part is always requested rather than ORed
        // from per-widget flags as in the other two moon providers.
        dr.update(context, true);

        for (int appWidgetId : appWidgetIds) { // Обновляем виджеты по очереди
            int moonStyle = WidgetPrefs.getMoonStyle(appWidgetId, context, WIDGET_TEMPLATE);
            // One renderer per widget for its own moon style. It is released once updateWidget
            // returns.
            MoonImageRenderer br = new MoonImageRenderer(context.getResources(), MoonUtils.getFullMoonDrawable(moonStyle),
                    BitmapUtils.getMoonRenderMode(context), BitmapUtils.getMoonShadowMode(context), false);
            updateWidget(context, appWidgetManager, appWidgetId, dr, br);
            br.release();
        }
    }

    /**
     * Renders the image exactly as the smaller moon widgets do, then fills every text line with no
     * visibility switches. The caller owns the data object and the renderer.
     */
    public static void updateWidget (Context context, AppWidgetManager appWidgetManager, int appWidgetId, MoonAgeData dr,
                               unnamed.MoonBitmapRenderer br)
    {
        // Получаем настройки для конкретного виджета
        int backgroundAlpha = WidgetPrefs.getBackgroundAlpha(appWidgetId, context, WIDGET_TEMPLATE);
        boolean isRoundedMoonImage = WidgetPrefs.isRoundedImage(appWidgetId, context, WIDGET_TEMPLATE);
        int infoTextSize = WidgetPrefs.getTextSize(appWidgetId, context, WIDGET_TEMPLATE);
        boolean isRealTimeMoon = WidgetPrefs.isRealTimeMoon(appWidgetId, context, WIDGET_TEMPLATE);
        int moonSize = 300; // widget always uses high-res moon.

        RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.moon_phase_widget_3x1);

        // Устанавливаем соответствующее нашей фазе изображение Луны
        Bitmap bmpMoon;
        if (isRealTimeMoon)
            bmpMoon = br.renderRealMoon(dr.phase * 2.0 * Math.PI, (int) dr.azimuth,
                    (int) dr.positionAngle, (int) dr.parallacticAngle, false, 0, 0);
        else
            bmpMoon = br.renderMoon(dr.phase * 2.0 * Math.PI, (int) dr.azimuth,
                    (int) dr.positionAngle, (int) dr.parallacticAngle);
        // Frees the unscaled source only when the scaler returned a separate bitmap.
        Bitmap b = AngleUtils.scaleBitmap(moonSize, bmpMoon);
        if (b != bmpMoon) bmpMoon.recycle(); // Воизбежение утечек памяти освобождаем лишние изображения
        bmpMoon = b;
        if (isRoundedMoonImage) {
            // Cropping needs a live bitmap. Otherwise the scaled result is shown as it is.
            if (bmpMoon != null && !bmpMoon.isRecycled()) {
                b = MoonImageRenderer.cropToCircle(bmpMoon);
                if (b != bmpMoon) bmpMoon.recycle();
                bmpMoon = b;
            }
        }
        rViews.setImageViewBitmap(R.id.imMoon, bmpMoon);

        // Показываем текстовую информацию
        // Получаем тип нашей лунной фазы (2 - Полнолуние)
        int moonPhase = MoonCalc.getPhaseType(dr.phase);

        String szPhase;
        // Full moons get an alternative name only when the setting is on. A blue moon wins over
        // the month-based name.
        if (AppSettings.altFullmoonNames && moonPhase == 2) {
            if (dr.moonCalc.isBlueMoon(dr.julianDay)) {
                szPhase = context.getString(R.string.blue_moon);
            } else {
                // The zero-based Calendar.MONTH plus 1 gives a month from 1 to 12, so JANUARY (0)
                // becomes 1.
                szPhase = MoonUtils.getAlternativeFullMoonName(context, dr.calendar.get(Calendar.MONTH) + 1);
            }
        } else {
            szPhase = context.getString(MoonUtils.getMoonPhaseName(dr.phase));
        }
        // The percentage follows the phase name after a comma, on the same line.
        szPhase += ", " + dr.percentText;
        rViews.setTextViewText(R.id.tvMoonPhase, szPhase);
        rViews.setTextViewText (R.id.tvNextMoonPhase, dr.phaseDescription);
        rViews.setTextViewText (R.id.tvPrevMoonPhase, dr.prevPhaseDescription);

        // Возраст Луны в миллисекундах раскладываем на дни, часы и минуты
        long trueAge = dr.ageMillis;
        // Whole days come first, then the leftover hours and minutes. For 100,000,000 ms: 1 day,
        // 27 − 24 = 3 hours, and 1666 − 27·60 = 46 minutes.
        long age_d = trueAge / 86400000L;
        long age_h = trueAge / 3600000L - age_d * 24;
        long age_m = trueAge / 60000L - ( age_h + age_d * 24 ) * 60;

        String szAge = MathUtils2.appendResString(context, R.string.min_short,
                new StringBuilder().append(age_h).append(context.getString(R.string.hour_short)).append(" ").append(age_m));
        // The day part is added only for an age of at least one full day, so 5 hours and 7 minutes
        // shows hours and minutes alone.
        if ( age_d > 0 )
            szAge = age_d + context.getString(R.string.days_shortest ) + " " + szAge;
        // The age label goes in front of the already assembled day, hour and minute text.
        szAge = context.getString( R.string.age ) + " " + szAge;
        rViews.setTextViewText (R.id.tvMoonAge, szAge );
        rViews.setTextViewText(R.id.tvMoonRiseSet, context.getString(R.string.rise_set) + dr.riseText + " / " + dr.setText);

        // Every line gets the same offset of +9, so a stored 2 gives 11 sp.
        rViews.setFloat(R.id.tvMoonPhase, "setTextSize", infoTextSize + 9);
        rViews.setFloat(R.id.tvNextMoonPhase, "setTextSize", infoTextSize + 9);
        rViews.setFloat(R.id.tvPrevMoonPhase, "setTextSize", infoTextSize + 9);
        rViews.setFloat(R.id.tvMoonAge, "setTextSize", infoTextSize + 9);
        rViews.setFloat(R.id.tvMoonRiseSet, "setTextSize", infoTextSize + 9);

        ThemeHelper.setBackgroundAlpha(rViews, R.id.loMain, backgroundAlpha);
        // Прикрепляем событие нажатия на Луну
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MoonPhase.class),
                PendingIntent.FLAG_IMMUTABLE);
        rViews.setOnClickPendingIntent(R.id.imMoon, pendingIntent);
        // Both the image and the info block open MoonPhase through the same pending intent.
        rViews.setOnClickPendingIntent(R.id.llInfo, pendingIntent);

        // Обновляем виджет
        appWidgetManager.updateAppWidget(appWidgetId, rViews);
    }
}
