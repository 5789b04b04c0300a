package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DateUtils {
    public static Rect computeIconBounds(Rect p0, float p1) {
        return null;
    }

    public static Paint createLinePaint(int p0) {
        return null;
    }

    public static Paint createPaint(int p0) {
        return null;
    }

    public static Paint createStrokePaint() {
        return null;
    }

    public static Paint createTextPaint() {
        return null;
    }

    public static void drawMoon(Canvas p0, Rect p1, Paint p2, Paint p3, int p4) {
    }

    public static void drawRotatedText(String p0, Paint p1, Canvas p2, Rect p3, Rect p4, Rect p5) {
    }

    public static int getObjectIndex(int p0) {
        return 0;
    }

    public static String getObjectName(Activity p0, Integer p1) {
        return null;
    }

    public static String getObjectName(Context p0, int p1) {
        return null;
    }

    public static int getPlanetCode(int p0) {
        return 0;
    }

    public static int getTypeIndex(int p0) {
        return 0;
    }

    public static boolean hasAlarmAt(long p0) {
        return false;
    }

    public static boolean isFuture(long p0) {
        return false;
    }

    public static int labelInterval(int p0, int p1, int p2) {
        return 0;
    }

    public static int labelStep(int p0, int p1, int p2) {
        return 0;
    }

    public static Rect measureText(Context p0, String p1, Paint p2, Paint p3) {
        return null;
    }

    public static int objectImageRes(int p0) {
        return 0;
    }

    public static int planetIndex(int p0) {
        return 0;
    }

    public static String planetName(Context p0, int p1) {
        return null;
    }

    public static void restorePaint(Paint p0, Paint p1) {
    }

    public static void restoreState(Paint p0, Paint p1) {
    }

    public static void savePaint(Paint p0, Paint p1) {
    }

    public static void saveState(Paint p0, Paint p1) {
    }

    public static float toScreenX(float p0, float p1, float p2, Rect p3) {
        return 0;
    }

    public static float toScreenY(float p0, float p1, float p2, Rect p3) {
        return 0;
    }
}
