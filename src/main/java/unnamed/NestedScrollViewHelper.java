package unnamed;

import androidx.core.widget.NestedScrollView;

public abstract class NestedScrollViewHelper {

    public static void setContentVelocity(NestedScrollView nestedScrollView, float f) {
        // Where setFrameContentVelocity is unavailable at runtime, the call is silently skipped.
        try {
            nestedScrollView.setFrameContentVelocity(f);
        } catch (LinkageError e) {
        }
    }
}
