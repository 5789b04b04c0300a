package unnamed;

import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;

/** Time picker result of the zodiac diagram: the shift from the clock follows the edit. */
public final class TimePickerSec implements TimeSetCallback {
    public final ZodiacDiagramActivity activity;

    public TimePickerSec(ZodiacDiagramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(int hour, int minute, int second) {
        activity.realTimeDiff += MathUtils.setClockTime(activity.dateTime, hour, minute, second);
        activity.updateDisplay(false);
    }
}
