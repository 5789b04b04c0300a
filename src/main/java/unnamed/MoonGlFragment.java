/*
 * Shows the Moon as a 3D globe in an OpenGL ES 2 GLSurfaceView when the device supports it,
 * otherwise leaving the container empty and skipping all GL work. updateDisplay advances the
 * Moon's position for the shown time, and showRiseSetTimes turns that position into two rotation
 * angles handed to the GL thread through a RotationUpdater. The GL view follows the fragment's
 * pause and resume, and the renderer's host link is dropped when the view is destroyed.
 */
package unnamed;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selverel.android.moon_phase.R;

public class MoonGlFragment extends MoonFragment {
    public GLSurfaceView glView;
    public MoonRenderer renderer;
    /**
     * Set in bindListeners; when false, glView and renderer stay null and every GL call is
     * skipped.
     */
    public boolean glSupported;
    public FrameLayout frameContainer;
    /** The moment last shown and the Moon's geocentric position then (ecliptic longitude and latitude, radians). */
    public final EphemerisState moonState = new EphemerisState();
    /**
     * Filled by calcPosition in updateDisplay; its longitude and latitude feed showRiseSetTimes.
     */
    public final Vector3 moonPosition = new Vector3(0);

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (renderer != null) {
            // The host wraps this fragment, so clearing it leaves the renderer with no path back
            // here.
            renderer.host = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (glSupported) glView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (glSupported) {
            glView.onResume();
            // With RENDERMODE_WHEN_DIRTY the view draws only when asked, so a frame is requested
            // after resuming.
            glView.requestRender();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_main_moon_3d;
    }

    @Override
    public final void setupViews(View v) {
        frameContainer = v.findViewById(R.id.glContainer);
    }

    @Override
    public final void initData() {
        // Do nothing
    }

    @Override
    public final void bindListeners() {
        if (DeviceUtils.supportsGlEs2(requireActivity())) {
            glSupported = true;
            glView = new GLSurfaceView(requireContext());
            glView.setEGLContextClientVersion(2);
            glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            // A translucent format with the surface above the window lets pixels the renderer
            // leaves transparent show the layout beneath.
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glView.setZOrderOnTop(true);
            renderer = new MoonRenderer(requireContext());
            glView.setRenderer(renderer);
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            frameContainer.addView(glView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));
            renderer.zoom = 1.5f;
            renderer.host = new TimeSetListener(14, this);

        } else {
            glSupported = false;
        }
    }

    @Override
    public final void refreshText() {
        // Do nothing
    }

    @Override
    public void updateDisplay(CalendarTime localTime, boolean sameDay) {
        // A null time keeps the previous state and position.
        if (localTime != null) {
            moonState.setTime(localTime);
            moonCalc.calcPosition(moonState.centuries, moonPosition);
        }
        super.updateDisplay(localTime, sameDay);
    }

    /** MoonFragment's showRiseSetTimes(brightLimb, axis, phase, parallactic), turning the globe instead of drawing the image. */
    @Override
    public final void showRiseSetTimes(double jd, double lat, double lon, double tz) {
        if (!glSupported) return;

        MoonCalculator c = this.moonCalc;
        double t = this.moonState.centuries;
        double moonLong = this.moonPosition.longitude;
        double moonLat = this.moonPosition.latitude;
        c.getClass();

        double t2 = t * t;
        double t3 = t2 * t;
        double t4 = t2 * t2;

        // Argument of latitude F, in radians
        double dF = (t4 / 863310000.0 + (483202.0175233 * t + 93.272095 - 0.0036539 * t2 - t3 / 3526000.0)) % 360.0;
        // Java's % keeps the dividend's sign, so a negative remainder is moved into 0 to 360
        // before converting; -30 becomes 330.
        double F = (dF < 0.0 ? dF + 360.0 : dF) * Math.PI / 180.0;

        // Longitude of the ascending node, in radians
        double om = (t3 / 467441.0 + (t2 * 0.0020754 + (125.0445479 - t * 1934.1362891)) - t4 / 60616000.0) % 360.0;
        double nodeDistance = moonLong - (om < 0.0 ? om + 360.0 : om) * Math.PI / 180.0;
        double sinNode = Math.sin(nodeDistance);

        // Rotation of the Moon's globe from its ecliptic longitude and latitude
        double angleMoon = Math.toDegrees(Math.atan2(
                MathUtils.sinMulAdd(moonLat, 0.02692717526916351, Math.cos(moonLat) * sinNode * 0.9996373978758617),
                Math.cos(nodeDistance) * Math.cos(moonLat)
        ) - F) % 360.0;

        // After % the degree value lies strictly between -360 and 360; these steps fold it into
        // -180 to 180, so 270 becomes -90.
        if (angleMoon < -180) angleMoon += 360.0;
        if (angleMoon > 180) angleMoon -= 360.0;

        double angleY = Math.asin(
                MathUtils.sinMulAdd(
                        moonLat,
                        0.9996373978758617,
                        Math.cos(moonLat) * -Math.sin(nodeDistance) * 0.02692717526916351
                )
        );

        CameraPosition cp = new CameraPosition();
        // Converts degrees back to radians to match angleY, which asin already returns in radians.
        cp.angleX = angleMoon * 0.017453292519943295;
        cp.angleY = angleY;

        // queueEvent runs the updater on the GL rendering thread rather than the UI thread.
        glView.queueEvent(new RotationUpdater(this, lon, lat, jd, tz, cp));
    }
}
