package unnamed;

import android.content.Context;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;

/**
 * Names of the Sun's day parts, numbered as SolarEphemeris.eventQuadrant and the twilight events
 * of EventCalculator number them: 1 astronomical dawn, 2 nautical dawn, 3 civil dawn, 4 day,
 * 5 civil dusk, 6 nautical dusk, 7 astronomical dusk, 8 night.
 */
public final class PhaseNames {

    private PhaseNames() {
    }

    /** The day part's name in the app's language. */
    public static String nameOf(int dayPart) {
        return dayPartName(DaffMoonApp.appContext, dayPart);
    }

    public static String dayPartName(Context context, int dayPart) {
        switch (dayPart) {
            case 1: return context.getString(R.string.astronomical_twilight_dawn);
            case 2: return context.getString(R.string.nautical_twilight_dawn);
            case 3: return context.getString(R.string.civil_twilight_dawn);
            case 4: return context.getString(R.string.day_time);
            case 5: return context.getString(R.string.civil_twilight_dusk);
            case 6: return context.getString(R.string.nautical_twilight_dusk);
            case 7: return context.getString(R.string.astronomical_twilight_dusk);
            case 8: return context.getString(R.string.night);
            default: return "";
        }
    }
}
