package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node of the 3-D scenes (sky globe, solar system, maps): a vertex/index/texture-coordinate
 * mesh drawn with fixed-function GL from java.nio buffers, at a position, in a colour, optionally
 * textured. ArcMesh, GlMesh, GridMesh, GroundBall, OrbitPathShape and TextTexture fill the
 * mesh; SceneRenderer draws the node list. The static half holds angle and time helpers.
 */
public class AngleUtil {
    public boolean billboard;
    public Bitmap bitmap;
    public boolean bitmapLoaded;
    public boolean depthTestEnabled;
    public boolean enabled = true;
    public boolean lit;
    public String name;
    /** Set (for updatable nodes) when the scene changed: the texture is made again. */
    public boolean needsUpdate;
    public float posX;
    public float posY;
    public float posZ;
    public boolean recycleBitmap;
    public Bitmap textureBitmap;
    public boolean updatable;
    public boolean useTexture;
    public boolean visible = true;
    /** Upload the texture bitmap upside down (bitmaps whose rows run bottom-up for this mesh). */
    public boolean flipTexture;

    /** RGBA, each 0..1. */
    public final float[] color = {1.0f, 1.0f, 1.0f, 1.0f};
    /** Extra opacity multiplied into color[3]. */
    public float alpha = 1.0f;
    public boolean textured;
    public boolean blendEnabled;
    /** Drawn at half brightness. */
    public boolean dimmed;
    /** Turned back against the scene's rotation, so it always faces the viewer. */
    public boolean screenAligned;
    /** Set: turned about its own position instead of the scene's origin. */
    public boolean rotateInPlace;
    public boolean shaded;
    public boolean draggable;
    public boolean fixed;
    /** Set when the texture image changed: it is uploaded again on the next draw. */
    public boolean dirty;

    public float lineWidth = 1.0f;
    /** GL primitive: GL_POINTS 0, GL_LINES 1, GL_LINE_LOOP 2, GL_LINE_STRIP 3, GL_TRIANGLES 4, GL_TRIANGLE_FAN 6. */
    public int primitive = GL10.GL_TRIANGLES;
    /** Face culled while drawing (GL_FRONT 1028, GL_BACK 1029); 0 draws both faces. */
    public int drawMode;
    public int vertexCount;
    public int startIndex;
    public float[] vertexData;
    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;
    public int indexCount;
    public FloatBuffer texCoordBuffer;
    public int textureId;
    public float minX, maxX, minY, maxY, minZ, maxZ;

    public AngleUtil() {
    }

    // ----------------------------------------------------------------------------------------
    // mesh data

    public static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** xyz triples; vertexCount stays as set, or becomes the number of triples. */
    public void setVertices(float[] vertices) {
        this.vertexData = vertices;
        this.vertexBuffer = toBuffer(vertices);
        if (this.vertexCount <= 0) {
            this.vertexCount = vertices.length / 3;
        }
    }

    /** New coordinates for the same mesh (the buffer is reused when the size fits). */
    public void updateVertices(float[] vertices) {
        this.vertexData = vertices;
        if (this.vertexBuffer == null || this.vertexBuffer.capacity() != vertices.length) {
            this.vertexBuffer = toBuffer(vertices);
        } else {
            this.vertexBuffer.put(vertices).position(0);
        }
    }

