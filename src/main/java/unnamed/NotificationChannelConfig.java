package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite helper (database "event_reminders"): reminders and their lead times, the
 * daily master alarm, recent user locations and the supermoon cache. Column order matters: the
 * readers use SELECT * with column indices.
 */
public final class NotificationChannelConfig extends SQLiteOpenHelper {

    public NotificationChannelConfig(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // reminders: 0 id, 1 planet, 2 event, 3 before_time, 4 event_time, 5 event_exists,
        // 6 sound_uri, 7 use_cust_before_time, 8..12 star name, RA, Dec and proper motions (J2000)
        db.execSQL("CREATE TABLE reminders (id INTEGER PRIMARY KEY AUTOINCREMENT, planet INTEGER, event INTEGER, "
                + "before_time INTEGER, event_time INTEGER, event_exists INTEGER, sound_uri TEXT, "
                + "use_cust_before_time INTEGER, star_iau_name TEXT, star_ra_j2000 REAL, star_dec_j2000 REAL, "
                + "star_pm_ra REAL, star_pm_dec REAL)");
        // before_times: 0 id, 1 reminder_id, 2 before_time (minutes)
        db.execSQL("CREATE TABLE before_times (id INTEGER PRIMARY KEY AUTOINCREMENT, reminder_id INTEGER, before_time INTEGER)");
        db.execSQL("CREATE TABLE master_alarm (id INTEGER PRIMARY KEY AUTOINCREMENT, alarm_time INTEGER)");
        // user_locations: 0 id, 1 location_name, 2 latitude, 3 longitude, 4 gmt_diff, 5 altitude,
        // 6 auto_gmt, 7 last_used
        db.execSQL("CREATE TABLE user_locations (id INTEGER PRIMARY KEY AUTOINCREMENT, location_name TEXT, latitude REAL, "
                + "longitude REAL, gmt_diff REAL, altitude REAL DEFAULT 0, auto_gmt INTEGER, last_used INTEGER)");
        // supermoons: 0 id, 1 algorithm_vers, 2 year, 3 t
        db.execSQL("CREATE TABLE supermoons (id INTEGER PRIMARY KEY AUTOINCREMENT, algorithm_vers INTEGER, year INTEGER, t REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No older schema ships with this build: start again from the current one.
        db.execSQL("DROP TABLE IF EXISTS reminders");
        db.execSQL("DROP TABLE IF EXISTS before_times");
        db.execSQL("DROP TABLE IF EXISTS master_alarm");
        db.execSQL("DROP TABLE IF EXISTS user_locations");
        db.execSQL("DROP TABLE IF EXISTS supermoons");
        onCreate(db);
    }
}
