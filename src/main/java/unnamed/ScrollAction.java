/*
 * Holds one pending scroll request, which performScroll applies at most once. A target position
 * takes priority and is passed to M. Otherwise a pending smooth scroll by dx/dy is started, if its
 * duration is valid.
 */
package unnamed;

import android.util.Log;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollAction {
    public int dx;
    public int dy;
    public int duration;
    public int targetPosition;
    public Interpolator interpolator;
    public boolean pending;
    public int jumpCount;

    public final void performScroll(RecyclerView recyclerView) {
        int i = this.targetPosition;
        if (i >= 0) {
            // Reset to -1 before the jump, so the same target is not applied again.
            this.targetPosition = -1;
            recyclerView.M(i);
            this.pending = false;
            return;
        }
        if (!this.pending) {
            // jumpCount counts back-to-back updates, so it restarts once a call finds nothing
            // pending.
            this.jumpCount = 0;
            return;
        }
        Interpolator interpolator = this.interpolator;
        if (interpolator != null && this.duration < 1) {
            ExpressionLogger.report("If you provide an interpolator, you must set a positive duration");
            // Both duration checks return while pending is still true, so the request is tried
            // again on the next call.
            return;
        }
        if (this.duration < 1) {
            ExpressionLogger.report("Scroll duration must be a positive number");
            return;
        }
        recyclerView.j0.b(this.dx, this.dy, this.duration, interpolator);
        int i2 = this.jumpCount + 1;
        this.jumpCount = i2;
        // Logs on the 11th and every later consecutive update.
        if (i2 > 10) {
            Log.e("RecyclerView", "Smooth Scroll action is being updated too frequently. Make sure you are not changing it unless necessary");
        }
        this.pending = false;
    }
}
