/*
 * Finishes an action bar transition for an owner controller: the constructor fixes the owner and a
 * kind, and onStart applies the end-of-transition cleanup for that kind to state shared on the
 * owner. Kind 0 hides the container, resets its translation and releases the owner's manager and
 * listener. Any other kind only clears the animator and requests a new layout.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import java.util.WeakHashMap;

public final class ActionBarHideListener extends DisplayUtils {
    public final int kind;
    public final ActionBarOverlayController owner;

    public ActionBarHideListener(ActionBarOverlayController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onStart() {
        int kind = this.kind;
        ActionBarOverlayController owner = this.owner;
        // Only kind 0 takes the hiding path; every other value falls to the default branch.
        switch (kind) {
            case 0:
                // Translations are zeroed only when hideOffset is set and a top view exists;
                // otherwise they stay as they were.
                if (owner.hideOffset) {
                    View view = owner.topView;
                    if (view != null) {
                        view.setTranslationY(0);
                        owner.actionBarContainer.setTranslationY(0);
                    }
                }
                owner.actionBarContainer.setVisibility(8);
                owner.actionBarContainer.setTransitioning(false);
                owner.currentAnimator = null;
                DatabaseManager manager = owner.manager;
                // The manager is closed with the stored listener before both are cleared, so a
                // later pass finds the manager null and does not close it again.
                if (manager != null) {
                    manager.close(owner.listener);
                    owner.listener = null;
                    owner.manager = null;
                }
                ActionBarOverlayLayout actionBarOverlayLayout = owner.overlay;
                if (actionBarOverlayLayout != null) {
                    WeakHashMap viewMap = zo1.a;
                    po1.c(actionBarOverlayLayout);
                }
                return;
            default:
                owner.currentAnimator = null;
                owner.actionBarContainer.requestLayout();
                return;
        }
    }
}
