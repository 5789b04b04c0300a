/*
 * Moves the 3D moon's renderer towards a target yaw and pitch in steps of 1.8 per run and reposts
 * itself every 6 ms through the handler. The one-element direction arrays are passed in by the
 * creator, so they persist across reposts. They latch the first direction chosen for each axis, so
 * an axis stops once it reaches or crosses its target.
 */
package unnamed;

import android.os.Handler;

import com.selverel.android.moon_phase.glEngine2.Moon3dGLSurfaceView;

// Steps the globe towards the target angles and reposts itself until both are reached
public final class MoonRotationRunnable implements Runnable
{
    public final Moon3dGLSurfaceView moonView;
    public final float targetLongitude;
    /**
     * Mutable latch for yaw: 0 means not yet chosen, -1 means yaw is increasing and 1 means yaw is
     * decreasing.
     */
    public final int[] longitudeDirection;
    public final float targetLatitude;
    /**
     * Latch for pitch with the opposite sign mapping: 1 means pitch is increasing and -1 means
     * pitch is decreasing.
     */
    public final int[] latitudeDirection;
    public final Handler handler;

    public MoonRotationRunnable(Moon3dGLSurfaceView moonView, float targetLongitude,
                                int[] longitudeDirection, float targetLatitude,
                                int[] latitudeDirection, Handler handler)
    {
        this.moonView = moonView;
        this.targetLongitude = targetLongitude;
        this.longitudeDirection = longitudeDirection;
        this.targetLatitude = targetLatitude;
        this.latitudeDirection = latitudeDirection;
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean isLongitudeRotation = false;
        moonView.getClass();

        // Angles are truncated to int before comparing, so an axis counts as arrived when the
        // integer parts match; for example, yaw 10 toward 15 steps through 11.8, 13.6 and 15.4,
        // then stops.
        int iAroundX = (int) moonView.renderer.yaw;
        if(iAroundX < (int) targetLongitude)
        {
            if(longitudeDirection[0] == 0)
                longitudeDirection[0] = -1;

            if(longitudeDirection[0] == -1)
            {
                isLongitudeRotation = true;
                moonView.requestRender();
                moonView.renderer.yaw += .9F * 2;
                // The view matrix is rebuilt after a yaw change, while pitch changes go through
                // addPitch.
                moonView.renderer.updateViewMatrix();
            }
        }
        else if(iAroundX > (int) targetLongitude)
        {
            if(longitudeDirection[0] == 0)
                longitudeDirection[0] = 1;

            // A yaw latched to -1 that overshoots lands here and does nothing, so the axis does
            // not swing back; for example, toward 14 from 10, yaw stops at 15.4.
            if(longitudeDirection[0] == 1)
            {
                isLongitudeRotation = true;
                moonView.requestRender();
                moonView.renderer.yaw += -.9F * 2;
                moonView.renderer.updateViewMatrix();
            }
        }

        boolean isLatitudeRotation = false;
        int iAroundZ = (int) moonView.renderer.pitch;
        if(iAroundZ < (int) targetLatitude)
        {
            if(latitudeDirection[0] == 0)
                latitudeDirection[0] = 1;

            if(latitudeDirection[0] == 1)
            {
                isLatitudeRotation = true;
                moonView.requestRender();
                moonView.renderer.addPitch(.9F * 2);
            }
        }
        else if(iAroundZ > (int) targetLatitude)
        {
            if(latitudeDirection[0] == 0)
                latitudeDirection[0] = -1;

            if(latitudeDirection[0] == -1)
            {
                isLatitudeRotation = true;
                moonView.requestRender();
                moonView.renderer.addPitch(-.9F * 2);
            }
        }
        if(isLongitudeRotation || isLatitudeRotation)
        {
            // Reschedules itself only while at least one axis moved in this run; once both have
            // stopped, no further posts are made.
            handler.postDelayed(this, 3 * 2);
        }
    }
}
