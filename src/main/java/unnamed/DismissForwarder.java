/*
 * Forwards a dismissal to the owning fragment, passing the fragment's own dialog field rather than
 * the DialogInterface argument, and does nothing while that field is null.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DismissForwarder implements DialogInterface.OnDismissListener {
    public final AppDialogFragment owner;

    public DismissForwarder(final AppDialogFragment f) {
        this.owner = f;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        final AppDialogFragment owner = this.owner;
        final Dialog current = owner.dialog;
        if (current != null) {
            owner.onDismiss(current);
        }
    }
}
