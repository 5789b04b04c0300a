/*
 * Routes the results of an asset-pack task back to AssetDownloadFragment, and mode picks the
 * reaction. On success the fragment's progress view is hidden. On failure a connection-error
 * dialog is shown on the owner's activity. On completion, mode 0 takes the pack state stored under
 * "asset_pack_2" and passes it to onPackState, and any other mode hides the progress view.
 */
package unnamed;

import com.selverel.android.moon_phase.R;

public final class AssetPackListener implements TaskCompleteListener, TaskFailureListener, TaskSuccessListener {
    public final int mode;
    public final AssetDownloadFragment owner;

    public AssetPackListener(AssetDownloadFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object obj) {
        PackStates states = (PackStates) obj;
        owner.progressView.setVisibility(4);
    }

    @Override
    public final void onComplete(TaskResult task) {
        int mode = this.mode;
        AssetDownloadFragment owner = this.owner;
        switch (mode) {
            case 0:
                try {
                    // Any exception from getResult, the casts or onPackState ends in the same
                    // error dialog instead of propagating.
                    owner.onPackState((com.google.android.play.core.assetpacks.bs) ((PackStates) task.getResult()).packStates.get("asset_pack_2"));
                    return;
                } catch (Exception e) {
                    e.getMessage();
                    DialogUtils.showMessage(owner.getOwnerActivity(), R.string.error, R.string.file_connect_error);
                    return;
                }
            default:
                owner.progressView.setVisibility(4);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        e.getLocalizedMessage();
        DialogUtils.showMessage(owner.getOwnerActivity(), R.string.error, R.string.file_connect_error);
    }
}
