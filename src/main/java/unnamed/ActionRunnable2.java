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

/**
 * Runs one of many small actions, picked by type; target must be the object that case casts it to,
 * or run throws ClassCastException.
 */
public final class ActionRunnable2 implements Runnable {
    public final int type;
    public final Object target;

    public ActionRunnable2(final ResultPoster poster, final PostedResult result) {
        this.type = 29;
        // The poster is only checked for null and is not kept; just the result is stored as
        // target.
        Objects.requireNonNull(poster);
        this.target = result;
    }

    /**
     * type picks the case in run(); target must match the class that case casts to.
     */
    public ActionRunnable2(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    public ActionRunnable2(final ErrorHost obj) {
        this.type = 28;
        Objects.requireNonNull(obj);
        this.target = obj;
    }
    
    @Override
    public final void run() {
        switch (this.type) {
            default: {
                // Throwing null raises a NullPointerException, so any type without a case fails
                // here.
                throw null;
            }
            case 28: {
                final ErrorMessages errorMessages = new ErrorMessages(4, null, null);
                ((ErrorHost) this.target).errorReporter.report(errorMessages);
                return;
            }
            case 27: {
                final ClientSession clientSession = (ClientSession) ((SignOutReceiver) this.target).clientSession;
                final String name = clientSession.client.getClass().getName();
                final ApiClient client = clientSession.client;
                // The client's class name leads the message, so the log shows which client
                // disconnected.
                final String message = name.concat(" disconnecting because it was signed out.");
                ((BaseClient) client).disconnect(message);
                return;
            }
            case 26: {
                ((ClientSession) this.target).disconnect();
                return;
            }
            case 25: {
                final ZodiacDiagramActivity zodiacDiagramActivity = (ZodiacDiagramActivity)this.target;
                // Each tick resets to wall-clock now and then adds realTimeDiff; with realTimeDiff
                // 3600000 the view runs one hour ahead.
                zodiacDiagramActivity.calendarNow.setTimeInMillis(System.currentTimeMillis());
                zodiacDiagramActivity.dateTime.setFromCalendar(zodiacDiagramActivity.calendarNow);
                zodiacDiagramActivity.dateTime.setMillis(zodiacDiagramActivity.dateTime.getMillis() + zodiacDiagramActivity.realTimeDiff);
                zodiacDiagramActivity.updateDisplay(true);
                // Reposting itself every 1000 ms keeps the refresh going until the callback is
                // removed from tickHandler.
                zodiacDiagramActivity.tickHandler.postDelayed(this, 1000L);
                return;
            }
            case 24: {
                ((SheetDragHelper) this.target).setDragState(0);
                return;
            }
            case 23: {
                final ActionMenuView menuView = ((Toolbar)this.target).h;
                // Nothing is dismissed while there is no menu view or presenter yet.
                if (menuView != null) {
                    final OverflowPresenter menuPresenter = menuView.A;
                    if (menuPresenter != null) {
                        menuPresenter.dismissPopups();
                    }
                }
                return;
            }
            case 22: {
                final View endIconView = ((TextInputLayout)this.target).j.n;
                // jumpDrawablesToCurrentState ends the press animation the programmatic click just
                // started.
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
            case 21: {
                ((StaggeredGridLayoutManager)this.target).B0();
                return;
            }
            case 20: {
                final SolarTwilightRectActivity solarTwilightRectActivity = (SolarTwilightRectActivity)this.target;
                // Same one-second refresh with offset as the zodiac case.
                solarTwilightRectActivity.resumeCalendar.setTimeInMillis(System.currentTimeMillis());
                solarTwilightRectActivity.localDateTime.setFromCalendar(solarTwilightRectActivity.resumeCalendar);
                solarTwilightRectActivity.localDateTime.setMillis(solarTwilightRectActivity.localDateTime.getMillis() + solarTwilightRectActivity.timeDiffMillis);
                solarTwilightRectActivity.updateTwilight(true);
                solarTwilightRectActivity.refreshHandler.postDelayed(this, 1000L);
                return;
            }
            case 19: {
                final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)this.target;
                // The flag is cleared after showing, so a repeated post does not reopen the
                // keyboard.
                if (searchAutoComplete.m) {
                    ((InputMethodManager)searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.m = false;
                }
                return;
            }
            case 18: {
                final PlanetVisibilityActivity planetVisibilityActivity = (PlanetVisibilityActivity)this.target;
                planetVisibilityActivity.currentCalendar.setTimeInMillis(System.currentTimeMillis());
                planetVisibilityActivity.localTime.setFromCalendar(planetVisibilityActivity.currentCalendar);
                planetVisibilityActivity.localTime.setMillis(planetVisibilityActivity.localTime.getMillis() + planetVisibilityActivity.realTimeDiff);
                planetVisibilityActivity.updateDiagram(true);
                planetVisibilityActivity.uiHandler.postDelayed(this, 1000L);
                return;
            }
            case 17: {
                final PlanetInfoActivity planetInfoActivity = (PlanetInfoActivity)this.target;
                planetInfoActivity.calendar.setTimeInMillis(System.currentTimeMillis());
                planetInfoActivity.localDateTime.setFromCalendar(planetInfoActivity.calendar);
                planetInfoActivity.localDateTime.setMillis(planetInfoActivity.localDateTime.getMillis() + planetInfoActivity.realTimeDiff);
                planetInfoActivity.refreshPlanetInfo(true);
                planetInfoActivity.updateHandler.postDelayed(this, 1000L);
                return;
            }
            case 16: {
                final PlanetAltitudeActivity planetAltitudeActivity = (PlanetAltitudeActivity)this.target;
                planetAltitudeActivity.calendar.setTimeInMillis(System.currentTimeMillis());
                planetAltitudeActivity.localTime.setFromCalendar(planetAltitudeActivity.calendar);
                planetAltitudeActivity.localTime.setMillis(planetAltitudeActivity.localTime.getMillis() + planetAltitudeActivity.realTimeDiff);
                planetAltitudeActivity.updateDiagram(true);
                planetAltitudeActivity.handler.postDelayed(this, 1000L);
                return;
            }
            case 15: {
                final NodesActivity nodesActivity = (NodesActivity)this.target;
                nodesActivity.resumeCalendar.setTimeInMillis(System.currentTimeMillis());
                nodesActivity.localDateTime.setFromCalendar(nodesActivity.resumeCalendar);
                nodesActivity.localDateTime.setMillis(nodesActivity.localDateTime.getMillis() + nodesActivity.realTimeDiff);
                nodesActivity.updateNodes();
                nodesActivity.scheduleUpdate(true);
                nodesActivity.handler.postDelayed(this, 1000L);
                return;
            }
            case 14: {
                final MainSkyFragment mainSkyFragment = (MainSkyFragment)this.target;
                // The timeout callback is removed first so it cannot fire again after the message.
                mainSkyFragment.handler.removeCallbacks(mainSkyFragment.orientationTimeout);
                mainSkyFragment.stopSensors();
                DialogUtils.showMessage(mainSkyFragment.getHostContext(), mainSkyFragment.getString(R.string.info), mainSkyFragment.getString(R.string.msg_err_no_sensor_response));
                return;
            }
            case 13: {
                final MainSkyActivity mainSkyActivity = (MainSkyActivity)this.target;
                mainSkyActivity.currentCalendar.setTimeInMillis(System.currentTimeMillis());
                mainSkyActivity.localTime.setFromCalendar(mainSkyActivity.currentCalendar);
                mainSkyActivity.localTime.setMillis(mainSkyActivity.localTime.getMillis() + mainSkyActivity.realTimeDiff);
                // The blinking button appears only in auto-update mode; 8 hides it and 0 shows it.
                if (AppUtils.autoUpdateMode) {
                    if (mainSkyActivity.localTime.isRefreshing()) {
                        mainSkyActivity.refreshButton.setVisibility(8);
                        mainSkyActivity.refreshButton.clearAnimation();
                    }
                    else {
                        mainSkyActivity.refreshButton.setVisibility(0);
                        // Alpha swings between 1.0 and 0.1 each second; -1 repeats forever and
                        // mode 2 reverses, so the button pulses.
                        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
                        animation.setDuration(1000L);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setRepeatCount(-1);
                        animation.setRepeatMode(2);
                        mainSkyActivity.refreshButton.setImageResource(R.drawable.ic_refresh_red_40dp);
                        mainSkyActivity.refreshButton.startAnimation(animation);
                    }
                }
                // Unlike the other screens, this one refreshes the whole sky fragment on every
                // tick.
                mainSkyActivity.skyFragment.refreshSky(mainSkyActivity.localTime, true);
                mainSkyActivity.refreshHandler.postDelayed(this, 1000L);
                return;
            }
            case 12: {
                final LunarDaysActivity lunarDaysActivity = (LunarDaysActivity)this.target;
                lunarDaysActivity.resumeCalendar.setTimeInMillis(System.currentTimeMillis());
                lunarDaysActivity.nowLocal.setFromCalendar(lunarDaysActivity.resumeCalendar);
                lunarDaysActivity.nowLocal.setMillis(lunarDaysActivity.nowLocal.getMillis() + lunarDaysActivity.realTimeDiff);
                lunarDaysActivity.refreshDisplay();
                lunarDaysActivity.updateMoonView(lunarDaysActivity.nowLocal, true);
                lunarDaysActivity.tickHandler.postDelayed(this, 1000L);
                return;
            }
            case 11: {
                Object pending;
                // The pending value is swapped for EMPTY under the lock, then delivered outside
                // it, so each value is delivered only once.
                synchronized (((PendingDelivery)this.target).lock) {
                    pending = ((PendingDelivery)this.target).pending;
                    ((PendingDelivery)this.target).pending = PendingDelivery.EMPTY;
                }
                ((PendingDelivery)this.target).deliver(pending);
                return;
            }
            case 10: {
                ((ActivityDelegate)this.target).setPending(true);
                return;
            }
            case 9: {
                final BaseFragment baseFragment = (BaseFragment)this.target;
                if (baseFragment.activeHost != null) {
                    baseFragment.getHost();
                }
                return;
            }
            case 8: {
                final FadeController fadeController = (FadeController)this.target;
                final ValueAnimator animator = fadeController.animator;
                final int phase = fadeController.phase;
                // Only phases 1 and 2 start a fade-out; other phases leave the animator alone.
                switch (phase) {
                    default: {
                        return;
                    }
                    case 2:
                    case 1: {
                        // Only phase 1 cancels the animator before it restarts.
                        if (phase == 1) {
                            animator.cancel();
                        }
                        fadeController.phase = 3;
                        // The fade starts from the current animated value, so it does not jump; it
                        // needs float values already set on the animator.
                        animator.setFloatValues(new float[] { (Float)animator.getAnimatedValue(), 0.0f });
                        animator.setDuration(500L);
                        animator.start();
                        return;
                    }
                }
            }
            case 7: {
                final EventActivity eventActivity = (EventActivity)this.target;
                // This loop only moves the selectedDate to now; realTimeDiff is not applied.
                eventActivity.selectedDate.setTimeInMillis(System.currentTimeMillis());
                eventActivity.updateEventList(false);
                eventActivity.refreshHandler.postDelayed(this, 1000L);
                return;
            }
            case 6: {
                final Earth3dActivity earth3dActivity = (Earth3dActivity)this.target;
                earth3dActivity.calendar.setTimeInMillis(System.currentTimeMillis());
                earth3dActivity.localTime.setFromCalendar(earth3dActivity.calendar);
                earth3dActivity.localTime.setMillis(earth3dActivity.localTime.getMillis() + earth3dActivity.realTimeDiff);
                earth3dActivity.updateScene(true);
                earth3dActivity.timerHandler.postDelayed(this, 1000L);
                return;
            }
            case 5: {
                final DropDownList dropDownList = (DropDownList)this.target;
                dropDownList.selector = null;
                // The selector is cleared before the state refresh so the list redraws without it.
                dropDownList.drawableStateChanged();
                return;
            }
            case 4: {
                final AnimatedDrawable animatedDrawable = (AnimatedDrawable)this.target;
                animatedDrawable.setRunning(true);
                animatedDrawable.invalidateSelf();
                return;
            }
            case 3: {
                final AppDialogFragment appDialogFragment = (AppDialogFragment)this.target;
                appDialogFragment.onDismissListener.onDismiss(appDialogFragment.dialog);
                return;
            }
            case 2: {
                // Only two exact messages are swallowed: state loss after onSaveInstanceState and
                // a missing host handler. Any other text is rethrown.
                try {
                    FragmentActionQueue.execPendingActions((FragmentActionQueue)this.target);
                }
                catch (IllegalStateException ex) {
                    if (!TextUtils.equals(ex.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw ex;
                    }
                }
                catch (NullPointerException ex2) {
                    if (!TextUtils.equals(ex2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw ex2;
                    }
                }
                return;
            }
            case 1: {
                final SheetSettler sheetSettler = (SheetSettler)this.target;
                // The flag is cleared first so another settle can be posted while this one runs.
                sheetSettler.pending = false;
                final BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior)sheetSettler.sheet;
                final SheetDragHelper dragHelper = bottomSheetBehavior.Q;
                // While the drag helper is still settling, the settle repeats toward targetState.
                // Otherwise targetState goes to F only when P is 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    sheetSettler.settle(sheetSettler.targetState);
                }
                else if (bottomSheetBehavior.P == 2) {
                    bottomSheetBehavior.F(sheetSettler.targetState);
                }
                return;
            }
            case 0: {
                final FlingAnimator flingAnimator = (FlingAnimator)this.target;
                final DropDownList listView = flingAnimator.listView;
                final FadeTimer fade = flingAnimator.fade;
                // The fling goes on only while running is set; clearing it ends the animation
                // loop.
                if (flingAnimator.running) {
                    // The first frame starts the timer; fadeOutStart -1 means no fade-out has
                    // begun.
                    if (flingAnimator.firstFrame) {
                        flingAnimator.firstFrame = false;
                        final long startTime = fade.startTime = AnimationUtils.currentAnimationTimeMillis();
                        fade.fadeOutStart = -1L;
                        fade.pauseTime = startTime;
                        fade.startAlpha = 0.5f;
                    }
                    // The fling goes on until the fade-out has run for fadeOutDuration, or until
                    // the list can no longer scroll.
                    if ((fade.fadeOutStart <= 0L || AnimationUtils.currentAnimationTimeMillis() <= fade.fadeOutStart + fade.fadeOutDuration) && flingAnimator.canScroll()) {
                        if (flingAnimator.cancelPending) {
                            flingAnimator.cancelPending = false;
                            final long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is ACTION_CANCEL; it makes the list drop any touch in
                            // progress before it is scrolled.
                            final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            listView.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // pauseTime 0 means the timer never started, so no delta can be worked
                        // out.
                        if (fade.pauseTime == 0L) {
                            ExpressionLogger.warn("Cannot compute scroll delta before calling start()");
                        }
                        else {
                            final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            final float alphaAt = fade.alphaAt(currentAnimationTimeMillis);
                            final long elapsed = currentAnimationTimeMillis - fade.pauseTime;
                            fade.pauseTime = currentAnimationTimeMillis;
                            // Delta is elapsed × (4a − 4a²) × endScale. With a = 0.5 the factor is
                            // 1, so 16 ms at endScale 10 scrolls 160. With a at 0 or 1 it does not
                            // move.
                            flingAnimator.scroller.scrollListBy((int)(elapsed * (alphaAt * 4.0f + -4.0f * alphaAt * alphaAt) * fade.endScale));
                            // reading the store makes sure its class is initialized before posting
                            final WeakHashMap viewStore = ViewCompatStore.store;
                            // Posting on the next animation frame keeps the fling going one frame
                            // at a time.
                            listView.postOnAnimation(this);
                        }
                    }
                    else {
                        flingAnimator.running = false;
                    }
                }
                return;
            }
        }
    }
}
