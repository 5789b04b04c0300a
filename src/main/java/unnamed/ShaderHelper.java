package unnamed;

import android.content.Context;

import java.io.IOException;

/**
 * Shader sources of MoonRenderer: the fragment shader ships XOR-ed as assets/shaders/frx.dat.
 */
public final class ShaderHelper {
    private ShaderHelper() {
    }

    /** Reads assets/shaders/frx.dat and undoes the XOR; IOException when the asset is missing. */
    public static String loadXoredShader(Context context) throws IOException {
        return DisplayUtils.readShaderAsset(context);
    }

    /** Compiles one shader of the given GL type; 0 on failure. */
    public static int compileShader(int type, String source) {
        return DeviceUtils.compileShader(type, source);
    }
}
