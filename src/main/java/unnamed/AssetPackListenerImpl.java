package unnamed;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

/** Hands each state change of the eclipse-map asset pack to the solar eclipse dialog. */
public final class AssetPackListenerImpl implements AssetPackStateUpdateListener {
    public final SolarEclipseFragment owner;

    public AssetPackListenerImpl(SolarEclipseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStateUpdate(AssetPackState state) {
        if (owner.isAdded()) {
            owner.onDownloadStateChanged(state);
        }
    }
}
