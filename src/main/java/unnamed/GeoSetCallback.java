package unnamed;

/**
 * Receives the angle confirmed in the latitude/longitude kind of PickerDialog; northEast is true
 * for north latitude or east longitude.
 */
public interface GeoSetCallback {
    void onGeoSet(int degree, int minute, int second, boolean northEast);
}
