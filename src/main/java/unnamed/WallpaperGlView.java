package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * The GL view of the 3-D Moon wallpaper: it draws on the wallpaper engine's surface instead of a
 * window of its own.
 */
public final class WallpaperGlView extends GLSurfaceView {
    public final GlWallpaperEngine engine;

    private static final ThreadLocal<GlWallpaperEngine> CONSTRUCTING = new ThreadLocal<>();

    private static Context withEngine(GlWallpaperEngine engine, Context context) {
        CONSTRUCTING.set(engine);
        return context;
    }

    public WallpaperGlView(GlWallpaperEngine engine, Context context) {
        // GLSurfaceView asks for its holder while it constructs, before engine is assigned.
        super(withEngine(engine, context));
        this.engine = engine;
        CONSTRUCTING.remove();
    }

    @Override
    public SurfaceHolder getHolder() {
        GlWallpaperEngine e = engine != null ? engine : CONSTRUCTING.get();
        return e.getSurfaceHolder();
    }

    /** Stops the GL thread when the engine is destroyed. */
    public final void onDestroy() {
        onDetachedFromWindow();
    }
}
