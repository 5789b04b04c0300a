/*
 * Renders a 4x3 home-screen widget showing the Moon's phase name and illumination, the previous
 * and next phase, and rise or set times above a drawn curve of the Moon's path. onUpdate,
 * onAppWidgetOptionsChanged and the screen-on and refresh broadcasts all lead into
 * updateMoonPathWidget, each time with fresh phase data and a renderer that is recycled after the
 * call. updateMoonPathWidget picks a pixel size from the provider info or the size options,
 * renders, scales and optionally glows the Moon image, and computes the Moon's altitude to decide
 * whether it is up. drawMoonPath then finds the events around the current time, writes their times
 * and day labels, and paints the curve bitmap. Per-widget settings are read with the key pattern
 * widgetMoonPath4x3_%d_%s and removed when a widget is deleted.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.activities.WidgetDiagConfActivity;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.EphemerisState;
import unnamed.MoonBitmapRenderer;
import unnamed.MoonAgeData;
import unnamed.DisplayUtils;
import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.CalcException;
import unnamed.TaggedHolder;
import unnamed.MoonSunFragment;
import unnamed.MoonTimeUtil;
import unnamed.CalendarTime;
import unnamed.Vector3;
import unnamed.ApiCompat;
import unnamed.MoonPathDrawable;
import unnamed.MathUtils;
import unnamed.MoonCalculator;
import unnamed.WidgetConfigActivity;
import unnamed.Vector32;
import unnamed.RiseSetResult;
import unnamed.AppUtils2;
import unnamed.RiseSetEvent;
import unnamed.Vector33;

/**
 * Keeps no fields; every broadcast recomputes everything from the current time and the stored
 * settings.
 */
