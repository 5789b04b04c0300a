/*
 * Blocks the thread that calls run, stepping a SolarSystemView zoom. Each pass moves
 * renderer.scale by step through the view's zoomIn or zoomOut, sets renderer.rotationX from the
 * new scale and the two angles, then sleeps delayMillis. The state ANIMATE_ZOOM marks the
 * animation as running.
 */
package unnamed;

/**
 * Steps the scale and rotation until zooming fails, the scale reaches 1 when zooming out, or the
 * thread is interrupted. Every exit resets state to NONE.
 */
public final class ZoomAnimator implements Runnable {
    public final SolarSystemView zoomView;
    public final float startAngle;
    public final float targetAngle;
    public final boolean zoomIn;
    public final float step;
    public final long delayMillis;

    public ZoomAnimator(SolarSystemView zoomView, float startAngle, float targetAngle, boolean zoomIn, float step, long delayMillis) {
        this.zoomView = zoomView;
        this.startAngle = startAngle;
        this.targetAngle = targetAngle;
        this.zoomIn = zoomIn;
        this.step = step;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        SolarSystemView view = this.zoomView;
        // A run that finds ANIMATE_ZOOM already set returns without touching state, leaving the
        // running animation in charge.
        if (view.state == TouchState.ANIMATE_ZOOM) {
            return;
        }
        view.state = TouchState.ANIMATE_ZOOM;

        while (true) {
            // Thread.interrupted also clears the interrupt flag.
            if (Thread.interrupted()) {
                view.state = TouchState.NONE;
                return;
            }

            SceneRenderer renderer = view.renderer;
            float currentScale = renderer.scale;
            float nextScale;
            if (zoomIn) {
                nextScale = currentScale + step;
                if (!view.zoomIn(nextScale)) {
                    view.state = TouchState.NONE;
                    return;
                }
            } else {
                // The check comes before stepping, so the last step may ask for a scale under 1;
                // for example, 1.05 − 0.1 = 0.95.
                if (currentScale <= 1f) {
                    view.state = TouchState.NONE;
                    return;
                }
                nextScale = currentScale - step;
                if (!view.zoomOut(nextScale)) {
                    view.state = TouchState.NONE;
                    return;
                }
            }

            // Radians to degrees
            float offset = (float) (Math.asin(view.renderer.worldHeight / (view.largeRadius * nextScale)) * 57.29577951308232);

            float targetRotationX = (float) (startAngle - (targetAngle - offset) * 0.5);
            float clampedRotation = targetRotationX;
            // For example, startAngle 200, targetAngle 40 and offset 30 give 200 − 5 = 195, which
            // lies between 90 and 270 and so becomes 270.
            if (clampedRotation < 270.0F && clampedRotation > 90.0F) {
                clampedRotation = 270.0F;
            }

            view.renderer.rotationX = clampedRotation;

            try {
                Thread.sleep(delayMillis);
            } catch (Exception e) {
                view.state = TouchState.NONE;
                // Restores the interrupt flag for code further up the stack.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
