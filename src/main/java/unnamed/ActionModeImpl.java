/*
 * Runs a contextual action mode on behalf of an ActionBarOverlayController. Title, subtitle and
 * custom view go straight into the owner's ActionBarContextView, while a private ModeMenu holds
 * the mode's items and reports selections and teardown back here through MenuCallback. Item clicks
 * and menu preparation are forwarded to the ActionModeCallback. finish and invalidate act only
 * while the owner still records this object as its actionMode, and finish clears both that record
 * and the callback, so later calls do nothing or return false.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActionModeImpl extends ActionBarMode implements MenuCallback
{
    public final ActionBarOverlayController actionBarOwner;
    public final Context context;
    public final ModeMenu menu;
    public ActionModeCallback callback;
    /**
     * Held weakly, so getCustomView yields null if setCustomView was never called or the view has
     * been collected.
     */
    public WeakReference customViewRef;

    public ActionModeImpl(final ActionBarOverlayController actionBarOwner, final Context context, final ActionModeCallback callback) {
        this.actionBarOwner = actionBarOwner;
        this.context = context;
        this.callback = callback;
        final ModeMenu menu = new ModeMenu(context);
        menu.defaultShowAsAction = 1;
        this.menu = menu;
        // Registering as the menu's callback is what routes item selections to onMenuItemSelected
        // and teardown to onMenuDestroy.
        this.menu.callback = (MenuCallback)this;
    }

    @Override
    public final void finish() {
        // A mode that was already replaced or finished must not tear down the owner's current
        // state.
        if (this.actionBarOwner.actionMode != this) {
            return;
        }
        // While the owner defers destruction, the mode and callback are parked on it so
        // onDestroyActionMode can be called later; otherwise the callback is told at once.
        if (this.actionBarOwner.deferDestroy) {
            this.actionBarOwner.deferredActionMode = this;
            this.actionBarOwner.deferredCallback = this.callback;
        }
        else {
            this.callback.onDestroyActionMode(this);
        }
        // With the callback cleared, later item selections return false and onMenuDestroy does
        // nothing.
        this.callback = null;
        this.actionBarOwner.animateToMode(false);
        final ActionBarContextView contextView = this.actionBarOwner.contextView;
        if (contextView.r == null) {
            contextView.e();
        }
        this.actionBarOwner.overlayLayout.setHideOnContentScrollEnabled(this.actionBarOwner.hideOnContentScroll);
        // Reset last, so the guards in finish and invalidate reject any further calls on this
        // instance.
        this.actionBarOwner.actionMode = null;
    }

    @Override
    public final View getCustomView() {
        final Reference customViewRef = this.customViewRef;
        if (customViewRef != null) {
            return (View)customViewRef.get();
        }
        return null;
    }

    @Override
    public final ModeMenu getMenu() {
        return this.menu;
    }

    @Override
    public final ModeMenuInflater getMenuInflater() {
        return new ModeMenuInflater(this.context);
    }

    @Override
    public final boolean onMenuItemSelected(final ModeMenu modeMenu, final MenuItem menuItem) {
        final ActionModeCallback callback = this.callback;
        if (callback != null) {
            return ((ActionCallbackDelegate)callback.delegate).onActionItemClicked(this, menuItem);
        }
        return false;
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.actionBarOwner.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.actionBarOwner.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        if (this.actionBarOwner.actionMode != this) {
            return;
        }
        final ModeMenu menu = this.menu;
        // Menu updates are held while the callback prepares the menu, and the finally block
        // resumes them even if onPrepareActionMode throws.
        menu.suspendUpdates();
        try {
            this.callback.onPrepareActionMode(this, menu);
        }
        finally {
            menu.resumeUpdates();
        }
    }

    @Override
    public final boolean isTitleOptional() {
        return this.actionBarOwner.contextView.z;
    }

    @Override
    public final void onMenuDestroy(final ModeMenu modeMenu) {
        // Skipped after finish, when callback is null; otherwise the menu is re-prepared and the
        // context view's presenter, if one is set, shows its overflow menu.
        if (this.callback != null) {
            this.invalidate();
            final OverflowMenuPresenter presenter = this.actionBarOwner.contextView.k;
            if (presenter != null) {
                presenter.showOverflowMenu();
            }
        }
    }

    @Override
    public final void setCustomView(final View view) {
        this.actionBarOwner.contextView.setCustomView(view);
        this.customViewRef = new WeakReference(view);
    }

    @Override
    public final void setSubtitle(final int n) {
        // Resolves the string through the owner's context rather than this.context, then uses the
        // CharSequence overload.
        this.setSubtitle(this.actionBarOwner.context.getResources().getString(n));
    }

    @Override
    public final void setSubtitle(final CharSequence subtitle) {
        this.actionBarOwner.contextView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitle(final int n) {
        this.setTitle(this.actionBarOwner.context.getResources().getString(n));
    }

    @Override
    public final void setTitle(final CharSequence title) {
        this.actionBarOwner.contextView.setTitle(title);
    }

    @Override
    public final void setTitleOptional(final boolean b) {
        this.titleOptional = b;
        this.actionBarOwner.contextView.setTitleOptional(b);
    }
}
