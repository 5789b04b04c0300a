package unnamed;

/**
 * One entry of an eclipse path file, in degrees. Entries with both values above 198 are markers
 * (area start, shadow limits, area end), not places.
 */
public final class LatLngPoint {
    public final float latitude;
    public final float longitude;

    public LatLngPoint(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
