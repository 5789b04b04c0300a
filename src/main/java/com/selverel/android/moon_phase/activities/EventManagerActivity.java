/*
 * Lists the stored reminders in a tabbed screen and lets the user add or edit them in a dialog.
 * onCreate builds the views, the three sort tabs and the spinner adapters, and onResume then
 * re-checks the permission warnings and calls reloadReminders. The current tab index doubles as
 * the sort code, so onTabChanged only has to store it and reload. showEditDialog and
 * onActivityResult share the dialogView and ringtoneUri fields: the dialog opens the ringtone
 * picker, and the picked sound is written back into the open dialog's sound field. The edit dialog
 * depends on adapters built in onCreate, so it can only be shown after onCreate has run.
 */
package com.selverel.android.moon_phase.activities;

import themes.ThemeUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import alarms.AlarmPermissionUtils;
import views.PostedViewSetup;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.receivers.EventMasterReceiver;
import com.selverel.android.moon_phase.struct.ReclickableTabHost;

import timing.AlarmTimeUtils;

import adapters.EventSpinnerAdapter;

import database.ReminderDb;

import listeners.CancelListener;
import listeners.DialogButtonListener;
import listeners.LayoutListener;
import listeners.ListItemClickListener;

import helpers.BeforeTimeUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import tabs.TabContentFactory;

import reminderdialog.BeforeTimeButtonListener;
import reminderdialog.DismissListener;
import reminderdialog.EventSpinnerListener;
import reminderdialog.InfoButtonListener;
import reminderdialog.ModeSwitchListener;
import reminderdialog.NotifFixDialogListener;
import reminderdialog.PlanetSpinnerListener;
import reminderdialog.SelectRingtoneListener;
import reminderdialog.StarSpinnerListener;

import reminderlist.ReminderListAdapter;

import model.ReminderItem;

import loaders.PlanetLoader;

import ringtones.RingtoneUtils;

import settings.AppSettings;

import stars.StarInfo;

import notifications.NotificationPermission;

/**
 * onClick is the single click handler for the add, back, alarm-fix, notification-fix and help
 * buttons and for the device-alarm checkbox. onTabChanged receives every tab switch and re-sorts
 * the list.
 */
