/*
 * Steps a ScalableGLSurfaceView's zoom by 0.01 at a time, in or out, sleeping delayMillis between
 * steps. It stops when a step is refused or the thread is interrupted, and it holds the view's
 * gesture state at ANIMATE_ZOOM while it runs.
 */
package unnamed;

public final class ZoomAnimationTask implements Runnable {

    public final ScalableGLSurfaceView controller;
    public final boolean zoomingIn;
    public final long delayMillis;

    public ZoomAnimationTask(ScalableGLSurfaceView controller, boolean zoomingIn, long delayMillis) {
        this.controller = controller;
        this.zoomingIn = zoomingIn;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        ScalableGLSurfaceView c = controller;
        // A state already at ANIMATE_ZOOM makes this run return without stepping or resetting the
        // state.
        if (c.state == GestureState.ANIMATE_ZOOM) return;

        c.state = GestureState.ANIMATE_ZOOM;

        while (!Thread.interrupted()) {
            GlGlobeRenderer r = c.renderer;
            // Zooming out stops once zoom is at or below 1; for example, from 1.005 it steps to
            // 0.995 and then stops.
            boolean success = zoomingIn
                    ? c.trySetScaleMax(r.zoom + 0.01f)
                    : r.zoom > 1f && c.trySetScaleMin(r.zoom - 0.01f);
            if (!success) break;

            try {
                Thread.sleep(delayMillis);
            } catch (Exception e) {
                // restore the interrupt flag for the owner of this thread
                Thread.currentThread().interrupt();
                break;
            }
        }

        // The state is reset on every exit from the loop, whether a step was refused or the thread
        // was interrupted.
        c.state = GestureState.NONE;
    }
}
