/*
 * Base GLSurfaceView whose touch gestures rotate and zoom a GlGlobeRenderer by writing its zoom,
 * yaw and pitch fields. onTouchEvent first feeds every event to both detectors, so subclasses must
 * assign them before touches arrive. Once the renderer is ready, it runs a small GestureState
 * machine and turns single-finger drags into yaw and pitch changes. Zoom changes go through the
 * trySetScale methods, which reject out-of-range values rather than clamping them, or through a
 * ZoomAnimationTask thread started while idle.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public abstract class ScalableGLSurfaceView extends GLSurfaceView {
    public final Context context;
    public GlGlobeRenderer renderer;
    /**
     * Inclusive upper bound for trySetScaleMax: 4.0 is accepted and 4.5 is rejected.
     */
    public float maxScale = 4.0f;

    public Thread animThread;
    public boolean animating = false;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public ScalableGLSurfaceView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    public GlGlobeRenderer getRenderer() {
        return renderer;
    }

    public float getScale() {
        return renderer.zoom;
    }

    public void setScale(float value) {
        this.renderer.zoom = value;
    }

    /**
     * A thread starts only when no gesture is active; calls made during a gesture do nothing.
     */
    public final void startAnimation(boolean zoomIn) {
        if (this.state == GestureState.NONE) {
            this.animThread = new Thread(new ZoomAnimationTask(this, zoomIn, 5L));
            this.animThread.start();
        }
    }

    /**
     * Returns false and leaves zoom unchanged when value exceeds maxScale. Otherwise it writes
     * zoom and asks for a redraw.
     */
    public final boolean trySetScaleMax(float value) {
        if (value > maxScale) {
            return false;
        }
        renderer.zoom = value;
        requestRender();
        return true;
    }

    /**
     * The lower bound is exclusive: 1.0 or less returns false, so a zoom set here stays above 1.0.
     */
    public final boolean trySetScaleMin(float value) {
        if (value <= 1.0f) {
            return false;
        }
        renderer.zoom = value;
        requestRender();
        return true;
    }

    public float getCameraAngleX() {
        return renderer.pitch;
    }

    public float getCameraAngleY() {
        return renderer.yaw;
    }

    public GestureState getState() {
        return state;
    }

    public GestureState state = GestureState.NONE;

    public float touchX, touchY;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // Send the event to the detectors
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        if (renderer.ready) {
            int action = event.getActionMasked();
            // Touches change the state only while idle, pressed or dragging
            if (state == GestureState.NONE || state == GestureState.DRAG || state == GestureState.ACTION_DOWN) {
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        state = GestureState.NONE;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Start scrolling
                        state = GestureState.ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        state = GestureState.NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drags are skipped while a pinch is in progress, so scaling does not also
                        // rotate the globe.
                        if (!scaleDetector.isInProgress() && (state == GestureState.ACTION_DOWN || state == GestureState.DRAG)) {
                            requestRender();
                            // Deltas are measured from the previous event's stored coordinates,
                            // and both are truncated to whole pixels.
                            float dx = (int) event.getX() - touchX;
                            float dy = (int) event.getY() - touchY;
                            float xAngle = renderer.pixelsToDegreesX(dx);
                            // Yaw is subtracted and the view matrix rebuilt before the pitch is
                            // added through addPitch.
                            renderer.yaw -= xAngle;
                            renderer.updateViewMatrix();
                            float yAngle = renderer.pixelsToDegreesY(dy);
                            renderer.addPitch(yAngle);
                        }
                        break;
                }
            }

            // Track events
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }

        // Returns true for every event, even before the renderer is ready, so the view keeps
        // receiving the rest of the gesture.
        return true;
    }
}
