package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One name label of the Moon globe (MoonMapRenderer.createLabel fills every field): a textured
 * quad placed at x/y/z on the sphere, turned to face the camera and kept at the same screen size
 * whatever the zoom. latitude/longitude (radians) are used by the overlap checks.
 */
public final class Label {
    public int color;
    public ShortBuffer indexBuffer;
    public int indexCount;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public int program;
    public int positionHandle;
    public int texCoordHandle;
    public int mvpMatrixHandle;
    public int textureId;
    public float x;
    public float y;
    public float z;
    public float latitude;
    public float longitude;

    public final void draw(float zoom) {
        if (program == 0) {
            return;
        }
        MatrixStack.pushMatrix();
        Matrix.translateM(MatrixStack.modelMatrix, 0, x, y, z);
        // the inverse of the view rotation (its transpose) turns the quad to face the camera
        float[] billboard = new float[16];
        Matrix.setIdentityM(billboard, 0);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                billboard[col * 4 + row] = MatrixStack.viewMatrix[row * 4 + col];
            }
        }
        float[] turned = new float[16];
        Matrix.multiplyMM(turned, 0, MatrixStack.modelMatrix, 0, billboard, 0);
        System.arraycopy(turned, 0, MatrixStack.modelMatrix, 0, 16);
        MatrixStack.scale(1.0f / zoom);

        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, MatrixStack.getMvpMatrix(), 0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        MatrixStack.popMatrix();
    }
}
