/*
 * Connects one NumberPicker column to a GeoLatLonPicker: component 0 sets the degree, 1 sets the
 * minute, and any other value sets the second. Each change stores newValue into that field and
 * then calls notifyListener, so the listener always sees the updated value.
 */
package unnamed;

import android.widget.NumberPicker;

import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener
{
    public final GeoLatLonPicker picker;
    public final int component;
    
    public PickerValueListener(final GeoLatLonPicker picker, final int component) {
        this.component = component;
        this.picker = picker;
    }
    
    @Override
    public final void onValueChange(final NumberPicker numberPicker, final int oldValue, final int newValue) {
        switch (this.component) {
            // Any component other than 0 or 1, including a negative one, writes to currentSecond.
            default: {
                this.picker.currentSecond = newValue;
                this.picker.notifyListener();
                break;
            }
            case 1:
                this.picker.currentMinute = newValue;
                this.picker.notifyListener();
                break;
            case 0:
                this.picker.currentDegree = newValue;
                this.picker.notifyListener();
                break;
        }
    }
}
