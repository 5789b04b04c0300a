package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import javax.microedition.khronos.opengles.GL10;

/**
 * The sphere around the observer: with a horizon bitmap (the middle row is the horizon, the top
 * row the zenith) it is drawn textured from the inside, otherwise as a wire grid (the grid
 * sphere of the orbit view).
 */
public final class HorizonMesh extends GroundBall {
    public final float horizonRadius;
    /** Turn around the vertical axis, degrees. */
    public double rotationDegrees;

    public HorizonMesh(float radius) {
        super(radius, 10.0, true, 1.0f);
        this.horizonRadius = radius;
        // Seen from inside, so no face is culled.
        this.drawMode = 0;
        this.depthTested = false;
    }

    public void setRotation(double degrees) {
        this.rotationDegrees = degrees;
    }

    /**
     * Colour for the grids drawn over this horizon: light over a dark horizon, dark over a light
     * one; the plain grid grey when there is no bitmap.
     */
    public float[] getGridColor() {
        Bitmap image = bitmap;
        if (image == null || image.isRecycled()) {
            return new float[]{0.4f, 0.4f, 0.4f, 1.0f};
        }
        int pixel = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        float luminance = (0.299f * Color.red(pixel) + 0.587f * Color.green(pixel) + 0.114f * Color.blue(pixel)) / 255.0f;
        float grey = luminance < 0.5f ? 0.75f : 0.25f;
        return new float[]{grey, grey, grey, 1.0f};
    }

    @Override
    public void apply(GL10 gl, float rotX, float rotY, float rotZ, float pitch, float yaw, boolean tilted) {
        super.apply(gl, rotX, rotY, rotZ, pitch, yaw, tilted);
        gl.glRotatef((float) rotationDegrees, 0.0f, 1.0f, 0.0f);
    }

    @Override
    public void draw(GL10 gl, float rotX, float rotY, float rotZ, float sceneScale, float scale, float pitch, float yaw, boolean tilted) {
        boolean hasImage = bitmap != null && !bitmap.isRecycled();
        this.primitive = hasImage ? GL10.GL_TRIANGLES : GL10.GL_LINES;
        super.draw(gl, rotX, rotY, rotZ, sceneScale, scale, pitch, yaw, tilted);
    }
}
