/*
 * Draws a 6×7 month calendar widget with a moon image for each day of the shown month and a symbol
 * on days that carry a principal phase. buildMonthCells turns a Calendar into 42 MoonDay cells
 * plus a list of phase events, and fillWidgetViews writes both into RemoteViews along with colors,
 * titles and click intents. onUpdate draws the current month for every widget id, while onReceive
 * redraws one widget for the month carried in the extras of the prev, next and refresh buttons.
 * buildMonthCells must run first on the same Calendar, because fillWidgetViews relies on the day-1
 * date it leaves there.
 */
package com.selverel.android.moon_phase;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.selverel.android.moon_phase.activities.WidgetMoonMonthConfActivity;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ActionBarState;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.ApplicationUtils;
import unnamed.BitmapUtils;
import unnamed.DateFormats;
import unnamed.MathUtils;
import unnamed.MoonBitmapRenderer;
import unnamed.MoonDay;
import unnamed.MoonTimeUtil;
import unnamed.MonthPhasesFragment;
import unnamed.MoonCalculator;
import unnamed.SolarEphemeris;

public class MoonWidgetProvider4x4 extends AppWidgetProvider {
    /**
     * Broadcast action fired by the prev, next and refresh buttons; onReceive only acts on intents
     * with this action.
     */
    private final static String CHANGE_MONTH_ACTION = "com.selverel.android.moon_phase.MoonWidgetProvider4x4.CHANGE_MONTH_ACTION";
    /**
     * Key of the Bundle that putMonthExtras writes and onReceive reads back with getBundleExtra.
     */
    private final static String EXTRA_DATA = "com.selverel.android.moon_phase.MoonWidgetProvider4x4.EXTRA_DATA";

    /**
     * Day-number views for the 42 cells in row-major order, so cell index = row * 7 + column; it
     * lines up index by index with iconIds and backgrIds in buildMonthCells.
     */
    public static final int [] dayTextIds = new int [] {
            R.id.tv11, R.id.tv12, R.id.tv13, R.id.tv14, R.id.tv15, R.id.tv16, R.id.tv17,
            R.id.tv21, R.id.tv22, R.id.tv23, R.id.tv24, R.id.tv25, R.id.tv26, R.id.tv27,
            R.id.tv31, R.id.tv32, R.id.tv33, R.id.tv34, R.id.tv35, R.id.tv36, R.id.tv37,
            R.id.tv41, R.id.tv42, R.id.tv43, R.id.tv44, R.id.tv45, R.id.tv46, R.id.tv47,
            R.id.tv51, R.id.tv52, R.id.tv53, R.id.tv54, R.id.tv55, R.id.tv56, R.id.tv57,
            R.id.tv61, R.id.tv62, R.id.tv63, R.id.tv64, R.id.tv65, R.id.tv66, R.id.tv67
    };

    /**
     * Moon image size is the square root of the screen area split into 42 parts, scaled by a
     * constant and capped at 100 px. For 480×800: 384000 / 42 = 9142 by integer division, sqrt ≈
     * 95.6, × 0.5579 ≈ 53. For 1080×1920 the result is about 123, so it is capped to 100.
     */
    public static MoonBitmapRenderer createMoonBitmapFactory(Context context) {
        // Calculate the appropriate moon image size for the widget
        int screenWidth = BitmapUtils.getScreenWidth(context);
        int screenHeight = BitmapUtils.getScreenHeight(context);
        int dim = (int) (Math.sqrt(screenHeight * screenWidth / 42) * 0.5578947368421052);
        if (dim > 100)
            dim = 100;
        // The renderer is built on the full-moon icon chosen by AppUtils.moonImageType, so
        // settings must be reloaded before this call.
        return new MoonBitmapRenderer(context.getResources(), AppUtils2.getFullMoonIcon(AppUtils.moonImageType), dim);

    }

