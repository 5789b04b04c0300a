package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import com.selverel.android.moon_phase.R;

/**
 * Spherical astronomy of the sky screens (precession and nutation matrices, topocentric
 * parallax, equatorial to horizontal, refraction, angular separation), the app's simple alert
 * dialogs, and the base of a few library callbacks (constructed with a kind).
 *
 * Conventions: times are modified Julian dates (MJD, UT) for the Earth's rotation and Julian
 * centuries from J2000 (T = (MJD - 51544.5) / 36525) for the slow terms; angles in radians.
 * A Vector3 gives its equatorial direction in rightAscension/declination and its distance in
 * distanceAu (and distance); the horizontal result is written into a Vector32: azimuth (from
 * north through east) and altitude, in radians, then turned into degrees by normalize.
 */
public class DialogUtils {
    /** Arc seconds per radian. */
    private static final double ARCSEC = 206264.80624709636;
    /** Earth's equatorial radius in AU (6378.14 km / 149597870 km). */
    private static final double EARTH_RADIUS_AU = 6378.14 / 1.4959787E08;
    /** Earth's flattening. */
    private static final double FLATTENING = 1.0 / 298.257;
    /** Mean obliquity of the ecliptic at J2000, radians. */
    private static final double OBLIQUITY_J2000 = 0.40909280420293637;

    /** Which library callback a subclass stands for (0 for the plain ones). */
    public int kind;

    public DialogUtils() {
    }

    public DialogUtils(int kind) {
        this.kind = kind;
    }

    /** Callback hooks of the subclasses; the base does nothing. */
    public void onFailed(Throwable error) {
    }

    public void onFailure(Throwable error) {
    }

    // ----------------------------------------------------------------------------------------
    // matrices

    /**
     * Ecliptic of the date T (Julian centuries from J2000) into the equator of the date: a
     * rotation about x by minus the mean obliquity (Montenbruck and Pfleger's Ecl2EquMatrix). The
     * callers turn ecliptic vectors into right ascension and declination with it.
     */
    public static TaggedHolder precessionMatrix(double t) {
        double eps = 23.43929111 * (Math.PI / 180.0) - (46.8150 + (0.00059 - 0.001813 * t) * t) * t / ARCSEC;
        return TaggedHolder.rotationX(-eps);
    }

    /**
     * Precession of ecliptic coordinates from the mean ecliptic and equinox of J2000 to those of
     * the date T; Lieske's angles as given by Montenbruck and Pfleger.
     */
    public static TaggedHolder rotationMatrix(double t) {
        double bigPi = 174.876383889 * (Math.PI / 180.0) + (-869.8089 + 0.03536 * t) * t / ARCSEC;
        double smallPi = (47.0029 + (-0.03302 + 0.000060 * t) * t) * t / ARCSEC;
        double pA = (5029.0966 + (1.11113 - 0.000006 * t) * t) * t / ARCSEC;
        return TaggedHolder.multiply(TaggedHolder.multiply(TaggedHolder.rotationZ(-(bigPi + pA)),
                TaggedHolder.rotationX(smallPi)), TaggedHolder.rotationZ(bigPi));
    }

    /**
     * Precession of equatorial coordinates from J2000 to the date T (zeta, z, theta of
     * Lieske 1977).
     */
    public static TaggedHolder polarRotation(double t) {
        double zeta = (2306.2181 + (0.30188 + 0.017998 * t) * t) * t / ARCSEC;
        double z = (2306.2181 + (1.09468 + 0.018203 * t) * t) * t / ARCSEC;
        double theta = (2004.3109 - (0.42665 + 0.041833 * t) * t) * t / ARCSEC;
        return TaggedHolder.multiply(TaggedHolder.multiply(TaggedHolder.rotationZ(-z),
                TaggedHolder.rotationY(theta)), TaggedHolder.rotationZ(-zeta));
    }

    /**
     * Nutation in ecliptic coordinates at T: turns mean ecliptic coordinates of the date into
     * true ones by adding the nutation in longitude (the main terms of the IAU 1980 series).
     */
    public static TaggedHolder computeNutationMatrix(double t) {
        double ls = 2.0 * Math.PI * frac(0.993133 + 99.997306 * t);   // mean anomaly of the Sun
        double d = 2.0 * Math.PI * frac(0.827362 + 1236.853087 * t);  // mean elongation of the Moon
        double f = 2.0 * Math.PI * frac(0.259089 + 1342.227826 * t);  // Moon's argument of latitude
        double n = 2.0 * Math.PI * frac(0.347346 - 5.372447 * t);     // longitude of the Moon's node
        double deltaPsi = (-17.200 * Math.sin(n) - 1.319 * Math.sin(2.0 * (f - d + n))
                - 0.227 * Math.sin(2.0 * (f + n)) + 0.206 * Math.sin(2.0 * n) + 0.143 * Math.sin(ls)) / ARCSEC;
        return TaggedHolder.rotationZ(-deltaPsi);
    }

