package unnamed;

import com.selverel.android.moon_phase.R;

/**
 * One listener serves several task callbacks. The kind field picks what onComplete does.
 */
public final class AssetPackLoadListener implements CompleteListener, ErrorReporter2, SuccessListener {
    public final int kind;
    public final SolarEclipseFragment owner;

    public AssetPackLoadListener(SolarEclipseFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object o) {
        PackStatesResult states = (PackStatesResult) o;
        owner.pbDownloadMaps.setVisibility(4);
    }

    @Override
    public void onComplete(TaskCompletion w) {
        int kind = this.kind;
        SolarEclipseFragment owner = this.owner;
        switch (kind) {
            case 0:
                try {
                    // Kind 0 reads the state of "asset_pack_2". Any exception here, including a
                    // failed task result or a missing entry, shows the connection error dialog.
                    owner.onDownloadStateChanged((com.google.android.play.core.assetpacks.bs) ((PackStatesResult) w.getResult()).packStates.get("asset_pack_2"));
                } catch (Exception e) {
                    e.getMessage();
                    DialogUtils.showMessage(owner.getHostContext(), R.string.error, R.string.file_connect_error);
                }
                return;
            default:
                // Every other kind only hides the download progress bar (4 is View.INVISIBLE).
                owner.pbDownloadMaps.setVisibility(4);
                return;
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.getLocalizedMessage();
        DialogUtils.showMessage(owner.getHostContext(), R.string.error, R.string.file_connect_error);
    }
}
