/*
 * Base for a GLES 2.0 globe renderer that turns yaw, pitch and zoom into shared camera state and
 * converts touches into rotation angles. onSurfaceChanged records the surface size, sets an
 * orthographic projection whose shorter side spans -1..1 and calls updateCamera, which writes the
 * view matrix and eye position into MatrixStack. tiltBy changes pitch within ±90 and rebuilds the
 * camera; hitTest and isFacingCamera test a position against the current view. The pixel-based
 * methods need onSurfaceChanged to have run, since surfaceWidth, viewWidth and viewport start at
 * zero.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;

import com.selverel.android.moon_phase.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * yaw and pitch are in degrees. Projection, view and eye data live in static MatrixStack fields
 * shared by every renderer.
 */
public abstract class GlEclipseRenderer {
    /**
     * Filled by onSurfaceChanged and passed to gluProject in hitTest.
     */
    public final int[] viewport = new int[4];
    public TexturedQuad sphereModel;
    public TexturedSphere mLabel;
    /**
     * Degrees; in this class only pitch changes, through tiltBy.
     */
    public float yaw;
    public float pitch;
    /**
     * Scales the globe in hitTest and shrinks the angle per pixel in the drag conversions.
     */
    public float zoom = 1.0f;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Full width and height of the orthographic view volume in view units, used to turn pixels
     * into view units.
     */
    public float viewWidth;
    public float viewHeight;
    public final Context context;
    public boolean surfaceReady;

    public GlEclipseRenderer(Context context) {
        this.context = context;
        surfaceReady = false;
    }

    /**
     * Places a point on a sphere of radius 0.95; yaw and pitch go straight into Math.sin and
     * Math.cos, so they are radians here, unlike the degree fields. Zero yaw and pitch give (0, 0,
     * 0.95).
     */
    public static void toCartesian(float yaw, float pitch, Color2 vec3) {
        vec3.x = (float) (Math.sin(yaw) * Math.cos(pitch)) * 0.95f;
        vec3.y = (float) Math.sin(pitch) * 0.95f;
        vec3.z = 0.95f * (float) (Math.cos(yaw) * Math.cos(pitch));
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        viewport[0] = 0;
        viewport[1] = 0;
        viewport[2] = width;
        viewport[3] = height;
        // The viewport keeps the real size; only the aspect ratio is guarded against division by
        // zero.
        if (height == 0) {
            height = 1;
        }
        float ratio = (float) width / height;
        float x2, x1, y2, y1;
        // A 1080 by 1920 surface gives ratio 0.5625, y from -1.778 to 1.778, viewWidth 2 and
        // viewHeight 3.556.
        if (width > height) {
            x2 = ratio;
            x1 = -ratio;
            y2 = 1;
            y1 = -1;
        } else {
            x2 = 1;
            x1 = -1;
            y2 = 1 / ratio;
            y1 = -1 / ratio;
        }
        Matrix.orthoM(MatrixStack.projectionMatrix, 0, x1, x2, y1, y2, -4, 10);
        updateCamera();
        viewWidth = x2 * 2;
        viewHeight = y2 * 2;
        surfaceReady = true;
    }

    public final void tiltBy(float delta) {
        this.pitch += delta;
        if (this.pitch > 90) {
            this.pitch = 90;
        } else if (this.pitch < -90) {
            this.pitch = -90;
        }
        updateCamera();
    }

    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    /**
     * Projects position to window pixels with the current view, zoom and projection, and reports
     * whether the touch lies in a square of half-side radius*scale around it.
     */
    public final boolean hitTest(float radius, float[] position, float scale, float touchX, float touchY) {
        radius *= scale;
        float[] modelMatrix = new float[16];
        float[] windowCoord = new float[3];
        Matrix.setIdentityM(modelMatrix, 0);
        System.arraycopy(MatrixStack.viewMatrix, 0, modelMatrix, 0, 16);
        Matrix.scaleM(modelMatrix, 0, zoom, zoom, zoom);
        float[] projectionMatrix = new float[16];
        System.arraycopy(MatrixStack.projectionMatrix, 0, projectionMatrix, 0, 16);
        // Flipping y turns gluProject's bottom-up window y into top-down touch coordinates.
        Matrix.scaleM(projectionMatrix, 0, 1, -1, 1);
        GLU.gluProject(position[0], position[1], position[2], modelMatrix, 0, projectionMatrix, 0, viewport, 0, windowCoord, 0);
        RectF hitRect = new RectF(windowCoord[0] - radius,
                windowCoord[1] - radius,
                windowCoord[0] + radius,
                windowCoord[1] + radius);
        return hitRect.contains(touchX, touchY);
    }

