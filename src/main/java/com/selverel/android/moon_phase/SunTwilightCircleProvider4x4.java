/*
 * Draws a 24-hour sun and twilight dial as a bitmap for each home-screen widget instance and
 * pushes it through RemoteViews. drawWidget sizes the bitmap from the widget options, collects
 * twilight, golden/blue-hour, rise/set/transit and current-moment events for today, and sorts and
 * labels them. It then prepends the day state at midnight, prunes a few entries and hands the
 * list, the current hour, the rise hour and the sun azimuth to a CircleDrawable. createRemoteViews
 * makes a tap broadcast UPDATE_ACTION back to this provider, and onReceive answers it, or a
 * screen-on broadcast, by calling onUpdate, which calls drawWidget for each id.
 */
package com.selverel.android.moon_phase;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import unnamed.AngleUtils;
import unnamed.AppSettings;
import unnamed.CalcException;
import unnamed.AstroUtils;
import unnamed.AxisState;
import unnamed.BitmapUtils;
import unnamed.CalendarEvent;
import unnamed.CircleDrawable;
import unnamed.CoordBuffer;
import unnamed.DialogUtils;
import unnamed.NoSolutionException;
import unnamed.EventCalculator;
import unnamed.EventComparator;
import unnamed.JulianDateCalc;
import unnamed.LocalDateTime;
import unnamed.MathUtils2;
import unnamed.MoonUtils;
import unnamed.Matrix2;
import unnamed.MathUtils;
import unnamed.ThemeHelper;
import unnamed.ConjunctionParams;
import unnamed.RiseSetResult;
import unnamed.PhaseNames;
import unnamed.Position;
import unnamed.Vector3;

public class SunTwilightCircleProvider4x4 extends AppWidgetProvider {
    public static final int DEFAULT_VALUE = 0;

