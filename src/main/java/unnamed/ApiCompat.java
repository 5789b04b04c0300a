/*
 * Wraps platform calls whose availability or behaviour differs across Android API levels, so
 * callers have one method each for notification channels and settings, exact alarms, job stop
 * reasons, typeface weight, window and bar styling, fragment re-attachment and widget background
 * alpha. Most methods branch on Build.VERSION.SDK_INT and either do nothing or fall back on older
 * releases. A few call newer APIs with no version check, so callers must only reach those on
 * devices that provide them.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.net.NetworkRequest;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ApiCompat {

    public static int[] getCapabilities(NetworkRequest request) {
        return request.getCapabilities();
    }

    public static void createNotificationChannel(DaffMoonApp context, String channelName, String channelId) {
        // Channels exist only from API 26, and below that nothing happens. The channel is created
        // with high importance, public lockscreen visibility and a badge, and creation is skipped
        // if the system service is null.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static void setWindowInsetsListener(View view, Activity mActivity, String keyboardHeightStored) {
        // The listener is installed only from API 35, so older versions keep the view's default
        // inset handling. The callback is given the view, the stored keyboard-height key and the
        // activity.
        if (Build.VERSION.SDK_INT >= 35) {
            MultiCallback callback = new MultiCallback(view, keyboardHeightStored, mActivity, 3);
            ViewCompat.setOnApplyWindowInsetsListener(view, callback);
        }
    }

    public static int getSafeStopReason(JobParameters params) {
        // Stop reasons 0 to 15 pass through unchanged. Anything else, for example 16 or a negative
        // value, maps to -512, so callers can match on a fixed set.
        int stopReason = params.getStopReason();
        switch (stopReason) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return stopReason;
            default:
                // reasons outside the known range
                return -512;
        }
    }

    public static void openNotificationSettings(ReminderManagerActivity activity) {
        Intent intent;
        // Both branches open the app notification settings screen. From API 26 the package goes in
        // the platform extra, while older versions get the package and uid under the plain string
        // keys app_package and app_uid.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        activity.startActivity(intent);
    }

    public static boolean canScheduleExactAlarms(AlarmManager alarmManager) {
        // Below Android 12 (S) no permission gates exact alarms, so true is returned without
        // asking the manager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            return true;
        return alarmManager.canScheduleExactAlarms();
    }

    public static boolean isMockLocation(Location loc) {
        return loc.isMock();
    }

    /**
     * Returns null whenever no weight change applies: below S, an undefined or zero adjustment, or
     * a null typeface. Callers must handle null. Example: weight 400 with adjustment 300 gives
     * 700, bounded by MathUtils.clamp with 1 and 1000.
     */
    public static Typeface adjustTypefaceWeight(Configuration config, Typeface type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int fontWeightAdjustment = config.fontWeightAdjustment;
            if (fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                    && fontWeightAdjustment != 0 && type != null) {
                int newWeight = MathUtils.clamp(type.getWeight() + config.fontWeightAdjustment, 1, 1000);
                return Typeface.create(type, newWeight, type.isItalic());
            }
        }
        return null;
    }

    /**
     * From API 24 the detach and the attach are committed as two separate transactions. Below
     * that both ops share one transaction. Each is committed at once (commitNow).
     */
    public static void addFragmentToBackStack(MoonPhase maim, BaseFragment baseFragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FragmentManager lInflater = maim.getSupportFragmentManager();
            FragmentTransaction trans = lInflater.beginTransaction();
            trans.detach(baseFragment);
            trans.commitNow();
            lInflater = maim.getSupportFragmentManager();
            trans = lInflater.beginTransaction();
            trans.attach(baseFragment);
            trans.commitNow();
        } else {
            FragmentManager lInflater = maim.getSupportFragmentManager();
            FragmentTransaction trans = lInflater.beginTransaction();
            trans.detach(baseFragment);
            trans.attach(baseFragment);
            trans.commitNow();
        }
    }

    public static void scheduleAlarm(AlarmManager alarmManager, long triggerTime,
                                     PendingIntent pendingIntent, boolean useAlarmClock) {
        // With useAlarmClock the alarm is registered as an alarm clock with no show intent.
        // Otherwise it is an exact RTC_WAKEUP alarm allowed to fire while idle, so triggerTime is
        // wall-clock milliseconds in both cases.
        if (useAlarmClock) {
            try {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, null), pendingIntent);
            } catch (IllegalStateException ill) {
                // On IllegalStateException any alarm already set for this pending intent is
                // cancelled, and the same request is tried once more.
                alarmManager.cancel(pendingIntent);
                try {
                    alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTime, null), pendingIntent);
                } catch (Exception e) {
                    // a second failure is ignored
                }
            }
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    public static int[] getTransportTypes(NetworkRequest request) {
        return request.getTransportTypes();
    }

    public static void setAuthenticationNotRequired(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }

    public static void hideStatusBar(Activity activity) {
        // The full-screen flag is set only below API 30; newer versions are left unchanged here.
        if (Build.VERSION.SDK_INT < 30) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setBlackNavigationBar(Activity activity) {
        // Below API 35 the navigation bar is painted opaque black; from 35 the call is skipped.
        if (Build.VERSION.SDK_INT < 35)
            activity.getWindow().setNavigationBarColor(0xFF000000);
    }

    public static void setWidgetBackgroundAlpha(RemoteViews remoteViews, int viewId, int percentage) {
        // From API 28 AppUtils2 turns the percentage into a colour, which is applied through
        // setBackgroundColor.
        if (Build.VERSION.SDK_INT >= 28) {
            int colorWithAlpha = AppUtils2.percentToAlphaColor(percentage);
            remoteViews.setInt(viewId, "setBackgroundColor", colorWithAlpha);
        } else {
            // older platforms: set the alpha through the hidden setDrawableParameters method
            try {
                // The percentage is scaled to 0..255, truncated, and shifted into the top byte.
                // For example, 50 gives 127.5, truncated to 127, then 0x7F000000; 100 gives
                // 0xFF000000, which is negative as an int.
                int alpha = (int) ((long) (percentage * 2.55) * 0x1000000);
                Class<?> remoteViewClass;
                remoteViewClass = Class.forName("android.widget.RemoteViews");
                Method[] methods = remoteViewClass.getDeclaredMethods();
                // Only the first declared method named setDrawableParameters is invoked. If none
                // exists, nothing happens and no exception is raised.
                for (Method method : methods) {
                    if (method.getName().equals("setDrawableParameters")) {
                        method.setAccessible(true);
                        method.invoke(remoteViews, viewId, true, -1, alpha, PorterDuff.Mode.DST_OUT, -1);
                        break;
                    }
                }
            } catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException |
                     InvocationTargetException e) {
                // Reflection failures are printed and swallowed, so the widget keeps its previous
                // background.
                e.printStackTrace();
            }
        }
    }
}
