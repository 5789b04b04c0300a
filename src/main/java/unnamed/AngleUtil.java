package unnamed;

import android.graphics.Bitmap;

public class AngleUtil {
    public boolean billboard;
    public Bitmap bitmap;
    public boolean bitmapLoaded;
    public boolean depthTestEnabled;
    public boolean enabled;
    public boolean lit;
    public String name;
    public static boolean needsUpdate;
    public double posX;
    public double posY;
    public double posZ;
    public boolean recycleBitmap;
    public Bitmap textureBitmap;
    public static boolean updatable;
    public boolean useTexture;
    public boolean visible;

    public AngleUtil() {
    }

    public double applyTransform(float[] p0) {
        return 0;
    }

    public static double normalize(float p0) {
        return 0;
    }

    public static double normalizeAngle(float p0) {
        return 0;
    }

    public static double roundToUnit(double p0, int p1) {
        return 0;
    }

    public static Bitmap scaleBitmap(int p0, Bitmap p1) {
        return null;
    }

    public double setColor(float p0, float p1, float p2, float p3) {
        return 0;
    }
}
