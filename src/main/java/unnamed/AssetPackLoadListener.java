/*
 * Handles the results of Play asset pack tasks for a SolarEclipseFragment. Success hides the
 * fragment's map download progress bar, and failure shows an error dialog. On completion, the
 * listener either passes on the state of the pack keyed asset_pack_2 or hides the bar, depending
 * on the kind it was built with.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.selverel.android.moon_phase.R;

public final class AssetPackLoadListener implements OnCompleteListener, OnFailureListener, OnSuccessListener {
    /**
     * Selects the onComplete branch: 0 passes on the pack state, and any other value only hides
     * the progress bar.
     */
    public final int kind;
    public final SolarEclipseFragment owner;

    public AssetPackLoadListener(SolarEclipseFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        AssetPackStates states = (AssetPackStates) result;
        owner.pbDownloadMaps.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onComplete(Task task) {
        int kind = this.kind;
        SolarEclipseFragment owner = this.owner;
        switch (kind) {
            case 0:
                try {
                    // getResult throws when the task failed, which leads to the catch and the
                    // connection error dialog instead of a state update.
                    owner.onDownloadStateChanged(((AssetPackStates) task.getResult()).packStates().get("asset_pack_2"));
                } catch (Exception e) {
                    e.getMessage();
                    DialogUtils.showMessage(owner.requireContext(), R.string.error, R.string.file_connect_error);
                }
                return;
            default:
                // Every other kind only hides the download progress bar.
                owner.pbDownloadMaps.setVisibility(View.INVISIBLE);
                return;
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.getLocalizedMessage();
        DialogUtils.showMessage(owner.requireContext(), R.string.error, R.string.file_connect_error);
    }
}
