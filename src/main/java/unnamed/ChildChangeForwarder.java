/*
 * Relays child add and remove events to the listener stored in the layout's
 * mOnHierarchyChangeListener field, and skips the call whenever that field is null.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** Passes hierarchy changes on to the layout's own listener; a removed child also refreshes the layout. */
public final class ChildChangeForwarder implements ViewGroup.OnHierarchyChangeListener {
    /**
     * This is the layout whose listener field is read at each event, so a listener set on it after
     * construction is still reached.
     */
    public final CoordinatorLayout layout;

    public ChildChangeForwarder(CoordinatorLayout coordinatorLayout) {
        this.layout = coordinatorLayout;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.layout.mOnHierarchyChangeListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        CoordinatorLayout coordinatorLayout = this.layout;
        // This runs before the forwarded call, so the layout has already handled the removal by
        // the time the outer listener sees it.
        coordinatorLayout.onChildViewsChanged(2);
        ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = coordinatorLayout.mOnHierarchyChangeListener;
        if (onHierarchyChangeListener != null) {
            onHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
