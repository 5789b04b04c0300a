/*
 * Binds each LunarDayData to a row, reusing the recycled view when there is one. It writes the day
 * number and a start line, then colours the background from the current background theme: the
 * flagged row gets the selected colour, and other rows alternate odd and even colours.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LunarDaysActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The "by lunar day" list of LunarDaysActivity: one row per lunar day with the date and hour it
 * begins; the lunar day in force now (isLeap, set by markLunarDayRanges) is highlighted.
 */
public final class LunarDayAdapter extends ArrayAdapter<LunarDayData> {
    public final LunarDaysActivity activity;

    public LunarDayAdapter(LunarDaysActivity activity, ArrayList<LunarDayData> events) {
        super(activity, R.layout.lv_lunar_day_event, events);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.lv_lunar_day_event, parent, false);
        LunarDayData item = getItem(position);
        TextView dayView = view.findViewById(R.id.tvLunarDay);
        TextView startView = view.findViewById(R.id.tvLunarDayStart);
        if (item != null) {
            dayView.setText(String.valueOf(item.lunarDay));
            // The start date is zero-padded, so 2024, 3, 7 gives "2024-03-07 ". The begin hour
            // follows, formatted in 12- or 24-hour style as AppUtils decides.
            String start = String.format(Locale.getDefault(), "%d-%02d-%02d ", item.yearBeg, item.monBeg, item.dayBeg)
                    + DisplayUtils.formatTime(item.begHour, AppUtils.shouldUse24HourFormat());
            startView.setText(String.format(getContext().getString(R.string.starts_at), start));
            // The isLeap highlight is checked first, so it wins over the striping.
            if (item.isLeap) {
                view.setBackgroundColor(AppHelper.selectedColor(AppUtils.backgroundName));
            } else if (position % 2 > 0) {
                view.setBackgroundColor(AppHelper.oddRowColor(AppUtils.backgroundName));
            } else {
                view.setBackgroundColor(AppHelper.evenRowColor(AppUtils.backgroundName));
            }
            dayView.setTextColor(Color.WHITE);
            startView.setTextColor(Color.WHITE);
        }
        return view;
    }
}
