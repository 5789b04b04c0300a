/*
 * Fills the supermoon list, one row per YearGroup. getView reuses or inflates a row, writes the
 * year and rebuilds one line per EventTime of that year. Each line's date comes from
 * AstroUtils.dateFromCenturies. Tapping a line writes that date into the activity's launching
 * intent, sets RESULT_OK and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Rows of the supermoon list, one year (YearGroup) each, with a line per supermoon: its local
 * date and time and the illuminated share. Tapping a line returns its date to the caller.
 */
public class SuperMoonAdapter extends BaseAdapter {
    public final Activity activity;
    public ArrayList items;
    public final SimpleDateFormat dateFormat;

    public SuperMoonAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
        // The 12- or 24-hour pattern is chosen once, when the adapter is created.
        dateFormat = new SimpleDateFormat(AppUtils.shouldUse24HourFormat() ? "d MMMM, HH:mm" : "d MMMM, h:mm a",
                Locale.getDefault());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_supermoon_row, parent, false);
        }
        YearGroup group = (YearGroup) items.get(position);
        ((TextView) view.findViewById(R.id.tvYear)).setText(String.valueOf(group.year));
        LinearLayout lines = view.findViewById(R.id.llEvents);
        // A reused row still holds the previous year's lines, so they are removed before new ones
        // are added.
        lines.removeAllViews();
        for (Object item : group.events) {
            EventTime event = (EventTime) item;
            DateParts date = AstroUtils.dateFromCenturies(event.julianDay);
            Calendar calendar = Calendar.getInstance();
            // The date's month is 1-based and Calendar's is 0-based, so 3 becomes 2.
            calendar.set(date.year, date.month - 1, date.day, date.hour, date.minute, (int) date.second);
            TextView line = (TextView) LayoutInflater.from(activity).inflate(R.layout.list_supermoon_event, lines, false);
            line.setText(dateFormat.format(calendar.getTime()) + "   "
                    + String.format(Locale.getDefault(), "%.1f%%", event.phaseValue * 100.0));
            line.setOnClickListener(v -> {
                // The date goes back in the launching intent, with a 0-based month as Calendar has it.
                Intent intent = activity.getIntent();
                IntentUtils.putDateExtras(intent, date.year, date.month - 1, date.day, date.hour, date.minute, (int) date.second);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            });
            lines.addView(line);
        }
        return view;
    }
}
