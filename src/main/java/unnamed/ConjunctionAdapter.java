package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selverel.android.moon_phase.R;

import java.util.List;
import java.util.Locale;

/**
 * Month rows of the planetary conjunctions list: the month's name and a line per close approach
 * (both bodies, local date and time, least separation). The next approach to come is highlighted.
 * Tapping a line opens its details. A group without a title is a body's configurations of the year.
 */
public class ConjunctionAdapter extends ArrayAdapter<EventGroup> {
    public final FragmentActivity activity;

    @SuppressWarnings("unchecked")
    public ConjunctionAdapter(FragmentActivity activity, List items) {
        super(activity, R.layout.list_month_conj, (List<EventGroup>) items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_month_conj, parent, false);
        }
        EventGroup group = getItem(position);
        ((TextView) view.findViewById(R.id.tvMonth)).setText(group.title);
        LinearLayout lines = view.findViewById(R.id.llEvents);
        lines.removeAllViews();
        if (group.title == null) {
            // A body's configurations of the year (PlanetConfActivity): its name and a line per
            // event; the next one to come is highlighted.
            ((TextView) view.findViewById(R.id.tvMonth)).setText(ViewUtils.getPlanetName(getContext(), group.objectId));
            for (Object item : group.events) {
                EventEntry entry = (EventEntry) item;
                TextView line = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.list_supermoon_event, lines, false);
                line.setText(MoonUtils.getConjunctionName(getContext(), entry.type) + ":  "
                        + MoonTimeUtil.formatDateTimeWithYear(entry.jdEvent));
                if (entry.isNext) {
                    line.setBackgroundColor(ThemeUtils.todayRowColor(AppUtils.backgroundName));
                }
                lines.addView(line);
            }
            return view;
        }
        for (int i = 0; i < group.records.size(); i++) {
            EventRecord record = group.records.get(i);
            TextView line = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.list_supermoon_event, lines, false);
            line.setText(ViewUtils.getPlanetName(getContext(), record.first.number) + " – "
                    + ViewUtils.getPlanetName(getContext(), record.second.number) + ":  "
                    + MoonTimeUtil.formatDateTimeWithYear(record.time)
                    + String.format(Locale.getDefault(), ",  %.2f°", record.separation));
            if (record.selected) {
                line.setBackgroundColor(ThemeUtils.todayRowColor(AppUtils.backgroundName));
            }
            line.setOnClickListener(v -> {
                PlanetaryConjDialog dialog = new PlanetaryConjDialog();
                Bundle args = new Bundle();
                // The dialog takes the moment as an MJD of UT and the separation in radians.
                args.putDouble("appulseT", AstroUtils.toUniversalTime(AstroUtils.centuriesToMjd(record.time)));
                args.putDouble("appulseSepAngle", Math.toRadians(record.separation));
                args.putInt("planet1Num", record.first.number);
                args.putInt("planet2Num", record.second.number);
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "planetary_conj_dialog");
            });
            lines.addView(line);
        }
        return view;
    }
}
