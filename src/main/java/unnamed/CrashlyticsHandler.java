package unnamed;

import android.app.ApplicationExitInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentResultListener;

import com.google.android.gms.tasks.OnFailureListener;
import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;
import com.selverel.android.moon_phase.dialogs.TimePickerSec;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import java.io.File;
import java.util.ArrayList;

/**
 * A single class serving many callback interfaces. Only the methods that switch on type depend on
 * it; the rest behave the same for every type.
 */
public final class CrashlyticsHandler implements OnFailureListener, SettingsListener, LatLonChangedListener, ResultCallback3,
        LifecycleHook, Mapper, FragmentResultListener, CrashHandler, PreferenceHandler, ReportCallback {

    // Selects which behaviour the shared callbacks use.
    public final int type;

    /**
     * The argument is ignored and type is fixed at 23, which falls to the default branch of every
     * switch here.
     */
    public CrashlyticsHandler(ContextHolder contextHolder) {
        this.type = 23;
    }

    private final void unusedHook(Provider3 component) {
    }

    public static ApplicationExitInfo asApplicationExitInfo(Object obj) {
        return (ApplicationExitInfo) obj;
    }

    /**
     * Always throws. The message is str followed by the number, e.g. ("bad index ", 3) gives "bad
     * index 3".
     */
    public static void throwIllegalArgumentWithInt(int i, String str) {
        String message = new StringBuilder(str).append(i).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(Object obj) {
        throw new IllegalArgumentException(obj.toString());
    }

    /**
     * The three values are joined with no separators, and a null value appears as "null".
     */
    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
        String message = "" + first + second + third;
        throw new IllegalStateException(message, cause);
    }

    public static void throwValidationException(Object first, Object second, String str) {
        throw new ValidationException(new StringBuilder(str).append(first).append(second).toString());
    }

    public static void throwIllegalState(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalStateJoined(String str, Object first, Object second, Object third, Object fourth) {
        throw new IllegalStateException(new StringBuilder(str).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwRuntimeWithValue(String str, Object obj, Throwable cause) {
        throw new RuntimeException(new StringBuilder(str).append(obj).toString(), cause);
    }

    public static void throwRuntime(String str, Throwable cause) {
        throw new RuntimeException(str, cause);
    }

    public static void throwIllegalStateAppended(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }

    public static void throwIllegalStateConcat(Object obj, String str) {
        String message = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void throwIllegalArgumentValue(Object obj, String str) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());
    }

    @Override
    public void onDispatch(Dispatcher2 dispatcher, ActionScheduler actionScheduler, boolean z) {
        // Type 28 takes the deferred dispatch path; every other type dispatches directly.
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
        // The join with DISTINCT returns each context once, and only if it has at least one event.
        // Columns are read by index (1 name, 2 priority, 3 extras), so the select order must stay
        // as it is. _id is selected but not read.
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList list = new ArrayList<>();
            while (rawQuery.moveToNext()) {
                EventBuilder builder = EventFactory.builder();
                builder.setBackendName(rawQuery.getString(1));
                builder.priority = PriorityMapping.fromValue(rawQuery.getInt(2));
                String string = rawQuery.getString(3);
                // Extras are stored as Base64 with default flags, and null stays null. The finally
                // closes the cursor even when a build fails.
                builder.extras = string == null ? null : Base64.decode(string, 0);
                list.add(builder.build());
            }
            return list;
        } finally {
            rawQuery.close();
        }
    }

    @Override
    public void onResult(Provider3 provider) {
        switch (this.type) {
            case 14:
                return;
            default:
                provider.get().getClass();
                throw new ClassCastException();
        }
    }

    @Override
    public void onLatLonChanged(GeoLatLonPicker picker) {
        NoOpListener listener = GeoLatLonPicker.EMPTY_LISTENER;
    }

    @Override
    public void onTimePicked(TimePickerSec picker) {
        CrashlyticsHandler listener = TimePickerSec.NO_OP_LISTENER;
    }

    @Override
    public void onFragmentResult(String key, Bundle bundle) {
        // moonType defaults to 0 when the bundle lacks it. It goes to the static field at once,
        // while apply() writes the preferences asynchronously.
        int moonType = AppSettings.moonImageType = bundle.getInt("moonType", 0);
        DateFormats.getPreferences(DaffMoonApp.instance.getApplicationContext())
                .edit()
                .putInt("moon_image_type", moonType)
                .apply();
    }

    @Override
    public Object map(TaskSource taskSource) {
        boolean enqueued;
        // After a successful enqueue the local report file is deleted. If deletion fails, a
        // warning is logged and the result is still true.
        if (taskSource.isSuccessful()) {
            QueuedReport queuedReport = (QueuedReport) taskSource.getResult();
            UnsetValues unsetValues = UnsetValues.logger;
            unsetValues.debug("Crashlytics report successfully enqueued to DataTransport: " + queuedReport.reportId);
            File file = queuedReport.file;
            if (file.delete()) {
                unsetValues.debug("Deleted report file: " + file.getPath());
            } else {
                unsetValues.warn("Crashlytics could not delete report file: " + file.getPath(), null);
            }
            enqueued = true;
        } else {
            // When enqueueing fails, the file is kept and false is returned.
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", taskSource.getException());
            enqueued = false;
        }
        return Boolean.valueOf(enqueued);
    }

    @Override
    public void onFailure(Exception error) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", error);
    }

    @Override
    public Object createComponent(ComponentContext componentContext) {
        // Type 1 builds the installations component, type 3 uses the sessions b factory, and all
        // other types use the sessions a factory.
        switch (this.type) {
            case 1:
                return FirebaseInstallationsRegistrar.a(componentContext);
            case 3:
                return FirebaseSessionsRegistrar.b(componentContext);
            default:
                return FirebaseSessionsRegistrar.a(componentContext);
        }
    }

    public CrashlyticsHandler(int i) {
        this.type = i;
    }
}
