package unnamed;

import android.widget.NumberPicker;

import com.selverel.android.moon_phase.dialogs.TimePickerSec;

/**
 * Spinner listener of TimePickerSec: component 0 is the hour, 1 the minute, 2 the second. In
 * AM/PM mode the shown hour 1..12 is turned back into 0..23 with the AM/PM state.
 */
public final class ValueChangeListener implements NumberPicker.OnValueChangeListener {
    public final TimePickerSec picker;
    public final int component;

    public ValueChangeListener(TimePickerSec picker, int component) {
        this.picker = picker;
        this.component = component;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        switch (component) {
            case 0: {
                int hour = newValue;
                if (!picker.is24HourView) {
                    // 12 AM is 0 and 12 PM is 12; PM adds 12 to the other hours.
                    if (hour == 12) {
                        hour = 0;
                    }
                    if (!picker.isAm) {
                        hour += 12;
                    }
                }
                picker.hour = hour;
                picker.notifyTimeChanged();
                break;
            }
            case 1:
                picker.minute = newValue;
                picker.notifyTimeChanged();
                break;
            default:
                picker.second = newValue;
                picker.notifyTimeChanged();
                break;
        }
    }
}
