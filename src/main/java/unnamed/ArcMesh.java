/*
 * Builds a vertex array for a circle of the given radius, sampled every angleStep degrees. The
 * circle is tilted by two angles and moved by y and y2, and samples outside the start-to-end range
 * are placed at the origin. The array goes to the base class with a vertex count and a primitive
 * choice. apply() adds a turn of rotationDegrees about x, and optionally a spin about a tilted
 * axis, on top of the base transform.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class ArcMesh extends AngleUtil
{
    public final float[] vertices;
    /**
     * Can be changed at any time; apply() reads it on each call.
     */
    public double rotationDegrees;
    public final double radius;
    public final double angleStep;
    
    public ArcMesh(final double radius, final double angleStep, final double firstTiltDegrees, final double secondTiltDegrees, final double y, final double y2, final float startDegrees, final float endDegrees, final boolean triangleFan, final float uOffset, final boolean lineStrip) {
        super();
        final double startRadians = Math.PI * startDegrees / 180.0;
        final double endRadians = Math.PI * endDegrees / 180.0;
        this.rotationDegrees = 0.0;
        this.radius = radius;
        this.angleStep = Math.PI * angleStep / 180.0;
        // Sized for one sample per angle step from 0 up to 2π, plus two extra vertex slots, one of
        // which holds the closing copy.
        this.vertices = new float[((int)Math.ceil(6.283185307179586 / this.angleStep) + 2) * 3];
        final double firstTilt = Math.PI * firstTiltDegrees / 180.0;
        final double secondTilt = Math.PI * secondTiltDegrees / 180.0;
        int index = 0;
        final float cosSecond = (float)Math.cos(secondTilt);
        final float cosFirst = (float)Math.cos(firstTilt);
        final float sinSecond = (float)Math.sin(secondTilt);
        final float sinFirst = (float)Math.sin(firstTilt);
        for (double angle = 0.0; angle <= 6.283185307179586; angle += this.angleStep) {
            // Angles are compared in radians over 0 to 2π, so startDegrees and endDegrees take
            // effect only inside 0 to 360. A sample outside that range becomes (0, 0, 0), which
            // keeps the array length fixed.
            if (angle > endRadians || angle < startRadians) {
                this.vertices[index] = 0.0f;
                this.vertices[index + 1] = 0.0f;
                this.vertices[index + 2] = 0.0f;
            }
            else {
                final float x = (float)GeometryMath.scaledLength(Math.sin(angle) * sinSecond, cosFirst, Math.cos(angle) * cosSecond, this.radius);
                // The height gains y, and the depth on the line below gains y2, which shifts the
                // whole circle away from the origin.
                final float pointY = (float)(Math.sin(angle) * this.radius * sinFirst + y);
                this.vertices[index] = x;
                this.vertices[index + 1] = pointY;
                this.vertices[index + 2] = (float)(y2 + (Math.cos(angle) * sinSecond + Math.sin(angle) * cosFirst * cosSecond) * this.radius);
            }
            index += 3;
        }
        // close the arc by repeating the first vertex
        this.vertices[index] = this.vertices[0];
        this.vertices[index + 1] = this.vertices[1];
        this.vertices[index + 2] = this.vertices[2];
        // The uOffset argument is stored as the line width.
        this.lineWidth = uOffset;
        this.computeBounds(this.vertices);
        this.setVertices(this.vertices);
        // The count includes the closing vertex; index has already moved past the last sample.
        this.vertexCount = index / 3 + 1;
        this.drawMode = 1028;
        // triangleFan takes precedence over lineStrip, and when neither is set the primitive is 0.
        if (triangleFan) {
            this.primitive = 6;
        }
        else if (lineStrip) {
            this.primitive = 3;
        }
        else {
            this.primitive = 0;
        }
    }
    
    @Override
    public final void apply(final GL10 gl, final float rotX, final float rotY, final float rotZ, final float pitch, final float yaw, final boolean tilted) {
        super.apply(gl, rotX, rotY, rotZ, pitch, yaw, tilted);
        // The rotationDegrees turn about x is applied after the base transform and before the
        // optional tilted spin.
        gl.glRotatef((float)this.rotationDegrees, 1.0f, 0.0f, 0.0f);
        if (tilted) {
            // Tilt, spin around y, then tilt back: this turns by yaw around an axis tilted
            // 90 − pitch. The order matters.
            final float tilt = 90.0f - pitch;
            gl.glRotatef(tilt, 1.0f, 0.0f, 0.0f);
            gl.glRotatef(yaw, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(-tilt, 1.0f, 0.0f, 0.0f);
        }
    }
}
