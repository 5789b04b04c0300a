package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/** A dial drawn into a bitmap of its view's size (UiTask case 22); the bitmap is kept for reuse. */
public final class BitmapRenderer {
    public ImageView view;
    public DialDrawable2 drawable;
    public Bitmap bitmap;
    public Canvas canvas;
}
