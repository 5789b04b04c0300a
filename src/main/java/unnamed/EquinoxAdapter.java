/*
 * Binds two kinds of list rows, chosen for each item by its class. An EventRow fills a year table
 * of four events through bindEvent. Any other item is cast to DayInfo and drawn by getMonthView,
 * which keeps its views in a MoonInfoTable tag. Both paths attach click listeners that build the
 * same two-item PopupMenuView and give a MultiCallback the adapter, the tapped view, the row or
 * holder and a number: 4 for year rows, 0 for month rows. goToDate converts a time in Julian
 * centuries, puts it into the activity's own intent as a RESULT_OK result and finishes the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the yearly event lists: a year of equinoxes and solstices (EventRow), or a month of
 * perigees and apogees (DayInfo with EventInfo events, at most three). Tapping an event offers
 * "add to calendar" and "go to this date"; the latter returns the event's local date to the caller
 * and closes the screen.
 */
public class EquinoxAdapter extends ArrayAdapter<Object> {
    public final Activity activity;
    /**
     * The default pattern uses a 24-hour clock. The constructor switches it to "h:mm a" when
     * AppUtils asks for 12-hour time, so the pattern is fixed once per adapter.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM, HH:mm", Locale.getDefault());
    public final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    @SuppressWarnings("unchecked")
    public EquinoxAdapter(Activity activity, List rows) {
        super(activity, R.layout.list_equinox_row, (List<Object>) rows);
        this.activity = activity;
        if (!AppUtils.shouldUse24HourFormat()) {
            dateFormat.applyPattern("d MMM, h:mm a");
        }
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types, so the list recycles year and month layouts separately.
        // getView relies on this: a convertView it is given always has the layout of its own item
        // type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Items must be EventRow or DayInfo. Anything else gets type 1 and then fails the DayInfo
        // cast in getView.
        return getItem(position) instanceof EventRow ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!(getItem(position) instanceof EventRow)) {
            return getMonthView((DayInfo) getItem(position), convertView, parent);
        }
        View view = convertView;
        if (view == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params and leaves adding the row to the list.
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_equinox_row, parent, false);
        }
        EventRow row = (EventRow) getItem(position);
        TextView year = view.findViewById(R.id.tvYear);
        // The year label comes from the March equinox, so that event must be present. bindEvent
        // accepts null events, but toCalendar does not.
        year.setText(yearFormat.format(toCalendar(row.marchEquinox).getTime()));
        bindEvent(view, R.id.trMarchEquinox, R.id.tvMarchEquinox, row.marchEquinox, row);
        bindEvent(view, R.id.trJuneSolstice, R.id.tvJuneSolstice, row.juneSolstice, row);
        bindEvent(view, R.id.trSeptemberEquinox, R.id.tvSeptemberEquinox, row.septemberEquinox, row);
        bindEvent(view, R.id.trDecemberSolstice, R.id.tvDecemberSolstice, row.decemberSolstice, row);
        return view;
    }

    private void bindEvent(View view, int rowId, int textId, MoonNode event, EventRow row) {
        TableRow tableRow = view.findViewById(rowId);
        TextView text = view.findViewById(textId);
        // A missing event shows empty text and its row ignores taps. The listener is set again on
        // every bind, so a recycled row never keeps an earlier year's event.
        text.setText(event == null ? "" : dateFormat.format(toCalendar(event).getTime()));
        tableRow.setOnClickListener(v -> {
            if (event == null)
                return;
            PopupMenuView popupMenu = new PopupMenuView(getContext());
            popupMenu.addItem(new PlanetSelectorItem(R.id.iAddToCal, R.drawable.ic_event_24dp,
                    getContext().getString(R.string.add_to_cal)), false);
            popupMenu.addItem(new PlanetSelectorItem(R.id.iGoToDate, R.drawable.ic_arrow_forward_24dp,
                    getContext().getString(R.string.set_this_date)), false);
            popupMenu.colorStates = new MultiCallback(this, v, row, 4);
            popupMenu.showPopup(v, true, true);
        });
    }

    /** A month of perigees and apogees; the current month is highlighted. */
    private View getMonthView(DayInfo month, View convertView, ViewGroup parent) {
        View view = convertView;
        MoonInfoTable holder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_month_events, parent, false);
            holder = new MoonInfoTable();
            holder.leftLabel = view.findViewById(R.id.tvMonth);
            holder.firstRow = view.findViewById(R.id.tr1);
            holder.secondRow = view.findViewById(R.id.tr2);
            holder.thirdRow = view.findViewById(R.id.tr3);
            holder.leftValue = view.findViewById(R.id.tvEvent1);
            holder.secondValue = view.findViewById(R.id.tvEvent2);
            holder.fourthValue = view.findViewById(R.id.tvEvent3);
            view.setTag(holder);
        } else {
            holder = (MoonInfoTable) view.getTag();
        }
        holder.leftLabel.setText(month.dateLabel);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so month.month is compared as 1-based. For example, March
        // gives MONTH 2, plus 1 is 3.
        boolean current = month.month == now.get(Calendar.MONTH) + 1 && month.year == now.get(Calendar.YEAR);
        // A color of 0 is transparent, which clears the highlight a recycled view may still have
        // from the current month.
        view.setBackgroundColor(current ? ThemeUtils.todayRowColor(AppSettings.backgroundName) : 0);
        TableRow[] rows = {holder.firstRow, holder.secondRow, holder.thirdRow};
        TextView[] texts = {holder.leftValue, holder.secondValue, holder.fourthValue};
        for (int i = 0; i < 3; i++) {
            if (month.events == null || i >= month.events.size()) {
                // Unused slots are hidden and lose their listener, so a recycled view with fewer
                // events cannot act on a stale event.
                rows[i].setVisibility(View.GONE);
                rows[i].setOnClickListener(null);
                continue;
            }
            EventInfo event = (EventInfo) month.events.get(i);
            rows[i].setVisibility(View.VISIBLE);
            // "%,.0f" rounds to whole kilometres with grouping separators from the default locale;
            // in English, 384399.6 becomes "384,400".
            texts[i].setText(getContext().getString(event.isPerigee ? R.string.perigee : R.string.apogee) + ": "
                    + MoonTimeUtil.formatDateTimeWithYear(event.julianDay)
                    + String.format(Locale.getDefault(), ", %,.0f km", event.distance));
            // Each slot's time goes into its own holder field, used as it stands: slot 0 in
            // latitude, 1 in longitude, 2 in elevation.
            if (i == 0) holder.latitude = event.julianDay;
            else if (i == 1) holder.longitude = event.julianDay;
            else holder.elevation = event.julianDay;
            // The listener captures the holder, not the time. A later bind of this recycled view
            // overwrites the values the holder carries when tapped.
            final MoonInfoTable rowHolder = holder;
            rows[i].setOnClickListener(v -> {
                PopupMenuView popupMenu = new PopupMenuView(getContext());
                popupMenu.addItem(new PlanetSelectorItem(R.id.iAddToCal, R.drawable.ic_event_24dp,
                        getContext().getString(R.string.add_to_cal)), false);
                popupMenu.addItem(new PlanetSelectorItem(R.id.iGoToDate, R.drawable.ic_arrow_forward_24dp,
                        getContext().getString(R.string.set_this_date)), false);
                popupMenu.colorStates = new MultiCallback(this, v, rowHolder, 0);
                popupMenu.showPopup(v, true, true);
            });
        }
        return view;
    }

    /** The event's local date and time (its time is in Julian centuries). */
    public static Calendar toCalendar(MoonNode event) {
        DateParts date = AstroUtils.dateFromCenturies(event.time);
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so 1 is subtracted. Seconds are truncated, not rounded: 30.9
        // becomes 30.
        calendar.set(date.year, date.month - 1, date.day, date.hour, date.minute, (int) date.second);
        // getInstance starts from the current time, so the leftover milliseconds are cleared to
        // make the result depend only on the event.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Same as goToDate on the event's time in Julian centuries.
     */
    public void goToEventDate(MoonNode event) {
        goToDate(event.time);
    }

    /** Returns the local date of a moment in Julian centuries to the caller and closes the screen. */
    public void goToDate(double centuries) {
        DateParts date = AstroUtils.dateFromCenturies(centuries);
        // The date goes back in the launching intent, with a 0-based month as Calendar has it.
        Intent intent = activity.getIntent();
        IntentUtils.putDateExtras(intent, date.year, date.month - 1, date.day, date.hour, date.minute, (int) date.second);
        // The result is set before finish so the launching screen receives the date with
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
