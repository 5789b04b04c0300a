/*
 * Shows sunrise and sunset times, the day length and a sun image in a small widget, styled per
 * instance from preferences stored under the key pattern "widgetSun1x1_%d_%s". onUpdate computes
 * one RiseSetTimes for all the ids being updated, then updateWidgetViews builds each widget's
 * views from those shared times and that widget's own image, alpha, text color and size settings.
 * onDeleted removes the stored preferences of removed instances, and onDisabled cancels the shared
 * update worker when no widget remains.
 */
package com.selverel.android.moon_phase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.activities.WidgetMoonSunConfActivity;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import unnamed.AngleUtils;
import unnamed.MoonUtils;
import unnamed.RiseSetTimes;
import unnamed.ThemeHelper;
import unnamed.WidgetPrefs;

public class SunWidgetProvider   extends AppWidgetProvider {
    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        // The update worker is shared with other widgets, so it is cancelled only when
        // MoonUtils.hasAnyWidget reports none left.
        if (!MoonUtils.hasAnyWidget(context))
            WidgetUpdateWorker.cancelUpdate(context);
    }
    public static void updateWidgetViews(Context context, AppWidgetManager appWidgetManager,
                                  int appWidgetId, RiseSetTimes rst) {
        // The per-widget image flag picks sun_face3 when set and sun_face otherwise.
        boolean isW1 = WidgetMoonSunConfActivity.getRealSunImage(appWidgetId, context,
                "widgetSun1x1_%d_%s");
        int alpha = WidgetPrefs.loadBgAlpha(appWidgetId, context,
                "widgetSun1x1_%d_%s");
        int textClr = WidgetPrefs.loadTextColor(appWidgetId, context,
                "widgetSun1x1_%d_%s");
        int tSize = WidgetPrefs.loadTextSize(appWidgetId, context,
                "widgetSun1x1_%d_%s");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.sun_widget);
        views.setTextColor(R.id.tvDayLength, textClr);
        views.setTextColor(R.id.tvSunRiseSet, textClr);

        views.setTextViewText(R.id.tvSunRiseSet, rst.riseTime + " / " + rst.setTime);
        // A negative day length shows the def_slash_time placeholder text in place of a duration.
        if (rst.dayLength >= 0)
            views.setTextViewText(R.id.tvDayLength, AngleUtils.formatDuration(null, rst.dayLength,
                    false, false));
        else
            views.setTextViewText(R.id.tvDayLength, context.getString(R.string.def_slash_time));
        // The stored size is an offset added to a 9 sp base, e.g. a stored 3 gives 12 sp for both
        // text views.
        float szTS = tSize + 9.0f;
        views.setFloat(R.id.tvSunRiseSet, "setTextSize", szTS);
        views.setFloat(R.id.tvDayLength, "setTextSize", szTS);

        if (isW1)
            views.setImageViewResource(R.id.imSun, R.drawable.sun_face3);
        else
            views.setImageViewResource(R.id.imSun, R.drawable.sun_face);

        ThemeHelper.setBackgroundAlpha(views, R.id.loMain, alpha);

        // Open the main activity on tap, then update the widget
        Intent intent = new Intent(context, MoonPhase.class);
        // The intent carries no extras, so every widget can share request code 0 without
        // overwriting anything.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.imSun, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each Widget that belongs to this provider
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Because one RiseSetTimes is shared, the option is OR'd across the ids: if any widget has
        // it set, the times are refreshed with true for all.
        boolean isWr1 = false;
        for (int appWidgetId : appWidgetIds)
            isWr1 |= WidgetPrefs.loadOptionFlag(appWidgetId, context,
                    "widgetSun1x1_%d_%s");
        RiseSetTimes rst = new RiseSetTimes();
        rst.refresh(context, isWr1);
        for (int appWidgetId : appWidgetIds) {
            updateWidgetViews(context, appWidgetManager, appWidgetId, rst);
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            // Uses the same key pattern as the loads, so all of this instance's stored settings
            // are removed.
            WidgetPrefs.deletePrefs(appWidgetId, context,
                    "widgetSun1x1_%d_%s");
        }
    }

}
