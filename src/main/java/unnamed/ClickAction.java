package unnamed;

import android.content.DialogInterface;

import com.selverel.android.moon_phase.activities.TodaySummaryActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;

/**
 * Small actions of the tool screens; kind picks the screen. Kind 12 (posted) draws the zodiac
 * diagram. Kind 2 is the weekday list of the day timetable: the chosen weekday (Monday 0 ..
 * Sunday 6) of the shown week becomes the shown date.
 */
public final class ClickAction implements Runnable, DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 12) {
            ((ZodiacDiagramActivity) target).drawDiagram();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (kind == 2) {
            TodaySummaryActivity activity = (TodaySummaryActivity) target;
            // Calendar counts Sunday as 1; shift to Monday 0 .. Sunday 6.
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(activity.localDate.toMillis());
            int current = (calendar.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
            activity.localDate.addDays(which - current);
            activity.updateDateViews();
            activity.recalculate();
        }
    }
}
