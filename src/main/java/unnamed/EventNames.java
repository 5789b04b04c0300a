package unnamed;

import android.content.Context;

import com.selverel.android.moon_phase.R;

/** Name of the golden or blue hour a boundary kind (1..8, as EventCalculator numbers them) belongs to. */
public final class EventNames {
    private EventNames() {}

    public static String get(Context context, int kind) {
        switch (kind) {
            case 1:
            case 2:
            case 5:
            case 6:
                return context.getString(R.string.blue_hour);
            default:
                return context.getString(R.string.golden_hour);
        }
    }
}
