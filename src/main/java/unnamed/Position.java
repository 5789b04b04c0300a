package unnamed;

/**
 * A pair of angles with the horizontal place of a body: longitude/latitude (a spherical
 * direction, such as hour angle and declination), altitude and azimuth, in radians.
 */
public class Position {
    public double longitude;
    public double latitude;
    public double altitude;
    public double azimuth;
    public double rotationAngle;

    public Position() {
    }

    public Position(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
