package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shader sources of MoonRenderer: the fragment shader ships XOR-ed (every byte with KEY) as
 * assets/shaders/frx.dat.
 */
public final class ShaderHelper {
    public static final int KEY = 0x5A;

    private ShaderHelper() {
    }

    /** Reads assets/shaders/frx.dat and undoes the XOR; IOException when the asset is missing. */
    public static String loadXoredShader(Context context) throws IOException {
        try (InputStream in = context.getAssets().open("shaders/frx.dat")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                for (int i = 0; i < n; i++) {
                    buffer[i] = (byte) (buffer[i] ^ KEY);
                }
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Compiles one shader of the given GL type; 0 on failure. */
    public static int compileShader(int type, String source) {
        return DeviceUtils.compileShader(type, source);
    }
}
