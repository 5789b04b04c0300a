package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public final class MapGlView extends SolarSystemView {
    public TextTexture overlay;
    public final MoonWallpaperEngine host;

    public boolean initialized = false;

    private static final ThreadLocal<MoonWallpaperEngine> CONSTRUCTING = new ThreadLocal<>();

    private static Context withHost(MoonWallpaperEngine engine, Context context) {
        CONSTRUCTING.set(engine);
        return context;
    }


    public MapGlView(MoonWallpaperEngine engine, Context context, ArrayList map_list, float degree, float lat, float lon) {
        // getHolder() is called while the parent is constructed, before host is assigned, so the
        // engine is handed over through CONSTRUCTING for that time.
        super(withHost(engine, context), null, true, true, true, map_list, true, true, true, 5.0f, degree, lat, lon, false, false, false);
        this.host = engine;
        CONSTRUCTING.remove();
        rotationStep = 0.06f;

        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        setPreserveEGLContextOnPause(true);
    }


    public final void updateOrientation(double yaw, double pitch) {
        this.renderer.rotationY = (float) DisplayUtils.normalizeDegrees(yaw + 180);
        this.renderer.rotationX = (float) ((360 - (pitch - 20)) % 360);

        if (pitch < 40 && pitch > 10) {
            this.renderer.rotationX = 5f;
        }
    }


    /** Stops the GL thread when the wallpaper engine is destroyed (the view is never attached to a window). */
    public final void release() {
        onDetachedFromWindow();
    }

    @Override
    public SurfaceHolder getHolder() {
        MoonWallpaperEngine engine = host != null ? host : CONSTRUCTING.get();
        return engine.getSurfaceHolder();
    }

}
