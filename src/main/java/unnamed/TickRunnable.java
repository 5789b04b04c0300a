package unnamed;

import java.util.Calendar;

import com.selverel.android.moon_phase.MoonPhase;

/**
 * The main screen's one-second ticks. Kind 0 (auto-update mode) moves the shown time on with the
 * clock, keeping the user's shift, and refreshes the tab; kind 1 re-checks the next-event line.
 * Each tick posts the next one on the same handler.
 */
public final class TickRunnable implements Runnable {
    public final MoonPhase activity;
    public final int kind;

    public TickRunnable(MoonPhase activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        MoonPhase a = activity;
        if (kind == 0) {
            if (a.updateHandler == null) {
                return;
            }
            int oldMinute = a.localTime.minute;
            a.localTime.setFrom(Calendar.getInstance());
            a.localTime.setMillis(a.localTime.toMillis() + a.realTimeDiff);
            // The tab content changes by the minute; the clock line by the second.
            if (a.localTime.minute != oldMinute) {
                a.refreshDisplay(false);
            } else {
                a.updateTimeViews();
            }
            a.updateHandler.postDelayed(this, 1000);
        } else {
            if (a.eventHandler == null) {
                return;
            }
            a.eventCalendar = Calendar.getInstance();
            a.updateNextEvent(false);
            a.eventHandler.postDelayed(this, 1000);
        }
    }
}
