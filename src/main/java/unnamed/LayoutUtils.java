package unnamed;

import android.content.Context;

/** Widths of the list panels in landscape. */
public final class LayoutUtils {
    private LayoutUtils() {
    }

    /** In landscape the list keeps the width it has in portrait: the screen's short side. */
    public static int getListWidth(Context context) {
        return Math.min(BitmapUtils.screenWidth(context), BitmapUtils.screenHeight(context));
    }
}
