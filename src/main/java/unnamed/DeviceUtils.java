package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/** Device capability checks. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** True when the device supports OpenGL ES 2.0 or later (MoonGlFragment draws its globe with it). */
    public static boolean supportsGlEs2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    /**
     * Texture coordinates for the sphere meshes (TexturedSphere): per cell two triangles, six
     * (u, v) pairs in the mesh's vertex order (rows from the north pole down, columns from 360°
     * down), for an equirectangular texture.
     */
    public static float[] buildTexCoords(int lngSteps, int latSteps) {
        float[] out = new float[lngSteps * latSteps * 12];
        int k = 0;
        for (int i = 0; i < latSteps; i++) {
            float v0 = (float) i / latSteps;
            float v1 = (float) (i + 1) / latSteps;
            for (int j = 0; j < lngSteps; j++) {
                float u0 = 1f - (float) j / lngSteps;
                float u1 = 1f - (float) (j + 1) / lngSteps;
                float[] cell = {u0, v0, u0, v1, u1, v0, u1, v0, u0, v1, u1, v1};
                System.arraycopy(cell, 0, out, k, 12);
                k += 12;
            }
        }
        return out;
    }

    /** Same as buildTexCoords (DayNightGlobe's mesh has the same vertex order). */
    public static float[] createSphereTexCoords(int lngSteps, int latSteps) {
        return buildTexCoords(lngSteps, latSteps);
    }

    /** Compiles one shader; 0 on failure (the log is written). */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("DeviceUtils", "Shader compile error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** Compiles and links a vertex and a fragment shader; 0 when either step fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vs = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("DeviceUtils", "Program link error: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /** Uploads a bitmap as a GL_TEXTURE_2D (linear filtering, repeat); returns the texture id. */
    public static int createTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        if (ids[0] == 0 || bitmap == null) {
            return 0;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }

    /** Loads a drawable resource (unscaled) as a GL texture; returns its id, 0 on failure. */
    public static int loadResourceId(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) {
            return 0;
        }
        int id = createTexture(bitmap);
        bitmap.recycle();
        return id;
    }

    /** Same as loadResourceId (the globe renderers' marker texture). */
    public static int readIntResource(Context context, int resId) {
        return loadResourceId(context, resId);
    }
}
