/*
 * Reacts to a pick in the month dialog by updating the activity's month and its header text,
 * redrawing the calendar for that month in the current year, then closing the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.selverel.android.moon_phase.activities.MoonCalendarActivity;

/**
 * Month list of the Moon calendar: the chosen 0-based row becomes the 1-based month shown.
 */
public final class MonthChoiceListener implements DialogInterface.OnClickListener {
    public final MoonCalendarActivity activity;
    public final ArrayAdapter<String> adapter;
    public final int selected;
    public final int kind;

    public MonthChoiceListener(MoonCalendarActivity activity, ArrayAdapter<String> adapter, int selected, int kind) {
        this.activity = activity;
        this.adapter = adapter;
        this.selected = selected;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Row 0 gives month 1 and row 11 gives month 12; this field is set first because
        // refreshCalendar below is passed it.
        activity.localMonth = which + 1;
        activity.curDateText.setText(adapter.getItem(which));
        activity.refreshCalendar(activity.localMonth, activity.localYear);
        dialog.cancel();
    }
}
