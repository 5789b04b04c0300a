/*
 * Binds a list of MonthNodes to list_month_events rows, one month per row with up to three
 * crossing lines. getView reuses each row's MoonRowHolder through the view tag, highlights the row
 * whose month and year match the activity's, and fills or hides the three lines. Each shown line
 * stores its crossing time in the holder and opens a two-item popup, handing a kind-7
 * MultiCallback this adapter, the tapped line and the holder. goToDate turns such a time into date
 * parts, returns them in the activity's intent and finishes the activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.NodesActivity;

import java.util.ArrayList;

/**
 * Month rows of the lunar nodes list: the month's name and up to three crossings, each "ascending"
 * or "descending" with its local date and time. The current month is highlighted. Tapping a
 * crossing offers "add to calendar" and "go to this date".
 */
public class NodeListAdapter extends BaseAdapter {
    public final NodesActivity activity;
    public final Context context;
    /**
     * Raw list: getView casts each element to MonthNodes, so any other element type fails there
     * with a ClassCastException.
     */
    public final ArrayList items;

    public NodeListAdapter(NodesActivity activity, ArrayList items) {
        this.activity = activity;
        this.context = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MoonRowHolder holder;
        // The seven views are looked up only for a new row; a recycled row takes the holder from
        // its tag, which is why the tag is set here.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_month_events, parent, false);
            holder = new MoonRowHolder();
            holder.titleText = view.findViewById(R.id.tvMonth);
            holder.firstRow = view.findViewById(R.id.tr1);
            holder.secondRow = view.findViewById(R.id.tr2);
            holder.thirdRow = view.findViewById(R.id.tr3);
            holder.firstText = view.findViewById(R.id.tvEvent1);
            holder.secondText = view.findViewById(R.id.tvEvent2);
            holder.thirdText = view.findViewById(R.id.tvEvent3);
            view.setTag(holder);
        } else {
            holder = (MoonRowHolder) view.getTag();
        }
        MonthNodes month = (MonthNodes) items.get(position);
        holder.titleText.setText(month.title);
        boolean current = month.month == activity.month && month.year == activity.year;
        // Other months get 0 (transparent) explicitly, because a recycled row may still carry the
        // highlight from the month it showed before.
        view.setBackgroundColor(current ? ThemeUtils.todayRowColor(AppSettings.backgroundName) : 0);

        TableRow[] rows = {holder.firstRow, holder.secondRow, holder.thirdRow};
        TextView[] texts = {holder.firstText, holder.secondText, holder.thirdText};
        // At most three crossings are shown; a month with five events shows the first three, and
        // one with a single event hides lines two and three.
        for (int i = 0; i < 3; i++) {
            if (i < month.events.size()) {
                NodeEvent event = (NodeEvent) month.events.get(i);
                rows[i].setVisibility(View.VISIBLE);
                texts[i].setText(context.getString(event.ascending ? R.string.asc_node : R.string.des_node)
                        + ": " + MoonTimeUtil.formatDateTimeWithYear(event.jd));
                // The time goes into the holder slot for this line; a hidden line keeps whatever
                // time it was last given.
                if (i == 0) holder.firstDate = event.jd;
                else if (i == 1) holder.secondDate = event.jd;
                else holder.thirdDate = event.jd;
                // The callback gets the holder rather than the time, so it sees whatever the
                // holder holds when the line is tapped.
                final MoonRowHolder rowHolder = holder;
                rows[i].setOnClickListener(v -> {
                    PopupMenuView popupMenu = new PopupMenuView(context);
                    popupMenu.addItem(new PlanetSelectorItem(R.id.iAddToCal, R.drawable.ic_event_24dp,
                            context.getString(R.string.add_to_cal)), false);
                    popupMenu.addItem(new PlanetSelectorItem(R.id.iGoToDate, R.drawable.ic_arrow_forward_24dp,
                            context.getString(R.string.set_this_date)), false);
                    popupMenu.colorStates = new MultiCallback(this, v, rowHolder, 7);
                    popupMenu.showPopup(v, true, true);
                });
            } else {
                // Clearing the listener keeps a hidden recycled line from opening a popup for the
                // month it showed earlier.
                rows[i].setVisibility(View.GONE);
                rows[i].setOnClickListener(null);
            }
        }
        return view;
    }

    /** Returns the local date of a moment in Julian centuries to the caller and closes the screen. */
    public void goToDate(double centuries) {
        DateParts date = AstroUtils.dateFromCenturies(centuries);
        // The date goes back in the launching intent, with a 0-based month as Calendar has it.
        Intent intent = activity.getIntent();
        // Calendar months are 0-based, so June (6) is sent as 5; seconds are truncated, so 59.9
        // becomes 59.
        IntentUtils.putDateExtras(intent, date.year, date.month - 1, date.day, date.hour, date.minute, (int) date.second);
        // The result is set before finish so the launching screen receives the intent with the
        // date.
        activity.setResult(NodesActivity.RESULT_OK, intent);
        activity.finish();
    }
}
