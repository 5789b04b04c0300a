/*
 * Writes one string into the stage or time view of the eclipse simulation screen it holds, as a
 * Runnable so it can be posted to the UI thread, where Android requires view changes to happen.
 */
package unnamed;

import android.app.Activity;

import com.selverel.android.moon_phase.activities.LunarEclipseSimulationActivity;
import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;

/**
 * Shows a text of an eclipse animation on the UI thread: kind 0 the stage, kind 1 the time.
 */
public final class TextUpdateTask implements Runnable {
    public final Activity activity;
    public final String text;
    public final int kind;

    public TextUpdateTask(Activity activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Activities of any other type are ignored. Any kind other than 0 selects the time view,
        // so kind 2 also writes the time view.
        if (activity instanceof LunarEclipseSimulationActivity) {
            LunarEclipseSimulationActivity lunar = (LunarEclipseSimulationActivity) activity;
            (kind == 0 ? lunar.stageView : lunar.timeView).setText(text);
        } else if (activity instanceof SolarEclipseSimulationActivity) {
            SolarEclipseSimulationActivity solar = (SolarEclipseSimulationActivity) activity;
            (kind == 0 ? solar.stageView : solar.timeView).setText(text);
        }
    }
}
