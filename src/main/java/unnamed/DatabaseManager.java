package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Process-wide owner of the app database. DaffMoonApp installs the instance and its helper once;
 * openDatabase/closeDatabase calls are counted so nested users share one connection, which is
 * closed when the last one leaves.
 */
public final class DatabaseManager {
    public static DatabaseManager instance;
    public static NotificationChannelConfig helper;

    public final int kind;
    private int openCount;
    private SQLiteDatabase database;

    public DatabaseManager(int kind) {
        this.kind = kind;
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call DaffMoonApp.onCreate first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCount++;
        if (openCount == 1 || database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /** Same as openDatabase: callers pair it with closeDatabase or close. */
    public SQLiteDatabase getDatabase() {
        return openDatabase();
    }

    public synchronized void closeDatabase() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    public void close() {
        closeDatabase();
    }
}
