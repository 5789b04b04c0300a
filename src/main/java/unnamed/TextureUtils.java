package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/** Loads MoonRenderer's textures from assets. */
public final class TextureUtils {
    private TextureUtils() {
    }

    /** Decodes the asset image and uploads it as a GL texture; 0 when it cannot be read. */
    public static int loadTexture(Context context, String assetName) {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(assetName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("TextureUtils", "Cannot read texture " + assetName, e);
            return 0;
        }
        if (bitmap == null) {
            return 0;
        }
        int id = DeviceUtils.createTexture(bitmap);
        bitmap.recycle();
        return id;
    }
}
