package unnamed;

/**
 * x and y go to MarkerBase. latitude, longitude and name start at 0, 0 and null.
 */
public final class MapMarker extends MarkerBase {
    public double latitude;
    public double longitude;
    public String name;

    public MapMarker(float x, float y) {
        super(x, y);
    }
}
