package unnamed;

public class Vector3 {
    public double apparentDec;
    public double apparentRa;
    public double argumentOfPeriapsis;
    public final double[] components = new double[3];
    public double dec;
    public double declination;
    public double distance;
    public double distanceAu;
    public double distanceKm;
    public double eccentricity;
    public double eclipticLatitude;
    public double eclipticLongitude;
    public double inclination;
    public double lat;
    public double latitude;
    public double lon;
    public double longitude;
    public double longitudeOfNode;
    public double meanAnomaly;
    public double meanLongitude;
    public double perihelionLongitude;
    public double phi;
    public double ra;
    public double rightAscension;
    public double semiMajorAxis;

    /** The kind of position it holds (0 for a body's place). */
    public int kind;

    public Vector3() {
    }

    public Vector3(int kind) {
        this.kind = kind;
    }

    /**
     * The unit vector of the polar angles held in a pair: first the angle in the x-y plane (an
     * hour angle or a longitude), second the elevation from it (a declination or a latitude).
     */
    public Vector3(AxisState angles) {
        double cosElevation = Math.cos(angles.second);
        components[0] = cosElevation * Math.cos(angles.first);
        components[1] = cosElevation * Math.sin(angles.first);
        components[2] = Math.sin(angles.second);
    }

    public Vector3(double x, double y, double z) {
        components[0] = x;
        components[1] = y;
        components[2] = z;
    }

    /** Copies every field of other into this one. */
    public void copyFrom(Vector3 other) {
        System.arraycopy(other.components, 0, components, 0, 3);
        kind = other.kind;
        apparentDec = other.apparentDec;
        apparentRa = other.apparentRa;
        argumentOfPeriapsis = other.argumentOfPeriapsis;
        dec = other.dec;
        declination = other.declination;
        distance = other.distance;
        distanceAu = other.distanceAu;
        distanceKm = other.distanceKm;
        eccentricity = other.eccentricity;
        eclipticLatitude = other.eclipticLatitude;
        eclipticLongitude = other.eclipticLongitude;
        inclination = other.inclination;
        lat = other.lat;
        latitude = other.latitude;
        lon = other.lon;
        longitude = other.longitude;
        longitudeOfNode = other.longitudeOfNode;
        meanAnomaly = other.meanAnomaly;
        meanLongitude = other.meanLongitude;
        perihelionLongitude = other.perihelionLongitude;
        phi = other.phi;
        ra = other.ra;
        rightAscension = other.rightAscension;
        semiMajorAxis = other.semiMajorAxis;
    }

    /**
     * Sets longitude (in [0, 2pi), also as phi), latitude (radians) and distance from the Cartesian
     * components x, y, z.
     */
    public void toSpherical() {
        double x = components[0];
        double y = components[1];
        double z = components[2];
        double rho = Math.sqrt(x * x + y * y);
        distance = Math.sqrt(rho * rho + z * z);
        longitude = (x == 0.0 && y == 0.0) ? 0.0 : AstroUtils.normalizeAngle(Math.atan2(y, x));
        latitude = (rho == 0.0 && z == 0.0) ? 0.0 : Math.atan2(z, rho);
        phi = longitude;
    }
}
