package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

/**
 * Buttons of the battery-optimization notice of the reminder screen. kind 0 ("Fix") opens the
 * system list of battery optimizations, where the app can be exempted; kind 1 ("More info") opens
 * a web page on how device makers stop background alarms.
 */
public final class InfoDialogListener implements DialogInterface.OnClickListener {
    public final ReminderManagerActivity activity;
    public final int kind;

    public InfoDialogListener(ReminderManagerActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (kind == 0)
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        else
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dontkillmyapp.com/"));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // no screen for it on this device
        }
        dialog.dismiss();
    }
}
