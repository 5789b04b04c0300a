/*
 * Handles the confirm button of two dialogs, chosen by the type set in the constructor, with the
 * remaining fields used as untyped slots that onClick casts back for that type. Type 0 validates
 * altitude and azimuth limits for a sky view, copies them into AppSettings and SharedPreferences,
 * redraws the Sky2dFragment and closes the dialog. Type 1 validates the reminder dialog's spinners
 * and turns the event position into a stored event code. It then inserts a new reminder row with
 * its before times, updates the reminder being edited, or warns about a duplicate. Each validation
 * failure shows a message and returns with the dialog still open.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;

import java.util.ArrayList;
import java.util.Calendar;

public final class DialogClickListener2 implements View.OnClickListener {

    /**
     * 0 selects the sky limit branch; any other value, which the reminder constructor sets to 1,
     * selects the default branch.
     */
    public final int type;

    /**
     * Holds a Sky2dFragment for type 0 and a ReminderManagerActivity for type 1; onClick casts
     * without checking, so the slot contents must match the type.
     */
    public final Object owner;

    public final View firstView;

    public final View secondView;

    public final View thirdView;

    public final TextView fourthView;

    public final Object firstExtra;

    public final Object secondExtra;

    public final AlertDialog dialog;

    public final Object thirdExtra;

    /**
     * Sky limit form: firstExtra holds the context used for toasts, secondExtra the rectangle
     * checkbox and thirdExtra the planet size seek bar.
     */
    public DialogClickListener2(Sky2dFragment fragment, EditText maxAltText, BaseActivity context, EditText minAltText, EditText minAzText, EditText maxAzText, CheckBox showRectangle, SeekBar planetSizeBar, AlertDialog dialog) {
        this.type = 0;
        this.owner = fragment;
        this.firstView = maxAltText;
        this.firstExtra = context;
        this.secondView = minAltText;
        this.thirdView = minAzText;
        this.fourthView = maxAzText;
        this.secondExtra = showRectangle;
        this.thirdExtra = planetSizeBar;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                Sky2dFragment fragment = (Sky2dFragment) this.owner;
                EditText maxAltText = (EditText) this.firstView;
                Context context = (Context) this.firstExtra;
                EditText minAltText = (EditText) this.secondView;
                EditText minAzText = (EditText) this.thirdView;
                EditText maxAzText = (EditText) this.fourthView;
                CompoundButton showRectangle = (CheckBox) this.secondExtra;
                ProgressBar planetSizeBar = (SeekBar) this.thirdExtra;
                int maxAlt;
                // Text that is not an integer and values outside 0 to 90 both end in the same
                // NumberFormatException, so "95" and "abc" show the same toast.
                try {
                    maxAlt = Integer.parseInt(maxAltText.getText().toString());
                    if (maxAlt > 90 || maxAlt < 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(context, fragment.getString(R.string.invalid_max_alt), Toast.LENGTH_LONG).show();
                    return;
                }
                int minAlt;
                try {
                    minAlt = Integer.parseInt(minAltText.getText().toString());
                    if (minAlt > 90 || minAlt < 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(context, fragment.getString(R.string.invalid_min_alt), Toast.LENGTH_LONG).show();
                    return;
                }
                // Equal limits are refused too, so 30 and 30 fail; this path reaches the final
                // return without dismissing the dialog.
                if (maxAlt <= minAlt) {
                    Toast.makeText(context, fragment.getString(R.string.max_alt_less_min_alt), Toast.LENGTH_LONG).show();
                } else {
                    int minAz;
                    try {
                        minAz = Integer.parseInt(minAzText.getText().toString());
                        // Azimuth limits accept 0 to 360 inclusive.
                        if (minAz > 360 || minAz < 0) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, fragment.getString(R.string.invalid_min_az), Toast.LENGTH_LONG).show();
                        return;
                    }
                    int maxAz;
                    try {
                        maxAz = Integer.parseInt(maxAzText.getText().toString());
                        if (maxAz > 360 || maxAz < 0) {
                            throw new NumberFormatException();
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, fragment.getString(R.string.invalid_max_az), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // In the northern hemisphere, including latitude 0, the azimuth range must
                    // simply increase. In the southern hemisphere SkyView2.isInArc decides which ranges
                    // are accepted.
                    if (MoonTimeUtil.latitude >= 0.0) {
                        // A range that wraps through 0, such as 300 to 60, is refused here.
                        if (maxAz <= minAz) {
                            Toast.makeText(context, fragment.getString(R.string.max_az_less_min_az), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (!SkyView2.isInArc(minAz, maxAz, false)) {
                        Toast.makeText(context, fragment.getString(R.string.wrong_az_period), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Settings change only after every check has passed, so a refused form leaves
                    // AppSettings as it was.
                    AppSettings.showSkyLimRectangle = showRectangle.isChecked();
                    AppSettings.upperLimit = maxAlt;
                    AppSettings.lowerLimit = minAlt;
                    AppSettings.leftLimit = minAz;
                    AppSettings.rightLimit = maxAz;
                    AppSettings.sky2dPlanetSize = planetSizeBar.getProgress();
                    // Each limit is saved under its own key next to the AppSettings field it
                    // mirrors, and apply writes without waiting for the disk.
                    SharedPreferences preferences = DateFormats.getPreferences(fragment.requireHostContext());
                    MathUtils.putBoolean(preferences.edit(), "show_sky_lim_rectangle", AppSettings.showSkyLimRectangle, preferences)
                            .putInt("upper_limit", maxAlt).apply();
                    preferences.edit().putInt("lower_limit", minAlt).apply();
                    preferences.edit().putInt("left_limit", minAz).apply();
                    preferences.edit().putInt("right_limit", maxAz).apply();
                    preferences.edit().putInt("sky2dPlanetSize", AppSettings.sky2dPlanetSize).apply();
                    // Redraws with the main screen's current date and time so the new limits show
                    // at once.
                    fragment.updateView(fragment.main.getDateTime(), false);
                    this.dialog.dismiss();
                }
                return;
            }
            default: {
                // Reminder form, built by the second constructor.
                ReminderManagerActivity activity = (ReminderManagerActivity) this.owner;
                Spinner eventSpinner = (Spinner) this.firstView;
                Spinner planetSpinner = (Spinner) this.secondView;
                Spinner starSpinner = (Spinner) this.thirdView;
                CompoundButton planetButton = (RadioButton) this.fourthView;
                ArrayList beforeTimes = (ArrayList) this.firstExtra;
                AlarmEvent editedEvent = (AlarmEvent) this.secondExtra;
                boolean[] settingsChanged = (boolean[]) this.thirdExtra;
                int event = eventSpinner.getSelectedItemPosition();
                int planet = planetSpinner.getSelectedItemPosition();
                int star = starSpinner.getSelectedItemPosition();
                // A selected position equal to the adapter's item count counts as no choice. Only
                // the spinner that matches the radio button is checked: the planet spinner when
                // the button is on, otherwise the star spinner.
                if (planetButton.isChecked()) {
                    if (planet == planetSpinner.getAdapter().getCount()) {
                        Context context = activity.context;
                        DialogUtils.showMessage(context, context.getString(R.string.warning),
                                activity.context.getString(R.string.msg_no_planet_selected));
                        return;
                    }
                } else if (star == starSpinner.getAdapter().getCount()) {
                    Context context = activity.context;
                    DialogUtils.showMessage(context, context.getString(R.string.warning),
                            activity.context.getString(R.string.msg_no_star_selected));
                    return;
                }
                if (event == eventSpinner.getAdapter().getCount()) {
                    Context context = activity.context;
                    DialogUtils.showMessage(context, context.getString(R.string.warning),
                            activity.context.getString(R.string.msg_no_event_selected));
                } else if (beforeTimes.isEmpty() && editedEvent != null && !editedEvent.beforeEnabled) {
                    Context context = activity.context;
                    DialogUtils.showMessage(context, context.getString(R.string.warning),
                            activity.context.getString(R.string.msg_no_beforetime_selected2));
                } else {
                    // Map the event spinner position to the stored event code
                    if (planetButton.isChecked()) {
                        // For planet 1, positions 0 to 3 add 4, positions 4 to 9 add 5 and
                        // positions 10 to 20 add 8, so position 5 becomes 10 and 12 becomes 20;
                        // any other position stays as it is.
                        if (planet == 1) {
                            if (event < 0 || event > 3) {
                                if (event >= 4 && event <= 9) {
                                    event += 5;
                                } else if (event >= 10 && event <= 20) {
                                    event += 8;
                                }
                            } else {
                                event += 4;
                            }
                        } else if (planet == 0) {
                            // For planet 0, positions 0 to 8 keep their value and positions 9 to
                            // 13 map to 15, 16, 17, 29 and 30.
                            if (event == 9) {
                                event = 15;
                            }
                            if (event == 10) {
                                event = 16;
                            }
                            if (event == 11) {
                                event = 17;
                            }
                            if (event == 12) {
                                event = 29;
                            }
                            if (event == 13) {
                                event = 30;
                            }
                        } else if (planet > 1 && event != eventSpinner.getAdapter().getCount()) {
                            // Other planets, like stars below, use a plain offset of 4, so
                            // position 2 becomes 6.
                            event += 4;
                        }
                    } else if (event != eventSpinner.getAdapter().getCount()) {
                        event += 4;
                    }
                    // Stars are stored with an offset of 100
                    int objectId = planetButton.isChecked() ? DateUtils.getPlanetCode(planet)
                            : ((AsteroidCalculator) activity.starList.get(star)).hrNumber + 100;
                    // Looks up a stored reminder with the same object and event code; null means
                    // the combination is free.
                    AlarmEvent existing = AppHelper.loadReminder(objectId, event);
                    if (existing == null) {
                        // Only a new reminder is inserted; when editing and the new combination is
                        // free, the dialog just closes and nothing is saved.
                        if (editedEvent == null) {
                            AsteroidCalculator starInfo;
                            // Ids from 100 up are stars, so the catalogue entry is found by
                            // subtracting the offset again.
                            if (objectId >= 100) {
                                starInfo = AsteroidCalculator.find(objectId - 100, DaffMoonApp.instance.getEventList());
                            } else {
                                starInfo = null;
                            }
                            // The name comes from the star spinner even for a planet, and the
                            // coordinates stay 0 when no star entry is found.
                            String name = starSpinner.getSelectedItem().toString();
                            float ra = starInfo == null ? 0.0f : starInfo.ra;
                            float dec = starInfo == null ? 0.0f : starInfo.dec;
                            float pmRa = starInfo == null ? 0.0f : starInfo.pmRa;
                            float pmDec = starInfo != null ? starInfo.pmDec : 0.0f;
                            int eventType = event;
                            AlarmEvent newEvent = new AlarmEvent(objectId, name, ra, dec, pmRa, pmDec, eventType,
                                    activity.ringtoneUri, beforeTimes);
                            ReminderManagerActivity context = activity.context;
                            RiseSetResult calculator = new RiseSetResult();
                            // The event time is computed from midnight of the current day, with
                            // preferences and location reloaded first.
                            CalendarTime today = new CalendarTime(Calendar.getInstance());
                            today.hour = 0;
                            today.minute = 0;
                            today.second = 0;
                            AppSettings.loadPreferences(context);
                            AstroUtils.loadLocation(context, true);
                            newEvent.computeEventTime(calculator, today);
                            // The enabled flag, as computeEventTime leaves it, is stored as 1 or 0
                            // in event_exists.
                            int exists = newEvent.enabled ? 1 : 0;
                            SQLiteDatabase database = DatabaseHelper.getInstance().openDatabase();
                            ContentValues values = new ContentValues();
                            values.put("planet", Integer.valueOf(objectId));
                            values.put("event", Integer.valueOf(eventType));
                            // The reminder row holds no lead time itself: before_time and
                            // use_cust_before_time are 0, and the list goes to separate rows
                            // through insertBeforeTimes.
                            Integer zero = 0;
                            values.put("before_time", zero);
                            values.put("use_cust_before_time", zero);
                            values.put("event_time", Long.valueOf(newEvent.eventTime));
                            values.put("event_exists", Integer.valueOf(exists));
                            Uri sound = newEvent.soundUri;
                            if (sound != null) {
                                values.put("sound_uri", sound.toString());
                            }
                            // Star columns are written whenever a name is present, planets
                            // included, with the zero coordinates set above.
                            if (name != null) {
                                values.put("star_iau_name", name);
                                values.put("star_ra_j2000", Float.valueOf(ra));
                                values.put("star_dec_j2000", Float.valueOf(dec));
                                values.put("star_pm_ra", Float.valueOf(pmRa));
                                values.put("star_pm_dec", Float.valueOf(pmDec));
                            }
                            // SQLiteDatabase.insert returns -1 on failure, and that value becomes
                            // the reminder id of its before_times rows.
                            AppHelper.insertBeforeTimes(newEvent, (int) database.insert("reminders", null, values));
                            // The database is closed before scheduling, which needs only the event
                            // object.
                            DatabaseHelper.getInstance().closeDatabase();
                            newEvent.scheduleIfDue(activity.context);
                            this.dialog.dismiss();
                            activity.reloadReminders();
                        } else {
                            this.dialog.dismiss();
                        }
                    } else if (editedEvent != null) {
                        // The combination already belongs to another reminder, so saving would
                        // duplicate it.
                        if (editedEvent.key != existing.key) {
                            Context context = activity.context;
                            DialogUtils.showMessage(context, context.getString(R.string.warning),
                                    activity.context.getString(R.string.msg_reminder_exists));
                        } else {
                            // The reminder keeps its own combination: the dialog closes first and
                            // the changes are then applied to editedEvent.
                            this.dialog.dismiss();
                            Uri soundUri = activity.ringtoneUri;
                            // settingsChanged[0] is read at click time, so a change flagged after
                            // this listener was built still counts. When it is set, old alarms are
                            // cancelled, the before times are replaced and the event time is
                            // recomputed from today's midnight before rescheduling.
                            if (settingsChanged[0]) {
                                AlarmManager alarmManager = (AlarmManager) activity.context.getSystemService(Context.ALARM_SERVICE);
                                editedEvent.cancelAlarms(activity.context, alarmManager);
                                editedEvent.soundUri = soundUri;
                                editedEvent.beforeMinutes = beforeTimes;
                                editedEvent.beforeEnabled = false;
                                editedEvent.beforeTime = 0L;
                                ReminderManagerActivity context = activity.context;
                                RiseSetResult calculator = new RiseSetResult();
                                CalendarTime today = new CalendarTime(Calendar.getInstance());
                                today.hour = 0;
                                today.minute = 0;
                                today.second = 0;
                                AppSettings.loadPreferences(context);
                                AstroUtils.loadLocation(context, true);
                                editedEvent.computeEventTime(calculator, today);
                                AppHelper.updateReminder(editedEvent);
                                editedEvent.scheduleIfDue(activity.context);
                            } else {
                                // Without other changes only the sound is updated, and no alarm is
                                // cancelled or rescheduled.
                                editedEvent.soundUri = soundUri;
                                AppHelper.updateReminder(editedEvent);
                            }
                            activity.reloadReminders();
                        }
                    } else {
                        // A new reminder that would duplicate an existing one is refused.
                        Context context = activity.context;
                        DialogUtils.showMessage(context, context.getString(R.string.warning),
                                activity.context.getString(R.string.msg_reminder_exists));
                    }
                }
                return;
            }
        }
    }

    /**
     * Reminder form: the three spinners are event, planet and star, fourthView is the planet radio
     * button, firstExtra the before-time list, secondExtra the reminder being edited or null for a
     * new one, and thirdExtra the changed-settings flag. The dialog comes before the flag array in
     * the parameter list.
     */
    public DialogClickListener2(ReminderManagerActivity activity, Spinner spinner, Spinner spinner2, Spinner spinner3, RadioButton radioButton, ArrayList arrayList, AlarmEvent alarmEvent, AlertDialog alertDialog, boolean[] zArr) {
        this.type = 1;
        this.owner = activity;
        this.firstView = spinner;
        this.secondView = spinner2;
        this.thirdView = spinner3;
        this.fourthView = radioButton;
        this.firstExtra = arrayList;
        this.secondExtra = alarmEvent;
        this.dialog = alertDialog;
        this.thirdExtra = zArr;
    }
}
