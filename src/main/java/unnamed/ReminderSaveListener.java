/*
 * Shows a multiple-choice dialog whose boxes start from the minutes already in beforeTimes, and on
 * OK rewrites that shared list, the short-name text and the isEdit flag. The three parallel arrays
 * beforeTimeTitles, beforeTimeTitlesShort and beforeTimeMins are read index by index, so they must
 * have the same length and order. Cancel touches none of the shared state.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

import java.util.ArrayList;

/**
 * The notify-time button of the reminder dialog: a multiple-choice list of lead times
 * (before_time_names, in minutes before_time_min) checked as the reminder has them. OK stores the
 * checked minutes, shows their short names and marks the reminder's times as changed (isEdit).
 */
public final class ReminderSaveListener implements View.OnClickListener {
    public final ReminderManagerActivity activity;
    public final String[] beforeTimeTitles;
    public final RadioButton planetButton;
    public final Spinner planetSpinner;
    public final Spinner eventSpinner;
    public final ArrayList beforeTimes;
    public final int[] beforeTimeMins;
    public final AlarmEvent item;
    public final Context dialogContext;
    public final String[] beforeTimeTitlesShort;
    public final boolean[] isEdit;
    public final EditText timeText;

    public ReminderSaveListener(ReminderManagerActivity activity, String[] beforeTimeTitles, RadioButton planetButton,
                                Spinner planetSpinner, Spinner eventSpinner, ArrayList beforeTimes, int[] beforeTimeMins,
                                AlarmEvent item, Context dialogContext, String[] beforeTimeTitlesShort,
                                boolean[] isEdit, EditText timeText) {
        this.activity = activity;
        this.beforeTimeTitles = beforeTimeTitles;
        this.planetButton = planetButton;
        this.planetSpinner = planetSpinner;
        this.eventSpinner = eventSpinner;
        this.beforeTimes = beforeTimes;
        this.beforeTimeMins = beforeTimeMins;
        this.item = item;
        this.dialogContext = dialogContext;
        this.beforeTimeTitlesShort = beforeTimeTitlesShort;
        this.isEdit = isEdit;
        this.timeText = timeText;
    }

    @Override
    public void onClick(View view) {
        // Rebuilt on every click from beforeTimes, so ticks left by a cancelled dialog never carry
        // over. With beforeTimeMins {0, 15, 60} and beforeTimes [60], checked is {false, false,
        // true}; contains compares boxed Integers, so the list must hold Integer values.
        final boolean[] checked = new boolean[beforeTimeMins.length];
        for (int i = 0; i < beforeTimeMins.length; i++)
            checked[i] = beforeTimes.contains(beforeTimeMins[i]);
        new AlertDialog.Builder(dialogContext)
                .setTitle(activity.getString(R.string.before_prompt))
                .setMultiChoiceItems(beforeTimeTitles, checked, new MultiChoiceListener(checked, 4))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Cleared and refilled in table order, so the list follows beforeTimeMins and
                    // not the order of the ticks, and it holds no duplicates. With checked {true,
                    // false, true} it becomes [0, 60] and the text shows the first and third short
                    // names joined by a comma.
                    beforeTimes.clear();
                    StringBuilder names = new StringBuilder();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            beforeTimes.add(beforeTimeMins[i]);
                            // A separator goes only between names; with nothing ticked the list
                            // and the text both end up empty, and the reminder is still marked as
                            // changed.
                            if (names.length() > 0)
                                names.append(", ");
                            names.append(beforeTimeTitlesShort[i]);
                        }
                    }
                    timeText.setText(names.toString());
                    // isEdit is a one-element array so that this lambda can pass the flag back to
                    // the code that built the listener.
                    isEdit[0] = true;
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
