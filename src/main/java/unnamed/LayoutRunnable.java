package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Posted by TypedMessageHandler (kinds 4 and 5) once the sun tab's event list is handed to its
 * dial: draws the dial into a bitmap of the given size and shows it in the tab's sun image.
 * Mode 0 is SunFragment (dial recentLocations), mode 1 is SunFragment2 (dial locationStore).
 */
public final class LayoutRunnable implements Runnable {
    public final TypedMessageHandler handler;
    public final int width;
    public final int height;
    public final int mode;

    public LayoutRunnable(TypedMessageHandler handler, int width, int height, int mode) {
        this.handler = handler;
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    @Override
    public void run() {
        Object target = handler.target;
        if (target == null) {
            return;
        }
        DialDrawable dial;
        ImageView image;
        if (mode == 0) {
            dial = ((SunFragment) target).recentLocations;
            image = ((SunFragment) target).sunImage;
        } else {
            dial = ((SunFragment2) target).locationStore;
            image = ((SunFragment2) target).sunImage;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        dial.setBounds(0, 0, width, height);
        dial.draw(new Canvas(bitmap));
        image.setImageBitmap(bitmap);
    }
}
