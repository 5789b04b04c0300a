/*
 * Renders a sphere-shaped globe with an orthographic camera that orbits the origin, driven by yaw
 * and pitch angles. onSurfaceChanged sets the viewport and projection into the shared MatrixStack
 * and sets ready; updateViewMatrix places the camera and must run again after each yaw or pitch
 * change. hitTest, isFrontFacing and pixelsToDegreesX/Y then use that shared state to turn screen
 * touches and drags into globe coordinates.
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

public abstract class GlGlobeRenderer {

	public boolean ready;
	public final Context context;

	public float yaw, pitch;
	public int surfaceWidth, surfaceHeight;
	public float glWidth, glHeight;
	public float zoom = 1.0f;

	public TexturedSphere sphere;
	public TexturedQuad texture;

	public final int[] viewport = new int[4];

	public GlGlobeRenderer(Context context) {
		this.context = context;
		ready = false;
	}
	
	// Метод для перевода сферических координат в декартовы
	public static void toCartesian(final float longDegrees, 
			final float latDegrees, final Color2 color) {
	    // The inputs go straight into sin and cos with no unit conversion.
	    final double longRadians = longDegrees;
	    final double latRadians = latDegrees;

	    // Расчёт декартовых координат
	    final float x = (float)(Math.sin(longRadians) * Math.cos(latRadians));
	    final float y = (float)Math.sin(latRadians);
	    final float z = (float)(Math.cos(longRadians) * Math.cos(latRadians));

	    // Сохранение декартовых координат
		color.x = x * 0.95f;
		color.y = y * 0.95f;
		color.z = z * 0.95f;
	}

	public final void addPitch(float deltaPitch) {
		pitch += deltaPitch;
		// Pitch is clamped to the range -90 to 90 before the view is rebuilt.
		if (pitch > 90f) {
			pitch = 90f;
		} else if (pitch < -90f) {
			pitch = -90f;
		}
		updateViewMatrix();
	}

	public final boolean hitTest(float radius, float[] spherePoint,
			float buttonSize, float touchX, float touchY) {

		final float[] position = new float[3];

		final float[] MVMatrix = new float[16];
		Matrix.setIdentityM(MVMatrix, 0);
		System.arraycopy(MatrixStack.viewMatrix, 0, MVMatrix, 0, 16);
		// The copied view is scaled by zoom, so the shared view matrix itself stays unscaled.
		Matrix.scaleM(MVMatrix, 0, zoom, zoom, zoom);

		final float[] MVPMatrix = new float[16];
		System.arraycopy(MatrixStack.projectionMatrix, 0, MVPMatrix, 0, 16);
		// Negating clip-space y makes the projected y count down from the top, like touch
		// coordinates.
		Matrix.scaleM(MVPMatrix, 0, 1, -1, 1);

		GLU.gluProject(spherePoint[0], spherePoint[1], spherePoint[2], MVMatrix, 0,
				MVPMatrix, 0, viewport, 0, position, 0);

		// The half-size grows with radius: buttonSize 20 and radius 1.5 give a 60-pixel square
		// around the projected point.
		float hitSize = buttonSize * radius;

		final RectF r = new RectF(position[0] - hitSize,
				position[1] - hitSize,
				position[0] + hitSize, 
				position[1] + hitSize);

		return r.contains(touchX, touchY);
	}

	public final void loadTexture(Context context) {

		try {
			sphere = new TexturedSphere(0.015833333f,
					10, true);
		} catch (Exception ex) {
			sphere = null;
			return;
		}

		// Any texture id of zero or below discards the sphere, so callers must handle a null
		// sphere.
		int textureId = DeviceUtils
				.readIntResource (context, R.drawable.txt_red);
		if (textureId > 0) {
			sphere.textureId = textureId;
		} else {
			sphere = null;
		}
	}

	public final float pixelsToDegreesX(float pixels) {
		// On a 1080-wide portrait surface glWidth is 2, so 108 pixels becomes 0.2 GL units, and
		// 0.2 × 57.3 / 0.95 gives about 12.06 degrees at zoom 1.
		final float gl_deltaX = glWidth / surfaceWidth * pixels;
		final float angle = Math.abs(gl_deltaX * 57.3f / (0.95f * zoom));
		return (angle * Math.signum(pixels));
	}

	public final float pixelsToDegreesY(float pixels) {
		final float gl_deltaY = glHeight / surfaceHeight * pixels;
		final float angle = Math.abs(gl_deltaY * 57.3f / (0.95f * zoom));
		return (angle * Math.signum(pixels));
	}

	public final boolean isFrontFacing(float[] positon) {

		// This is the same camera position that updateViewMatrix builds.
		final float cameraX = (float) -(Math.cos(Math.toRadians(pitch)) * Math
				.cos(Math.toRadians(yaw)));
		final float cameraY = (float) Math.sin(Math.toRadians(pitch));
		final float cameraZ = (float) (Math.cos(Math.toRadians(pitch)) * Math
				.sin(Math.toRadians(yaw)));

		final float x1 = positon[0];
		final float y1 = positon[1];
		final float z1 = positon[2];

		final double length1 = Math.sqrt(x1 * x1 + y1 * y1 + z1 * z1);
		final double length2 = Math.sqrt(cameraX * cameraX + cameraY * cameraY
				+ cameraZ * cameraZ);
		// A point counts as visible when its angle to the camera direction is under 90 degrees. A
		// zero-length position gives NaN, which makes the method return false.
		final double r = Math.acos((x1 * cameraX + y1 * cameraY + z1 * cameraZ)
				/ (length1 * length2));
		return Math.abs((float) r) < Math.PI / 2.0;
	}
	
	public final void updateViewMatrix() {

		final float cameraX = (float) -(Math.cos (Math.toRadians (pitch)) *
				Math.cos (Math.toRadians (yaw)));
		final float cameraY = (float)Math.sin (Math.toRadians (pitch));
		final float cameraZ = (float) (Math.cos (Math.toRadians (pitch)) *
				Math.sin (Math.toRadians (yaw)));

		Matrix.setLookAtM (MatrixStack.viewMatrix, 0, cameraX, cameraY, cameraZ, 0, 0, 0, 0,
				1, 0);

		final float[] cam = new float[3];
		cam[0] = cameraX;
		cam[1] = cameraY;
		cam[2] = cameraZ;

		// A new direct, native-order buffer is made on each call and rewound so that readers start
		// at the camera x value.
		final ByteBuffer bBuffer = ByteBuffer.allocateDirect (cam.length * 4);
		bBuffer.order (ByteOrder.nativeOrder ());
		MatrixStack.matrixBuffer = bBuffer.asFloatBuffer ();
		MatrixStack.matrixBuffer.put (cam);
		((Buffer) MatrixStack.matrixBuffer).position (0);
	}

	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glCullFace(GLES20.GL_BACK);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
	}

	public void onSurfaceChanged(GL10 unused, int width, int height) {

		surfaceWidth = width;
		surfaceHeight = height;

		GLES20.glViewport(0, 0, width, height);
		// hitTest reuses this copy of the viewport for gluProject.
		viewport[0] = 0;
		viewport[1] = 0;
		viewport[2] = width;
		viewport[3] = height;
		float ratio = 1;
		// Height is raised to 1 only after the viewport is set, which avoids division by zero in
		// the ratio.
		if (height == 0)
			height = 1;
		ratio = (float) width / height;
		float left, right, top, bottom;
		// The shorter axis always spans -1 to 1: a 1080×1920 surface gives top 1.778 and glHeight
		// 3.556.
		if (width > height) {
			left = -ratio;
			right = ratio;
			bottom = -1;
			top = 1;
		} else {
			left = -1;
			right = 1;
			bottom = -1 / ratio;
			top = 1 / ratio;
		}

		Matrix.orthoM(MatrixStack.projectionMatrix, 0, left, right, bottom, top, -4,
				10);
		updateViewMatrix();
		glWidth = right * 2.0f;
		glHeight = top * 2.0f;

		ready = true;
	}
}
