/*
 * A Runnable whose type field picks one action, carried out on target when run. Each case casts
 * target to the class that case needs and performs one step: reporting an error, signing out or
 * disconnecting a client, settling a sheet, dismissing overflow popups, clicking an end icon,
 * showing the soft keyboard, handing over a pending value, flushing fragment actions, fading or
 * redrawing a drawable, or scrolling a list frame by frame. The fling case reposts this same
 * object on each animation frame until it stops.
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

/**
 * Library cases moved verbatim out of ActionRunnable2's run() (left out of the build), with the two
 * constructors only they use: 0 appcompat's ListViewAutoScrollHelper fling (FlingAnimator), 1 and
 * 24 material's BottomSheetBehavior settling, 2 androidx fragment's pending actions, 3 and 9
 * DialogFragment/Fragment internals, 4 and 8 animated drawable / fast-scroller fades, 5 appcompat
 * drop-down list, 10 and 11 activity-delegate and deferred-delivery internals, 19 appcompat
 * SearchView keyboard, 21 StaggeredGridLayoutManager, 22 TextInputLayout end icon, 23 Toolbar
 * overflow, 26 to 28 Play services client sign-out and error reporting. No file of the app
 * creates these kinds. The fields and constructors are ActionRunnable2's.
 */
final class ActionRunnable2Library implements Runnable {
    /**
     * Selects the case in run; target must be of the class that case casts to, or run throws
     * ClassCastException.
     */
    public final int type;
    public final Object target;

    /**
     * Always type 29; poster is only checked for null and is not kept, while result becomes the
     * target.
     */
    public ActionRunnable2Library(final ResultPoster poster, final PostedResult result) {
        this.type = 29;
        Objects.requireNonNull(poster);
        this.target = result;
    }

