package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * The daily (midnight, and after boot) work of EventMasterReceiver, off the main thread: each
 * reminder's event is computed again from today, its alarms are set again, and the master alarm is
 * armed for the next midnight while reminders or widgets need it. finish() ends the broadcast.
 */
public final class EventAlarmTask extends Thread {
    public final Context context;
    public final boolean recreate;
    public final BroadcastReceiver.PendingResult pendingResult;

    public EventAlarmTask(Context context, boolean recreate, BroadcastReceiver.PendingResult pendingResult) {
        this.context = context;
        this.recreate = recreate;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        try {
            ApplicationUtils.recalculateAlarms(context);
            ApplicationUtils.rescheduleAlarms(context);
            if (recreate || ThemeUtils.countReminders() > 0) {
                PermissionUtils.setAlarm(context, false);
            }
        } finally {
            if (pendingResult != null) {
                pendingResult.finish();
            }
        }
    }
}
