/*
 * Runs one deferred UI or framework action chosen by type: recreating an activity, stepping spring
 * animations by one frame, loading an emoji font and reporting the result, dispatching
 * process-wide pause and stop events, settling a side sheet, and several single-call actions. The
 * payload is cast to the type each case expects, and a type with no case does nothing. The
 * animation case keeps itself going by posting a new Choreographer frame callback while any
 * animator remains. The font case reads and calls the loader's callback only under the loader's
 * lock and releases the loader on both success and failure.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.View;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.activities.DonateConsumableActivity;
import com.selverel.android.moon_phase.activities.LunarEclipseSimulationActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.SearchSkyObjActivity;
import com.selverel.android.moon_phase.activities.SolarEclipseSimulationActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetVisibilityActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Library cases moved verbatim out of UiTask's run() (left out of the build): 0 androidx core's
 * ActivityRecreator, 1 androidx dynamicanimation's AnimationHandler frame tick (created only by
 * AnimationFrameScheduler, itself that library's AnimationHandler), 2 material's
 * CarouselLayoutManager, 3 an expandable-widget state, 5 a deferred
 * action holder (not the sky tab's DeferredAction), 6 a retry handler, 9 material's exposed
 * dropdown, 10 androidx emoji2's font loading, 11 an activity-delegate listener, 12 a cancellable
 * coroutine task, 18 MaterialButton, 24 lifecycle's ProcessLifecycleOwner, 25 a deferred runner,
 * 27 material's SideSheetBehavior settling. No file of the app creates these kinds. The fields
 * and constructor are UiTask's.
 */
final class UiTaskLibrary implements Runnable {

    public final int type;
    public final Object payload;

