package unnamed;

/**
 * Merged holder (base of TaskRunner). This part holds the equatorial rotations of the astronomy
 * core (Montenbruck and Pfleger, Astronomy on the Personal Computer): t is in Julian centuries
 * from J2000, the matrices are TaggedHolder 3x3 rotations applied as Vector33.transform.
 */
public class BaseExecutor {
    private static final double ARCSEC = 206264.80624709636;

    /** Mean obliquity of the ecliptic at t, radians. */
    private static double meanObliquity(double t) {
        return 0.40909280422232897 - (46.815 + (0.00059 - 0.001813 * t) * t) * t / ARCSEC;
    }

    /** Nutation in obliquity at t, radians (main terms of the IAU 1980 series). */
    private static double obliquityNutation(double t) {
        double d = 2.0 * Math.PI * frac(0.827362 + 1236.853087 * t);
        double f = 2.0 * Math.PI * frac(0.259089 + 1342.227826 * t);
        double n = 2.0 * Math.PI * frac(0.347346 - 5.372447 * t);
        return (9.203 * Math.cos(n) + 0.574 * Math.cos(2.0 * (f - d + n)) + 0.098 * Math.cos(2.0 * (f + n))
                - 0.090 * Math.cos(2.0 * n)) / ARCSEC;
    }

    private static double frac(double x) {
        return x - Math.floor(x);
    }

    /**
     * True ecliptic of date to true equator of date: a rotation about x by minus the true
     * obliquity. Used after the ecliptic nutation (DialogUtils.computeNutationMatrix).
     */
    public static TaggedHolder computePrecessionMatrix(double t) {
        return TaggedHolder.rotationX(-(meanObliquity(t) + obliquityNutation(t)));
    }

    /** Nutation of equatorial coordinates at t: mean equator and equinox of date to true ones. */
    public static TaggedHolder nutationMatrix(double t) {
        double eps = meanObliquity(t);
        double deltaPsi = MoonTimeUtil.computeNutation(t).longitude;
        return TaggedHolder.multiply(TaggedHolder.multiply(TaggedHolder.rotationX(-eps - obliquityNutation(t)),
                TaggedHolder.rotationZ(-deltaPsi)), TaggedHolder.rotationX(eps));
    }

    /** The equatorial nutation matrix under its other name. */
    public static TaggedHolder getRotation(double t) {
        return nutationMatrix(t);
    }
}
