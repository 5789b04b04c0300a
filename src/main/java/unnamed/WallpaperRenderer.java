package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.selverel.android.moon_phase.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the 3-D Moon live wallpaper (GlWallpaperEngine): the textured Moon globe seen from
 * yaw/pitch, sized by the wallpaper's Moon size setting (percent) and by scaleState (the
 * double-tap zoom). restPitch/restYaw are the angles the view returns to after a drag.
 */
public final class WallpaperRenderer extends GlGlobeRenderer implements GLSurfaceView.Renderer {
    public float restPitch = 0.0f;
    public float restYaw = 0.0f;
    public boolean animating = false;
    public ScaleState scaleState;
    public TexturedSphere moonGlobe;

    public WallpaperRenderer(Context context) {
        super(context);
        pitch = restPitch;
        yaw = restYaw;
    }

    /** Rebuilds the view after yaw was written directly. */
    public final void onYawChanged() {
        updateViewMatrix();
    }

    /** Re-applies pitch and yaw after both were set (the double-tap animation). */
    public final void updateRotation() {
        updateViewMatrix();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        try {
            moonGlobe = new TexturedSphere(0.95f, 50, false);
        } catch (Exception e) {
            moonGlobe = null;
        }
        if (moonGlobe != null) {
            int resId = DeviceUtils.loadResourceId(context, R.drawable.txt_moon_map);
            if (resId > 0) moonGlobe.textureId = resId;
            else moonGlobe = null;
        }
        scaleState = moonGlobe != null ? new ScaleState() : null;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (moonGlobe == null) return;
        MatrixStack.pushMatrix();
        float size = AppUtils.wlpMoonSize / 100.0f * (scaleState != null ? scaleState.scale : 1.0f);
        MatrixStack.scale(size * zoom);
        moonGlobe.draw(1.0f);
        MatrixStack.popMatrix();
    }
}
