package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * A straight line node from (x1, y1, z1) to (x2, y2, z2). offsetX / offsetY shift it on screen
 * together with a panned scene.
 */
public class ColoredSegment extends AngleUtil {
    public float offsetX;
    public float offsetY;

    public ColoredSegment(float x1, float y1, float z1, float x2, float y2, float z2, float lineWidth) {
        float[] vertices = {x1, y1, z1, x2, y2, z2};
        setVertices(vertices);
        computeBounds(vertices);
        this.lineWidth = lineWidth;
        this.vertexCount = 2;
        this.primitive = GL10.GL_LINES;
    }

    @Override
    public void draw(GL10 gl, float rotX, float rotY, float rotZ, float sceneScale, float scale, float pitch, float yaw, boolean tilted) {
        float x = posX, y = posY;
        posX = x + offsetX;
        posY = y + offsetY;
        super.draw(gl, rotX, rotY, rotZ, sceneScale, scale, pitch, yaw, tilted);
        posX = x;
        posY = y;
    }
}
