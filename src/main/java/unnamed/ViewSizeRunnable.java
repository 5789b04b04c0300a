package unnamed;

import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;

/**
 * Posted by TypedMessageHandler (kind 8) once the twilight events are handed to the chart:
 * redraws the twilight picture at the given size. The handler passes the screen size, swapped
 * in landscape (mode 0) and as is in portrait (mode 1).
 */
public final class ViewSizeRunnable implements Runnable {
    public final TypedMessageHandler handler;
    public final int width;
    public final int height;
    public final int mode;

    public ViewSizeRunnable(TypedMessageHandler handler, int width, int height, int mode) {
        this.handler = handler;
        this.width = width;
        this.height = height;
        this.mode = mode;
    }

    @Override
    public void run() {
        Object target = handler.target;
        if (target != null) {
            ((SolarTwilightRectActivity) target).drawTwilightBitmap(width, height);
        }
    }
}
