package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.activities.EclipsesActivity;
import com.selverel.android.moon_phase.activities.Earth3dActivity;
import com.selverel.android.moon_phase.activities.EquinoxesSolsticesActivity;
import com.selverel.android.moon_phase.activities.LunarDaysActivity;
import com.selverel.android.moon_phase.activities.MoonCalendarActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;
import com.selverel.android.moon_phase.activities.PlanetConfActivity;
import com.selverel.android.moon_phase.activities.PlanetConjActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;
import com.selverel.android.moon_phase.activities.SuperMoonActivity;
import com.selverel.android.moon_phase.activities.TodaySummaryActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;

/**
 * Opens the main screen's tool screens at the selected moment: the start-screen and reminder
 * event types (openEvents.. / openTool..) and the tools menu items (openMenuItem..). Screens
 * that list years get the selected year in a "bundle" extra; the others get the date and time
 * extras, and the time-shift ones also "realTimeDiff" in that Bundle.
 */
public final class CalendarStyle {
    public final MoonPhase activity;
    public final ActivityLaunchers launchers;
    public final DateTimeParts time;
    public final int kind;

    public CalendarStyle(MoonPhase activity, ActivityLaunchers launchers, DateTimeParts time, int kind) {
        this.activity = activity;
        this.launchers = launchers;
        this.time = time;
        this.kind = kind;
    }

    private Intent dateIntent(Class<?> screen) {
        Intent intent = new Intent(activity, screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bundle", IntentUtils.toBundle(time));
        return intent;
    }

    private Intent yearIntent(Class<?> screen, String key) {
        Intent intent = new Intent(activity, screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt(key, time.year);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    private Intent shiftIntent(Class<?> screen, long timeDiff) {
        Intent intent = dateIntent(screen);
        // The screens read the offset from the "bundle" extra, beside the date.
        intent.getBundleExtra("bundle").putLong("realTimeDiff", timeDiff);
        return intent;
    }

    /** Moon phases calendar (event types 0..3). */
    public void openEvents0To3() {
        launchers.calendarLauncher.launch(dateIntent(MoonCalendarActivity.class));
    }

    /** Rise and set of the planets (event types 4, 5). */
    public void openEvents4To5() {
        launchers.riseSetLauncher.launch(dateIntent(PlanetRiseSetActivity.class));
    }

    /** Eclipses (event types 8, 13, 14). */
    public void openEvents8To14() {
        launchers.eclipsesLauncher.launch(yearIntent(EclipsesActivity.class, "selected_year"));
    }

    /** Equinoxes and solstices (event types 9..12). */
    public void openEvents9To12() {
        launchers.equinoxesLauncher.launch(yearIntent(EquinoxesSolsticesActivity.class, "local_year"));
    }

    /** Perigee and apogee (event types 15, 16). */
    public void openEvents15To16() {
        launchers.perigeeApogeeLauncher.launch(yearIntent(PerigeeApogeeActivity.class, "local_year"));
    }

    /** Supermoons (event type 17). */
    public void openEvent17() {
        launchers.superMoonLauncher.launch(yearIntent(SuperMoonActivity.class, "local_year"));
    }

    /** Timetable for the day (event types 18..28). */
    public void openEvents18To28() {
        launchers.todayLauncher.launch(dateIntent(TodaySummaryActivity.class));
    }

    /** Altitude diagram. */
    public void openTool1000(long timeDiff) {
        launchers.altitudeLauncher.launch(shiftIntent(PlanetAltitudeActivity.class, timeDiff));
    }

    /** Lunar nodes. */
    public void openTool1001(long timeDiff) {
        launchers.nodesLauncher.launch(shiftIntent(NodesActivity.class, timeDiff));
    }

    /** Earth day and night. */
    public void openTool1003(long timeDiff) {
        launchers.earthLauncher.launch(shiftIntent(Earth3dActivity.class, timeDiff));
    }

    /** Planetary configurations. */
    public void openTool1004() {
        launchers.planetConfLauncher.launch(yearIntent(PlanetConfActivity.class, "local_year"));
    }

    /** Lunar days. */
    public void openTool1005(long timeDiff) {
        launchers.lunarDaysLauncher.launch(shiftIntent(LunarDaysActivity.class, timeDiff));
    }

    /** Zodiac diagram. */
    public void openTool1006(long timeDiff) {
        launchers.zodiacLauncher.launch(shiftIntent(ZodiacDiagramActivity.class, timeDiff));
    }

    /** Conjunctions. */
    public void openTool1011() {
        launchers.conjunctionsLauncher.launch(yearIntent(PlanetConjActivity.class, "local_year"));
    }

    // Tools menu items (see DatabaseHelper for the menu).

    public void openMenuItem1() {
        openEvents0To3();
    }

    public void openMenuItem2() {
        openEvents4To5();
    }

    public void openMenuItem6() {
        openEvent17();
    }

    public void openMenuItem8() {
        openEvents15To16();
    }

    public void openMenuItem9() {
        openEvents8To14();
    }

    public void openMenuItem10() {
        openEvents9To12();
    }

    public void openMenuItem11() {
        openEvents18To28();
    }

    public void openMenuItem12(long timeDiff) {
        openTool1001(timeDiff);
    }

    public void openMenuItem13(long timeDiff) {
        openTool1005(timeDiff);
    }

    public void openMenuItem15(long timeDiff) {
        openTool1003(timeDiff);
    }

    public void openMenuItem16() {
        openTool1004();
    }

    public void openMenuItem18(long timeDiff) {
        openTool1000(timeDiff);
    }

    public void openMenuItem25(long timeDiff) {
        openTool1006(timeDiff);
    }

    public void openMenuItem26() {
        openTool1011();
    }
}
