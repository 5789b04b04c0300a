/*
 * One object implements several callback interfaces, and its type number picks the behaviour
 * wherever a method switches on it. The dispatch callback defers for type 28 and dispatches at
 * once otherwise. Component creation picks a registrar factory by type 1, 3 or any other value.
 * The database query turns stored transport contexts into built events, and the task mapper turns
 * a report-enqueue outcome into a Boolean. Type is the only state, fixed at construction.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import java.io.File;
import java.util.ArrayList;

/**
 * Library members moved verbatim out of CrashlyticsHandler (left out of the build): DataTransport's
 * scheduler callback and event-store query, Crashlytics' report-enqueue continuation, Firebase
 * component factories and the ContextHolder constructor. type and the int constructor are
 * CrashlyticsHandler's.
 */
final class CrashlyticsHandlerLibrary implements SettingsListener, LifecycleHook, Mapper, CrashHandler, ReportCallback {

    // Selects which behaviour the shared callbacks use.
    public final int type;

    public CrashlyticsHandlerLibrary(int i) {
        this.type = i;
    }

    /**
     * The holder is not kept; type 23 matches no case, so both switches take their default branch.
     */
    public CrashlyticsHandlerLibrary(ContextHolder contextHolder) {
        this.type = 23;
    }

    /**
     * Appends first, then second, after str, e.g. "bad: " with 1 and 2 gives "bad: 12", and always
     * throws.
     */
    public static void throwValidationException(Object first, Object second, String str) {
        throw new ValidationException(new StringBuilder(str).append(first).append(second).toString());
    }

    @Override
    public void onDispatch(Dispatcher2 dispatcher, ActionScheduler actionScheduler, boolean z) {
        // Only type 28 defers; every other type, 23 included, dispatches immediately.
        switch (this.type) {
            case 28:
                dispatcher.dispatchDeferred(actionScheduler);
                return;
            default:
                dispatcher.dispatch(actionScheduler);
                return;
        }
    }

    // Lists the transport contexts that still have stored events.
    @Override
    public Object apply(Object t) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) t;
        // Joining with events keeps only contexts that have at least one event, and distinct
        // collapses a context with many events to one row.
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList list = new ArrayList<>();
            while (rawQuery.moveToNext()) {
                EventBuilder builder = EventFactory.builder();
                builder.setBackendName(rawQuery.getString(1));
                builder.priority = PriorityMapping.fromValue(rawQuery.getInt(2));
                String string = rawQuery.getString(3);
                // Extras are stored as Base64 text; a null column leaves extras null rather than
                // an empty array.
                builder.extras = string == null ? null : Base64.decode(string, 0);
                list.add(builder.build());
            }
            return list;
        } finally {
            // The cursor is closed in finally, even when building an event throws.
            rawQuery.close();
        }
    }

    @Override
    public Object map(TaskSource taskSource) {
        boolean enqueued;
        if (taskSource.isSuccessful()) {
            QueuedReport queuedReport = (QueuedReport) taskSource.getResult();
            UnsetValues unsetValues = UnsetValues.logger;
            unsetValues.debug("Crashlytics report successfully enqueued to DataTransport: " + queuedReport.reportId);
            File file = queuedReport.file;
            // A failed delete only logs a warning; the result stays true because the report is
            // already enqueued.
            if (file.delete()) {
                unsetValues.debug("Deleted report file: " + file.getPath());
            } else {
                unsetValues.warn("Crashlytics could not delete report file: " + file.getPath(), null);
            }
            enqueued = true;
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", taskSource.getException());
            enqueued = false;
        }
        return Boolean.valueOf(enqueued);
    }

    @Override
    public Object createComponent(ComponentContext componentContext) {
        // Type 1 uses the installations registrar, type 3 the sessions one, and every other type
        // the second sessions factory.
        switch (this.type) {
            case 1:
                return FirebaseInstallationsRegistrar.a(componentContext);
            case 3:
                return FirebaseSessionsRegistrar.b(componentContext);
            default:
                return FirebaseSessionsRegistrar.a(componentContext);
        }
    }
}
