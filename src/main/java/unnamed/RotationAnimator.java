/*
 * Runnable with two behaviours chosen by kind. Kind 0 steps a wallpaper spin animation: each run
 * grows or shrinks the renderer's scale by 0.002, derives a yaw from it, renders, and reposts
 * itself on the handler after 10 ms until the scale returns to 1. Kind 1 delivers one lifecycle
 * event to a registry, at most once per instance.
 */
package unnamed;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public final class RotationAnimator implements Runnable {
    public final Object owner;
    public final Object target;
    /**
     * For kind 0, true while the scale is still growing; for kind 1, true once the event has been
     * delivered.
     */
    public boolean firstFrame;
    public final int kind;

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                GlWallpaperEngine engine = (GlWallpaperEngine)this.target;
                // When paused, and likewise below when there is no scale state, the renderer snaps
                // back to its rest pitch and yaw and nothing is reposted, which ends the loop.
                if (engine.paused) {
                    engine.touchState = GestureState.NONE;
                    WallpaperRenderer pausedRenderer = engine.renderer;
                    if (pausedRenderer.scaleState != null) {
                        pausedRenderer.scaleState.scale = 1.0F;
                    }

                    pausedRenderer.pitch = pausedRenderer.restPitch;
                    pausedRenderer.yaw = pausedRenderer.restYaw;
                    pausedRenderer.updateRotation();
                    engine.renderer.animating = false;
                } else {
                    WallpaperRenderer renderer = engine.renderer;
                    ScaleState state = renderer.scaleState;
                    if (state == null) {
                        engine.touchState = GestureState.NONE;
                        renderer.pitch = renderer.restPitch;
                        renderer.yaw = renderer.restYaw;
                        renderer.updateRotation();
                        engine.renderer.animating = false;
                    } else {
                        renderer.animating = true;
                        float angle;
                        float normalized;
                        float scale;
                        // Growth phase: scale 1 to 4 maps to yaw 0 to 180 degrees, so scale 2.5
                        // gives 90. At 0.002 per 10 ms tick this takes about 1500 ticks.
                        if (this.firstFrame && state.scale < 4.0F) {
                            scale = state.scale + 0.002F;
                            state.scale = scale;
                            angle = (scale - 1.0F) / 3.0F * 180.0F;

                            // Wraps the angle into the range (-360, 360).
                            for(normalized = angle; normalized <= -360.0F; normalized += 360.0F) {

                            }

                            while(normalized >= 360.0F) {
                                normalized -= 360.0F;
                            }

                            engine.renderer.yaw = normalized;
                            engine.renderer.updateRotation();
                            engine.glView.requestRender();
                        } else {
                            // Once cleared, firstFrame stays false, so the growth phase never
                            // restarts in this instance.
                            this.firstFrame = false;
                            scale = renderer.scaleState.scale;
                            if (scale > 1.0F) {
                                scale = scale - 0.002F;
                                renderer.scaleState.scale = scale;
                                // The shrink phase continues the turn: scale 4 gives 180 and scale
                                // 1 gives 360, so the yaw keeps rising instead of reversing.
                                angle = (2.0F - (scale - 1.0F) / 3.0F) * 180.0F;

                                for(normalized = angle; normalized <= -360.0F; normalized += 360.0F) {

                                }

                                // Only here can the angle reach 360; a scale just under 1, such as
                                // 0.9995, gives about 360.03, which wraps to 0.03.
                                while(normalized >= 360.0F) {
                                    normalized -= 360.0F;
                                }

                                engine.renderer.yaw = normalized;
                                engine.renderer.updateRotation();
                                engine.glView.requestRender();
                            } else {
                                engine.touchState = GestureState.NONE;
                                engine.renderer.animating = false;
                                // Finished: the return skips the repost below, so this instance
                                // stops and control passes to engine.startAnimation.
                                engine.startAnimation();
                                return;
                            }
                        }

                        ((Handler)this.owner).postDelayed(this, 10L);
                    }
                }
                break;
            default:
                // firstFrame starts false for kind 1, so the event is handled at most once even if
                // run is called repeatedly.
                if (!this.firstFrame) {
                    ((LifecycleRegistry)this.owner).handleLifecycleEvent((Lifecycle.Event)this.target);
                    this.firstFrame = true;
                }
        }
    }

    public RotationAnimator(GlWallpaperEngine engine, Handler handler) {
        this.kind = 0;
        this.target = engine;
        this.owner = handler;
        this.firstFrame = true;
    }

    public RotationAnimator(LifecycleRegistry registry, Lifecycle.Event event) {
        this.kind = 1;
        this.owner = registry;
        this.target = event;
    }
}
