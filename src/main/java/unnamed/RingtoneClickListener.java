package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

/**
 * The sound field and button of the reminder dialog: opens the ringtone picker, first asking for
 * the permission to read the device's sounds (request code 1; the activity opens the picker on
 * either answer).
 */
public final class RingtoneClickListener implements View.OnClickListener {
    public final ReminderManagerActivity owner;
    public final ReminderManagerActivity activity;
    public final ReminderManagerActivity target;

    public RingtoneClickListener(ReminderManagerActivity owner, ReminderManagerActivity activity, ReminderManagerActivity target) {
        this.owner = owner;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (PermissionUtils.checkPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            target.pickRingtone(owner.ringtoneUri);
        } else {
            PermissionUtils.requestPermissions(activity, new String[]{permission}, 1);
        }
    }
}
