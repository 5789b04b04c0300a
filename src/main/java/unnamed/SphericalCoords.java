package unnamed;

/**
 * Spherical coordinates (longitude, latitude, radius; azimuth and altitude for horizontal ones):
 * the same thing as Vector32.
 */
public final class SphericalCoords extends Vector32 {
    public SphericalCoords() {
    }

    public SphericalCoords(double longitude, double latitude) {
        super(longitude, latitude);
    }

    public SphericalCoords(double longitude, double latitude, double radius) {
        super(longitude, latitude, radius);
    }
}
