/*
 * Draws a text label as a textured quad in an OpenGL ES 1 scene. The constructor builds a
 * four-corner quad from two triangles, sets texture coordinates and stores position, alpha and
 * visibility in inherited fields. createTexture draws the label into a power-of-two bitmap and
 * uploads it as a GL texture. applyTransform places the quad and undoes the scene rotation passed
 * in. draw forwards to the inherited draw but uses this object's own scale in place of the one it
 * is given.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public final class TextTexture extends AngleUtil {
    /**
     * createTexture is the only method that reads it, so it takes effect only if it is set before
     * the texture is made.
     */
    public boolean bold;
    public final boolean centered;
    public final boolean descender;
    public final String label;
    /**
     * draw passes this to the inherited draw in place of the scale argument the caller gives.
     */
    public float scale = 1.0f;
    /**
     * Multiplies width and height to size the texture bitmap in createTexture.
     */
    public final float textScale;
    public final int textColor;
    public final float height;
    public final float width;

    public TextTexture(String label, float width, float height, float x, float y, float z, float alpha, float textScale, boolean descender, boolean centered, boolean visible, int textColor, boolean rotateInPlace) {
        float[] vertices;
        this.label = label;
        this.width = width;
        this.height = height;
        this.textScale = textScale;
        this.descender = descender;
        this.centered = centered;
        this.textured = true;
        this.textColor = textColor;
        this.bold = false;
        // The V coordinate is flipped, so bitmap row 0 maps to the quad's top edge and the text
        // appears upright.
        float[] texCoords = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        // Two triangles, 0-1-2 and 1-3-2, cover the corners in the order bottom-left,
        // bottom-right, top-left, top-right.
        short[] indices = {0, 1, 2, 1, 3, 2};
        // When centered is true, the quad spans from the origin to (width, height); otherwise it
        // is centered on the origin, so width 4 and height 2 give corners from (−2, −1) to (2, 1).
        if (centered) {
            vertices = new float[]{0.0f, 0.0f, 0.0f, width, 0.0f, 0.0f, 0.0f, height, 0.0f, width, height, 0.0f};
        } else {
            vertices = new float[12];
            vertices[0] = (-width) / 2.0f;
            vertices[1] = (-height) / 2.0f;
            vertices[2] = 0.0f;
            vertices[3] = width / 2.0f;
            vertices[4] = vertices[1];
            vertices[5] = 0.0f;
            vertices[6] = vertices[0];
            vertices[7] = height / 2.0f;
            vertices[8] = 0.0f;
            vertices[9] = vertices[3];
            vertices[10] = vertices[7];
            vertices[11] = 0.0f;
        }
        this.setIndices(indices);
        this.setVertices(vertices);
        this.setTexCoords(texCoords);
        // Matches the four corners; the index list reuses corners 1 and 2 between the two
        // triangles.
        this.vertexCount = 4;
        this.alpha = alpha;
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.visible = visible;
        this.rotateInPlace = rotateInPlace;
    }

    @Override
    public final void draw(GL10 gl, float rotX, float rotY, float rotZ, float sceneScale, float ignoredScale, float pitch, float yaw, boolean tilted) {
        super.draw(gl, rotX, rotY, rotZ, sceneScale, scale, pitch, yaw, tilted);
    }

    @Override
    public final void createTexture(GL10 gl) {
        // Largest power of two not above the scaled size
        int textureHeightPow2 = (int) Math.pow(2.0d, (int) Math.floor(Math.log10((int) (height * textScale)) / MathUtils.LOG10_TWO));
        int textureWidthPow2 = (int) Math.pow(2.0d, (int) Math.floor(Math.log10((int) (width * textScale)) / MathUtils.LOG10_TWO));
        // ARGB_8888 keeps an alpha channel, and eraseColor(0) clears the bitmap to transparent, so
        // only the text shows.
        Bitmap bitmap = Bitmap.createBitmap(textureWidthPow2, textureHeightPow2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float textX = 0.0f;
        paint.setStrokeWidth(0.0f);
        paint.setSubpixelText(true);
        paint.setColor(textColor);
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Measures "P", or "Pg" when descender is set, at a 48-pixel reference size, so the chosen
        // sample's bounds decide how tall the text is drawn.
        String sample = descender ? "Pg" : "P";
        float textHeight = textureHeightPow2;
        paint.setTextSize(48.0f);
        Rect rect = new Rect();
        paint.getTextBounds(sample, 0, sample.length(), rect);
        // Scale the text so the sample fills the texture height
        float textSize = textHeight * 48.0f / rect.height();
        paint.setTextSize(textSize);
        // The sample's depth below the baseline, scaled to the new size; drawing at the texture
        // height minus this keeps descenders inside the bitmap. For a 64-pixel texture and a
        // sample 32 pixels tall at size 48, textSize is 96, and a bottom of 5 becomes 10.
        int baselineOffset = (int) (textSize / 48.0f * rect.bottom);
        // The label is centered horizontally in the texture only when centered is false; otherwise
        // it starts at x 0.
        if (!centered) {
            Rect labelBounds = new Rect();
            paint.getTextBounds(label, 0, label.length(), labelBounds);
            textX = textureWidthPow2 / 2.0f - labelBounds.width() / 2.0f;
        }
        canvas.drawText(label, textX, textureHeightPow2 - baselineOffset, paint);
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        textureId = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        // Nearest filtering applies when the texture is shrunk and linear filtering when it is
        // enlarged; NEAREST minification needs no mipmaps, and none are made.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        // An exception during upload is caught and ignored, leaving the generated texture bound.
        // The bitmap is recycled in either case, since texImage2D copies the pixels into GL.
        try {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        } catch (Exception ignored) {
        }
        bitmap.recycle();
    }

    @Override
    public final void applyTransform(GL10 gl, float rotX, float rotY, float rotZ, float pitch, float yaw, boolean tilted) {
        // The three-rotation sandwich spins by yaw about the Y axis after that axis is tilted 90 −
        // pitch degrees around X.
        float tilt = 90.0f - pitch;
        // The extra rotation is applied either around the origin or around the label's own position
        if (tilted && !rotateInPlace) {
            gl.glRotatef(tilt, 1.0f, 0.0f, 0.0f);
            gl.glRotatef(yaw, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(-tilt, 1.0f, 0.0f, 0.0f);
        }
        gl.glTranslatef(posX, posY, posZ);
        if (tilted && rotateInPlace) {
            gl.glRotatef(tilt, 1.0f, 0.0f, 0.0f);
            gl.glRotatef(yaw, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(-tilt, 1.0f, 0.0f, 0.0f);
        }
        // Cancels rotations of rotX about X, rotY about Y and rotZ about Z, applied in that order, by
        // reversing them in the opposite order.
        gl.glRotatef(-rotZ, 0.0f, 0.0f, 1.0f);
        gl.glRotatef(-rotY, 0.0f, 1.0f, 0.0f);
        gl.glRotatef(-rotX, 1.0f, 0.0f, 0.0f);
    }

    /**
     * Moves the label without rebuilding its quad or texture, since the position is read only in
     * applyTransform.
     */
    public final void setPosition(float x, float y, float z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }
}
