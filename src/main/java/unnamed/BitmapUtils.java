package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes, dp/sp conversions and bitmap decoding scaled down to a requested size. The
 * screen sizes are those of the context's display metrics, in pixels.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) { return context.getResources().getDisplayMetrics(); }

    public static DisplayMetrics displayMetrics(Context context) { return getDisplayMetrics(context); }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int screenWidth(Context context) { return getScreenWidth(context); }

    public static int screenHeight(Context context) { return getScreenHeight(context); }

    public static int getDisplayWidth(Context context) { return getScreenWidth(context); }

    public static int getDisplayHeight(Context context) { return getScreenHeight(context); }

    public static int displayWidth(Context context) { return getScreenWidth(context); }

    public static int displayHeight(Context context) { return getScreenHeight(context); }

    public static int getWidth(Context context) { return getScreenWidth(context); }

    public static int getHeight(Context context) { return getScreenHeight(context); }

    /** The longer of the screen's two sides, so the same in portrait and landscape. */
    public static int getLongerSide(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getShorterSide(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** Width and height in pixels that a moon image renderer draws at: the screen size. */
    public static int getMoonRenderMode(Context context) { return getScreenWidth(context); }

    public static int getMoonShadowMode(Context context) { return getScreenHeight(context); }

    public static float dpToPx(float dp, Context context) { return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context)); }

    /** dp to pixels for a known display density (DisplayMetrics.density). */
    public static float dpToPx(float dp, float density) {
        return dp * density;
    }

    public static float toPixels(float dp, Context context) { return dpToPx(dp, context); }
    public static float dpToPxScaled(float dp, Context context) { return dpToPx(dp, context); }

    public static int dpToPxInt(float dp, Context context) {
        return Math.round(dpToPx(dp, context));
    }

    public static int dpToPxCtx(float dp, Context context) { return dpToPxInt(dp, context); }

    /** sp to whole pixels with the system's metrics (font scale included). */
    public static int spToPx(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int roundPx(float sp) { return spToPx(sp); }

    /** A size x size copy of the bitmap, or the bitmap itself when it already has that size. */
    public static Bitmap scaleToSize(int size, Bitmap bitmap) {
        if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    /**
     * The largest power of two that keeps both sides of the decoded image at least as large as
     * the requested ones.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** Decodes a drawable resource, subsampled so that it is not much larger than reqWidth x reqHeight. */
    public static Bitmap decodeScaled(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) { return decodeScaled(res, resId, reqWidth, reqHeight); }
    public static Bitmap decodeSampled(Resources res, int resId, int reqWidth, int reqHeight) { return decodeScaled(res, resId, reqWidth, reqHeight); }
    public static Bitmap decodeScaledBitmap(Resources res, int resId, int reqWidth, int reqHeight) { return decodeScaled(res, resId, reqWidth, reqHeight); }
    public static Bitmap decodeScaledResource(Resources res, int resId, int reqWidth, int reqHeight) { return decodeScaled(res, resId, reqWidth, reqHeight); }
    public static Bitmap decodeBitmap(Resources res, int resId, int reqWidth, int reqHeight) { return decodeScaled(res, resId, reqWidth, reqHeight); }
    public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) { return decodeScaled(res, resId, reqWidth, reqHeight); }
}
