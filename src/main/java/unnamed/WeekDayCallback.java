package unnamed;

import android.content.DialogInterface;

import com.selverel.android.moon_phase.MoonPhase;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The weekday picker's answer: which is the picked day of the week, 0 Monday .. 6 Sunday. The
 * screen's date moves to that day within the Monday-to-Sunday week of the reference moment
 * (the main screen's wall-clock millis, the other screens' epoch millis) and the screen is
 * refreshed as after a date pick. kind names the screen:
 * 0 Earth3d, 2 main screen, 3 Nodes, 4 PlanetAltitude, 5 PlanetVisibility, 6 SolarTwilightRect,
 * 7 ZodiacDiagram.
 */
public final class WeekDayCallback implements DialogInterface.OnClickListener {
    public final BaseActivity activity;
    public final long referenceMillis;
    public final int kind;

    public WeekDayCallback(BaseActivity activity, long referenceMillis, int kind) {
        this.activity = activity;
        this.referenceMillis = referenceMillis;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar c = kind == 2 ? Calendar.getInstance(TimeZone.getTimeZone("GMT")) : Calendar.getInstance();
        c.setTimeInMillis(referenceMillis);
        // Calendar counts Sunday as 1; shift to Monday 0 .. Sunday 6.
        int current = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, which - current);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (kind == 2) {
            new MoonPhaseCallback((MoonPhase) activity, 2).onDateSet(null, year, month, day);
        } else {
            // DateSetListener has the same screens under the same numbers, except that the zodiac
            // diagram is its default case.
            new DateSetListener(activity, kind == 7 ? 8 : kind).onDateSet(null, year, month, day);
        }
    }
}