    /**
     * Takes any type and target pair as given; nothing checks that they match until run casts.
     */
    public ActionRunnable2Library(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Checks for null here, so a missing host fails when the runnable is built rather than when it
     * runs.
     */
    public ActionRunnable2Library(final ErrorHost obj) {
        this.type = 28;
        Objects.requireNonNull(obj);
        this.target = obj;
    }
    
    @Override
    public final void run() {
        // Types with no case leave the switch, and run does nothing.
        switch (this.type) {
            case 28: {
                // Code 4 with no further data, handed to the host's reporter.
                final ErrorMessages errorMessages = new ErrorMessages(4, null, null);
                ((ErrorHost) this.target).errorReporter.report(errorMessages);
                return;
            }
            case 27: {
                // The message starts with the client's class name, e.g. "a.Foo disconnecting
                // because it was signed out."
                final ClientSession clientSession = (ClientSession) ((SignOutReceiver) this.target).clientSession;
                final String name = clientSession.client.getClass().getName();
                final ApiClient client = clientSession.client;
                final String message = name.concat(" disconnecting because it was signed out.");
                ((BaseClient) client).disconnect(message);
                return;
            }
            case 26: {
                ((ClientSession) this.target).disconnect();
                return;
            }
            case 24: {
                ((SheetDragHelper) this.target).setDragState(0);
                return;
            }
            case 23: {
                // The menu view and its presenter may each be null; either one being null skips
                // the dismissal.
                final ActionMenuView menuView = ((Toolbar)this.target).h;
                if (menuView != null) {
                    final OverflowPresenter menuPresenter = menuView.A;
                    if (menuPresenter != null) {
                        menuPresenter.dismissPopups();
                    }
                }
                return;
            }
            case 22: {
                // The click is followed by a jump so drawable state changes show at once, without
                // their transition.
                final View endIconView = ((TextInputLayout)this.target).j.n;
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
            case 21: {
                ((StaggeredGridLayoutManager)this.target).B0();
                return;
            }
            case 19: {
                final SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete)this.target;
                // The flag gates the keyboard request and is cleared afterwards, so running this
                // again does not ask again until the flag is set anew.
                if (searchAutoComplete.m) {
                    ((InputMethodManager)searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.m = false;
                }
                return;
            }
            case 11: {
                Object pending;
                // The pending value is swapped for EMPTY under the lock, and delivery happens
                // outside it. A second run before anything new is stored therefore delivers EMPTY.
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
                // getHost is called only when a host is attached; its result is not used.
                if (baseFragment.activeHost != null) {
                    baseFragment.getHost();
                }
                return;
            }
            case 8: {
                final FadeController fadeController = (FadeController)this.target;
                final ValueAnimator animator = fadeController.animator;
                final int phase = fadeController.phase;
                // Only phases 1 and 2 start a fade-out; phase 1 first cancels the running
                // animation.
                switch (phase) {
                    default: {
                        return;
                    }
                    case 2:
                    case 1: {
                        if (phase == 1) {
                            animator.cancel();
                        }
                        fadeController.phase = 3;
                        // Fades from the current animated value (which must be a Float) down to 0
                        // over 500 ms, with the phase set to 3.
                        animator.setFloatValues(new float[] { (Float)animator.getAnimatedValue(), 0.0f });
                        animator.setDuration(500L);
                        animator.start();
                        return;
                    }
                }
            }
            case 5: {
                final DropDownList dropDownList = (DropDownList)this.target;
                // The selector is cleared before the state refresh, so the refresh no longer sees
                // it.
                dropDownList.selector = null;
                dropDownList.drawableStateChanged();
                return;
            }
            case 4: {
                final AnimatedDrawable animatedDrawable = (AnimatedDrawable)this.target;
                // invalidateSelf asks for a redraw so the running state shows.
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
                // Of the exceptions thrown while flushing, only two exact messages are swallowed.
                // Any other IllegalStateException or NullPointerException is rethrown.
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
                // The pending flag is cleared first. While the drag helper is still settling,
                // settle is called again with the same target state; otherwise F gets that state,
                // but only when P equals 2.
                sheetSettler.pending = false;
                final BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior)sheetSettler.sheet;
                final SheetDragHelper dragHelper = bottomSheetBehavior.Q;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    sheetSettler.settle(sheetSettler.targetState);
                }
                else if (bottomSheetBehavior.P == 2) {
                    bottomSheetBehavior.F(sheetSettler.targetState);
                }
                return;
            }
            case 0: {
                // The fling runs while running is set. The first frame starts the timing with
                // startAlpha 0.5, and each later frame scrolls and reposts itself.
                final FlingAnimator flingAnimator = (FlingAnimator)this.target;
                final DropDownList listView = flingAnimator.listView;
                final FadeTimer fade = flingAnimator.fade;
                if (flingAnimator.running) {
                    if (flingAnimator.firstFrame) {
                        flingAnimator.firstFrame = false;
                        final long startTime = fade.startTime = AnimationUtils.currentAnimationTimeMillis();
                        fade.fadeOutStart = -1L;
                        fade.pauseTime = startTime;
                        fade.startAlpha = 0.5f;
                    }
                    // A fadeOutStart of 0 or less means no fade-out was started. Otherwise frames
                    // continue until fadeOutStart plus fadeOutDuration has passed, and only while
                    // canScroll holds.
                    if ((fade.fadeOutStart <= 0L || AnimationUtils.currentAnimationTimeMillis() <= fade.fadeOutStart + fade.fadeOutDuration) && flingAnimator.canScroll()) {
                        if (flingAnimator.cancelPending) {
                            flingAnimator.cancelPending = false;
                            final long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is MotionEvent.ACTION_CANCEL; it is sent once, so the list
                            // drops its own touch handling before being scrolled.
                            final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            listView.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // A pauseTime of 0 means timing never started: a warning is logged, and
                        // there is no scroll and no repost.
                        if (fade.pauseTime == 0L) {
                            ExpressionLogger.warn("Cannot compute scroll delta before calling start()");
                        }
                        else {
                            final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            final float alphaAt = fade.alphaAt(currentAnimationTimeMillis);
                            final long elapsed = currentAnimationTimeMillis - fade.pauseTime;
                            // Moving pauseTime to now makes the next frame measure only its own
                            // elapsed time.
                            fade.pauseTime = currentAnimationTimeMillis;
                            // Pixels are elapsed ms × (4a − 4a²) × endScale, truncated toward
                            // zero. With a = 0.5 the factor is 1, so 16 ms with endScale 2 gives
                            // 32; with a = 0.25 the factor is 0.75, giving 24.
                            flingAnimator.scroller.scrollListBy((int)(elapsed * (alphaAt * 4.0f + -4.0f * alphaAt * alphaAt) * fade.endScale));
                            // reading the store makes sure its class is initialized before posting
                            final WeakHashMap viewStore = ViewCompatStore.store;
                            // Reposting this same object keeps the loop going; it ends only when
                            // running is cleared or the pauseTime check fails.
                            listView.postOnAnimation(this);
                        }
                    }
                    else {
                        // Once the fade-out has ended or the list cannot scroll, the flag stops
                        // the loop, since no repost follows.
                        flingAnimator.running = false;
                    }
                }
                return;
            }
        }
    }
}
