/*
 * Mutable holder of angles and coordinates. The constructors fill only longitude, latitude and
 * radius, and set fills altitude, azimuth and distance; every other field stays 0.0 until written
 * directly.
 */
package unnamed;

public class Vector32 {
    public double altitude;
    public double angle;
    public double azimuth;
    public double distance;
    public double elongation;
    public double firstAngle;
    public double latitude;
    public double longitude;
    public double phase;
    public double positionAngle;
    public double radius;
    public double rotation;
    public double secondAngle;
    public double temperature;
    public double x;
    public double y;
    public double z;

    public Vector32() {
    }

    public Vector32(double longitude, double latitude) {
        // The two-angle form always gives a radius of 1.0.
        this(longitude, latitude, 1.0);
    }

    public Vector32(double longitude, double latitude, double radius) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;
    }

    /** Also as x, y, z, the names OrbitsFragment reads them under. */
    public void set(double altitude, double azimuth, double distance) {
        // Each chained assignment writes one value under two names, so x matches altitude only
        // until either is written on its own.
        this.altitude = x = altitude;
        this.azimuth = y = azimuth;
        this.distance = z = distance;
    }
}
