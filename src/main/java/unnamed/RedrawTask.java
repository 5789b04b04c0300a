package unnamed;

import android.os.Handler;

/**
 * Posted by SkyView.scheduleRedraw: turns the flat sky view step by step to the given direction
 * (rotationY to the azimuth, rotationX to the altitude), re-posting itself on handler until it is
 * there, and then starts the selection marker, as ScrollRunnable does for the expanded view.
 */
public final class RedrawTask implements Runnable {
    public final SkyView view;
    public final double azimuth;
    public final double altitude;
    public final Handler handler;
    public final SkyView target;

    public RedrawTask(final SkyView view, final double azimuth, final double altitude, final Handler handler, final SkyView target) {
        this.view = view;
        this.azimuth = azimuth;
        this.altitude = altitude;
        this.handler = handler;
        this.target = target;
    }

    @Override
    public final void run() {
        // A finger on the screen takes over; the turn stops.
        if (target.state == TouchState.DRAG || target.state == TouchState.ACTION_DOWN) {
            return;
        }
        SceneRenderer renderer = target.renderer;
        float dy = ScrollRunnable.angleDelta(AngleUtil.normalizeAngle((float) azimuth), renderer.rotationY);
        float dx = ScrollRunnable.angleDelta(AngleUtil.normalizeAngle((float) altitude), renderer.rotationX);
        // A fifth of the remaining way per frame, the last two degrees at once.
        renderer.rotationY = AngleUtil.normalizeAngle(renderer.rotationY + (Math.abs(dy) <= 2.0f ? dy : dy * 0.2f));
        renderer.rotationX = AngleUtil.normalizeAngle(renderer.rotationX + (Math.abs(dx) <= 2.0f ? dx : dx * 0.2f));
        target.requestRender();
        if (Math.abs(dy) > 2.0f || Math.abs(dx) > 2.0f) {
            handler.postDelayed(this, 16L);
        } else {
            target.issTrail.scheduleRender(target, true);
        }
    }
}
