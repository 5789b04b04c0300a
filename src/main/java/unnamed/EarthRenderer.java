package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.selverel.android.moon_phase.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Earth day/night globe of Earth3dActivity: the globe lit from lightDirection (the Sun), an
 * optional latitude/longitude grid, and markers at the sub-solar point (A) and the sub-lunar
 * point (B), the places where the Sun and the Moon stand at the zenith. Earth3dActivity writes
 * the angles: sunAngle/moonAngle are the globe angles (270 deg minus the Greenwich hour angle,
 * radians), the declinations and hour angles are in radians (hour angles west-positive).
 */
public final class EarthRenderer extends GlGlobeRenderer implements GLSurfaceView.Renderer {
    public static final float RADIUS = 0.95f;

    public DayNightGlobe globe;
    public EarthGrid grid;
    public volatile boolean showGrid;

    public float sunAngle;
    public double sunDeclination;
    public double sunHourAngle;
    public final Color2 lightDirection = new Color2(0f, 0f, 1f);
    public final float[] sunRotation = new float[16];

    public float moonAngle;
    public float moonDeclination;
    public double moonHourAngle;
    public final float[] moonRotation = new float[16];

    public float cameraLongitude;
    public float cameraLatitude;

    public final Color2 pointA = new Color2(0f, 0f, RADIUS);
    public final Color2 pointB = new Color2(0f, 0f, RADIUS);
    public final GeoMarker markerA;
    public final GeoMarker markerB;
    public TexturedSphere moonMarker;

    public EarthRenderer(Context context, float latitude, float longitude) {
        super(context);
        cameraLatitude = latitude;
        cameraLongitude = longitude;
        // the camera starts over the observer; the view matrix is built in onSurfaceChanged
        yaw = longitude;
        pitch = Math.max(-90f, Math.min(90f, latitude));
        markerA = new GeoMarker(context.getString(R.string.sun), R.drawable.sun_real2);
        markerB = new GeoMarker(context.getString(R.string.moon), R.drawable.noti_full_moon);
        Matrix.setIdentityM(sunRotation, 0);
        Matrix.setIdentityM(moonRotation, 0);
    }

    /**
     * Fills out with the rotation that carries the +z axis to the globe point at angle (around
     * the polar axis) and declination (both radians).
     */
    public static void computeRotation(float angle, float declination, float[] out) {
        float[] aroundY = new float[16];
        float[] aroundX = new float[16];
        Matrix.setRotateM(aroundY, 0, (float) Math.toDegrees(angle), 0f, 1f, 0f);
        Matrix.setRotateM(aroundX, 0, (float) -Math.toDegrees(declination), 1f, 0f, 0f);
        Matrix.multiplyMM(out, 0, aroundY, 0, aroundX, 0);
    }

    /** Turns the camera to look down on cameraLatitude/cameraLongitude (degrees, east positive). */
    public final void updateCamera() {
        yaw = cameraLongitude;
        pitch = Math.max(-90f, Math.min(90f, cameraLatitude));
        updateViewMatrix();
    }

    /** Places the two zenith markers from the current rotations, angles and hour angles. */
    public final void updateMarkers() {
        float[] axis = {0f, 0f, RADIUS, 1f};
        float[] p = new float[4];
        Matrix.multiplyMV(p, 0, sunRotation, 0, axis, 0);
        pointA.x = p[0];
        pointA.y = p[1];
        pointA.z = p[2];
        markerA.latitude = sunDeclination;
        markerA.longitude = sunHourAngle;
        Matrix.multiplyMV(p, 0, moonRotation, 0, axis, 0);
        pointB.x = p[0];
        pointB.y = p[1];
        pointB.z = p[2];
        markerB.latitude = moonDeclination;
        markerB.longitude = moonHourAngle;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        super.onSurfaceCreated(unused, config);
        MatrixStack.resetModelMatrix();
        globe = new DayNightGlobe(RADIUS);
        globe.dayTextureId = DayNightGlobe.loadTexture(context, R.drawable.earth_day);
        globe.nightTextureId = DeviceUtils.loadResourceId(context, R.drawable.earth_night);
        grid = new EarthGrid(RADIUS * 1.01f);
        loadTexture(context);
        moonMarker = new TexturedSphere(0.015833333f, 10, true);
        moonMarker.textureId = DeviceUtils.loadResourceId(context, R.drawable.txt_moon_map);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        updateMarkers();
        MatrixStack.setVector(lightDirection.x, lightDirection.y, lightDirection.z);
        MatrixStack.pushMatrix();
        MatrixStack.scale(zoom);
        if (globe != null) {
            globe.draw();
        }
        if (showGrid && grid != null) {
            grid.draw();
        }
        if (sphere != null) {
            sphere.setPosition(pointA.x, pointA.y, pointA.z);
            sphere.draw(zoom);
        }
        if (moonMarker != null) {
            moonMarker.setPosition(pointB.x, pointB.y, pointB.z);
            moonMarker.draw(zoom);
        }
        MatrixStack.popMatrix();
    }
}
