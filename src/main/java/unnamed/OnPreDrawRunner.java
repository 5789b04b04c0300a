package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs an action once, right before a given {@link View view} is next drawn.
 */
public final class OnPreDrawRunner implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    public final View view;
    public final Runnable action;

    /**
     * A view's observer can change when it is attached to a window, so this is refreshed in
     * onViewAttachedToWindow.
     */
    public ViewTreeObserver observer;

    public OnPreDrawRunner(View view, Runnable action) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = action;
    }

    /**
     * Runs the given {@code action} once, right before the given {@code view} is next drawn.
     * Once the action is to be executed, it is also unregistered.
     */
    public static void runWhenDrawn(final View view, final Runnable action) {
        // A null view is rejected before any listener is registered.
        if (view == null) {
            NullChecks.throwNullPointer("view == null");
            return;
        }

        OnPreDrawRunner runner = new OnPreDrawRunner(view, action);
        view.getViewTreeObserver().addOnPreDrawListener(runner);
        view.addOnAttachStateChangeListener(runner);
    }

    @Override
    public boolean onPreDraw() {
        // A stored observer may no longer be alive, so the view's current observer is used
        // instead.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
        // Both listeners are removed before the action runs, so it runs at most once; returning
        // true lets the draw go ahead.
        action.run();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        observer = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Detaching before the next draw removes both listeners, so the action never runs.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        view.removeOnAttachStateChangeListener(this);
    }
}
