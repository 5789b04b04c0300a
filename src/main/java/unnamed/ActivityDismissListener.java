/*
 * Clears the reminder manager activity's edit dialog view and ringtone URI when the dialog closes,
 * so the next dialog opened on that activity starts without leftover state.
 */
package unnamed;

import android.content.DialogInterface;

import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    public final ReminderManagerActivity activity;

    public ActivityDismissListener(ReminderManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ReminderManagerActivity activity = this.activity;
        activity.editDialogView = null;
        activity.ringtoneUri = null;
    }
}
