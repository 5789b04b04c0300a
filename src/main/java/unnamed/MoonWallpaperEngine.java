/*
 * Runs a live wallpaper that draws a list of objects, filled by OrbitParams, through an OpenGL
 * view in one of two setups chosen by variant. onCreate builds the object list, the GL view, its
 * renderer and an updater, then hooks three RendererCallback tasks into the renderer.
 * onVisibilityChanged pauses or resumes the GL view, and onDestroy shuts down the updater's
 * executor and releases the view. The foundEglConfig flag is set at the end of onCreate and gates
 * visibility handling. Each branch casts the service, so it must be the wallpaper service class
 * that matches the variant.
 */
package unnamed;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphere;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphereExp;

import java.util.ArrayList;
import java.util.Calendar;

public final class MoonWallpaperEngine extends WallpaperService.Engine {
    /**
     * Built in onCreate: it is a PlanetOverlay for variant 0 and a MapGlView otherwise, and
     * onVisibilityChanged and onDestroy cast it back to that class.
     */
    public SkyGlobeView glView;
    /**
     * Updater built over the same object list as the view; onDestroy shuts down its executor.
     */
    public ObserverPanel skyRenderer;
    public SceneRenderer renderer;
    public Calendar cal;
    public CalendarTime ct;
    /**
     * False until onCreate finishes, and onVisibilityChanged does nothing while it is false.
     */
    public boolean foundEglConfig;
    // 0 for the sphere wallpaper, anything else for the expanded sphere wallpaper
    public final int variant;
    public final WallpaperService service;

    /**
     * Engine is an inner class of WallpaperService, so the qualified super call supplies its
     * enclosing instance.
     */
    public MoonWallpaperEngine(WallpaperService service, int variant) {
        service.super();
        this.variant = variant;
        this.service = service;
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        switch (variant) {
            case 0: {
                super.onCreate(surfaceHolder);
                this.ct = new CalendarTime(Calendar.getInstance());
                ArrayList skyObjects = new ArrayList<>();
                GLWallpaperServiceSphere sphereService = (GLWallpaperServiceSphere) service;
                // Fills skyObjects in place; the view and the updater then get this same list, so
                // both see the same objects.
                OrbitParams.fillObjects(sphereService, skyObjects);
                this.glView = new PlanetOverlay(this, sphereService, AppUtils.wlpSphShowISS, skyObjects, SkyGlobeView.offsetInset[1], SkyGlobeView.offsetInset[2], AppUtils.backgroundName.contains("transparent"), AppUtils.showSphereGrid, AppUtils.wlpSphShowPathTimeLabels, AppUtils.backgroundName);
                this.renderer = this.glView.getRenderer();
                // Variant 0 targets 55 frames per second with automatic rotation, while the other
                // variant targets 60 without it.
                this.renderer.targetFps = 55;
                this.renderer.autoRotate = true;
                this.skyRenderer = new MoonWallpaperRenderer(sphereService, (PlanetOverlay) this.glView, skyObjects);
                this.cal = Calendar.getInstance();
                this.ct = new CalendarTime(this.cal);
                SceneRenderer sceneRenderer = this.renderer;
                // Each task gets this engine and a distinct code: 0 for surface creation, 1 for
                // surface change and 2 for the periodic task.
                sceneRenderer.onSurfaceCreatedTask = new RendererCallback(this, 0);
                sceneRenderer.onSurfaceChangedTask = new RendererCallback(this, 1);
                sceneRenderer.periodicTask = new RendererCallback(this, 2);
                // Set last, so a failure earlier in onCreate leaves visibility changes ignored.
                this.foundEglConfig = true;
                return;
            }
            default: {
                super.onCreate(surfaceHolder);
                this.ct = new CalendarTime(Calendar.getInstance());
                ArrayList skyObjects = new ArrayList<>();
                GLWallpaperServiceSphereExp expService = (GLWallpaperServiceSphereExp) service;
                OrbitParams.fillObjects(expService, skyObjects);
                int height = DisplayUtils.getDisplayHeight(expService);
                int width = DisplayUtils.getDisplayWidth(expService);
                // Zoom grows with the screen's aspect ratio, with extra room for near-square screens
                float baseScale = (float) Math.max(height, width) / Math.min(height, width) * 2.0f * 1.13f;
                // The boost is (1.9244444 − ratio) / 4, clamped at 0. On a 1920×1080 screen the
                // ratio is about 1.778, so baseScale is about 4.018, the boost is about 0.037 and
                // scale is about 4.17. Screens with a ratio of 1.9244444 or more get no boost.
                float scale = (Math.max(1.9244444f - (float) Math.max(height, width) / Math.min(height, width), 0.0f) / 4.0f + 1.0f) * baseScale;
                this.glView = new MapGlView(this, expService, skyObjects, SkyGlobeView.offsetInset[1], SkyGlobeView.offsetInset[2], scale);
                this.renderer = this.glView.getRenderer();
                this.renderer.targetFps = 60;
                this.renderer.autoRotate = false;
                this.skyRenderer = new SkyRenderer(expService, (MapGlView) this.glView, skyObjects);
                this.cal = Calendar.getInstance();
                this.ct = new CalendarTime(this.cal);
                SceneRenderer sceneRenderer = this.renderer;
                sceneRenderer.onSurfaceCreatedTask = new RendererCallback(this, 0);
                sceneRenderer.onSurfaceChangedTask = new RendererCallback(this, 1);
                sceneRenderer.periodicTask = new RendererCallback(this, 2);
                this.foundEglConfig = true;
                return;
            }
        }
    }

    @Override
    public final void onDestroy() {
        switch (variant) {
            case 0: {
                super.onDestroy();
                // The updater is null-checked before its executor is stopped with shutdownNow, and
                // then the view is released.
                ObserverPanel updater = (MoonWallpaperRenderer) this.skyRenderer;
                if (updater != null) {
                    updater.executor.shutdownNow();
                }
                ((PlanetOverlay) this.glView).release();
                return;
            }
            default: {
                super.onDestroy();
                ObserverPanel updater = (SkyRenderer) this.skyRenderer;
                if (updater != null) {
                    updater.executor.shutdownNow();
                }
                ((MapGlView) this.glView).release();
                return;
            }
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        switch (variant) {
            case 0:
                super.onVisibilityChanged(visible);
                if (this.foundEglConfig) {
                    GLSurfaceView view = (PlanetOverlay) this.glView;
                    // For a GLSurfaceView, onResume and onPause start and stop its rendering, so
                    // no frames are drawn while the wallpaper is hidden.
                    if (visible) {
                        view.onResume();
                    } else {
                        view.onPause();
                    }
                }
                return;
            default:
                super.onVisibilityChanged(visible);
                if (this.foundEglConfig) {
                    // Follows the same visibility rule as variant 0, applied to the MapGlView.
                    MapGlView view = (MapGlView) this.glView;
                    if (visible) {
                        view.onResume();
                    } else {
                        view.onPause();
                    }
                }
                return;
        }
    }
}