    public UiTaskLibrary(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                Activity activity = (Activity) payload;
                // A finishing activity is left alone, since recreating it would bring back a
                // screen that is closing.
                if (activity.isFinishing()) {
                    return;
                } else {
                    final Handler mainHandler = ActivityRecreateHelper.mainHandler;
                    Method relaunchMethod = ActivityRecreateHelper.relaunchMethod;
                    // From API 28 on, the platform recreate() is used directly and no reflection
                    // is attempted.
                    if (Build.VERSION.SDK_INT >= 28) {
                        activity.recreate();
                    } else {
                        // Below API 28 the activity is relaunched through its ActivityThread when the reflection handles exist
                        if (!((Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27) && relaunchMethod == null) &&
                                (ActivityRecreateHelper.clientField != null || ActivityRecreateHelper.altClientField != null)) {
                            try {
                                // The activity token and its ActivityThread are read through
                                // reflected fields; a null result for either falls through to the
                                // plain recreate() below.
                                final Object token = ActivityRecreateHelper.tokenField.get(activity);
                                if (token == null) {
                                    //  Could not access activity token
                                } else {
                                    final Object appThread = ActivityRecreateHelper.mainThreadField.get(activity);
                                    if (appThread == null) {
                                        //  Could not access ActivityThread
                                    } else {
                                        final Application application = activity.getApplication();
                                        final RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                        // The lifecycle callbacks are registered before the
                                        // relaunch so they observe the activity's teardown and
                                        // restart.
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        // A kind 2 task carrying the token is posted to the main
                                        // handler ahead of the relaunch, so it runs only after
                                        // this method returns.
                                        mainHandler.post(new TypedRunnable(callbacks, 2, token));
                                        boolean isApi26Or27 = (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27);
                                        try {
                                            if (isApi26Or27) {
                                                // On API 26 and 27 the relaunch goes through the
                                                // reflected ActivityThread method with the token and
                                                // fixed null, zero and false arguments.
                                                relaunchMethod.invoke(appThread,
                                                        token, null, null,
                                                        0,
                                                        false, null,
                                                        null, false, false);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Placed in finally so the kind 3 follow-up for the
                                            // registered callbacks is posted even when invoke or
                                            // recreate throws.
                                            mainHandler.post(new TypedRunnable(application, 3, callbacks));
                                        }
                                        // Returning here prevents the fallback recreate() below
                                        // from running a second time after a successful relaunch.
                                        return;
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        // Reached when the reflection handles are missing, the token or thread is
                        // null, or any step above threw, which the empty catch absorbs.
                        activity.recreate();
                    }
                }
                return;
            }
            case 1: {
                // Advances every running spring animation by one frame
                AnimationFrameScheduler scheduler = (AnimationFrameScheduler) ((AnimationFrameScheduler) payload).frameTick.payload;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList<SpringAnimator> animList = scheduler.callbacks;
                long filterTime = SystemClock.uptimeMillis();

                for (int i = 0; i < animList.size(); i++) {
                    SpringAnimator anim = animList.get(i);
                    // Null slots are animators that finished earlier; they are skipped here and
                    // compacted only when isScheduled is set.
                    if (anim == null) {
                        continue;
                    }

                    TimeMap frameMap = scheduler.frameClock;
                    Long registeredTime = (Long) frameMap.get(anim);
                    // An animator with a registered time not yet before filterTime sits out this
                    // frame; with filterTime 1000, a time of 1005 skips the animator, while 995
                    // drops the entry and the animator steps now.
                    if (registeredTime != null) {
                        if (registeredTime < filterTime) {
                            frameMap.remove(anim);
                        } else {
                            continue;
                        }
                    }

                    long lastTime = anim.lastFrameTime;
                    // A zero lastFrameTime marks the first frame: only the time is recorded and
                    // the current value pushed, with no physics step.
                    if (lastTime == 0) {
                        anim.lastFrameTime = frameTime;
                        anim.setValue(anim.value);
                        continue;
                    }
                    anim.lastFrameTime = frameTime;
                    float durationScale = SpringAnimator.getScheduler().durationScale;
                    // Elapsed time is divided by the duration scale, so 16 ms at scale 0.5 becomes
                    // 32 ms; a scale of 0 gives Integer.MAX_VALUE, which carries the spring
                    // essentially to its end in one step.
                    long elapsedMs = (durationScale == 0.0f) ? Integer.MAX_VALUE : (long) ((frameTime - lastTime) / durationScale);
                    boolean completed = false;

                    // A pending snap ends the animation at once: any pending target is applied
                    // first, then value jumps to the final position with zero velocity.
                    if (anim.snapPending) {
                        if (anim.pendingTarget != Float.MAX_VALUE) {
                            anim.spring.finalPosition = anim.pendingTarget;
                            anim.pendingTarget = Float.MAX_VALUE;
                        }
                        anim.value = (float) anim.spring.finalPosition;
                        anim.velocity = 0;
                        anim.snapPending = false;
                        completed = true;
                    } else {
                        SpringSolver spring = anim.spring;
                        float curPos = anim.value;
                        float curVel = anim.velocity;

                        // A target changed mid-frame splits the step: half the elapsed time toward
                        // the old target, then half toward the new one; 33 ms gives two 16 ms
                        // halves because integer division drops the remainder.
                        if (anim.pendingTarget != Float.MAX_VALUE) {
                            long halfTime = elapsedMs / 2L;
                            SpringState mid = spring.step(curPos, curVel, halfTime);
                            spring = anim.spring;
                            spring.finalPosition = anim.pendingTarget;
                            anim.pendingTarget = Float.MAX_VALUE;
                            SpringState end = spring.step(mid.position, mid.velocity, halfTime);
                            anim.value = end.position;
                            anim.velocity = end.velocity;
                        } else {
                            SpringState end = spring.step(curPos, curVel, elapsedMs);
                            anim.value = end.position;
                            anim.velocity = end.velocity;
                        }

                        anim.value = Math.max(anim.value, anim.minValue);
                        anim.value = Math.min(anim.value, anim.maxValue);

                        float finalVel = anim.velocity;
                        SpringSolver solver = anim.spring;
                        float finalDist = anim.value;
                        // The spring counts as at rest only when speed and distance to the final
                        // position are both under their thresholds; the value is then snapped
                        // exactly onto the final position.
                        if (Math.abs(finalVel) < solver.velocityThreshold && Math.abs(finalDist - (float) solver.finalPosition) < solver.positionThreshold) {
                            anim.value = (float) anim.spring.finalPosition;
                            anim.velocity = 0;
                            completed = true;
                        }
                    }

                    // Clamping again covers the snap path and a final position lying outside the
                    // min/max range.
                    anim.value = Math.min(anim.value, anim.maxValue);
                    anim.value = Math.max(anim.value, anim.minValue);
                    anim.setValue(anim.value);

                    if (completed) {
                        ArrayList<AnimationListener> endListeners = anim.endListeners;
                        anim.inQueue = false;
                        AnimationFrameScheduler scheduler2 = SpringAnimator.getScheduler();
                        scheduler2.frameClock.remove(anim);
                        ArrayList<SpringAnimator> animators = scheduler2.callbacks;
                        int index = animators.indexOf(anim);
                        if (index >= 0) {
                            // The slot is nulled rather than removed so indices in the enclosing
                            // loop stay valid; isScheduled asks for compaction after the pass.
                            animators.set(index, null);
                            scheduler2.isScheduled = true;
                        }
                        anim.lastFrameTime = 0;
                        anim.active = false;

                        for (int j = 0; j < endListeners.size(); j++) {
                            if (endListeners.get(j) != null) {
                                AnimationListener listener = endListeners.get(j);
                                float intValue = anim.value;
                                listener.getClass();
                                if (intValue < 1) {
                                    throw null;
                                }
                                throw null;
                            }
                        }
                        // Null listener slots are removed back to front so each removal leaves the
                        // unvisited indices unchanged.
                        for (int j = endListeners.size() - 1; j >= 0; j--) {
                            if (endListeners.get(j) == null) {
                                endListeners.remove(j);
                            }
                        }
                    }
                }
                if (scheduler.isScheduled) {
                    // Backward iteration lets null slots be removed without skipping the element
                    // that shifts into a removed position.
                    for (int i2 = animList.size() - 1; i2 >= 0; i2--) {
                        if (animList.get(i2) == null) {
                            animList.remove(i2);
                        }
                    }
                    // On API 33 and above the duration-scale registration is dropped once no
                    // animators remain.
                    if (animList.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        scheduler.durationScaleHolder.unregister();
                    }
                    scheduler.isScheduled = false;
                }
                // A new frame callback is posted only while animators remain; an empty list lets
                // the ticking stop until a new frame callback is posted.
                if (animList.size() > 0) {
                    DatabaseManager frameHost = scheduler.choreographerHost;
                    UiTask frameCallback = scheduler.frameCallback;
                    ((Choreographer) frameHost.choreographer).postFrameCallback(new ChoreographerCallback(frameCallback));
                }
                return;
            }
            case 2:
                ((CarouselLayoutManager) this.payload).m0();
                return;
            case 3:
                ((ExpandableSheet) this.payload).setExpanded(true);
                return;
            case 5: {
                DeferredAction deferredAction = (DeferredAction) this.payload;
                Runnable action = deferredAction.action;
                // The action runs at most once: it is cleared after running, so a later run finds
                // null; if the action throws, it stays set.
                if (action != null) {
                    action.run();
                    deferredAction.action = null;
                }
                return;
            }
            case 6:
                RetryHandler.retry((RetryHandler) this.payload);
                return;
            case 9: {
                DropdownController controller = (DropdownController) this.payload;
                // The popup's current visibility drives the update and is stored as the last known
                // state for the next comparison.
                boolean isShowing = controller.dropdown.isPopupShowing();
                controller.updateDropdownState(isShowing);
                controller.lastPopupShowing = isShowing;
                return;
            }
            case 10: {
                // Loads the emoji font and hands the parsed metadata to the waiting callback
                FontLoader fontLoader = (FontLoader) this.payload;
                synchronized (fontLoader.lock) {
                    // A null callback means no one is waiting for the font, so the fetch is
                    // skipped entirely.
                    if (fontLoader.callback == null) {
                        return;
                    }
                }
                FontInfo fontInfo;
                try {
                    fontInfo = fontLoader.fetchFonts();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (fontLoader.lock) {
                        }
                    }
                    // Any non-zero result code, including 2, is thrown as a failure and reaches
                    // the catch below, which reports it through onFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    ExecutorConfig config;
                    try {
                        int i6 = EmojiConstants.initState;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        UnsetValues settings = fontLoader.settings;
                        Context context = fontLoader.context;
                        settings.getClass();
                        FontInfo[] fontInfos = {fontInfo};
                        final ApplicationUtils typefaceCompat = TypefaceHelper.impl;
                        Typeface typeface;
                        Trace.beginSection("TypefaceCompat.createFromFontInfo");
                        try {
                            typeface = typefaceCompat.createTypefaceFromFonts(context, fontInfos, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = ColorPickerUtils.mapFile(fontLoader.context, fontInfo.uri);
                        // A file that cannot be mapped or a typeface that cannot be built is
                        // reported as one failure, "Unable to open file."
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            config = new ExecutorConfig(typeface, AppHelper.parseMetadataTable(buffer));
                        } finally {
                            int i7 = EmojiConstants.initState;
                            Trace.endSection();
                        }
                    } finally {
                        int i8 = EmojiConstants.initState;
                        Trace.endSection();
                    }
                    synchronized (fontLoader.lock) {
                        // The callback is read again under the lock because it may have been
                        // cleared while the font loaded; if it was, the result is dropped.
                        DialogUtils callback = fontLoader.callback;
                        if (callback != null) {
                            callback.onLoaded(config);
                        }
                    }
                    fontLoader.release();
                } catch (Throwable t) {
                    synchronized (fontLoader.lock) {
                        DialogUtils callback2 = fontLoader.callback;
                        if (callback2 != null) {
                            callback2.onFailed(t);
                        }
                    }
                    // release() runs on both the success and failure paths, so the loader is
                    // released whether or not the font loaded.
                    fontLoader.release();
                }
                return;
            }
            case 11: {
                Iterator it = ((ActivityDelegate) this.payload).listeners.iterator();
                // Only the first listener is taken, so ErrorReporter.report() runs once when the
                // set is non-empty, whatever its size.
                if (it.hasNext()) {
                    it.next().getClass();
                    ErrorReporter.report();
                }
                return;
            }
            case 12: {
                CancellableTask task = (CancellableTask) this.payload;
                // A null payload is tolerated; otherwise the task is cancelled with a null cause.
                if (task != null) {
                    task.cancelWith(null);
                }
                return;
            }
            case 18:
                MaterialButton.b((MaterialButton) payload);
                return;
            case 24: {
                LifecycleDispatcher provider = (LifecycleDispatcher) payload;
                Lifecycle2 registry = provider.registry;
                // ON_PAUSE is sent only when no activity is resumed; ON_STOP additionally needs no
                // started activity and a pause already dispatched, so stop never comes before
                // pause; with resumeCount 0 and startCount 1 only the pause is sent.
                if (provider.resumeCount == 0) {
                    provider.pauseDispatched = true;
                    registry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (provider.startCount == 0 && provider.pauseDispatched) {
                    registry.handleEvent(LifecycleEvent.ON_STOP);
                    provider.stopDispatched = true;
                }
                return;
            }
            case 25: {
                DeferredRunner deferredRunner = (DeferredRunner) this.payload;
                deferredRunner.runPending();
                return;
            }
            case 27: {
                SideSheetSettler settler = (SideSheetSettler) this.payload;
                // Clearing pending first allows another settle task to be posted while this one
                // runs.
                settler.pending = false;
                SideSheetBehavior<?> sheetBehavior = (SideSheetBehavior) settler.sheet;
                DragHelper dragHelper = sheetBehavior.i;
                // While the drag helper is still settling, settling continues toward the same
                // target; otherwise r(target) is called only when h equals 2.
                if (dragHelper != null && dragHelper.isSettling()) {
                    settler.settle(settler.target);
                } else if (sheetBehavior.h == 2) {
                    sheetBehavior.r(settler.target);
                }
                return;
            }
        }
    }
}
