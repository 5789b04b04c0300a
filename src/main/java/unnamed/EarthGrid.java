/*
 * Builds one fixed set of line segments for 5 parallels and 12 meridians on a sphere of the given
 * radius and compiles a flat-colour shader for them. The constructor fills the vertex buffer and
 * looks up the shader handles once. Each later call to draw reuses them with the shared
 * MatrixStack transform, scaled by scale and faded by alpha.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Latitude/longitude lines (every 30 degrees) over EarthRenderer's globe, drawn as GL lines with
 * an alpha and a scale (GridAnimator flies the grid in and out by changing both).
 */
public final class EarthGrid {
    public final FloatBuffer vertexBuffer;
    public final int vertexCount;
    public final int program;
    public final int positionHandle;
    public final int mvpHandle;
    public final int colorHandle;
    /**
     * Volatile so that writes from another thread reach the GL thread that reads them in draw.
     */
    public volatile float alpha = 1f;
    public volatile float scale = 1f;

    /**
     * Needs a current GL context, since it compiles the shader; 72 segments give 7344 floats, or
     * 2448 vertices.
     */
    public EarthGrid(float radius) {
        int segments = 72;
        // 5 parallels (-60..60) and 12 meridians, each a line strip cut into segment pairs
        float[] data = new float[(5 + 12) * segments * 6];
        // k is the next free float index, and each put advances it by 3.
        int k = 0;
        for (int lat = -60; lat <= 60; lat += 30) {
            double phi = Math.toRadians(lat);
            for (int i = 0; i < segments; i++) {
                double a0 = 2 * Math.PI * i / segments;
                double a1 = 2 * Math.PI * (i + 1) / segments;
                k = put(data, k, radius, phi, a0);
                k = put(data, k, radius, phi, a1);
            }
        }
        for (int lon = 0; lon < 360; lon += 30) {
            double lambda = Math.toRadians(lon);
            for (int i = 0; i < segments; i++) {
                // Each meridian is a half circle from pole to pole, so meridians 180 degrees apart
                // together form one full great circle.
                double p0 = -Math.PI / 2 + Math.PI * i / segments;
                double p1 = -Math.PI / 2 + Math.PI * (i + 1) / segments;
                k = put(data, k, radius, p0, lambda);
                k = put(data, k, radius, p1, lambda);
            }
        }
        // GL_LINES treats every two vertices as a separate segment, so each shared endpoint is
        // stored twice.
        vertexCount = k / 3;
        // A direct buffer in native byte order, 4 bytes per float, which glVertexAttribPointer can
        // read from client memory.
        ByteBuffer bb = ByteBuffer.allocateDirect(k * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(data, 0, k);
        vertexBuffer.position(0);
        program = DeviceUtils.createProgram(
                "uniform mat4 uMVPMatrix;\nattribute vec3 aPosition;\nvoid main() {\ngl_Position = uMVPMatrix * vec4(aPosition,1);\n}\n",
                "precision mediump float;\nuniform vec4 uColor;\nvoid main() {\ngl_FragColor = uColor;\n}\n");
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        colorHandle = GLES20.glGetUniformLocation(program, "uColor");
    }

    /**
     * y is the polar axis; phi 0 and lambda 0 give (0, 0, radius).
     */
    private static int put(float[] data, int k, float radius, double phi, double lambda) {
        data[k] = (float) (radius * Math.cos(phi) * Math.sin(lambda));
        data[k + 1] = (float) (radius * Math.sin(phi));
        data[k + 2] = (float) (radius * Math.cos(phi) * Math.cos(lambda));
        return k + 3;
    }

    public void draw() {
        // A program id of 0 skips all drawing.
        if (program == 0) {
            return;
        }
        // The push and pop keep the grid's scale from reaching anything drawn afterwards.
        MatrixStack.pushMatrix();
        MatrixStack.scale(scale);
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, MatrixStack.getMvpMatrix(), 0);
        // At alpha 1 the lines are 60 % opaque, and at alpha 0 they are invisible.
        GLES20.glUniform4f(colorHandle, 0.7f, 0.9f, 1.0f, 0.6f * alpha);
        // The stride of 12 bytes is three floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionHandle);
        MatrixStack.popMatrix();
    }
}
