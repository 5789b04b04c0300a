package unnamed;

/**
 * A point marked on the Earth globe (the place where a body stands at the zenith): its name,
 * latitude and longitude in radians (longitude positive to the west, as the globe stores it) and
 * the drawable shown for it on the map.
 */
public final class GeoMarker {
    public String name;
    public double latitude;
    public double longitude;
    public int iconRes;

    public GeoMarker(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}
