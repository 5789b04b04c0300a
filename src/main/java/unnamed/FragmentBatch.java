package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * A fragment transaction opened on a FragmentHostManager. The manager runs it with execute.
 */
public class FragmentBatch {
    public final FragmentHostManager manager;
    public final FragmentTransaction transaction;
    /** True once the batch is marked for the back stack. */
    public boolean addToBackStack;

    public FragmentBatch(@NonNull FragmentHostManager manager) {
        this.manager = manager;
        this.transaction = manager.manager.beginTransaction();
    }

    public FragmentBatch remove(@NonNull Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }
}
