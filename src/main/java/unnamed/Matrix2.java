package unnamed;

/**
 * A direction as a cartesian vector (x, y, z) for the rotation steps of the diagrams and widgets:
 * built from a pair of spherical angles (longitude, latitude), turned by a 3x3 rotation
 * (TaggedHolder, as Vector33.transform) and read back as polar angles.
 */
public class Matrix2 {
    public double x;
    public double y;
    public double z;
    /** Polar angles after toPolar: theta the latitude (elevation above the xy plane), phi the longitude in [0, 2pi). */
    public double theta;
    public double phi;
    /** The polar angle toPolar gives, as theta. */
    public double value;
    /** The length of the vector after toPolar. */
    public double radius;

    public Matrix2() {
    }

    /** Unit vector of the direction longitude, latitude. */
    public Matrix2(Position position) {
        this(position.longitude, position.latitude);
    }

    /** Unit vector of the direction first (longitude), second (latitude). */
    public Matrix2(AxisState angles) {
        this(angles.first, angles.second);
    }

    private Matrix2(double longitude, double latitude) {
        double cosLat = Math.cos(latitude);
        x = Math.cos(longitude) * cosLat;
        y = Math.sin(longitude) * cosLat;
        z = Math.sin(latitude);
    }

    /** rotation times vector. */
    public static Matrix2 multiply(TaggedHolder rotation, Matrix2 vector) {
        double[][] m = (double[][]) rotation.value;
        Matrix2 result = new Matrix2();
        result.x = m[0][0] * vector.x + m[0][1] * vector.y + m[0][2] * vector.z;
        result.y = m[1][0] * vector.x + m[1][1] * vector.y + m[1][2] * vector.z;
        result.z = m[2][0] * vector.x + m[2][1] * vector.y + m[2][2] * vector.z;
        return result;
    }

    public static Matrix2 rotate(TaggedHolder rotation, Matrix2 vector) {
        return multiply(rotation, vector);
    }

    /** Fills theta, phi, value and radius from x, y, z. */
    public void toPolar() {
        double rho = Math.sqrt(x * x + y * y);
        radius = Math.sqrt(rho * rho + z * z);
        phi = (x == 0.0 && y == 0.0) ? 0.0 : Math.atan2(y, x);
        if (phi < 0.0) {
            phi += 2.0 * Math.PI;
        }
        theta = (z == 0.0 && rho == 0.0) ? 0.0 : Math.atan2(z, rho);
        value = theta;
    }

    /** Scales the vector to unit length and fills the polar angles. */
    public void normalize() {
        toPolar();
        if (radius > 0.0) {
            x /= radius;
            y /= radius;
            z /= radius;
            radius = 1.0;
        }
    }
}
