package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

import java.util.ArrayList;

/**
 * The "star" (kind 0) and "planet" (kind 1) radio buttons of a new reminder: the chosen kind's
 * spinner is enabled and the other one disabled with its info button hidden, the event spinner
 * gets the events of the chosen object, and the notify times go back to the exact time.
 */
public final class SourceSelectListener implements View.OnClickListener {
    public final ReminderManagerActivity activity;
    public final Spinner otherSpinner;
    public final AlarmEvent item;
    public final Spinner sourceSpinner;
    public final ImageButton otherInfoButton;
    public final Spinner eventSpinner;
    public final ImageButton beforeTimeButton;
    public final EditText timeText;
    public final ArrayList beforeTimes;
    public final int[] beforeTimeMins;
    public final int kind;

    public SourceSelectListener(ReminderManagerActivity activity, Spinner otherSpinner, AlarmEvent item,
                                Spinner sourceSpinner, ImageButton otherInfoButton, Spinner eventSpinner,
                                ImageButton beforeTimeButton, EditText timeText, ArrayList beforeTimes,
                                int[] beforeTimeMins, int kind) {
        this.activity = activity;
        this.otherSpinner = otherSpinner;
        this.item = item;
        this.sourceSpinner = sourceSpinner;
        this.otherInfoButton = otherInfoButton;
        this.eventSpinner = eventSpinner;
        this.beforeTimeButton = beforeTimeButton;
        this.timeText = timeText;
        this.beforeTimes = beforeTimes;
        this.beforeTimeMins = beforeTimeMins;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // An existing reminder keeps its object.
        if (item != null)
            return;
        otherSpinner.setEnabled(false);
        otherInfoButton.setVisibility(View.GONE);
        sourceSpinner.setEnabled(true);
        int position = sourceSpinner.getSelectedItemPosition();
        boolean chosen = sourceSpinner.getAdapter() != null && position < sourceSpinner.getAdapter().getCount();
        // Stars offer the star events (spType 2); a planet's position is its spinner type.
        activity.setSpinnerAdapter(kind == 0 ? 2 : position, eventSpinner);
        eventSpinner.setEnabled(chosen);
        beforeTimeButton.setEnabled(false);
        timeText.setText(activity.getString(R.string.at_exact_time));
        beforeTimes.clear();
        beforeTimes.add(beforeTimeMins[0]);
    }
}
