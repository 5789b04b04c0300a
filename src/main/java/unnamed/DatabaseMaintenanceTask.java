/*
 * Runs one of two database jobs on an EventDatabase, picked by action: 0 reads the
 * log_event_dropped table into a DroppedEventsReport through a MultiCallback, and any other value
 * purges events older than the configured maximum age. Each job runs inside its own transaction
 * and returns its result from call.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public final class DatabaseMaintenanceTask implements Cancellable2 {
  public final int action;
  public final EventDatabase store;

  public DatabaseMaintenanceTask(final EventDatabase store, final int action) {
    this.action = action;
    this.store = store;
  }

  @Override
  public final Object call() {
    final int action = this.action;
    final EventDatabase store = this.store;
    // default comes before case 0 but only catches values other than 0.
    switch (action) {
      default:
        final long now = store.clock.getTime();
        final long maxAge = store.config.maxEventAge;
        final SQLiteDatabase db = store.getDatabase();
        db.beginTransaction();
        try {
          // Cutoff example: now 1,000,000 ms and maxEventAge 600,000 give "400000"; the same
          // argument serves both the count query and the delete.
          final String[] array = {String.valueOf(now - maxAge)};
          final Cursor rawQuery = db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", array);
          try {
            while (rawQuery.moveToNext()) {
              final int count = rawQuery.getInt(0);
              final String string = rawQuery.getString(1);
              // Each transport's expired rows are recorded as dropped with MESSAGE_TOO_OLD before
              // they are deleted, inside the same transaction as the delete.
              store.recordDropped(count, ProtoEnumWrapper.MESSAGE_TOO_OLD, string);
            }
          } finally {
            rawQuery.close();
          }
          final int delete = db.delete("events", "timestamp_ms < ?", array);
          db.setTransactionSuccessful();
          // Returns the number of rows deleted, boxed as an Integer.
          return delete;
        } finally {
          db.endTransaction();
        }
      case 0:
        store.getClass();
        final int defaultId = DroppedEventsReport.DEFAULT_ID;
        final DroppedEventsReportBuilder builder = new DroppedEventsReportBuilder(0);
        builder.header = null;
        builder.entries = new ArrayList();
        builder.footer = null;
        builder.label = "";
        final HashMap hashMap = new HashMap();
        final SQLiteDatabase readDb = store.getDatabase();
        readDb.beginTransaction();
        try {
          final DroppedEventsReport report = (DroppedEventsReport) EventDatabase.withCursor(
              readDb.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]),
              new MultiCallback(store, hashMap, builder, 11));
          readDb.setTransactionSuccessful();
          return report;
        } finally {
          readDb.endTransaction();
        }
    }
  }
}
