/*
 * Base behaviour for a child view hosted in a CoordinatorLayout. Most hooks are no-ops or return
 * false, so a subclass overrides only the touch, scroll, layout-dependency or state hooks it cares
 * about. nestedScroll and saveInstanceState are the two defaults with content: one accumulates
 * unconsumed distances into the caller's array, the other returns the framework's empty saved
 * state.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** Interaction behavior plugin for a child view of a {@link CoordinatorLayout}. */
public abstract class CoordinatorBehavior {

  public CoordinatorBehavior() {}

  public boolean isInteractive(View child) {
    return false;
  }

  public void cancelInteraction(View dependency) {}

  public void attachedToLayoutParams(BehaviorLayoutParams params) {}

  /**
   * No dependencies by default, so the child is not tied to any sibling unless a subclass says so.
   */
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    return false;
  }

  public void detachedFromLayoutParams() {}

  /**
   * false leaves the event uncaptured, so the behaviour neither intercepts nor handles touches
   * unless overridden.
   */
  public boolean interceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
    return false;
  }

  public boolean startNestedScroll(CoordinatorLayout parent, View child, int axes) {
    return false;
  }

  public boolean handleNestedScroll(CoordinatorLayout parent, View child, int dx, int dy, int type) {
    return false;
  }

  public boolean blocksInteractionBelow(View child) {
    return false;
  }

  /**
   * consumed is left untouched, so none of the pre-scroll distance is claimed.
   */
  public void nestedPreScroll(
      CoordinatorLayout parent,
      View child,
      View target,
      int dx,
      int dy,
      int[] consumed,
      int type) {}

  /** Adds the unconsumed scroll distances to the consumed totals. */
  public void nestedScroll(
      CoordinatorLayout parent,
      View child,
      int dyConsumed,
      int dxUnconsumed,
      int dyUnconsumed,
      int[] consumed) {
    // consumed needs at least two slots (x, then y), and dyConsumed is ignored. Example: consumed
    // {3, 5} with dxUnconsumed 2 and dyUnconsumed -1 becomes {5, 4}.
    consumed[0] += dxUnconsumed;
    consumed[1] += dyUnconsumed;
  }

  public boolean requestChildRectangleOnScreen(CoordinatorLayout parent, View child, Rect rectangle) {
    return false;
  }

  public void restoreInstanceState(View child, Parcelable state) {}

  public Parcelable saveInstanceState(View child) {
    // The base restoreInstanceState ignores its state, so this placeholder round-trips harmlessly.
    return View.BaseSavedState.EMPTY_STATE;
  }

  /**
   * false means a plain behaviour takes part in no nested scroll unless a subclass accepts the
   * axes and type.
   */
  public boolean acceptsNestedScroll(View child, int axes, int type) {
    return false;
  }

  public void stopNestedScroll(View child, View target, int type) {}

  public boolean handleTouchEvent(View child, MotionEvent ev) {
    return false;
  }
}
