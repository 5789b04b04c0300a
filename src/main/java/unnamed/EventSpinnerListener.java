/*
 * Reacts to selections in the event spinner of the reminder screen by enabling or disabling the
 * notify-time button. It acts only when no existing AlarmEvent was given, and it skips selections
 * whose position equals the Integer tag on the event spinner. The other fields are stored for the
 * screen but are not read here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

import java.util.ArrayList;

/**
 * The event spinner of a new reminder: the notify-time button is enabled once a real event (not
 * the prompt) is chosen. Selections made in code (equal to the spinner's tag) change nothing.
 */
public final class EventSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ReminderManagerActivity activity;
    public final AlarmEvent item;
    public final Spinner planetSpinner;
    public final Spinner eventSpinner;
    public final ImageButton beforeTimeButton;
    public final EditText timeText;
    public final ArrayList beforeTimes;
    public final int[] beforeTimeMins;

    public EventSpinnerListener(ReminderManagerActivity activity, AlarmEvent item, Spinner planetSpinner,
                                Spinner eventSpinner, ImageButton beforeTimeButton, EditText timeText,
                                ArrayList beforeTimes, int[] beforeTimeMins) {
        this.activity = activity;
        this.item = item;
        this.planetSpinner = planetSpinner;
        this.eventSpinner = eventSpinner;
        this.beforeTimeButton = beforeTimeButton;
        this.timeText = timeText;
        this.beforeTimes = beforeTimes;
        this.beforeTimeMins = beforeTimeMins;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // With an existing AlarmEvent, selections leave the button as it is.
        if (item != null)
            return;
        // The position is read from the parent, not from the pos argument.
        int position = parent.getSelectedItemPosition();
        Object tag = eventSpinner.getTag();
        // The tag is unboxed and compared by value. For example, a tag of 2 and a selected
        // position of 2 return here without touching the button.
        if (tag instanceof Integer && (Integer) tag == position)
            return;
        // The button is enabled only when the selected position is below the number of entries in
        // the event adapter.
        beforeTimeButton.setEnabled(position < eventSpinner.getAdapter().getCount());
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
