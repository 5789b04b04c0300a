/*
 * Builds both popup menus once, in the constructor, from PlanetSelectorItem entries whose ids
 * route each selection. Group entries carry their children through addChild. Tools selections go
 * to a MoonPhaseCallback on the host, while options selections come back to onItemSelected here.
 * The class also gives static access to the shared DatabaseManager.
 */
package unnamed;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.AboutActivity;
import com.selverel.android.moon_phase.activities.DonateOneTimeActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;
import com.selverel.android.moon_phase.activities.SettingsActivity;

/**
 * The main screen's two popup menus: the tools menu (item ids handled by MoonPhaseCallback kind
 * 24; ids 3, 5, 7 and 20 are groups that open their children) and the options menu (settings,
 * support, about). getInstance gives the app database.
 */
public final class DatabaseHelper implements ItemSelectedListener {
    /**
     * The option ids 101 to 103 lie above every tools id, which run from 1 to 28.
     */
    public static final int ITEM_SETTINGS = 101;
    public static final int ITEM_SUPPORT = 102;
    public static final int ITEM_ABOUT = 103;

    public final MoonPhase activity;
    public final ActivityResultLauncher<Intent> menuLauncher;
    public final PlanetSelectorPopup optionsMenu;
    public final PlanetSelectorPopup toolsMenu;

    /**
     * activity resolves the menu titles and starts the screens; host only receives the tools menu
     * selections.
     */
    public DatabaseHelper(MoonPhase activity, MoonPhase host, ActivityResultLauncher<Intent> menuLauncher) {
        this.activity = activity;
        this.menuLauncher = menuLauncher;

        toolsMenu = new PlanetSelectorPopup(activity);
        toolsMenu.addItem(item(1, R.string.phases), false);
        toolsMenu.addItem(item(2, R.string.planet_rise_set), false);
        toolsMenu.addItem(item(11, R.string.timetable_for_today), false);
        toolsMenu.addItem(item(3, R.string.moon)
                .addChild(item(6, R.string.supermoons))
                .addChild(item(8, R.string.perigee_apogee))
                .addChild(item(9, R.string.eclipses))
                .addChild(item(12, R.string.lunar_nodes))
                .addChild(item(13, R.string.lunar_days))
                .addChild(item(17, R.string.moon_globe)), false);
        toolsMenu.addItem(item(5, R.string.sun)
                .addChild(item(10, R.string.equinoxes_solstices))
                .addChild(item(15, R.string.earth_day_night)), false);
        toolsMenu.addItem(item(7, R.string.planets)
                .addChild(item(16, R.string.configurations))
                .addChild(item(26, R.string.conjunctions)), false);
        toolsMenu.addItem(item(20, R.string.diagrams)
                .addChild(item(18, R.string.planet_altitude))
                .addChild(item(14, R.string.day_length))
                .addChild(item(21, R.string.planet_rise_set_az))
                .addChild(item(23, R.string.planet_visibility))
                .addChild(item(24, R.string.apparent_diameter))
                .addChild(item(28, R.string.distance))
                .addChild(item(25, R.string.zodiac_diagram)), false);
        toolsMenu.addItem(item(19, R.string.astro_calculator), false);
        toolsMenu.addItem(item(4, R.string.reminders), false);
        // Tools ids are handled by kind 24 of MoonPhaseCallback, not by onItemSelected here.
        toolsMenu.listener = new MoonPhaseCallback(host, 24);

        optionsMenu = new PlanetSelectorPopup(activity);
        optionsMenu.addItem(item(ITEM_SETTINGS, R.string.settings), false);
        optionsMenu.addItem(item(ITEM_SUPPORT, R.string.donate), false);
        optionsMenu.addItem(item(ITEM_ABOUT, R.string.about), false);
        // Options ids are handled by onItemSelected below.
        optionsMenu.listener = this;
    }

    private PlanetSelectorItem item(int id, int titleRes) {
        // Titles are read from the resources once, here, so each item keeps the text it had when
        // the menus were built.
        return new PlanetSelectorItem(id, 0, activity.getString(titleRes));
    }

    /** The app database (see DatabaseManager). */
    public static DatabaseManager getInstance() {
        // Throws IllegalStateException when DaffMoonApp has not installed the DatabaseManager
        // instance yet.
        return DatabaseManager.getInstance();
    }

    /** Options menu selection. */
    @Override
    public void onItemSelected(int itemId) {
        // Any id other than the three option ids is ignored.
        switch (itemId) {
            case ITEM_SETTINGS:
                // Settings opens through the result launcher, so its result reaches the launcher's
                // callback; About and Support are started without a result.
                menuLauncher.launch(new Intent(activity, SettingsActivity.class));
                break;
            case ITEM_SUPPORT:
                // Same choice as the support banner.
                activity.startActivity(new Intent(activity, DaffMoonApp.adsEnabled
                        ? RemoveAdsActivity.class : DonateOneTimeActivity.class));
                break;
            case ITEM_ABOUT:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
        }
    }
}
