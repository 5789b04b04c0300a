/*
 * Defers one of four bundle operations on a BaseFragment into a Runnable. The constructor fixes
 * the fragment, the bundle and an action code, and run() later picks the fragment method from that
 * code.
 */
package unnamed;

import android.os.Bundle;

public final class BundleDispatchTask implements Runnable {
    public final int action;
    public final BaseFragment fragment;
    public final Bundle bundle;

    public BundleDispatchTask(BaseFragment bundleProcessingFragment, Bundle bundle, int action) {
        this.action = action;
        this.fragment = bundleProcessingFragment;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        Bundle bundle = this.bundle;
        BaseFragment fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.processBundle(bundle);
                return;
            case 1:
                fragment.restoreBundle(bundle);
                return;
            case 2:
                fragment.applyBundle(bundle);
                return;
            // Any code other than 0, 1 or 2, negative ones included, falls through to
            // deliverBundle.
            default:
                fragment.deliverBundle(bundle);
                return;
        }
    }
}
