package com.selverel.android.moon_phase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverel.android.moon_phase.activities.WidgetSky2dConfActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.BitmapUtils;
import unnamed.DateFormats;
import unnamed.MoonImageRenderer;
import unnamed.MoonInfo;
import unnamed.MoonUtils;
import unnamed.RiseSetTimes;

/**
 * The other widget providers: the Moon text widgets and the month grid for a fixed moment
 * (2026-12-20 12:00 UTC at the default place, Greenwich), and the drawn widgets (paths, planet
 * altitude, 2-D sky, twilight circle) through their onUpdate, checked in the applied views.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersP11Test {
    private static final long MOMENT = 1797768000000L; // 2026-12-20 12:00 UTC
    private Context context;
    private AppWidgetManager manager;
    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        context = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(context);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(View root, int id) {
        ImageView iv = root.findViewById(id);
        assertNotNull(iv.getDrawable());
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void moonTextWidgetsShowPhaseIlluminationAndRiseSet() {
        MoonInfo moon = new MoonInfo(MOMENT);
        moon.update(context, true);
        MoonImageRenderer renderer = new MoonImageRenderer(context.getResources(), MoonUtils.getFullMoonDrawable(0),
                BitmapUtils.getMoonRenderMode(context), BitmapUtils.getMoonShadowMode(context), false);
        // About 82.6 % lit (Meeus ch. 48, low precision), waxing: the up arrow.
        String lit = "82.";
        String riseSet = moon.riseText + " / " + moon.setText;
        // Greenwich, Dec 20: the Moon rises after noon and set early in the morning.
        assertEquals("12:41p / 3:38a", riseSet);

        int one = shadowOf(manager).createWidget(MoonWidgetProvider.class, R.layout.moon_phase_widget);
        MoonWidgetProvider.updateWidget(context, manager, one, moon, renderer);
        View v1 = shadowOf(manager).getViewFor(one);
        assertTrue(text(v1, R.id.tvMoonPhase), text(v1, R.id.tvMoonPhase).startsWith(lit));
        assertEquals(riseSet, text(v1, R.id.tvMoonRiseSet));

        int two = shadowOf(manager).createWidget(MoonWidgetProvider2x2.class, R.layout.moon_phase_widget_2x2);
        MoonWidgetProvider2x2.updateWidget(context, manager, two, moon, renderer);
        View v2 = shadowOf(manager).getViewFor(two);
        String phase = text(v2, R.id.tvMoonPhase);
        assertTrue(phase, phase.startsWith(context.getString(R.string.waxing_gibbous) + ", " + lit));
        assertEquals(context.getString(R.string.rise2) + moon.riseText, text(v2, R.id.tvMoonRise));
        assertTrue(text(v2, R.id.tvNextMoonPhase), text(v2, R.id.tvNextMoonPhase).startsWith("Full Moon:"));

        int both = shadowOf(manager).createWidget(MoonSunWidgetProvider.class, R.layout.moon_sun_phase_widget);
        RiseSetTimes sun = new RiseSetTimes();
        sun.riseTime = "08:04";
        sun.setTime = "15:53";
        sun.dayLength = 7.82;
        MoonSunWidgetProvider.updateMoonSunWidget(context, manager, both, sun, moon, renderer);
        View v3 = shadowOf(manager).getViewFor(both);
        assertTrue(text(v3, R.id.tvMoonPhase).startsWith(lit));
        assertEquals(riseSet, text(v3, R.id.tvMoonRiseSet));
        assertEquals("08:04 / 15:53", text(v3, R.id.tvSunRiseSet));
        assertNotNull(bitmap(v3, R.id.imMoon));
    }

    @Test
    public void monthGridMarksTheMainPhasesOfDecember2026() {
        int id = shadowOf(manager).createWidget(MoonWidgetProvider4x4.class, R.layout.moon_phase_widget_4x4);
        Intent intent = new Intent(context, MoonWidgetProvider4x4.class).setAction(MoonWidgetProvider4x4.class.getName() + ".CHANGE_MONTH_ACTION");
        MoonWidgetProvider4x4.putMonthExtras(intent, 2026, 11, id);

        new MoonWidgetProvider4x4().onReceive(context, intent);

        View view = shadowOf(manager).getViewFor(id);
        List<String> shown = new ArrayList<>();
        texts(view, shown);
        assertTrue(shown.toString(), shown.contains("2026, DECEMBER"));
        // Last Quarter Dec 1, New Moon Dec 9, First Quarter Dec 17, Full Moon Dec 24, Last Quarter Dec 30 (UTC).
        assertTrue(shown.contains("1 \u25d0"));
        assertTrue(shown.contains("9 \u25cb"));
        assertTrue(shown.contains("17 \u25d1"));
        assertTrue(shown.contains("24 \u25cf"));
        assertTrue(shown.contains("30 \u25d0"));
        assertTrue(shown.contains("31"));
    }

    @Test
    public void monthGridHeaderSetFullyTransparentHasNoBackground() {
        int id = shadowOf(manager).createWidget(MoonWidgetProvider4x4.class, R.layout.moon_phase_widget_4x4);
        DateFormats.getPreferences(context).edit()
                .putInt("widgetMoonMonth_" + id + "_widget_header_alfa", 100).commit();
        Intent intent = new Intent(context, MoonWidgetProvider4x4.class).setAction(MoonWidgetProvider4x4.class.getName() + ".CHANGE_MONTH_ACTION");
        MoonWidgetProvider4x4.putMonthExtras(intent, 2026, 11, id);

        new MoonWidgetProvider4x4().onReceive(context, intent);

        View header = shadowOf(manager).getViewFor(id).findViewById(R.id.llHeader);
        assertEquals(0, ((ColorDrawable) header.getBackground()).getAlpha());
    }

    @Test
    public void monthGridCellsOfTwoWidgetsEachOpenTheirOwnDate() {
        // Widgets 1 and 12: joined as text, cell 23 of the first and cell 3 of the second both made code 123.
        int first = 0, twelfth = 0;
        for (int k = 1; k <= 12; k++) {
            int id = shadowOf(manager).createWidget(MoonWidgetProvider4x4.class, R.layout.moon_phase_widget_4x4);
            if (k == 1) first = id;
            twelfth = id;
        }
        assertEquals(1, first);
        assertEquals(12, twelfth);
        for (int id : new int[] {first, twelfth}) {
            Intent intent = new Intent(context, MoonWidgetProvider4x4.class).setAction(MoonWidgetProvider4x4.class.getName() + ".CHANGE_MONTH_ACTION");
            MoonWidgetProvider4x4.putMonthExtras(intent, 2026, 11, id);
            new MoonWidgetProvider4x4().onReceive(context, intent);
        }

        View view = shadowOf(manager).getViewFor(first);
        String day = text(view, MoonWidgetProvider4x4.dayTextIds[23]).split(" ")[0];
        view.findViewById(R.id.iv43).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        Bundle date = started.getBundleExtra("bundle");
        assertEquals(2026, date.getInt("local_year"));
        assertEquals(11, date.getInt("local_month"));
        assertEquals(Integer.parseInt(day), date.getInt("local_day"));
    }

    @Test
    public void moon2x2CustomTextColourAlsoColoursThePhaseRow() {
        MoonInfo moon = new MoonInfo(MOMENT);
        moon.update(context, true);
        MoonImageRenderer renderer = new MoonImageRenderer(context.getResources(), MoonUtils.getFullMoonDrawable(0),
                BitmapUtils.getMoonRenderMode(context), BitmapUtils.getMoonShadowMode(context), false);
        int id = shadowOf(manager).createWidget(MoonWidgetProvider2x2.class, R.layout.moon_phase_widget_2x2);
        DateFormats.getPreferences(context).edit().putInt(String.format("widgetMoon2x2_%d_%s", id, "textColor"), 0xFF00FFFF).commit();

        MoonWidgetProvider2x2.updateWidget(context, manager, id, moon, renderer);

        View view = shadowOf(manager).getViewFor(id);
        assertEquals(0xFF00FFFF, ((TextView) view.findViewById(R.id.tvMoonRise)).getCurrentTextColor());
        assertEquals(0xFF00FFFF, ((TextView) view.findViewById(R.id.tvMoonPhase)).getCurrentTextColor());
    }

    private View drawn(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout,
                       android.appwidget.AppWidgetProvider instance) {
        int id = shadowOf(manager).createWidget(provider, layout);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 250);
        manager.updateAppWidgetOptions(id, size);
        instance.onUpdate(context, manager, new int[] {id});
        return shadowOf(manager).getViewFor(id);
    }

    private void assertPathTimes(View view) {
        // The captions follow the order of today's events, so either one may come first.
        String rise = context.getString(R.string.rise4), set = context.getString(R.string.set4);
        String first = text(view, R.id.tRiseCaption), second = text(view, R.id.tSetCaption);
        assertTrue(first + "/" + second, first.equals(rise) && second.equals(set) || first.equals(set) && second.equals(rise));
        assertTrue(text(view, R.id.tRiseValue), text(view, R.id.tRiseValue).matches("\\d{1,2}:\\d\\d.*"));
        assertTrue(text(view, R.id.tSetValue), text(view, R.id.tSetValue).matches("\\d{1,2}:\\d\\d.*"));
    }

    /** Right ascension and declination (degrees) of the Moon at the Julian day jd, within a degree or two. */
    private static double[] moonPlace(double jd) {
        double t = (jd - 2451545.0) / 36525.0;
        double lon = Math.toRadians(218.32 + 481267.881 * t + 6.29 * Math.sin(Math.toRadians(134.9 + 477198.85 * t)));
        double lat = Math.toRadians(5.13 * Math.sin(Math.toRadians(93.3 + 483202.03 * t)));
        double eps = Math.toRadians(23.44);
        double ra = Math.atan2(Math.sin(lon) * Math.cos(eps) - Math.tan(lat) * Math.sin(eps), Math.cos(lon));
        double dec = Math.asin(Math.sin(lat) * Math.cos(eps) + Math.cos(lat) * Math.sin(eps) * Math.sin(lon));
        return new double[] {Math.toDegrees(ra), Math.toDegrees(dec)};
    }

    @Test
    public void skyAndMoonPathWidgetsUnderTheMoon() {
        // The widgets follow the clock, so the observer is put where the Moon stands overhead now.
        double jd = System.currentTimeMillis() / 86400000.0 + 2440587.5;
        double[] moon = moonPlace(jd);
        double lon = Math.IEEEremainder(moon[0] - (280.46061837 + 360.98564736629 * (jd - 2451545.0)), 360.0);
        DateFormats.getPreferences(context).edit().putString("latitude", String.valueOf(moon[1]))
                .putString("longitude", String.valueOf(lon)).commit();
        // the 2-D sky widget traces the path of the Moon (shown by default) from where it stands
        MainTabsP4Test.withinAMinute(() -> bitmap(drawn(MoonWidgetProviderSky2d.class, R.layout.moon_phase_widget_sky2d,
                new MoonWidgetProviderSky2d()), R.id.ivMain));
        // the Moon-path widget draws it on the arch of its time up: risen before now, setting after
        View moonPath = drawn(MoonPathWidgetProvider4x3.class, R.layout.moon_path_widget_4x3, new MoonPathWidgetProvider4x3());
        assertEquals(context.getString(R.string.rise4), text(moonPath, R.id.tRiseCaption));
        assertPathTimes(moonPath);
    }

    /**
     * The widgets take the moment from the device clock's local time, which a test cannot set: a
     * default zone, UTC, whose offset at the present (give or take ten minutes) makes that local
     * time moment's.
     */
    private static TimeZone clockAt(long moment) {
        long now = System.currentTimeMillis();
        return new SimpleTimeZone(0, "UTC") {
            @Override
            public int getOffset(long date) {
                return Math.abs(date - now) < 600000 ? (int) (moment - now) : 0;
            }
        };
    }

    @Test
    public void moonPathWidgetShowsTheMoonUpWhenItNeitherRisesNorSets() {
        // the clock at the Moon's most northern hour within two weeks (declination 18 to 29 degrees)
        double now = System.currentTimeMillis() / 86400000.0 + 2440587.5, jd = now;
        for (double h = -336; h <= 336; h++)
            if (moonPlace(now + h / 24)[1] > moonPlace(jd)[1]) jd = now + h / 24;
        TimeZone.setDefault(clockAt(Math.round((jd - 2440587.5) * 86400000.0)));
        // at Longyearbyen's latitude (78.2 N) it stays up all day; put where it passes lowest then,
        // 6 to 17 degrees high
        double lon = Math.IEEEremainder(moonPlace(jd)[0] + 180 - (280.46061837 + 360.98564736629 * (jd - 2451545.0)), 360.0);
        DateFormats.getPreferences(context).edit().putString("latitude", "78.2")
                .putString("longitude", String.valueOf(lon)).commit();
        View moonPath = drawn(MoonPathWidgetProvider4x3.class, R.layout.moon_path_widget_4x3, new MoonPathWidgetProvider4x3());
        // the day layout: rise on the left, set on the right edge
        assertEquals(context.getString(R.string.rise4), text(moonPath, R.id.tRiseCaption));
        moonPath.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        moonPath.layout(0, 0, 300, 250);
        View setCaption = moonPath.findViewById(R.id.tSetCaption);
        assertEquals(((View) setCaption.getParent()).getWidth(), setCaption.getRight());
    }

    @Test
    public void drawnWidgetsGetABitmapOfTheirSizeAndTheirTimes() {
        // 300 x 250 dp placed; density 1 in the default test device, so as many pixels.
        View moonPath = drawn(MoonPathWidgetProvider4x3.class, R.layout.moon_path_widget_4x3, new MoonPathWidgetProvider4x3());
        // The path curve gets the size left beside the rise/set columns and under the text rows.
        Bitmap b = bitmap(moonPath, R.id.ivCurve);
        assertEquals(250, b.getWidth());
        assertEquals(190, b.getHeight());
        assertPathTimes(moonPath);
        assertTrue(text(moonPath, R.id.tvMoonPhase).endsWith("%"));

        View sunPath = drawn(SunPathWidgetProvider4x3.class, R.layout.sun_path_widget_4x3, new SunPathWidgetProvider4x3());
        b = bitmap(sunPath, R.id.ivCurve);
        assertEquals(250, b.getWidth());
        assertEquals(190, b.getHeight());
        assertPathTimes(sunPath);
        // At Greenwich the day lasts between 7h49m (December) and 16h39m (June).
        assertTrue(text(sunPath, R.id.tvDayLenValue), text(sunPath, R.id.tvDayLenValue).matches("([89]|1[0-6]|7)h\\d\\dm"));
        // laid out: "Day length", a gap, then the value; the right-hand column at the right edge
        sunPath.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        sunPath.layout(0, 0, 300, 250);
        TextView dayLen = sunPath.findViewById(R.id.tvDayLenCaption);
        assertEquals(context.getString(R.string.day_len2), dayLen.getText().toString());
        assertTrue(dayLen.getRight() - dayLen.getTotalPaddingRight() < sunPath.findViewById(R.id.tvDayLenValue).getLeft());
        View setCaption = sunPath.findViewById(R.id.tSetCaption);
        assertEquals(((View) setCaption.getParent()).getWidth(), setCaption.getRight());

        int[][] whole = {{R.layout.moon_phase_widget_sky2d, R.id.ivMain}, {R.layout.moon_phase_widget_sky2d, R.id.ivMain},
                {R.layout.sun_twilight_circle_4x4, R.id.ivTwilightCircle}};
        android.appwidget.AppWidgetProvider[] providers = {new MoonWidgetProviderPlanetAlt(), new MoonWidgetProviderSky2d(),
                new SunTwilightCircleProvider4x4()};
        for (int i = 0; i < providers.length; i++) {
            b = bitmap(drawn(providers[i].getClass(), whole[i][0], providers[i]), whole[i][1]);
            assertEquals(providers[i].getClass().getSimpleName(), 300, b.getWidth());
            assertEquals(250, b.getHeight());
        }
    }

    /** Whether view id starts in the upper half of the arc's area, the widget laid out at 300 x 250 dp. */
    private static boolean nearTheTop(View root, int id) {
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 250);
        View curve = root.findViewById(R.id.ivCurve);
        int y = -curve.getTop();
        for (View v = root.findViewById(id); v != root; v = (View) v.getParent()) y += v.getTop();
        return 2 * y < curve.getHeight();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pathWidgetsPutRiseSetAtTheTopWhileTheirBodyIsDownBesideTheArc() {
        // Greenwich: Dec 21 20:00 UTC the Sun is down and the Moon up (57 degrees); Dec 20 12:00 the reverse
        for (long moment : new long[] {MOMENT + 32 * 3600000L, MOMENT}) {
            TimeZone.setDefault(clockAt(moment));
            boolean sunDown = moment != MOMENT;
            View sun = drawn(SunPathWidgetProvider4x3.class, R.layout.sun_path_widget_4x3, new SunPathWidgetProvider4x3());
            View moon = drawn(MoonPathWidgetProvider4x3.class, R.layout.moon_path_widget_4x3, new MoonPathWidgetProvider4x3());
            for (int id : new int[] {R.id.tRiseCaption, R.id.tSetCaption}) {
                assertEquals(moment + " sun", sunDown, nearTheTop(sun, id));
                assertEquals(moment + " moon", !sunDown, nearTheTop(moon, id));
            }
            // the arc's picture is laid out between the rise and set columns, not under them
            for (View path : new View[] {sun, moon})
                assertTrue(path.findViewById(R.id.llRise).getRight() <= path.findViewById(R.id.ivCurve).getLeft()
                        && path.findViewById(R.id.ivCurve).getRight() <= path.findViewById(R.id.llSet).getLeft());
        }
    }

    /** Pixels clearly more yellow than blue: the Sun's path (0xffffff00), its disc and the altitude labels. */
    private static int yellowish(Bitmap b) {
        int count = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                if (((c >> 16) & 255) - (c & 255) > 40 && ((c >> 8) & 255) - (c & 255) > 40) count++;
            }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sky2dWidgetDrawsPathsOnlyWithItsOption() {
        // placed as it comes: "Show planet paths" off
        Bitmap off = bitmap(drawn(MoonWidgetProviderSky2d.class, R.layout.moon_phase_widget_sky2d,
                new MoonWidgetProviderSky2d()), R.id.ivMain);
        // its settings screen: tick the option, OK
        int id = manager.getAppWidgetIds(new ComponentName(context, MoonWidgetProviderSky2d.class))[0];
        Intent intent = new Intent(context, WidgetSky2dConfActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetSky2dConfActivity settings = Robolectric.buildActivity(WidgetSky2dConfActivity.class, intent).setup().get();
        settings.showPlanetPathBox.performClick();
        settings.okButton.performClick();
        Bitmap on = bitmap(shadowOf(manager).getViewFor(id), R.id.ivMain);
        // the Sun's yellow path (its day arc) appears only now
        assertTrue(yellowish(off) + " / " + yellowish(on), yellowish(on) > yellowish(off) + 40);
    }
}
