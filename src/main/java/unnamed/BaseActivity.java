package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

/**
 * Base of the app's screens: an AppCompatActivity with the short accessors the screens call
 * (the fragment manager wrapper, the back dispatcher, the view-model store and factory).
 */
public class BaseActivity extends AppCompatActivity {

    /** The support fragment manager, wrapped for the app's tab and dialog code. */
    public FragmentHostManager fragmentManager() {
        return new FragmentHostManager(getSupportFragmentManager());
    }

    public FragmentHostManager getFragmentManagerCompat() {
        return fragmentManager();
    }

    public OnBackPressedDispatcher getBackDispatcher() {
        return getOnBackPressedDispatcher();
    }

    public ViewModelStore getModelStore() {
        return getViewModelStore();
    }

    public ViewModelProvider.Factory getModelFactory() {
        return getDefaultViewModelProviderFactory();
    }
}
