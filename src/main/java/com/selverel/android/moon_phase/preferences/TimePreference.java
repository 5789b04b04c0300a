/*
 * Dialog preference holding an hour and minute, edited with a 24-hour TimePicker and stored as an
 * "H:M" string. The initial value comes from the persisted string or the XML default, is split by
 * parseHour and parseMinute, and is written back through setTime. On OK, the picker's time is
 * first offered to the change listener, which may reject it. An accepted time is then persisted
 * and shown as a zero-padded summary.
 */
package com.selverel.android.moon_phase.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.selverel.android.moon_phase.TimePickerHelper;

public class TimePreference extends DialogPreference {
    private int hour = 0;
    private int minute = 0;
    private TimePicker timePicker = null;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the number before the first colon, or 0 when it is not a valid integer; "07:30"
     * gives 7 and "xx:30" gives 0.
     */
    public static int parseHour(String time) {
        String[] time_parts = time.split(":");
        int hour = 0;
        try {
            hour = Integer.parseInt(time_parts[0]);
        } catch (NumberFormatException nfe) {
        }
        return hour;
    }

    /**
     * Returns the number after the first colon, or 0 when that part is not a valid integer; "7:5"
     * gives 5.
     */
    public static int parseMinute(String time) {
        String[] time_parts = time.split(":");
        int minute = 0;
        try {
            minute = Integer.parseInt(time_parts[1]);
        } catch (NumberFormatException nfe) {
        }
        return minute;
    }

    @Override
    protected View onCreateDialogView() {
        timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(true);

        return timePicker;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);

        // Uses the picker built in onCreateDialogView, which runs before this, so the dialog opens
        // on the last saved time.
        TimePickerHelper.setHour(timePicker, this.hour);
        TimePickerHelper.setMinute(timePicker, this.minute);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (!positiveResult)
            return;

        int h, m;
        h = TimePickerHelper.getHour(timePicker);
        m = TimePickerHelper.getMinute(timePicker);

        // If the change listener returns false, the new time is rejected and the stored value and
        // summary stay unchanged.
        if (!callChangeListener(formatTime(h, m)))
            return;

        setTime(h, m);

        updateSummary();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        String time;
        if (restorePersistedValue) {
            // Falls back to "00:00" when nothing has been stored yet.
            time = this.getPersistedString("00:00");
        } else {
            time = defaultValue.toString();
        }

        setTime(parseHour(time), parseMinute(time));

        updateSummary();
    }

    /**
     * Called both at initialisation and after OK; it updates the fields, persists the string, then
     * notifies dependents and the UI.
     */
    private void setTime(int h, int m) {
        this.hour = h;
        this.minute = m;

        persistString(formatTime(h, m));

        notifyDependencyChange(shouldDisableDependents());
        notifyChanged();
    }

    private String formatTime(int h, int m) {
        // No zero padding is added: 7 and 5 become "7:5", which parseHour and parseMinute read
        // back as 7 and 5.
        return String.valueOf(h) + ":" + String.valueOf(m);
    }

    private void updateSummary() {
        // The summary pads each part to two digits, so 7 and 5 display as 07:05 while the stored
        // string stays 7:5.
        String h = (this.hour < 10) ? "0" + String.valueOf(this.hour) : String.valueOf(this.hour);
        String m = (this.minute < 10) ? "0" + String.valueOf(this.minute) : String.valueOf(this.minute);
        setSummary(h + ":" + m);
    }
}
