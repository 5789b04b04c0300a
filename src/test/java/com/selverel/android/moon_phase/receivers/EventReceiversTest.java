package com.selverel.android.moon_phase.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;

import com.selverel.android.moon_phase.MoonPhase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;

import unnamed.AlarmEvent;
import unnamed.AppHelper;
import unnamed.DatabaseManager;
import unnamed.NotificationChannelConfig;

/**
 * The daily master alarm (J46) computes the stored reminders again for the new day and sets their
 * alarms and the next master alarm; a reminder's alarm (J47) posts a notification that opens
 * MoonPhase with the event's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReceiversTest {
    private Application context;
    private TimeZone savedZone;

    @Before
    public void openDatabase() {
        // Midnights are computed in the default zone: a fixed one keeps the test the same everywhere.
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        context = RuntimeEnvironment.getApplication();
        // What DaffMoonApp.onCreate installs: the reminders live in the app database.
        DatabaseManager.instance = new DatabaseManager(0);
        DatabaseManager.helper = new NotificationChannelConfig(context, "event_reminders", null, 10);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** A reminder row as the reminder dialog writes it, with one lead time in minutes. */
    private static void storeReminder(int planet, int event, long eventTime, int leadMinutes) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("planet", planet);
        values.put("event", event);
        values.put("before_time", 0);
        values.put("use_cust_before_time", 0);
        values.put("event_time", eventTime);
        values.put("event_exists", 1);
        long id = db.insert("reminders", null, values);
        ContentValues lead = new ContentValues();
        lead.put("reminder_id", (int) id);
        lead.put("before_time", leadMinutes);
        db.insert("before_times", null, lead);
        DatabaseManager.getInstance().closeDatabase();
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.operation != null && receiver.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm;
        }
        return null;
    }

    @Test
    public void masterAlarmOnANewDaySchedulesThatDaysReminders() throws InterruptedException {
        // A New Moon reminder last computed long ago (event time 0), notified 30 minutes before.
        storeReminder(0, 0, 0L, 30);

        new EventMasterReceiver().onReceive(context, new Intent(context, EventMasterReceiver.class));
        // The work runs on a thread of its own.
        for (int i = 0; i < 200 && alarmFor(EventMasterReceiver.class) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        AlarmEvent reminder = AppHelper.loadReminder(0, 0);
        assertTrue(reminder.eventTime >= today.getTimeInMillis());

        ShadowAlarmManager.ScheduledAlarm reminderAlarm = alarmFor(EventReceiver.class);
        assertNotNull(reminderAlarm);
        assertEquals(reminder.eventTime - 30 * 60000L, reminderAlarm.getTriggerAtMs());

        // The master alarm goes on to the next midnight.
        today.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(today.getTimeInMillis(), alarmFor(EventMasterReceiver.class).getTriggerAtMs());
    }

    @Test
    public void reminderAlarmPostsANotificationOpeningMoonPhaseWithTheEvent() {
        // Sun event 18 (a twilight start) at a fixed time (2099-06-01 04:10 UTC), notified ten
        // minutes before: an alarm not yet late is shown.
        long eventTime = 4083969600000L + 10 * 60000L;
        storeReminder(1, 18, eventTime, 10);

        Intent intent = new Intent(context, EventReceiver.class);
        intent.putExtra("event-type", 18);
        intent.putExtra("event-planet", 1);
        intent.putExtra("event-time", eventTime);
        intent.putExtra("event-before-time", 600);
        new EventReceiver().onReceive(context, intent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MoonPhase.class.getName(), opened.getComponent().getClassName());
        Bundle bundle = opened.getBundleExtra("bundle");
        assertEquals(1, bundle.getInt("CurTabIndex"));
        assertEquals(18, bundle.getInt("EventType"));
    }

    @Test
    public void alarmDeliveredLateIsDropped() {
        // A Full Moon on 2001-01-09 20:24 UTC: its alarm comes years late and posts nothing.
        long eventTime = 979071840000L;
        storeReminder(0, 2, eventTime, 10);

        Intent intent = new Intent(context, EventReceiver.class);
        intent.putExtra("event-type", 2);
        intent.putExtra("event-planet", 0);
        intent.putExtra("event-time", eventTime);
        intent.putExtra("event-before-time", 600);
        new EventReceiver().onReceive(context, intent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
