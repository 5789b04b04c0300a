package unnamed;

import android.graphics.PointF;

/**
 * x and y go to PointF. latitude, longitude and name start at 0, 0 and null.
 */
public final class MapMarker extends PointF {
    public double latitude;
    public double longitude;
    public String name;

    public MapMarker(float x, float y) {
        super(x, y);
    }
}
