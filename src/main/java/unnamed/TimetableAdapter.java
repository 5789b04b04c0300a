package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.List;

/**
 * Rows of the day timetable: each CalendarEvent with its local time, icon, body, name and symbol,
 * in the order EventCalculator put them.
 */
public class TimetableAdapter extends ArrayAdapter<CalendarEvent> {
    public final int resource;

    @SuppressWarnings("unchecked")
    public TimetableAdapter(Context context, int resource, List rows) {
        super(context, resource, (List<CalendarEvent>) rows);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        CalendarEvent event = getItem(position);
        TextView time = view.findViewById(R.id.tvTime);
        TextView name = view.findViewById(R.id.tvEvent);
        ImageView icon = view.findViewById(R.id.iv);
        time.setText(event.timeText == null ? "" : event.timeText);
        String title = event.nameRes != 0 ? getContext().getString(event.nameRes) : event.title;
        if (event.symbol != null && !event.symbol.isEmpty()) {
            title = event.symbol + " " + title;
        }
        // As the events list (MoonListAdapter) shows them: an event of a body after the body's name. Of the entries
        // without a body (type -1) the day part in force at the list's start is the Sun's; the current moment is none.
        if (event.type != -1 || !event.hidden) {
            title = DateUtils.getObjectName(getContext(), event.type == -1 ? 1 : event.type) + ": " + title;
        }
        name.setText(title);
        if (event.iconRes != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(event.iconRes);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
        view.setBackgroundColor(position % 2 > 0 ? ThemeUtils.oddRowColor(AppUtils.backgroundName)
                : ThemeUtils.evenRowColor(AppUtils.backgroundName));
        return view;
    }
}