    private static double frac(double x) {
        return x - Math.floor(x);
    }

    // ----------------------------------------------------------------------------------------
    // topocentric place and horizontal coordinates

    /**
     * Topocentric equatorial place: the geocentric position geo (rightAscension, declination,
     * distanceAu) seen from an observer at sea level at latitude/longitude (radians, east
     * positive) at the moment mjd (UT). The result goes into topo (a copy of geo with the
     * shifted direction, also in ra/dec, and distance). The callers pass the distance in AU
     * (distanceAu) or, for the Moon and the Sun, in km (their distance field): no body shown lies
     * 10,000 AU away, so more is km. A distance of 0 or less (a field the caller's body does not
     * fill) takes geo.distanceAu; if that is 0 too, the body counts as infinitely far.
     */
    public static void toTopocentric(Vector3 geo, Vector3 topo, double latitude, double longitude, double distanceAu, double mjd) {
        topo.copyFrom(geo);
        if (!(distanceAu > 0.0)) {
            distanceAu = geo.distanceAu;
        }
        if (!(distanceAu > 0.0)) {
            return;
        }
        if (distanceAu > 1.0e4) {
            distanceAu /= 1.4959787E08;
        }
        double localSidereal = AstroUtils.greenwichSiderealTime(mjd) + longitude;
        double u = Math.atan((1.0 - FLATTENING) * Math.tan(latitude));
        double rhoCos = Math.cos(u) * EARTH_RADIUS_AU;
        double rhoSin = (1.0 - FLATTENING) * Math.sin(u) * EARTH_RADIUS_AU;
        double cosDec = Math.cos(geo.declination);
        double x = distanceAu * cosDec * Math.cos(geo.rightAscension) - rhoCos * Math.cos(localSidereal);
        double y = distanceAu * cosDec * Math.sin(geo.rightAscension) - rhoCos * Math.sin(localSidereal);
        double z = distanceAu * Math.sin(geo.declination) - rhoSin;
        double r = Math.sqrt(x * x + y * y + z * z);
        topo.rightAscension = AstroUtils.normalizeAngle(Math.atan2(y, x));
        topo.declination = Math.asin(z / r);
        topo.ra = topo.rightAscension;
        topo.dec = topo.declination;
        // OrbitsFragment takes the Moon's elongation from the same pair as eccentricity/inclination
        topo.eccentricity = topo.rightAscension;
        topo.inclination = topo.declination;
        double ratio = r / distanceAu;
        topo.distanceAu = r;
        topo.distance = geo.distance * ratio;
        topo.distanceKm = geo.distanceKm * ratio;
    }

    public static void computeTopocentric(Vector3 geo, Vector3 topo, double latitude, double longitude, double distanceAu, double mjd) {
        toTopocentric(geo, topo, latitude, longitude, distanceAu, mjd);
    }

    public static void rotateToTopocentric(Vector3 geo, Vector3 topo, double latitude, double longitude, double distanceAu, double mjd) {
        toTopocentric(geo, topo, latitude, longitude, distanceAu, mjd);
    }

    public static void computeMoonVector(Vector3 geo, Vector3 topo, double latitude, double longitude, double distanceAu, double mjd) {
        toTopocentric(geo, topo, latitude, longitude, distanceAu, mjd);
    }

    public static void eclipticToEquatorial(Vector3 geo, Vector3 topo, double latitude, double longitude, double distanceAu, double mjd) {
        toTopocentric(geo, topo, latitude, longitude, distanceAu, mjd);
    }

    public static void transform(Vector3 geo, Vector3 topo, double latitude, double longitude, double distanceAu, double mjd) {
        toTopocentric(geo, topo, latitude, longitude, distanceAu, mjd);
    }

