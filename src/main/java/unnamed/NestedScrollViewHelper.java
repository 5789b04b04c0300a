/*
 * Forwards a frame content velocity to a NestedScrollView, swallowing LinkageError so that
 * runtimes lacking the method simply ignore the call.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public abstract class NestedScrollViewHelper {

    public static void setContentVelocity(NestedScrollView nestedScrollView, float velocity) {
        try {
            nestedScrollView.setFrameContentVelocity(velocity);
        } catch (LinkageError e) {
        }
    }
}
