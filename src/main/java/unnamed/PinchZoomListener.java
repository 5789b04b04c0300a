/*
 * Drives pinch zoom on a SolarSystemView and tilts the view as the zoom changes. onScaleBegin
 * records the current rotationX and the angle asin(worldHeight / (globeRadius × scale)) in
 * degrees. Each onScale then applies half of that angle's change to rotationX. animating stays
 * true from the start of the gesture to its end.
 */
package unnamed;

import android.view.ScaleGestureDetector;

public final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
    public float startAngle;
    public float startValue;
    public final SolarSystemView view;
    
    public PinchZoomListener(final SolarSystemView view) {
        this.view = view;
    }
    
    @Override
    public final boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
        final float newScale = this.view.renderer.scale * scaleGestureDetector.getScaleFactor();
        // A factor above 1 goes to zoomIn, and any other factor goes to zoomOut; rotation changes
        // only when the chosen call returns true.
        if ((scaleGestureDetector.getScaleFactor() > 1.0f) ? this.view.zoomIn(newScale) : this.view.zoomOut(newScale)) {
            final float angle = (float)(Math.asin(this.view.renderer.worldHeight / (this.view.globeRadius * newScale)) * 57.29577951308232);
            // Example: with startValue 300, startAngle 30 and a new angle of 20, the rotation is
            // 300 − (30 − 20) × 0.5 = 295.
            float rotation = (float)(this.startValue - (this.startAngle - angle) * 0.5);
            // Any value strictly between 90 and 270 is snapped to 270; 90 and 270 themselves are
            // left as they are.
            if (rotation < 270.0f && rotation > 90.0f) {
                rotation = 270.0f;
            }
            this.view.renderer.rotationX = rotation;
        }
        return true;
    }
    
    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector scaleGestureDetector) {
        this.view.animating = true;
        this.startValue = this.view.renderer.rotationX;
        this.startAngle = (float)(Math.asin(this.view.renderer.worldHeight / (this.view.globeRadius * this.view.renderer.scale)) * 57.29577951308232);
        return super.onScaleBegin(scaleGestureDetector);
    }
    
    @Override
    public final void onScaleEnd(final ScaleGestureDetector scaleGestureDetector) {
        super.onScaleEnd(scaleGestureDetector);
        this.view.animating = false;
    }
}
