/*
 * Follows the routes a user takes from the launcher activity MoonPhase to each screen: the
 * start-screen setting, reminder notifications, the tools and options popups, the support banner,
 * the Moon and Sun detail rows, the sky tab buttons and the settings. Screens start through
 * MainScreenTest.start, and drain() first discards whatever the launch itself started. click() and
 * clickRow() tap, and next() idles the main looper, pops the next started intent and asserts its
 * target class. Most routes then build the target with that intent and call setup() to show it
 * opens. The node and calculator route keeps a controller so returnFrom() can deliver each result
 * back to the main screen.
 */
package com.selverel.android.moon_phase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selverel.android.moon_phase.activities.AboutActivity;
import com.selverel.android.moon_phase.activities.AstroCalcCondActivity;
import com.selverel.android.moon_phase.activities.DonateOneTimeActivity;
import com.selverel.android.moon_phase.activities.Earth3dActivity;
import com.selverel.android.moon_phase.activities.EclipsesActivity;
import com.selverel.android.moon_phase.activities.EquinoxesSolsticesActivity;
import com.selverel.android.moon_phase.activities.EventActivity;
import com.selverel.android.moon_phase.activities.LunarDaysActivity;
import com.selverel.android.moon_phase.activities.MainSkyActivity;
import com.selverel.android.moon_phase.activities.Moon3dActivity;
import com.selverel.android.moon_phase.activities.MoonCalendarActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;
import com.selverel.android.moon_phase.activities.PlanetConfActivity;
import com.selverel.android.moon_phase.activities.PlanetConjActivity;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;
import com.selverel.android.moon_phase.activities.ReminderManagerActivity;
import com.selverel.android.moon_phase.activities.RemoveAdsActivity;
import com.selverel.android.moon_phase.activities.SettingsActivity;
import com.selverel.android.moon_phase.activities.SettingsNotifActivity;
import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;
import com.selverel.android.moon_phase.activities.SuperMoonActivity;
import com.selverel.android.moon_phase.activities.TodaySummaryActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereSettingActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;
import com.selverel.android.moon_phase.activities.diagrams.DayLengthActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDiamActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDistActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetVisibilityActivity;
import com.selverel.android.moon_phase.dialogs.MainSkyFragment;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.DateFormats;
import unnamed.IntentUtils;
import unnamed.ObjectSearchDialog;

/** Every screen as a user reaches it from the launcher MoonPhase (20 March 2024, 12:00 UTC). */
@RunWith(RobolectricTestRunner.class)
public class NavigationFromStartTest {
    /**
     * Fixes the clock and zone for every test through MainScreenTest's rule, so dates such as the
     * 20th and month 2 below hold.
     */
    @Rule
    public final MainScreenTest.FixedMoment fixedMoment = new MainScreenTest.FixedMoment();

    /** MoonPhase at the fixed moment; extra holds what a notification or widget adds to the "bundle". */
    private static MoonPhase start(Bundle extra) {
        // The extras are put in the intent's "bundle" by MainScreenTest.start.
        return MainScreenTest.start(extra);
    }

    private static MoonPhase startOnTab(int tab) {
        Bundle extra = new Bundle();
        extra.putInt("CurTabIndex", tab);
        MoonPhase activity = start(extra);
        // Discards screens started during launch, so the first next() sees only what the test's
        // own tap starts.
        drain(activity);
        return activity;
    }

