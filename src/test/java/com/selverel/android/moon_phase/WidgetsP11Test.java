/*
 * Robolectric tests that drive the widget providers, their configuration screens and the shared
 * refresh worker against a shadow AppWidgetManager and a test WorkManager. Each test places a
 * widget through the shadow manager, feeds it stored preferences, computed data or clicks on a
 * configuration screen, then reads back the rendered views, the activity result, the stored
 * preferences or the state of the unique work named "widgetUpdateWork". Setup pins the default
 * zone to UTC so formatted times do not depend on the machine, and installs a WorkManager on a
 * synchronous executor so enqueued work runs inline once its delay is met; the saved zone is put
 * back after each test.
 */
package com.selverel.android.moon_phase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.selverel.android.moon_phase.activities.WidgetMoon1x1ConfActivity;
import com.selverel.android.moon_phase.activities.WidgetMoon2x2ConfActivity;
import com.selverel.android.moon_phase.activities.WidgetMoonMonthConfActivity;
import com.selverel.android.moon_phase.activities.WidgetMoonSunConfActivity;
import com.selverel.android.moon_phase.activities.WidgetSun1x1ConfActivity;
import com.selverel.android.moon_phase.struct.workers.WidgetUpdateWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import unnamed.BitmapUtils;
import unnamed.DateFormats;
import unnamed.MoonAgeData;
import unnamed.MoonImageRenderer;
import unnamed.MoonUtils;
import unnamed.RiseSetTimes;