public class MoonPathWidgetProvider4x3 extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Phase data is computed once per broadcast and reused for every widget id in the loop
        // below.
        MoonAgeData mci = new MoonAgeData();
        mci.update(context, true);

        for (int appWidgetId : appWidgetIds) {
            // Each widget can pick its own Moon image, so a renderer is built per id and recycled
            // as soon as updateMoonPathWidget returns.
            int moonImageType = WidgetConfigActivity.getMoonImageType(appWidgetId, context, "widgetMoonPath4x3_%d_%s");

            // Создаём рендерер
            MoonBitmapRenderer renderer = new MoonBitmapRenderer(
                    context.getResources(),
                    AppUtils2.getFullMoonIcon(moonImageType),
                    BitmapUtils.getScreenWidth(context),
                    BitmapUtils.getScreenHeight(context), false);

            // Passing the widget's current size options lets the layout match the size it actually
            // has on screen.
            updateMoonPathWidget(context, appWidgetManager, appWidgetId, mci, renderer, appWidgetManager.getAppWidgetOptions(appWidgetId));

            renderer.recycle();
        }
    }

    /**
     * Builds and sends the complete RemoteViews for one widget. When both the provider-info size
     * and the options size give a zero area, nothing is sent and the widget keeps its previous
     * content.
     */
    public static void updateMoonPathWidget(Context pContext,
                                            AppWidgetManager pAppWidgetManager,
                                            int pAppWidgetId,
                                            MoonAgeData pMD,
                                            MoonBitmapRenderer pRenderer,
                                            Bundle options) {

        boolean showUnlitPart = WidgetConfigActivity.getShowUnlitPart(pAppWidgetId, pContext, "widgetMoonPath4x3_%d_%s");
        boolean showGlow = WidgetConfigActivity.getMoonGlow(pAppWidgetId, pContext, "widgetMoonPath4x3_%d_%s");
        int alpha = WidgetConfigActivity.getWidgetAlpha(pAppWidgetId, pContext, "widgetMoonPath4x3_%d_%s");
        // Fixed target size handed to scaleBitmap for the Moon image; it does not depend on the
        // widget's size.
        int widgetSize = 200;//default
        int fontSize = WidgetConfigActivity.getFontSize(pAppWidgetId, pContext, "widgetMoonPath4x3_%d_%s");

        AppWidgetProviderInfo info = pAppWidgetManager.getAppWidgetInfo(pAppWidgetId);

        // Fallback is the provider's declared minimum size, which stays zero when the info is
        // null.
        int widgetWidth = 0, widgetHeight = 0;
        if (info != null) {
            widgetWidth = info.minWidth;
            widgetHeight = info.minHeight;
        }//if

        if (options != null) {
            int maxW = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int maxH = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            int minW = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minH = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            // The reported sizes are stored for this widget before they are used here.
            WidgetDiagConfActivity.saveWidgetSizes(pContext, "widgetMoonPath4x3_%d_%s", pAppWidgetId, maxW, maxH, minW, minH);
            DisplayMetrics dm = BitmapUtils.getDisplayMetrics(pContext);
            // A square screen counts as landscape. Portrait uses the min width with the max
            // height, and landscape the max width with the min height, each multiplied by density;
            // for example, at density 2.0 in portrait, minW 250 and maxH 320 give 500 x 640 px.
            boolean isLandscape = dm.widthPixels >= dm.heightPixels;
            float density = pContext.getResources().getDisplayMetrics().density;
            int generatedWidth = (int) (!isLandscape ? minW * density : maxW * density);
            int generatedHeight = (int) (!isLandscape ? maxH * density : minH * density);
            // Options replace the fallback size only when both max values are non-zero.
            if (maxW * maxH != 0) {
                widgetWidth = generatedWidth;
                widgetHeight = generatedHeight;
            }//if
        }//if


        // A zero width or height means there is no usable size, so the widget is left untouched.
        if (widgetWidth*widgetHeight != 0) {
            // Phase is multiplied by 2π before rendering, so 0.5 becomes π; the int casts drop the
            // fractional part of the three angles.
            final double currentUserDate = pMD.phase;
            Bitmap moonBMI;
            if (showUnlitPart) {
                moonBMI = pRenderer.renderFull(
                        currentUserDate * 2 * Math.PI,
                        (int) pMD.azimuth,
                        (int) pMD.positionAngle,
                        (int) pMD.parallacticAngle,
                        false, 0, 0);
            } else moonBMI = pRenderer.renderLit(
                    currentUserDate * 2 * Math.PI,
                    (int) pMD.azimuth,
                    (int) pMD.positionAngle,
                    (int) pMD.parallacticAngle);

            // scaleBitmap may hand back the same bitmap, so the source is recycled only when a new
            // one was made; otherwise the bitmap still in use would be freed.
            Bitmap moonBitmap = DisplayUtils.scaleBitmap(widgetSize, moonBMI);
            if (moonBitmap != moonBMI) {
                moonBMI.recycle();
            }//if
            // Glow is skipped for a null or recycled bitmap, and the same identity check keeps the
            // bitmap in use from being recycled.
            if (showGlow && moonBitmap != null && !moonBitmap.isRecycled()) {
                Bitmap glowBitmap = MoonBitmapRenderer.addGlow(moonBitmap);
                if (glowBitmap != moonBitmap) {
                    moonBitmap.recycle();
                    moonBitmap = glowBitmap;
                }//if
            }//if

            MoonCalculator sc = new MoonCalculator();
            CalendarTime currUserDate = new CalendarTime(Calendar.getInstance());//здесь локальное время

            // Local time as fractional hours; for example, 14:30:36 gives 14 + 0.5 + 0.01 = 14.51.
            double dHour = currUserDate.hour + (double) currUserDate.minute / 60.0 + (double) currUserDate.second / 3600.0;

            EphemerisState esUser = new EphemerisState();
            esUser.setCalendar(currUserDate);
            Vector3 moonPos = new Vector3(0);
            // Moon position for the current instant; here it only feeds the altitude used for the
            // up or down decision.
            MoonCalculator.computeMoonPosition(esUser.centuries, moonPos);
            // Multiplying by π/180 turns the stored latitude from degrees into radians.
            final double latRad = MoonTimeUtil.latitude * 0.017453292519943295;
            double meanSiderealDeg = esUser.siderealTime;

            final double localSiderealDeg = meanSiderealDeg;
            // Longitude is converted to radians and applied inside computeLocalAngle together with
            // the sidereal time and the right ascension.
            double tauRad = MoonTimeUtil.computeLocalAngle(MoonTimeUtil.longitude * 0.017453292519943295, localSiderealDeg, moonPos.rightAscension);

            MoonTimeUtil.normalizeAngle(tauRad);
            final double dec = moonPos.declination;

            Vector32 sphVec = new Vector32(tauRad, dec);
            Vector33 eqVec = new Vector33(sphVec);
            //rotate the Earth center (O) on angle tan = 90 - latRad to point zenith(Z)
            final double tan = 1.5707963267948966 - latRad;
            // Rotating about the Y axis by 90° minus the latitude gives a vector whose spherical
            // latitude, after computeSpherical, is read as the altitude in radians.
            Vector33 horVec1 = Vector33.transform(TaggedHolder.rotationY(tan), eqVec);
            horVec1.computeSpherical();
            final double moonAlt = horVec1.latitude;

            MoonTimeUtil.azimuthDegrees(tauRad, moonPos.latitude, latRad);

            RiseSetResult riseSetRes = new RiseSetResult();
            // Today's rise and set results at the stored location; drawMoonPath reuses them as the
            // middle of its three days.
            sc.computeRiseSetTimes(esUser.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, false, false, riseSetRes);
            // Altitude is passed to isVisible in degrees, multiplied by 180/π. The resulting flag
            // picks the caption order, the row gravity and the arc edges in drawMoonPath.
            boolean bisLight = MoonSunFragment.isVisible(riseSetRes, dHour, moonAlt * 57.29577951308232);

            // Base sizes of 14 and 12 sp are shifted by the user's font offset; for example, an
            // offset of 2 gives 16 and 14 sp.
            int TvSize = 14 + fontSize;
            int TosSize = 12 + fontSize;
            // Height reserved around the curve is three text lines plus 8 dp of padding and 5 dp
            // of margin at top and bottom. If one line is 32 px, 8 dp is 16 px and 5 dp is 10 px,
            // the result is 96 + 16 + 20 = 132 px.
            int spMinHeightTv = 3 * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TvSize, pContext.getResources().getDisplayMetrics());
            int moonPhaseMinH = spMinHeightTv + BitmapUtils.dpToPxCtx(8, pContext);
            int linearHMargins = moonPhaseMinH + BitmapUtils.dpToPxCtx(5, pContext) * 2;
            // Width reserved on the sides is twice the caption size plus 8 dp of padding and 5 dp
            // of margin on each side.
            int spMinWidthCaption = BitmapUtils.roundPx(TosSize) * 2;
            int widthWithInnerPadding = spMinWidthCaption + BitmapUtils.dpToPxCtx(8, pContext) * 2;
            int linearWMargins = widthWithInnerPadding + BitmapUtils.dpToPxCtx(5, pContext) * 2;

            RemoteViews widgetView = new RemoteViews(pContext.getPackageName(), R.layout.moon_path_widget_4x3);

            // The curve is drawn only when positive room remains in both directions, otherwise
            // createBitmap could not be given the size; the texts are still set.
            int curveWidth = widgetWidth - linearWMargins;
            if (curveWidth > 0) {
                int curveHeight = widgetHeight - linearHMargins;
                if (curveHeight > 0) {
                    // A CalcException only stops the curve; it is caught so the phase texts are
                    // still filled and the widget is still updated.
                    try {
                        drawMoonPath(pContext, widgetView, curveWidth, curveHeight, sc, currUserDate, dHour, bisLight, riseSetRes, moonBitmap);
                    } catch (CalcException pe) {
                    }
                }//if
            }//if
            // Illumination fraction becomes a percentage with two decimals, then is shown with
            // one: 0.98765 gives round(9876.5) = 9877, then 98.77, shown as 98.8%.
            double currentPercent = Math.round(10000.0 * pMD.illumination) / 100.0;
            String fracText = String.format(Locale.getDefault(), "%.1f%%", currentPercent);
            int index = MoonCalculator.moonPhaseIndex(pMD.phase);
            String phaseText;
            // With alternative full-moon names switched on and phase index 2, the text is the
            // blue-moon string when isLeapMonth is true, and otherwise a name chosen by calendar
            // month; Calendar.MONTH is 0-based, hence the +1.
            if (AppUtils.altFullmoonNames && index == 2) {
                if (sc.isLeapMonth(esUser.centuries)) {
                    phaseText = pContext.getString(R.string.blue_moon);
                } else phaseText = AppUtils2.getAlternativeFullMoonName(
                        pContext, pMD.calendar.get(Calendar.MONTH) + 1);
            } else {
                phaseText = pContext.getString(AppUtils2.getMoonPhaseName(pMD.phase));
            }//if

            phaseText += "   " + fracText;
            widgetView.setTextViewText(R.id.tvMoonPhase, phaseText);

            widgetView.setTextViewText(R.id.tvNextMoonPhaseCaption, pMD.nextPhaseCaption);
            widgetView.setTextViewText(R.id.tvNextMoonPhaseValue, pMD.nextPhaseValue);

            widgetView.setTextViewText(R.id.tvPrevMoonPhaseCaption, pMD.prevPhaseCaption);
            widgetView.setTextViewText(R.id.tvPrevMoonPhaseValue, pMD.prevPhaseValue);

            // setFloat calls TextView.setTextSize(float), which reads the value as sp.
            widgetView.setFloat(R.id.tvNextMoonPhaseValue,    "setTextSize", TvSize);
            widgetView.setFloat(R.id.tvPrevMoonPhaseValue,    "setTextSize", TvSize);
            widgetView.setFloat(R.id.tvNextMoonPhaseCaption,  "setTextSize", TvSize);
            widgetView.setFloat(R.id.tvPrevMoonPhaseCaption,  "setTextSize", TvSize);
            widgetView.setFloat(R.id.tvMoonPhase,             "setTextSize", TvSize);

            widgetView.setFloat(R.id.tRiseCaption, "setTextSize", TosSize);
            widgetView.setFloat(R.id.tRiseValue,   "setTextSize", TosSize);
            widgetView.setFloat(R.id.tPrevDay,     "setTextSize", TosSize);
            widgetView.setFloat(R.id.tSetCaption,  "setTextSize", TosSize);
            widgetView.setFloat(R.id.tSetValue,    "setTextSize", TosSize);
            widgetView.setFloat(R.id.tNextDay,     "setTextSize", TosSize);

            ApiCompat.setWidgetBackgroundAlpha(widgetView, R.id.loMain, alpha);

            // Listener click to View
            Intent configIntent = new Intent(pContext, MoonPhase.class);
            // Request code 0 with the same target gives every widget the same PendingIntent, and
            // every listed view opens MoonPhase.
            PendingIntent pIntent = PendingIntent.getActivity(pContext, 0, configIntent, PendingIntent.FLAG_IMMUTABLE);
            widgetView.setOnClickPendingIntent(R.id.ivCurve, pIntent);
            widgetView.setOnClickPendingIntent(R.id.llPrevPhase, pIntent);
            widgetView.setOnClickPendingIntent(R.id.llNextPhase, pIntent);
            widgetView.setOnClickPendingIntent(R.id.llRise, pIntent);
            widgetView.setOnClickPendingIntent(R.id.llSet, pIntent);
            widgetView.setOnClickPendingIntent(R.id.tvMoonPhase, pIntent);

            //Button refresh
            Intent intentUpdate = new Intent(pContext, MoonPathWidgetProvider4x3.class);
            // Refresh taps come back to this provider's onReceive with the widget id packed in a
            // Bundle extra.
            intentUpdate.setAction("com.selverel.android.moon_phase.MoonPathWidgetProvider4x3.UPDATE_ACTION");

            Bundle idsBundle = new Bundle();
            idsBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, pAppWidgetId);
            intentUpdate.putExtra("com.selverel.android.moon_phase.MoonPathWidgetProvider4x3.EXTRA_DATA", idsBundle);
            // Adding the widget id to the request code keeps each widget's refresh PendingIntent
            // separate, because intents that differ only in extras would otherwise match one
            // existing PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            PendingIntent pendingIntentBtn = PendingIntent.getBroadcast(pContext, pAppWidgetId + 2000, intentUpdate,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            widgetView.setOnClickPendingIntent(R.id.ivRefresh, pendingIntentBtn);

            // Instruct the widget manager to update the widget
            pAppWidgetManager.updateAppWidget(pAppWidgetId, widgetView);
        }//if
    }

    /**
     * Gathers rise, set, high and low events from yesterday, today and tomorrow, finds those
     * around the current time, writes the rise and set texts and day labels, and paints the path
     * curve into a bitmap set on ivCurve. Declares CalcException, which the caller catches.
     */
    public static void drawMoonPath(Context pContext, RemoteViews pRWidgetView,
                                    int pCurveWidth, int pCurveHeight,
                                    MoonCalculator pSC, CalendarTime pCurrUserDate, double pDHour, boolean bIsLight,
                                    RiseSetResult moonTodayRes, Bitmap pBitmap) throws CalcException {
        double pPrevMoonTime, pNextMoonTime;
        double usingTime;

        // Start and end of the drawn arc on the toCenturies scale; an edge stays 0 when no
        // matching neighbour event is found.
        double[] edgeTime = new double[2];

        // Placeholder text that remains when no matching rise or set is found.
        String riseTimeText = pContext.getString(R.string.def_slash_time);
        String setTimeText = pContext.getString(R.string.def_slash_time);

        CalendarTime prevDay = new CalendarTime(pCurrUserDate);
        EphemerisState es = new EphemerisState();
        // Moving back one day and then forward two visits yesterday and tomorrow with the same
        // calendar object.
        prevDay.addDays(-1);
        es.setCalendar(prevDay);
        RiseSetResult rs = new RiseSetResult();
        pSC.computeRiseSetTimes(es.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, false, false, rs);
        // All three day starts go through toCenturies with the same constants, so they can be
        // compared with the event times collected below.
        pPrevMoonTime = MathUtils.toCenturies(es.dayStart, 51544.5, 36525.0);
        prevDay.addDays(2);
        es.setCalendar(prevDay);
        RiseSetResult nextDayRes = new RiseSetResult();
        pSC.computeRiseSetTimes(es.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude, true, false, false, nextDayRes);
        pNextMoonTime = MathUtils.toCenturies(es.dayStart, 51544.5, 36525.0);
        // A fresh state for today supplies usingTime, the reference point for the current
        // position.
        es = new EphemerisState();
        es.setCalendar(pCurrUserDate);
        ArrayList<RiseSetEvent> eventsList = new ArrayList<>();
        usingTime = MathUtils.toCenturies(es.dayStart, 51544.5, 36525.0);

        // collect merges the three days' results into eventsList, using the current hour and the
        // three day starts; arrange then processes the list for the up or down case.
        RiseSetEvent.collect(moonTodayRes, rs, nextDayRes, eventsList,
                pDHour, pPrevMoonTime, usingTime, pNextMoonTime);

        RiseSetEvent.arrange(eventsList, bIsLight);

        // Day labels are cleared and hidden first, so they appear only when a neighbour event lies
        // on another day.
        pRWidgetView.setTextViewText(R.id.tPrevDay, "");
        pRWidgetView.setTextViewText(R.id.tNextDay, "");
        pRWidgetView.setViewVisibility(R.id.tPrevDay, View.GONE);
        pRWidgetView.setViewVisibility(R.id.tNextDay, View.GONE);
        // Rise and set rows align to the bottom while the Moon is up and to the top while it is
        // down.
        if (bIsLight) {
            pRWidgetView.setInt(R.id.llRise, "setGravity", Gravity.BOTTOM);
            pRWidgetView.setInt(R.id.llSet, "setGravity", Gravity.BOTTOM);
        } else {
            pRWidgetView.setInt(R.id.llRise, "setGravity", Gravity.TOP);
            pRWidgetView.setInt(R.id.llSet, "setGravity", Gravity.TOP);
        }

        RiseSetEvent prevEvent1;
        RiseSetEvent nextEvent1;

        // Only entries of type 4 are acted on, and the entries just before and after one supply
        // the arc edges; if there are several, the last one decides the result.
        for (int i = 0; i < eventsList.size(); i++) {
            RiseSetEvent event = eventsList.get(i);

            nextEvent1 = null;
            if (i > 0) {
                prevEvent1 = eventsList.get(i - 1);
            } else {
                prevEvent1 = null;
            }
            if (i < eventsList.size() - 1) {
                nextEvent1 = eventsList.get(i + 1);
            } else {
                nextEvent1 = null;
            }

            // While the Moon is up, the arc starts at an earlier rise or high and ends at a later
            // set or high. Only a rise or set produces a shown time, and a rise on the previous
            // day or a set on the next day turns on the matching day label.
            if (event.type == 4)
                if (bIsLight) {
                    pRWidgetView.setTextViewText(R.id.tRiseCaption, pContext.getText(R.string.rise4));
                    pRWidgetView.setTextViewText(R.id.tSetCaption, pContext.getText(R.string.set4));
                    if (prevEvent1 != null) {
                        if (prevEvent1.type == 0) {// rise event
                            edgeTime[0] = prevEvent1.time;
                            if (prevEvent1.dayOffset == -1) {
                                pRWidgetView.setTextViewText(R.id.tPrevDay, pContext.getText(R.string.yesterday2));
                                pRWidgetView.setViewVisibility(R.id.tPrevDay, View.VISIBLE);
                            }//if
                            riseTimeText = DisplayUtils.formatHourMinuteAmPm(prevEvent1.localTime, AppUtils.shouldUse24HourFormat());
                        } else if (prevEvent1.type == 3) {// high event
                            edgeTime[0] = prevEvent1.time;
                        }//else if
                    }//if
                    if (nextEvent1 != null) {
                        if (nextEvent1.type == 1) {// set event
                            edgeTime[1] = nextEvent1.time;
                            if (nextEvent1.dayOffset == 1) {
                                pRWidgetView.setTextViewText(R.id.tNextDay, pContext.getText(R.string.tomorrow2));
                                pRWidgetView.setViewVisibility(R.id.tNextDay, View.VISIBLE);
                            }//if
                            setTimeText = DisplayUtils.formatHourMinuteAmPm(nextEvent1.localTime, AppUtils.shouldUse24HourFormat());
                        } else if (nextEvent1.type == 3) {// high event
                            edgeTime[1] = nextEvent1.time;
                        }//else if
                    }//if
                } else {
                    // While the Moon is down, the captions swap so the first row shows the set and
                    // the second the rise. The arc then runs from a set or low to a rise or low,
                    // with the same day-label rule.
                    pRWidgetView.setTextViewText(R.id.tRiseCaption, pContext.getText(R.string.set4));
                    pRWidgetView.setTextViewText(R.id.tSetCaption, pContext.getText(R.string.rise4));
                    if (prevEvent1 != null) {
                        if (prevEvent1.type == 1) {// set event
                            edgeTime[0] = prevEvent1.time;
                            if (prevEvent1.dayOffset == -1) {
                                pRWidgetView.setTextViewText(R.id.tPrevDay, pContext.getText(R.string.yesterday2));
                                pRWidgetView.setViewVisibility(R.id.tPrevDay, View.VISIBLE);
                            }//if
                            riseTimeText = DisplayUtils.formatHourMinuteAmPm(prevEvent1.localTime, AppUtils.shouldUse24HourFormat());
                        } else if (prevEvent1.type == 2) {// low event
                            edgeTime[0] = prevEvent1.time;
                        }//else if
                    }//if
                    if (nextEvent1 != null) {
                        if (nextEvent1.type == 0) {// rise event
                            edgeTime[1] = nextEvent1.time;
                            if (nextEvent1.dayOffset == 1) {
                                pRWidgetView.setTextViewText(R.id.tNextDay, pContext.getText(R.string.tomorrow2));
                                pRWidgetView.setViewVisibility(R.id.tNextDay, View.VISIBLE);
                            }//if
                            setTimeText = DisplayUtils.formatHourMinuteAmPm(nextEvent1.localTime, AppUtils.shouldUse24HourFormat());
                        } else if (nextEvent1.type == 2) {// low event
                            edgeTime[1] = nextEvent1.time;
                        }//else if
                    }//if
                }//else

        }//for


        // Written after the loop, so the values shown are those from the last type 4 entry, or the
        // placeholders.
        pRWidgetView.setTextViewText(R.id.tRiseValue, riseTimeText);
        pRWidgetView.setTextViewText(R.id.tSetValue, setTimeText);

        MoonPathDrawable moonPathDrawable = new MoonPathDrawable(pContext, R.drawable.ic_crescent_moon);

        // The current position is today's start plus the elapsed local hours converted with
        // hoursToCenturies, on the same scale as the two edges.
        double elapsedCenturies = MoonTimeUtil.hoursToCenturies(pDHour);

        double moonAngle = usingTime + elapsedCenturies;
        double startAngle = edgeTime[0];
        double endAngle = edgeTime[1];

        moonPathDrawable.position = moonAngle;
        moonPathDrawable.riseTime = startAngle;
        moonPathDrawable.setTime = endAngle;
        moonPathDrawable.isDay = bIsLight;
        moonPathDrawable.showImage = true;
        moonPathDrawable.image = pBitmap;
        float thickness = 4;
        // The 4 dp stroke is converted to pixels for the path paint; for example, 8 px at density
        // 2.
        float thicknessPx = BitmapUtils.dpToPx(thickness, moonPathDrawable.context);
        moonPathDrawable.paint.setStrokeWidth(thicknessPx);

        // The bitmap is exactly the room left after the margins, which the caller has already
        // checked is positive.
        Bitmap bitmap = Bitmap.createBitmap(
                pCurveWidth, pCurveHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas2 = new Canvas(bitmap);
        moonPathDrawable.setBounds(0, 0, pCurveWidth, pCurveHeight);
        moonPathDrawable.draw(canvas2);
        pRWidgetView.setImageViewBitmap(R.id.ivCurve, bitmap);
    }

    /**
     * Redraws the resized widget using newOptions directly, so the new size takes effect straight
     * away.
     */
    @Override
    public final void onAppWidgetOptionsChanged(Context context,
                                                AppWidgetManager appWidgetManager,
                                                int appWidgetId,
                                                Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager,
                appWidgetId, newOptions);

        MoonAgeData mci = new MoonAgeData();
        mci.update(context, true);

        int moonImageType = WidgetConfigActivity.getMoonImageType(appWidgetId, context, "widgetMoonPath4x3_%d_%s");

        // Создаём рендерер
        MoonBitmapRenderer renderer = new MoonBitmapRenderer(
                context.getResources(),
                AppUtils2.getFullMoonIcon(moonImageType),
                BitmapUtils.getScreenWidth(context),
                BitmapUtils.getScreenHeight(context), false);

        updateMoonPathWidget(context, appWidgetManager, appWidgetId, mci, renderer, newOptions);

        renderer.recycle();
    }

    // сохраненные настройки виджета удаляются
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        // Each deleted id's stored settings are removed under this provider's key pattern.
        super.onDeleted(context, appWidgetIds);

        // When the user deletes the widget, delete the preference
        for (int appWidgetId : appWidgetIds) {
            WidgetConfigActivity.removePreferences(appWidgetId, context, "widgetMoonPath4x3_%d_%s");
        }//for
    }

    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        // The shared update worker is cancelled only when hasAnyWidget reports that no widget
        // remains.
        if (!AppUtils2.hasAnyWidget(context)) {
            WidgetUpdateWorker.cancelUpdate(context);
        }
    }

    /**
     * super.onReceive runs first so the standard update, delete and options broadcasts still reach
     * the callbacks above.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // Broadcasts without an action are ignored; this check also keeps the equals calls below
        // from hitting null.
        if (intent.getAction() == null) return;
        // Screen-on refreshes every instance of this provider.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            onUpdate(context, widgetManager, appWidgetIds);
        } else if (intent.getAction().equals("com.selverel.android.moon_phase.MoonPathWidgetProvider4x3.UPDATE_ACTION")) {
            // Only the id carried in the extras is updated; a missing bundle or a missing id,
            // which defaults to -1, is ignored. Settings are reloaded first so that changes made
            // elsewhere are picked up.
            Bundle extras = intent.getBundleExtra("com.selverel.android.moon_phase.MoonPathWidgetProvider4x3.EXTRA_DATA");
            if (extras != null) {
                int appWidget = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                if (appWidget >= 0) {
                    AppUtils.reloadSettings(context);
                    onUpdate(context, widgetManager, new int[]{appWidget});
                }//if
            }//if
        }//if

    }

}
