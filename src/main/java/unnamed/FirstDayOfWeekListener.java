package unnamed;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * Click listener of AppUtils.showFirstDayOfWeekDialog. The dialog lists the weekdays from
 * weekStart on (the configured first day of the week); the picked row is handed on to target as
 * 0 Monday .. 6 Sunday, whatever day the list starts with.
 */
public final class FirstDayOfWeekListener implements DialogInterface.OnClickListener {
    public final CalendarTime time;
    public final Calendar weekStart;
    public final DialogInterface.OnClickListener target;

    public FirstDayOfWeekListener(CalendarTime time, Calendar weekStart, DialogInterface.OnClickListener target) {
        this.time = time;
        this.weekStart = weekStart;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar day = (Calendar) weekStart.clone();
        day.add(Calendar.DATE, which);
        // Calendar counts Sunday as 1; shift to Monday 0 .. Sunday 6.
        int mondayBased = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        if (target != null) {
            target.onClick(dialog, mondayBased);
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }
}
