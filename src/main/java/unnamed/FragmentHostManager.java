package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.LifecycleOwner;

/**
 * The support FragmentManager of a BaseActivity under the calls the app's screens make on it.
 */
public class FragmentHostManager {
    public final FragmentManager manager;

    public FragmentHostManager(@NonNull FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment added under tag, or null; typed as the caller expects. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findByTag(String tag) {
        return (T) manager.findFragmentByTag(tag);
    }

    public void setResultListener(@NonNull String requestKey, @NonNull LifecycleOwner owner,
                                  @NonNull FragmentResultListener listener) {
        manager.setFragmentResultListener(requestKey, owner, listener);
    }

    /** Runs the batch now; allowStateLoss lets it run after the state was saved. */
    public void execute(FragmentBatch batch, boolean allowStateLoss) {
        if (allowStateLoss) {
            batch.transaction.commitNowAllowingStateLoss();
        } else {
            batch.transaction.commitNow();
        }
    }
}
