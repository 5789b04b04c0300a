/*
 * Static helpers shared by the app's screens and widgets. They cover widget refresh broadcasts,
 * intents for email, the store page, URLs and calendar inserts, text drawing on a Canvas, and
 * mapping of numeric codes to string and drawable resources. The largest method,
 * findNearestPhases, scans a time window around a Julian date with MoonCalculator and returns the
 * closest phase event before and after it. The methods share no state. updateWidgets and
 * hasAnyWidget list the same eleven provider classes, so a new provider must be added to both.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.MoonPathWidgetProvider4x3;
import com.selverel.android.moon_phase.MoonSunWidgetProvider;
import com.selverel.android.moon_phase.MoonWidgetProvider;
import com.selverel.android.moon_phase.MoonWidgetProvider2x2;
import com.selverel.android.moon_phase.MoonWidgetProvider3x1;
import com.selverel.android.moon_phase.MoonWidgetProvider4x4;
import com.selverel.android.moon_phase.MoonWidgetProviderPlanetAlt;
import com.selverel.android.moon_phase.MoonWidgetProviderSky2d;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.SunPathWidgetProvider4x3;
import com.selverel.android.moon_phase.SunTwilightCircleProvider4x4;
import com.selverel.android.moon_phase.SunWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public abstract class AppUtils2 {

    /**
     * Seven weekday label ids, kept in the order tvWk1 to tvWk7 so that callers can index them by
     * day position.
     */
    public static final int[] WEEKDAY_VIEW_IDS = new int[]{R.id.tvWk1, R.id.tvWk2, R.id.tvWk3, R.id.tvWk4, R.id.tvWk5, R.id.tvWk6, R.id.tvWk7};

    public static void setTitle(BaseActivity act, String title) {
        TextView tvSubTitle = act.findViewById(R.id.tvSubTitle);
        TextView tvTitle = act.findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        // Posting defers the ActionRunnable until the title view's message queue runs it, which is
        // after the text and visibility above have been applied.
        tvTitle.post(new ActionRunnable(tvTitle,9, tvSubTitle));
    }

    /**
     * Puts one space after each character and trims the result, so "abc" becomes "a b c". Empty
     * input is returned as is, because charAt(0) would throw. trim also drops any whitespace at
     * the ends of the input itself.
     */
    public static String spaceOut(String in) {
        if (in.isEmpty())
            return in;
        StringBuilder sb = new StringBuilder();
        sb.append(in.charAt(0)).append(" ");
        for (int i = 1; i < in.length(); i++)
            sb.append(in.charAt(i)).append(" ");
        return sb.toString().trim();
    }

    public static boolean updateWidgets(Context ctx) {
        // every provider is updated; the result tells whether any of them had widgets
        boolean updated = updateWidgetsOf(ctx, MoonWidgetProvider.class);
        if (updateWidgetsOf(ctx, MoonWidgetProvider2x2.class))
            updated = true;
        if (updateWidgetsOf(ctx, MoonWidgetProvider3x1.class))
            updated = true;
        if (updateWidgetsOf(ctx, MoonSunWidgetProvider.class))
            updated = true;
        if (updateWidgetsOf(ctx, SunWidgetProvider.class))
            updated = true;
        if (updateWidgetsOf(ctx, MoonWidgetProviderSky2d.class))
            updated = true;
        if (updateWidgetsOf(ctx, MoonWidgetProvider4x4.class))
            updated = true;
        if (updateWidgetsOf(ctx, MoonWidgetProviderPlanetAlt.class))
            updated = true;
        if (updateWidgetsOf(ctx, MoonPathWidgetProvider4x3.class))
            updated = true;
        if (updateWidgetsOf(ctx, SunPathWidgetProvider4x3.class))
            updated = true;
        if (updateWidgetsOf(ctx, SunTwilightCircleProvider4x4.class))
            return true;
        return updated;
    }

    /**
     * Finds the placed instances of one provider class. It sends an explicit
     * ACTION_APPWIDGET_UPDATE broadcast carrying their ids to that class, and sends nothing when
     * there are none. It returns whether any instance exists.
     */
    public static boolean updateWidgetsOf(Context ctx, Class<?> widgetClass) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(ctx.getApplicationContext());
        int[] ids = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), widgetClass));
        if (ids.length > 0) {
            Intent intent = new Intent(ctx, widgetClass);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            ctx.sendBroadcast(intent);
        }
        return ids.length > 0;
    }

    public static void sendEmail(Context ctx, String targetEmail, String subject, String body) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mail. Any
        // failure to start it is shown as a toast with the exception message.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {targetEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            ctx.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void drawAlignedText(Canvas canvas, float x, float y, String text, Paint p,
                                       Paint.Align align, int vAlign) {
        // getTextBounds measures relative to the baseline, so rc.top is negative. Example with top
        // -20 and bottom 5 (height 25) and y=100: case 0 gives 120, placing the text top at y.
        // Case 1 gives 107.5, centring the text on y. Case 3 gives 95, placing the text bottom at
        // y. Any other case leaves the baseline at y.
        p.setTextAlign(align);
        Rect rc = new Rect();
        p.getTextBounds(text, 0, text.length(), rc);
        //position text V-aligned
        switch (AngleUtil2.ordinalOf(vAlign)) {
            case 0:
                y -= rc.top;
                break;
            case 1:
                y -= rc.top;
                y -= rc.height() / 2.0f;
                break;
            case 3:
                y -= rc.height() + rc.top;
                break;
        }
        canvas.drawText(text, x, y, p);
    }

    public static void drawMultilineText(Canvas canvas, float x, float y, String text, Paint paint) {
        paint.setTextAlign(Paint.Align.LEFT);
        String[] lines = text.split("\n");
        new Rect();
        // Line pitch is 1.2 times the text size. Subtracting the negative ascent moves the first
        // baseline down so that the glyph tops start at the chosen y.
        float th = paint.getTextSize() * 1.2f;
        float totalHeight = lines.length * th;
        switch (AngleUtil2.ordinalOf(2)) {
            case 0:
                y -= paint.ascent();
                break;
            case 1:
                y -= totalHeight / 2.0f;
                y -= paint.ascent();
                break;
            case 3:
                y -= totalHeight;
                y -= paint.ascent();
                break;
        }
        // Each line of the split text is drawn at the same x, one pitch below the previous line.
        for (String line : lines) {
            canvas.drawText(line, x, y, paint);
            y += th;
        }
    }

    /**
     * Maps event codes 1 to 10 to localized names. Any other code returns an empty string.
     */
    public static String getEventName(Context ctx, int eventType) {
        String eventName = "";
        switch (eventType) {
            case 1:
                eventName = ctx.getString(R.string.superior_conjunction);
                break;
            case 2:
                eventName = ctx.getString(R.string.inferior_conjunction);
                break;
            case 3:
                eventName = ctx.getString(R.string.conjunction);
                break;
            case 4:
                eventName = ctx.getString(R.string.opposition);
                break;
            case 5:
                eventName = ctx.getString(R.string.max_east_elong);
                break;
            case 6:
                eventName = ctx.getString(R.string.max_west_elong);
                break;
            case 7:
                eventName = ctx.getString(R.string.retrograde_start);
                break;
            case 8:
                eventName = ctx.getString(R.string.direct_start);
                break;
            case 9:
                eventName = ctx.getString(R.string.perihelion);
                break;
            case 10:
                eventName = ctx.getString(R.string.aphelion);
        }
        return eventName;
    }

    /**
     * Codes 0 to 3 select specific icons. Every other value, including negative ones, falls
     * through to the default drawable.
     */
    public static int getFullMoonIcon(int ntp) {
        switch (ntp) {
            case 0:
                return R.drawable.full_moon_trans1;
            case 1:
                return R.drawable.full_moon_trans2;
            case 2:
                return R.drawable.full_moon_trans3;
            case 3:
                return R.drawable.full_moon_cheese;
            default:
                return R.drawable.full_moon_nasa;
        }
    }

    /**
     * Only indices 0 to 7 map to a phase name. Any other index returns 0, which is not a usable
     * string resource id.
     */
    public static int getMoonPhaseName(double JDN) {
        switch (MoonCalculator.moonPhaseIndex(JDN)) {
            case 0:
                return R.string.new_moon;
            case 1:
                return R.string.first_quarter;
            case 2:
                return R.string.full_moon;
            case 3:
                return R.string.third_quarter;
            case 4:
                return R.string.waxing_crescent;
            case 5:
                return R.string.waxing_gibbous;
            case 6:
                return R.string.waning_gibbous;
            case 7:
                return R.string.waning_crescent;
        }
        return 0;

    }

    public static boolean isRussianLocale() {
        // Checks the country of the default locale, not its language.
        return Locale.getDefault().getCountry().equalsIgnoreCase("RU");
    }

    /**
     * The scan advances m1 and m2 in steps of delta. For each phase code 0 to 3 it steps forward
     * until the angle difference changes sign and is not decreasing, which brackets a root.
     * bisectPhaseRoot then narrows that bracket and stores the time in ce. The m1 and m2 values
     * are shared across the four phases, so each search resumes where the previous one stopped.
     */
    public static NearestPhases findNearestPhases(MoonCalculator plnt, double JD) {
        // start bisection at the start dates...
        double startDate = JD - 0.0008487337440109514;
        double endDate = JD + 0.0002464065708418891;

        PhaseEvent a;
        ArrayList<PhaseEvent> eventList = new ArrayList<>();

        double tolerance = 9.506426344208685E-9, tolerance2;

        double adP1, adP2, adP3;

        double delta = 0.0001916495550992471;
        double m1 = startDate, m2 = startDate + delta;

        CrossingEvent ce = new CrossingEvent(0);
        // ce is reused for every root. bisectPhaseRoot overwrites ce.time, and that value is read
        // right after each call.
        ce.time = m1;
        while (m1 <= endDate) {
            // scan values separated by time period delta ...
            for (int i = 0; i <= 3; i++) {
                adP1 = plnt.phaseAngleDifference(m1, i);
                adP2 = plnt.phaseAngleDifference(m2, i);
                // detect change of sign or increase which shows plausible root
                while ((adP1 * adP2 > 0.0 || adP2 < adP1)) {
                    // step forward in time 
                    m1 = m2;
                    m2 = m1 + delta;
                    adP3 = plnt.phaseAngleDifference(m2, i);
                    adP1 = adP2;
                    adP2 = adP3;
                }
                ce.phase = i;
                plnt.bisectPhaseRoot(m1, m2, tolerance, ce);
                double mc1 = ce.time;
                a = new PhaseEvent(); // create data structure
                a.time = mc1; // enter event in list
                a.type = i;
                eventList.add(a);
            }
        }
        // search windows for the nearest previous and next events
        tolerance2 = 0.0008213552361396304;
        // Both bounds start at the same limit, so an event farther than 0.0008213552361396304 from
        // JD on either side is never chosen. If none qualifies, the time stays JD and the type
        // stays 0.
        tolerance = 0.0008213552361396304;
        double tp, tn, rv;
        rv = JD;
        tp = rv;
        tn = rv;
        int prevType = 0;
        int nextType = 0;
        for (int i = 0; i < eventList.size(); i++) {
            delta = JD - (eventList.get(i)).time;
            // Events strictly before JD compete for previous; an event exactly at JD counts as
            // next. Example with JD=100: an event at 99.9995 has delta 0.0005 and becomes
            // previous. An event at 100.0003 has delta 0.0003 and becomes next. Because the
            // comparison is strict, the earlier of two equally near events in the list wins.
            if (delta > 0) {
                if (delta < tolerance2) {
                    tolerance2 = delta;
                    tp = (eventList.get(i)).time;
                    prevType = (eventList.get(i)).type;
                }
            } else {
                delta = (eventList.get(i)).time - JD;
                if (delta < tolerance) {
                    tolerance = delta;
                    tn = (eventList.get(i)).time;
                    nextType = (eventList.get(i)).type;
                }
            }
        }
        NearestPhases ev = new NearestPhases();
        ev.prevTime = tp;
        ev.nextTime = tn;
        ev.prevType = prevType;
        ev.nextType = nextType;

        return ev;
    }

    public static void openMarketPage(Context ctx) {
        // The market: scheme needs an installed store app. Only ActivityNotFoundException is
        // caught here, and it is reported with a fixed message.
        Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(ctx, ctx.getString(R.string.msg_market_err), Toast.LENGTH_LONG).show();
        }
    }

    public static void openUrl(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static String getAlternativeFullMoonName(Context ctx, int fullMoonNo) {
        String[] fullMoonNames = ctx.getResources().getStringArray(R.array.alternative_full_moons);
        // fullMoonNo is 1-based. Passing 0 or a value beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        return fullMoonNames[fullMoonNo - 1];
    }

    public static int percentToAlphaColor(int percent) {
        // Inverts a transparency percentage into the alpha byte of an otherwise zero ARGB colour,
        // using integer division. Example: 0 gives 0xFF000000, 50 gives 255 - 127 = 128, or
        // 0x80000000, and 100 gives 0.
        return ((255 - percent * 255 / 100) << 24);
    }

    /**
     * Queries all eleven providers before combining the results, unlike updateWidgets, which also
     * broadcasts updates.
     */
    public static boolean hasAnyWidget(Context ctx) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(ctx.getApplicationContext());

        int[] ids1 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), MoonWidgetProvider.class));
        int[] ids2 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), MoonSunWidgetProvider.class));
        int[] ids3 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), MoonWidgetProvider2x2.class));
        int[] ids4 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), MoonWidgetProvider3x1.class));
        int[] ids5 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), SunWidgetProvider.class));
        int[] ids6 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), MoonWidgetProviderSky2d.class));
        int[] ids7 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), MoonWidgetProvider4x4.class));
        int[] ids8 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), MoonWidgetProviderPlanetAlt.class));
        int[] ids9 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), MoonPathWidgetProvider4x3.class));
        int[] ids10 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), SunPathWidgetProvider4x3.class));
        int[] ids11 = mgr.getAppWidgetIds(new ComponentName(ctx.getApplicationContext(), SunTwilightCircleProvider4x4.class));
        return ids1.length > 0 || ids2.length > 0 || ids3.length > 0 || ids4.length > 0  || ids5.length > 0 || ids6.length > 0 ||
                ids7.length > 0 || ids8.length > 0 || ids9.length > 0 || ids10.length > 0 || ids11.length > 0;
    }

    /**
     * month is 1-based. The calendar is set to midnight on the first of the month, and both
     * formatters use its time zone, so the formatted month cannot drift into a neighbouring month.
     * The year label gets a leading space.
     */
    public static void setMonthYearLabels(int month, int year, TextView tvMonth, TextView tvYear) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat monthFormat = DateFormats.getMonthFormat(Locale.getDefault());
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND,0);
        long sDate = cal.getTimeInMillis();
        monthFormat.setTimeZone(cal.getTimeZone());
        dateFormat.setTimeZone(cal.getTimeZone());
        tvMonth.setText(monthFormat.format(sDate));
        tvYear.setText(" " + dateFormat.format(sDate));
    }

    public static void addCalendarEvent(Context ctx, double JDN, String eventName) {
        // MoonTimeUtil converts the Julian date to local date fields. The fractional second is
        // rounded, so 59.6 becomes 60, and the lenient Calendar in insertCalendarEvent carries
        // that into the next minute.
        final DateParts dateParts = MoonTimeUtil.toLocalDateParts(JDN);
        int y = dateParts.year;
        int mon = dateParts.month;
        int d = dateParts.day;
        int h = dateParts.hour;
        int min = dateParts.minute;
        int s = (int) Math.round(dateParts.second);
        insertCalendarEvent(ctx, y, mon, d, h, min, s, eventName);
    }

    /** Calendar entry at a dated event's moment (an equinox, solstice or node). */
    public static void addCalendarEvent(Context ctx, MoonNode event, String eventName) {
        // Uses only the node's time, so this behaves exactly like the Julian-date overload.
        addCalendarEvent(ctx, event.time, eventName);
    }

    /** Text of an event's string resource. */
    public static String resolveText(Context ctx, int textRes) {
        return ctx.getString(textRes);
    }

    public static void insertCalendarEvent(Context ctx, int year, int month, int day, int hour, int minute, int second, String calEvent) {
        Calendar event = Calendar.getInstance();
        // Converts the 1-based month to Calendar's 0-based one. This set call leaves MILLISECOND
        // untouched, so it keeps the value from the moment getInstance ran.
        event.set(year, month - 1, day, hour, minute, second);
        // Begin and end are the same instant, so the event has zero length. The calendar app only
        // prefills the entry, and the user still confirms it there.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, calEvent);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, R.string.calendar_not_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prefixes the sign of num to sNum and leaves zero unsigned. Example: withSign(-2.5, "2.5")
     * returns "-2.5". sNum must carry no sign of its own, or the result shows two.
     */
    public static String withSign(double num, String sNum) {
        if (num > 0)
            sNum = "+".concat(sNum);
        else if (num < 0)
            sNum = "-".concat(sNum);
        return sNum;
    }

    public static void setVerticalMargin(View v, float dp) {
        // Replaces the view's whole layout params with WRAP_CONTENT LinearLayout params, so any
        // earlier size, gravity or weight is lost. The same dp value is used for the top and
        // bottom margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayUtils.dpToPx(dp, v.getContext()),
                0, DisplayUtils.dpToPx((dp), v.getContext()));
        v.setLayoutParams(layoutParams);
    }

}
