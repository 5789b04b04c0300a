package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

/**
 * A compass word ("North", "East", ...) of the sky globes (SkyView, PlanetView): a textured quad at
 * a point of the horizon, turned by angle about the vertical axis and, when facingUp, tilted by
 * tiltAngle about its own horizontal axis (-90 lays it flat on the horizon plane, face up).
 * Without facingUp it always faces the viewer.
 */
public final class CardinalLabel extends AngleUtil {
    /** Height of the quad in scene units (the globes have a radius of about 1). */
    public static final float HEIGHT = 0.07f;

    public final String text;
    /** Pixels per scene unit of the texture (half the shorter screen side). */
    public final float labelSize;
    /** Turn about the vertical axis, degrees. */
    public float angle;
    /** Tilt about the label's horizontal axis, degrees; used when facingUp. */
    public float tiltAngle;
    public boolean facingUp;
    /** Width of the quad in scene units. */
    public final float width;

    public CardinalLabel(String text, float x, float y, float z, float lineWidth, float labelSize) {
        this.text = text;
        this.labelSize = labelSize;
        this.lineWidth = lineWidth;
        this.textured = true;
        this.blendEnabled = true;
        this.depthTestEnabled = false;
        // The quad takes the proportions of the text, measured at a nominal size.
        Paint paint = new Paint();
        paint.setTextSize(48.0f);
        Rect bounds = new Rect();
        paint.getTextBounds("Pg", 0, 2, bounds);
        float textHeight = Math.max(1, bounds.height());
        float textWidth = Math.max(1.0f, paint.measureText(text));
        width = HEIGHT * textWidth / textHeight;
        float[] vertices = {
                -width / 2.0f, -HEIGHT / 2.0f, 0.0f,
                width / 2.0f, -HEIGHT / 2.0f, 0.0f,
                -width / 2.0f, HEIGHT / 2.0f, 0.0f,
                width / 2.0f, HEIGHT / 2.0f, 0.0f};
        // Bitmap rows run top to bottom, so the top vertices get v = 0.
        setTexCoords(new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        setIndices(new short[]{0, 1, 2, 1, 3, 2});
        vertexCount = 4;
        setVertices(vertices);
        posX = x;
        posY = y;
        posZ = z;
        dirty = true;
    }

    /** Draws the text into a power-of-two bitmap (GL ES 1) before the upload. */
    @Override
    public void createTexture(GL10 gl) {
        if (bitmap == null || bitmap.isRecycled()) {
            int texHeight = powerOfTwo(HEIGHT * labelSize);
            int texWidth = powerOfTwo(width * labelSize);
            Bitmap image = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
            image.eraseColor(0);
            Canvas canvas = new Canvas(image);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(48.0f);
            Rect bounds = new Rect();
            paint.getTextBounds("Pg", 0, 2, bounds);
            // Scaled so that ascenders and descenders fill the texture height.
            float textSize = texHeight * 48.0f / Math.max(1, bounds.height());
            paint.setTextSize(textSize);
            float scaleX = texWidth / Math.max(1.0f, paint.measureText(text));
            canvas.save();
            canvas.scale(scaleX, 1.0f);
            canvas.drawText(text, 0.0f, texHeight - textSize / 48.0f * bounds.bottom, paint);
            canvas.restore();
            bitmap = image;
        }
        super.createTexture(gl);
    }

    private static int powerOfTwo(float size) {
        int value = 1;
        while (value * 2 <= Math.max(1.0f, size) && value < 1024) {
            value *= 2;
        }
        return value;
    }

    @Override
    public void applyTransform(GL10 gl, float rotX, float rotY, float rotZ, float pitch, float yaw, boolean tilted) {
        gl.glTranslatef(posX, posY, posZ);
        if (facingUp) {
            gl.glRotatef(angle, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(tiltAngle, 1.0f, 0.0f, 0.0f);
        } else {
            // Turned back against the scene's rotations, so the text faces the viewer.
            gl.glRotatef(-rotZ, 0.0f, 0.0f, 1.0f);
            gl.glRotatef(-rotY, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(-rotX, 1.0f, 0.0f, 0.0f);
        }
    }
}
