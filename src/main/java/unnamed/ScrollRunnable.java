package unnamed;

import android.widget.TableRow;

import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;
import com.selverel.android.moon_phase.activities.PlanetConjActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;

/**
 * Posted scroll steps of the tool screens; kind picks the screen. Kinds 3, 4 and 5 bring the row
 * of a 1-based month to the top of a month list; kind 16 scrolls the rise/set table to a day row.
 */
public final class ScrollRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;
    public final int value;

    public ScrollRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
        this.value = 0;
    }

    public ScrollRunnable(int value, int kind, Object target) {
        this.target = target;
        this.kind = kind;
        this.arg = null;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                ((NodesActivity) target).listView.setSelection(value - 1);
                break;
            case 4:
                ((PerigeeApogeeActivity) target).listView.setSelection(value - 1);
                break;
            case 5:
                ((PlanetConjActivity) target).listView.setSelection(value - 1);
                break;
            case 16: {
                PlanetRiseSetActivity activity = (PlanetRiseSetActivity) target;
                TableRow row = (TableRow) arg;
                if (row != null) {
                    activity.scrollView.smoothScrollTo(0, row.getTop());
                }
                break;
            }
            default:
                break;
        }
    }
}
