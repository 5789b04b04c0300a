/*
 * Resets the time controls when the type selection changes while reminder is null. The change is
 * found by comparing the selected position with the Integer tag on typeSpinner. The reset fills
 * the time spinner through setSpinnerAdapter, hides the left button, disables the right one, shows
 * the exact-time text, cuts selectedValues down to values[0] and shows the extra button.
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

public final class ReminderSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ReminderManagerActivity activity;
    public final AlarmEvent reminder;
    public final Spinner typeSpinner;
    public final Spinner timeSpinner;
    public final ImageButton leftButton;
    public final ImageButton rightButton;
    public final EditText timeText;
    public final ArrayList selectedValues;
    public final int[] values;
    public final ImageButton extraButton;

    public ReminderSpinnerListener(ReminderManagerActivity activity, AlarmEvent reminder, Spinner typeSpinner, 
                                   Spinner timeSpinner, ImageButton leftButton, ImageButton rightButton, 
                                   EditText timeText, ArrayList selectedValues, int[] values, ImageButton extraButton) {
        this.activity = activity;
        this.reminder = reminder;
        this.typeSpinner = typeSpinner;
        this.timeSpinner = timeSpinner;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.timeText = timeText;
        this.selectedValues = selectedValues;
        this.values = values;
        this.extraButton = extraButton;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {    
        // With an existing reminder, a selection changes nothing here.
        if(reminder == null){
            int newType = parent.getSelectedItemPosition();
            
            final Integer previousType = (Integer) typeSpinner.getTag();
            // The tag must hold an Integer, since a null tag fails on unboxing in this comparison.
            // It is only read here, so every selection that differs from it repeats the reset.
            if (previousType != newType) {
                if(!timeSpinner.isEnabled())
                    timeSpinner.setEnabled(true);
                // A star offers only the star events (spType 2); the star's position is no spinner type.
                activity.setSpinnerAdapter(2, timeSpinner);
                leftButton.setVisibility(View.GONE);
                rightButton.setEnabled(false);
                String timeStr = activity.getString(R.string.at_exact_time);
                timeText.setText(timeStr);
                // values must have at least one entry; afterwards selectedValues holds just that
                // first value.
                selectedValues.clear();
                selectedValues.add(values[0]);
                extraButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }
}