@SuppressWarnings("ForLoopReplaceableByForEach")
public class EventManagerActivity extends Activity implements
        View.OnClickListener,
        TabHost.OnTabChangeListener {

    /**
     * Sort by planet, the first tab; it is also the fallback when the saved state holds no
     * "sortType".
     */
    public static final int DEFAULT_SORT_CODE = 0;
    /**
     * This is the same list object handed to eventAdapter in onCreate, so reloadReminders can
     * refill it and then simply notify the adapter.
     */
    public ArrayList<ReminderItem> events;
    public ListView eventList;
    /**
     * Created empty in onCreate. showEditDialog looks up star reminders here and dismisses the
     * dialog when the star is not found.
     */
    public ArrayList<StarInfo> stars;

    /**
     * These three snapshot the theme settings at onCreate. onActivityResult compares them with
     * freshly loaded settings and finishes the activity if any differ.
     */
    public boolean themeFlag;
    public String themeName;
    public int themeVariant;

    public ReclickableTabHost tabHost;
    public ReminderListAdapter eventAdapter;
    /**
     * Set to this at the very start of onCreate; later code uses it as a Context for preferences,
     * alarms and formatBeforeTime.
     */
    public EventManagerActivity activity;

    /**
     * All five are built in onCreate, and each one's list ends with a prompt string. The spinners
     * are first positioned at index getCount() of their adapter.
     */
    public EventSpinnerAdapter planetsAdapter;
    public EventSpinnerAdapter allEventsAdapter;
    public EventSpinnerAdapter starEventsAdapter;
    public EventSpinnerAdapter planetEventsAdapter;
    public EventSpinnerAdapter starsAdapter;

    /**
     * Holds 0, 1 or 2, chosen by the current tab and kept across recreation through
     * onSaveInstanceState.
     */
    public int sortType;
    public LinearLayout shapeLayout;
    public FrameLayout mainLayout;
    public CheckBox useDeviceAlarmBox;
    public Button alarmFixButton;
    public LinearLayout noAlarmPermissionLayout;
    public Button notifFixButton;
    public LinearLayout noNotifPermissionLayout;
    public TextView titleView;
    public TableLayout actionBar;
    public ImageButton addButton;
    public ImageButton toolsButton;
    public ImageButton helpButton;
    public LinearLayout useDeviceAlarmLayout;



    /**
     * Produces the before-time label for one reminder. When useBeforeTime is false, the label is a
     * comma-separated list of the short names of its preset minute values. Otherwise it is a
     * single interval built from beforeMillis, placed between the event_before2 and event_before
     * strings.
     */
    public static String formatBeforeTime(Context context, ReminderItem item) {
        String label;
        if (!item.useBeforeTime) {
            // before_time_min and before_time_names_sh are parallel arrays: a stored value that
            // equals before_time_min[j] is shown as before_time_names_sh[j].
            int[] beforeTimes = context.getResources().getIntArray(R.array.before_time_min);
            String[] beforeTimeNames = context.getResources().getStringArray(R.array.before_time_names_sh);
            StringBuilder beforeTimeStr = new StringBuilder();
            int counter = 0;
            // Stored values that match no table entry add nothing. For example, values [a, b],
            // where only b is in the table, give just b's name with no stray comma.
            for (int i = 0; i < item.beforeTimes.size(); i++) {
                // This check at the top of each pass caps the output at 100 names.
                if (counter >= 100)
                    break;
                // The break after a match means each stored value adds at most one name, even if
                // the table held duplicates.
                for (int j = 0; j < beforeTimes.length; j++) {
                    int bt = item.beforeTimes.get(i);
                    if (bt == beforeTimes[j]) {
                        if (counter > 0)
                            beforeTimeStr.append(", ");
                        beforeTimeStr.append(beforeTimeNames[j]);
                        counter++;
                        break;
                    }
                }
            }
            return beforeTimeStr.toString();
        }

        // Zero milliseconds gets its own wording instead of an interval.
        if (item.beforeMillis == 0)
            label = context.getString(R.string.event_before_zero);
        else {
            long beforeMillis = item.beforeMillis;
            String interval;
            if (beforeMillis == 0) {
                interval = beforeMillis + context.getResources().getString(R.string.min_long);
            } else {
                // Whole seconds pick the unit. Under 6000 s, exactly 3600 s shows as 1 hour, and
                // anything else shows as minutes; for example, 1800000 ms gives 30 plus min_long.
                long seconds = beforeMillis / 1000;
                if (seconds < 6000) {
                    if (seconds == 3600)
                        interval = beforeMillis / 3600000 + context.getResources().getString(R.string.hour_long);
                    else
                        interval = beforeMillis / 60000 + context.getResources().getString(R.string.min_long);
                } else if (seconds < 360000) {
                    // whole days (1 to 4) are shown in days, anything else in hours
                    if (seconds != 86400 && seconds != 172800 && seconds != 259200 && seconds != 345600) {
                        interval = beforeMillis / 3600000 + context.getResources().getString(R.string.hour_long);
                    } else {
                        // days % 10 picks the word form from days_word_arr, so that array needs at
                        // least ten entries. For example, 12 days uses entry 2.
                        long days = beforeMillis / 86400000;
                        interval = days + context.getResources().getStringArray(R.array.days_word_arr)[(int) days % 10];
                    }
                } else if (seconds < 8640000) {
                    long days = beforeMillis / 86400000;
                    interval = days + context.getResources().getStringArray(R.array.days_word_arr)[(int) days % 10];
                } else {
                    long days = beforeMillis / 86400000;
                    interval = days + context.getResources().getStringArray(R.array.days_word_arr)[(int) days % 10];
                }
            }
            label = context.getResources().getString(R.string.event_before2)
                    + interval
                    + context.getResources().getString(R.string.event_before);
        }
        return label;
    }

    /**
     * Fills events in the order of the current tab and, when the alarm check requires it, has
     * ReminderDb schedule an alarm. A sortType outside 0 to 2 runs no query and leaves the list as
     * it was.
     */
    public final void reloadReminders() {
        if (sortType == 0)
            ReminderDb.query("SELECT * FROM reminders ORDER BY planet ASC, event ASC, before_time ASC", events);
        else if (sortType == 1)
            ReminderDb.query("SELECT * FROM reminders ORDER BY event ASC, planet ASC, before_time ASC", events);
        else if (sortType == 2)
            ReminderDb.query("SELECT * FROM reminders ORDER BY before_time ASC, planet ASC, event ASC", events);

        // Only runs the alarm check when reminders exist or RingtoneUtils reports a ringtone
        // change.
        if (ReminderDb.count() > 0 || RingtoneUtils.ringtoneChanged(this)) {
            // Builds local midnight at the start of tomorrow: the time fields are zeroed, then one
            // day is added. For example, 15:30 becomes 00:00:00.000 of the next day.
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
            tempCalendar.set(Calendar.MINUTE, 0);
            tempCalendar.set(Calendar.SECOND, 0);
            tempCalendar.set(Calendar.MILLISECOND, 0);
            tempCalendar.add(Calendar.DATE, 1);
            // ReminderDb.scheduleAlarm is called only when AlarmTimeUtils rejects that midnight
            // time.
            if (!AlarmTimeUtils.isValidTime(tempCalendar.getTimeInMillis())) {
                ReminderDb.scheduleAlarm(this, true);
            }

        }

        // Must come after the query so the ListView redraws with the refilled list.
        eventAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the event adapter for a menu code: 0 means all events, 1 means star events, and any
     * other value means planet events. This is the same split showEditDialog uses for
     * planetSpinner positions 0, 1 and the rest.
     */
    public final void setSpinnerAdapter(int menu, Spinner evSpinner) {
        if (menu == 0) {
            // The swap only happens when the adapter actually changes, so re-choosing the same
            // menu keeps the user's current event selection.
            if (evSpinner.getAdapter() != allEventsAdapter) {
                evSpinner.setAdapter(allEventsAdapter);
                // On a swap, the spinner is reset to position getCount(), that position is stored
                // as its tag, and its first child view is disabled.
                evSpinner.setTag(evSpinner.getAdapter().getCount());
                evSpinner.setSelection(evSpinner.getAdapter().getCount(), false);
                evSpinner.getChildAt(0).setEnabled(false);
            }
        } else if (menu == 1) {
            if (evSpinner.getAdapter() != starEventsAdapter) {
                evSpinner.setAdapter(starEventsAdapter);
                evSpinner.setTag(evSpinner.getAdapter().getCount());
                evSpinner.setSelection(evSpinner.getAdapter().getCount(), false);
                evSpinner.getChildAt(0).setEnabled(false);
            }
        } else {
            if (evSpinner.getAdapter() != planetEventsAdapter) {
                evSpinner.setAdapter(planetEventsAdapter);
                evSpinner.setTag(evSpinner.getAdapter().getCount());
                evSpinner.setSelection(evSpinner.getAdapter().getCount(), false);
                evSpinner.getChildAt(0).setEnabled(false);
            }
        }
    }

    /**
     * Adds one sort tab with a theme-specific indicator layout. Tabs get indexes in call order,
     * and onTabChanged treats that index as the sort code.
     */
    public final void addSortTab(TextView textView, String tag, String labelText) {
        View tabView = LayoutInflater.from(tabHost.getContext()).inflate(
                ThemeUtils.getTabLayout(AppSettings.theme), null);
        TextView textTV = tabView.findViewById(R.id.tabsText);
        textTV.setText(labelText);
        TabHost.TabSpec initSpec = tabHost.newTabSpec(tag).setIndicator(tabView).setContent(
                new TabContentFactory(textView, 1));
        tabHost.addTab(initSpec);
    }

    /**
     * The sound chosen in the edit dialog. null stands for the default notification sound, because
     * both showEditDialog and onActivityResult turn the default URI into null.
     */
    public Uri ringtoneUri = null;


    /**
     * Opens the system notification-sound picker with request code 2, which onActivityResult
     * handles. Silent is hidden and Default is offered.
     */
    public final void pickRingtone(Uri ringtoneUri) {
        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.notify_sound));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The picker preselects the given URI, or the system default notification URI when the
        // argument is null.
        Uri defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        if (ringtoneUri != null) {
            defaultUri = ringtoneUri;
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultUri);

        startActivityForResult(intent, 2);
    }

    /**
     * The view of the most recently opened edit dialog, or null before the first one.
     * onActivityResult uses it to update the sound field after a pick.
     */
    public View dialogView = null;

    /**
     * Opens the add dialog when item is null, or the edit dialog prefilled from item. All dialog
     * state lives in locals and small shared holders that are passed to the listener objects, and
     * the OK handling is done by DialogButtonListener.
     */
    public final void showEditDialog(final EventManagerActivity activity, String title, final ReminderItem item) {

        ContextThemeWrapper dialogContext;

        // The small_moon theme gets its own dialog style; every other theme uses DaffDialogTheme.
        if(AppSettings.theme.equals("small_moon"))
            dialogContext = new ContextThemeWrapper(activity, R.style.DaffDialogSmallMoonThemeLight);
        else
            dialogContext = new ContextThemeWrapper(activity, R.style.DaffDialogTheme);



        // show() is called inside the builder chain, because getButton further down only returns
        // the button once the dialog is showing.
        AlertDialog mainDlg = new AlertDialog.Builder(dialogContext)
                .setView(dialogView = getLayoutInflater().inflate(R.layout.activity_edit_reminder, null))
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();

        Spinner planetSpinner = dialogView.findViewById(R.id.spPlanets);
        ThemeUtils.styleSpinner(planetSpinner, AppSettings.theme);
        final Spinner evSpinner = dialogView.findViewById(R.id.spEvents);
        ThemeUtils.styleSpinner(evSpinner, AppSettings.theme);
        final Spinner starSpinner = dialogView.findViewById(R.id.spStars);
        ThemeUtils.styleSpinner(starSpinner, AppSettings.theme);
        final LinearLayout linearLayoutStars = dialogView.findViewById(R.id.llStars);
        final ImageButton starQustn = dialogView.findViewById(R.id.ibStarInfo);
        final LinearLayout linearLayoutPlanets = dialogView.findViewById(R.id.llPlanets);
        final ImageButton planetQustn = dialogView.findViewById(R.id.ibPlanetInfo);
        final EditText editBeforeTime = dialogView.findViewById(R.id.eTime);
        final ImageButton selectBeforeTimeBtn = dialogView.findViewById(R.id.btSelBeforeTime);
        final TextView tvEvent = dialogView.findViewById(R.id.tvEvent);
        final TextView tvNotifTime = dialogView.findViewById(R.id.tvNotifTime);
        final TextView tvSound = dialogView.findViewById(R.id.tvSound);
        final EditText eSound = dialogView.findViewById(R.id.eSound);
        final ImageButton selectTone = dialogView.findViewById(R.id.btRingTone);
        final RadioButton rbStars = dialogView.findViewById(R.id.rbStars);
        final RadioButton rbPlanets = dialogView.findViewById(R.id.rbPlanets);

        // The dialog starts in planet mode. PostedViewSetup is posted to rbStars, so it runs after
        // the dialog's views are attached.
        rbPlanets.setChecked(true);
        rbStars.post(new PostedViewSetup(tvEvent, rbStars, tvNotifTime, tvSound, 2));

        // In the initial state, only the planet spinner is usable. A new reminder also has the
        // before-time button disabled.
        evSpinner.setEnabled(false);
        starSpinner.setEnabled(false);
        starQustn.setVisibility(View.GONE);
        planetQustn.setVisibility(View.GONE);
        planetSpinner.setEnabled(true);
        if (item == null)
            selectBeforeTimeBtn.setEnabled(false);

        // Each of the three spinners is positioned at index getCount() with the same value stored
        // in its tag, and its first child view is disabled.
        planetSpinner.setAdapter(planetsAdapter);
        planetSpinner.setTag(planetSpinner.getAdapter().getCount());
        planetSpinner.setSelection(planetSpinner.getAdapter().getCount(), false);
        planetSpinner.getChildAt(0).setEnabled(false);
        evSpinner.setAdapter(planetEventsAdapter);
        evSpinner.setTag(evSpinner.getAdapter().getCount());
        evSpinner.setSelection(evSpinner.getAdapter().getCount(), false);
        evSpinner.getChildAt(0).setEnabled(false);
        starSpinner.setAdapter(starsAdapter);
        starSpinner.setTag(starSpinner.getAdapter().getCount());
        starSpinner.setSelection(starSpinner.getAdapter().getCount(), false);
        starSpinner.getChildAt(0).setEnabled(false);

        // Resets the sound to the default each time a dialog opens, so a previous dialog's pick
        // does not carry over.
        ringtoneUri = null;
        eSound.setText(R.string.default_ringtone);

        // A one-element array, because the same mutable flag is passed to both
        // BeforeTimeButtonListener and DialogButtonListener, and a final local cannot be
        // reassigned.
        final boolean[] selectedBeforeTimeIndexes = new boolean[]{false};

        final String[] beforeTimeNames = getResources().getStringArray(R.array.before_time_names);
        final String[] beforeTimeNamesShort = getResources().getStringArray(R.array.before_time_names_sh);
        final int[] storedBeforeTimes = getResources().getIntArray(R.array.before_time_min);
        // Shared by the mode, spinner, before-time and OK listeners. In edit mode it is filled
        // from item.beforeTimes further down.
        final ArrayList<Integer> storedSelectedBeforeTimes = new ArrayList<>();

        planetQustn.setOnClickListener(new InfoButtonListener(this, planetSpinner, 0));

        starQustn.setOnClickListener(new InfoButtonListener(this, starSpinner, 1));

        SelectRingtoneListener listener = new SelectRingtoneListener(this, activity, this);
        selectTone.setOnClickListener(listener);
        eSound.setOnClickListener(listener);

        // The two mode listeners receive the star and planet widgets in mirrored order, and the
        // last argument is 0 for the stars button and 1 for the planets button.
        rbStars.setOnClickListener(new ModeSwitchListener(
                this, planetSpinner, item, starSpinner, planetQustn, evSpinner, selectBeforeTimeBtn, editBeforeTime, storedSelectedBeforeTimes, storedBeforeTimes, 0));
        rbPlanets.setOnClickListener(new ModeSwitchListener(
                this, starSpinner, item, planetSpinner, starQustn, evSpinner, selectBeforeTimeBtn, editBeforeTime, storedSelectedBeforeTimes, storedBeforeTimes, 1));

        // The listener named PlanetSpinnerListener is attached to the star spinner, and
        // StarSpinnerListener to the planet spinner, as the calls below show.
        PlanetSpinnerListener planetSpinnerListener = new PlanetSpinnerListener(
                this, item, starSpinner, evSpinner, planetQustn, selectBeforeTimeBtn, editBeforeTime, storedSelectedBeforeTimes, storedBeforeTimes, starQustn);
        starSpinner.setOnItemSelectedListener(planetSpinnerListener);

        StarSpinnerListener starSpinnerListener = new StarSpinnerListener(
                this, item, planetSpinner, evSpinner, selectBeforeTimeBtn, editBeforeTime, storedSelectedBeforeTimes, storedBeforeTimes, planetQustn);
        planetSpinner.setOnItemSelectedListener(starSpinnerListener);

        EventSpinnerListener eventSpinnerListener = new EventSpinnerListener(this, item, planetSpinner,
                evSpinner, selectBeforeTimeBtn, editBeforeTime, storedSelectedBeforeTimes, storedBeforeTimes);
        evSpinner.setOnItemSelectedListener(eventSpinnerListener);

        BeforeTimeButtonListener rListener = new BeforeTimeButtonListener(
                this, beforeTimeNames, rbPlanets,
                planetSpinner, evSpinner, storedSelectedBeforeTimes, storedBeforeTimes,
                item, dialogContext, beforeTimeNamesShort, selectedBeforeTimeIndexes, editBeforeTime);
        selectBeforeTimeBtn.setOnClickListener(rListener);
        mainDlg.setOnDismissListener(new DismissListener(this));

        // In edit mode, all three spinners are locked so the target and event stay fixed, and only
        // the before times and the sound remain editable.
        if (item != null) {
            int eventCode = item.eventCode;
            evSpinner.setEnabled(false);
            planetSpinner.setEnabled(false);
            starSpinner.setEnabled(false);
            starQustn.setVisibility(View.GONE);
            planetQustn.setVisibility(View.GONE);
            // planet codes from 100 up refer to stars
            if (item.planetCode >= 100) {
                int pos;
                StarInfo star = StarInfo.findById(item.planetCode - 100, stars);
                if (star == null) {
                    mainDlg.dismiss();
                    return;
                }
                pos = stars.indexOf(star);
                if (pos < 0) {
                    mainDlg.dismiss();
                    return;
                }

                starSpinner.setTag(pos);
                starSpinner.setSelection(pos, false);
                rbStars.setChecked(true);
                starSpinner.setVisibility(View.VISIBLE);
                rbPlanets.setVisibility(View.GONE);
                planetSpinner.setVisibility(View.GONE);
                starQustn.setVisibility(View.VISIBLE);
                linearLayoutPlanets.setVisibility(View.GONE);
                evSpinner.setAdapter(planetEventsAdapter);
                // Star reminders use planetEventsAdapter, whose entries are event texts 4 to 7.
                // Event codes 4 to 7 therefore map to positions 0 to 3; for example, code 6 maps
                // to 2.
                int h = eventCode - 4;
                evSpinner.setTag(h);
                evSpinner.setSelection(h, false);
            } else {
                // BeforeTimeUtils.toIndex turns the stored planet code into a planet spinner
                // position.
                int pos = BeforeTimeUtils.toIndex(item.planetCode);
                planetSpinner.setTag(pos);
                planetSpinner.setSelection(pos, false);
                rbPlanets.setChecked(true);
                planetSpinner.setVisibility(View.VISIBLE);
                rbStars.setVisibility(View.GONE);
                starSpinner.setVisibility(View.GONE);
                linearLayoutStars.setVisibility(View.GONE);
                planetQustn.setVisibility(View.VISIBLE);


                // map the stored event code to its position in the adapter's shortened list
                if(planetSpinner.getSelectedItemPosition() == 0) {
                    evSpinner.setAdapter(allEventsAdapter);


                    // The all-events list holds texts 0 to 8 at their own positions, 15 to 17 at
                    // positions 9 to 11, and 29 to 30 at positions 12 to 13. For example, code 16
                    // goes to 16 - 6 = 10, and code 30 goes to 30 - 17 = 13.
                    if (eventCode == 15 || eventCode == 16 || eventCode == 17) {
                        int h = eventCode - 6;
                        evSpinner.setTag(h);
                        evSpinner.setSelection(h, false);
                    } else if (eventCode == 29 || eventCode == 30) {
                        int h = eventCode - 17;
                        evSpinner.setTag(h);
                        evSpinner.setSelection(h, false);
                    } else {
                        int h = eventCode;
                        evSpinner.setTag(h);
                        evSpinner.setSelection(h, false);
                    }
                } else if(planetSpinner.getSelectedItemPosition() == 1) {
                    evSpinner.setAdapter(starEventsAdapter);

                    // The star-events list holds 4 to 7 at positions 0 to 3, 9 to 14 at positions
                    // 4 to 9, and 18 to 28 at positions 10 to 20. For example, code 12 goes to 7,
                    // and code 18 goes to 10. Any other code leaves the prompt position selected.
                    if(eventCode >= 4 && eventCode <= 7) {
                        int h = eventCode - 4;
                        evSpinner.setTag(h);
                        evSpinner.setSelection(h, false);
                    } else if(eventCode >= 9 && eventCode <= 14) {
                        int h = eventCode - 5;
                        evSpinner.setTag(h);
                        evSpinner.setSelection(h, false);
                    } else if(eventCode >= 18 && eventCode <= 28) {
                        int h = eventCode - 8;
                        evSpinner.setTag(h);
                        evSpinner.setSelection(h, false);
                    }
                } else {
                    // Any other planet uses the planet-events list, so event codes 4 to 7 map to
                    // positions 0 to 3.
                    evSpinner.setAdapter(planetEventsAdapter);

                    int h = eventCode - 4;
                    evSpinner.setTag(h);
                    evSpinner.setSelection(h, false);
                }
            }
            // Uses the activity field set in onCreate as the Context for the label.
            editBeforeTime.setText(formatBeforeTime(this.activity, item));
            // Copies the saved before times into the shared list, so the listeners start from the
            // reminder's current set.
            storedSelectedBeforeTimes.clear();
            storedSelectedBeforeTimes.addAll(item.beforeTimes);
            eSound.setText(R.string.default_ringtone);
            ringtoneUri = null;
            // A stored default notification URI is treated like no choice, and the default text
            // stays.
            if (item.ringtoneUri != null && !item.ringtoneUri.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
                try {
                    // the stored ringtone may no longer exist
                    boolean ringtoneExists = false;
                    ContentResolver resolver = activity.getContentResolver();
                    try {
                        InputStream stream = resolver.openInputStream(item.ringtoneUri);
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        ringtoneExists = true;
                    } catch (FileNotFoundException ignored) {
                    }
                    if (ringtoneExists) {
                        Ringtone ringtone = RingtoneManager.getRingtone(this, item.ringtoneUri);
                        eSound.setText(ringtone.getTitle(this));
                        ringtoneUri = item.ringtoneUri;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // Setting the Button's own click listener replaces the dialog's built-in handling, so OK
        // no longer dismisses automatically. DialogButtonListener receives mainDlg to decide when
        // to close it.
        Button theButton = mainDlg.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new DialogButtonListener(
                this, evSpinner, planetSpinner, starSpinner, rbPlanets, storedSelectedBeforeTimes, item, mainDlg, selectedBeforeTimeIndexes));
    }

    /**
     * Shows the battery panel only when the is_eng string resource is "true" and the app is not
     * exempt from battery optimizations. helpButton is assigned only in that case, and onCreate
     * checks it for null before attaching a listener.
     */
    public final void updateBatteryWarning() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        LinearLayout batteryLayout = findViewById(R.id.ll_2);
        if (getString(R.string.is_eng).equals("true")
                && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
            batteryLayout.setVisibility(View.VISIBLE);
            helpButton = findViewById(R.id.ib_2);
            helpButton.setImageDrawable(getDrawable(R.drawable.ic_baseline_help_outline_24));
        } else
            batteryLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads the settings and locale first. If the theme settings differ from the onCreate
     * snapshot, the activity finishes with RESULT_CANCELED. finish() does not end this method, so
     * a picked ringtone is still handled below.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        AppSettings.loadSettings(this);
        BeforeTimeUtils.applyLocale(this, true);
        if (!themeName.equals(AppSettings.theme)
                || themeFlag != AppSettings.useTheme
                || themeVariant != AppSettings.themeVariant) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }

        // A cancelled picker leaves ringtoneUri and the sound field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2: {
                // A result without a picked URI sets ringtoneUri to null, which this class treats
                // as the default sound.
                ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                if (ringtoneUri != null && dialogView != null) {
                    EditText eSound = dialogView.findViewById(R.id.eSound);
                    // Picking the system default is stored as null and shown with the default
                    // text; any other pick shows the ringtone's own title.
                    if (ringtoneUri.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
                        eSound.setText(R.string.default_ringtone);
                        ringtoneUri = null;
                    } else {
                        Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
                        eSound.setText(ringtone.getTitle(this));
                    }
                }
                break;
            }
        }
    }



    /**
     * Dispatches on the clicked view's id. tv1 and ib_1 open an empty add dialog, and ibTools
     * leaves with RESULT_CANCELED.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv1 || id == R.id.ib_1) {
            showEditDialog(this, getString(R.string.new_reminder_title), null);
        } else if (id == R.id.ibTools) {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else if (id == R.id.cbUseDeviceAlarm) {
            // The checkbox state is written both to AppSettings and to the "useBuiltinAlarm"
            // preference, so it survives restarts.
            AppSettings.useBuiltinAlarm = useDeviceAlarmBox.isChecked();
            AppSettings.getPrefs(activity)
                    .edit()
                    .putBoolean("useBuiltinAlarm", AppSettings.useBuiltinAlarm)
                    .apply();
            Context context = activity;
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.set(Calendar.HOUR_OF_DAY, 0);
            tomorrow.set(Calendar.MINUTE, 0);
            tomorrow.set(Calendar.SECOND, 0);
            tomorrow.set(Calendar.MILLISECOND, 0);
            tomorrow.add(Calendar.DATE, 1);
            // Only when AlarmTimeUtils accepts the next midnight and exact alarms are allowed is
            // an exact alarm set for EventMasterReceiver at that time.
            if (AlarmTimeUtils.isValidTime(tomorrow.getTimeInMillis())) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (AlarmPermissionUtils.canScheduleExact(alarmManager)) {
                    Intent intent = new Intent(context, EventMasterReceiver.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending
                    // broadcast rather than adding another. FLAG_IMMUTABLE is required for
                    // PendingIntents on newer Android versions.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context,
                            0,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    );
                    AlarmPermissionUtils.setExactAlarm(alarmManager, tomorrow.getTimeInMillis(), pendingIntent, AppSettings.useBuiltinAlarm);
                }
            }
            // With reminders present, ThemeUtils.rescheduleAll is then run so they pick up the new
            // alarm mode.
            if (ReminderDb.count() > 0)
                ThemeUtils.rescheduleAll(context);
        } else if (id == R.id.btAlarmFix) {
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Opens this package's exact-alarm settings screen only while the permission is still
            // missing.
            if (!AlarmPermissionUtils.canScheduleExact(manager))
                startActivity(new Intent(
                        Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                        Uri.parse("package:" + getPackageName())
                ));
        } else if (id == R.id.btNotifFix) {
            // From Android 13, notifications need the POST_NOTIFICATIONS runtime permission. If it
            // is already granted, the warning is hidden and nothing else happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ThemeUtils.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    noNotifPermissionLayout.setVisibility(View.GONE);
                    return;
                }
                // When the system asks for a rationale, the settings screen is opened instead.
                // Otherwise the permission is requested with code 2, which
                // onRequestPermissionsResult handles.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                    AlarmPermissionUtils.openSettings(this);
                else
                    requestPermissions(
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            2
                    );
            } else {
                // Before Android 13, the check goes through NotificationPermission, and settings
                // are opened only when notifications are disabled.
                if (!new NotificationPermission(this).isEnabled()) {
                    AlarmPermissionUtils.openSettings(this);
                } else {
                    noNotifPermissionLayout.setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.ib_2) {
            String message = getString(R.string.inf_notif_problem2);
            String text0 = getString(R.string.info);
            String text1 = getString(R.string.fix);
            String text2 = getString(R.string.cancel);
            String text3 = getString(R.string.more_info);
            // The help dialog's Fix and More info buttons use NotifFixDialogListener with modes 0
            // and 1, and Cancel uses CancelListener(2).
            NotifFixDialogListener dl = new NotifFixDialogListener(this, 0);
            CancelListener cl = new CancelListener(2);
            NotifFixDialogListener dmi = new NotifFixDialogListener(this, 1);

            Context ctx = ThemeUtils.getThemedContext(this, AppSettings.theme);

            new AlertDialog.Builder(ctx)
                    .setMessage(message)
                    .setTitle(text0)
                    .setCancelable(true)
                    .setPositiveButton(text1, dl)
                    .setNegativeButton(text2, cl)
                    .setNeutralButton(text3, dmi)
                    .show();
        }
    }

    /**
     * The order matters here. activity is set first for later code, and requestWindowFeature must
     * run before setContentView. Both permission panels start hidden until onResume evaluates
     * them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        themeFlag = AppSettings.useTheme;
        if (themeFlag)
            AlarmPermissionUtils.applyTheme(this);
        setContentView(R.layout.activity_event_manager);
        eventList = findViewById(R.id.lvEventList);
        shapeLayout = findViewById(R.id.loWithShape);
        mainLayout = findViewById(R.id.loMain);
        useDeviceAlarmBox = findViewById(R.id.cbUseDeviceAlarm);
        useDeviceAlarmLayout = findViewById(R.id.llUseDeviceAlarm);
        noAlarmPermissionLayout = findViewById(R.id.llNoAlarmPermission);
        noAlarmPermissionLayout.setVisibility(View.GONE);
        alarmFixButton = findViewById(R.id.btAlarmFix);
        noNotifPermissionLayout = findViewById(R.id.llNoNotificationPermission);
        noNotifPermissionLayout.setVisibility(View.GONE);
        notifFixButton = findViewById(R.id.btNotifFix);
        titleView = findViewById(R.id.tvTitle);
        actionBar = findViewById(R.id.tlActionBar);
        findViewById(R.id.ibOptions).setVisibility(View.GONE);
        toolsButton = findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
        findViewById(R.id.ll_refresh).setVisibility(View.GONE);
        findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
        addButton = findViewById(R.id.ib_1);
        addButton.setImageDrawable(getDrawable(R.drawable.ic_action_content_add_circle));
        // Called before the listener wiring below, because it is what assigns helpButton when the
        // battery panel is shown.
        updateBatteryWarning();

        tabHost = findViewById(android.R.id.tabhost);
        AppSettings.loadSettings(this);
        AlarmPermissionUtils.setupWindow(this);

        actionBar.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.theme));
        ThemeUtils.styleActionBar(actionBar, AppSettings.theme);

        // A positive resource id means the theme has a background image. Otherwise the image view
        // is hidden and a background resource is used instead.
        int resIdBck = ThemeUtils.getRootImageRes(AppSettings.theme);
        if (resIdBck > 0) {
            ImageView image = findViewById(R.id.ivRoot);
            image.setImageBitmap(AppSettings.loadBackground(
                    getResources(), resIdBck, AppSettings.getDisplayWidth(this), AppSettings.getDisplayHeight(this)));
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getBackgroundRes(AppSettings.theme, false));
        }
        useDeviceAlarmLayout.setBackgroundColor(ThemeUtils.getBackgroundColor(AppSettings.theme));
        // For small_moon, each of the three panels gets a translucent white background that
        // overrides its theme color.
        if(AppSettings.theme.equals("small_moon"))
            useDeviceAlarmLayout.setBackgroundColor(0x33FFFFFF);
        noNotifPermissionLayout.setBackgroundColor(ThemeUtils.getBackgroundColor(AppSettings.theme));
        if(AppSettings.theme.equals("small_moon"))
            noNotifPermissionLayout.setBackgroundColor(0x33FFFFFF);
        noAlarmPermissionLayout.setBackgroundColor(ThemeUtils.getBackgroundColor(AppSettings.theme));
        if(AppSettings.theme.equals("small_moon"))
            noAlarmPermissionLayout.setBackgroundColor(0x33FFFFFF);

        themeName = AppSettings.theme;
        themeVariant = AppSettings.themeVariant;
        useDeviceAlarmBox.setChecked(AppSettings.useBuiltinAlarm);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.active_reminders));

        // sortType is restored before the tabs exist. Since the tab listener is attached only
        // later, setCurrentTab does not trigger a reload here; onResume does the first load.
        sortType = DEFAULT_SORT_CODE;
        if (savedInstanceState != null)
            sortType = savedInstanceState.getInt("sortType", DEFAULT_SORT_CODE);

        // setup() is needed before addTab on a TabHost that was found by id rather than hosted by
        // a TabActivity.
        tabHost.setup();
        int resID = ThemeUtils.getDividerRes(AppSettings.theme);
        if (resID > 0) {
            tabHost.getTabWidget().setDividerDrawable(resID);
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            tabHost.getTabWidget().setDividerPadding(0);
        } else
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        // Tabs are added in planet, event and time order, so their indexes 0, 1 and 2 match the
        // ORDER BY branches in reloadReminders.
        addSortTab(new TextView(this), "SORT_BY_PLANET_TAG", getString(R.string.sort_by_planet));
        addSortTab(new TextView(this), "SORT_BY_EVENT_TAG", getString(R.string.sort_by_event));
        addSortTab(new TextView(this), "SORT_BY_TIME_TAG", getString(R.string.sort_by_time));
        // Forces every tab indicator to the panel button height.
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height =
                    (int)(getResources().getDimension(R.dimen.panel_button_height));
        }
        tabHost.setCurrentTab(sortType);

        // These must exist before onResume calls reloadReminders, which refills events and
        // notifies eventAdapter.
        events = new ArrayList<>();
        eventAdapter = new ReminderListAdapter(this, events);
        eventList.setAdapter(eventAdapter);

        String[] planets = getResources().getStringArray(R.array.planet_arr);
        ArrayList<CharSequence> spinnerArr = new ArrayList<>();
        Collections.addAll(spinnerArr, planets);
        // The prompt is appended after the planet names, so it is the last entry.
        spinnerArr.add(getString(R.string.planet_prompt2));
        planetsAdapter = new EventSpinnerAdapter(android.R.layout.simple_spinner_item, activity, spinnerArr);
        planetsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        final ArrayList items = new ArrayList<>();
        stars = new ArrayList<>();
        // When the shared star cache is empty, StarInfo.loadStars receives the cache list and the
        // loader. Otherwise the loader is run at once.
        PlanetLoader loader = new PlanetLoader(this, 9, items);
        if (DaffMoonApp.starCache.getStars().isEmpty()) {
            StarInfo.loadStars(this, DaffMoonApp.starCache.getStars(), loader);
        } else {
            loader.run();
        }

        // Fourteen events (texts 0 to 8, 15 to 17 and 29 to 30) plus the prompt. showEditDialog's
        // code-to-position mapping relies on this exact order, so both must change together.
        String[] eventTexts = getResources().getStringArray(R.array.event_arr);
        ArrayList<CharSequence> spinnerArr2 = new ArrayList<>();
        spinnerArr2.add(eventTexts[0]);
        spinnerArr2.add(eventTexts[1]);
        spinnerArr2.add(eventTexts[2]);
        spinnerArr2.add(eventTexts[3]);
        spinnerArr2.add(eventTexts[4]);
        spinnerArr2.add(eventTexts[5]);
        spinnerArr2.add(eventTexts[6]);
        spinnerArr2.add(eventTexts[7]);
        spinnerArr2.add(eventTexts[8]);
        spinnerArr2.add(eventTexts[15]);
        spinnerArr2.add(eventTexts[16]);
        spinnerArr2.add(eventTexts[17]);
        spinnerArr2.add(eventTexts[29]);
        spinnerArr2.add(eventTexts[30]);
        spinnerArr2.add(getString(R.string.event_prompt2));
        allEventsAdapter = new EventSpinnerAdapter(android.R.layout.simple_spinner_item, activity, spinnerArr2);
        allEventsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // Twenty-one star events (texts 4 to 7, 9 to 14 and 18 to 28) plus the prompt, in the
        // order that the star-events mapping in showEditDialog assumes.
        ArrayList<CharSequence> spinnerArr3 = new ArrayList<>();
        spinnerArr3.add(eventTexts[4]);
        spinnerArr3.add(eventTexts[5]);
        spinnerArr3.add(eventTexts[6]);
        spinnerArr3.add(eventTexts[7]);
        spinnerArr3.add(eventTexts[9]);
        spinnerArr3.add(eventTexts[10]);
        spinnerArr3.add(eventTexts[11]);
        spinnerArr3.add(eventTexts[12]);
        spinnerArr3.add(eventTexts[13]);
        spinnerArr3.add(eventTexts[14]);
        spinnerArr3.add(eventTexts[18]);
        spinnerArr3.add(eventTexts[19]);
        spinnerArr3.add(eventTexts[20]);
        spinnerArr3.add(eventTexts[21]);
        spinnerArr3.add(eventTexts[22]);
        spinnerArr3.add(eventTexts[23]);
        spinnerArr3.add(eventTexts[24]);
        spinnerArr3.add(eventTexts[25]);
        spinnerArr3.add(eventTexts[26]);
        spinnerArr3.add(eventTexts[27]);
        spinnerArr3.add(eventTexts[28]);
        spinnerArr3.add(getString(R.string.event_prompt2));
        starEventsAdapter = new EventSpinnerAdapter(android.R.layout.simple_spinner_item, activity, spinnerArr3);
        starEventsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // Four planet events (texts 4 to 7) plus the prompt; star reminders in the edit dialog
        // reuse this list as well.
        ArrayList<CharSequence> spinnerArr4 = new ArrayList<>();
        spinnerArr4.add(eventTexts[4]);
        spinnerArr4.add(eventTexts[5]);
        spinnerArr4.add(eventTexts[6]);
        spinnerArr4.add(eventTexts[7]);
        spinnerArr4.add(getString(R.string.event_prompt2));
        planetEventsAdapter = new EventSpinnerAdapter(android.R.layout.simple_spinner_item, activity, spinnerArr4);
        planetEventsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        addButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);

        // helpButton is non-null only if updateBatteryWarning showed the battery panel.
        if(helpButton != null)
            helpButton.setOnClickListener(this);
        tabHost.setOnTabChangedListener(this);
        alarmFixButton.setOnClickListener(this);
        notifFixButton.setOnClickListener(this);
        // LayoutListener is called on every global layout pass of the main layout.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(13, this));

        eventList.setOnItemClickListener(new ListItemClickListener(2, this));
        useDeviceAlarmBox.setOnClickListener(this);

        AlarmPermissionUtils.applyBackground(findViewById(R.id.loMain), this, AppSettings.theme);
    }

    /**
     * For request 1, the ringtone picker opens whether or not permission was granted. For request
     * 2, a grant hides the notification warning, while a denial leaves it visible.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                pickRingtone(ringtoneUri);
            else
                pickRingtone(ringtoneUri);
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                noNotifPermissionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates both permission panels on each return to the screen, for example after the fix
     * buttons opened a settings page, then refreshes the battery warning and the list.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (!AlarmPermissionUtils.canScheduleExact(alarmManager))
            noAlarmPermissionLayout.setVisibility(View.VISIBLE);
        else
            noAlarmPermissionLayout.setVisibility(View.GONE);

        boolean bOk;
        // Before Android 13 there is no runtime notification permission, so NotificationPermission
        // decides; later versions check POST_NOTIFICATIONS.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            bOk = new NotificationPermission(this).isEnabled();
        else
            bOk = ThemeUtils.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        if (!bOk)
            noNotifPermissionLayout.setVisibility(View.VISIBLE);
        else
            noNotifPermissionLayout.setVisibility(View.GONE);

        updateBatteryWarning();

        reloadReminders();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this key back to reselect the tab after recreation.
        outState.putInt("sortType", sortType);
    }

    @Override
    public final void onTabChanged(String tabId) {
        // The tab index is the sort code, because the tabs were added in the order of the sort
        // branches.
        sortType = tabHost.getCurrentTab();
        reloadReminders();
    }


}
