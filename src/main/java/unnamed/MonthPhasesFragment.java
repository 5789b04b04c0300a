package unnamed;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.MoonCalendarActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MonthPhasesFragment extends BaseFragment {
    // ── State ─────────────────────────────────────────────────────────────
    public MoonCalculator moonModel;
    public SolarEphemeris sunModel;

    public SimpleDateFormat dayNameFormat;
    public SimpleDateFormat dateFormat;

    public ArrayList dayData;
    public ArrayList eventList;
    public View rootView;

    public TableRow weekDaysRow;
    public TableLayout calendarTable;
    public TextView first_day_view;
    public LinearLayout calendarLayout;

    public int iconSize;

    /**
     * Ids are row-major, tvRC for row R and column C, so index i is row i/7 and column i%7.
     * fillCalendar relies on this to put day i of the grid in cell i.
     */
    public static final int[] dayCellIds = {
            R.id.tv11, R.id.tv12, R.id.tv13, R.id.tv14, R.id.tv15, R.id.tv16, R.id.tv17,
            R.id.tv21, R.id.tv22, R.id.tv23, R.id.tv24, R.id.tv25, R.id.tv26, R.id.tv27,
            R.id.tv31, R.id.tv32, R.id.tv33, R.id.tv34, R.id.tv35, R.id.tv36, R.id.tv37,
            R.id.tv41, R.id.tv42, R.id.tv43, R.id.tv44, R.id.tv45, R.id.tv46, R.id.tv47,
            R.id.tv51, R.id.tv52, R.id.tv53, R.id.tv54, R.id.tv55, R.id.tv56, R.id.tv57,
            R.id.tv61, R.id.tv62, R.id.tv63, R.id.tv64, R.id.tv65, R.id.tv66, R.id.tv67};

    // ── Lifecycle ─────────────────────────────────────────────────────────
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialise day/date formats using device locale
        dayNameFormat = new SimpleDateFormat("EE", Locale.getDefault()); // "Mon", "Tue", ...
        dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.getDefault());

        // Initialize the two engines that do the actual astronomical calculations.
        //to compute sunPos
        sunModel = new SolarEphemeris();
        //to compute moonPos
        moonModel = new MoonCalculator();

        // ArrayList used to hold results for the whole month— one entry per day cell (42)
        dayData = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_month_phases, container, false);

        Calendar c = Calendar.getInstance();
        AppUtils.applyFirstDayOfWeek(c);

        // Fill the seven header labels from consecutive days; only the weekday matters, and
        // Sundays are drawn in red.
        for (int i = 1; i <= 7; i++) {
            TextView tv =
                    rootView.findViewById(AppUtils2.WEEKDAY_VIEW_IDS[i - 1]);

            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                tv.setTextColor(0xFFFF7777);
            tv.setText(dayNameFormat.format(c.getTime()));

            c.add(Calendar.DATE, 1);
        }
        first_day_view = rootView.findViewById(R.id.tv11);

        calendarTable = rootView.findViewById(R.id.tlCalendar);
        weekDaysRow = rootView.findViewById(R.id.trWeekDays);

        calendarLayout = rootView.findViewById(R.id.loCalendar);
        // 42 cells are six weeks. That always covers a month, since at most 6 leading days plus 31
        // days is 37.
        for (int i = 0; i < 42; i++) {
            TextView tv = rootView.findViewById(dayCellIds[i]);
            tv.setClickable(true);
            tv.setOnClickListener(new DayClickListener());
        }
        // Register a listener that fires once the layout has been measured.
        // The listener removes itself after firing.
        calendarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutReadyListener());

        int layoutPadding = (first_day_view.getPaddingLeft() +
                first_day_view.getPaddingRight()) * 7;
        layoutPadding += calendarTable.getPaddingLeft() +
                calendarTable.getPaddingRight();
        int displayWidth = DisplayUtils.getScreenWidth(getActivity());
        int displayHeight = DisplayUtils.getScreenHeight(getActivity());
        // Use the shorter screen side, so the icon size is the same in portrait and landscape.
        if (displayHeight < displayWidth)
            displayWidth = displayHeight;
        // 83% of the usable width split over 7 columns. Example: 1080 px with 0 padding gives 1080
        // × 0.83 / 7 ≈ 128 px.
        double size = (displayWidth - layoutPadding);
        size *= 0.83;
        iconSize = (int) (size / 7);

        String background = AppUtils.backgroundName;
        // The header and table colours differ only for transparent themes, where the header uses a
        // stronger alpha (0x44) than the table (0x11). 0 is fully transparent.
        int calendarColor = switch (background) {
            case "evening", "stars" -> 0xFF444444;
            case "winter" -> 0xFF5872B1;
            case "transparent1", "transparent2", "transparent3", "transparent4", "transparent5" ->
                    0x44FFFFFF;
            default -> 0;
        };
        weekDaysRow.setBackgroundColor(calendarColor);
        AppHelper.setSmallMoonBackground(weekDaysRow, AppUtils.backgroundName);
        AppHelper.setTabHeaderBackground(weekDaysRow, AppUtils.backgroundName);

        calendarColor = switch (background) {
            case "evening", "stars" -> 0xFF444444;
            case "winter" -> 0xFF5872B1;
            case "transparent1", "transparent2", "transparent3", "transparent4", "transparent5" ->
                    0x11FFFFFF;
            default -> 0;
        };
        calendarTable.setBackgroundColor(calendarColor);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refill on every resume so the grid follows the activity's current localYear and
        // localMonth.
        fillCalendar();
    }

    /**
     * Computes the moon's phase fraction, elongation and azimuth at the given Julian Day
     * and stores them in the given day info.
     *
     * @param jd the Julian Day for which to compute lunar phase data
     */
    public static void computeMoonPosition(MoonCalculator moonModel, SolarEphemeris sunModel, double jd, DayInfo moonCalendar) {
        double T = AstroUtils.toCenturies(jd);

        // а) equatorial position of the Moon in RA/Dec
        Vector3 moonPos = new Vector3(0);
        MoonCalculator.computeMoonPosition(T, moonPos);
        // b) equatorial position of the Sun
        Vector3 sunPos = new Vector3(0);
        // Slightly earlier time for the Sun
        SolarEphemeris.fillSunPosition(T - 1.5818693436763253E-7, sunPos);
        // Phase fraction is the Moon–Sun right ascension difference as a share of a full turn, so
        // 0 means equal right ascension.
        moonCalendar.phaseFraction = AngleUtil.wrapRadians(moonPos.rightAscension - sunPos.rightAscension) / (2 * Math.PI);
        moonCalendar.elongation = MoonCalculator.angularSeparation(sunPos, moonPos);
        // The latitude is kept in degrees and converted to radians here.
        double obliquity = 0;
        // The parallactic angle comes in radians; the renderer takes whole degrees.
        moonCalendar.azimuth = Math.toDegrees(AstroUtils.parallacticAngle(obliquity,
                AstroUtils.latitude * (Math.PI / 180), moonPos.declination));
    }

    /**
     * Runs once after the calendar layout has been measured: applies the table's
     * right margin, removes itself from the view tree observer and fills the calendar.
     */
    private class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // ------- first loading ------------
            int padding = (first_day_view.getPaddingLeft() +
                    first_day_view.getPaddingRight()) * 7;
            padding += calendarTable.getPaddingLeft() +
                    calendarTable.getPaddingRight();
            FrameLayout.LayoutParams table_margins =
                    new FrameLayout.LayoutParams(
                            WRAP_CONTENT, WRAP_CONTENT); // Width , height
            // The right margin equals the same cell and table padding total used for iconSize in
            // onCreateView.
            table_margins.rightMargin = padding;
            calendarTable.setLayoutParams(table_margins);

            ViewTreeObserver vto = calendarLayout.getViewTreeObserver();
            // Removing the listener makes this run once; otherwise every later layout pass would
            // refill the calendar.
            vto.removeOnGlobalLayoutListener(this);
            fillCalendar();
        }
    }

    private class DayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any day click rebuilds the whole grid from the activity's current year and month.
            fillCalendar();
        }
    }

    public final void fillCalendar() {
        // Reset the results list before populating for the new month.
        dayData.clear();

        Calendar c = Calendar.getInstance();
        // Requires the host to be a MoonCalendarActivity. localMonth is 1-based and Calendar
        // months are 0-based.
        c.set(Calendar.YEAR, ((MoonCalendarActivity) getActivity()).localYear);
        c.set(Calendar.MONTH, ((MoonCalendarActivity) getActivity()).localMonth - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Forces the Calendar to resolve the fields set above before the clone and DAY_OF_WEEK
        // read below.
        c.getTimeInMillis();

        // Calendar walked through the cells of the calendar grid.
        Calendar temp_calendar = (Calendar) c.clone();
        // Copy of the month, later moved to the previous month for the phase search range.
        Calendar prev_calendar = (Calendar) c.clone();

        // Format dates in the same time zone as the calendar used to build them.
        dayNameFormat.setTimeZone(c.getTimeZone());
        dateFormat.setTimeZone(c.getTimeZone());

        // Determine weekday of the first day of the month (1=Sunday ... 7=Saturday).
        int firstDay = c.get(Calendar.DAY_OF_WEEK);

        // User's preference for the first day of the week (0 = locale default).
        int firstCalDay = AppUtils.firstDayOfWeek == 0 ? c.getFirstDayOfWeek() : AppUtils.firstDayOfWeek;
        // Add 7 when the month starts before the chosen week start, so the shift back is always 0
        // to 6 days. Example: the 1st is a Sunday (1) and weeks start Monday (2), so firstDay
        // becomes 8 and the grid starts 6 days earlier.
        if (firstDay < firstCalDay)
            firstDay += 7;
        // Shift temp_calendar to the first day displayed in the calendar grid (may be in the previous month).
        temp_calendar.add(Calendar.DAY_OF_MONTH, -(firstDay - firstCalDay));
        // Set the time to noon.
        temp_calendar.set(Calendar.HOUR_OF_DAY, 12);
        temp_calendar.set(Calendar.MINUTE, 0);
        temp_calendar.set(Calendar.SECOND, 0);
        temp_calendar.set(Calendar.MILLISECOND, 0);

        // loop through all 42 cells (6 weeks × 7 days)
        for (int i = 0; i < 42; i++) {
            DayInfo moonCalendar = new DayInfo();
            long timePart = AppUtils.toMillis(temp_calendar.get(Calendar.YEAR),
                    temp_calendar.get(Calendar.MONTH),
                    temp_calendar.get(Calendar.DAY_OF_MONTH),
                    temp_calendar.get(Calendar.HOUR_OF_DAY),
                    temp_calendar.get(Calendar.MINUTE),
                    temp_calendar.get(Calendar.SECOND));
            double timeZoneOffset = 24; // 24-hour day
            double dayFraction = MoonTimeUtil.modifiedJulianDate(temp_calendar.get(Calendar.YEAR),
                    temp_calendar.get(Calendar.MONTH) + 1,
                    temp_calendar.get(Calendar.DAY_OF_MONTH),
                    temp_calendar.get(Calendar.HOUR_OF_DAY),
                    temp_calendar.get(Calendar.MINUTE),
                    temp_calendar.get(Calendar.SECOND));
            // Convert the day fraction to a UTC Julian Day.
            double jd = MathUtils.normalizeTime(timeZoneOffset, dayFraction, timePart);
            computeMoonPosition(moonModel, sunModel, jd, moonCalendar);
            moonCalendar.year = temp_calendar.get(Calendar.YEAR);
            moonCalendar.month = temp_calendar.get(Calendar.MONTH) + 1;
            moonCalendar.day = temp_calendar.get(Calendar.DAY_OF_MONTH);
            moonCalendar.cellId = dayCellIds[i];
            dayData.add(moonCalendar);
            // Advance calendar to next day for loop
            temp_calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The phase search runs from the 1st of the previous month to the last grid cell. Leading
        // cells are at most 6 days before this month's 1st, so they fall inside that range.
        prev_calendar.add(Calendar.MONTH, -1);
        // The cell loop left temp_calendar one day past the last cell; step back so the range ends
        // on the last displayed day.
        temp_calendar.add(Calendar.DAY_OF_MONTH, -1);
        eventList = moonModel.listPhasesInRange(prev_calendar.get(Calendar.YEAR),
                prev_calendar.get(Calendar.MONTH) + 1, prev_calendar.get(Calendar.DAY_OF_MONTH),
                temp_calendar.get(Calendar.YEAR),
                temp_calendar.get(Calendar.MONTH) + 1, temp_calendar.get(Calendar.DAY_OF_MONTH));
        // Get current date to determine which day to highlight as "today".
        Calendar today = Calendar.getInstance();
        // Get the month currently displayed (to separate days of other months).
        int curMonth = ((MoonCalendarActivity) getActivity()).localMonth;
        // bestSize is the render size. It is at least 63 and is forced odd. Example: iconSize 50
        // renders at 63 and is scaled down to 50; iconSize 70 renders at 69 and is scaled up to
        // 70.
        int bestSize = 63;
        if (bestSize < iconSize)
            bestSize = iconSize;
        if (iconSize > bestSize)
            iconSize = bestSize;
        if (bestSize % 2 == 0)
            bestSize--;
        MoonBitmapRenderer renderer = new MoonBitmapRenderer(
                getResources(), AppUtils2.getFullMoonIcon(AppUtils.moonImageType), bestSize);
        // Flag indicating that the current date has already been marked.
        boolean is_today = false;
        for (int i = 0; i < dayData.size(); i++) {
            DayInfo moonCalendar = (DayInfo) dayData.get(i);
            final TextView tv = rootView.findViewById(moonCalendar.cellId);
            // attaching of a data container (month, year, day) to a calendar cell
            ActionBarState cell_event = new ActionBarState();
            cell_event.year = moonCalendar.year;
            cell_event.month = moonCalendar.month;
            cell_event.day = moonCalendar.day;
            cell_event.hour = 12;
            cell_event.minute = 0;
            cell_event.second = 0;
            cell_event.phase = 4;
            // Plain days carry a type 4 record; if a phase event falls on this day, the event
            // record replaces this tag below.
            tv.setTag(cell_event);

            if (moonCalendar.month != curMonth)       // Days from other months
                tv.setTextColor(0xFF777777);
            else
                tv.setTextColor(0xFFFFFFFF);

            tv.setBackgroundColor(AppHelper.themeHeaderColor(AppUtils.backgroundName));
            String backgroundName = AppUtils.backgroundName;
            // setBackground replaces the colour set just above, so these two themes show a
            // drawable instead of the header colour.
            if (backgroundName.equals("small_moon"))
                tv.setBackground(tv.getResources().getDrawable(R.drawable.shape_blue_rnd, null));
            else if (backgroundName.equals("3d_moon"))
                tv.setBackground(tv.getResources().getDrawable(R.drawable.shape_grey_rnd, null));
            tv.setText(String.valueOf(moonCalendar.day));

            // ── Lunar Icon Rendering ───────────────────────────────────────────
            // Convert the lunar phase fraction to an illumination angle (0 … 2π)
            double p = moonCalendar.phaseFraction * 2.0 * Math.PI;   // convert to radians, [0...2π]
            // Pass phase angle, elongation and azimuth
            Bitmap moonIcon = renderer.createMoonBitmap(p,
                    (int) moonCalendar.elongation, (int) moonCalendar.azimuth, 0);

            if (iconSize != bestSize) {
                Bitmap scaled = AngleUtil.scaleBitmap(iconSize, moonIcon);
                // Recycle the source only when scaling returned a different bitmap, otherwise the
                // bitmap about to be shown would be freed.
                if (moonIcon != scaled) {
                    moonIcon.recycle();
                }
                moonIcon = scaled;
            }
            BitmapDrawable bmd = new BitmapDrawable(getResources(), moonIcon);
            bmd.setAntiAlias(true);

            tv.setCompoundDrawablesWithIntrinsicBounds(
                    null, bmd, null, null);
            // Set up event symbol and tag (if there is a moon event on the day).
            String str_event = null;
            int tmp_year = moonCalendar.year;
            int tmp_month = moonCalendar.month;
            int tmp_day = moonCalendar.day;

            // Only the first event matching the date is used; its record becomes the cell tag and
            // its type picks the symbol.
            for (int j = 0; j < eventList.size(); j++) {
                if (((ActionBarState) eventList.get(j)).day == tmp_day &&
                        ((ActionBarState) eventList.get(j)).month == tmp_month &&
                        ((ActionBarState) eventList.get(j)).year == tmp_year) {
                    tv.setTag(eventList.get(j));
                    switch (((ActionBarState) eventList.get(j)).phase) {
                        case 0 -> str_event = "○";
                        case 1 -> str_event = "◑";
                        case 2 -> str_event = "●";
                        case 3 -> str_event = "◐";
                    }
                    break;
                }
            }
            if (str_event != null)
                tv.setText(moonCalendar.day + " " + str_event);

            // If a moon event exists, highlight the cell.
            if (str_event != null) {

                String backgroundNm = AppUtils.backgroundName;
                int color = switch (backgroundNm) {
                    case "winter" -> 0xFF5B7196;
                    case "evening" -> 0xFF313131;
                    case "transparent1", "transparent2", "transparent3", "transparent4", "transparent5" ->
                            0x44FFFFFF;
                    case "stars", "3d_moon" -> 0xFF464646;
                    default -> 0xFF010101;
                };

                tv.setBackgroundColor(color);

                String backgroundNm2 = AppUtils.backgroundName;
                if (backgroundNm2.equals("small_moon"))
                    tv.setBackground(tv.getResources().getDrawable(R.drawable.shape_blue_rnd_selected, null));
                else if (backgroundNm2.equals("3d_moon"))
                    tv.setBackground(tv.getResources().getDrawable(R.drawable.shape_grey_rnd_selected, null));
            }

            // If it is the first such day for the current month, highlight it as "today".
            if (!is_today &&
                    today.get(Calendar.DAY_OF_MONTH) == moonCalendar.day &&
                    today.get(Calendar.MONTH) + 1 == moonCalendar.month &&
                    today.get(Calendar.YEAR) == moonCalendar.year) {
                is_today = true;
                // Yellow text for today overrides the month colour set earlier in this loop.
                tv.setTextColor(0xFFFFFF00);
                String nm = AppUtils.backgroundName;
                int now_select_id = switch (nm) {
                    case "transparent1", "transparent2", "transparent3", "transparent4", "transparent5" ->
                            R.drawable.shape_transp_today_galaxy;
                    case "evening" -> R.drawable.shape_transp_today_stars;
                    case "winter" -> R.drawable.shape_transp_today_winter;
                    case "stars" -> R.drawable.shape_transp_today_stars;
                    case "3d_moon" -> R.drawable.shape_transp_today_stars2;
                    default -> R.drawable.shape_transp_today_stars2;
                };
                // For small_moon and 3d_moon the framed drawables below replace this one, because
                // the later setBackground wins.
                tv.setBackground(getActivity().getDrawable(now_select_id));

                String bckgrnd = AppUtils.backgroundName;
                if (bckgrnd.equals("small_moon"))
                    tv.setBackground(tv.getResources().getDrawable(R.drawable.shape_blue_rnd_frame, null));
                else if (bckgrnd.equals("3d_moon"))
                    tv.setBackground(tv.getResources().getDrawable(R.drawable.shape_grey_rnd_frame2, null));
            }
        }
    }
}
