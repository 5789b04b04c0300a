/*
 * Robolectric tests that start the app and the main screen MoonPhase at fixed moments, then check
 * what the tabs show, the first-run records, the ads flag, the tab indicators and the navigation
 * buttons. Before each test the FixedMoment rule sets UTC, a UK locale and turns off
 * autoUpdateMode. start puts the local date fields into the "bundle" extra, sets up the activity
 * and idles the main looper, so posted work has run before any assertion. All tests share the
 * app's preferences through DateFormats.getPreferences, and several write preferences before
 * opening the screen.
 */
package com.selverel.android.moon_phase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.selverel.android.moon_phase.activities.MoonCalendarActivity;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AsteroidCalculator;
import unnamed.DatabaseManager;
import unnamed.DateFormats;
import unnamed.MoonFragment;
import unnamed.PlanetSelectorPopup;
import unnamed.Sky2dFragment;
import unnamed.SunInfoFragment;

/** The start: DaffMoonApp and the main screen MoonPhase for 20 March 2024, 12:00. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /** UTC, a UK locale and a shown moment that stays as given instead of following the clock; restored after. */
    public static final class FixedMoment extends ExternalResource {
        /**
         * The defaults found before the test, put back by after.
         */
        private TimeZone zone;
        private Locale locale;

        @Override
        protected void before() {
            zone = TimeZone.getDefault();
            locale = Locale.getDefault();
            // With UTC as the zone, local_hour 12 is 12:00 UTC, and the expected clock texts such
            // as "6:02am" follow from it together with the UK locale.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            Locale.setDefault(Locale.UK);
            // commit() writes synchronously, so the activity reads autoUpdateMode false when it
            // starts.
            DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("autoUpdateMode", false).commit();
        }

        @Override
        protected void after() {
            // Only the zone and the locale are put back; the preferences written in before or by a
            // test are not reset here.
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }

    @Rule
    public final FixedMoment fixedMoment = new FixedMoment();

    private static MoonPhase open(int tab) {
        // The tab index travels as CurTabIndex in the extra, which start merges into the moment
        // bundle.
        Bundle extra = new Bundle();
        extra.putInt("CurTabIndex", tab);
        return start(extra);
    }

    /** As a widget or a reminder opens the main screen: 20 March 2024 12:00 in the "bundle" extra, plus extra. */
    static MoonPhase start(Bundle extra) {
        Bundle moment = new Bundle();
        moment.putInt("local_year", 2024);
        // Calendar months count from 0, so 2 is March.
        moment.putInt("local_month", 2);
        moment.putInt("local_day", 20);
        moment.putInt("local_hour", 12);
        moment.putInt("local_min", 0);
        moment.putInt("local_sec", 0);
        // putAll runs last, so keys in extra replace the defaults: openMorningTwilight replaces
        // the date and time, and a test that gives only the hour and minute keeps 20 March 2024.
        moment.putAll(extra);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoonPhase.class).putExtra("bundle", moment);
        // setup() takes the activity through create, start and resume; the idle then runs whatever
        // those steps posted to the main looper.
        MoonPhase activity = Robolectric.buildActivity(MoonPhase.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MoonPhase activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartsWithCatalogueRemindersAndChannel() throws InterruptedException {
        DaffMoonApp app = (DaffMoonApp) RuntimeEnvironment.getApplication();
        // Waits up to 10 s for each thread named StarCat-warmup; if no such thread is running, the
        // loop does nothing and the catalogue must already be loaded.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("StarCat-warmup")) {
                thread.join(10000);
            }
        }
        // the warm-up thread has read the star catalogue
        assertNotNull(app.eventList);
        assertEquals("Sirius", ((AsteroidCalculator) app.eventList.get(0)).properName);
        // the reminders database opens through the helper the app installed
        android.database.Cursor alarms = DatabaseManager.getInstance().getDatabase()
                .rawQuery("SELECT count(*) FROM master_alarm", null);
        assertTrue(alarms.moveToFirst());
        alarms.close();
        // Closes the shared database so later tests start without an open connection.
        DatabaseManager.getInstance().close();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.channel_id)));
    }

    @Test
    public void adsOnlyInRussiaAndOnlyWhileNothingIsBought() {
        DaffMoonApp app = (DaffMoonApp) RuntimeEnvironment.getApplication();
        // The rule puts the default locale back after this test.
        Locale.setDefault(new Locale("ru", "RU"));
        // The flag is cleared before each onCreate, so each assertion sees only what that call
        // set.
        DaffMoonApp.adsEnabled = false;
        app.onCreate();
        assertTrue(DaffMoonApp.adsEnabled);
        DaffMoonApp.adsEnabled = false;
        // A stored donation must keep the flag false even under the Russian locale.
        DateFormats.getPreferences(app).edit().putBoolean("donated", true).commit();
        app.onCreate();
        assertFalse(DaffMoonApp.adsEnabled);
    }

    @Test
    public void showsTheMoonTabForTheGivenDate() {
        MoonPhase activity = open(0);
        assertEquals("FRAGMENT_MOON_TAG", activity.tabHost.getCurrentTabTag());
        // The date label ends in a comma and two spaces.
        assertEquals("20 Mar 2024,  ", text(activity, R.id.tCurDate));
        MoonFragment moon = (MoonFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MOON_TAG");
        assertNotNull(moon);
        // ten days after the new moon of 10 March
        // ten days after the new moon of 10 March 2024, 81 % lit
        assertEquals(activity.getString(R.string.waxing_gibbous), moon.phaseText.getText().toString());
        assertEquals("80.7%", moon.fractionText.getText().toString());
        // first-run records
        assertEquals(1L, DateFormats.getPreferences(activity).getLong("launchCount", 0));
        assertTrue(DateFormats.getPreferences(activity).getLong("installDateMs", 0) > 0);
    }

    /** Greenwich, 17 December 2026 07:20 UTC: the Sun at -6.0 degrees before sunrise, the Moon at -35 degrees 22'. */
    private static MoonPhase openMorningTwilight(int tab) {
        Bundle extra = new Bundle();
        extra.putInt("CurTabIndex", tab);
        extra.putInt("local_year", 2026);
        // Month 11 is December.
        extra.putInt("local_month", 11);
        extra.putInt("local_day", 17);
        extra.putInt("local_hour", 7);
        extra.putInt("local_min", 20);
        return start(extra);
    }

    @Test
    public void smallMoonThemeShowsItsOwnSunTab() {
        // the small-moon theme is for buyers; its Sun tab is SunFragment, which posts the curve task of its copy
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("donated", true).putString("background_name", "small_moon").commit();
        // Under the small-moon theme the Sun tab's fragment is SunFragment, so it is found by the
        // current tab tag rather than FRAGMENT_SUN_TAG.
        MoonPhase activity = openMorningTwilight(1);
        unnamed.SunFragment sun = (unnamed.SunFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.tabHost.getCurrentTabTag());
        assertEquals(activity.getString(R.string.nautical_twilight_dawn), sun.dayPartName.getText().toString());
    }

    @Test
    public void sunTabNamesTheMorningTwilight() {
        MoonPhase activity = openMorningTwilight(1);
        SunInfoFragment sun = (SunInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SUN_TAG");
        assertEquals(activity.getString(R.string.nautical_twilight_dawn), sun.phaseText.getText().toString());
    }

    @Test
    public void moonTabShowsTopocentricAltitude() {
        MoonPhase activity = openMorningTwilight(0);
        MoonFragment moon = (MoonFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MOON_TAG");
        // -35 degrees 22' as seen from Greenwich (the geocentric place is -34 degrees 36')
        String altitude = moon.altitudeValue.getText().toString();
        // startsWith, because the text goes on after the degrees and minutes.
        assertTrue(altitude, altitude.startsWith("-35\u00b022'"));
    }

    @Test
    public void startScreenSettingPicksTheFirstTab() {
        // The setting is stored as a string; with no intent extras this value alone picks the
        // first tab, and index 4 is the Sky2d tab in the order eachTabOpens checks.
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("start_tab", "4").commit();
        MoonPhase activity = Robolectric.buildActivity(MoonPhase.class).setup().get();
        assertEquals("FRAGMENT_SKY2D_TAG", activity.tabHost.getCurrentTabTag());
    }

    @Test
    public void sunTabShowsSunriseAndSunsetOfTheDay() {
        MoonPhase activity = open(1);
        SunInfoFragment sun = (SunInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SUN_TAG");
        // Greenwich on the March equinox: up about 12 h 12 min
        assertEquals("6:02am", sun.riseValue.getText().toString());
        assertEquals("6:14pm", sun.setValue.getText().toString());
        assertEquals("12:07pm", sun.transitValue.getText().toString());
    }

    @Test
    public void nextDayButtonStepsWhatTheTabsShow() {
        MoonPhase activity = open(0);
        MoonFragment moon = (MoonFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MOON_TAG");
        String illumination = moon.fractionText.getText().toString();
        // The click is followed by an idle so the refresh it posts has run before the date and
        // fraction are read.
        activity.findViewById(R.id.ibNextDay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21 Mar 2024,  ", text(activity, R.id.tCurDate));
        assertNotEquals(illumination, moon.fractionText.getText().toString());
    }

    @Test
    public void eachTabOpens() {
        // The tags are in tab index order, 0 to 5.
        String[] tags = {"FRAGMENT_MOON_TAG", "FRAGMENT_SUN_TAG", "FRAGMENT_PLANETS_TAG", "FRAGMENT_SKY_TAG",
                "FRAGMENT_SKY2D_TAG", "FRAGMENT_ORBITS_TAG"};
        for (int tab = 0; tab < tags.length; tab++) {
            MoonPhase activity = open(tab);
            assertEquals(tags[tab], activity.tabHost.getCurrentTabTag());
            // A non-null view shows that the fragment created its layout, not just that it was
            // added.
            assertNotNull(tags[tab], activity.getSupportFragmentManager().findFragmentByTag(tags[tab]).getView());
        }
    }

    @Test
    public void toolsMenuOpensThePhaseCalendar() {
        MoonPhase activity = open(0);
        activity.findViewById(R.id.ibTools).performClick();
        // The click on ibTools shows this popup; its first item is expected to start
        // MoonCalendarActivity.
        PlanetSelectorPopup tools = activity.menuHelper.toolsMenu;
        assertTrue(tools.popupWindow.isShowing());
        tools.itemContainer.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoonCalendarActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void selectedTabIndicatorStandsOutAndFollowsTheCurrentTab() {
        // Both themes are checked, with tab 0 and then tab 3 current: every other tab's colour
        // must differ from the current tab's.
        for (String theme : new String[] {"stars", "winter"}) {
            DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("background_name", theme).commit();
            MoonPhase activity = open(0);
            TabWidget tabs = activity.tabHost.getTabWidget();
            for (int current : new int[] {0, 3}) {
                activity.tabHost.setCurrentTab(current);
                for (int tab = 0; tab < tabs.getTabCount(); tab++) {
                    if (tab != current) {
                        assertNotEquals(theme + " " + current + " vs " + tab, tabColor(tabs, current), tabColor(tabs, tab));
                    }
                }
            }
        }
    }

    @Test
    public void everyTabTakesThePanelHeight() {
        MoonPhase activity = open(0);
        TabWidget tabs = activity.tabHost.getTabWidget();
        // getDimension returns pixels as a float; the cast drops the fraction, as a layout height
        // in pixels would.
        int height = (int) activity.getResources().getDimension(R.dimen.panel_button_height);
        assertEquals(6, tabs.getTabCount());
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            assertEquals("tab " + tab, height, tabs.getChildTabViewAt(tab).getLayoutParams().height);
        }
    }

    @Test
    public void searchButtonComesBackOnTheSkyAndOrbitTabsAfterTheMoonTab() {
        MoonPhase activity = open(0);
        // The search button is hidden on the Moon tab.
        assertEquals(View.GONE, activity.searchObjectButton.getVisibility());
        for (int tab : new int[] {3, 5}) {
            // Tab 0 is selected before each switch, so every check follows a change away from the
            // Moon tab.
            activity.tabHost.setCurrentTab(0);
            activity.tabHost.setCurrentTab(tab);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("tab " + tab, View.VISIBLE, activity.searchObjectButton.getVisibility());
        }
    }

    @Test
    public void sky2dTabDrawsAgainWhenShownOnceMore() {
        // Opens on tab 4, switches to tab 0 and back; the fragment must still have its sky view
        // and its layout.
        MoonPhase activity = open(4);
        activity.tabHost.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.tabHost.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        Sky2dFragment sky = (Sky2dFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_SKY2D_TAG");
        assertNotNull(sky.skyV);
        assertNotNull(sky.getView());
    }

    @Test
    public void swipeOnTheSunImageStepsTheDay() {
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("donated", true).putString("background_name", "small_moon").commit();
        MoonPhase activity = openMorningTwilight(1);
        unnamed.SunFragment sun = (unnamed.SunFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.tabHost.getCurrentTabTag());
        assertEquals("17 Dec 2026,  ", text(activity, R.id.tCurDate));
        // The call passes the Sun image view, as a swipe on it would; the date must move from 17
        // to 18 December.
        sun.moveToNextDay(sun.sunImage);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18 Dec 2026,  ", text(activity, R.id.tCurDate));
    }

    @Test
    public void moonJustRisenCountsAsAboveTheHorizon() {
        // 12:55, five minutes after moonrise (12:50pm): the centre stands at -0 degrees 08' topocentric
        Bundle extra = new Bundle();
        // Only the hour and minute are replaced, so the date stays 20 March 2024.
        extra.putInt("CurTabIndex", 0);
        extra.putInt("local_hour", 12);
        extra.putInt("local_min", 55);
        MoonPhase activity = start(extra);
        MoonFragment moon = (MoonFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MOON_TAG");
        // The centre is still below 0 degrees, yet the test expects visibility tag 1, the state it
        // counts as above the horizon.
        assertTrue(moon.altitudeValue.getText().toString().startsWith("-0\u00b008'"));
        assertEquals(1, moon.visibilityIcon.getTag());
        assertEquals("12:50pm", moon.riseValue.getText().toString());
    }

    private static int tabColor(TabWidget tabs, int tab) {
        // getCurrent picks the drawable for the tab view's present state, so the selected tab
        // yields a different drawable from the others; the cast fails if that drawable is not a
        // GradientDrawable.
        return ((GradientDrawable) tabs.getChildTabViewAt(tab).getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
