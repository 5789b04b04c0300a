/*
 * Builds and pushes a home-screen widget that shows the sun's daily path curve, its rise and set
 * times, the day length and the current part of day. The system's update callback, a screen-on
 * broadcast and the widget's own refresh broadcast all reach onUpdate, which passes each id with
 * its option bundle to updateWidget. updateWidget works out the pixel size, finds the sun's
 * altitude and today's rise/set, and lets drawSunPathCurve fill in the curve bitmap and the
 * rise/set labels on the same RemoteViews before pushing it. Per-widget theme, text size and sizes
 * live under the key pattern "widgetSunPath4x3_%d_%s", which onDeleted clears.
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
import android.graphics.BitmapFactory;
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

import unnamed.JulianDateCalc;
import unnamed.AngleUtils;
import unnamed.Settings2;
import unnamed.BitmapUtils;
import unnamed.NoSolutionException;
import unnamed.CalcException;
import unnamed.MathUtils;
import unnamed.Coordinates;
import unnamed.MoonSunBaseFragment;
import unnamed.AstroUtils;
import unnamed.LocalCalendar;
import unnamed.Ephemeris;
import unnamed.ThemeHelper;
import unnamed.ConjunctionParams;
import unnamed.MoonPathDrawable;
import unnamed.WidgetPrefs;
import unnamed.Position;
import unnamed.RiseSetResult;
import unnamed.MoonUtils;
import unnamed.RiseSetEvent;
import unnamed.Matrix2;
import unnamed.PhaseNames;

public class SunPathWidgetProvider4x3 extends AppWidgetProvider {

  /**
   * Computes rise/set for the day before and the day after, merges them with rs1 into an ordered
   * event list, then writes captions, times and the curve bitmap into rv. The caller must pass ivW
   * and ivH greater than zero, because Bitmap.createBitmap rejects zero or negative sizes.
   */
  public static void drawSunPathCurve(Context ctx, RemoteViews rv, int ivW, int ivH,
                                      ConjunctionParams sc, LocalCalendar lCal, double phase,
                                      boolean isDay, RiseSetResult rs1) throws CalcException {
    LocalCalendar lc = new LocalCalendar(lCal);
    JulianDateCalc jd = new JulianDateCalc();
    // lc, not lCal, is shifted: -1 moves it to the day before, and the later +2 nets one day after
    // the original.
    lc.addDays(-1);
    jd.set(lc);
    RiseSetResult riseSetPrev = new RiseSetResult();
    sc.calcRiseSet(jd.mjd, AstroUtils.longitude,
            AstroUtils.latitude, true, false, false, false, riseSetPrev);
    // t0, time and t1 use the same epoch and century length, so they can be compared on one
    // timeline when the events are collected.
    double t0 = MathUtils.toCenturies(jd.mjd, 51544.5, 36525.0);
    lc.addDays(2);
    jd.set(lc);
    RiseSetResult riseSetNext = new RiseSetResult();
    sc.calcRiseSet(jd.mjd, AstroUtils.longitude,
            AstroUtils.latitude, true, false, false, false, riseSetNext);
    double t1 = MathUtils.toCenturies(jd.mjd, 51544.5, 36525.0);

    JulianDateCalc julianDate = new JulianDateCalc();
    julianDate.set(lCal);
    ArrayList<RiseSetEvent> events = new ArrayList<>();
    double time = MathUtils.toCenturies(julianDate.mjd, 51544.5, 36525.0);
    RiseSetEvent.collect(rs1, riseSetPrev, riseSetNext, events, phase, t0, time, t1);
    RiseSetEvent.arrange(events, isDay);

    // Index 0 holds the curve's left endpoint and index 1 its right one. Both stay 0 when no
    // matching neighbour event exists.
    double[] rise_set_tms = new double[2];
    double yesterday = 0;
    double tomorrow = 0;
    // These defaults remain on screen when no neighbouring event supplies a formatted time.
    String strRiseTime = ctx.getString(R.string.def_slash_time), strSetTime = ctx.getString(R.string.def_slash_time);
    // The previous-day and next-day labels are cleared and hidden first, so a label from an
    // earlier update cannot linger. Only a neighbour with a day offset turns them back on.
    rv.setTextViewText(R.id.tPrevDay, "");
    rv.setTextViewText(R.id.tNextDay, "");
    rv.setViewVisibility(R.id.tPrevDay, View.GONE);
    rv.setViewVisibility(R.id.tNextDay, View.GONE);

    // In the day case the rise and set blocks sit at the bottom of their areas, and at night at
    // the top.
    if (isDay) {
      rv.setInt(R.id.llRise, "setGravity", Gravity.BOTTOM);
      rv.setInt(R.id.llSet, "setGravity", Gravity.BOTTOM);
    } else {
      rv.setInt(R.id.llRise, "setGravity", Gravity.TOP);
      rv.setInt(R.id.llSet, "setGravity", Gravity.TOP);
    }

    RiseSetEvent rSe = null, rSe2 = null;
    for (int i = 0; i < events.size(); i++) {
      RiseSetEvent rse = events.get(i);

      // Each event's neighbours in the arranged list supply the times on either side of it. At the
      // list ends they are null, and those times are skipped.
      if (i > 0) rSe = events.get(i - 1);
      else rSe = null;

      if (i < events.size() - 1) rSe2 = events.get(i + 1);
      else rSe2 = null;

      // Only events of type 4 change the labels and endpoints. The types of their neighbours
      // decide which times are used.
      switch (rse.type) {
        case 4:
          // In the day case the previous event gives the left endpoint: with type 0 it also fills
          // the rise text, and with type 3 only the endpoint is set. The next event works the same
          // way with type 1 for the set text and type 3 for the endpoint alone.
          if (isDay) {
            rv.setTextViewText(R.id.tRiseCaption, ctx.getText(R.string.rise4));
            rv.setTextViewText(R.id.tSetCaption, ctx.getText(R.string.set4));

            if (rSe != null) {
              yesterday = rSe.time;
              int idx = rSe.type;
              if (idx == 0) {
                rise_set_tms[0] = yesterday;
                if (rSe.dayOffset == -1) {
                  rv.setTextViewText(R.id.tPrevDay, ctx.getText(R.string.yesterday2));
                  rv.setViewVisibility(R.id.tPrevDay, View.VISIBLE);
                }
                strRiseTime = AngleUtils.formatTime(rSe.localTime, Settings2.shouldUse24HourFormat());
              } else if (idx == 3) {
                rise_set_tms[0] = yesterday;
              }
            }
            if (rSe2 != null) {
              tomorrow = rSe2.time;
              int idx = rSe2.type;
              if (idx == 1) {
                rise_set_tms[1] = tomorrow;
                if (rSe2.dayOffset == 1) {
                  rv.setTextViewText(R.id.tNextDay, ctx.getText(R.string.tomorrow2));
                  rv.setViewVisibility(R.id.tNextDay, View.VISIBLE);
                }
                strSetTime = AngleUtils.formatTime(rSe2.localTime, Settings2.shouldUse24HourFormat());
              } else if (idx == 3) {
                rise_set_tms[1] = tomorrow;
              }
            }
          } else {
            // At night the captions swap. The previous event must be type 1 and the next type 0 to
            // fill the text, and type 2 sets only the endpoint.
            rv.setTextViewText(R.id.tRiseCaption, ctx.getText(R.string.set4));
            rv.setTextViewText(R.id.tSetCaption, ctx.getText(R.string.rise4));

            if (rSe != null) {
              yesterday = rSe.time;
              int idx = rSe.type;
              if (idx == 1) {
                rise_set_tms[0] = yesterday;
                if (rSe.dayOffset == -1) {
                  rv.setTextViewText(R.id.tPrevDay, ctx.getText(R.string.yesterday2));
                  rv.setViewVisibility(R.id.tPrevDay, View.VISIBLE);
                }
                strRiseTime = AngleUtils.formatTime(rSe.localTime, Settings2.shouldUse24HourFormat());
              } else if (idx == 2) {
                rise_set_tms[0] = yesterday;
              }
            }
            if (rSe2 != null) {
              tomorrow = rSe2.time;
              int idx = rSe2.type;
              if (idx == 0) {
                rise_set_tms[1] = tomorrow;
                if (rSe2.dayOffset == 1) {
                  rv.setTextViewText(R.id.tNextDay, ctx.getText(R.string.tomorrow2));
                  rv.setViewVisibility(R.id.tNextDay, View.VISIBLE);
                }
                strSetTime = AngleUtils.formatTime(rSe2.localTime, Settings2.shouldUse24HourFormat());
              } else if (idx == 2) {
                rise_set_tms[1] = tomorrow;
              }
            }
          }
      }
    }
    rv.setTextViewText(R.id.tRiseValue, strRiseTime);
    rv.setTextViewText(R.id.tSetValue, strSetTime);
    MoonPathDrawable mpd = new MoonPathDrawable(ctx, R.drawable.ic_sun);
    Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.sun2);
    // Adds phase, converted from hours to centuries, to time to place the sun image along the
    // curve.
    double xPos = AstroUtils.hoursToCenturies(phase) + time;
    double rise_time = rise_set_tms[0];
    double set_time = rise_set_tms[1];
    mpd.isDay = isDay;
    mpd.position = xPos;
    mpd.riseTime = rise_time;
    mpd.setTime = set_time;
    mpd.showImage = true;
    mpd.image = bm;
    // The stroke is 4 dp converted to pixels for the drawable's own context.
    mpd.paint.setStrokeWidth(BitmapUtils.dpToPx(4.0F, mpd.context));
    Bitmap bitmap = Bitmap.createBitmap(ivW, ivH, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    mpd.setBounds(0, 0, ivW, ivH);
    mpd.draw(canvas);
    rv.setImageViewBitmap(R.id.ivCurve, bitmap);
  }

  /**
   * Produces the widget's RemoteViews from stored preferences and the current sun position.
   * Nothing is pushed when the size stays zero or calcRiseSet throws.
   */
  public static void updateWidget(Context context, AppWidgetManager aManager, int appWidgetId, Bundle newOptions) {
    int theme = WidgetPrefs.readTheme(appWidgetId, context, "widgetSunPath4x3_%d_%s");
    int textSize = WidgetPrefs.readTextSize(appWidgetId, context, "widgetSunPath4x3_%d_%s");
    int minWPx = 0, minHPx = 0;
    // The provider's minWidth and minHeight are in pixels and act as the fallback size.
    AppWidgetProviderInfo providerInfo = aManager.getAppWidgetInfo(appWidgetId);
    if (providerInfo != null) {
      minWPx = providerInfo.minWidth;
      minHPx = providerInfo.minHeight;
    }
    if (newOptions != null) {
      // Option values are in dp. A key that is absent reads as 0.
      int maxWDp = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
      int maxHDp = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
      int minWDp = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
      int minHDp = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
      WidgetDiagConfActivity.saveWidgetSizes(context, "widgetSunPath4x3_%d_%s", appWidgetId, maxWDp, maxHDp, minWDp, minHDp);
      DisplayMetrics dm = BitmapUtils.displayMetrics(context);
      // Portrait uses the narrowest width and tallest height, and landscape the widest width and
      // shortest height. Example: density 2.0 and minWDp 250 in portrait give newWPx 500.
      boolean isPortrait = dm.widthPixels < dm.heightPixels;
      //set new values
      float k = context.getResources().getDisplayMetrics().density;  // dp = px / k
      int newWPx, newHPx;
      if (isPortrait) {
        newWPx = (int) (minWDp * k);
        newHPx = (int) (maxHDp * k);
      } else {
        newWPx = (int) (maxWDp * k);
        newHPx = (int) (minHDp * k);
      }
      // If either maximum is 0, the product is 0 and the provider's pixel sizes are kept.
      if (maxWDp * maxHDp != 0) { // if maximum size unknown keep provider sizes
        minWPx = newWPx;
        minHPx = newHPx;
      }
    }
    if (minWPx * minHPx != 0) {

      Settings2.loadPreferences(context);
      AstroUtils.loadLocation(context, false);
      ConjunctionParams sc = new ConjunctionParams();
      LocalCalendar curTime = new LocalCalendar(Calendar.getInstance());
      // Current time as fractional hours, e.g. 14:30:36 gives 14 + 0.5 + 0.01 = 14.51.
      double curDayPart = curTime.hour;
      curDayPart += curTime.minute / 60.0;
      curDayPart += curTime.second / 3600.0;
      JulianDateCalc jd1 = new JulianDateCalc();
      jd1.set(curTime);
      Ephemeris eph = new Ephemeris(0);
      ConjunctionParams.sunPosition(jd1.centuries, eph);
      double DeltUTC = jd1.deltaUtc;

      // 0.0174532… converts degrees to radians.
      double phi = AstroUtils.latitude * 0.017453292519943295;
      double LST = AstroUtils.hourAngle(AstroUtils.longitude * 0.017453292519943295, DeltUTC, eph.rightAscension);
      LST = AstroUtils.normalizeAngle(LST);
      Position position = new Position(LST, eph.declination);
      Matrix2 mTrans = new Matrix2(position);
      // Rotating by 90° minus the latitude takes the equatorial vector to horizon coordinates,
      // whose polar theta is the altitude.
      Matrix2 rotation = Matrix2.multiply(MathUtils.rotationY(1.5707963267948966 - phi), mTrans);
      rotation.toPolar();
      double altitude = rotation.theta;
      AstroUtils.altitude(LST, phi, eph.dec);
      // convert to deg
      altitude = altitude * 57.29577951308232;
      RiseSetResult rs1 = new RiseSetResult();
      // A CalcException anywhere in this block skips the whole update, leaving the widget as it
      // was.
      try {
        sc.calcRiseSet(jd1.mjd, AstroUtils.longitude,
                AstroUtils.latitude, true, false, false, true, rs1);
        // isDay takes the altitude in degrees along with the hour fraction.
        boolean isDay = MoonSunBaseFragment.isVisibleAt(rs1, curDayPart, altitude);

        int ivW, ivH, itemH, lineHeight, txtSizeSmall, linesAdv, dRise;
        // linesAdv is the pixel height of one line at textSize+14 sp. With textSize 0 and a scale
        // of 2, it is 28, lineHeight is 3·28+16 = 100 and itemH is 100+20 = 120.
        linesAdv = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize + 14, context.getResources().getDisplayMetrics());
        lineHeight = linesAdv * 3 + BitmapUtils.dpToPxInt(8, context);
        itemH = lineHeight + BitmapUtils.dpToPxInt(5, context) * 2;
        // dRise is the horizontal space kept for the rise/set columns, built from their 12-sp text
        // plus padding.
        txtSizeSmall = 2 * BitmapUtils.spToPx(textSize + 12);
        txtSizeSmall += BitmapUtils.dpToPxInt(8, context) * 2;
        dRise = BitmapUtils.dpToPxInt(5, context) * 2;
        dRise += txtSizeSmall;
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.sun_path_widget_4x3);
        // The curve gets what remains after the reserved space. If either dimension is not
        // positive, no curve is drawn and the rest still updates.
        ivW = minWPx - dRise;
        if (ivW > 0) {
          ivH = minHPx - itemH;
          if (ivH > 0) {
            try {
              // A failure while drawing is swallowed so that the day length and day-part fields
              // are still set.
              drawSunPathCurve(context, rv, ivW, ivH, sc, curTime, curDayPart, isDay, rs1);
            } catch (CalcException ignored) {
            }
          }
        }

        //Day Length
        if (rs1.dayLength >= 0)
          rv.setTextViewText(R.id.tvDayLenValue, AngleUtils.formatDuration(context, rs1.dayLength, true, false));
        else
          rv.setTextViewText(R.id.tvDayLenValue, "--:--");
        // Part of day
        Ephemeris eph2 = new Ephemeris(0);
        // Part of day uses the topocentric position, so it can differ slightly from the geocentric
        // altitude used for isDay.
        Ephemeris eph3 = new Ephemeris(0);
        try {
          sc.computePosition(jd1.centuries, eph2);
          Coordinates.toTopocentric(eph2, eph3, AstroUtils.latitude * 0.017453292519943295,
                  AstroUtils.longitude * 0.017453292519943295, eph2.distance, jd1.deltaUtc);
          DeltUTC = jd1.deltaUtc;

          phi = AstroUtils.latitude * 0.017453292519943295;
          LST = AstroUtils.hourAngle(AstroUtils.longitude * 0.017453292519943295, DeltUTC, eph3.ra);
          LST = AstroUtils.normalizeAngle(LST);
          position = new Position(LST, eph3.dec);
          mTrans = new Matrix2(position);
          rotation = Matrix2.multiply(MathUtils.rotationY(1.5707963267948966 - phi), mTrans);
          rotation.toPolar();
          double azimuth = rotation.phi;
          // Azimuth is turned by π and wrapped: 4.0 becomes 7.14, which is above 2π and drops to
          // about 0.86.
          azimuth += Math.PI;
          if (azimuth > 6.283185307179586) azimuth -= 6.283185307179586;
          // Unlike the earlier value, this altitude stays in radians when passed to dayPart.
          altitude = rotation.theta;
          AstroUtils.altitude(LST, phi, eph3.dec);
          // If NoSolutionException is thrown, tvDayPartName keeps whatever the layout already
          // shows.
          rv.setTextViewText(R.id.tvDayPartName, PhaseNames.dayPartName(context, ConjunctionParams.dayPart(altitude, azimuth)));
        } catch (NoSolutionException ignored) {
        }
        // Set text sizes
        rv.setFloat(R.id.tvDayLenCaption, "setTextSize", textSize + 14);
        // The +14 and +12 sp sizes match those assumed above for itemH and dRise. Changing one set
        // without the other misjudges the curve area.
        rv.setFloat(R.id.tvDayLenValue, "setTextSize", textSize + 14);
        rv.setFloat(R.id.tvDayPartName, "setTextSize", textSize + 14);
        //  set text size for rise fields
        rv.setFloat(R.id.tRiseCaption, "setTextSize", textSize + 12);
        rv.setFloat(R.id.tRiseValue, "setTextSize", textSize + 12);
        rv.setFloat(R.id.tPrevDay, "setTextSize", textSize + 12);
        //  set text size for set fields
        rv.setFloat(R.id.tSetCaption, "setTextSize", textSize + 12);
        rv.setFloat(R.id.tSetValue, "setTextSize", textSize + 12);
        rv.setFloat(R.id.tNextDay, "setTextSize", textSize + 12);

        // Applies the stored theme's background alpha to the root layout.
        ThemeHelper.setBackgroundAlpha(rv, R.id.loMain, theme);
        Intent intentClick = new Intent(context, MoonPhase.class);
        // A single immutable PendingIntent opening MoonPhase is shared by every tappable area.
        PendingIntent pendingIntentClick = PendingIntent.getActivity(context, 0, intentClick, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.ivCurve, pendingIntentClick);
        rv.setOnClickPendingIntent(R.id.llPrevPhase, pendingIntentClick);
        rv.setOnClickPendingIntent(R.id.llNextPhase, pendingIntentClick);
        rv.setOnClickPendingIntent(R.id.llRise, pendingIntentClick);
        rv.setOnClickPendingIntent(R.id.llSet, pendingIntentClick);
        rv.setOnClickPendingIntent(R.id.tvMoonPhase, pendingIntentClick);

        // Create an Intent to update this widget.
        Intent updateIntent = new Intent(context, SunPathWidgetProvider4x3.class);
        updateIntent.setAction("com.selverel.android.moon_phase.SunPathWidgetProvider4x3.UPDATE_ACTION");
        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The id is nested in a Bundle under EXTRA_DATA, which is the same key onReceive reads
        // back.
        updateIntent.putExtra("com.selverel.android.moon_phase.SunPathWidgetProvider4x3.EXTRA_DATA", extras);

        // Create a PendingIntent that broadcasts the update Intent.
        PendingIntent updatePendingIntent = PendingIntent.getBroadcast(context, appWidgetId + 2000, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Request code appWidgetId + 2000 keeps each widget's refresh PendingIntent distinct.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        rv.setOnClickPendingIntent(R.id.ivRefresh, updatePendingIntent);

        // Instruct the widget manager to update the widget
        aManager.updateAppWidget(appWidgetId, rv);
      } catch (CalcException ignored) {
      }
    }
  }

  /**
   * A resize delivers new options, which updateWidget saves and uses to recompute the curve size.
   */
  @Override
  public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    updateWidget(context, appWidgetManager, appWidgetId, newOptions);
  }

  /**
   * Drops each deleted widget's stored preferences.
   */
  @Override
  public final void onDeleted(Context context, int[] appWidgetIds) {
    super.onDeleted(context, appWidgetIds);
    for (int id : appWidgetIds) {
      WidgetPrefs.remove(id, context, "widgetSunPath4x3_%d_%s");
    }
  }

  /**
   * The shared update worker is cancelled only when no widget of the app remains.
   */
  @Override
  public final void onDisabled(Context context) {
    super.onDisabled(context);
    if (!MoonUtils.hasAnyWidget(context))
      WidgetUpdateWorker.cancelUpdate(context);
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // super handles the standard widget broadcasts first, and the checks below add the screen-on
    // and refresh actions.
    super.onReceive(context, intent);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    if (intent.getAction() == null)
      return;
    else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
      // Screen-on redraws every instance of this provider.
      ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
      int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
      onUpdate(context, appWidgetManager, appWidgetIds);
    } else if (intent.getAction().equals("com.selverel.android.moon_phase.SunPathWidgetProvider4x3.UPDATE_ACTION")) {
      Bundle bundle = intent.getBundleExtra("com.selverel.android.moon_phase.SunPathWidgetProvider4x3.EXTRA_DATA");
      if (bundle != null) {
        int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // -1 marks a missing id, so a bundle without it causes no update. Settings are reloaded
        // before the single widget is redrawn.
        if (appWidgetId >= 0) {
          Settings2.reloadSettings(context);
          onUpdate(context, appWidgetManager, new int[]{appWidgetId});
        }
      }
    }
  }

  @Override
  public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    for (int appWidgetId : appWidgetIds) {
      // Passing each widget's current options lets updateWidget use the launcher-reported size
      // rather than only the provider minimum.
      Bundle newOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
      updateWidget(context, appWidgetManager, appWidgetId, newOptions);
    }
  }
}
