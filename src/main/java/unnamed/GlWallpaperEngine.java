/*
 * Live-wallpaper engine that shows an OpenGL ES 2.0 scene and lets the user drag it to rotate.
 * onCreate checks the device's GL ES version. Only on 2.0 or higher does it build the view,
 * renderer and tap detector and set glSupported; otherwise it shows a toast, and the visibility
 * and touch handlers do nothing. Visibility changes pause and resume the GL view. Touches move
 * touchState from NONE through ACTION_DOWN to DRAG, turning finger movement into yaw and pitch
 * changes. Lifting the finger after a drag away from the rest angles starts AnimationRunnable in
 * ANIMATE_ROTATE, during which drags are ignored.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.selverel.android.moon_phase.wallpaper.GLWallpaperService;

public final class GlWallpaperEngine extends WallpaperService.Engine {
    public final GLWallpaperService service;
    public WallpaperGlView glView;
    public WallpaperRenderer renderer;
    public GestureDetector tapDetector;
    /**
     * Last touch position, truncated to whole pixels; the next move's delta is measured from it.
     */
    public float lastTouchX;
    public float lastTouchY;
    public boolean paused;
    /**
     * Drag handling runs only while this is NONE, ACTION_DOWN or DRAG, so ANIMATE_ROTATE blocks
     * manual rotation until the state is set back elsewhere.
     */
    public GestureState touchState;
    /**
     * True only after onCreate found GL ES 2.0; renderer and tapDetector stay null otherwise, so
     * the handlers check this first.
     */
    public boolean glSupported;

    public GlWallpaperEngine(GLWallpaperService service) {
        // Engine is an inner class of WallpaperService, so the outer instance must be supplied
        // explicitly.
        service.super();
        this.service = service;
    }

    // The flags tell on which side of the rest angles the view currently is.
    public void startAnimation() {
        touchState = GestureState.ANIMATE_ROTATE;
        final boolean isPitchAbove = renderer.pitch > renderer.restPitch;
        final boolean isYawAbove = renderer.yaw > renderer.restYaw;
        // new Handler() binds to the current thread's looper, so the animation runs on the thread
        // that handled the touch.
        Handler handler = new Handler();
        handler.postDelayed(new AnimationRunnable(this, isPitchAbove, isYawAbove, handler), 1);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);

        glView = new WallpaperGlView(this, service);
        paused = false;

        ActivityManager mActivityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = mActivityManager.getDeviceConfigurationInfo();

        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means version
        // 2.0.
        if (configurationInfo.reqGlEsVersion >= 0x20000 ) {
            glView.setEGLContextClientVersion(2);
            // Keeps the EGL context across pauses where the device allows it, so hiding and
            // showing the wallpaper need not rebuild GL resources.
            glView.setPreserveEGLContextOnPause(true);
            renderer = new WallpaperRenderer(service);
            glView.setRenderer(renderer);
            // Frames are drawn only when requestRender is called, as during a drag.
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            glSupported = true;
            touchState = GestureState.NONE;
            // Taps use their own detector, fed each event before the drag logic runs.
            tapDetector = new GestureDetector(service, new GestureDispatcher(2, this));

        } else
            Toast.makeText(service, "OpenGL ES 2.0 is not supported on this device",
                    Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paused = true;
        glView.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (glSupported) {
            if (visible) {
                paused = false;
                glView.onResume();
            } else {
                paused = true;
                glView.onPause();
            }
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (!glSupported)
            return;
        // The tap detector sees every event, even when rotation is disabled or the renderer is not
        // ready.
        tapDetector.onTouchEvent(event);
        if (renderer.ready
                && AppUtils.wlpCanManualRotate) {
            int action = event.getActionMasked();
            if (touchState == GestureState.NONE || touchState == GestureState.DRAG || touchState == GestureState.ACTION_DOWN) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        touchState = GestureState.ACTION_DOWN;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (touchState == GestureState.ACTION_DOWN || touchState == GestureState.DRAG) {
                            touchState = GestureState.DRAG;
                            glView.requestRender();

                            int x = (int) event.getX();
                            int y = (int) event.getY();

                            float dx = x - lastTouchX;
                            float dy = y - lastTouchY;

                            // Dividing by 10 damps the rotation, and the sign is flipped. If
                            // pixelsToDegreesX(50) returned 20, yaw would drop by 2.
                            float yawDelta = renderer.pixelsToDegreesX(dx) / 10;
                            renderer.yaw += -yawDelta;
                            // yaw is written directly, so onYawChanged must follow; pitch goes
                            // through addPitch instead.
                            renderer.onYawChanged();
                            renderer.addPitch(renderer.pixelsToDegreesY(dy) / 10);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP: {
                        // A press without movement is a tap and simply resets.
                        if (touchState != GestureState.DRAG)
                            touchState = GestureState.NONE;
                        else {
                            // Exact float comparison: the animation starts unless both angles sit
                            // exactly at rest.
                            if (renderer.pitch != renderer.restPitch || renderer.yaw != renderer.restYaw)
                                startAnimation();
                            else
                                touchState = GestureState.NONE;
                        }
                        break;
                    }
                }
            }
            // Updated on every event, including the press, so the first move measures from the
            // press point.
            lastTouchX = (int)event.getX();
            lastTouchY = (int)event.getY();
        }
    }

}
