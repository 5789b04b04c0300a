package unnamed;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Coordinate steps of the event lists and an information dialog. */
public final class Coordinates {
    private Coordinates() {
    }

    /** Topocentric place of geo for the observer (radians, east positive) at mjd (UT): DialogUtils.toTopocentric. */
    public static void toTopocentric(Vector3 geo, Vector3 topo, double latitude, double longitude, double distanceAu, double mjd) {
        DialogUtils.toTopocentric(geo, topo, latitude, longitude, distanceAu, mjd);
    }

    /**
     * Horizontal place of pos for the observer at mjd (UT) into out.altitude and out.azimuth
     * (from north through east). longitude and latitude get the pair the twilight bands are
     * classified by (SolarEphemeris.eventQuadrant): the altitude, and the angle between the body
     * and the east point of the horizon, at most a right angle on the morning side.
     */
    public static void toHorizontal(Vector3 pos, double mjd, double latitude, double longitude, Position out) {
        Vector32 horizontal = new Vector32();
        DialogUtils.toHorizontal(pos, mjd, latitude, longitude, horizontal);
        out.altitude = horizontal.altitude;
        out.azimuth = horizontal.azimuth;
        out.longitude = horizontal.altitude;
        out.latitude = eastAngle(horizontal.altitude, horizontal.azimuth);
    }

    /** The angle between a body at altitude/azimuth (radians) and the east point of the horizon. */
    public static double eastAngle(double altitude, double azimuth) {
        return Math.acos(Math.max(-1.0, Math.min(1.0, Math.cos(altitude) * Math.sin(azimuth))));
    }

    /** A plain dialog with a title, a message and an OK button. */
    public static void showInfoDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
