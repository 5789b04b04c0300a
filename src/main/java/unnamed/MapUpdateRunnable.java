package unnamed;

import android.view.ViewGroup;

import com.selverel.android.moon_phase.activities.EclipseSimpleMapActivity;

/**
 * Lays out the simple eclipse map (kind 0: the map drawable in an image as high as the scroll
 * view, as wide as the world map's aspect gives) and scrolls it to the eclipse path (kind 1).
 */
public final class MapUpdateRunnable implements Runnable {
    public final EclipseSimpleMapActivity activity;
    public final int kind;

    public MapUpdateRunnable(EclipseSimpleMapActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        EclipseSimpleMapActivity act = activity;
        if (act.isFinishing() || act.mapDrawer == null) {
            return;
        }
        if (kind == 0) {
            int height = act.scrollView.getHeight();
            if (height <= 0 || act.mapHeight <= 0) {
                return;
            }
            int width = Math.round((float) act.mapWidth * height / act.mapHeight);
            ViewGroup.LayoutParams params = act.mapImageView.getLayoutParams();
            params.width = width;
            params.height = height;
            act.mapImageView.setLayoutParams(params);
            act.mapImageView.setImageDrawable(act.mapDrawer);
        } else {
            EclipseMapScroller.scrollToPath(act.scrollView, act.mapDrawer);
        }
    }
}
