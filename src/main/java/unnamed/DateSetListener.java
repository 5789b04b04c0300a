/*
 * A single DatePickerDialog listener shared by several screens, where kind selects the activity
 * class that target is cast to. Each branch writes the picked year, month and day into that
 * activity's CalendarTime. Most branches first read the time in millis so that
 * MathUtils.applyDateChange can recompute the activity's stored time offset from the old instant
 * and the edited date. The branch then redraws its view, passing false to the redraw calls that
 * take a flag.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.selverel.android.moon_phase.activities.Earth3dActivity;
import com.selverel.android.moon_phase.activities.LunarDaysActivity;
import com.selverel.android.moon_phase.activities.MainSkyActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;
import com.selverel.android.moon_phase.activities.TodaySummaryActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetVisibilityActivity;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    /**
     * Selects the branch in onDateSet; it must match the concrete class of target, or the cast
     * there throws ClassCastException.
     */
    public final int kind;
    /**
     * Activity whose date fields are edited; it is cast to a concrete type chosen by kind.
     */
    public final BaseActivity target;

    public DateSetListener(BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Kinds 0 to 7 map to fixed activity types; any other value, not just 8, falls to the
        // ZodiacDiagramActivity branch.
        switch (kind) {
            case 0: {
                Earth3dActivity activity = (Earth3dActivity) target;
                // Millis are read before the fields change, so applyDateChange receives the old
                // instant alongside the edited date.
                long timeMillis = activity.localTime.toMillis();
                CalendarTime dateTime = activity.localTime;
                // monthOfYear comes from DatePickerDialog zero-based (0 for January) and is stored
                // as given; the other fields of the CalendarTime keep their values.
                dateTime.year = year;
                dateTime.month = monthOfYear;
                dateTime.day = dayOfMonth;
                // The returned value replaces realTimeDiff, computed from the edited date, the
                // millis read before the edit and the previous offset.
                activity.realTimeDiff = MathUtils.applyDateChange(dateTime, timeMillis, activity.realTimeDiff);
                activity.updateScene(false);
                return;
            }
            case 1: {
                LunarDaysActivity activity = (LunarDaysActivity) target;
                long timeMillis = activity.nowLocal.toMillis();
                CalendarTime dateTime = activity.nowLocal;
                dateTime.year = year;
                dateTime.month = monthOfYear;
                dateTime.day = dayOfMonth;
                activity.realTimeDiff = MathUtils.applyDateChange(dateTime, timeMillis, activity.realTimeDiff);
                // The redraw uses nowLocal, the same object just edited, and then the date labels
                // are refreshed.
                activity.updateMoonView(activity.nowLocal, false);
                activity.updateDateLabels();
                return;
            }
            case 2: {
                MainSkyActivity activity = (MainSkyActivity) target;
                long timeMillis = activity.localTime.toMillis();
                CalendarTime dateTime = activity.localTime;
                dateTime.year = year;
                dateTime.month = monthOfYear;
                dateTime.day = dayOfMonth;
                activity.realTimeDiff = MathUtils.applyDateChange(dateTime, timeMillis, activity.realTimeDiff);
                // skyFragment redraws from localTime, the object just edited.
                activity.skyFragment.refreshSky(activity.localTime, false);
                return;
            }
            case 3: {
                NodesActivity activity = (NodesActivity) target;
                long timeMillis = activity.localDateTime.toMillis();
                CalendarTime dateTime = activity.localDateTime;
                dateTime.year = year;
                dateTime.month = monthOfYear;
                dateTime.day = dayOfMonth;
                activity.realTimeDiff = MathUtils.applyDateChange(dateTime, timeMillis, activity.realTimeDiff);
                activity.updateDateViews();
                activity.scheduleUpdate(false);
                return;
            }
            case 4: {
                PlanetAltitudeActivity activity = (PlanetAltitudeActivity) target;
                long timeMillis = activity.localTime.toMillis();
                CalendarTime dateTime = activity.localTime;
                dateTime.year = year;
                dateTime.month = monthOfYear;
                dateTime.day = dayOfMonth;
                activity.realTimeDiff = MathUtils.applyDateChange(dateTime, timeMillis, activity.realTimeDiff);
                // Both zoom factors return to 1.0 and the diagram is reset before redrawing, so a
                // new date starts from an unzoomed view.
                activity.zoomX = 1.0F;
                activity.zoomY = 1.0F;
                activity.diagram.reset();
                activity.updateDiagram(false);
                return;
            }
            case 5: {
                PlanetVisibilityActivity activity = (PlanetVisibilityActivity) target;
                long timeMillis = activity.localTime.toMillis();
                CalendarTime dateTime = activity.localTime;
                dateTime.year = year;
                dateTime.month = monthOfYear;
                dateTime.day = dayOfMonth;
                activity.realTimeDiff = MathUtils.applyDateChange(dateTime, timeMillis, activity.realTimeDiff);
                activity.updateDiagram(false);
                return;
            }
            case 6: {
                SolarTwilightRectActivity activity = (SolarTwilightRectActivity) target;
                long timeMillis = activity.localDateTime.toMillis();
                CalendarTime dateTime = activity.localDateTime;
                dateTime.year = year;
                dateTime.month = monthOfYear;
                dateTime.day = dayOfMonth;
                // Same pattern as the other branches, but this activity keeps its offset in
                // timeDiffMillis.
                activity.timeDiffMillis = MathUtils.applyDateChange(dateTime, timeMillis, activity.timeDiffMillis);
                activity.updateTwilight(false);
                return;
            }
            case 7: {
                TodaySummaryActivity activity = (TodaySummaryActivity) target;
                // Only this branch skips reading millis and calling applyDateChange; it edits
                // localDate and calls recalculate before updateDateViews.
                CalendarTime dateTime = activity.localDate;
                dateTime.year = year;
                dateTime.month = monthOfYear;
                dateTime.day = dayOfMonth;
                activity.recalculate();
                activity.updateDateViews();
                return;
            }
            default: {
                // The cast fails with ClassCastException if target is not a ZodiacDiagramActivity,
                // which is what any unlisted kind leads to.
                ZodiacDiagramActivity activity = (ZodiacDiagramActivity) target;
                long timeMillis = activity.dateTime.toMillis();
                CalendarTime dateTime = activity.dateTime;
                dateTime.year = year;
                dateTime.month = monthOfYear;
                dateTime.day = dayOfMonth;
                activity.realTimeDiff = MathUtils.applyDateChange(dateTime, timeMillis, activity.realTimeDiff);
                activity.updateDisplay(false);
                return;
            }
        }
    }
}
