package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import com.selverel.android.moon_phase.R;

/**
 * MoonInfo with what the 3x1 and the 4x3 path widgets show besides: the Moon's age and the
 * previous and next principal phases as caption (name) and value (when).
 */
public class MoonAgeData extends MoonInfo {
    /** Mean synodic month in days. */
    private static final double SYNODIC_MONTH = 29.530588853;

    /** Time since the last new Moon, from the phase and the mean synodic month. */
    public long ageMillis;
    public String prevPhaseDescription = "";
    public String prevPhaseCaption = "";
    public String prevPhaseValue = "";
    public String nextPhaseCaption = "";
    public String nextPhaseValue = "";

    @Override
    public void update(Context context, boolean withText) {
        super.update(context, withText);
        ageMillis = Math.round(phase * SYNODIC_MONTH * 86400000.0);
        if (!withText || phaseInfo == null) return;

        nextPhaseCaption = phaseName;
        nextPhaseValue = timeText;
        prevPhaseCaption = context.getResources().getStringArray(R.array.phases)[phaseInfo.prevType];
        // prevTime and julianDay are Julian centuries: the previous phase lies that long before now.
        long prevMillis = calendar.getTimeInMillis() - MoonTimeUtil.centuriesToMillis(julianDay - phaseInfo.prevTime);
        prevPhaseValue = DateFormat.getMediumDateFormat(context).format(prevMillis) + " "
                + DateFormat.getTimeFormat(context).format(prevMillis);
        prevPhaseDescription = prevPhaseCaption + ":  " + prevPhaseValue;
    }
}
