package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The recent user locations (table user_locations, newest first) and a few device checks.
 */
public final class LocationUtils {
    /** hasFeature: the device has no network connection (the ISS orbit data cannot be updated). */
    public static final int FEATURE_NO_NETWORK = 7;

    private LocationUtils() {
    }

    @SuppressWarnings("deprecation")
    public static boolean hasFeature(Context context, int feature) {
        if (feature == FEATURE_NO_NETWORK) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected();
        }
        return false;
    }

    /** The location at position which in the recent list (most recently used first), or null. */
    public static PlanetInfo getLocation(int which) {
        PlanetInfo info = null;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = db.rawQuery("SELECT * FROM user_locations ORDER BY last_used DESC", null);
        if (c != null) {
            if (c.moveToPosition(which)) {
                info = new PlanetInfo();
                info.id = c.getLong(0);
                info.name = c.isNull(1) ? "" : c.getString(1);
                info.latitude = c.getDouble(2);
                info.longitude = c.getDouble(3);
                info.gmtDiff = c.getDouble(4);
                info.autoGmt = c.getInt(6) > 0;
                info.autoGmtDiff = info.autoGmt;
            }
            c.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return info;
    }

    /** Adds the location to the recent list as the one in use now. */
    public static void addLocation(PlanetInfo info) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("location_name", info.name);
        values.put("latitude", info.latitude);
        values.put("longitude", info.longitude);
        values.put("gmt_diff", info.gmtDiff);
        values.put("auto_gmt", info.autoGmt ? 1 : 0);
        values.put("last_used", System.currentTimeMillis());
        db.insert("user_locations", null, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    /** Marks the location as the one in use now, moving it to the top of the recent list. */
    public static void setCurrentLocation(long id) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("last_used", System.currentTimeMillis());
        db.update("user_locations", values, "id=?", new String[]{String.valueOf(id)});
        DatabaseManager.getInstance().closeDatabase();
    }
}
