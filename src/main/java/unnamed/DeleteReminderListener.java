package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

/**
 * The delete button of a reminder row (kind 3): asks to confirm, and DialogClickHandler action 9
 * cancels the reminder's alarms and deletes it. The row's WidgetHolder is the button's tag.
 */
public final class DeleteReminderListener implements View.OnClickListener {
    public final int kind;
    public final MoonListAdapter adapter;

    public DeleteReminderListener(int kind, MoonListAdapter adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        WidgetHolder holder = (WidgetHolder) view.getTag();
        ReminderManagerActivity activity = (ReminderManagerActivity) adapter.getContext();
        Context dialogContext = ThemeUtils.getDialogContext(activity, AppSettings.backgroundName);
        DialogClickHandler handler = new DialogClickHandler(activity, 9, holder);
        new AlertDialog.Builder(dialogContext)
                .setMessage(activity.getString(R.string.qst_reminder_del))
                .setPositiveButton(activity.getString(R.string.yes), handler)
                .setNegativeButton(activity.getString(R.string.no), handler)
                .show();
    }
}
