/*
 * A window helper that turns the light navigation bar style on or off.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class SystemBarsController extends SystemBarsBase {
    @Override
    public final void setLightNavigationBar(boolean light) {
        if (light) {
            Window window = this.window;
            // 134217728: translucent navigation; MIN_VALUE: draws system bar backgrounds
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
            View decorView = window.getDecorView();
            // ORs bit 16 into the existing flags so the other bits stay set; the false branch
            // clears only that bit.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            return;
        }
        clearSystemUiFlag(16);
    }

    public SystemBarsController(Window window, SystemBarsCallback systemBarsCallback) {
        super(window, systemBarsCallback);
    }
}
