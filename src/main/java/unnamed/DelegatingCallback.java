/*
 * Casts the single stored target to the activity type that each callback expects. onDateSet writes
 * the picked date into a ZodiacDiagramActivity and refreshes it, and onFragmentResult reads a moon
 * type into a WidgetConfigActivity. A target of the other type makes the cast throw
 * ClassCastException.
 */
package unnamed;

import android.os.Bundle;

import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;

public final class DelegatingCallback
        implements androidx.fragment.app.FragmentResultListener {
    public final Object target;

    public DelegatingCallback(Object target) {
        this.target = target;
    }

    // The (year, month, day) date callback of ZodiacDiagramActivity; unnamed.DateSetListener is the
    // DatePickerDialog listener class, not this interface.
    public void onDateSet(int year, int month, int day) {
        ZodiacDiagramActivity activity = (ZodiacDiagramActivity) target;
        // Read before the date fields are overwritten, so adjustTimeDiff gets the old instant
        // alongside the updated time.
        long previousMillis = activity.dateTime.getMillis();
        CalendarTime time = activity.dateTime;
        time.year = year;
        time.month = month;
        time.day = day;
        activity.realTimeDiff = MathUtils.adjustTimeDiff(time, previousMillis, activity.realTimeDiff);
        activity.updateDisplay(false);
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        WidgetConfigActivity activity = (WidgetConfigActivity) target;
        // A bundle without "moonType" yields 0.
        activity.moonImageType = bundle.getInt("moonType", 0);
        activity.updateMoonImage();
    }

}
