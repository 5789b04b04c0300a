/*
 * Adapts the platform WindowInsetsAnimation.Callback to a dispatcher by giving each platform
 * animation its own AnimationState. A state is created the first time any callback sees an
 * animation and is kept in a map until onEnd removes it, so prepare, start, progress and end for
 * one animation all share one state. onProgress refreshes each running animation's fraction and
 * hands the dispatcher a read-only, reused list of states with the current insets.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    public final HashMap animationMap;
    public ArrayList animatingList;
    public List insetsList;
    public final MemoryAccessor dispatcher;

    public InsetsAnimationCallback(MemoryAccessor memoryAccessor) {
        // Dispatch mode 0 is WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP, so the animation
        // is not dispatched on to child views.
        super(0);
        this.animationMap = new HashMap();
        this.dispatcher = memoryAccessor;
    }

    /**
     * Looks up the state for an animation or creates and stores one, so repeated calls for the
     * same animation return the same object.
     */
    public final AnimationState getAnimationState(WindowInsetsAnimation windowInsetsAnimation) {
        AnimationState animationState = (AnimationState) this.animationMap.get(windowInsetsAnimation);
        if (animationState == null) {
            animationState = new AnimationState(0, null, 0L);
            if (Build.VERSION.SDK_INT >= 30) {
                animationState.impl = new PlatformAnimationImpl(windowInsetsAnimation);
            }
            this.animationMap.put(windowInsetsAnimation, animationState);
        }
        return animationState;
    }

    public final void onEnd(WindowInsetsAnimation windowInsetsAnimation) {
        this.dispatcher.endAnimation(getAnimationState(windowInsetsAnimation));
        // Removal must come after the end dispatch, because the lookup above would otherwise
        // create a fresh state instead of passing on the one that was used.
        this.animationMap.remove(windowInsetsAnimation);
    }

    public final void onPrepare(WindowInsetsAnimation windowInsetsAnimation) {
        this.dispatcher.prepareAnimation(getAnimationState(windowInsetsAnimation));
    }

    public final WindowInsets onProgress(WindowInsets windowInsets, List list) {
        ArrayList arrayList = this.animatingList;
        // The backing list is made once, sized to the first call's list, and the unmodifiable view
        // wraps that same list, so later clear-and-refill steps show through the view without a
        // new allocation.
        if (arrayList == null) {
            ArrayList arrayList2 = new ArrayList(list.size());
            this.animatingList = arrayList2;
            this.insetsList = Collections.unmodifiableList(arrayList2);
        } else {
            arrayList.clear();
        }
        // Walking from the last index to the first stores states in reverse order; a platform list
        // [a, b] becomes [stateB, stateA].
        for (int size = list.size() - 1; size >= 0; size--) {
            WindowInsetsAnimation windowInsetsAnimation = (WindowInsetsAnimation) list.get(size);
            AnimationState animationState = getAnimationState(windowInsetsAnimation);
            float fraction = windowInsetsAnimation.getFraction();
            // Each frame's fraction is pushed into the state's impl before dispatch, so the
            // dispatcher reads current progress.
            animationState.impl.setFraction(fraction);
            this.animatingList.add(animationState);
        }
        // The insets are wrapped with a null view, passed to the dispatcher with the shared
        // read-only list, and turned back into platform insets for the return value.
        return this.dispatcher.dispatch(WindowInsetsWrapper.wrap(null, windowInsets), this.insetsList).toWindowInsets();
    }

    public final WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation windowInsetsAnimation, WindowInsetsAnimation.Bounds bounds) {
        AnimationState animationState = getAnimationState(windowInsetsAnimation);
        // The dispatcher may return different bounds, and those returned bounds, not the
        // originals, are converted to platform Insets and given back to the system.
        AnimationBounds animationBounds = this.dispatcher.start(animationState, new AnimationBounds(bounds));
        BoundsHelper.prepare();
        return BoundsHelper.create(((Insets2) animationBounds.lowerBound).toPlatform(), ((Insets2) animationBounds.upperBound).toPlatform());
    }
}
