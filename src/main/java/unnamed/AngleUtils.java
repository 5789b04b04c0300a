package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class AngleUtils {
    public static double daySkyShader(int p0, boolean p1) {
        return 0;
    }

    public static String formatDuration(Object p0, double p1, boolean p2, boolean p3) {
        return null;
    }

    public static String formatOffset(Context p0, double p1, boolean p2, boolean p3) {
        return null;
    }

    public static double normalize(double p0) {
        return 0;
    }

    public static double normalize(float p0) {
        return 0;
    }

    public static Bitmap resize(int p0, Bitmap p1) {
        return null;
    }

    public static Bitmap scaleBitmap(int p0, Bitmap p1) {
        return null;
    }

    public static Bitmap scaleToWidth(int p0, Bitmap p1) {
        return null;
    }

    public static double twilightSkyShader(int p0, boolean p1, double p2) {
        return 0;
    }
}