    /**
     * The action and the extra key form a pair: createRemoteViews puts the widget id under
     * EXTRA_DATA for a tap, and onReceive reads it back only for this action.
     */
    static final String UPDATE_ACTION = "com.selverel.android.moon_phase.SunTwilightCircleProvider4x4.UPDATE_ACTION";
    static final String EXTRA_DATA = "com.selverel.android.moon_phase.SunTwilightCircleProvider4x4.EXTRA_DATA";

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
        // Schedules the shared background update worker when the first instance of this widget is
        // placed.
        WidgetUpdateWorker.enqueueUpdate(context);
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        // The worker is shared by several widget types, so it is cancelled only when
        // MoonUtils.hasAnyWidget reports that none remain.
        if (!MoonUtils.hasAnyWidget(context))
            WidgetUpdateWorker.cancelUpdate(context);
    }

    // @param newOptions - the widget options Bundle.
    // The Bundle has the following fields: AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH,
    // AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
    // AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT.
    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Redraws at once with the new option sizes, so a resize shows a correctly sized bitmap.
        drawWidget(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each Widget that belongs to this provider
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            // Each instance is drawn with its own stored options, since sizes differ between
            // instances.
            Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
            drawWidget(context, appWidgetManager, appWidgetId, bundle);
        }
    }

    public static void drawWidget(Context c, AppWidgetManager aWM, int appWidgetId,
                            Bundle newOptions) {
        // Starts from the provider's declared minimum size, used only when the options carry no
        // max width or height.
        int width = 0;
        int height = 0;
        AppWidgetProviderInfo info = aWM.getAppWidgetInfo(appWidgetId);
        if (info != null) {
            width = info.minWidth;
            height = info.minHeight;
        }
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        DisplayMetrics d = BitmapUtils.getDisplayMetrics(c);
        // Option sizes are in dp. Portrait uses minWidth by maxHeight and landscape uses maxWidth
        // by minHeight, each multiplied by density to get pixels; for example, minWidth 180 at
        // density 2.0 gives 360 px.
        boolean isLandscape = d.widthPixels >= d.heightPixels;
        float dpi = c.getResources().getDisplayMetrics().density;
        int w;
        int h;
        if (!isLandscape) {
            w = (int) (minWidth * dpi);
            h = (int) (maxHeight * dpi);
        } else {
            h = (int) (minHeight * dpi);
            w = (int) (maxWidth * dpi);
        }
        if ((maxWidth * maxHeight) != 0) {
            width = w;
            height = h;
        }
        // With no usable size nothing is drawn and the widget keeps its previous image; this check
        // also keeps width from being zero in the ratio further down.
        if ((width * height) == 0)
            return;

        AppSettings.loadPreferences(c);
        AstroUtils.loadLocation(c, false);
        ArrayList<CalendarEvent> evDates = new ArrayList<>();
        ArrayList<CalendarEvent> labelDates = new ArrayList<>();
        ConjunctionParams cp = new ConjunctionParams();

        LocalDateTime currLT = new LocalDateTime(Calendar.getInstance());
        // Local time as decimal hours, e.g. 14:30:00 gives 14.5; this is the value the dial uses
        // for its current-hour mark.
        double currentTime = currLT.hour + currLT.minute / 60.0 + currLT.second / 3600.0;

        JulianDateCalc nowJDC = new JulianDateCalc();
        nowJDC.setDate(currLT);
        double mjdNow = nowJDC.mjd;
        // Julian centuries since J2000
        double startT = MathUtils2.toCenturies(mjdNow, 51544.5, 36525.0);
        LocalDateTime nextDayCal = new LocalDateTime(currLT);
        nextDayCal.addDays(1);
        long del = AppSettings.toMillis(nextDayCal.year, nextDayCal.month, nextDayCal.day,
                nextDayCal.hour, nextDayCal.minute, nextDayCal.second);
        int nextDayD = AstroUtils.dayNumber(nextDayCal.year, nextDayCal.month + 1, nextDayCal.day);
        double nextDayT = MathUtils2.toCenturies(MathUtils2.toMjd(24.0, nextDayD, del), 51544.5, 36525.0);
        // Twilight events go into evDates, and label entries collect separately in labelDates for
        // assignLabels further down.
        EventCalculator.addTwilightEvents(cp, true, true, mjdNow, labelDates, evDates);
        EventCalculator.addGoldenBlueHours(cp, mjdNow, evDates);
        RiseSetResult riseSetRes = new RiseSetResult();

        try {
            cp.calcRiseSet(mjdNow, AstroUtils.longitude, AstroUtils.latitude,
                    true, false, false, false, riseSetRes);
            EventCalculator.addSunRiseSetTransit(riseSetRes, evDates);
        } catch (CalcException e) {
            // If the rise/set calculation fails, rise and set are marked absent, the day length is
            // zero, and both times are set to 25, outside the 0–24 hour range.
            riseSetRes.sets = false; riseSetRes.rises = false;
            riseSetRes.dayLength = 0.0; riseSetRes.riseTime = 25.0; riseSetRes.setTime = 25.0;
        }

        LocalDateTime nowLT = new LocalDateTime(Calendar.getInstance());
        double nowT = AstroUtils.julianCenturies(nowLT);
        // The current-moment marker is added only when now falls in the window that starts at the
        // first reading of the time and ends one day later.
        if (nowT < nextDayT && nowT >= startT) {
            double nowCT = nowLT.getHours();
            String cText = AngleUtils.formatTime(nowCT, AppSettings.shouldUse24HourFormat());
            evDates.add(new CalendarEvent(nowCT, nowT, cText, R.string.current_moment));
        }
        // Events must be in order before the day-state entry is put at index 0 and before labels
        // are matched against them.
        Collections.sort(evDates, new EventComparator(10));
        if (!labelDates.isEmpty()) {
            Collections.sort(labelDates, new EventComparator(11));
            EventCalculator.assignLabels(evDates, labelDates);
        }

        Position southAS = new Position();
        try {
            // The solar position is taken one second before the start time, so the day part
            // classified here is the state in effect just before the day begins.
            EventCalculator.computeSolarPosition(cp, startT - AstroUtils.hoursToCenturies(1. / 3600), mjdNow - 1. / 86400,
                    southAS);
            int TS = ConjunctionParams.classifyDay(southAS.longitude, southAS.latitude);
            String s = AngleUtils.formatTime(0.0, AppSettings.shouldUse24HourFormat());
            // Inserts the day-part entry at hour 0 at the head of the list, after sorting, so it
            // stays first.
            evDates.add(0, new CalendarEvent(PhaseNames.dayPartName(c, TS), TS, s));
            // Without label events there are no transitions to assign, so every event gets the
            // same day state.
            if (labelDates.isEmpty()) {
                for (int i = 0; i < evDates.size(); i++) {
                    CalendarEvent e = evDates.get(i);
                    e.dayState = TS;
                }
            }

            if (!evDates.isEmpty()) {
                // Each loop removes at most one entry: first a hidden one, then the first of type
                // 1, 3, 4 and 2 in turn. The break right after remove is required, because
                // continuing a for-each after removing from the ArrayList throws
                // ConcurrentModificationException.
                for (CalendarEvent p : evDates) {
                    if (p.hidden) {
                        evDates.remove(p);
                        break;
                    }
                }
                for (CalendarEvent p : evDates) {
                    if (p.type == 1) {
                        evDates.remove(p);
                        break;
                    }
                }
                for (CalendarEvent p : evDates) {
                    if (p.type == 3) {
                        evDates.remove(p);
                        break;
                    }
                }
                for (CalendarEvent p : evDates) {
                    if (p.type == 4) {
                        evDates.remove(p);
                        break;
                    }
                }
                for (CalendarEvent p : evDates) {
                    if (p.type == 2) {
                        evDates.remove(p);
                        break;
                    }
                }
            }
        } catch (NoSolutionException ignored) {

        }
        // An empty list leaves the widget without an update.
        if (!evDates.isEmpty()) {
            RiseSetResult rs0 = new RiseSetResult();
            CoordBuffer sunPos = new CoordBuffer(0);
            CoordBuffer topoPos = new CoordBuffer(0);
            double azim = 0.0;
            try {
                // A second rise/set run with a different last flag fills rs0; only its riseTime is
                // passed to the drawable, and on failure it falls back to the same values as
                // above.
                cp.calcRiseSet(mjdNow, AstroUtils.longitude, AstroUtils.latitude,
                        true, false, false, true, rs0);
            } catch (CalcException e) {
                rs0.sets = false; rs0.rises = false;
                rs0.dayLength = 0.0; rs0.riseTime = 25; rs0.setTime = 25;
            }
            try {
                cp.calcPosition(nowJDC.ephemerisTime, sunPos);
                // 0.017453292519943295 is π/180, degrees to radians; the topocentric correction
                // uses the observer's position and the sun's distance.
                DialogUtils.toTopocentric(sunPos, topoPos, AstroUtils.latitude * 0.017453292519943295,
                        AstroUtils.longitude * 0.017453292519943295,
                        sunPos.distance, nowJDC.universalTime);
                double lat = AstroUtils.latitude * 0.017453292519943295;
                double hourAngle = AstroUtils.hourAngle(AstroUtils.longitude * 0.017453292519943295,
                        nowJDC.universalTime, topoPos.rightAscension);
                hourAngle = AstroUtils.normalizeAngle(hourAngle);
                // Rotate the hour angle/declination vector by the colatitude into the horizon frame
                Matrix2 eqVec = new Matrix2(new AxisState(hourAngle, topoPos.declination));
                Matrix2 horVec = Matrix2.multiply(MathUtils.rotationY(1.5707963267948966 - lat), eqVec);
                horVec.toPolar();
                double phi = horVec.phi;
                AstroUtils.toHorizontal(hourAngle, lat, topoPos.declination);
                // The phi angle of the horizon-frame vector is converted back to degrees (180/π)
                // for the drawable.
                azim = phi * 57.29577951308232;
            } catch (RuntimeException ignored) {

            }
            CircleDrawable circleDrawable = new CircleDrawable(c);
            ArrayList<CalendarEvent> evList = circleDrawable.events;
            evList.clear();
            // The drawable gets its own copy of the references, so clearing evDates afterwards
            // does not empty what is drawn.
            evList.addAll(evDates);
            circleDrawable.currentHour = (float)currentTime;
            circleDrawable.riseHour = (float)rs0.riseTime;
            circleDrawable.sunAzimuth = (float)azim;
            evDates.clear();
            Bitmap b = null;
            try {
                // ARGB_8888 needs 4 bytes per pixel, so a large widget can give a bitmap that
                // createBitmap or updateAppWidget rejects with IllegalArgumentException; the
                // handler below then draws again at a smaller size.
                b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas can = new Canvas(b);
                circleDrawable.setBounds(0, 0, width, height);
                circleDrawable.draw(can);
                RemoteViews views = SunTwilightCircleProvider4x4.createRemoteViews(c, b, appWidgetId);
                aWM.updateAppWidget(appWidgetId, views);
            } catch (IllegalArgumentException ignored) {
                // Retry with a bitmap sized from the screen area
                int mem = (int) (c.getResources().getDisplayMetrics().heightPixels
                        * c.getResources().getDisplayMetrics().widthPixels * 4 * 1.5);
                // The retry keeps the aspect ratio and fits the area to the screen-based budget:
                // on a 1080×2400 screen, mem is 15,552,000 and mem/1.5 is 10,368,000. With ratio
                // 1, newWidth = sqrt(10,368,000 / 6) ≈ 1314, giving a 1314×1314 bitmap.
                float ratio = (float)height / width;
                int newWidth = (int)Math.sqrt((float) (int) (mem / 1.5) / (4.0f * ratio * 1.5));
                int newHeight = (int)(newWidth * ratio);
                // Frees the pixels of the rejected bitmap before the second one is allocated.
                if (b != null)
                    b.recycle();
                b = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                Canvas can = new Canvas(b);
                circleDrawable.setBounds(0, 0, newWidth, newHeight);
                circleDrawable.draw(can);
                RemoteViews views = SunTwilightCircleProvider4x4.createRemoteViews(c, b, appWidgetId);
                aWM.updateAppWidget(appWidgetId, views);
            }
        }
    }

    public static RemoteViews createRemoteViews(Context c, Bitmap bitmap, int appWidgetId) {
        RemoteViews rView = new RemoteViews(c.getPackageName(),
                R.layout.sun_twilight_circle_4x4);
        rView.setImageViewBitmap(R.id.ivTwilightCircle, bitmap);
        // The background alpha is fixed at 100 for this widget, not read from per-widget
        // preferences.
        ThemeHelper.setBackgroundAlpha(rView, R.id.loMain, 100);

        Intent intent = new Intent(c, SunTwilightCircleProvider4x4.class);
        intent.setAction(UPDATE_ACTION);
        Bundle bundle = new Bundle();
        bundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(EXTRA_DATA, bundle);

        // The request code is offset by the widget id, so each instance gets its own
        // PendingIntent; with a shared code, FLAG_UPDATE_CURRENT would replace one widget's id
        // extra with another's.
        PendingIntent pi = PendingIntent.getBroadcast(c, appWidgetId + 2001,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        rView.setOnClickPendingIntent(R.id.ivTwilightCircle, pi);
        return rView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // super handles the standard widget broadcasts, which is how onUpdate, onEnabled and the
        // rest get called.
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        String action = intent.getAction();
        if (action != null) {
            // On screen-on, every instance of this provider is redrawn so the current-time mark is
            // fresh.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                onUpdate(context, appWidgetManager, appWidgetIds);
            } else if (intent.getAction().equals(UPDATE_ACTION)) {
                Bundle b = intent.getBundleExtra(EXTRA_DATA);
                if (b != null) {
                    // The default of -1 means a tap intent without a valid id is ignored.
                    int appWidgetId = b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    if (appWidgetId >= 0) {
                        // Settings are reloaded before the single tapped widget is redrawn, so
                        // changed preferences show up at once.
                        AppSettings.reloadSettings(context);
                        int[] appWidgetIds = new int[1];
                        appWidgetIds[0] = appWidgetId;
                        onUpdate(context, appWidgetManager, appWidgetIds);
                    }
                }
            }
        }
    }
}
