package unnamed;

import android.app.AlertDialog;
import android.view.View;

/**
 * Positive button of the angular-distance dialog: with both objects chosen it marks the
 * angle-distance panel visible and closes the dialog; otherwise the dialog stays open.
 */
public final class OkButtonListener implements View.OnClickListener {
    public final AngularDistanceDialogFragment fragment;
    public final int type;
    public final AlertDialog dialog;

    public OkButtonListener(final AngularDistanceDialogFragment fragment, final int type, final AlertDialog dialog) {
        this.fragment = fragment;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        final SkyViewModel model = fragment.viewModel;
        if (model == null || model.firstObject.getValue() == null || model.secondObject.getValue() == null) {
            return;
        }
        model.visible.setValue(Boolean.TRUE);
        dialog.dismiss();
    }
}
