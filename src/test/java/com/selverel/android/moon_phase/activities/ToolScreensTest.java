/*
 * Opens each astronomy tool screen under Robolectric with the intent its caller builds, and checks
 * shown texts, tab layout and condition-search results against 2024 events seen from Greenwich in
 * UTC. Setup fixes the default zone to UTC and stores manual update mode with the Greenwich place,
 * so screens keep the date they are given. Intents come from dateIntent or yearIntent and screens
 * from start. shown lays out the whole window and joins every visible text into one "|"-separated
 * string, polling until an awaited text appears; assertShows then looks for fragments in it. The
 * condition-search tests click the search button and poll awaitSearch until the button is visible
 * again, then take the next started activity.
 */
package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.selverel.android.moon_phase.MoonPhase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDiamActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDistActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdditionalConditionsDialog;
import unnamed.CalendarTime;
import unnamed.DateFormats;
import unnamed.IntentUtils;
import unnamed.JulianDateCalc;
import unnamed.PlanetSelectorPopup;
import unnamed.LocalDateTime;
import unnamed.SearchThread;

/**
 * The tool screens, each opened with the intent its caller (CalendarStyle) builds for a fixed
 * date at Greenwich in UTC, checked against known 2024 astronomy.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    @Before
    public void fixedPlaceAndClock() {
        // With UTC as the default zone, the UT times in the expected texts equal the local times
        // the screens show.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Manual time mode, so the screens keep the date they are given; the Greenwich observer.
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("autoUpdateMode", false)
                .putString("latitude", "51.48").putString("longitude", "0.0").commit();
    }

    /** CalendarStyle.dateIntent / shiftIntent: the date in "bundle" (month 0-based), the offset beside it. */
    private static Intent dateIntent(Class<?> screen, int year, int month, int day, int hour) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The month is 0-based, so 3 is April; minutes and seconds are zero.
        Bundle bundle = IntentUtils.toBundle(new CalendarTime(year, month, day, hour, 0, 0));
        // A zero realTimeDiff means the shown time is not shifted from the clock.
        bundle.putLong("realTimeDiff", 0L);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /** CalendarStyle.yearIntent. */
    private static Intent yearIntent(Class<?> screen, int year) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Bundle bundle = new Bundle();
        // Year screens receive only local_year and no time of day.
        bundle.putInt("local_year", year);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible; the blink test stops
        // short of visible on purpose.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts the screen shows, laid out tall enough for whole tables, waiting up to 30 s for one text. */
    private static String shown(Activity activity, String awaited) throws InterruptedException {
        String texts = "";
        // At most 300 rounds of 100 ms, about 30 s. If the awaited text never appears, the last
        // texts are returned so assertShows reports them.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // An exact 1080 by 8000 px size is tall enough for long tables and lists to lay out
            // every row as a view; ListView creates only the rows that fit.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 8000);
            // The leading "|" delimits every text on both sides, so "|2 ◐|" matches only a whole
            // cell and not the end of "12 ◐".
            StringBuilder sb = new StringBuilder("|");
            collect(root, sb);
            texts = sb.toString();
            if (texts.contains(awaited)) {
                break;
            }
            Thread.sleep(100);
        }
        return texts;
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped with its whole subtree, so the contents of hidden
        // tabs and pages are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so no "||" appears between cells.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static void assertShows(String texts, String... parts) {
        for (String part : parts) {
            // The message carries the whole collected text, to show what the screen held instead.
            assertTrue("missing " + part + " in " + texts, texts.contains(part));
        }
    }

    @Test
    public void calendarMarksTheMonthsQuartersNewAndFullMoons() throws Exception {
        // April 2024: last quarter 2nd, new moon 8th, first quarter 15th, full moon 23rd.
        MoonCalendarActivity activity = start(MoonCalendarActivity.class,
                dateIntent(MoonCalendarActivity.class, 2024, 3, 15, 12));
        // The wait is for "23 ●", the last marked day; by then the other cells are laid out too.
        assertShows(shown(activity, "23 ●"), "April", "2024", "|2 ◐|", "|8 ○|", "|15 ◑|", "|23 ●|");
    }

    @Test
    public void calendarYearPageListsTheFullMoons() throws Exception {
        MoonCalendarActivity activity = start(MoonCalendarActivity.class,
                dateIntent(MoonCalendarActivity.class, 2024, 3, 15, 12));
        // Tab 1 is the year page.
        activity.tabHost.setCurrentTab(1);
        // Columns new, first quarter, full, last quarter: October 2024 has the full moon of the
        // 17th, December two new moons.
        assertShows(shown(activity, "December"), "|New|First Q.|Full|Last Q.|", "|October|2|10|17|24|",
                "|December|1 | 30|8|15|22|");
    }

    @Test
    public void timetableOfTheDayAtGreenwich() throws Exception {
        TodaySummaryActivity activity = start(TodaySummaryActivity.class,
                dateIntent(TodaySummaryActivity.class, 2024, 3, 15, 12));
        // 15 April 2024 in London (UT): astronomical dawn 2:56, sunrise 5:04, moonrise 9:22, sunset
        // 18:57. Each row names its body.
        assertShows(shown(activity, "Astronomical dusk"), "|2:55am|Sun: Astronomical dawn|", "|5:04am|Sun: Rise|",
                "|9:22am|Moon: Rise|", "|6:57pm|Sun: Civil dusk|");
    }

    @Test
    public void riseSetTableGivesTheSunsDaysAtGreenwich() throws Exception {
        Intent intent = dateIntent(PlanetRiseSetActivity.class, 2024, 3, 1, 0);
        // The bundle inside the intent is changed in place; planet_type 1 gives the Sun's table,
        // as the expected row shows.
        intent.getBundleExtra("bundle").putInt("planet_type", 1);
        PlanetRiseSetActivity activity = start(PlanetRiseSetActivity.class, intent);
        // 1 April 2024: sunrise 5:33, noon 12:04, sunset 18:34 UT (London), a day of 13 h.
        assertShows(shown(activity, "12h59m"), "|1|Mon|5:35am|12:04pm|6:34pm|12h59m|");
    }

    @Test
    public void riseSetPlanetPickStaysOnThePlanetsTab() throws Exception {
        PlanetRiseSetActivity activity = start(PlanetRiseSetActivity.class,
                dateIntent(PlanetRiseSetActivity.class, 2024, 3, 1, 0));
        TabWidget tabs = activity.tabHost.getTabWidget();
        PopupWindow popup = activity.planetPopup.popupWindow;
        // Popup rows 2 and 3 are Mars and Jupiter; each pick is made from the Planets tab.
        for (int row = 2; row <= 3; row++) {
            // Clicking the Planets tab opens the popup again in each round.
            tabs.getChildTabViewAt(2).performClick();
            assertTrue(popup.isShowing());
            // Rows are taken by index in the popup's item container: 2 is Mars and 3 is Jupiter.
            activity.planetPopup.itemContainer.getChildAt(row).performClick();
            String planet = row == 2 ? "Mars" : "Jupiter";
            // After a pick, the Planets tab stays current and takes the planet's name, while the
            // Moon tab keeps its label.
            assertEquals(2, activity.tabHost.getCurrentTab());
            assertEquals(planet, ((TextView) tabs.getChildTabViewAt(2).findViewById(R.id.tabsText)).getText().toString());
            assertEquals("Moon", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.tabsText)).getText().toString());
            assertFalse(popup.isShowing());
        }
        // Closing the popup with no pick returns to the Sun or Moon tab that was shown.
        for (int tab = 1; tab >= 0; tab--) {
            // Tab 1 (Sun) is shown first, then tab 0 (Moon), so each round has a different tab to
            // return to.
            tabs.getChildTabViewAt(tab).performClick();
            tabs.getChildTabViewAt(2).performClick();
            popup.dismiss();
            assertEquals(tab, activity.tabHost.getCurrentTab());
            // After the return, planetType matches the tab index: 0 for the Moon and 1 for the
            // Sun.
            assertEquals(tab, activity.planetType);
        }
    }

    @Test
    public void chartsReturnToTheMoonOrSunTabWhenThePlanetPopupClosesWithoutAPick() {
        PlanetDiamActivity diameter = start(PlanetDiamActivity.class, dateIntent(PlanetDiamActivity.class, 2024, 3, 1, 0));
        PlanetDistActivity distance = start(PlanetDistActivity.class, dateIntent(PlanetDistActivity.class, 2024, 3, 1, 0));
        // Each host is paired with its popup as Object so one loop covers both screen classes; the
        // cast below expects a PlanetSelectorPopup in second place.
        Object[][] charts = {{diameter.tabHost, diameter.planetSelector}, {distance.tabHost, distance.planetPopup}};
        for (Object[] chart : charts) {
            TabHost tabHost = (TabHost) chart[0];
            tabHost.getTabWidget().getChildTabViewAt(1).performClick();
            tabHost.getTabWidget().getChildTabViewAt(2).performClick();
            ((PlanetSelectorPopup) chart[1]).popupWindow.dismiss();
            // Dismissing the popup without a pick must bring back tab 1, the Sun tab shown before.
            assertEquals(1, tabHost.getCurrentTab());
        }
    }

    @Test
    public void equinoxesAndSolsticesOf2024() throws Exception {
        EquinoxesSolsticesActivity activity = start(EquinoxesSolsticesActivity.class,
                yearIntent(EquinoxesSolsticesActivity.class, 2024));
        // Times are UTC in the 12-hour form with AM/PM.
        assertShows(shown(activity, "21 Dec, 9:21 AM"),
                "20 Mar, 3:06 AM", "20 Jun, 8:51 PM", "22 Sep, 12:44 PM", "21 Dec, 9:21 AM");
    }

    @Test
    public void supermoonsOf2024() throws Exception {
        SuperMoonActivity activity = start(SuperMoonActivity.class, yearIntent(SuperMoonActivity.class, 2024));
        // The wait is for the later of the two supermoons listed.
        assertShows(shown(activity, "17 October"), "18 September, 2:34 AM", "17 October, 11:26 AM");
    }

    @Test
    public void nodesPutTheEclipseOf8AprilAtTheAscendingNode() throws Exception {
        NodesActivity activity = start(NodesActivity.class, dateIntent(NodesActivity.class, 2024, 3, 15, 12));
        assertShows(shown(activity, "December"), "Ascending node: 8 Apr 24", "Descending node: 22 Apr 24");
    }

    @Test
    public void perigeesAndApogeesOf2024() throws Exception {
        PerigeeApogeeActivity activity = start(PerigeeApogeeActivity.class,
                yearIntent(PerigeeApogeeActivity.class, 2024));
        // The year's closest perigee, 10 March (356,895 km), and the first apogee on 1 January.
        assertShows(shown(activity, "December"), "Perigee: 10 Mar 24", "356,8", "Apogee: 1 Jan 24");
    }

    @Test
    public void lunarDayOneStartsAtTheNewMoon() throws Exception {
        LunarDaysActivity activity = start(LunarDaysActivity.class, dateIntent(LunarDaysActivity.class, 2024, 3, 15, 12));
        // New moon 8 April 2024 18:21 UT; on the 15th at noon the Moon is 47% lit.
        assertShows(shown(activity, "starts at 6:21pm"), "|8 Mon|", "starts at 6:21pm");
        // The fraction is shown with one decimal.
        assertEquals("47.0%", activity.tvFractionText.getText().toString());
    }

    @Test
    public void lunarDaysBlinkIsNotRestartedByTheSecondTick() {
        // Auto-update mode with the shown time a day ahead: the refresh button blinks.
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("autoUpdateMode", true).commit();
        Intent intent = dateIntent(LunarDaysActivity.class, 2024, 3, 15, 12);
        // 86400000 ms is 24 hours, so the shown time runs a day ahead of the clock.
        intent.getBundleExtra("bundle").putLong("realTimeDiff", 86400000L);
        // Not made visible: the looper stays still, the test runs the one-second tick itself.
        LunarDaysActivity activity = Robolectric.buildActivity(LunarDaysActivity.class, intent).create().start().resume().get();
        Animation blink = activity.ibRefresh.getAnimation();
        // If the tick restarted the blink, a new Animation would be set and the identity check
        // below would fail.
        activity.tickRunnable.run();
        assertNotNull(blink);
        // This is a reference comparison, so it proves the very same Animation object is still
        // running.
        assertTrue(activity.ibRefresh.getAnimation() == blink);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lunarDaysMarksItsSelectedTab() throws Exception {
        LunarDaysActivity activity = start(LunarDaysActivity.class, dateIntent(LunarDaysActivity.class, 2024, 3, 15, 12));
        // shown is called here only to lay out the window and run the looper; its text is not
        // used.
        shown(activity, "By date");
        int[][] before = {tabEdge(activity.tabs.getChildAt(0)), tabEdge(activity.tabs.getChildAt(1))};
        // The selected tab differs from the other over at least 1dp of its height, beside the centred title.
        int marked = 0;
        for (int y = 0; y < before[0].length; y++) {
            // Counts the rows where the two tabs' edge columns differ, which marks the selected
            // tab.
            marked += before[0][y] != before[1][y] ? 1 : 0;
        }
        assertTrue("selected tab marked over " + marked + " px", marked >= activity.getResources().getDisplayMetrics().density);
        // A click on the other tab moves the mark there.
        activity.tabs.getChildAt(1).performClick();
        shown(activity, "By date");
        // After the click, each tab draws exactly what the other drew before, so the mark has
        // moved and nothing else changed.
        assertArrayEquals(before[1], tabEdge(activity.tabs.getChildAt(0)));
        assertArrayEquals(before[0], tabEdge(activity.tabs.getChildAt(1)));
    }

    /** The pixels of a tab's column 2 px from its left edge, as drawn. */
    private static int[] tabEdge(View tab) {
        // The tab must already be laid out, since createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888);
        tab.draw(new Canvas(bitmap));
        int[] column = new int[tab.getHeight()];
        // With stride 1, width 1 and x = 2, each pixel of column 2 goes into the next array entry
        // from top to bottom.
        bitmap.getPixels(column, 0, 1, 2, 0, 1, column.length);
        return column;
    }

    @Test
    public void zodiacPlacesTheSunAndMoon() throws Exception {
        ZodiacDiagramActivity activity = start(ZodiacDiagramActivity.class,
                dateIntent(ZodiacDiagramActivity.class, 2024, 3, 15, 12));
        // 15 April 2024 noon: the Sun at 26° Aries, the Moon (first quarter that evening) at 22° Cancer.
        assertShows(shown(activity, "♋"), "|Sun|26°01' ♈|", "|Moon|22°");
    }

    @Test
    public void planetaryConfigurationsOf2024() throws Exception {
        PlanetConfActivity activity = start(PlanetConfActivity.class, yearIntent(PlanetConfActivity.class, 2024));
        // The row text has two spaces after the colon.
        assertShows(shown(activity, "Greatest western elongation"), "Greatest western elongation:  12 Jan 24");
    }

    @Test
    public void conjunctionsOf2024() throws Exception {
        PlanetConjActivity activity = start(PlanetConjActivity.class, yearIntent(PlanetConjActivity.class, 2024));
        assertShows(shown(activity, "Mercury – Mars"), "Mercury – Mars:  27 Jan 24");
        // Tapping the line opens the conjunction's sky picture.
        find(activity.getWindow().getDecorView(), "Mercury – Mars:  27 Jan 24").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("planetary_conj_dialog");
        assertNotNull(dialog);
        StringBuilder sb = new StringBuilder("|");
        collect(dialog.getDialog().getWindow().getDecorView(), sb);
        // At 16:26 UT both planets are set at Greenwich, low in the west-southwest.
        assertShows(sb.toString(), "|27 January 2024  4:26pm|", "|Mercury|Mars|", "|Alt: |-14°");
    }

    private static View find(View view, String prefix) {
        // Unlike collect, find also looks into views that are not visible.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void conditionSearchOpensTheResults() throws Exception {
        AstroCalcCondActivity activity = start(AstroCalcCondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AstroCalcCondActivity.class));
        // The more button opens the additional-conditions dialog fragment under the tag looked up
        // below.
        activity.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment more = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AstroCalcResultFragment");
        assertNotNull(more);
        StringBuilder sb = new StringBuilder();
        collect(more.getDialog().getWindow().getDecorView(), sb);
        // The illumination condition starts at 0%.
        assertShows(sb.toString(), "Illumination at least 0%");
        more.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        activity.calcButton.performClick();
        // awaitSearch returns null when the search started no activity.
        Intent next = awaitSearch(activity);
        assertNotNull(next);
        assertEquals(AstroCalcResultActivity.class.getName(), next.getComponent().getClassName());
        // The Moon rises once a day or so: about 14 risings in the default 15 days.
        assertTrue(((ArrayList<?>) next.getSerializableExtra("eventTList")).size() >= 13);
        AstroCalcResultActivity result = start(AstroCalcResultActivity.class, next);
        assertShows(shown(result, "Moon"), "|Moon|", "15 days");
    }

    /** The illumination dialog opens at the search's percent, on a slider of 0 to 100. */
    @Test
    public void conditionDialogOpensAtTheSearchsIllumination() {
        AstroCalcCondActivity activity = start(AstroCalcCondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AstroCalcCondActivity.class));
        // The field is set before the dialog opens so the dialog starts from it.
        activity.mIlluminationPrc = 50;
        activity.findViewById(R.id.ivMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdditionalConditionsDialog more = (AdditionalConditionsDialog)
                activity.getSupportFragmentManager().findFragmentByTag("AstroCalcResultFragment");
        assertEquals(100, more.illuminationSeekBar.getMax());
        // With a maximum of 100, progress 50 maps back to 50%.
        assertEquals(50, more.getIlluminationPercent(more.illuminationSeekBar.getProgress()));
        assertEquals("Illumination at least 50%", more.illuminationText.getText().toString());
    }

    @Test
    public void conditionSearchListsMomentsAtTheAskedAltitude() throws Exception {
        // The Moon rising through 30°: each listed moment shows it at 30° as seen from Greenwich
        // (with its parallax of nearly 1° it stood at 29°1x' when the search used the Earth's centre).
        AstroCalcResultActivity result = start(AstroCalcResultActivity.class, searchAltitude(0, 30));
        assertTrue(result.adapter.getCount() > 0);
        for (int i = 0; i < result.adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View row = result.adapter.getView(i, null, result.resultList);
            assertShows(((TextView) row.findViewById(R.id.tvAlt)).getText().toString(), "+30°");
        }
    }

    @Test
    public void conditionSearchForTheSunListsItsAltitude() throws Exception {
        // The Sun rising through 10° and Mars (the planets' branch) through 15°: a listed moment shows
        // the asked altitude within 1', as the rows show it with the refraction (it showed +10°06', +15°04').
        int[][] asked = {{1, 10}, {4, 15}};
        for (int[] body : asked) {
            AstroCalcResultActivity result = start(AstroCalcResultActivity.class, searchAltitude(body[0], body[1]));
            assertTrue(result.adapter.getCount() > 0);
            View row = result.adapter.getView(0, null, result.resultList);
            String alt = ((TextView) row.findViewById(R.id.tvAlt)).getText().toString();
            // Parses "+DD°MM'" from fixed positions (degrees at 1–2, minutes at 4–5), so "+10°00'"
            // gives 600 minutes; two-digit degrees and minutes are required.
            int minutes = Integer.parseInt(alt.substring(1, 3)) * 60 + Integer.parseInt(alt.substring(4, 6));
            assertTrue(alt, alt.startsWith("+") && Math.abs(minutes - body[1] * 60) <= 1);
        }
    }

    @Test
    public void conditionSearchWithNoMatchSaysSo() throws Exception {
        AstroCalcCondActivity activity = start(AstroCalcCondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AstroCalcCondActivity.class));
        // The Moon never rises through 90° altitude.
        activity.altCheckBox.performClick();
        activity.altSeekBar.setProgress(90);
        activity.calcButton.performClick();
        // No activity is started when nothing matches; a dialog shows the no-date message instead.
        assertNull(awaitSearch(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        assertShows(sb.toString(), activity.getString(R.string.no_date_found));
        // The screen's results list stays empty.
        assertFalse(activity.results.size() > 0);
    }

    @Test
    public void conditionSearchCountsTheSunDownRightAfterSunset() throws Exception {
        // The Moon through azimuth 195° at Greenwich on 2024-12-04 about 15:53:24 UTC, the Sun then at -0.92°
        // without the refraction: below the sunset limit of -0.8333°, so it is down (refracted it stood at -0.29°).
        AstroCalcCondActivity activity = start(AstroCalcCondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AstroCalcCondActivity.class));
        // The click checks the azimuth box; progress 195 asks for azimuth 195°.
        activity.azCheckBox.performClick();
        activity.azSeekBar.setProgress(195);
        activity.sunIsDownCheckBox.performClick();
        activity.calcButton.performClick();
        // The screen's search, stopped and run again over ten minutes from 15:50 that day.
        SearchThread now = activity.searchThread;
        // Clearing running and joining waits for the screen's own search to end, so its results
        // cannot mix with the rerun; the list is cleared after.
        now.running.set(false);
        now.join();
        activity.results.clear();
        JulianDateCalc start = new JulianDateCalc();
        // Month 11 is December, 0-based.
        start.calculate(new LocalDateTime(2024, 11, 4, 15, 50, 0));
        // The end lies 10 minutes on, in Julian centuries: 10 / 1440 days / 36525 days per
        // century. Every other argument is copied from the stopped search, so only the time window
        // changes.
        activity.searchThread = new SearchThread(now.planet, now.sunDown, now.sunDownAlt, now.results, now.handler,
                start.centuries, start.centuries + 10.0 / 1440.0 / 36525.0, now.altitudeLimit, now.azimuthLimit,
                now.risingOnly, now.latitude, now.longitude, now.phaseCondition, now.illuminationPrc);
        activity.searchThread.start();
        Intent next = awaitSearch(activity);
        assertNotNull(next);
        // Exactly one moment within the ten minutes meets the azimuth and the Sun-down condition.
        assertEquals(1, ((ArrayList<?>) next.getSerializableExtra("eventTList")).size());
    }

    /** The condition search for a body (its place in the list) through an altitude, with its results' intent. */
    private static Intent searchAltitude(int body, int degrees) throws InterruptedException {
        AstroCalcCondActivity activity = start(AstroCalcCondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AstroCalcCondActivity.class));
        // body is a spinner position; idling lets the selection take effect before the altitude
        // box is checked.
        activity.planetSpinner.setSelection(body);
        shadowOf(Looper.getMainLooper()).idle();
        activity.altCheckBox.performClick();
        activity.altSeekBar.setProgress(degrees);
        activity.calcButton.performClick();
        return awaitSearch(activity);
    }

    private static Intent awaitSearch(AstroCalcCondActivity activity) throws InterruptedException {
        // At most 600 rounds of 100 ms, about 60 s; the button becoming VISIBLE again counts as
        // the search having ended.
        for (int i = 0; i < 600 && activity.calcButton.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.calcButton.getVisibility());
        // getNextStartedActivity takes the next started intent off the queue, or null when there
        // is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every tab of the tabbed tool screens gets the panel button height, not only the first. */
    @Test
    public void everyTabGetsThePanelHeight() {
        TabHost[] hosts = {
                start(MoonCalendarActivity.class, dateIntent(MoonCalendarActivity.class, 2024, 3, 15, 12)).tabHost,
                start(PlanetRiseSetActivity.class, dateIntent(PlanetRiseSetActivity.class, 2024, 3, 1, 0)).tabHost,
                start(PlanetDiamActivity.class, dateIntent(PlanetDiamActivity.class, 2024, 3, 1, 0)).tabHost,
                start(PlanetDistActivity.class, dateIntent(PlanetDistActivity.class, 2024, 3, 1, 0)).tabHost,
                start(PlanetRiseSetAzActivity.class, yearIntent(PlanetRiseSetAzActivity.class, 2024)).tabHost,
                start(PlanetAltitudeActivity.class, dateIntent(PlanetAltitudeActivity.class, 2024, 3, 1, 0)).tabHost};
        // getDimension gives pixels as a float; it is truncated to compare with the layout params
        // height in pixels.
        int height = (int) RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.panel_button_height);
        for (TabHost host : hosts) {
            TabWidget tabs = host.getTabWidget();
            // At least two tabs, so the check reaches beyond the first tab.
            assertTrue(tabs.getTabCount() >= 2);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                assertEquals("tab " + i + " of " + tabs.getContext().getClass().getSimpleName(),
                        height, tabs.getChildTabViewAt(i).getLayoutParams().height);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text heights, for the title beside the icon
    public void tabIconsKeepTheirSizeBesideTheTitleInsideTheTab() {
        PlanetRiseSetActivity riseSet = start(PlanetRiseSetActivity.class,
                dateIntent(PlanetRiseSetActivity.class, 2024, 3, 1, 0));
        PlanetDiamActivity diameter = start(PlanetDiamActivity.class, dateIntent(PlanetDiamActivity.class, 2024, 3, 1, 0));
        PlanetDistActivity distance = start(PlanetDistActivity.class, dateIntent(PlanetDistActivity.class, 2024, 3, 1, 0));
        Object[][] screens = {{riseSet.tabHost, riseSet.planetPopup}, {diameter.tabHost, diameter.planetSelector},
                {distance.tabHost, distance.planetPopup}};
        // The density sets a size floor: each icon must be wider than 4dp.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        for (Object[] screen : screens) {
            TabWidget tabs = ((TabHost) screen[0]).getTabWidget();
            // Mars (popup row 2) gives the Planets tab an icon too.
            tabs.getChildTabViewAt(2).performClick();
            ((PlanetSelectorPopup) screen[1]).itemContainer.getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 3; i++) {
                View tab = tabs.getChildTabViewAt(i);
                ImageView image = tab.findViewById(R.id.tabsImage);
                TextView title = tab.findViewById(R.id.tabsText);
                // The image must be laid out at exactly its drawable's intrinsic width in both
                // dimensions, so it is not scaled.
                int size = image.getDrawable().getIntrinsicWidth();
                String where = "tab " + i + " of " + tabs.getContext().getClass().getSimpleName();
                assertTrue(where, size > 4 * density);
                assertEquals(where, size, image.getWidth());
                assertEquals(where, size, image.getHeight());
                // The title gets the whole height its text needs.
                assertEquals(where, title.getLayout().getHeight(), title.getHeight());
                for (View part : new View[] {image, title}) {
                    // Each part's bounds, taken in its parent's coordinates, must fit within the
                    // tab's width and height.
                    assertTrue(where, part.getLeft() >= 0 && part.getTop() >= 0 && part.getRight() <= tab.getWidth()
                            && part.getBottom() <= tab.getHeight());
                }
            }
        }
        // The main screen's tabs set no image: no room is kept for one.
        MoonPhase main = Robolectric.buildActivity(MoonPhase.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no image set, the main screen's tab image view gets a height of 0.
        assertEquals(0, main.tabHost.getTabWidget().getChildTabViewAt(0).findViewById(R.id.tabsImage).getHeight());
    }
}
