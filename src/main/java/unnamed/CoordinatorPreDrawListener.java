/*
 * As a view-tree pre-draw listener, it calls p(0) on the held CoordinatorLayout before each frame
 * and returns true so the draw always goes ahead.
 */
package unnamed;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class CoordinatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final CoordinatorLayout coordinatorLayout;
    
    public CoordinatorPreDrawListener(CoordinatorLayout coordinatorLayout) {
        super();
        this.coordinatorLayout = coordinatorLayout;
    }
    
    @Override
    public final boolean onPreDraw() {
        this.coordinatorLayout.p(0);
        return true;
    }
}
