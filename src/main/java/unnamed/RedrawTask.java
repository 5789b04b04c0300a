package unnamed;

import android.os.Handler;

/** Posted by SkyView.scheduleRedraw: draws the sky view again for the given view direction. */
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
        target.requestRender();
    }
}
