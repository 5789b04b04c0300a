/*
 * Keeps per-frame listeners for a Choreographer host and starts frame delivery when the first one
 * joins. On API 33 and later it also follows the system animator duration scale.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.Choreographer;

import java.util.ArrayList;

public final class AnimationFrameScheduler {
    public final ArrayList callbacks;
    public final DelayMap frameClock;
    public final DatabaseManager choreographerHost;
    public final OutputStreamWriter2 frameTick;
    public final UiTask frameCallback;
    public boolean isScheduled;
    public static final ThreadLocal threadInstance = new ThreadLocal();
    public float durationScale = 1.0f;
    public DurationScaleTracker durationScaleHolder;

    public AnimationFrameScheduler(DatabaseManager choreographerHost2) {
        frameClock = new DelayMap(0);
        callbacks = new ArrayList();
        frameTick = new OutputStreamWriter2(3, this);
        frameCallback = new UiTask(1, this);
        choreographerHost = choreographerHost2;
        isScheduled = false;
    }

    public final void addCallback(FrameListener callback) {
        ArrayList arrayList = this.callbacks;
        // Only the first listener added to an empty list posts the Choreographer callback and
        // hooks the duration scale. Later listeners just join the list.
        if (arrayList.size() == 0) {
            ((Choreographer) choreographerHost.choreographer).postFrameCallback(new FrameCallbackAdapter(frameCallback));
            if (Build.VERSION.SDK_INT >= 33) {
                durationScale = ValueAnimator.getDurationScale();
                // The tracker is created lazily, and its change listener is registered at most
                // once per tracker, even when the list empties and refills.
                if (durationScaleHolder == null) {
                    durationScaleHolder = new DurationScaleTracker(this);
                }
                DurationScaleTracker tracker = durationScaleHolder;
                if (tracker.listener == null) {
                    tracker.listener = new DurationScaleListener(tracker);
                    ValueAnimator.registerDurationScaleChangeListener(tracker.listener);
                }
            }
        }
        // Duplicates are ignored, so a listener added twice is held once.
        if (!arrayList.contains(callback)) {
            arrayList.add(callback);
        }
    }
}