    /**
     * Horizontal coordinates of the equatorial direction of pos for an observer at
     * latitude/longitude (radians, east positive) at the moment mjd (UT): azimuth from north
     * through east in [0, 2pi) and altitude, in radians, also as longitude/latitude; distance and
     * radius are the body's distance.
     */
    public static void toHorizontal(Vector3 pos, double mjd, double latitude, double longitude, Vector32 out) {
        double hourAngle = AstroUtils.greenwichSiderealTime(mjd) + longitude - pos.rightAscension;
        double sinLat = Math.sin(latitude);
        double cosLat = Math.cos(latitude);
        double sinDec = Math.sin(pos.declination);
        double cosDec = Math.cos(pos.declination);
        double sinAlt = sinLat * sinDec + cosLat * cosDec * Math.cos(hourAngle);
        double altitude = Math.asin(Math.max(-1.0, Math.min(1.0, sinAlt)));
        // atan2 gives the azimuth from the south towards the west; adding pi counts it from north
        double azimuth = Math.atan2(cosDec * Math.sin(hourAngle), Math.cos(hourAngle) * cosDec * sinLat - sinDec * cosLat) + Math.PI;
        out.azimuth = AstroUtils.normalizeAngle(azimuth);
        out.altitude = altitude;
        out.longitude = out.azimuth;
        out.latitude = altitude;
        out.distance = pos.distance;
        out.radius = pos.distanceAu;
    }

    public static void equatorialToHorizontal(Vector3 pos, double mjd, double lat, double lon, Vector32 out) { toHorizontal(pos, mjd, lat, lon, out); }
    public static void computeHorizontal(Vector3 pos, double mjd, double lat, double lon, Vector32 out) { toHorizontal(pos, mjd, lat, lon, out); }
    public static void topocentricToHorizontal(Vector3 pos, double mjd, double lat, double lon, Vector32 out) { toHorizontal(pos, mjd, lat, lon, out); }
    public static void computeAltitude(Vector3 pos, double mjd, double lat, double lon, Vector32 out) { toHorizontal(pos, mjd, lat, lon, out); }
    public static void computeTopocentric(Vector3 pos, double mjd, double lat, double lon, Vector32 out) { toHorizontal(pos, mjd, lat, lon, out); }
    public static void toSpherical(Vector3 pos, double mjd, double lat, double lon, Vector32 out) { toHorizontal(pos, mjd, lat, lon, out); }
    public static void toSphericalCoords(Vector3 pos, double mjd, double lat, double lon, Vector32 out) { toHorizontal(pos, mjd, lat, lon, out); }
    public static void computeSkyVector(Vector3 pos, double mjd, double lat, double lon, Vector32 out) { toHorizontal(pos, mjd, lat, lon, out); }
    public static void transform(Vector3 pos, double mjd, double lat, double lon, Vector32 out) { toHorizontal(pos, mjd, lat, lon, out); }

    /**
     * Atmospheric refraction in degrees for an apparent (geometric) altitude in degrees,
     * Saemundsson's formula for 10 degC and 1010 hPa; none below -1 degree.
     */
    public static double refraction(double altitudeDegrees) {
        if (altitudeDegrees < -1.0) {
            return 0.0;
        }
        double arcMinutes = 1.02 / Math.tan(Math.toRadians(altitudeDegrees + 10.3 / (altitudeDegrees + 5.11)));
        return Math.max(0.0, arcMinutes / 60.0);
    }

    /**
     * Turns the horizontal result of toHorizontal into what the screens show: azimuth in
     * degrees in [0, 360) and the altitude in degrees raised by the atmospheric refraction
     * (also as y and x).
     */
    public static void applyRefraction(Vector32 horizontal) {
        double azimuth = Math.toDegrees(horizontal.azimuth) % 360.0;
        if (azimuth < 0.0) {
            azimuth += 360.0;
        }
        double altitude = Math.toDegrees(horizontal.altitude);
        horizontal.azimuth = azimuth;
        horizontal.altitude = altitude + refraction(altitude);
        // OrbitsFragment reads the same pair as x (altitude) and y (azimuth)
        horizontal.x = horizontal.altitude;
        horizontal.y = horizontal.azimuth;
    }

    public static void normalize(Vector32 horizontal) { applyRefraction(horizontal); }
    public static void normalizeAngles(Vector32 horizontal) { applyRefraction(horizontal); }
    public static void normalizeAxes(Vector32 horizontal) { applyRefraction(horizontal); }
    public static void normalizeHorizontal(Vector32 horizontal) { applyRefraction(horizontal); }
    public static void normalizeSpherical(Vector32 horizontal) { applyRefraction(horizontal); }
    public static void normalizeVector(Vector32 horizontal) { applyRefraction(horizontal); }
    public static void toDegrees(Vector32 horizontal) { applyRefraction(horizontal); }
    public static void updateSpherical(Vector32 horizontal) { applyRefraction(horizontal); }
    public static void computeRiseSetValue(Vector32 horizontal) { applyRefraction(horizontal); }

