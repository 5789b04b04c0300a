/*
 * Builds a textured sphere mesh on the CPU, stores its positions and texture coordinates in
 * native-order direct float buffers, and compiles a shader program, all in the constructor. The GL
 * calls made there need a current OpenGL ES context. draw then pushes the matrix stack, translates
 * to x, y, z, and scales by either 1/zoomLevel or scale. It binds textureId on unit 0, draws every
 * vertex as triangles, restores the blend function and pops the stack. Callers set textureId, and
 * optionally the position and scale, before drawing.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public final class TexturedSphere{
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer texCoordBuffer;
    public final int program;
    public float x;
    public float y;
    public float z;
    /**
     * Used only when useDistanceScale is false; starts at 1.
     */
    public float scale;
    /**
     * Zero until a caller assigns a texture; draw binds whatever value it holds.
     */
    public int textureId;
    public final float radius;
    public final boolean useDistanceScale;
    public final int vertexCount;
    public final int positionHandle;
    public final int texCoordHandle;
    public final int mvpHandle;
    public final int textureSamplerHandle;

    public TexturedSphere(float radius, int subdivisions, boolean useDistanceScale)
    {
        this.radius = radius;
        this.useDistanceScale = useDistanceScale;
        scale = 1.0F;

        int latParallelsCount;
        try
        {
            // The step in degrees is 180 / subdivisions with integer division, at least 1.
            // Example: 18 gives 10 and 7 gives 25. Zero subdivisions throws ArithmeticException,
            // which is caught and gives a step of 10.
            latParallelsCount = Math.max(1, 180 / subdivisions);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            latParallelsCount = 10;
        }

        ArrayList aList = new ArrayList();

        double _r, _r2;
        float _lat, _lng;
        // Each cell spans one step in latitude and longitude and emits two triangles, which is 6
        // vertices or 18 floats. A step of 10 gives 18 × 36 = 648 cells and 3888 vertices.
        for (float lat = 90; lat > -90; lat -= latParallelsCount)
        {
            for (float lng = 360; lng > 0; lng -= latParallelsCount)
            {
                _lat = lat - latParallelsCount;
                _lng = lng - latParallelsCount;
                // _r and _r2 are the horizontal ring radii at the cell's upper and lower
                // latitudes; each point is (ring·cos lng, radius·sin lat, ring·sin lng).
                _r = radius * Math.cos(Math.toRadians(lat));
                _r2 = radius * Math.cos(Math.toRadians(_lat));

                // first triangle
                aList.add((float) (_r * Math.cos(Math.toRadians(lng))));
                aList.add((float) (radius * Math.sin(Math.toRadians(lat))));
                aList.add((float) (_r * Math.sin(Math.toRadians(lng))));

                aList.add((float) (_r2 * Math.cos(Math.toRadians(lng))));
                aList.add((float) (radius * Math.sin(Math.toRadians(_lat))));
                aList.add((float) (_r2 * Math.sin(Math.toRadians(lng))));

                aList.add((float) (_r * Math.cos(Math.toRadians(_lng))));
                aList.add((float) (radius * Math.sin(Math.toRadians(lat))));
                aList.add((float) (_r * Math.sin(Math.toRadians(_lng))));

                // second triangle
                aList.add((float) (_r * Math.cos(Math.toRadians(_lng))));
                aList.add((float) (radius * Math.sin(Math.toRadians(lat))));
                aList.add((float) (_r * Math.sin(Math.toRadians(_lng))));

                aList.add((float) (_r2 * Math.cos(Math.toRadians(lng))));
                aList.add((float) (radius * Math.sin(Math.toRadians(_lat))));
                aList.add((float) (_r2 * Math.sin(Math.toRadians(lng))));

                aList.add((float) (_r2 * Math.cos(Math.toRadians(_lng))));
                aList.add((float) (radius * Math.sin(Math.toRadians(_lat))));
                aList.add((float) (_r2 * Math.sin(Math.toRadians(_lng))));
            }
        }

        // Three floats per vertex, so this count is what glDrawArrays draws.
        vertexCount = aList.size() / 3;
        float[] vertexData = new float[aList.size()];
        for (int i = 0; i < aList.size(); i++) {
            vertexData[i] = (float) aList.get(i);
        }

        // Initialize the vertex buffer
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexData.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        vertexBuffer.put(vertexData);
        vertexBuffer.position(0);

        // Built for 360/step columns and 180/step rows, for example 36 by 18 for a step of 10.
        float[] texCoords = DeviceUtils.buildTexCoords(360 / latParallelsCount, 180 / latParallelsCount);

        ByteBuffer texByteBuffer = ByteBuffer.allocateDirect(texCoords.length * 4);
        texByteBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = texByteBuffer.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);

        // The vertex shader transforms each position by uMVPMatrix and passes the texture
        // coordinate through; the fragment shader samples sTexture at it.
        final String vertexShader = "uniform mat4 uMVPMatrix;\n" +
                "attribute vec3 aPosition;\n" +
                "attribute vec2 aTexCoord;\n" +
                "varying  vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = uMVPMatrix * vec4(aPosition,1);\n" +
                "vTextureCoord = aTexCoord;\n" +
                "}\n";
        final String fragmentShader = "precision mediump float;\nvarying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                "}\n";

        program = DeviceUtils.createProgram(vertexShader, fragmentShader);

        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        textureSamplerHandle = GLES20.glGetUniformLocation(program, "sTexture");

        // A zero program makes the constructor throw a NullPointerException through throw null,
        // after the handle lookups above have already run.
        if (program == 0) {
            android.util.Log.e("TexturedSphere", "Error loading shader programs...");
            throw null;
        }
    }

    public void draw(float zoomLevel)
    {
        // The translate and scale act on MatrixStack.modelMatrix between pushMatrix and popMatrix,
        // which bracket the whole draw.
        MatrixStack.pushMatrix();
        Matrix.translateM(MatrixStack.modelMatrix, 0, x, y, z);
        if (useDistanceScale)
        {
            // Example: zoomLevel 2 gives a scale of 0.5, shrinking the sphere as zoom grows.
            float displayScale = 1 / zoomLevel;
            MatrixStack.scale(displayScale);
        }
        else
            MatrixStack.scale(scale);

        // Use the program
        GLES20.glUseProgram(program);
        // Blend with premultiplied alpha
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Set the MVP matrix
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, MatrixStack.getMvpMatrix(), 0);

        // Pass vertex data
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);
        // Pass texture data
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // Activate texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureSamplerHandle, 0);

        // Draw triangles
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);

        // Disable vertex arrays
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // Return old Blending function
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        MatrixStack.popMatrix();
    }

    /**
     * Takes effect on the next draw call, which translates by these values.
     */
    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
