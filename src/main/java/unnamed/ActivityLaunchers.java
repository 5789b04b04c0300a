package unnamed;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selverel.android.moon_phase.MoonPhase;

/**
 * The main screen's activity-result launchers, one per screen it opens. Each result comes back
 * through a MoonPhaseCallback whose kind gives the request code MoonPhase.onPostResume acts on:
 * 8/9/12 show the Moon tab, 5 the Sun tab, 19 the sky tab, 16/25 the orbits tab, 1/7/10 refresh
 * the current tab and 20 re-reads the settings. Must be built in onCreate.
 */
public final class ActivityLaunchers {
    public final ActivityResultLauncher<Intent> menuLauncher;          // settings, code 20
    public final ActivityResultLauncher<Intent> calendarLauncher;      // phases, code 8
    public final ActivityResultLauncher<Intent> superMoonLauncher;     // code 9
    public final ActivityResultLauncher<Intent> perigeeApogeeLauncher; // code 12
    public final ActivityResultLauncher<Intent> eclipsesLauncher;      // code 1
    public final ActivityResultLauncher<Intent> equinoxesLauncher;     // code 5
    public final ActivityResultLauncher<Intent> riseSetLauncher;       // code 7
    public final ActivityResultLauncher<Intent> todayLauncher;         // code 10
    public final ActivityResultLauncher<Intent> planetConfLauncher;    // code 16
    public final ActivityResultLauncher<Intent> conjunctionsLauncher;  // code 25
    public final ActivityResultLauncher<Intent> zodiacLauncher;        // code 19
    public final ActivityResultLauncher<Intent> altitudeLauncher;      // code 2
    public final ActivityResultLauncher<Intent> nodesLauncher;         // code 8 (Moon tab)
    public final ActivityResultLauncher<Intent> earthLauncher;         // code 11
    public final ActivityResultLauncher<Intent> lunarDaysLauncher;     // code 13
    public final ActivityResultLauncher<Intent> moon3dLauncher;        // code 14
    public final ActivityResultLauncher<Intent> dayLengthLauncher;     // code 15
    public final ActivityResultLauncher<Intent> riseSetAzLauncher;     // code 17
    public final ActivityResultLauncher<Intent> visibilityLauncher;    // code 18
    public final ActivityResultLauncher<Intent> diamLauncher;          // code 21
    public final ActivityResultLauncher<Intent> distLauncher;          // code 22
    public final ActivityResultLauncher<Intent> reminderManagerLauncher; // code 23
    public final ActivityResultLauncher<Intent> astroCalcCondLauncher; // code 19 (sky tab)
    public final ActivityResultLauncher<Intent> infoLauncher;          // body details (PlanetInfoActivity), code 26

    public ActivityLaunchers(MoonPhase source, MoonPhase target) {
        menuLauncher = register(source, target, 22);
        calendarLauncher = register(source, target, 10);
        superMoonLauncher = register(source, target, 12);
        perigeeApogeeLauncher = register(source, target, 15);
        eclipsesLauncher = register(source, target, 0);
        equinoxesLauncher = register(source, target, 8);
        riseSetLauncher = register(source, target, 9);
        todayLauncher = register(source, target, 13);
        planetConfLauncher = register(source, target, 18);
        conjunctionsLauncher = register(source, target, 5);
        zodiacLauncher = register(source, target, 21);
        altitudeLauncher = register(source, target, 2);
        nodesLauncher = register(source, target, 10);
        earthLauncher = register(source, target, 14);
        lunarDaysLauncher = register(source, target, 11);
        moon3dLauncher = register(source, target, 16);
        dayLengthLauncher = register(source, target, 17);
        riseSetAzLauncher = register(source, target, 19);
        visibilityLauncher = register(source, target, 20);
        diamLauncher = register(source, target, 23);
        distLauncher = register(source, target, 1);
        reminderManagerLauncher = register(source, target, 3);
        astroCalcCondLauncher = register(source, target, 21);
        infoLauncher = register(source, target, 6);
    }

    private static ActivityResultLauncher<Intent> register(MoonPhase source, MoonPhase target, int kind) {
        return source.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new MoonPhaseCallback(target, kind));
    }
}
