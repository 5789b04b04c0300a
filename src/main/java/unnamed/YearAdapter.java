/*
 * RecyclerView adapter with one item per year in the picker's bounds. onCreateViewHolder inflates
 * a year TextView, and onBindViewHolder labels it with the year and a content description that
 * marks the current year.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.Locale;

public final class YearAdapter extends RecyclerAdapter {

    public final CalendarPickerFragment picker;

    public YearAdapter(CalendarPickerFragment picker) {
        this.picker = picker;
    }

    @Override
    public final int getItemCount() {
        return this.picker.bounds.yearCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerHolder holder, int position) {
        // Positions map to consecutive years from the bounds' start year; for example, position 3
        // shows start.year + 3.
        int year = picker.bounds.start.year + position;
        YearViewHolder yearHolder = (YearViewHolder)holder;
        yearHolder.textView.setText(String.format(Locale.getDefault(), "%d", year));
        TextView yearText = yearHolder.textView;
        // Field 1 of Calendar is YEAR, so this is today's year, used to pick the description
        // string and the style.
        int curYear = CalendarHelper.todayCalendar().get(1);
        Context yearTextContext = yearText.getContext();
        yearText.setContentDescription(
                year == curYear ? String.format(
                        yearTextContext.getString(R.string.mtrl_picker_navigate_to_current_year_description), year) :
                        String.format(
                                yearTextContext.getString(R.string.mtrl_picker_navigate_to_year_description), year));
        PickerStyle style = picker.styles;
        // The current year takes currentYearStyle; every other year takes yearStyle.
        Object itemStyle = CalendarHelper.todayCalendar().get(1) == year ? style.currentYearStyle : style.yearStyle;
        // Always ends with a NullPointerException
        throw null;
    }

    @Override
    public final RecyclerHolder onCreateViewHolder(ViewGroup parent) {
        TextView yearView = (TextView)LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mtrl_calendar_year,
                parent,
                false);
        return new YearViewHolder(yearView);
    }
}
