/*
 * Extends GroundBall with placement on a sphere and deferred rendering. placeAt turns azimuth and
 * altitude into x, y, z offsets through ApplicationUtils, and scheduleRender posts a
 * SurfaceRenderTask to a new Handler.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.os.Handler;

public final class GlSurfaceStarter extends GroundBall {
    public Object cachedState;

    public GlSurfaceStarter(double longitude, double latitude, boolean isAnimated, float zoomLevel) {
        super(longitude, latitude, isAnimated, zoomLevel);
    }

    /** Puts the marker on the sphere of the given radius at azimuth and altitude (degrees). */
    public final void placeAt(float azimuth, float altitude, float sphereRadius) {
        setPosition(ApplicationUtils.computeXOffset(azimuth, altitude, sphereRadius),
                ApplicationUtils.computeYOffset(altitude, sphereRadius),
                ApplicationUtils.computeZOffset(azimuth, altitude, sphereRadius));
    }

    public final void scheduleRender(GLSurfaceView glSurfaceView, boolean immediate) {
        // new Handler() binds to the calling thread's Looper, so callers need a thread that has
        // one.
        Handler handler = new Handler();
        handler.post(new SurfaceRenderTask(this, immediate? 5 :8, glSurfaceView, handler, immediate));
    }
}