    /**
     * Fills moonDayState with 42 cells from the first grid day and returns the phase events that
     * the calculator lists from the first day of the previous month through the last grid day. It
     * changes the caller's cal to day 1 of its month at midnight, which fillWidgetViews later
     * depends on.
     */
    public static ArrayList<ActionBarState> buildMonthCells(Calendar cal, MoonCalculator calculator, SolarEphemeris eph,
                                                      ArrayList<MoonDay> moonDayState)
    {
        final int[] iconIds = new int[] {
                R.id.iv11, R.id.iv12, R.id.iv13, R.id.iv14, R.id.iv15, R.id.iv16, R.id.iv17,
                R.id.iv21, R.id.iv22, R.id.iv23, R.id.iv24, R.id.iv25, R.id.iv26, R.id.iv27,
                R.id.iv31, R.id.iv32, R.id.iv33, R.id.iv34, R.id.iv35, R.id.iv36, R.id.iv37,
                R.id.iv41, R.id.iv42, R.id.iv43, R.id.iv44, R.id.iv45, R.id.iv46, R.id.iv47,
                R.id.iv51, R.id.iv52, R.id.iv53, R.id.iv54, R.id.iv55, R.id.iv56, R.id.iv57,
                R.id.iv61, R.id.iv62, R.id.iv63, R.id.iv64, R.id.iv65, R.id.iv66, R.id.iv67
        };

        final int[] backgrIds = new int[] {
                R.id.ll11, R.id.ll12, R.id.ll13, R.id.ll14, R.id.ll15, R.id.ll16, R.id.ll17,
                R.id.ll21, R.id.ll22, R.id.ll23, R.id.ll24, R.id.ll25, R.id.ll26, R.id.ll27,
                R.id.ll31, R.id.ll32, R.id.ll33, R.id.ll34, R.id.ll35, R.id.ll36, R.id.ll37,
                R.id.ll41, R.id.ll42, R.id.ll43, R.id.ll44, R.id.ll45, R.id.ll46, R.id.ll47,
                R.id.ll51, R.id.ll52, R.id.ll53, R.id.ll54, R.id.ll55, R.id.ll56, R.id.ll57,
                R.id.ll61, R.id.ll62, R.id.ll63, R.id.ll64, R.id.ll65, R.id.ll66, R.id.ll67
        };
        
        // Cleared so a reused list does not collect more than 42 cells, because fillWidgetViews
        // walks the whole list.
        moonDayState.clear();
        
        // Moving to day 1 makes later month arithmetic on cal free of day clamping, e.g. Jan 1
        // minus one month is Dec 1.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long firstDateInMonth = cal.getTimeInMillis();
        int diff;
        Calendar monthStart = (Calendar)cal.clone();
        Calendar calSt = (Calendar)cal.clone();   //start of a month
        DateFormat df = new SimpleDateFormat("EE", Locale.getDefault());
        df.setTimeZone(cal.getTimeZone());
        DateFormat dfDate = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());
        dfDate.setTimeZone(cal.getTimeZone());
        // diff is the number of days between the week's first day and the 1st of the month. With
        // the 1st on Wednesday (4) and a Monday start (2), diff = 2. With the 1st on Sunday (1)
        // and a Monday start, 1 < 2 gives 8 − 2 = 6 days back.
        diff = cal.get(Calendar.DAY_OF_WEEK);
        // A value of 0 means no week start is configured, so the calendar's own first day of the
        // week is used.
        int firstDayOfWeek = AppUtils.firstDayOfWeek;
        if (firstDayOfWeek == 0)
            firstDayOfWeek = cal.getFirstDayOfWeek();
        if (diff < firstDayOfWeek)
            diff += 7;
        diff -= firstDayOfWeek;
        monthStart.add(Calendar.DAY_OF_MONTH, -diff);
        // Each cell is sampled at noon of its day; later add(DAY_OF_MONTH, 1) calls keep that
        // hour.
        monthStart.set(Calendar.HOUR_OF_DAY, 12);
        monthStart.set(Calendar.MINUTE, 0);
        monthStart.set(Calendar.SECOND, 0);
        monthStart.set(Calendar.MILLISECOND,0);
        // Each pass computes one day's moon data, stores its date, and attaches the icon, text and
        // background view ids for the same grid index.
        for (int i = 0; i < 42; i++) {
            MoonDay dayInfo = new MoonDay();
            long timeMdf = AppUtils.toMillis(monthStart.get (Calendar.YEAR), monthStart.get(Calendar.MONTH),
                    monthStart.get(Calendar.DATE), monthStart.get(Calendar.HOUR_OF_DAY),
                    monthStart.get(Calendar.MINUTE), monthStart.get(Calendar.SECOND));

            // Calendar months are 0-based, so the Julian date gets month + 1 while
            // AppUtils.toMillis above gets the raw value.
            double julianDate = MoonTimeUtil.modifiedJulianDate(monthStart.get(Calendar.YEAR),
                    monthStart.get(Calendar.MONTH) + 1,
                    monthStart.get(Calendar.DAY_OF_MONTH),
                    monthStart.get(Calendar.HOUR_OF_DAY),
                    monthStart.get(Calendar.MINUTE),
                    monthStart.get(Calendar.SECOND));
            // dayInfo is handed over to be filled; fillWidgetViews later reads its phaseFraction,
            // elongation and azimuth.
            MonthPhasesFragment.computeMoonPosition(calculator, eph, MathUtils.normalizeTime(24.0, julianDate, timeMdf), dayInfo);
            dayInfo.year = monthStart.get (Calendar.YEAR);
            // Stored 1-based to match currMonth in fillWidgetViews and the phase entries' month
            // field.
            dayInfo.month = monthStart.get(Calendar.MONTH) + 1;
            dayInfo.day = monthStart.get(Calendar.DAY_OF_MONTH);
            dayInfo.imageViewId = iconIds[i];
            dayInfo.dayTextId = dayTextIds[i];
            dayInfo.backgroundId = backgrIds[i];
            moonDayState.add(dayInfo);
            monthStart.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        // After the loop monthStart is one day past the last cell, so stepping back one day gives
        // the last visible date. calSt moves to day 1 of the previous month, and that month's
        // phases also land in the returned list.
        calSt.add(Calendar.MONTH, -1);
        monthStart.add(Calendar.DATE, -1);
        return calculator.listPhasesInRange(calSt.get(Calendar.YEAR), calSt.get(Calendar.MONTH) + 1,
                calSt.get(Calendar.DATE), monthStart.get(Calendar.YEAR),
                monthStart.get(Calendar.MONTH) + 1, monthStart.get(Calendar.DATE));
    }

