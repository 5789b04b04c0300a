package unnamed;

import android.opengl.GLSurfaceView;
import android.os.Handler;

/**
 * Makes the selection marker blink on a GL surface: for the given number of frames its alpha goes
 * from bright to dim and back, one render per frame, and it ends fully shown. Stops (leaving the
 * marker as it is) once the selection is cleared, i.e. the marker's cachedState is null.
 */
public final class SurfaceRenderTask implements Runnable {
    private static final long FRAME_DELAY_MS = 80L;

    private final GlSurfaceStarter marker;
    private final GLSurfaceView surface;
    private final Handler handler;
    private final boolean immediate;
    private int framesLeft;

    public SurfaceRenderTask(GlSurfaceStarter marker, int frames, GLSurfaceView surface, Handler handler, boolean immediate) {
        this.marker = marker;
        this.framesLeft = frames;
        this.surface = surface;
        this.handler = handler;
        this.immediate = immediate;
    }

    @Override
    public void run() {
        if (marker.cachedState == null) {
            return;
        }
        float[] base = marker.baseColor;
        framesLeft--;
        // An immediate selection starts bright; otherwise the first frame is dim.
        boolean bright = framesLeft <= 0 || ((framesLeft % 2 == 0) == immediate);
        marker.visible = true;
        marker.setColor(base[0], base[1], base[2], bright ? 1.0f : 0.35f);
        surface.requestRender();
        if (framesLeft > 0) {
            handler.postDelayed(this, FRAME_DELAY_MS);
        }
    }
}
