package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sphere mesh (latitude/longitude grid of triangles) with texture coordinates: the ground ball
 * of the sky view, the bodies and markers of the 3-D scenes.
 */
public class GroundBall extends AngleUtil {
    /** Radius. */
    public final double size;
    /** Grid step in degrees. */
    public final double length;
    /** Azimuth of the body in the scene, degrees (the tap search compares it). */
    public float angle;
    /** Hidden behind nearer meshes (on unless cleared). */
    public boolean depthTested = true;
    /** Moved every frame from outside (the ISS trail follows its body). */
    public boolean dynamic;
    /** The colour array itself (its RGB is kept while only the alpha changes). */
    public final float[] baseColor = color;
    /** Size factor of the ball (markers are scaled to the zoom). */
    public float scale = 1.0f;

    public GroundBall(double radius, double stepDegrees, boolean textured, float lineWidth) {
        this.size = radius;
        double step = stepDegrees > 0.0 ? Math.min(stepDegrees, 90.0) : 10.0;
        this.length = step;
        int rings = Math.max(2, (int) Math.ceil(180.0 / step));
        int sectors = Math.max(3, (int) Math.ceil(360.0 / step));
        float[] vertices = new float[(rings + 1) * (sectors + 1) * 3];
        float[] texCoords = new float[(rings + 1) * (sectors + 1) * 2];
        int v = 0;
        int t = 0;
        for (int r = 0; r <= rings; r++) {
            double lat = Math.PI / 2.0 - Math.PI * r / rings;
            for (int s = 0; s <= sectors; s++) {
                double lon = 2.0 * Math.PI * s / sectors;
                vertices[v++] = (float) (radius * Math.cos(lat) * Math.sin(lon));
                vertices[v++] = (float) (radius * Math.sin(lat));
                vertices[v++] = (float) (radius * Math.cos(lat) * Math.cos(lon));
                texCoords[t++] = (float) s / sectors;
                texCoords[t++] = (float) r / rings;
            }
        }
        short[] indices = new short[rings * sectors * 6];
        int i = 0;
        for (int r = 0; r < rings; r++) {
            for (int s = 0; s < sectors; s++) {
                int first = r * (sectors + 1) + s;
                int second = first + sectors + 1;
                indices[i++] = (short) first;
                indices[i++] = (short) second;
                indices[i++] = (short) (first + 1);
                indices[i++] = (short) second;
                indices[i++] = (short) (second + 1);
                indices[i++] = (short) (first + 1);
            }
        }
        setVertices(vertices);
        setIndices(indices);
        setTexCoords(texCoords);
        this.textured = textured;
        this.lineWidth = lineWidth;
        this.primitive = 4;
        computeBounds(vertices);
    }

    @Override
    public void draw(GL10 gl, float rotX, float rotY, float rotZ, float sceneScale, float scale, float pitch, float yaw, boolean tilted) {
        this.depthTestEnabled = depthTested;
        super.draw(gl, rotX, rotY, rotZ, sceneScale, scale * this.scale, pitch, yaw, tilted);
    }
}
