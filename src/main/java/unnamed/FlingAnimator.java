/*
 * Applies inertial rotation to a view's renderer after a fling. The two axes keep separate clocks,
 * velocities and stop flags, so one axis can finish while the other keeps moving. On each run, the
 * pixels travelled since the previous run become an angle through the view's own conversion; the
 * renderer is rotated and a redraw requested. The view's flinging flag is set on every run and
 * cleared on the run where both axes have stopped.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;

/**
 * Decaying fling for three view kinds, chosen by kind: 0 is SolarSystemView, 1 PlanetView, 2
 * SkyView. Each run moves both axes by the time elapsed since the previous run. It keeps
 * reposting itself until both axes have stopped.
 */
public final class FlingAnimator implements Runnable {
    /**
     * Selects the branch in run; each constructor fixes it to match its target's class, so the
     * casts in run hold.
     */
    public final int kind;
    public final SkyGlobeView target;
    public final float signX;
    public final float signY;
    /**
     * Measured in pixels per millisecond and reduced by 0.004 for every elapsed millisecond in the
     * sign's direction.
     */
    public float velocityX;
    public float velocityY;
    /**
     * Last run time per axis in milliseconds, set at construction so the first step covers the
     * wait before the first run.
     */
    public long lastTimeX;
    public long lastTimeY;
    public boolean stoppedX;
    public boolean stoppedY;
    public final Handler handler;

    public FlingAnimator(SolarSystemView target, float velocityX, float velocityY, MotionEvent a, MotionEvent b, Handler handler) {
        kind = 0;
        this.target = target;
        this.handler = handler;
        lastTimeX = System.currentTimeMillis();
        lastTimeY = System.currentTimeMillis();
        // Dividing by 1000 turns a per-second value into a per-millisecond one, which is then
        // halved; 2000 becomes 1.0, and at 0.004 per ms of decay it stops after 250 ms.
        this.velocityX = velocityX / 1000.0f / 2.0f;
        this.velocityY = velocityY / 1000.0f / 2.0f;
        // Gives the direction from a to b on each axis; with a zero sign the velocity never decays
        // and the axis stops after its first step, since zero times velocity is never positive.
        this.signX = Math.signum(a.getX() - b.getX());
        this.signY = Math.signum(a.getY() - b.getY());
        this.stoppedX = false;
        this.stoppedY = false;
    }

    public FlingAnimator(PlanetView target, float velocityX, float velocityY, MotionEvent a, MotionEvent b, Handler handler) {
        kind = 1;
        this.target = target;
        this.handler = handler;
        lastTimeX = System.currentTimeMillis();
        lastTimeY = System.currentTimeMillis();
        this.velocityX = velocityX / 1000.0f / 2.0f;
        this.velocityY = velocityY / 1000.0f / 2.0f;
        this.signX = Math.signum(a.getX() - b.getX());
        this.signY = Math.signum(a.getY() - b.getY());
        this.stoppedX = false;
        this.stoppedY = false;
    }

    public FlingAnimator(SkyView target, float velocityX, float velocityY, MotionEvent a, MotionEvent b, Handler handler) {
        kind = 2;
        this.target = target;
        this.handler = handler;
        lastTimeX = System.currentTimeMillis();
        lastTimeY = System.currentTimeMillis();
        this.velocityX = velocityX / 1000.0f / 2.0f;
        this.velocityY = velocityY / 1000.0f / 2.0f;
        this.signX = Math.signum(a.getX() - b.getX());
        this.signY = Math.signum(a.getY() - b.getY());
        this.stoppedX = false;
        this.stoppedY = false;
    }

