/*
 * Runs a timed action on one app screen, where type picks the action and target is the screen it
 * acts on. Every case except 14 is a once-per-second clock: it sets a calendar to the device time,
 * copies it into the screen's date-time object, adds that screen's stored offset in milliseconds,
 * redraws, and reposts itself to the screen's own handler. Case 14 runs once and does not repost:
 * it gives up waiting for orientation sensors and tells the user. The caller must pair each type
 * with a target of the matching class, or the cast in that case throws ClassCastException.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.Earth3dActivity;
import com.selverel.android.moon_phase.activities.EventActivity;
import com.selverel.android.moon_phase.activities.LunarDaysActivity;
import com.selverel.android.moon_phase.activities.MainSkyActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;
import com.selverel.android.moon_phase.activities.ZodiacDiagramActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetVisibilityActivity;
import com.selverel.android.moon_phase.dialogs.MainSkyFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import j$.util.Objects;

import java.util.WeakHashMap;

public final class ActionRunnable2 implements Runnable {
    /**
     * Chooses the switch case in run(); the values used are 6, 7, 12 through 18, 20 and 25.
     */
    public final int type;
    /**
     * Cast in run() to the class that the chosen case expects; the runnable keeps this reference
     * for as long as it stays posted.
     */
    public final Object target;

    public ActionRunnable2(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default: {
                throw null;
            }
            // Ticks the zodiac diagram, applying realTimeDiff.
            case 25: {
                final ZodiacDiagramActivity zodiacDiagramActivity = (ZodiacDiagramActivity)this.target;
                zodiacDiagramActivity.calendarNow.setTimeInMillis(System.currentTimeMillis());
                zodiacDiagramActivity.dateTime.setFromCalendar(zodiacDiagramActivity.calendarNow);
                // The offset moves the shown time away from the device clock; for example, with
                // realTimeDiff at 3,600,000 ms, a device time of 12:00 is shown as 13:00.
                zodiacDiagramActivity.dateTime.setMillis(zodiacDiagramActivity.dateTime.getMillis() + zodiacDiagramActivity.realTimeDiff);
                zodiacDiagramActivity.updateDisplay(true);
                // Reposting itself every 1000 ms keeps the refresh going until the callback is
                // removed from tickHandler.
                zodiacDiagramActivity.tickHandler.postDelayed(this, 1000L);
                return;
            }
            // Same tick for the twilight screen, but its offset field is timeDiffMillis.
            case 20: {
                final SolarTwilightRectActivity solarTwilightRectActivity = (SolarTwilightRectActivity)this.target;
                solarTwilightRectActivity.resumeCalendar.setTimeInMillis(System.currentTimeMillis());
                solarTwilightRectActivity.localDateTime.setFromCalendar(solarTwilightRectActivity.resumeCalendar);
                solarTwilightRectActivity.localDateTime.setMillis(solarTwilightRectActivity.localDateTime.getMillis() + solarTwilightRectActivity.timeDiffMillis);
                solarTwilightRectActivity.updateTwilight(true);
                // The loop ends only when this runnable is removed from refreshHandler.
                solarTwilightRectActivity.refreshHandler.postDelayed(this, 1000L);
                return;
            }
            // Ticks the planet visibility diagram and reposts on uiHandler.
            case 18: {
                final PlanetVisibilityActivity planetVisibilityActivity = (PlanetVisibilityActivity)this.target;
                planetVisibilityActivity.currentCalendar.setTimeInMillis(System.currentTimeMillis());
                planetVisibilityActivity.localTime.setFromCalendar(planetVisibilityActivity.currentCalendar);
                planetVisibilityActivity.localTime.setMillis(planetVisibilityActivity.localTime.getMillis() + planetVisibilityActivity.realTimeDiff);
                planetVisibilityActivity.updateDiagram(true);
                planetVisibilityActivity.uiHandler.postDelayed(this, 1000L);
                return;
            }
            // Ticks the planet info screen and reposts on updateHandler.
            case 17: {
                final PlanetInfoActivity planetInfoActivity = (PlanetInfoActivity)this.target;
                planetInfoActivity.calendar.setTimeInMillis(System.currentTimeMillis());
                planetInfoActivity.localDateTime.setFromCalendar(planetInfoActivity.calendar);
                planetInfoActivity.localDateTime.setMillis(planetInfoActivity.localDateTime.getMillis() + planetInfoActivity.realTimeDiff);
                planetInfoActivity.refreshPlanetInfo(true);
                planetInfoActivity.updateHandler.postDelayed(this, 1000L);
                return;
            }
            // Ticks the planet altitude diagram and reposts on handler.
            case 16: {
                final PlanetAltitudeActivity planetAltitudeActivity = (PlanetAltitudeActivity)this.target;
                planetAltitudeActivity.calendar.setTimeInMillis(System.currentTimeMillis());
                planetAltitudeActivity.localTime.setFromCalendar(planetAltitudeActivity.calendar);
                planetAltitudeActivity.localTime.setMillis(planetAltitudeActivity.localTime.getMillis() + planetAltitudeActivity.realTimeDiff);
                planetAltitudeActivity.updateDiagram(true);
                planetAltitudeActivity.handler.postDelayed(this, 1000L);
                return;
            }
            // Ticks the nodes screen.
            case 15: {
                final NodesActivity nodesActivity = (NodesActivity)this.target;
                nodesActivity.resumeCalendar.setTimeInMillis(System.currentTimeMillis());
                nodesActivity.localDateTime.setFromCalendar(nodesActivity.resumeCalendar);
                nodesActivity.localDateTime.setMillis(nodesActivity.localDateTime.getMillis() + nodesActivity.realTimeDiff);
                // Recomputes the nodes before scheduleUpdate(true) runs, then reposts after both.
                nodesActivity.updateNodes();
                nodesActivity.scheduleUpdate(true);
                nodesActivity.handler.postDelayed(this, 1000L);
                return;
            }
            // One-shot case for the sky fragment; it is not reposted.
            case 14: {
                final MainSkyFragment mainSkyFragment = (MainSkyFragment)this.target;
                // Drops any pending orientationTimeout callback before the sensors stop, so that
                // callback cannot also fire later.
                mainSkyFragment.handler.removeCallbacks(mainSkyFragment.orientationTimeout);
                mainSkyFragment.stopSensors();
                // The message is built from the host context's info title and the
                // no-sensor-response string.
                DialogUtils.showMessage(mainSkyFragment.getHostContext(), mainSkyFragment.getString(R.string.info), mainSkyFragment.getString(R.string.msg_err_no_sensor_response));
                return;
            }
            // Ticks the main sky screen and also updates the state of its refresh button.
            case 13: {
                final MainSkyActivity mainSkyActivity = (MainSkyActivity)this.target;
                mainSkyActivity.currentCalendar.setTimeInMillis(System.currentTimeMillis());
                mainSkyActivity.localTime.setFromCalendar(mainSkyActivity.currentCalendar);
                mainSkyActivity.localTime.setMillis(mainSkyActivity.localTime.getMillis() + mainSkyActivity.realTimeDiff);
                // The blinking button appears only in auto-update mode.
                if (AppUtils.autoUpdateMode) {
                    // When localTime reports that it is synced, the button is hidden and its
                    // animation cleared; otherwise the button turns red and blinks.
                    if (mainSkyActivity.localTime.isSynced()) {
                        mainSkyActivity.refreshButton.setVisibility(View.GONE);
                        mainSkyActivity.refreshButton.clearAnimation();
                    }
                    else {
                        mainSkyActivity.refreshButton.setVisibility(View.VISIBLE);
                        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
                        animation.setDuration(1000L);
                        animation.setInterpolator(new LinearInterpolator());
                        // A repeat count of -1 is Animation.INFINITE and repeat mode 2 is
                        // Animation.REVERSE, so the alpha runs 1.0 to 0.1 and back, 1000 ms each
                        // way, until it is cleared.
                        animation.setRepeatCount(-1);
                        animation.setRepeatMode(2);
                        mainSkyActivity.refreshButton.setImageResource(R.drawable.ic_refresh_red_40dp);
                        mainSkyActivity.refreshButton.startAnimation(animation);
                    }
                }
                // The sky is redrawn with the offset time on every tick, whether or not
                // auto-update mode is on.
                mainSkyActivity.skyFragment.refreshSky(mainSkyActivity.localTime, true);
                mainSkyActivity.refreshHandler.postDelayed(this, 1000L);
                return;
            }
            // Ticks the lunar days screen.
            case 12: {
                final LunarDaysActivity lunarDaysActivity = (LunarDaysActivity)this.target;
                lunarDaysActivity.resumeCalendar.setTimeInMillis(System.currentTimeMillis());
                lunarDaysActivity.nowLocal.setFromCalendar(lunarDaysActivity.resumeCalendar);
                lunarDaysActivity.nowLocal.setMillis(lunarDaysActivity.nowLocal.getMillis() + lunarDaysActivity.realTimeDiff);
                // The display is refreshed first, then the moon view is updated with the same
                // nowLocal value.
                lunarDaysActivity.refreshDisplay();
                lunarDaysActivity.updateMoonView(lunarDaysActivity.nowLocal, true);
                lunarDaysActivity.tickHandler.postDelayed(this, 1000L);
                return;
            }
            case 7: {
                final EventActivity eventActivity = (EventActivity)this.target;
                // This loop only moves the selectedDate to now; realTimeDiff is not applied.
                eventActivity.selectedDate.setTimeInMillis(System.currentTimeMillis());
                eventActivity.updateEventList(false);
                // Keeps the event list loop going on refreshHandler.
                eventActivity.refreshHandler.postDelayed(this, 1000L);
                return;
            }
            // Ticks the 3D Earth scene with realTimeDiff applied and reposts on timerHandler.
            case 6: {
                final Earth3dActivity earth3dActivity = (Earth3dActivity)this.target;
                earth3dActivity.calendar.setTimeInMillis(System.currentTimeMillis());
                earth3dActivity.localTime.setFromCalendar(earth3dActivity.calendar);
                earth3dActivity.localTime.setMillis(earth3dActivity.localTime.getMillis() + earth3dActivity.realTimeDiff);
                earth3dActivity.updateScene(true);
                earth3dActivity.timerHandler.postDelayed(this, 1000L);
                return;
            }
        }
    }
}
