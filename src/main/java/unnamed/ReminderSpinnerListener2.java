/*
 * Handles a new choice on the reminder type spinner, but only while creating a reminder, that is,
 * when reminder is null. When the picked position differs from the position stored in the type
 * spinner's tag, it enables the time spinner and asks the activity to repopulate it. It also
 * disables the add button and resets the label to the exact-time text. Finally it resets the
 * selected list to the first default value and shows the delete button. When editing an existing
 * reminder, or when the position is unchanged, nothing happens.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

import java.util.ArrayList;

public final class ReminderSpinnerListener2 implements AdapterView.OnItemSelectedListener {
    public final ReminderManagerActivity activity;
    public final EditText label;
    public final ImageButton addButton;
    public final ImageButton deleteButton;
    public final AlarmEvent reminder;
    public final Spinner timeSpinner;
    public final Spinner typeSpinner;
    public final ArrayList selectedItems;
    public final int[] defaultValues;

    public ReminderSpinnerListener2(ReminderManagerActivity activity, AlarmEvent reminder, Spinner typeSpinner, Spinner timeSpinner, ImageButton addButton, EditText label, ArrayList selectedItems, int[] defaultValues, ImageButton deleteButton) {
        this.activity = activity;
        this.reminder = reminder;
        this.typeSpinner = typeSpinner;
        this.timeSpinner = timeSpinner;
        this.addButton = addButton;
        this.label = label;
        this.selectedItems = selectedItems;
        this.defaultValues = defaultValues;
        this.deleteButton = deleteButton;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (this.reminder == null) {
            int selectedItemPosition = parent.getSelectedItemPosition();
            // The tag must hold an Integer: a null tag throws NullPointerException, and any other
            // type throws ClassCastException.
            if (((Integer) this.typeSpinner.getTag()).intValue() != selectedItemPosition) {
                Spinner spinner = this.timeSpinner;
                // The time spinner may have been disabled earlier; it is re-enabled before its
                // adapter is replaced.
                if (!spinner.isEnabled()) {
                    spinner.setEnabled(true);
                }
                this.activity.setSpinnerAdapter(selectedItemPosition, spinner);
                this.addButton.setEnabled(false);
                this.label.setText(this.activity.getString(R.string.at_exact_time));
                ArrayList selected = this.selectedItems;
                selected.clear();
                // defaultValues must have at least one element, or this throws
                // ArrayIndexOutOfBoundsException.
                selected.add(Integer.valueOf(this.defaultValues[0]));
                this.deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
