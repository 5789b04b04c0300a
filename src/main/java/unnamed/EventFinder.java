package unnamed;

/**
 * Places a satellite in an observer's sky from its TLE: Keplerian motion with the secular J2 drift
 * of the node and perigee and the TLE's mean-motion decay, an orbit in the true equator of date
 * turned into the Earth frame by Greenwich sidereal time, seen from a point on the WGS-84 ellipsoid.
 * Good to a fraction of a degree over the few days a TLE stays fresh, enough for pass times.
 */
public final class EventFinder {
    private static final double MU = 398600.4418;          // km^3/s^2
    private static final double EARTH_RADIUS = 6378.137;   // km
    private static final double FLATTENING = 1.0 / 298.257223563;
    private static final double J2 = 1.08262668e-3;
    private static final double TWO_PI = 2.0 * Math.PI;

    public final Observer tle;
    private final double n0;        // rad/min
    private final double semiMajor0; // km

    public EventFinder(Observer tle) {
        this.tle = tle;
        this.n0 = tle.meanMotion * TWO_PI / 1440.0;
        double mu = MU * 3600.0; // km^3/min^2
        this.semiMajor0 = Math.cbrt(mu / (n0 * n0));
    }

    /** Azimuth and elevation (radians) of the satellite at millis (UTC) from pose's latitude and longitude (degrees). */
    public void compute(Pose pose, long millis, Vec3Result out) {
        double jd = millis / 86400000.0 + 2440587.5;
        double dt = (jd - tle.epoch) * 1440.0; // minutes since epoch
        double e = tle.eccentricity;
        double inc = tle.inclination;

        // mean motion grows as drag lowers the orbit; the TLE term is half its rate in rev/day^2
        double ndot = 2.0 * tle.meanMotionDot * TWO_PI / (1440.0 * 1440.0); // rad/min^2
        double n = n0 + ndot * dt;
        double a = semiMajor0 * Math.pow(n0 / n, 2.0 / 3.0);
        double m = tle.meanAnomaly + n0 * dt + 0.5 * ndot * dt * dt;

        double p = a * (1.0 - e * e);
        double k = 1.5 * J2 * (EARTH_RADIUS / p) * (EARTH_RADIUS / p) * n;
        double cosI = Math.cos(inc);
        double sinI = Math.sin(inc);
        double raan = tle.raan - k * cosI * dt;
        double argp = tle.argPerigee + k * (2.0 - 2.5 * sinI * sinI) * dt;

        // Kepler's equation by Newton's method
        m = m % TWO_PI;
        double ecc = m + e * Math.sin(m);
        for (int i = 0; i < 10; i++) {
            double d = (ecc - e * Math.sin(ecc) - m) / (1.0 - e * Math.cos(ecc));
            ecc -= d;
            if (Math.abs(d) < 1e-12) break;
        }
        double xp = a * (Math.cos(ecc) - e);
        double yp = a * Math.sqrt(1.0 - e * e) * Math.sin(ecc);

        // perifocal frame to the equator of date
        double cosO = Math.cos(raan), sinO = Math.sin(raan);
        double cosW = Math.cos(argp), sinW = Math.sin(argp);
        double x = (cosO * cosW - sinO * sinW * cosI) * xp + (-cosO * sinW - sinO * cosW * cosI) * yp;
        double y = (sinO * cosW + cosO * sinW * cosI) * xp + (-sinO * sinW + cosO * cosW * cosI) * yp;
        double z = (sinW * sinI) * xp + (cosW * sinI) * yp;

        // into the rotating Earth frame by Greenwich mean sidereal time
        double theta = gmst(jd);
        double cosT = Math.cos(theta), sinT = Math.sin(theta);
        double xe = cosT * x + sinT * y;
        double ye = -sinT * x + cosT * y;

        // observer on the ellipsoid
        double lat = Math.toRadians(pose.latitude);
        double lon = Math.toRadians(pose.longitude);
        double sinLat = Math.sin(lat), cosLat = Math.cos(lat);
        double e2 = FLATTENING * (2.0 - FLATTENING);
        double c = EARTH_RADIUS / Math.sqrt(1.0 - e2 * sinLat * sinLat);
        double ox = c * cosLat * Math.cos(lon);
        double oy = c * cosLat * Math.sin(lon);
        double oz = c * (1.0 - e2) * sinLat;

        double rx = xe - ox, ry = ye - oy, rz = z - oz;
        double cosLon = Math.cos(lon), sinLon = Math.sin(lon);
        // topocentric south, east, up
        double south = sinLat * cosLon * rx + sinLat * sinLon * ry - cosLat * rz;
        double east = -sinLon * rx + cosLon * ry;
        double up = cosLat * cosLon * rx + cosLat * sinLon * ry + sinLat * rz;
        double range = Math.sqrt(south * south + east * east + up * up);

        out.elevation = Math.asin(up / range);
        double az = Math.atan2(east, -south);
        out.azimuth = az < 0.0 ? az + TWO_PI : az;
    }

    /** Greenwich mean sidereal time in radians (IAU 1982). */
    private static double gmst(double jd) {
        double t = (jd - 2451545.0) / 36525.0;
        double seconds = 67310.54841 + (876600.0 * 3600.0 + 8640184.812866) * t
                + 0.093104 * t * t - 6.2e-6 * t * t * t;
        double rad = (seconds % 86400.0) / 86400.0 * TWO_PI;
        return rad < 0.0 ? rad + TWO_PI : rad;
    }
}