    private static void drain(Activity activity) {
        // Each call pops one started intent, so the empty loop runs until the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // screens opened before the user acts are not part of the route
        }
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Idling first lets taps that post their work run before the started queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), started);
        // Compares the full class name of the intent's component, so a screen of the same simple
        // name in another package fails.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup row titled text (rows of a group are clicked after their group opened them). */
    private static void clickRow(ViewGroup rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row is either a bare TextView or a layout whose title sits in tv_popup_item; rows
            // of neither kind are skipped.
            TextView title = row instanceof TextView ? (TextView) row : row.findViewById(R.id.tv_popup_item);
            if (title != null && text.contentEquals(title.getText())) {
                // a row of a group shows once its group row (the one before with children) is tapped
                for (int g = i - 1; row.getVisibility() != View.VISIBLE && g >= 0; g--) {
                    if (!(rows.getChildAt(g) instanceof TextView)) {
                        rows.getChildAt(g).performClick();
                    }
                }
                // Fails here when no group tap revealed the row, rather than tapping an invisible
                // view.
                assertEquals(View.VISIBLE, row.getVisibility());
                row.performClick();
                return;
            }
        }
        // Reached only when no row carries exactly this title.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void startScreenSettingOpensItsScreenOverTheFirstTab() {
        // Indexed by id - 6, so the 20 entries cover the start-screen ids 6 to 25; for example, id
        // 13 maps to screens[7], TodaySummaryActivity.
        Class<?>[] screens = {PlanetRiseSetActivity.class, MoonCalendarActivity.class, SuperMoonActivity.class,
                PerigeeApogeeActivity.class, EclipsesActivity.class, EquinoxesSolsticesActivity.class,
                PlanetAltitudeActivity.class, TodaySummaryActivity.class, NodesActivity.class, DayLengthActivity.class,
                Earth3dActivity.class, PlanetConfActivity.class, LunarDaysActivity.class, ZodiacDiagramActivity.class,
                Moon3dActivity.class, PlanetRiseSetAzActivity.class, PlanetVisibilityActivity.class,
                PlanetDiamActivity.class, PlanetConjActivity.class, PlanetDistActivity.class};
        for (int id = 6; id <= 25; id++) {
            // as SettingsChoiceListener stores the chosen start screen
            DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("start_tab", String.valueOf(id)).commit();
            MoonPhase activity = start(new Bundle());
            // The chosen screen opens over the main screen while the first tab, the Moon tab,
            // stays selected.
            assertEquals("FRAGMENT_MOON_TAG", activity.tabHost.getCurrentTabTag());
            next(activity, screens[id - 6]);
        }
    }

    @Test
    public void reminderNotificationOpensTheEventsList() {
        // the event types EventReceiver forwards: eclipses, supermoon, the day's events
        int[] types = {8, 13, 14, 17, 18, 28};
        // Parallel to types: 8, 13 and 14 open the eclipses, 17 the supermoons, and 18 and 28 the
        // day's summary.
        Class<?>[] screens = {EclipsesActivity.class, EclipsesActivity.class, EclipsesActivity.class,
                SuperMoonActivity.class, TodaySummaryActivity.class, TodaySummaryActivity.class};
        for (int i = 0; i < types.length; i++) {
            Bundle extra = new Bundle();
            extra.putInt("CurTabIndex", 0);
            extra.putInt("EventType", types[i]);
            Intent started = next(start(extra), screens[i]);
            // Types below 17 carry the year under "selected_year" and the rest under "local_year";
            // for type 17 the SuperMoonActivity bundle is read at "local_year".
            assertEquals(2024, started.getBundleExtra("bundle").getInt(
                    types[i] < 17 ? "selected_year" : "local_year"));
        }
    }

    @Test
    public void toolsMenuOpensEachTool() {
        // the globes need OpenGL ES 2
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so this value reports
        // OpenGL ES 2.0 to the activity manager.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        MoonPhase activity = startOnTab(0);
        // Pairs of a tools-menu title resource and the screen its row must start, tried in this
        // order.
        Object[][] rows = {
                {R.string.phases, MoonCalendarActivity.class}, {R.string.planet_rise_set, PlanetRiseSetActivity.class},
                {R.string.timetable_for_today, TodaySummaryActivity.class}, {R.string.supermoons, SuperMoonActivity.class},
                {R.string.perigee_apogee, PerigeeApogeeActivity.class}, {R.string.eclipses, EclipsesActivity.class},
                {R.string.lunar_nodes, NodesActivity.class}, {R.string.lunar_days, LunarDaysActivity.class},
                {R.string.moon_globe, Moon3dActivity.class}, {R.string.equinoxes_solstices, EquinoxesSolsticesActivity.class},
                {R.string.earth_day_night, Earth3dActivity.class}, {R.string.configurations, PlanetConfActivity.class},
                {R.string.conjunctions, PlanetConjActivity.class}, {R.string.planet_altitude, PlanetAltitudeActivity.class},
                {R.string.day_length, DayLengthActivity.class}, {R.string.planet_rise_set_az, PlanetRiseSetAzActivity.class},
                {R.string.planet_visibility, PlanetVisibilityActivity.class}, {R.string.apparent_diameter, PlanetDiamActivity.class},
                {R.string.distance, PlanetDistActivity.class}, {R.string.zodiac_diagram, ZodiacDiagramActivity.class},
                {R.string.astro_calculator, AstroCalcCondActivity.class}, {R.string.reminders, ReminderManagerActivity.class}};
        for (Object[] row : rows) {
            // The tools popup is opened again on each pass before its row is looked up.
            click(activity, R.id.ibTools);
            clickRow(activity.menuHelper.toolsMenu.itemContainer, activity.getString((Integer) row[0]));
            // the screen opens with the intent it got
            Intent intent = next(activity, (Class<?>) row[1]);
            // asSubclass narrows the class to an Activity type, as buildActivity requires, so
            // every tool is also built with the exact intent it received.
            Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(Activity.class), intent).setup();
        }
    }

    /** The text view whose text starts with prefix, once the screen (laid out tall) shows it. */
    private static View await(Activity activity, String prefix) throws InterruptedException {
        // Polls up to 300 times with 100 ms pauses. Each pass lays the window out 8000 pixels tall
        // so long lists create their lower rows before searching.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 8000);
            View found = find(root, prefix);
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        // Fails with the prefix when the text never appears within about 30 seconds.
        throw new AssertionError("no " + prefix);
    }

    private static View find(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        // The instanceof test in the loop condition stops the walk at views that are not groups;
        // children are searched depth first in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The main screen comes back to the front with what the screen it started finished with. */
    private static void returnFrom(Activity screen, ActivityController<MoonPhase> main, Intent started) {
        // The screen must have finished itself, as it does after setting its result.
        assertTrue(screen.isFinishing());
        // Pausing, delivering the result and then resuming mirrors the order in which the main
        // screen regains the front. Passing the started intent lets the shadow match the result to
        // its request.
        main.pause();
        shadowOf(main.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenDatesOfNodesAndConditionSearchMoveTheMainScreen() throws InterruptedException {
        // the main screen on the Sun tab, at the clock's moment
        Bundle tab = new Bundle();
        tab.putInt("CurTabIndex", 1);
        // Built directly rather than through start(), so the extras hold only the tab index; tab 1
        // is the Sun tab.
        ActivityController<MoonPhase> main = Robolectric.buildActivity(MoonPhase.class,
                new Intent(RuntimeEnvironment.getApplication(), MoonPhase.class).putExtra("bundle", tab)).setup();
        MoonPhase activity = main.get();
        drain(activity);
        // lunar nodes: "Go to this date" on the first ascending node listed opens the Moon tab then
        click(activity, R.id.ibTools);
        clickRow(activity.menuHelper.toolsMenu.itemContainer, activity.getString(R.string.lunar_nodes));
        Intent started = next(activity, NodesActivity.class);
        NodesActivity nodes = Robolectric.buildActivity(NodesActivity.class, started).setup().get();
        ((View) await(nodes, activity.getString(R.string.asc_node)).getParent()).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow(popup.getContentView().findViewById(R.id.llLayout), activity.getString(R.string.set_this_date));
        // The result is read before returnFrom hands it back, so the asserts compare the main
        // screen's date with what the nodes screen returned.
        Bundle node = shadowOf(nodes).getResultIntent().getBundleExtra("bundle");
        returnFrom(nodes, main, started);
        // Taking the node date switches the main screen to the Moon tab and to that node's month
        // and day.
        assertEquals("FRAGMENT_MOON_TAG", activity.tabHost.getCurrentTabTag());
        assertEquals(node.getInt("local_month"), activity.localTime.month);
        assertEquals(node.getInt("local_day"), activity.localTime.day);

        // astro calculator: a chosen result (handed back by the result list with close_astro_calc)
        // opens the sky at that moment
        click(activity, R.id.ibTools);
        clickRow(activity.menuHelper.toolsMenu.itemContainer, activity.getString(R.string.astro_calculator));
        started = next(activity, AstroCalcCondActivity.class);
        AstroCalcCondActivity search = Robolectric.buildActivity(AstroCalcCondActivity.class, started).setup().get();
        Intent chosen = new Intent();
        // Builds the reply the result list gives: month 4, day 1 at 21:30, with close_astro_calc
        // set so the calculator passes it on and finishes.
        IntentUtils.putDateExtras(chosen, 2024, 4, 1, 21, 30, 0).putBoolean("close_astro_calc", true);
        // Delivers that reply to the calculator as an OK result of request code 1.
        shadowOf(search).callOnActivityResult(1, Activity.RESULT_OK, chosen);
        returnFrom(search, main, started);
        // The chosen moment opens the sky tab at month 4 and hour 21, the values put in the reply.
        assertEquals("FRAGMENT_SKY_TAG", activity.tabHost.getCurrentTabTag());
        assertEquals(4, activity.localTime.month);
        assertEquals(21, activity.localTime.hour);
    }

    @Test
    public void optionsMenuAndSupportBanner() {
        MoonPhase activity = startOnTab(0);
        int[] items = {R.string.settings, R.string.donate, R.string.about};
        Class<?>[] screens = {SettingsActivity.class, DonateOneTimeActivity.class, AboutActivity.class};
        // adsEnabled is a static flag shared by every test, so each change here is set back to
        // false before the test ends.
        DaffMoonApp.adsEnabled = false;
        for (int i = 0; i < items.length; i++) {
            click(activity, R.id.ibOptions);
            clickRow(activity.menuHelper.optionsMenu.itemContainer, activity.getString(items[i]));
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next(activity, screens[i])).setup();
        }
        // With ads off, the banner's support button leads to the one-time donation screen.
        activity.bannerView.supportButton.performClick();
        next(activity, DonateOneTimeActivity.class);
        DaffMoonApp.adsEnabled = true;
        // With ads on, tapping the banner text leads to the remove-ads screen instead.
        activity.bannerView.bannerText.performClick();
        Robolectric.buildActivity(RemoveAdsActivity.class, next(activity, RemoveAdsActivity.class)).setup();
        DaffMoonApp.adsEnabled = false;
        // the next-event line opens the events list
        click(activity, R.id.tvNextEvent);
        Robolectric.buildActivity(EventActivity.class, next(activity, EventActivity.class)).setup();
    }

    @Test
    public void moonAndSunTabsOpenDetailsAtTheShownMoment() {
        MoonPhase activity = startOnTab(0);
        click(activity, R.id.ibInfo);
        Bundle moon = next(activity, PlanetInfoActivity.class).getBundleExtra("bundle");
        // planetType 0 marks the Moon and 1 the Sun; the default of -1 makes a missing key fail.
        assertEquals(0, moon.getInt("planetType", -1));
        assertEquals(20, moon.getInt("local_day"));

        activity.tabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains whatever the tab switch started so the next check sees only the Sun tab's tap.
        drain(activity);
        // The Moon and Sun tabs both use ibInfo, so the lookup goes through the Sun fragment's own
        // view.
        View sunTab = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SUN_TAG").getView();
        sunTab.findViewById(R.id.ibInfo).performClick();
        Bundle sun = next(activity, PlanetInfoActivity.class).getBundleExtra("bundle");
        assertEquals(1, sun.getInt("planetType", -1));
        assertEquals(20, sun.getInt("local_day"));
        sunTab.findViewById(R.id.ibTwilight).performClick();
        Intent twilight = next(activity, SolarTwilightRectActivity.class);
        // Month 2 is March in these bundles, the month of the fixed moment.
        assertEquals(2, twilight.getBundleExtra("bundle").getInt("local_month"));
        Robolectric.buildActivity(SolarTwilightRectActivity.class, twilight).setup();
    }

    @Test
    public void moonDetailsLinksOpenTheirLists() {
        MoonPhase main = startOnTab(0);
        click(main, R.id.ibInfo);
        Intent intent = next(main, PlanetInfoActivity.class);
        PlanetInfoActivity info = Robolectric.buildActivity(PlanetInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        drain(info);
        int[] rows = {R.id.trMoonNextPhase1, R.id.trRise, R.id.trNextSunEvent, R.id.trNextSupermoon,
                R.id.trNextEclipse1, R.id.trNextLunarNode1, R.id.trNextApoPerigEvent, R.id.trZodiac};
        Class<?>[] screens = {MoonCalendarActivity.class, PlanetRiseSetActivity.class,
                EquinoxesSolsticesActivity.class, SuperMoonActivity.class, EclipsesActivity.class, NodesActivity.class,
                PerigeeApogeeActivity.class, ZodiacDiagramActivity.class};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next(info, screens[i])).setup();
        }
    }

    @Test
    public void skyTabSearchFindsAStarByItsName() {
        // the expanded sky's search lists the catalogue stars
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("expandedSphereModeSkyView", true).commit();
        MoonPhase activity = startOnTab(3);
        // ib_1 shows the object search dialog under the tag "search obj".
        click(activity, R.id.ib_1);
        ObjectSearchDialog dialog = (ObjectSearchDialog) activity.getSupportFragmentManager().findFragmentByTag("search obj");
        dialog.searchText.setText("Sir");
        shadowOf(Looper.getMainLooper()).idle();
        // Typing "Sir" narrows the list to exactly one row.
        assertEquals(1, dialog.listView.getAdapter().getCount());
        // The adapter builds the row view so its name can be read without laying out the list.
        View row = dialog.listView.getAdapter().getView(0, null, dialog.listView);
        assertEquals("Sirius", ((TextView) row.findViewById(R.id.tvObjName)).getText().toString());
        dialog.listView.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        MainSkyFragment sky = (MainSkyFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SKY_TAG");
        // Choosing the row makes the sky fragment show the star's name with its designation.
        assertEquals("Sirius (α CMa)", sky.objNameView.getText().toString());
    }

    @Test
    public void skyTabOpensFullScreenSkyAndWallpaperSettings() {
        MoonPhase activity = startOnTab(3);
        View sky = activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SKY_TAG").getView();
        sky.findViewById(R.id.ibFullScreenMode).performClick();
        Intent full = next(activity, MainSkyActivity.class);
        MainSkyActivity fullSky = Robolectric.buildActivity(MainSkyActivity.class, full).setup().get();
        // The full-screen sky receives the main screen's moment in its bundle, year 2024.
        assertEquals(2024, full.getBundleExtra("bundle").getInt("local_year"));
        // the date and time at the top read light on the black sky
        assertTrue(Color.luminance(fullSky.dateView.getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(fullSky.timeView.getCurrentTextColor()) > 0.5f);
        sky.findViewById(R.id.ibSetAsWallpaper).performClick();
        Intent wallpaper = next(activity, WallpaperSphereSettingActivity.class);
        Robolectric.buildActivity(WallpaperSphereSettingActivity.class, wallpaper).setup();
    }

    @Test
    public void settingsOpenSystemNotificationSettings() {
        MoonPhase activity = startOnTab(0);
        click(activity, R.id.ibOptions);
        clickRow(activity.menuHelper.optionsMenu.itemContainer, activity.getString(R.string.settings));
        Intent intent = next(activity, SettingsActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        drain(settings);
        click(settings, R.id.llNotifications);
        // from Android 8 on the system screen replaces SettingsNotifActivity
        Intent started = shadowOf(settings).getNextStartedActivity();
        // The settings screen starts the system screen through this action instead of the app's
        // own notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        // SettingsNotifActivity is still built directly to check it opens.
        Robolectric.buildActivity(SettingsNotifActivity.class,
                new Intent(settings, SettingsNotifActivity.class)).setup();
    }
}
