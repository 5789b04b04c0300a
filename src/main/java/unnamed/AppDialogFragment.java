package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: an androidx DialogFragment that can also be shown through a
 * FragmentHostManager.
 */
public class AppDialogFragment extends DialogFragment {

    public void show(@NonNull FragmentHostManager manager, String tag) {
        show(manager.manager, tag);
    }

    public void showDialog(@NonNull FragmentHostManager manager, String tag) {
        show(manager.manager, tag);
    }

    public void setArgs(Bundle args) {
        setArguments(args);
    }

    public void setArgumentsBundle(Bundle args) {
        setArguments(args);
    }

    /** Closes the dialog; allowStateLoss lets it close after the state was saved. */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    public void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        dismissInternal(allowStateLoss, fromOnDismiss);
    }

    /** True while the dialog fragment is added and has its view. */
    public boolean isAttachedAndReady() {
        return isAdded() && getView() != null;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Context getHostContext() {
        return getContext();
    }
}
