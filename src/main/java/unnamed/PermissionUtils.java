package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selverel.android.moon_phase.receivers.EventMasterReceiver;

import java.util.Calendar;

/**
 * Runtime permissions and the daily master alarm, which wakes EventMasterReceiver at the next
 * local midnight to re-arm the reminders; the time of the armed alarm is kept in master_alarm.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Arms the master alarm for the next local midnight (replacing an earlier one) and records its
     * time; with runNow the receiver is also asked to re-arm the reminders at once.
     */
    public static void setAlarm(Context context, boolean runNow) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.DAY_OF_MONTH, 1);
        long alarmTime = next.getTimeInMillis();

        Intent intent = new Intent(context, EventMasterReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pending);
        }

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete("master_alarm", null, null);
        ContentValues values = new ContentValues();
        values.put("alarm_time", alarmTime);
        db.insert("master_alarm", null, values);
        DatabaseManager.getInstance().closeDatabase();

        if (runNow) {
            context.sendBroadcast(new Intent(context, EventMasterReceiver.class));
        }
    }

    /** Re-arms the master alarm after the reminders changed (see setAlarm). */
    public static void updateReminderState(Context context, boolean runNow) {
        setAlarm(context, runNow);
    }
}
