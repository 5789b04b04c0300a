/*
 * Takes a choice from a single-choice list dialog. For kind 1 it sets the rise/set screen's month,
 * shows the chosen row's text and refills the month table. Every kind then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;

/**
 * Single-choice list callbacks; kind 1 is the month list of the rise/set table, where the
 * 0-based row becomes the 1-based month.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final ArrayAdapter<String> adapter;
    public final int selected;
    public final int kind;

    public DialogChoiceListener(Object target, ArrayAdapter<String> adapter, int selected, int kind) {
        this.target = target;
        this.adapter = adapter;
        this.selected = selected;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                PlanetRiseSetActivity activity = (PlanetRiseSetActivity) target;
                // Example: tapping the first row (which 0) gives month 1, and the twelfth row
                // gives month 12.
                activity.localMonth = which + 1;
                activity.curDateText.setText(adapter.getItem(which));
                activity.fillMonthTable();
                break;
            }
            default:
                break;
        }
        // Reached after every kind, including the default one, so any choice closes the list.
        dialog.cancel();
    }
}
