/*
 * Pair of callbacks that receive a View when it is attached and when it is detached.
 */
package unnamed;

import android.view.View;

public interface ViewEventListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
