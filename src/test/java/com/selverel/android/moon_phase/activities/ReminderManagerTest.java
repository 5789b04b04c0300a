package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.receivers.EventReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlarmEvent;
import unnamed.AppHelper;
import unnamed.DatabaseManager;
import unnamed.EventAlarmTask;
import unnamed.NotificationChannelConfig;

/**
 * The reminder manager (J45): a new reminder is stored and its alarm set for the event time less
 * the chosen lead time; a reminder without an object is refused with the dialog's warning.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

    @Before
    public void openDatabase() {
        // What DaffMoonApp.onCreate installs: the reminders live in the app database.
        DatabaseManager.instance = new DatabaseManager(0);
        DatabaseManager.helper = new NotificationChannelConfig(RuntimeEnvironment.getApplication(), "event_reminders", null, 10);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private static ReminderManagerActivity openNewReminderDialog() {
        ReminderManagerActivity activity = Robolectric.buildActivity(ReminderManagerActivity.class).setup().get();
        // The star list (needed by the dialog) is loaded on a thread of its own.
        for (int i = 0; i < 200 && activity.starsAdapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        assertNotNull(activity.starsAdapter);
        activity.showReminderDialog(activity, activity.getString(R.string.new_reminder_title), null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The first saved reminder sends EventMasterReceiver, whose task deletes and inserts again the
     * lead times of every reminder on a thread of its own. A user looks again only after it has
     * ended, so the test waits for it before it reads or changes the reminders.
     */
    private static void awaitRemindersRearmed() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof EventAlarmTask) {
                thread.join(10000);
            }
        }
    }

    @Test
    public void addedReminderIsStoredAndAlarmSetLeadTimeBeforeTheEvent() throws InterruptedException {
        ReminderManagerActivity activity = openNewReminderDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The Moon, then its New Moon (allEventsAdapter position 0 = event 0).
        Spinner planets = activity.editDialogView.findViewById(R.id.spPlanets);
        planets.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner events = activity.editDialogView.findViewById(R.id.spEvents);
        events.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Notify times: 15 minutes (before_time_min[3]) instead of the exact time.
        activity.editDialogView.findViewById(R.id.btSelBeforeTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = times.getListView();
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(3);
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitRemindersRearmed();

        AlarmEvent stored = AppHelper.loadReminder(0, 0);
        assertNotNull(stored);
        assertEquals(1, stored.beforeMinutes.size());
        assertEquals(15, ((Integer) stored.beforeMinutes.get(0)).intValue());
        assertTrue(stored.enabled);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminderAlarm = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.operation != null && EventReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                reminderAlarm = alarm;
        }
        assertNotNull(reminderAlarm);
        assertEquals(stored.eventTime - 15 * 60000L, reminderAlarm.getTriggerAtMs());
        // The lead time travels in seconds with a listed offset, or in milliseconds with the "before" option
        // (AlarmEvent.scheduleAlarms skips the listed alarm that repeats it).
        android.content.Intent sent = shadowOf(reminderAlarm.operation).getSavedIntent();
        assertTrue(sent.getIntExtra("event-before-time", -1) == 900 || sent.getLongExtra("event-before_time", -1) == 900000L);
    }

    @Test
    public void planetInfoButtonOpensTheChosenPlanetsDetails() {
        ReminderManagerActivity activity = openNewReminderDialog();
        // Jupiter (planet_arr position 5), then the info button beside the list.
        Spinner planets = activity.editDialogView.findViewById(R.id.spPlanets);
        planets.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        activity.editDialogView.findViewById(R.id.ibPlanetInfo).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        PlanetInfoActivity details = Robolectric.buildActivity(PlanetInfoActivity.class, started).setup().get();
        assertEquals("Jupiter", details.titleView.getText().toString());
    }

    @Test
    public void savedMarsReminderOpensForEditingAsMarsAndKeepsANewLeadTime() throws InterruptedException {
        ReminderManagerActivity activity = openNewReminderDialog();
        // Mars (planet_arr position 4) and its first event, saved at the exact time.
        Spinner planets = activity.editDialogView.findViewById(R.id.spPlanets);
        planets.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) activity.editDialogView.findViewById(R.id.spEvents)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitRemindersRearmed();
        AlarmEvent saved = AppHelper.loadReminder(5, 4);
        assertNotNull(saved);

        // Edit reminder: a tap on its row.
        shadowOf(activity.eventListView).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        planets = activity.editDialogView.findViewById(R.id.spPlanets);
        assertEquals("Mars", planets.getSelectedItem().toString());
        activity.editDialogView.findViewById(R.id.ibPlanetInfo).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(5, started.getBundleExtra("bundle").getInt("planetType"));

        // Notify times: 15 minutes (before_time_min[3]) instead of the exact time.
        activity.editDialogView.findViewById(R.id.btSelBeforeTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(times.getListView()).performItemClick(0);
        shadowOf(times.getListView()).performItemClick(3);
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, ((Integer) AppHelper.loadReminder(5, 4).beforeMinutes.get(0)).intValue());
    }

    @Test
    public void reminderWithoutAnObjectIsRefused() {
        ReminderManagerActivity activity = openNewReminderDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // Nothing chosen: the planet spinner still shows its prompt.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = warning.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.msg_no_planet_selected), message.getText().toString());
        // The reminder dialog stays open and nothing is stored.
        assertTrue(dialog.isShowing());
        assertNull(AppHelper.loadReminder(0, 0));
        assertEquals(0, AppHelper.countReminders());
    }
}
