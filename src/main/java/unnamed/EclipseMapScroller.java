package unnamed;

import android.widget.HorizontalScrollView;
import android.view.ViewGroup;

/**
 * Lays out the sample map of the eclipse-map help (kind 0: the map drawable in sun mode, as high
 * as maxImageViewHeight allows) and scrolls it to the drawn path (kind 1).
 */
public final class EclipseMapScroller implements Runnable {
    public final EclipseMapHelpDialog dialog;
    public final int kind;

    public EclipseMapScroller(EclipseMapHelpDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    /** Centres the scroll view on the first real point of the path drawn last. */
    public static void scrollToPath(HorizontalScrollView scrollView, EclipseMapDrawable map) {
        for (LatLngPoint point : map.points) {
            if (point.latitude < 199.0f && point.longitude < 199.0f) {
                int x = (int) map.lonToX(point.longitude);
                scrollView.scrollTo(Math.max(0, x - scrollView.getWidth() / 2), 0);
                return;
            }
        }
    }

    @Override
    public void run() {
        EclipseMapHelpDialog d = dialog;
        if (d.mapView == null || d.pathLoader == null) {
            return;
        }
        if (kind == 0) {
            int height = d.maxImageViewHeight > 0 ? d.maxImageViewHeight : d.scrollView.getHeight();
            if (height <= 0 || d.imageHeight <= 0) {
                return;
            }
            int width = Math.round((float) d.imageWidth * height / d.imageHeight);
            d.pathLoader.sunMode = true;
            ViewGroup.LayoutParams params = d.mapView.getLayoutParams();
            params.width = width;
            params.height = height;
            d.mapView.setLayoutParams(params);
            d.mapView.setImageDrawable(d.pathLoader);
        } else {
            scrollToPath(d.scrollView, d.pathLoader);
        }
    }
}
