package unnamed;

import android.widget.NumberPicker;

import java.util.Locale;

/**
 * NumberPicker formatter of GeoLatLonPicker: two digits with a leading zero (5 shows as "05").
 */
public final class PickerFormatter implements NumberPicker.Formatter {
    public final int kind;

    public PickerFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public String format(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
