package unnamed;

import com.selverel.android.moon_phase.dialogs.TimePickerSec;

/**
 * Told by TimePickerSec whenever its hour, minute or second changes.
 */
public interface PreferenceHandler {
    void onTimePicked(TimePickerSec picker);
}
