package unnamed;

import android.view.View;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;

import java.util.Calendar;

/**
 * The altitude chart screen's controller: mode 0 is the day chart, which follows the clock when
 * real-time updates are on, mode 1 the year chart, which does not.
 */
public final class DiagramUpdater extends DiagramController {

    /** The shown time counts as out of step with the clock beyond 30 minutes. */
    private static final long OUT_OF_SYNC_MILLIS = 1800000L;

    public final PlanetAltitudeActivity activity;
    public final int mode;

    public DiagramUpdater(PlanetAltitudeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void reset() {
        PlanetAltitudeActivity a = activity;
        if (mode == 0 && a.dateFormat != null && a.localTime != null) {
            long millis = a.localTime.getMillis();
            a.curDateView.setText(a.dateFormat.format(millis));
            if (a.weekDayFormat != null)
                a.weekDayView.setText(a.weekDayFormat.format(millis));
        }
        if (a.timeFormat != null && a.localTime != null)
            a.updateDateDisplay();
    }

    @Override
    public void invalidate() {
        PlanetAltitudeActivity a = activity;
        if (a.localTime == null)
            return;
        boolean blink;
        if (mode == 0) {
            if (AppSettings.autoUpdateMode && a.localTime.isSynced()) {
                // Following the clock: nothing to go back to.
                a.refreshLayout.setVisibility(View.GONE);
                a.refreshButton.clearAnimation();
                return;
            }
            blink = Math.abs(a.localTime.getMillis() - System.currentTimeMillis()) > OUT_OF_SYNC_MILLIS;
        } else {
            blink = a.selectedYear != Calendar.getInstance().get(Calendar.YEAR);
        }
        a.refreshLayout.setVisibility(View.VISIBLE);
        a.refreshButton.setEnabled(true);
        if (blink) {
            a.startRefreshAnimation();
        } else {
            a.refreshButton.clearAnimation();
            a.refreshButton.setImageResource(R.drawable.ic_refresh_white_24dp);
        }
    }

    @Override
    public void pause() {
        if (mode == 0 && activity.handler != null) {
            activity.handler.removeCallbacks(activity.refreshRunnable);
            activity.handler = null;
        }
    }

    @Override
    public void resume() {
        if (mode == 0 && AppSettings.autoUpdateMode)
            activity.startRealTimeUpdates();
        else
            invalidate();
    }

    @Override
    public void start() {
        // With real-time updates the day chart is first drawn by resume().
        if (mode != 0 || !AppSettings.autoUpdateMode)
            activity.updateDiagram(false);
    }
}