    @Override
    public void run() {
        switch (kind) {
        case 0:
            {
                SolarSystemView target2 = (SolarSystemView)target;
                // Set on every run so the view can tell that a fling is in progress until both
                // axes stop.
                target2.flinging = true;
                if (!this.stoppedX) {
                    long currentTimeX = System.currentTimeMillis();
                    long timeDiffX = currentTimeX - this.lastTimeX;
                    this.lastTimeX = currentTimeX;
                    target2.requestRender();
                    // Distance moved is velocity times elapsed time, so 1.0 px/ms over 16 ms gives
                    // 16 px, which the view turns into an angle.
                    target2.renderer.rotateBy(0.0, target2.pixelsToAzimuth(this.velocityX * timeDiffX));
                    // Decay is linear: 16 ms at sign 1 takes 0.064 off the velocity.
                    this.velocityX -= (timeDiffX * this.signX * 4.0f) / 1000.0f;
                    // The axis stops once the velocity no longer points in the sign's direction,
                    // including when a step carries it past zero.
                    if (this.signX * this.velocityX <= 0.0f) {
                        this.stoppedX = true;
                    }
                }
                if (!this.stoppedY) {
                    long currentTimeY = System.currentTimeMillis();
                    long timeDiffY = currentTimeY - this.lastTimeY;
                    this.lastTimeY = currentTimeY;
                    float deltaY = target2.pixelsToAltitude(this.velocityY * timeDiffY);
                    float newAngle = target2.renderer.rotationX + deltaY;
                    // The vertical step is applied only if the new angle stays within 90 degrees
                    // of 0 or 360. A skipped step still decays the velocity, so the axis still
                    // comes to rest.
                    if (newAngle >= 270.0f || newAngle <= 90.0f) {
                        target2.requestRender();
                        target2.renderer.rotateBy(deltaY, 0.0);
                    }
                    this.velocityY -= (timeDiffY * this.signY * 4.0f) / 1000.0f;
                    if (this.signY * this.velocityY <= 0.0f) {
                        this.stoppedY = true;
                    }
                }
                if (this.stoppedY && this.stoppedX) {
                    target2.flinging = false;
                } else {
                    // Reposts with a 1 ms delay until both axes have stopped.
                    handler.postDelayed(this, 1L);
                }
            }
            break;
    
        case 1:
            {
                PlanetView target1 = (PlanetView)target;
                target1.flinging = true;
                if (!this.stoppedX) {
                    long currentTimeX = System.currentTimeMillis();
                    long timeDiffX = currentTimeX - this.lastTimeX;
                    this.lastTimeX = currentTimeX;
                    target1.requestRender();
                    target1.renderer.rotateBy(0.0, target1.pixelsToDegreesX(this.velocityX * timeDiffX));
                    this.velocityX -= (timeDiffX * this.signX * 4.0f) / 1000.0f;
                    if (this.signX * this.velocityX <= 0.0f) {
                        this.stoppedX = true;
                    }
                }
                if (!this.stoppedY) {
                    long currentTimeY = System.currentTimeMillis();
                    long timeDiffY = currentTimeY - this.lastTimeY;
                    this.lastTimeY = currentTimeY;
                    float deltaY = target1.pixelsToDegreesY(this.velocityY * timeDiffY);
                    double newAngle = target1.renderer.rotationX + deltaY;
                    // This view keeps the tilt between 3 and 177 degrees and skips any step that
                    // would leave that range.
                    if (newAngle >= 3.0 && newAngle <= 177.0) {
                        target1.requestRender();
                        target1.renderer.rotateBy(deltaY, 0.0);
                    }
                    this.velocityY -= (timeDiffY * this.signY * 4.0f) / 1000.0f;
                    if (this.signY * this.velocityY <= 0.0f) {
                        this.stoppedY = true;
                    }
                }
                if (this.stoppedY && this.stoppedX) {
                    target1.flinging = false;
                } else {
                    // This branch reposts with post and has no 1 ms delay.
                    this.handler.post(this);
                }
            }
            break;
    
        default:
            {
                SkyView target0 = (SkyView)target;
                target0.flinging = true;
                // Follows the same steps as the other branches but uses this view's azimuth and
                // altitude conversions and the 3 to 177 degree band.
                if (!this.stoppedX) {
                    long currentTimeX = System.currentTimeMillis();
                    long timeDiffX = currentTimeX - this.lastTimeX;
                    this.lastTimeX = currentTimeX;
                    target0.requestRender();
                    target0.renderer.rotateBy(0.0, target0.toAzimuthAngle(this.velocityX * timeDiffX));
                    this.velocityX -= (timeDiffX * this.signX * 4.0f) / 1000.0f;
                    if (this.signX * this.velocityX <= 0.0f) {
                        this.stoppedX = true;
                    }
                }
                if (!this.stoppedY) {
                    long currentTimeY = System.currentTimeMillis();
                    long timeDiffY = currentTimeY - this.lastTimeY;
                    this.lastTimeY = currentTimeY;
                    float deltaY = target0.toAltitudeAngle(this.velocityY * timeDiffY);
                    double newAngle = target0.renderer.rotationX + deltaY;
                    if (newAngle >= 3.0 && newAngle <= 177.0) {
                        target0.requestRender();
                        target0.renderer.rotateBy(deltaY, 0.0);
                    }
                    this.velocityY -= (timeDiffY * this.signY * 4.0f) / 1000.0f;
                    if (this.signY * this.velocityY <= 0.0f) {
                        this.stoppedY = true;
                    }
                }
                if (this.stoppedY && this.stoppedX) {
                    target0.flinging = false;
                } else {
                    this.handler.postDelayed(this, 1L);
                }
            }
            break;
        }
    }
}