    /**
     * month is 0-based as Calendar.MONTH gives it, because onReceive passes it straight to
     * cal.set(Calendar.MONTH).
     */
    public static void putMonthExtras(Intent intent, int year, int month, int widgetId) {
        Bundle monthAppWidgetBundle = new Bundle();
        monthAppWidgetBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        monthAppWidgetBundle.putInt("month", month);
        monthAppWidgetBundle.putInt("year", year);
        intent.putExtra(EXTRA_DATA, monthAppWidgetBundle);
    }

    /**
     * Labels the seven weekday header views one day apart, starting from the date
     * AppUtils.applyFirstDayOfWeek leaves in cal, and colors the Sunday label reddish.
     */
    @SuppressLint("SimpleDateFormat")
    public static void setWeekDayNames(RemoteViews rv) {
        DateFormat df = new SimpleDateFormat("EE", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        AppUtils.applyFirstDayOfWeek(cal);
        for (int i = 1; i <= 7; i++) {
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                rv.setTextColor(AppUtils2.WEEKDAY_VIEW_IDS[i - 1], 0xFFFF7777);

            rv.setTextViewText(AppUtils2.WEEKDAY_VIEW_IDS[i - 1], df.format(cal.getTime().getTime()));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * "LLLL" gives the stand-alone month name; the text is uppercased in the default locale and
     * formatted in cal's time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static void setYearMonthTitle(RemoteViews rv, Calendar cal) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy, LLLL", Locale.getDefault());
        df.setTimeZone(cal.getTimeZone());
        rv.setTextViewText(R.id.tvYearMonth, df.format(cal.getTime().getTime()).toUpperCase(Locale.getDefault()));
    }

    /**
     * Expects moonDayState and monthPhases from buildMonthCells on this same cal. cal is moved ±1
     * month to build the button extras and is restored before it is read again.
     */
    public static void fillWidgetViews(Context context, RemoteViews rv, MoonBitmapRenderer bm, ArrayList<ActionBarState> monthPhases,
                                       ArrayList<MoonDay> moonDayState, Calendar cal, int widgetId) {
        setYearMonthTitle(rv, cal);
        PendingIntent pendingIntent;
        Intent intentUpdate = new Intent(context, MoonWidgetProvider4x4.class);
        intentUpdate.setAction(CHANGE_MONTH_ACTION);
        // Moves cal back one month for the prev button and then forward again. From Jan 1, 2024
        // the extras become year 2023, month 11.
        cal.add(Calendar.MONTH, -1);  
        putMonthExtras(intentUpdate, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), widgetId);
        cal.add(Calendar.MONTH, 1);
        // Each button gets its own request code (100, 1000 or 2000 plus the widget id). Without
        // that, FLAG_UPDATE_CURRENT would make the buttons share one PendingIntent and overwrite
        // each other's extras.
        pendingIntent = PendingIntent.getBroadcast(context, 100 + widgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.ivPrev, pendingIntent);
        intentUpdate = new Intent(context, MoonWidgetProvider4x4.class);
        intentUpdate.setAction(CHANGE_MONTH_ACTION);
        cal.add(Calendar.MONTH, 1);  
        putMonthExtras(intentUpdate, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), widgetId);
        cal.add(Calendar.MONTH, -1);
        pendingIntent = PendingIntent.getBroadcast(context, 1000 + widgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.ivNext, pendingIntent);
        intentUpdate = new Intent(context, MoonWidgetProvider4x4.class);
        intentUpdate.setAction(CHANGE_MONTH_ACTION);
        // Refresh always jumps to the month of the current system date, not the month shown.
        Calendar today = Calendar.getInstance();
        putMonthExtras(intentUpdate, today.get(Calendar.YEAR), today.get(Calendar.MONTH), widgetId);
        pendingIntent = PendingIntent.getBroadcast(context, 2000 + widgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.ivRefresh, pendingIntent);
        // Only the month is compared because a 42-day grid cannot hold the same month number from
        // two different years.
        int currMonth = cal.get(Calendar.MONTH) + 1;


        Calendar currentCal = Calendar.getInstance();
        boolean isCurrentDateMarked = false;
        int moonDayCnt = moonDayState.size();
        for (int i = 0; i < moonDayCnt; i++) {
            String mark = null;
            MoonDay md = moonDayState.get(i);
            int mon = md.month;
            int imageId = md.imageViewId;
            if (mon == currMonth) {
                rv.setViewVisibility(imageId, View.VISIBLE);
                rv.setViewVisibility(md.dayTextId, View.VISIBLE);
                rv.setTextViewText(md.dayTextId, String.valueOf(md.day));
                // Read on every cell; the choice becomes the last render argument, 0 when the
                // unlit part is shown and 2 otherwise.
                boolean darkSide = WidgetMoonMonthConfActivity.loadShowUnlitPart(context, widgetId);
                // phaseFraction is turned into an angle in radians; elongation and azimuth are
                // truncated to whole numbers.
                Bitmap bitmap = bm.render(md.phaseFraction * 2.0 * Math.PI, (int) md.elongation, (int) md.azimuth,
                        darkSide ? 0 : 2);
                rv.setImageViewBitmap(md.imageViewId, bitmap);
                int year = md.year,
                        month = md.month,
                        day = md.day;
                // Linear search for a phase event on this exact date; the first match sets the
                // mark and ends the search.
                for (int j = 0; j < monthPhases.size(); j++)
                    if (monthPhases.get(j).day == day && monthPhases.get(j).month == month && monthPhases.get(j).year == year) {
                        // phase type: 0 - new moon, 1 - first quarter, 2 - full moon, 3 - last quarter
                        switch (monthPhases.get(j).phase) {
                            case 0:
                                mark = "\u25cb";
                                break;
                            case 1:
                                mark = "\u25d1";
                                break;
                            case 2:
                                mark = "\u25cf";
                                break;
                            case 3:
                                mark = "\u25d0";
                                break;
                        }
                        break;
                    }
                // Phase days get a distinct background and their day number followed by the phase
                // symbol.
                if (mark != null) {
                    rv.setInt(md.backgroundId, "setBackgroundResource", R.drawable.shape_transp_phase);
                    rv.setTextViewText(md.dayTextId, md.day + " " + mark);
                } else
                    rv.setInt(md.backgroundId, "setBackgroundResource", R.drawable.shape_transp_no_phase);
                // Today's background replaces the phase background, but any phase symbol stays in
                // the text; the flag stops a second cell from being marked.
                if (!isCurrentDateMarked &&
                        currentCal.get(Calendar.DAY_OF_MONTH) == md.day &&
                        currentCal.get(Calendar.MONTH) + 1 == md.month &&
                        currentCal.get(Calendar.YEAR) == md.year
                        ) {
                    rv.setInt(md.backgroundId, "setBackgroundResource", R.drawable.shape_transp_today);
                    isCurrentDateMarked = true;
                }
                // Tapping a moon opens MoonPhase for that date, with the month turned back to
                // 0-based and EventType 18.
                Intent showIntent = new Intent(context, MoonPhase.class);
                ApplicationUtils.putDateExtra(showIntent, md.year, md.month - 1, md.day).
                        putInt("EventType", 18);
                showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The request code is widgetId times 100 plus the cell index, e.g. widget
                // 12, cell 35 gives 1235. FLAG_CANCEL_CURRENT replaces any earlier intent for that
                // code, so each cell opens its own date.
                PendingIntent pIntent = PendingIntent.getActivity(context, widgetId * 100 + i, showIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                rv.setOnClickPendingIntent(md.imageViewId, pIntent);
            } else {
                // INVISIBLE rather than GONE keeps the grid columns aligned for days outside the
                // month. These cells get no click intent.
                rv.setViewVisibility(imageId, View.INVISIBLE);
                rv.setViewVisibility(md.dayTextId, View.INVISIBLE);
                rv.setInt(md.backgroundId, "setBackgroundResource", R.drawable.shape_transp_no_phase);
            }
        }

        // Cells 35–41 form the sixth row. If none belongs to the month, the row is collapsed. For
        // example, a 30-day month starting in the first column ends at cell 29.
        boolean isEmptyLastRow = true;
        for (int t = 6 * 7 - 7; t <= 6 * 7 - 1; t++)
            if (moonDayState.get(t).month == currMonth) {
                isEmptyLastRow = false;
                break;
            }
        if (isEmptyLastRow) {
            rv.setViewVisibility(R.id.llEmptyLastRow, View.GONE);
            rv.setViewVisibility(R.id.llLastRow, View.GONE);
        }
        else {
            rv.setViewVisibility(R.id.llEmptyLastRow, View.VISIBLE);
            rv.setViewVisibility(R.id.llLastRow, View.VISIBLE);
        }
        // Each background takes the RGB of the stored color, with its own alpha masked off
        // (0xFF123456 becomes 0x123456), plus the alpha that percentToAlphaColor derives from the
        // stored percentage. The defaults are black at 46, 46 and 69.
        int alfa = WidgetMoonMonthConfActivity.loadIntSetting(widgetId, 46, context, "widget_header_alfa");
        int back = WidgetMoonMonthConfActivity.loadIntSetting(widgetId, Color.BLACK, context, "widget_header_back");
        back &= 0xFFFFFF;
        back |= AppUtils2.percentToAlphaColor(alfa);
        rv.setInt(R.id.llHeader, "setBackgroundColor", back);
        alfa = WidgetMoonMonthConfActivity.loadIntSetting(widgetId, 46, context, "widget_week_alfa");
        back = WidgetMoonMonthConfActivity.loadIntSetting(widgetId, Color.BLACK, context, "widget_week_back");
        back &= 0xFFFFFF;
        back |= AppUtils2.percentToAlphaColor(alfa);
        rv.setInt(R.id.llWeekDayNames, "setBackgroundColor", back);
        alfa = WidgetMoonMonthConfActivity.loadIntSetting(widgetId, 69, context, "widget_mon_alfa");
        back = WidgetMoonMonthConfActivity.loadIntSetting(widgetId, Color.BLACK, context, "widget_month_back");
        back &= 0xFFFFFF;
        back |= AppUtils2.percentToAlphaColor(alfa);
        rv.setInt(R.id.loMain, "setBackgroundColor", back);


        // set the day fonts' color
        int fntColor = WidgetMoonMonthConfActivity.loadIntSetting(widgetId, Color.WHITE, context, "widget_day_font_color");
        // Applied to all 42 day texts, including hidden ones, so a cell that becomes visible later
        // already has the right color.
        for (int i = 0; i < 42; i++)
            rv.setTextColor(dayTextIds[i], fntColor);

        // set the weekdays fonts' color
        fntColor = WidgetMoonMonthConfActivity.loadIntSetting(widgetId, Color.WHITE, context, "widget_week_font_color");
        for (int i = 0; i < 7; i++)
            rv.setTextColor(AppUtils2.WEEKDAY_VIEW_IDS[i], fntColor);

        // set the header fonts' color
        fntColor = WidgetMoonMonthConfActivity.loadIntSetting(widgetId, Color.WHITE, context, "widget_header_font_color");
        rv.setTextColor(R.id.tvYearMonth, fntColor);


        // Runs after the weekday font color is set, so the Sunday label's reddish color overrides
        // the configured one.
        setWeekDayNames(rv);
    }

    /**
     * Builds the current month once and shares it with every widget id, so an update also returns
     * any widget that had paged elsewhere to the current month. The renderer is recycled only
     * after all widgets are drawn.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Must come before createMoonBitmapFactory and buildMonthCells, which read
        // AppUtils.moonImageType and AppUtils.firstDayOfWeek.
        AppUtils.reloadSettings(context);

        // Instantiate the MoonBitmapRenderer
        MoonBitmapRenderer moonRenderer = createMoonBitmapFactory(context);

        ArrayList<MoonDay> moonDayState = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        MoonCalculator calculator = new MoonCalculator();
        // Build the calendar for this month
        ArrayList<ActionBarState> monthPhases = buildMonthCells(cal,calculator, new SolarEphemeris(), moonDayState);

        // Update each widget with the same calendar data
        for (int widgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.moon_phase_widget_4x4);

            // Build the widget layout
            fillWidgetViews(context, rv, moonRenderer, monthPhases, moonDayState, cal, widgetId);

            // Request an update
            appWidgetManager.updateAppWidget(widgetId, rv);
        }
        // Recycle the bitmaps used in this update
        moonRenderer.recycle();
    }

    /**
     * super.onReceive still routes the standard widget broadcasts to onUpdate, onDeleted and
     * onDisabled. Only CHANGE_MONTH_ACTION is handled here.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (CHANGE_MONTH_ACTION.equals(action)) {
            Bundle extras = intent.getBundleExtra(EXTRA_DATA);
            if (extras != null) {
                int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                int month = extras.getInt("month", -1);
                int year = extras.getInt("year", -1);
                // The -1 defaults reject incomplete bundles. month 0 (January) is valid, so the
                // check is >= 0, while year must be positive.
                if (appWidgetId >= 0 && month >= 0 && year > 0) {
                    AppUtils.reloadSettings(context);

                    Calendar cal = Calendar.getInstance();
                    // The Calendar is positioned entirely from the extras; buildMonthCells then
                    // resets the time of day.
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, month);
                    cal.set(Calendar.DAY_OF_MONTH, 1);

                    // Instantiate the MoonBitmapRenderer with the size appropriate for the appWidget
                    MoonBitmapRenderer moonRenderer = createMoonBitmapFactory(context);

                    // Create the RemoteViews for this app widget update
                    RemoteViews rv = new RemoteViews(context.getPackageName(),
                            R.layout.moon_phase_widget_4x4);

                    ArrayList<MoonDay> moonDayState = new ArrayList<>();
                    MoonCalculator calculator = new MoonCalculator();
                    // Build the calendar for this month
                    ArrayList<ActionBarState> monthPhases = buildMonthCells(cal, calculator, new SolarEphemeris(), moonDayState);

                    // Build the widget layout
                    fillWidgetViews(context, rv, moonRenderer, monthPhases, moonDayState, cal, appWidgetId);

                    // Only the widget whose button was tapped is redrawn; other instances keep
                    // their month.
                    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, rv);

                    // Recycle the bitmaps used in this update
                    moonRenderer.recycle();
                }
            }
        }
    }

    /**
     * Removes every per-widget setting stored under keys of the form "widgetMoonMonth_<id>_<name>"
     * for each deleted id. commit writes synchronously on this thread.
     */
    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            int currentWidgetId = WidgetMoonMonthConfActivity.NO_WIDGET_ID;
            SharedPreferences prefs = DateFormats.getPreferences(context);
            SharedPreferences.Editor ed = prefs.edit();
            ed.remove("widgetMoonMonth_" + appWidgetId + "_widget_mon_alfa").commit();
            prefs.edit().remove("widgetMoonMonth_" + appWidgetId + "_widget_header_alfa").commit();
            prefs.edit().remove("widgetMoonMonth_" + appWidgetId + "_widget_week_alfa").commit();
            prefs.edit().remove("widgetMoonMonth_" + appWidgetId + "_widget_day_font_color").commit();
            prefs.edit().remove("widgetMoonMonth_" + appWidgetId + "_widget_header_font_color").commit();
            prefs.edit().remove("widgetMoonMonth_" + appWidgetId + "_widget_week_font_color").commit();
            prefs.edit().remove("widgetMoonMonth_" + appWidgetId + "_widget_header_back").commit();
            prefs.edit().remove("widgetMoonMonth_" + appWidgetId + "_widget_week_back").commit();
            prefs.edit().remove("widgetMoonMonth_" + appWidgetId + "_widget_month_back").commit();
            prefs.edit().remove("widgetMoonMonth_" + appWidgetId + "_showUnlitPart").commit();
        }
    }


    /**
     * The shared update worker is cancelled only if AppUtils2.hasAnyWidget reports that no widgets
     * remain.
     */
    @Override
    public final void onDisabled(Context context) {
        super.onDisabled(context);
        if (!AppUtils2.hasAnyWidget(context))
            WidgetUpdateWorker.cancelUpdate(context);
    }

}
