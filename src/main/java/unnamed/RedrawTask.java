package unnamed;

import android.os.Handler;

/**
 * Posted by SkyView.scheduleRedraw: turns the flat sky view step by step to the given direction
 * (rotationY to the azimuth, rotationX to the altitude) and then starts the selection marker,
 * through the expanded view's turn (ScrollRunnable kind 30).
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
        // The flat view faces the azimuth when turned by it about y and the altitude when tilted by it
        // about x: the expanded view's turn (ScrollRunnable kind 30) with the angles that turn takes.
        new ScrollRunnable(view, azimuth - 180.0, -altitude, handler, target, true).run();
    }
}
