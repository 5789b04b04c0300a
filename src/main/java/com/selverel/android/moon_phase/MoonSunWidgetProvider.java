/*
 * Renders a Moon-and-Sun widget: a Moon image with the phase percentage and Moon rise and set
 * times, next to the Sun's rise and set times and the day length. onUpdate loads the Moon and Sun
 * data once for all ids, then builds a renderer per widget, calls updateMoonSunWidget and recycles
 * the renderer. Per-widget settings use the key pattern widgetMoonSun_%d_%s; onDeleted removes
 * them, and onDisabled cancels the shared update worker when hasAnyWidget reports that no widget
 * remains.
 */
package com.selverel.android.moon_phase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.activities.WidgetMoonSunConfActivity;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import unnamed.MoonBitmapRenderer;
import unnamed.MoonInfo;
import unnamed.DisplayUtils;
import unnamed.BitmapUtils;
import unnamed.ApiCompat;
import unnamed.WidgetConfigActivity;
import unnamed.AppUtils2;
import unnamed.RiseSetTimes;

public class MoonSunWidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // True if any widget shows text, so the shared data loads below get the flag whenever at
        // least one widget needs it; with no ids it stays false.
        boolean needUpdatePlaces = false;
        for (int appWidgetId : appWidgetIds) {
            needUpdatePlaces |= WidgetConfigActivity.getShowText(appWidgetId, context, "widgetMoonSun_%d_%s");
        }//for
        MoonInfo mi = new MoonInfo();
        mi.update(context, needUpdatePlaces);

        RiseSetTimes sts = new RiseSetTimes();
        sts.refresh(context, needUpdatePlaces);

        for (int appWidgetId : appWidgetIds) {
            // Each widget may choose its own Moon image, so the renderer is built per id and
            // recycled right after use.
            int moonImageType = WidgetConfigActivity.getMoonImageType(appWidgetId, context, "widgetMoonSun_%d_%s");

            // Создаём рендерер
            MoonBitmapRenderer renderer = new MoonBitmapRenderer(
                    context.getResources(),
                    AppUtils2.getFullMoonIcon(moonImageType),
                    BitmapUtils.getScreenWidth(context),
                    BitmapUtils.getScreenHeight(context), false);

            updateMoonSunWidget(context, appWidgetManager, appWidgetId, sts, mi, renderer);

            renderer.recycle();
        }//for

    }

    /**
     * Builds and sends the RemoteViews for one widget. Unlike the 4x3 path widget it has no size
     * check and always sends an update.
     */
    public static void updateMoonSunWidget(Context pContext,
                                           AppWidgetManager pAppWidgetManager,
                                           int widgetID,
                                           RiseSetTimes pSTSData,
                                           MoonInfo pMI,
                                           MoonBitmapRenderer renderer) {
        boolean realSunImage;
        int alpha;
        int textColor;
        int fontSize;
        boolean showUnlitPart;

        realSunImage = WidgetMoonSunConfActivity.getRealSunImage(widgetID,  pContext, "widgetMoonSun_%d_%s");
        alpha = WidgetConfigActivity.getWidgetAlpha(widgetID,  pContext, "widgetMoonSun_%d_%s");
        textColor = WidgetConfigActivity.getTextColor(widgetID,  pContext, "widgetMoonSun_%d_%s");
        fontSize = WidgetConfigActivity.getFontSize(widgetID,  pContext, "widgetMoonSun_%d_%s");
        // Fixed target size for scaleBitmap, larger than the 200 used by the 4x3 widget.
        int widgetSize = 300;//default
        showUnlitPart = WidgetConfigActivity.getShowUnlitPart(widgetID,  pContext, "widgetMoonSun_%d_%s");
        boolean showGlow = WidgetConfigActivity.getMoonGlow(widgetID,  pContext, "widgetMoonSun_%d_%s");


        RemoteViews updateViews = new RemoteViews(pContext.getPackageName(), R.layout.moon_sun_phase_widget);

        // Phase is multiplied by 2π before rendering, and the int casts drop the fractional part
        // of the angles.
        final double currentUserDate = pMI.phase;
        Bitmap moonBMI, moonBitmap;
        if (showUnlitPart) {
            moonBMI = renderer.renderFull(
                    currentUserDate * 2 * Math.PI,
                    (int)pMI.azimuth,
                    (int)pMI.positionAngle,
                    (int)pMI.parallacticAngle,
                    false, 0, 0);
        } else moonBMI = renderer.renderLit(
                currentUserDate * 2 * Math.PI,
                (int)pMI.azimuth,
                (int)pMI.positionAngle,
                (int)pMI.parallacticAngle);

        // The source is recycled only when scaling produced a new bitmap, so the bitmap set on
        // imMoon stays valid.
        moonBitmap = DisplayUtils.scaleBitmap(widgetSize, moonBMI);
        if(moonBitmap != moonBMI){
            moonBMI.recycle();
        }//if
        // Glow follows the same identity rule, so only a bitmap that has been replaced is
        // recycled.
        if(showGlow && moonBitmap != null && !moonBitmap.isRecycled()){
            Bitmap glowBitmap = MoonBitmapRenderer.addGlow(moonBitmap);
            if(glowBitmap != moonBitmap){
                moonBitmap.recycle();
                moonBitmap = glowBitmap;
            }//if
        }//if

        updateViews.setImageViewBitmap(R.id.imMoon, moonBitmap);

        // The chosen text color is applied to all four text views.
        updateViews.setTextColor(R.id.tvMoonPhase, textColor);
        updateViews.setTextColor(R.id.tvMoonRiseSet, textColor);
        updateViews.setTextColor(R.id.tvDayLength, textColor);
        updateViews.setTextColor(R.id.tvSunRiseSet, textColor);
        updateViews.setTextViewText(R.id.tvMoonPhase, pMI.percentText);
        updateViews.setTextViewText(R.id.tvMoonRiseSet, pMI.riseText + " / " + pMI.setText);
        updateViews.setTextViewText(R.id.tvSunRiseSet, pSTSData.riseTime + " / " + pSTSData.setTime);
        // A negative dayLength shows the placeholder instead of a formatted duration; zero is
        // still formatted.
        if (pSTSData.dayLength >= 0) {
            String hourText = DisplayUtils.formatHoursMinutes(null, pSTSData.dayLength, false, false);
            updateViews.setTextViewText(R.id.tvDayLength, hourText);
        } else {
            String hourText = pContext.getString(R.string.def_slash_time);
            updateViews.setTextViewText(R.id.tvDayLength, hourText);
        }
        // Each of the four texts is 9 sp plus the user's offset; for example, an offset of 3 gives
        // 12 sp.
        updateViews.setFloat(R.id.tvMoonRiseSet, "setTextSize", fontSize + 9);
        updateViews.setFloat(R.id.tvMoonPhase, "setTextSize", fontSize + 9);
        updateViews.setFloat(R.id.tvSunRiseSet, "setTextSize", fontSize + 9);
        updateViews.setFloat(R.id.tvDayLength, "setTextSize", fontSize + 9);

        // The setting picks one of two Sun drawables for imSunFace.
        if(realSunImage) {
            updateViews.setImageViewResource(R.id.imSunFace, R.drawable.sun_face3);
        } else {
            updateViews.setImageViewResource(R.id.imSunFace, R.drawable.sun_face);
        }

        ApiCompat.setWidgetBackgroundAlpha(updateViews, R.id.loMain, alpha);

        // Listener click to View
        Intent configIntent = new Intent(pContext, MoonPhase.class);
        // Request code 0 with the same target gives this widget the same PendingIntent as the 4x3
        // widget, and both the Moon and Sun images open MoonPhase.
        PendingIntent pIntent = PendingIntent.getActivity(pContext, 0, configIntent, PendingIntent.FLAG_IMMUTABLE);
        updateViews.setOnClickPendingIntent(R.id.imMoon, pIntent);
        updateViews.setOnClickPendingIntent(R.id.imSunFace, pIntent);

        // Instruct the widget manager to update the widget
        pAppWidgetManager.updateAppWidget(widgetID, updateViews);

    }

    // сохраненные настройки виджета удаляются
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference
        for (int appWidgetId : appWidgetIds) {
            // Each deleted id's stored settings are removed under this provider's key pattern.
            WidgetConfigActivity.removePreferences(appWidgetId, context, "widgetMoonSun_%d_%s");
        }//for
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        // The shared worker stays scheduled while hasAnyWidget still reports a widget.
        if (!AppUtils2.hasAnyWidget(context)) {
            WidgetUpdateWorker.cancelUpdate(context);
        }
    }


}
