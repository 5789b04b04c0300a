/*
 * Holds today's formatted rise and set times and the day length, computed by
 * ConjunctionParams.riseSet for AstroUtils.longitude and latitude after preferences are loaded.
 */
package unnamed;

import android.content.Context;

import com.selverel.android.moon_phase.R;

import java.util.Calendar;

public final class RiseSetTimes {
    public double dayLength;
    public String setTime;
    public String riseTime;

    public final void refresh(Context context, boolean isTodayMode) {
        // Nothing happens unless isTodayMode is true, so the previous values stay in place.
        if (isTodayMode) {
            RiseSetResult result = new RiseSetResult();
            ConjunctionParams calculator = new ConjunctionParams();
            AppSettings.loadPreferences(context);
            Calendar calendar = Calendar.getInstance();
            long midnightMillis = AppSettings.toMillis(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    0,0,0);
            // julianDay receives a 1-based month, while toMillis above receives Calendar's 0-based
            // month.
            double julianDay = AstroUtils.julianDay(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            julianDay = MathUtils2.shiftByTime(24.0d, julianDay, midnightMillis);
            try {
                calculator.riseSet(julianDay, AstroUtils.longitude, AstroUtils.latitude, false, false,false, true, result);
            }
            catch (CalcException e) {
                // A calculation failure counts as neither rise nor set, so both times show the
                // def_slash_time placeholder; dayLength is still copied from whatever result
                // holds.
                result.riseFound = false;
                result.setFound = false;
            }

            String rise = context.getString(R.string.def_slash_time);
            String set = context.getString(R.string.def_slash_time);
            if (result.riseFound) {
                rise = AngleUtils.formatTime(result.rise, AppSettings.shouldUse24HourFormat());
            }

            if (result.setFound) {
                set = AngleUtils.formatTime(result.set, AppSettings.shouldUse24HourFormat());
            }

            riseTime = rise;
            setTime = set;
            dayLength = result.dayLength;
        }
    }
}
