/*
 * Draws the catalogue stars as one blended GL point cloud. The constructor fixes the vertex count
 * and first positions, updateStars rewrites positions and per-star alpha in place, and draw
 * renders them at one shared point size. Colours stay zero until updateStars runs.
 */
package unnamed;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The catalogue stars of the 3-D sky as GL points: one vertex per star at the star's scene
 * position (posX/posY/posZ), brighter stars drawn more opaque. The point size lies between
 * sizeMin and sizeMax.
 */
public final class StarCatalogMesh extends AngleUtil {
    public final float sizeMin;
    public final float sizeMax;
    /** rgba per star. */
    private float[] colors;
    private FloatBuffer colorBuffer;

    public StarCatalogMesh(ArrayList points, float sizeMin, float sizeMax) {
        this.sizeMin = sizeMin;
        this.sizeMax = sizeMax;
        int count = points.size();
        float[] vertices = new float[count * 3];
        for (int i = 0; i < count; i++) {
            Point3 p = (Point3) points.get(i);
            vertices[i * 3] = p.x;
            vertices[i * 3 + 1] = p.y;
            vertices[i * 3 + 2] = p.z;
        }
        this.vertexCount = count;
        setVertices(vertices);
        this.colors = new float[count * 4];
        this.colorBuffer = toBuffer(colors);
        this.primitive = GL10.GL_POINTS;
        // One point size serves all stars, the midpoint of the limits: sizeMin 1 and sizeMax 3
        // give 2.
        this.lineWidth = (sizeMin + sizeMax) / 2.0f;
        this.blendEnabled = true;
    }

    /** Takes the positions and magnitudes of the stars (AsteroidCalculator), in catalogue order. */
    public void updateStars(ArrayList stars) {
        // Entries beyond the vertex count are ignored; with fewer entries, the trailing stars keep
        // their earlier positions and colours.
        int count = Math.min(stars.size(), vertexCount);
        float[] vertices = vertexData;
        for (int i = 0; i < count; i++) {
            AsteroidCalculator star = (AsteroidCalculator) stars.get(i);
            vertices[i * 3] = star.posX;
            vertices[i * 3 + 1] = star.posY;
            vertices[i * 3 + 2] = star.posZ;
            // Magnitude -1.5 (Sirius) is fully opaque, magnitude 6 (the naked-eye limit) faint.
            float brightness = Math.max(0.15f, Math.min(1.0f, (6.5f - star.magnitude) / 8.0f));
            // Alpha is (6.5 - magnitude) / 8 held to 0.15..1: magnitude 2.5 gives 0.5, -1.5 or
            // brighter gives 1, and 5.3 or fainter gives 0.15; colour is always white.
            colors[i * 4] = 1.0f;
            colors[i * 4 + 1] = 1.0f;
            colors[i * 4 + 2] = 1.0f;
            colors[i * 4 + 3] = brightness;
        }
        updateVertices(vertices);
        // put leaves the position at the end; rewinding lets GL read from the first star and the
        // next update overwrite from the start.
        colorBuffer.put(colors).position(0);
        needsUpdate = true;
    }

    @Override
    public void draw(GL10 gl, float rotX, float rotY, float rotZ, float sceneScale, float scale, float pitch, float yaw, boolean tilted) {
        // Nothing is drawn while hidden or disabled, before a vertex buffer exists, or with no
        // stars.
        if (!visible || !enabled || vertexBuffer == null || vertexCount <= 0) {
            return;
        }
        gl.glPushMatrix();
        apply(gl, rotX, rotY, rotZ, pitch, yaw, tilted);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_CULL_FACE);
        if (depthTestEnabled) {
            gl.glEnable(GL10.GL_DEPTH_TEST);
        } else {
            gl.glDisable(GL10.GL_DEPTH_TEST);
        }
        gl.glEnable(GL10.GL_BLEND);
        // Alpha blending makes each star's alpha set how strongly it covers what lies behind it.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glPointSize(lineWidth > 0.0f ? lineWidth : 1.0f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        gl.glDrawArrays(GL10.GL_POINTS, 0, vertexCount);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glPopMatrix();
    }
}
