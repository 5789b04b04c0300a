package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's tab and screen fragments: an androidx Fragment with typed access to its
 * BaseActivity.
 */
public class BaseFragment extends Fragment {

    /** The hosting BaseActivity, or null while detached. */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /** The hosting BaseActivity; throws IllegalStateException while detached. */
    @NonNull
    public BaseActivity requireBaseActivity() {
        return (BaseActivity) requireActivity();
    }

    public BaseActivity getHostActivity() {
        return (BaseActivity) getActivity();
    }

    public Context getHostContext() {
        return getContext();
    }

    @NonNull
    public Context requireHostContext() {
        return requireContext();
    }

    /** The hosting activity while attached, or null. */
    public BaseActivity getAttachedContext() {
        return (BaseActivity) getActivity();
    }

    /** The application context, or null while detached. */
    public Context getAppContext() {
        Context context = getContext();
        return context == null ? null : context.getApplicationContext();
    }
}
