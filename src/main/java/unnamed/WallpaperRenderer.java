package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.selverel.android.moon_phase.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the 3-D Moon live wallpaper (GlWallpaperEngine): the textured Moon globe seen from
 * yaw/pitch, lit in the present phase (its unlit side at the wallpaper's Moon brightness setting,
 * 0 black .. 100), sized by the wallpaper's Moon size setting (percent) and by scaleState (the
 * double-tap zoom). restPitch/restYaw are the angles the view returns to after a drag.
 */
public final class WallpaperRenderer extends GlGlobeRenderer implements GLSurfaceView.Renderer {
    public float restPitch = 0.0f;
    public float restYaw = 0.0f;
    public boolean animating = false;
    public ScaleState scaleState;
    public DayNightGlobe moonGlobe;
    /** The brightness setting the globe's unlit side was made for; -1 until the first frame. */
    public int unlitBrightness = -1;
    public final MoonCalc moonCalc = new MoonCalc();

    public WallpaperRenderer(Context context) {
        super(context);
        pitch = restPitch;
        yaw = restYaw;
        // The wallpaper may start in a process of its own: size and brightness as stored.
        AppUtils.loadPreferences(context);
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
        MatrixStack.resetModelMatrix();
        try {
            moonGlobe = new DayNightGlobe(0.95f);
        } catch (Exception e) {
            moonGlobe = null;
        }
        if (moonGlobe != null) {
            int resId = DeviceUtils.loadResourceId(context, R.drawable.txt_moon_map);
            if (resId > 0) {
                // The lit side shows the map as it is; onDrawFrame makes the unlit side.
                moonGlobe.dayTextureId = resId;
                moonGlobe.useDayAmbient = 0;
                unlitBrightness = -1;
            } else moonGlobe = null;
        }
        scaleState = moonGlobe != null ? new ScaleState() : null;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (moonGlobe == null) return;
        if (unlitBrightness != AppUtils.wlpMoonBrightness) {
            // The unlit side: the map dimmed by the brightness setting.
            unlitBrightness = AppUtils.wlpMoonBrightness;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap map = BitmapFactory.decodeResource(context.getResources(), R.drawable.txt_moon_map, options);
            Bitmap unlit = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix dim = new ColorMatrix();
            dim.setScale(unlitBrightness / 100f, unlitBrightness / 100f, unlitBrightness / 100f, 1f);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(dim));
            new Canvas(unlit).drawBitmap(map, 0, 0, paint);
            if (moonGlobe.nightTextureId > 0) GLES20.glDeleteTextures(1, new int[] {moonGlobe.nightTextureId}, 0);
            moonGlobe.nightTextureId = DeviceUtils.createTexture(unlit);
            map.recycle();
            unlit.recycle();
        }
        // The Sun's direction at the present phase (0 new .. 0.5 full): behind the Moon at new
        // Moon, towards the viewer (-x at rest) at full, on the right (+z) while waxing.
        double mjd = System.currentTimeMillis() / 86400000.0 + 40587.0;
        double phase = moonCalc.calcIllumination(AstroUtils.toCenturies(mjd)).phase * 2.0 * Math.PI;
        MatrixStack.setVector((float) Math.cos(phase), 0f, (float) Math.sin(phase));
        MatrixStack.pushMatrix();
        float size = AppUtils.wlpMoonSize / 100.0f * (scaleState != null ? scaleState.scale : 1.0f);
        MatrixStack.scale(size * zoom);
        moonGlobe.draw();
        MatrixStack.popMatrix();
    }
}
