/*
 * Collects static helpers shared by the app's screens and widgets. They launch calendar, email,
 * store and browser intents with a toast when starting them fails, draw aligned text on a Canvas,
 * map numeric codes to string or drawable resources, and refresh home-screen widgets. hasAnyWidget
 * and updateAllWidgets both walk the same eleven widget provider classes, so a new provider has to
 * be added to both. findNearestEvents searches for moon phase crossings around a Julian day
 * through MoonCalculator and reports the nearest one before and after it.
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

public abstract class MoonUtils {
    /**
     * View ids of the seven weekday labels, in the order tvWk1 to tvWk7.
     */
    public static final int[] WEEKDAY_LABEL_IDS = {R.id.tvWk1, R.id.tvWk2, R.id.tvWk3, R.id.tvWk4, R.id.tvWk5, R.id.tvWk6, R.id.tvWk7};

    public static void addEventAtJulianDay(Context context, double julianDay, String eventTitle) {
        // The fractional second is rounded. A rounded 60, as from 59.6, is passed on as is, and
        // the lenient Calendar in insertCalendarEvent carries it into the next minute.
        DateParts date = AstroUtils.fromJulianDay(julianDay);
        int roundedSecond = (int) Math.round(date.second);
        insertCalendarEvent(context, date.year, date.month, date.day, date.hour, date.minute, roundedSecond, eventTitle);
    }

    public static void insertCalendarEvent(Context context, int year, int month, int day, int hour, int minute, int second, String title) {
        // getInstance starts from the current time, and set(...) leaves MILLISECOND untouched, so
        // the event time keeps the current millisecond.
        Calendar calendar = Calendar.getInstance();
        // month is 1-based here and is turned into Calendar's 0-based month, so 3 for March
        // becomes 2.
        calendar.set(year, month - 1, day, hour, minute, second);
        Intent intent = new Intent("android.intent.action.INSERT");
        intent = intent.setData(CalendarContract.Events.CONTENT_URI);
        // Begin and end are the same instant, so the inserted event has zero length.
        intent = intent.putExtra("beginTime", calendar.getTimeInMillis());
        intent = intent.putExtra("endTime", calendar.getTimeInMillis());
        intent = intent.putExtra("title", title);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the insert intent, a long toast is shown instead of letting the
            // exception escape.
            Toast.makeText(context, R.string.calendar_not_found, 1).show();
        }
    }

    /**
     * Prefixes text with the sign of value: 2.5 gives "+text", -2.5 gives "-text", and 0 leaves
     * text unchanged; a sign already in text is kept, so "-1" with a negative value becomes "--1".
     */
    public static String withSign(double value, String text) {
        if (value > 0.0d) {
            return "+".concat(text);
        } else if (value < 0.0d) {
            return "-".concat(text);
        } else {
            return text;
        }
    }

    public static void setVerticalMargins(View view, float paddingDp) {
        // Replaces the view's layout params with wrap_content width and height, dropping any
        // earlier size or weight, and sets equal top and bottom margins converted from dp to
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(0, DisplayUtils.dpToPx(paddingDp, view.getContext()), 0, DisplayUtils.dpToPx(paddingDp, view.getContext()));
        view.setLayoutParams(params);
    }

    public static int alphaFromPercent(int percent) {
        // Puts an alpha into the top byte, with a higher percent being more transparent: 0 gives
        // 255<<24 (0xFF000000), 50 gives 128<<24 because 50*2.55 truncates to 127, and 100 gives
        // 0; the input is not clamped.
        return (255 - ((int) (percent * 2.55d))) << 24;
    }

    public static boolean hasAnyWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        Context appContext = context.getApplicationContext();
        // All eleven id lookups run before the result is combined; any provider with at least one
        // placed widget makes the result true.
        int[] moonWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, MoonWidgetProvider.class));
        int[] moonSunWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, MoonSunWidgetProvider.class));
        int[] moon2x2Widgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, MoonWidgetProvider2x2.class));
        int[] moon3x1Widgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, MoonWidgetProvider3x1.class));
        int[] sunWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, SunWidgetProvider.class));
        int[] sky2dWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, MoonWidgetProviderSky2d.class));
        int[] moon4x4Widgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, MoonWidgetProvider4x4.class));
        int[] planetAltWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, MoonWidgetProviderPlanetAlt.class));
        int[] moonPath4x3Widgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, MoonPathWidgetProvider4x3.class));
        int[] sunPath4x3Widgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, SunPathWidgetProvider4x3.class));
        int[] sunTwilightWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, SunTwilightCircleProvider4x4.class));
        return moonWidgets.length > 0 ||
                moonSunWidgets.length > 0 ||
                moon2x2Widgets.length > 0 ||
                moon3x1Widgets.length > 0 ||
                sunWidgets.length > 0 ||
                sky2dWidgets.length > 0 ||
                moon4x4Widgets.length > 0 ||
                planetAltWidgets.length > 0 ||
                moonPath4x3Widgets.length > 0 ||
                sunPath4x3Widgets.length > 0 ||
                sunTwilightWidgets.length > 0;
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email; the
        // recipient goes in EXTRA_EMAIL as a one-element array.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } catch (Exception e) {
            // Any failure, not only a missing handler, is reported as a long toast with the
            // exception message.
            Toast.makeText(context, e.getMessage(), 1).show();
        }
    }

    public static void drawTextAligned(Canvas canvas, float x, float y, String text, Paint paint,
                                  Paint.Align align, int verticalAlign) {
        // The horizontal alignment is set on the paint itself, so it stays on the caller's Paint
        // after the call.
        paint.setTextAlign(align);
        Rect bounds = new Rect();
        // bounds.top is negative for glyphs that rise above the baseline, so subtracting it moves
        // the baseline down until the text's top sits at y.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Mode 0 puts the top at y, 1 centres the bounds on y, 3 puts the bottom at y, and any
        // other value keeps y as the baseline; with top -20 and height 24 the baseline becomes
        // y+20, y+8 and y-4 respectively.
        switch (AngleUtil2.ordinalOf(verticalAlign)) {
            case 0:
                y -= bounds.top;
                break;
            case 1:
                y -= bounds.top;
                y -= bounds.height() / 2.0f;
                break;
            case 3:
                y -= bounds.height() + bounds.top;
                break;
        }
        canvas.drawText(text, x, y, paint);
    }

    public static void drawMultilineText(Canvas canvas, float x, float y, String text, Paint paint) {
        paint.setTextAlign(Paint.Align.LEFT);
        String[] lines = text.split("\n");
        Rect bounds = new Rect();
        // Each line advances by 1.2 times the text size, so 3 lines at 20 px text give a 72 px
        // block in totalHeight.
        float lineHeight = paint.getTextSize() * 1.2f;
        float totalHeight = lines.length * lineHeight;
        // Uses the same vertical modes as drawTextAligned but with the font ascent and the whole
        // block height; the argument is fixed at 2 here rather than passed in.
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
        // Lines are drawn top to bottom from the adjusted baseline; split drops trailing empty
        // strings, so a final newline adds no blank line.
        for (String line : lines) {
            canvas.drawText(line, x, y, paint);
            y += lineHeight;
        }
    }

    public static String getAlternativeFullMoonName(Context context, int index) {
        String[] names = context.getResources().getStringArray(R.array.alternative_full_moons);
        // index is 1-based, so 1 returns the first entry; 0 or a value past the array length
        // throws ArrayIndexOutOfBoundsException.
        return names[index - 1];
    }

    public static String getConjunctionName(Context context, int type) {
        // Codes 1 to 10 map to their event strings; any other code gives an empty string.
        switch (type) {
            case 1: return context.getString(R.string.superior_conjunction);
            case 2: return context.getString(R.string.inferior_conjunction);
            case 3: return context.getString(R.string.conjunction);
            case 4: return context.getString(R.string.opposition);
            case 5: return context.getString(R.string.max_east_elong);
            case 6: return context.getString(R.string.max_west_elong);
            case 7: return context.getString(R.string.retrograde_start);
            case 8: return context.getString(R.string.direct_start);
            case 9: return context.getString(R.string.perihelion);
            case 10: return context.getString(R.string.aphelion);
            default: return "";
        }
    }

    public static int getFullMoonDrawable(int style) {
        // Styles 0 to 4 pick a drawable; any other style falls back to the same image as style 4.
        switch (style) {
            case 0:
                return R.drawable.full_moon_trans1;
            case 1:
                return R.drawable.full_moon_trans2;
            case 2:
                return R.drawable.full_moon_trans3;
            case 3:
                return R.drawable.full_moon_cheese;
            case 4:
                return R.drawable.full_moon_nasa;
            default:
                return R.drawable.full_moon_nasa;
        }
    }

    /**
     * Scans a window around julianDay for each event type 0–3. It brackets an upward sign change
     * of phaseAngleDifference, refines it with bisectPhaseRoot to tolerance step, and then keeps the closest
     * event on each side.
     */
    public static NearestPhases findNearestEvents(MoonCalculator moonCalc, double julianDay) {
        // The search window starts before julianDay and ends after it, reaching further back than
        // forward.
        double start = julianDay - 0.0008487337440109514d;
        double end = julianDay + 0.0002464065708418891d;
        double step = 9.506426344208685E-9d;
        ArrayList events = new ArrayList();
        CrossingEvent event = new CrossingEvent(0);
        // localTime stays one fixed stride ahead of start, so each sign test compares two samples
        // one stride apart.
        double localTime = start + 0.0001916495550992471d;
        event.time = start;
        // start and localTime are not reset between event types or outer passes, so each search
        // resumes where the previous one stopped.
        while (start <= end) {
            // Each pass adds one PhaseEvent per event type 0 to 3 once its crossing is bracketed
            // and refined.
            for (int event_type = 0; event_type <= 3; event_type++) {
                double first = moonCalc.phaseAngleDifference(start, event_type);
                double second = moonCalc.phaseAngleDifference(localTime, event_type);
                // step forward until the phase function changes sign upwards
                while (first * second > 0.0d || (second < first)) {
                    // The pair slides forward: the old end sample becomes the new start sample,
                    // and only the new end is evaluated.
                    double temp = localTime;
                    localTime += 0.0001916495550992471d;
                    first = second;
                    second = moonCalc.phaseAngleDifference(localTime, event_type);
                    start = temp;
                }
                event.phase = event_type;
                // bisectPhaseRoot writes into the shared event object, so its phase is set first and its
                // time is copied into a new PhaseEvent before the next pass.
                moonCalc.bisectPhaseRoot(start, localTime, step, event);
                PhaseEvent ev = new PhaseEvent();
                ev.time = event.time;
                ev.type = event_type;
                events.add(ev);
            }
        }
        // If nothing qualifies on a side, that side reports julianDay itself with type 0.
        double nextTime = julianDay;
        double prevTime = julianDay;
        int prevType = 0;
        int nextType = 0;
        // Both sides start from the same cut-off gap, so events farther than it from julianDay are
        // never chosen.
        double nextDiff = 0.0008213552361396304d;
        double prevDiff = 0.0008213552361396304d;
        for (int i = 0; i < events.size(); i++) {
            double eventTime = ((PhaseEvent) events.get(i)).time;
            double timeDiff = julianDay - eventTime;
            // Only strictly earlier events compete for prev; an event exactly at julianDay has
            // timeDiff 0 and counts as next.
            if (timeDiff > 0.0d) {
                // The strict comparison keeps the first of two events at equal distance.
                if (timeDiff < prevDiff) {
                    prevType = ((PhaseEvent) events.get(i)).type;
                    prevTime = eventTime;
                    prevDiff = timeDiff;
                }
            } else {
                double futureDiff = eventTime - julianDay;
                if (futureDiff < nextDiff) {
                    nextType = ((PhaseEvent) events.get(i)).type;
                    nextTime = eventTime;
                    nextDiff = futureDiff;
                }
            }
        }
        NearestPhases result = new NearestPhases();
        result.prevTime = prevTime;
        result.nextTime = nextTime;
        result.prevType = prevType;
        result.nextType = nextType;
        return result;
    }

    public static int getMoonPhaseName(double julianDay) {
        // Phase indexes 0 to 7 map to string resource ids; any other index returns 0, which is not
        // a valid resource id for getString.
        switch (MoonCalculator.moonPhaseIndex(julianDay)) {
            case 0: return R.string.new_moon;
            case 1: return R.string.first_quarter;
            case 2: return R.string.full_moon;
            case 3: return R.string.third_quarter;
            case 4: return R.string.waxing_crescent;
            case 5: return R.string.waxing_gibbous;
            case 6: return R.string.waning_gibbous;
            case 7: return R.string.waning_crescent;
            default: return 0;
        }
    }

    public static void openMarketPage(Context context) {
        String packageName = context.getPackageName();
        // The market: scheme opens this app's own store listing by package name; without an app to
        // handle it, a long toast is shown.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.msg_market_err), 1).show();
        }
    }

    public static String spaceOutLetters(String text) {
        if (text.isEmpty()) {
            return text;
        }
        // Puts a space after every character and trims the result, so "abc" becomes "a b c"; trim
        // also strips whitespace at either end of the original text.
        StringBuilder sb = new StringBuilder();
        sb.append(text.charAt(0));
        sb.append(" ");
        for (int i = 1; i < text.length(); i++) {
            sb.append(text.charAt(i));
            sb.append(" ");
        }
        return sb.toString().trim();
    }

    public static boolean isRussianLocale() {
        Locale locale = Locale.getDefault();
        // Only the country of the default locale is checked, not its language, so Russian used in
        // another country returns false.
        return locale.getCountry().equalsIgnoreCase("RU");
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), 1).show();
        }
    }

    public static void setTitle(BaseActivity activity, String title) {
        TextView subtitle = (TextView) activity.findViewById(R.id.tvSubTitle);
        TextView titleView = (TextView) activity.findViewById(R.id.tvTitle);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        // ActionRunnable with code 9 is posted to the title view's queue, so it runs after the
        // current UI work rather than inline.
        titleView.post(new ActionRunnable(titleView, 9, subtitle));
    }

    public static void setMonthYearLabels(int month, int year,
                                        TextView monthView, TextView yearView) {
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        SimpleDateFormat monthFormat = DateFormats.monthFormat(Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month is 1-based like in insertCalendarEvent, so it is lowered by one for Calendar.
        calendar.set(Calendar.MONTH, month - 1);
        // Day 1 keeps the current day of month from rolling the date into the next month, as 31
        // would when the month is February.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.getTimeInMillis();
        // Both formatters use the calendar's own zone so the printed month and year match the
        // fields set above.
        monthFormat.setTimeZone(calendar.getTimeZone());
        yearFormat.setTimeZone(calendar.getTimeZone());
        monthView.setText(monthFormat.format(calendar.getTimeInMillis()));
        yearView.setText(" " + yearFormat.format(calendar.getTimeInMillis()));
    }

    public static boolean updateAllWidgets(Context context) {
        boolean changed = false;
        // Every provider is refreshed because the if chain never short-circuits; the last call
        // sits before || so it runs even when changed is already true.
        if (updateWidgets(context, MoonWidgetProvider.class)) changed = true;
        if (updateWidgets(context, MoonWidgetProvider2x2.class)) changed = true;
        if (updateWidgets(context, MoonWidgetProvider3x1.class)) changed = true;
        if (updateWidgets(context, MoonSunWidgetProvider.class)) changed = true;
        if (updateWidgets(context, SunWidgetProvider.class)) changed = true;
        if (updateWidgets(context, MoonWidgetProviderSky2d.class)) changed = true;
        if (updateWidgets(context, MoonWidgetProvider4x4.class)) changed = true;
        if (updateWidgets(context, MoonWidgetProviderPlanetAlt.class)) changed = true;
        if (updateWidgets(context, MoonPathWidgetProvider4x3.class)) changed = true;
        if (updateWidgets(context, SunPathWidgetProvider4x3.class)) changed = true;
        return updateWidgets(context, SunTwilightCircleProvider4x4.class) || changed;
    }

    public static boolean updateWidgets(Context context, Class widgetClass) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        Context appContext = context.getApplicationContext();
        // Sends ACTION_APPWIDGET_UPDATE straight to the provider class with all of its widget ids,
        // only when at least one exists; the return value tells whether a broadcast was sent.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(appContext, widgetClass));
        if (ids.length > 0) {
            Intent intent = new Intent(context, widgetClass);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
        return ids.length > 0;
    }
}
