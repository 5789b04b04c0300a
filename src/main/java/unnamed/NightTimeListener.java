package unnamed;

import com.selverel.android.moon_phase.activities.SettingsNotifActivity;

/**
 * Time picked for the quiet hours on the notification settings screen. Kind 0 sets the time
 * the night begins, kind 1 the time it ends; the value is stored as "HH:mm".
 */
public final class NightTimeListener implements TimeSetCallback {
    public final SettingsNotifActivity activity;
    public final int kind;

    public NightTimeListener(SettingsNotifActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTimeSet(int hour, int minute, int second) {
        String time = SettingsNotifActivity.formatTime(hour, minute);
        if (kind == 0) {
            AppSettings.nightTimeBeg = time;
            AppSettings.saveString("night_time_beg", time);
            activity.nightBeginsAtValue.setText(time);
        } else {
            AppSettings.nightTimeEnd = time;
            AppSettings.saveString("night_time_end", time);
            activity.nightEndsAtValue.setText(time);
        }
    }
}
