package unnamed;

import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * A polyline through a list of Point3 (constellation figures, planet paths), or, made with no
 * points, the root of a scene: the node list SceneRenderer draws in order.
 */
public class GridMesh extends AngleUtil {
    /** The child nodes, drawn in order (children is the same list). */
    public final Vector nodes = new Vector();
    public final Vector children = nodes;

    /** An empty group: the scene's node list. */
    public GridMesh() {
    }

    public GridMesh(ArrayList points) {
        this(points, 1.0f);
    }

    public GridMesh(ArrayList points, float lineWidth) {
        this.lineWidth = lineWidth;
        this.primitive = GL10.GL_LINE_STRIP;
        float[] vertices = new float[points.size() * 3];
        fill(points, vertices);
        this.vertexCount = points.size();
        setVertices(vertices);
    }

    public final void insert(int index, AngleUtil node) {
        nodes.add(index, node);
    }

    public final void insertNode(int index, AngleUtil node) {
        nodes.add(index, node);
    }

    /** New positions of the same points. */
    public final void updatePoints(ArrayList points) {
        float[] vertices = vertexData != null && vertexData.length == points.size() * 3 ? vertexData : new float[points.size() * 3];
        fill(points, vertices);
        this.vertexCount = points.size();
        updateVertices(vertices);
    }

    public final void setPoints(ArrayList points) {
        updatePoints(points);
    }

    private static void fill(ArrayList points, float[] vertices) {
        for (int i = 0; i < points.size(); i++) {
            Point3 p = (Point3) points.get(i);
            vertices[i * 3] = p.x;
            vertices[i * 3 + 1] = p.y;
            vertices[i * 3 + 2] = p.z;
        }
    }

    @Override
    public void draw(GL10 gl, float rotX, float rotY, float rotZ, float sceneScale, float scale, float pitch, float yaw, boolean tilted) {
        if (vertexBuffer != null) {
            super.draw(gl, rotX, rotY, rotZ, sceneScale, scale, pitch, yaw, tilted);
        }
        if (!visible) {
            return;
        }
        for (int i = 0; i < nodes.size(); i++) {
            ((AngleUtil) nodes.get(i)).draw(gl, rotX, rotY, rotZ, sceneScale, scale, pitch, yaw, tilted);
        }
    }
}