    /**
     * mLabel ends up null if the TexturedSphere throws or the texture handle is not positive, so callers
     * must expect null.
     */
    public final void initLabel(Context context) {
        try {
            mLabel = new TexturedSphere(0.015833333f, 10, true);
        } catch (Exception e) {
            mLabel = null;
            return;
        }
        int textureHandle = DeviceUtils.readIntResource(context, R.drawable.txt_red);
        if (textureHandle > 0) {
            mLabel.textureId = textureHandle;
        } else {
            mLabel = null;
        }
    }

    /**
     * Pixels become view units, then arc length on a sphere of radius 0.95*zoom becomes degrees at
     * 57.3 per radian: viewWidth 2, surfaceWidth 1080, zoom 1 and 108 px give 0.2*57.3/0.95, about
     * 12.1 degrees, signed like deltaX.
     */
    public final float deltaXToAngle(float deltaX) {
        float angle = Math.abs(viewWidth / surfaceWidth * deltaX * 57.3f / (zoom * 0.95f));
        angle *= Math.signum(deltaX);
        return angle;
    }

    public final float deltaYToAngle(float deltaY) {
        float angle = Math.abs(viewHeight / surfaceHeight * deltaY * 57.3f / (zoom * 0.95f));
        angle *= Math.signum(deltaY);
        return angle;
    }

    /**
     * True when position is within 90 degrees of the camera direction, which repeats
     * updateCamera's eye formula; a zero-length position makes acos return NaN and the result
     * false.
     */
    public final boolean isFacingCamera(float[] position) {
        float cameraX = -(float) (Math.cos(Math.toRadians(pitch)) * Math.cos(Math.toRadians(yaw)));
        float cameraY = (float) Math.sin(Math.toRadians(pitch));
        float cameraZ = (float) (Math.cos(Math.toRadians(pitch)) * Math.sin(Math.toRadians(yaw)));

        float dotProduct = position[0] * cameraX + position[1] * cameraY + position[2] * cameraZ;
        double magnitude1 = Math.sqrt(position[0] * position[0] + position[1] * position[1] + position[2] * position[2]);
        double magnitude2 = Math.sqrt(cameraX * cameraX + cameraY * cameraY + cameraZ * cameraZ);

        float angle = (float) Math.acos(dotProduct / (magnitude2 * magnitude1));

        return Math.abs(angle) < Math.PI / 2;
    }

    /**
     * Puts the eye on the unit sphere from pitch and yaw in degrees, looking at the origin with +y
     * up; zero yaw and pitch give (-1, 0, 0). Each call replaces MatrixStack.matrixBuffer with a
     * new native-order direct buffer, rewound so readers start at x.
     */
    public final void updateCamera() {
        float eyeX = -(float) (Math.cos(Math.toRadians(pitch)) * Math.cos(Math.toRadians(yaw)));
        float eyeY =  (float) Math.sin(Math.toRadians(pitch));
        float eyeZ =  (float) (Math.cos(Math.toRadians(pitch)) * Math.sin(Math.toRadians(yaw)));
        Matrix.setLookAtM(MatrixStack.viewMatrix, 0, eyeX, eyeY, eyeZ, 0, 0, 0,
                0, 1, 0);
        float[] eyePosition = { eyeX, eyeY, eyeZ };
        ByteBuffer bb = ByteBuffer.allocateDirect(eyePosition.length * 4);
        bb.order(ByteOrder.nativeOrder());
        MatrixStack.matrixBuffer = bb.asFloatBuffer();
        MatrixStack.matrixBuffer.put(eyePosition);
        ((Buffer) MatrixStack.matrixBuffer).position(0);
    }
}
