package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Redraws a chart drawable shown in an ImageView after its viewport or zoom changed. */
public final class PaintUtil {

    private PaintUtil() {
    }

    public static void redraw(ImageView view, Drawable drawable) {
        if (view == null || drawable == null)
            return;
        if (view.getDrawable() != drawable)
            view.setImageDrawable(drawable);
        else
            drawable.invalidateSelf();
        view.invalidate();
    }
}
