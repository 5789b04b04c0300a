/*
 * Runs as a Handler task that reposts itself until the pose is back at rest, then resets the
 * engine's touch state to GestureState.NONE.
 */
package unnamed;

import android.os.Handler;

/**
 * Brings the 3-D Moon wallpaper back to its rest angles after a drag (GlWallpaperEngine): every
 * 10 ms pitch and yaw move one degree toward restPitch/restYaw until both are there.
 */
public final class AnimationRunnable implements Runnable {
    private static final float STEP = 1.0f;
    public final GlWallpaperEngine engine;
    /**
     * True when pitch started above restPitch, so each step subtracts and Math.max stops it at
     * rest. False adds instead, and Math.min stops it there. yawAbove works the same way for yaw.
     */
    public final boolean pitchAbove;
    public final boolean yawAbove;
    public final Handler handler;

    public AnimationRunnable(GlWallpaperEngine engine, boolean pitchAbove, boolean yawAbove, Handler handler) {
        this.engine = engine;
        this.pitchAbove = pitchAbove;
        this.yawAbove = yawAbove;
        this.handler = handler;
    }

    @Override
    public final void run() {
        WallpaperRenderer renderer = engine.renderer;
        // When the engine is paused, the pose snaps to rest at once and nothing is reposted.
        if (engine.paused) {
            renderer.pitch = renderer.restPitch;
            renderer.yaw = renderer.restYaw;
            renderer.updateRotation();
            engine.touchState = GestureState.NONE;
            return;
        }
        if (pitchAbove) renderer.pitch = Math.max(renderer.restPitch, renderer.pitch - STEP);
        else renderer.pitch = Math.min(renderer.restPitch, renderer.pitch + STEP);
        if (yawAbove) renderer.yaw = Math.max(renderer.restYaw, renderer.yaw - STEP);
        else renderer.yaw = Math.min(renderer.restYaw, renderer.yaw + STEP);
        renderer.updateRotation();
        engine.glView.requestRender();
        // Clamping lands exactly on the rest values, so this test can succeed and reposting stops.
        if (renderer.pitch == renderer.restPitch && renderer.yaw == renderer.restYaw) {
            engine.touchState = GestureState.NONE;
        } else {
            handler.postDelayed(this, 10);
        }
    }
}
