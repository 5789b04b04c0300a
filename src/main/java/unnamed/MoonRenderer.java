/*
 * Draws one full-screen quad with a GLSL program, using two textures and a set of uniforms.
 * onSurfaceCreated builds the program from the vertex shader asset and the fragment source
 * returned by ShaderHelper.loadXoredShader. It then caches attribute and uniform locations and
 * loads both textures. onSurfaceChanged records the surface size and sets the viewport.
 * onDrawFrame reads the public fields, which other code can write, and uploads them as uniforms
 * every frame. If the program failed to build, program stays 0 and every frame is skipped.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class MoonRenderer implements GLSurfaceView.Renderer {
    /**
     * Corners in clip space, in fan order. GL_TRIANGLE_FAN over these 4 vertices makes two
     * triangles, (-1,-1),(-1,1),(1,1) and (-1,-1),(1,1),(1,-1), which together cover the whole
     * viewport.
     */
    public static final float[] vertexCoords = {
            -1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f,  1.0f,
            1.0f, -1.0f
    };

    /**
     * Matched by index with vertexCoords, so corner (-1,-1) samples (0,0) and (1,1) samples (1,1).
     * Each texture is stretched once across the viewport.
     */
    public static final float[] texCoords = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };

    public final Context context;
    public final FloatBuffer positionBuffer;     // vertex buffer
    public final FloatBuffer texCoordBuffer;     // tex coord buffer

    /**
     * 0 means no linked program; onDrawFrame checks this before touching GL state.
     */
    public int program = 0;
    public int texture = 0;
    public int texture2 = 0;

    public int positionLocation = -1;
    public int texCoordLocation = -1;
    public int textureLocation;
    public int texture2Location;

    // uniform locations here
    public int wLocation;
    public int hLocation;
    public int upLocation;
    public int brLocation;
    public int mRLocation;
    public int axLocation;
    public int lALocation;
    public int rendLocation;
    public int lmLocation;
    public int pLocation;
    public int lLbLocation;
    public int bLbLocation;

    /**
     * These start at 1 so the size uniforms are never 0 before onSurfaceChanged runs.
     */
    public int width = 1;
    public int height = 1;
    public float zoom = 1.6f;
    public boolean landscape = false;

    public float scale;

    /**
     * Uploaded whole as u_rend with a count of 32, so the array must keep at least 32 elements.
     */
    public final float[] rendValues = new float[32];

    /**
     * Volatile, so a write from another thread is seen by the GL thread on the next frame.
     */
    public volatile float lAValue = 0.0f;
    public float axValue = 0.0f;
    public float lmAValue = 0.0f;
    public float pAValue = 0.0f;
    public float bLbAValue = 0.0f;
    public float lLbAValue = 0.0f;

    public Callback host;

    /**
     * Keeps the application context rather than the one passed in. Both vertex arrays are copied
     * into direct, native-order buffers at 4 bytes per float, because GL reads vertex data from
     * native memory.
     */
    public MoonRenderer(Context ctx) {
        this.context = ctx.getApplicationContext();

        ByteBuffer positionBytes = ByteBuffer.allocateDirect(vertexCoords.length * 4);
        positionBytes.order(ByteOrder.nativeOrder());
        positionBuffer = positionBytes.asFloatBuffer();
        positionBuffer.put(vertexCoords);
        // put() leaves the position at the end, and glVertexAttribPointer reads from the current
        // position, so it is rewound to 0.
        positionBuffer.position(0);

        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoordBytes.asFloatBuffer();
        texCoordBuffer.put(texCoords);
        texCoordBuffer.position(0);
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);

        // readLine strips line endings, so each one is added back; GLSL directives need their own
        // lines. On an IOException the error is logged and the partial or empty source is still
        // compiled.
        StringBuilder vertexSource = new StringBuilder();
        try {
            InputStream stream = context.getAssets().open("shaders/vertex.glsl");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                vertexSource.append(line);
                vertexSource.append("\n");
            }
            reader.close();
        } catch (IOException e) {
            Log.e("ShaderHelper", "Failed to load shader: vertex.glsl", e);
        }

        int linkedProgram = 0;
        // The labeled block lets a failed fragment-source load jump straight to the assignment
        // below with linkedProgram still 0.
        build:
        {
            String fragmentSource;
            try {
                fragmentSource = ShaderHelper.loadXoredShader(context);
            } catch (Exception e) {
                Log.e("ShaderHelper", "loadXoredShader error: " + e);
                break build;
            }
            int vertexShader = ShaderHelper.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource.toString());
            int fragmentShader = ShaderHelper.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            // The program is linked only when both shader handles are nonzero; otherwise
            // linkedProgram stays 0.
            if (vertexShader != 0 && fragmentShader != 0) {
                int candidate = GLES20.glCreateProgram();
                if (candidate == 0) {
                    Log.e("ShaderHelper", "glCreateProgram failed");
                } else {
                    GLES20.glAttachShader(candidate, vertexShader);
                    GLES20.glAttachShader(candidate, fragmentShader);
                    GLES20.glLinkProgram(candidate);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(candidate, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    // A failed link deletes the candidate, so the only program kept is a linked
                    // one.
                    if (linkStatus[0] == 0) {
                        Log.e("ShaderHelper", "Program link error: " + GLES20.glGetProgramInfoLog(candidate));
                        GLES20.glDeleteProgram(candidate);
                    } else {
                        linkedProgram = candidate;
                    }
                }
            }
        }
        program = linkedProgram;

        if (program == 0) {
            Log.e("MoonRenderer", "Shader build failed");
            return;
        }
        GLES20.glUseProgram(program);

        // Looked up once per surface, because a new GL context means a new program. A uniform name
        // that is not active returns -1, and GL ignores uniform calls on -1.
        positionLocation   = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLocation   = GLES20.glGetAttribLocation(program, "a_texCoord");
        wLocation          = GLES20.glGetUniformLocation(program, "u_w");
        hLocation          = GLES20.glGetUniformLocation(program, "u_h");
        upLocation         = GLES20.glGetUniformLocation(program, "u_up");
        brLocation         = GLES20.glGetUniformLocation(program, "u_br");
        rendLocation       = GLES20.glGetUniformLocation(program, "u_rend");
        textureLocation    = GLES20.glGetUniformLocation(program, "u_texture");
        texture2Location   = GLES20.glGetUniformLocation(program, "u_texture2");
        lALocation         = GLES20.glGetUniformLocation(program, "u_lA");
        axLocation         = GLES20.glGetUniformLocation(program, "u_ax");
        lmLocation         = GLES20.glGetUniformLocation(program, "u_lmA");
        pLocation          = GLES20.glGetUniformLocation(program, "u_pA");
        lLbLocation        = GLES20.glGetUniformLocation(program, "u_lLbA");
        bLbLocation        = GLES20.glGetUniformLocation(program, "u_bLbA");
        mRLocation         = GLES20.glGetUniformLocation(program, "u_mR");

        // Both textures are loaded after the program exists, on the GL thread.
        texture = TextureUtils.loadTexture(context, "moon_mp.jpg");
        texture2 = TextureUtils.loadTexture(context, "moon_n.jpg");

        // Once resources are ready, asks the host's target fragment's glView for a redraw.
        if (host != null) {
            ((MoonGlFragment) ((TimeSetListener) host).target).glView.requestRender();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        this.width = width;
        this.height = height;
        // True when height exceeds width; it reaches the shader as u_up, 1.0 or 0.0.
        landscape = height > width;
        // Fixed value; each frame sends u_mR = 0.25 * 0.95 = 0.2375.
        scale = 0.25f;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        if (program == 0) return;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Alpha blending, combined with the fully transparent clear color, lets areas the shader
        // leaves transparent show what lies beneath the surface.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(program);

        GLES20.glUniform1f(wLocation, width);
        GLES20.glUniform1f(hLocation, height);
        GLES20.glUniform1f(upLocation, landscape ? 1.0f : 0.0f);
        GLES20.glUniform1f(brLocation, zoom);

        GLES20.glUniform1fv(rendLocation, 32, rendValues, 0);

        // Unit 0 carries texture for u_texture and unit 1 carries texture2 for u_texture2. Each
        // sampler uniform is given its unit index.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2);
        GLES20.glUniform1i(texture2Location, 1);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        GLES20.glUniform1f(lALocation, lAValue);
        GLES20.glUniform1f(axLocation, axValue);
        GLES20.glUniform1f(lmLocation, lmAValue);
        GLES20.glUniform1f(pLocation, pAValue);
        GLES20.glUniform1f(bLbLocation, bLbAValue);
        GLES20.glUniform1f(lLbLocation, lLbAValue);
        GLES20.glUniform1f(mRLocation, scale * 0.95f);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        // The attribute arrays are disabled after the draw so their enabled state does not carry
        // over into other GL work.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }
}
