/*
 * Shows one year's moon phases as a 12-row table: one row per month, each with a month-name cell
 * and four phase cells. onCreateView builds the fixed parts: theme colours, click listeners,
 * localized month names and phase headers. onResume calls fillPhaseTable, which reads the year
 * from the host activity, so the table is rebuilt each time the fragment resumes. Each filled
 * phase cell has an ActionBarStatePair tag whose first field holds the cell's first event and
 * whose second field holds the latest later one.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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

public class YearPhasesFragment extends BaseFragment {
  public View rootView;
  public TableLayout phasesTable;
  public MoonCalculator phaseProvider;
  public SimpleDateFormat monthFormat;
  /**
   * Grows to the longest localized month name seen in onCreateView; it starts empty so that any
   * name replaces it.
   */
  public String longestMonthLabel = "";
  public LinearLayout calendarLayout;
  public LinearLayout mainPhasesLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    phaseProvider = new MoonCalculator();
    monthFormat = DateFormats.createMonthFormat(Locale.getDefault());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_year_phases, container, false);
    phasesTable = rootView.findViewById(R.id.tlPhases);
    calendarLayout = rootView.findViewById(R.id.loCalendar);
    mainPhasesLayout = rootView.findViewById(R.id.tlMainPhases);

    final TableLayout tlYearWidgetHeader =  rootView.findViewById(R.id.tlPhasesHeader);
    tlYearWidgetHeader.setBackgroundColor(AppHelper.themeSubtitleColor(AppUtils.backgroundName));

    AppHelper.setTabHeaderBackground(mainPhasesLayout, AppUtils.backgroundName);

    // Expects each of the 12 rows to hold the month cell at index 0 and the phase cells at indexes
    // 1 to 4.
    for (int i = 0; i < 12; i++) {
      final TableRow row = (TableRow) phasesTable.getChildAt(i);
      for (int j = 1; j < 5; j++) {
        final TextView tvInfo = (TextView)row.getChildAt(j);
        tvInfo.setClickable(true);
        tvInfo.setOnClickListener(new DispatchClickListener(7, this));
      }
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutSwitchListener(12, this);
    calendarLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    final Calendar calendar = Calendar.getInstance();
    // Starts at midnight on 1 January of the activity's year. Only the month changes in the loop,
    // and every month has a day 1, so no date rolls over.
    calendar.set(Calendar.YEAR, ((MoonCalendarActivity)getHostActivity()).localYear);
    calendar.set(Calendar.MONTH, Calendar.JANUARY);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    // Forces the calendar to compute its time from the fields set above.
    calendar.getTimeInMillis();
    // Giving the formatter the calendar's time zone makes it print the month that was set, not a
    // neighbouring one.
    monthFormat.setTimeZone(calendar.getTimeZone());
    for (int i = 0; i < 12; i++) {
      final TableRow row = (TableRow) phasesTable.getChildAt(i);
      calendar.set(Calendar.MONTH, i);
      final TextView tvMonth = (TextView) row.getChildAt(0);
      final String monthName = monthFormat.format(calendar.getTime());
      tvMonth.setText(monthName);
      if (longestMonthLabel.length() < monthName.length()) {
        longestMonthLabel = monthName;
      }
    }

    // Needs at least four short phase names; indexes 0 to 3 go to the new moon, first quarter,
    // full moon and last quarter headers.
    String[] phasesArray = getHostActivity().getResources().getStringArray(R.array.phases_arr_super_short);

    TextView tvHeaderPhaseNewMoon = rootView.findViewById(R.id.tvHeaderNewMoon);
    tvHeaderPhaseNewMoon.setText(phasesArray[0]);
    TextView tvHeaderPhaseFirstQuater = rootView.findViewById(R.id.tvHeaderFirstQuater);
    tvHeaderPhaseFirstQuater.setText(phasesArray[1]);
    TextView tvHeaderPhaseFullmoon = rootView.findViewById(R.id.tvHeaderFullmoon);
    tvHeaderPhaseFullmoon.setText(phasesArray[2]);
    TextView tvHeaderPhaseLastQuater = rootView.findViewById(R.id.tvHeaderLastQuater);
    tvHeaderPhaseLastQuater.setText(phasesArray[3]);

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    fillPhaseTable();
  }

  public final void fillPhaseTable() {
    final ArrayList<ActionBarState> list = phaseProvider.listPhasesOfYear(((MoonCalendarActivity)getHostActivity()).localYear, -1);
    // Clears the text and tag of every phase cell first, because the fill below appends to any
    // cell that is not empty.
    for (int i = 0; i < 12; i++) {
      for (int j = 1; j < 5; j++) {
        final TableRow row = (TableRow) phasesTable.getChildAt(i);
        final TextView tvInfo = (TextView) row.getChildAt(j);
        tvInfo.setText("");
        tvInfo.setTag(null);
      }
    }

    final Calendar calendar = Calendar.getInstance();
    final int currentYear = calendar.get(Calendar.YEAR);

    for (int i = 0; i < 12; i++) {
      final TableRow row = (TableRow)phasesTable.getChildAt(i);
      // localMonth is 1-based, hence the -1. The current month is highlighted only when the shown
      // year is the current calendar year.
      if ((((MoonCalendarActivity)getHostActivity()).localMonth - 1) == i &&
          ((MoonCalendarActivity)getHostActivity()).localYear == currentYear) {
        row.setBackgroundColor(AppHelper.themeButtonColor(AppUtils.backgroundName));
      } else {
        // Other rows alternate colours: odd indexes use the text colour and even indexes the
        // header colour.
        if ((i % 2) > 0) {
          row.setBackgroundColor(AppHelper.themeTextColor(AppUtils.backgroundName));
        } else {
          row.setBackgroundColor(AppHelper.themeHeaderColor(AppUtils.backgroundName));
        }
      }
      // Scans the whole list for each row, so each event reaches its month whatever the list
      // order.
      for (int j = 0; j < list.size(); j++) {
        final ActionBarState ei = list.get(j);
        if (ei.month == (i+1)) {
          // ei.month is 1-based. ei.phase (0 to 3) is shifted by one past the month cell.
          final TextView tvInfo = (TextView)row.getChildAt(ei.phase + 1);
          // An empty cell has no event yet. A second event of the same phase in one month, for
          // example on days 1 and 30, shows as "1 | 30" and is stored in second.
          if (tvInfo.getText().equals("")) {
            tvInfo.setText(String.valueOf(ei.day));
            final ActionBarStatePair actionBarStatePair = new ActionBarStatePair();
            actionBarStatePair.first = ei;
            actionBarStatePair.second = null;
            tvInfo.setTag(actionBarStatePair);
          } else {
            tvInfo.setText(tvInfo.getText().toString() + " | " + ei.day);
            ((ActionBarStatePair)tvInfo.getTag()).second = ei;
          }
        }
      }
    }
  }
}