/**
 * J53 (the 1x1 Sun widget drawn from its stored settings, and its configuration screen), the 3x1
 * Moon widget for a fixed moment, and J59 (the shared refresh worker: one pending request, kept on
 * repeat, cancelled when the last widget goes, and its run asks the placed widgets to update).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsP11Test {
    private Context context;
    /**
     * The default zone in force before the test, restored in restoreZone so UTC does not leak into
     * other test classes run in the same JVM.
     */
    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        context = RuntimeEnvironment.getApplication();
        // This has to run before any enqueue so that WorkManager.getInstance hands out this test
        // instance; SynchronousExecutor runs the work on the calling thread, so states read right
        // after a driver call are final.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Lists every request under the unique name the tests expect enqueueUpdate to use; get() waits
     * for the lookup, and callers that read get(0) need at least one entry.
     */
    private List<WorkInfo> pending() throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("widgetUpdateWork").get();
    }

    @Test
    public void workerKeepsOneRequestAndCancelStopsIt() throws Exception {
        WidgetUpdateWorker.enqueueUpdate(context);
        // The first request's ID is kept so the second enqueue can be checked to leave that same
        // request in place rather than replace it.
        UUID first = pending().get(0).getId();
        // KEEP: a second enqueue does not push the 20-minute delay back.
        WidgetUpdateWorker.enqueueUpdate(context);
        // One entry, the same ID and still ENQUEUED together show that the second call neither
        // added nor replaced a request.
        assertEquals(1, pending().size());
        assertEquals(first, pending().get(0).getId());
        assertEquals(WorkInfo.State.ENQUEUED, pending().get(0).getState());

        // A cancelled request stays listed under the unique name with the CANCELLED state, so
        // get(0) still finds it.
        WidgetUpdateWorker.cancelUpdate(context);
        assertEquals(WorkInfo.State.CANCELLED, pending().get(0).getState());
    }

    @Test
    public void workerRunSendsUpdateToPlacedWidgets() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // createWidget returns the new widget ID and records the provider and layout, so later
        // updates for that ID render into a view the test can read.
        int id = shadowOf(manager).createWidget(SunWidgetProvider.class, R.layout.sun_widget);
        WidgetUpdateWorker.enqueueUpdate(context);
        UUID work = pending().get(0).getId();
        // Treats the initial delay as elapsed; with the synchronous executor the worker runs
        // before this returns, so SUCCEEDED can be checked at once.
        WorkManagerTestInitHelper.getTestDriver(context).setInitialDelayMet(work);

        assertEquals(WorkInfo.State.SUCCEEDED, pending().get(0).getState());
        // Each matching update broadcast overwrites sent, so the assertion judges the last Sun
        // provider update sent, which must name the placed widget's ID first.
        boolean sent = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                    && intent.getComponent() != null
                    && SunWidgetProvider.class.getName().equals(intent.getComponent().getClassName()))
                sent = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0] == id;
        assertTrue(sent);
    }

    @Test
    public void sunWidgetShowsTimesInStoredSizeAndDeleteDropsSettings() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(SunWidgetProvider.class, R.layout.sun_widget);
        // The key joins the widget prefix, the widget ID and the option name; for an ID of 5 it
        // reads widgetSun1x1_5_fontSize. commit writes synchronously, so the provider sees the
        // value when it renders.
        DateFormats.getPreferences(context).edit()
                .putInt(String.format("widgetSun1x1_%d_%s", id, "fontSize"), 3).commit();
        RiseSetTimes times = new RiseSetTimes();
        times.riseTime = "06:12";
        times.setTime = "18:40";
        times.dayLength = -1;

        // Renders straight into the placed widget without a broadcast or the worker; the view
        // checked below is the one the shadow manager keeps for this ID.
        SunWidgetProvider.updateWidgetViews(context, manager, id, times);

        View view = shadowOf(manager).getViewFor(id);
        TextView riseSet = view.findViewById(R.id.tvSunRiseSet);
        assertEquals("06:12 / 18:40", riseSet.getText().toString());
        // A stored size option of 3 is 12 sp; no day length shows the placeholder.
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(12f * sp, riseSet.getTextSize(), 0.01f);
        assertEquals(context.getString(R.string.def_slash_time),
                ((TextView) view.findViewById(R.id.tvDayLength)).getText().toString());

        // onDeleted runs on a new provider instance, the way the system delivers a deletion to a
        // fresh receiver, and must remove the stored fontSize key for the ID.
        new SunWidgetProvider().onDeleted(context, new int[] {id});
        assertFalse(DateFormats.getPreferences(context)
                .contains(String.format("widgetSun1x1_%d_%s", id, "fontSize")));
    }

    @Test
    public void moon3x1ShowsPhaseAndNeighbouringPhasesOfAFixedMoment() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(MoonWidgetProvider3x1.class, R.layout.moon_phase_widget_3x1);
        // 2026-12-20 12:00 UTC: waxing gibbous, after the First Quarter of Dec 17, before the Full Moon of Dec 24.
        MoonAgeData moon = new MoonAgeData();
        // The calendar is set before update is called, so the phase and its neighbouring phases
        // are worked out for this moment rather than the current time.
        moon.calendar.setTimeInMillis(1797768000000L);
        moon.update(context, true);
        // The render and shadow modes come from the app's stored settings, so this test draws with
        // whatever those settings give by default.
        MoonImageRenderer renderer = new MoonImageRenderer(context.getResources(), MoonUtils.getFullMoonDrawable(0),
                BitmapUtils.getMoonRenderMode(context), BitmapUtils.getMoonShadowMode(context), false);

        MoonWidgetProvider3x1.updateWidget(context, manager, id, moon, renderer);

        View view = shadowOf(manager).getViewFor(id);
        String phase = ((TextView) view.findViewById(R.id.tvMoonPhase)).getText().toString();
        assertTrue(phase, phase.startsWith(context.getString(R.string.waxing_gibbous) + ", "));
        String prev = ((TextView) view.findViewById(R.id.tvPrevMoonPhase)).getText().toString();
        // The checked labels and the "Dec 17, 2026" date form rely on the English default locale
        // of the test environment.
        assertTrue(prev, prev.startsWith("First Quarter:") && prev.contains("Dec 17, 2026"));
        // 85 hours over 24 gives 3.54 days, which the next-phase text must show as " 3.5 " with a
        // space on each side.
        String next = ((TextView) view.findViewById(R.id.tvNextMoonPhase)).getText().toString();
        // The Full Moon of 2026-12-24 01:28 UTC is 85 whole hours away.
        assertTrue(next, next.startsWith("Full Moon:") && next.contains(" 3.5 "));
        String age = ((TextView) view.findViewById(R.id.tvMoonAge)).getText().toString();
        // The age is the phase (elongation) share of a mean synodic month: 10 days 17 hours here.
        assertTrue(age, age.startsWith(context.getString(R.string.age) + " 10d 16h"));
    }

    @Test
    public void sunConfScreenSavesItsChoiceAndUpdatesTheWidget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(SunWidgetProvider.class, R.layout.sun_widget);
        // The configuration screen takes the widget ID from EXTRA_APPWIDGET_ID, as the launcher
        // passes it when a widget is added.
        Intent intent = new Intent(context, WidgetSun1x1ConfActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<WidgetSun1x1ConfActivity> controller =
                Robolectric.buildActivity(WidgetSun1x1ConfActivity.class, intent).setup();
        WidgetSun1x1ConfActivity screen = controller.get();

        // The sun image without a face, then OK.
        screen.realImageCheckBox.setChecked(true);
        screen.findViewById(R.id.btOk).performClick();

        // The flag is read back through the helper with the Sun 1x1 key pattern, so OK must save
        // it under that pattern for this ID.
        assertTrue(WidgetMoonSunConfActivity.getRealSunImage(id, context, "widgetSun1x1_%d_%s"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A RESULT_OK result carrying the widget ID is what tells the launcher to keep the widget
        // after configuration.
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());
        ImageView sun = shadowOf(manager).getViewFor(id).findViewById(R.id.imSun);
        // getCreatedFromResId gives the resource the image was built from; after the saved choice
        // it must be sun_face3.
        assertEquals(R.drawable.sun_face3, shadowOf(sun.getDrawable()).getCreatedFromResId());
        // Saving also starts the shared refresh, so a request must be waiting under the unique
        // work name.
        assertEquals(WorkInfo.State.ENQUEUED, pending().get(0).getState());
    }

    @Test
    public void moon1x1TopLineOptionHidesTheTopLine() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(MoonWidgetProvider.class, R.layout.moon_phase_widget);
        Intent intent = new Intent(context, WidgetMoon1x1ConfActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetMoon1x1ConfActivity screen = Robolectric.buildActivity(WidgetMoon1x1ConfActivity.class, intent).setup().get();

        // Texts on, "Show top line" unticked, "Show bottom line" ticked, then OK.
        screen.showTextBox.setChecked(true);
        screen.showTopTextBox.setChecked(false);
        screen.showBottomTextBox.setChecked(true);
        screen.findViewById(R.id.btOk).performClick();

        // loMain holds the text lines: its first child is the top line and its last child the
        // bottom line, which the two options drive.
        ViewGroup lines = shadowOf(manager).getViewFor(id).findViewById(R.id.loMain);
        // INVISIBLE, not GONE, so the hidden top line still keeps its space in the layout.
        assertEquals(View.INVISIBLE, lines.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, lines.getChildAt(lines.getChildCount() - 1).getVisibility());
    }

    @Test
    public void moonConfDialogsShowStoredFontSizeAndTakeSixSeventhsOfTheScreen() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(MoonWidgetProvider2x2.class, R.layout.moon_phase_widget_2x2);
        // A stored size option of 2 has to come back as the checked row at position 2 of the size
        // list dialog.
        DateFormats.getPreferences(context).edit().putInt(String.format("widgetMoon2x2_%d_%s", id, "fontSize"), 2).commit();
        Intent intent = new Intent(context, WidgetMoon2x2ConfActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetMoon2x2ConfActivity screen = Robolectric.buildActivity(WidgetMoon2x2ConfActivity.class, intent).setup().get();

        screen.findViewById(R.id.etFontSize).performClick();
        // getLatestDialog returns the most recently shown dialog, so each read comes right after
        // the click that opens it.
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, sizes.getListView().getCheckedItemPosition());
        sizes.dismiss();

        screen.findViewById(R.id.tvColorPicker).performClick();
        Dialog colours = ShadowDialog.getLatestDialog();
        int width = BitmapUtils.getScreenWidth(screen);
        // Six sevenths of the screen width by integer division: for a width of 1080, 1080 / 7 is
        // 154 and the expected width is 926.
        assertEquals(width - width / 7, colours.getWindow().getAttributes().width);
        colours.dismiss();

        // The month widget's colour picker, the same dialog.
        int month = shadowOf(manager).createWidget(MoonWidgetProvider4x4.class, R.layout.moon_phase_widget_4x4);
        WidgetMoonMonthConfActivity monthScreen = Robolectric.buildActivity(WidgetMoonMonthConfActivity.class,
                new Intent(context, WidgetMoonMonthConfActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, month)).setup().get();
        // The month widget's header colour row opens the same picker, which must be sized the same
        // way.
        monthScreen.findViewById(R.id.tvHeaderBackColor).performClick();
        assertEquals(width - width / 7, ShadowDialog.getLatestDialog().getWindow().getAttributes().width);
    }

    @Test
    public void sunConfScreenCancelSavesNothing() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(SunWidgetProvider.class, R.layout.sun_widget);
        Intent intent = new Intent(context, WidgetSun1x1ConfActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        WidgetSun1x1ConfActivity screen = Robolectric.buildActivity(WidgetSun1x1ConfActivity.class, intent).setup().get();

        // The box is ticked before Cancel to show that a changed but unconfirmed choice is never
        // written.
        screen.realImageCheckBox.setChecked(true);
        screen.findViewById(R.id.btCancel).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // After Cancel no realSunImage key may exist for this widget ID.
        assertFalse(DateFormats.getPreferences(context)
                .contains(String.format("widgetSun1x1_%d_%s", id, "realSunImage")));
    }
}
