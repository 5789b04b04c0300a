package unnamed;

import android.widget.NumberPicker;

import java.util.Locale;

/**
 * NumberPicker formatter of TimePickerSec: two digits with a leading zero (7 shows as "07").
 */
public final class ZeroPaddingFormatter implements NumberPicker.Formatter {
    public final int kind;

    public ZeroPaddingFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public String format(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