    public void setIndices(short[] indices) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(indices).position(0);
        this.indexBuffer = buffer;
        this.indexCount = indices.length;
    }

    /** uv pairs, one per vertex. */
    public void setTexCoords(float[] texCoords) {
        this.texCoordBuffer = toBuffer(texCoords);
    }

    /** The box around the xyz triples. */
    public void computeBounds(float[] vertices) {
        minX = minY = minZ = Float.MAX_VALUE;
        maxX = maxY = maxZ = -Float.MAX_VALUE;
        for (int i = 0; i + 2 < vertices.length; i += 3) {
            minX = Math.min(minX, vertices[i]);
            maxX = Math.max(maxX, vertices[i]);
            minY = Math.min(minY, vertices[i + 1]);
            maxY = Math.max(maxY, vertices[i + 1]);
            minZ = Math.min(minZ, vertices[i + 2]);
            maxZ = Math.max(maxZ, vertices[i + 2]);
        }
    }

    // ----------------------------------------------------------------------------------------
    // colour, position, texture

    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    /** RGBA array (3 or 4 values). */
    public void setColor(float[] rgba) {
        setColor(rgba[0], rgba[1], rgba[2], rgba.length > 3 ? rgba[3] : 1.0f);
    }

    public void setColorArray(float[] rgba) {
        setColor(rgba);
    }

    public void setPosition(float x, float y, float z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    public void setOffset(float x, float y, float z) {
        setPosition(x, y, z);
    }

    /** xyz of the position. */
    public void setOffset(float[] offset) {
        setPosition(offset[0], offset[1], offset[2]);
    }

    /** Moves the node to the xyz the transform holds (SceneRenderer.applyTransformByName). */
    public void applyTransform(float[] transform) {
        setPosition(transform[0], transform[1], transform[2]);
    }

    /** The image of a drawable resource becomes the texture (uploaded on the next draw). */
    public void loadTexture(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (image != null) {
            this.bitmap = image;
            this.recycleBitmap = true;
            this.textured = true;
            this.bitmapLoaded = false;
            this.dirty = true;
        }
    }

    public void setTexture(Context context, int resId) {
        loadTexture(context, resId);
    }

    /** Uploads bitmap (or textureBitmap) as this node's texture. */
    public void createTexture(GL10 gl) {
        Bitmap image = this.bitmap != null ? this.bitmap : this.textureBitmap;
        if (image == null || image.isRecycled()) {
            return;
        }
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        textureId = textures[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        if (flipTexture) {
            android.graphics.Matrix flip = new android.graphics.Matrix();
            flip.preScale(1.0f, -1.0f);
            Bitmap flipped = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), flip, false);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, flipped, 0);
            if (flipped != image) flipped.recycle();
        } else {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, image, 0);
        }
        bitmapLoaded = true;
    }

    // ----------------------------------------------------------------------------------------
    // drawing

    /**
     * The node's own transform, applied after the scene's: rotX/rotY/rotZ are the scene's
     * rotations, pitch and yaw its tilt, tilted whether that tilt is on. The subclasses hook in
     * under apply, applyTransform or draw with the same arguments; the base moves to the position
     * and, when screen-aligned, turns back against the scene's rotations.
     */
    public void apply(GL10 gl, float rotX, float rotY, float rotZ, float pitch, float yaw, boolean tilted) {
        applyTransform(gl, rotX, rotY, rotZ, pitch, yaw, tilted);
    }

    public void applyTransform(GL10 gl, float rotX, float rotY, float rotZ, float pitch, float yaw, boolean tilted) {
        draw(gl, rotX, rotY, rotZ, pitch, yaw, tilted);
    }

    public void draw(GL10 gl, float rotX, float rotY, float rotZ, float pitch, float yaw, boolean tilted) {
        gl.glTranslatef(posX, posY, posZ);
        if (billboard || screenAligned) {
            gl.glRotatef(-rotZ, 0.0f, 0.0f, 1.0f);
            gl.glRotatef(-rotY, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(-rotX, 1.0f, 0.0f, 0.0f);
        }
    }

    /**
     * Draws the node (SceneRenderer passes its rotations, scale, 1, pitch, yaw and tilt): its
     * transform, then the mesh in its colour, textured when it has a texture.
     */
    public void draw(GL10 gl, float rotX, float rotY, float rotZ, float sceneScale, float scale, float pitch, float yaw, boolean tilted) {
        if (!visible || !enabled || vertexBuffer == null || vertexCount <= 0) {
            return;
        }
        gl.glPushMatrix();
        apply(gl, rotX, rotY, rotZ, pitch, yaw, tilted);
        if (scale != 1.0f) {
            gl.glScalef(scale, scale, scale);
        }
        boolean useTex = (textured || useTexture) && texCoordBuffer != null;
        if (useTex && (textureId == 0 || dirty || needsUpdate)) {
            if (textureId != 0) {
                gl.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = 0;
            }
            createTexture(gl);
            dirty = false;
            needsUpdate = false;
        }
        if (drawMode != 0) {
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glCullFace(drawMode);
        } else {
            gl.glDisable(GL10.GL_CULL_FACE);
        }
        if (depthTestEnabled) {
            gl.glEnable(GL10.GL_DEPTH_TEST);
        } else {
            gl.glDisable(GL10.GL_DEPTH_TEST);
        }
        if (lit || shaded) {
            gl.glEnable(GL10.GL_LIGHTING);
        } else {
            gl.glDisable(GL10.GL_LIGHTING);
        }
        float a = color[3] * alpha;
        if (blendEnabled || a < 1.0f || useTex) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            gl.glDisable(GL10.GL_BLEND);
        }
        float shade = dimmed ? 0.5f : 1.0f;
        gl.glColor4f(color[0] * shade, color[1] * shade, color[2] * shade, a);
        gl.glLineWidth(lineWidth > 0.0f ? lineWidth : 1.0f);
        gl.glPointSize(lineWidth > 0.0f ? lineWidth : 1.0f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        if (useTex && textureId != 0) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        }
        if (indexBuffer != null) {
            gl.glDrawElements(primitive, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            int first = Math.max(0, Math.min(startIndex, vertexCount));
            gl.glDrawArrays(primitive, first, vertexCount - first);
        }
        if (useTex && textureId != 0) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glPopMatrix();
    }

    // ----------------------------------------------------------------------------------------
    // angle and time formatting (the texts DisplayUtils writes)

    /** "am"/"pm" after a 12-hour time, nothing in the 24-hour format. */
    public static String amPmSuffix(int hour, boolean use24h) {
        return DisplayUtils.amPmSuffix(hour, use24h);
    }

    /** Date-time pattern with seconds, 24-hour (HH) or 12-hour (h). */
    public static String dateTimePattern(boolean use24h) {
        return DisplayUtils.dateTimePattern(use24h);
    }

    /** A span in milliseconds as days, hours, minutes and seconds. */
    public static String formatDuration(Context context, long durationMs, boolean compact) {
        return DisplayUtils.formatDuration(context, durationMs, compact);
    }

    /** Hours of the day as h:mm with the am/pm suffix, e.g. 13.5 gives "1:30pm" or "13:30". */
    public static String formatHourMinuteAmPm(double hours, boolean use24h) {
        return DisplayUtils.formatHourMinuteAmPm(hours, use24h);
    }

    public static String formatHoursMinutesSeconds(Context context, double hours) {
        return DisplayUtils.formatHoursMinutesSeconds(context, hours);
    }

    /** How long until the moment later (Julian centuries) as seen from now. */
    public static String formatTimeUntil(Context context, double now, double later) {
        return DisplayUtils.formatTimeUntil(context, now, later);
    }

    /** How long ago the moment earlier (Julian centuries) was, as seen from now. */
    public static String formatTimeSince(Context context, double now, double earlier) {
        return DisplayUtils.formatTimeSince(context, now, earlier);
    }

    public static double roundToUnit(double value, int unit) {
        return DisplayUtils.roundToUnit(value, unit);
    }

    /** Radians into [0, 2pi). */
    public static double wrapRadians(double radians) {
        return DisplayUtils.wrapRadians(radians);
    }

    /** Degrees into [0, 360). */
    public static float normalize(float degrees) {
        return (float) DisplayUtils.normalizeDegrees(degrees);
    }

    public static float normalizeAngle(float degrees) {
        return (float) DisplayUtils.normalizeDegrees(degrees);
    }

    /** sum + cos(hourAngle) * factor: sin(alt) = sinDec sinLat + cosDec cosLat cos(H). */
    public static double sinAltitude(double hourAngle, double factor, double sum) {
        return sum + Math.cos(hourAngle) * factor;
    }

    /** A square copy of the bitmap size pixels high (the bitmap itself when it has that height). */
    public static Bitmap scaleBitmap(int size, Bitmap bitmap) {
        return DisplayUtils.scaleBitmap(size, bitmap);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Shows first, separator and second joined. */
    public static void setJoinedText(String first, String separator, String second, TextView view) {
        view.setText(first + separator + second);
    }
}