    /**
     * Angle in radians between two directions given as longitude/latitude pairs (or right
     * ascension/declination), by the haversine formula, exact at small separations too.
     */
    public static double angularSeparation(double longitude1, double latitude1, double longitude2, double latitude2) {
        double sinHalfLat = Math.sin((latitude2 - latitude1) / 2.0);
        double sinHalfLon = Math.sin((longitude2 - longitude1) / 2.0);
        double h = sinHalfLat * sinHalfLat + Math.cos(latitude1) * Math.cos(latitude2) * sinHalfLon * sinHalfLon;
        return 2.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    public static double angularDistance(double lon1, double lat1, double lon2, double lat2) { return angularSeparation(lon1, lat1, lon2, lat2); }
    public static double separation(double lon1, double lat1, double lon2, double lat2) { return angularSeparation(lon1, lat1, lon2, lat2); }
    /** The separation, positive when the first direction lies east of the second (the greater right ascension within 180°). */
    public static double computeBearing(double lon1, double lat1, double lon2, double lat2) { return Math.copySign(angularSeparation(lon1, lat1, lon2, lat2), Math.sin(lon1 - lon2)); }

    // ----------------------------------------------------------------------------------------
    // zodiac

    /**
     * Ayanamsa (Lahiri) in degrees at a calendar date (month 1..12): the distance of the
     * sidereal zodiac's start from the vernal equinox, 23.853 degrees at J2000 growing by the
     * general precession of 50.29 arc seconds a year.
     */
    public static double dateAngleDegrees(int year, int month, int day) {
        double mjd = AstroUtils.dateToMjd(year, month, day);
        double years = (mjd - 51544.5) / 365.25;
        return 23.853 + years * 50.29 / 3600.0;
    }

    /** Tropical ecliptic longitude (degrees) as sign and degrees in it, e.g. "15°23' ♉". */
    public static String formatZodiac(Context context, double longitudeDegrees) {
        double lon = longitudeDegrees % 360.0;
        if (lon < 0.0) {
            lon += 360.0;
        }
        int totalMinutes = (int) Math.floor(lon * 60.0 + 0.5) % (360 * 60);
        int sign = totalMinutes / (30 * 60);
        int inSign = totalMinutes % (30 * 60);
        String[] signs = context.getResources().getStringArray(R.array.zodiac_arr);
        return (inSign / 60) + context.getString(R.string.grd_sign) + String.format(java.util.Locale.US, "%02d'", inSign % 60)
                + " " + signs[sign];
    }

    public static String formatLongitude(Context context, double longitudeDegrees) {
        return formatZodiac(context, longitudeDegrees);
    }

    /** The same for the sidereal zodiac at the date (month 1..12). */
    public static String formatSiderealZodiac(Context context, double longitudeDegrees, int year, int month, int day) {
        return formatZodiac(context, longitudeDegrees - dateAngleDegrees(year, month, day));
    }

    public static String formatSiderealLongitude(Context context, double longitudeDegrees, int year, int month, int day) {
        return formatSiderealZodiac(context, longitudeDegrees, year, month, day);
    }

    // ----------------------------------------------------------------------------------------
    // dialogs

    /** A message with an OK button; listener (may be null) gets the OK click. */
    public static void showMessage(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).show();
    }

    public static void showMessage(Context context, String title, String message) {
        showMessage(context, title, message, (DialogInterface.OnClickListener) null);
    }

    public static void showMessage(Context context, String message, DialogInterface.OnClickListener listener) {
        showMessage(context, null, message, listener);
    }

    public static void showMessage(Context context, int titleId, int messageId) {
        showMessage(context, context.getString(titleId), context.getString(messageId));
    }

    public static void showMessageDialog(Context context, int titleId, int messageId) { showMessage(context, titleId, messageId); }
    public static void showDialog(Context context, String title, String message) { showMessage(context, title, message); }
    public static void showWarning(Context context, String title, String message) { showMessage(context, title, message); }

    /** A question with OK and Cancel; listener gets the OK click. */
    public static void showConfirm(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void showQuestion(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, null).show();
    }

    /** A question with two named buttons and a listener for each. */
    public static void showConfirmDialog(Context context, String message, String yes, String no,
                                         DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(yes, onYes).setNegativeButton(no, onNo).show();
    }

    public static void showYesNoDialog(Context context, String message, String yes, String no,
                                       DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        showConfirmDialog(context, message, yes, no, onYes, onNo);
    }

    public static void showRateDialog(Context context, String message, String yes, String no,
                                      DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        showConfirmDialog(context, message, yes, no, onYes, onNo);
    }

    public static void showChoiceDialog(Context context, String title, String message, String yes, String no,
                                        DialogInterface.OnClickListener onYes, DialogInterface.OnClickListener onNo) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yes, onYes).setNegativeButton(no, onNo).show();
    }

    // ----------------------------------------------------------------------------------------
    // library helpers

    /** Guava's checkElementIndex: index must lie in [0, size). */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size + ")");
        }
        return index;
    }
}
