/*
 * Gathers several unrelated callback interfaces in one class, together with static helpers that
 * build a message from their arguments and then throw. Instances hold only the type code, and only
 * onResult reads it. The fragment-result callback copies the chosen moon image type into the
 * static AppSettings field and then saves it to preferences, so the in-memory value is updated
 * before the saved one. The failure callback logs the error under the Crashlytics tag and does
 * nothing else.
 */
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

import java.io.File;
import java.util.ArrayList;

public final class CrashlyticsHandler implements OnFailureListener, LatLonChangedListener, ResultCallback3,
        FragmentResultListener, PreferenceHandler {

    // Selects which behaviour the shared callbacks use.
    public final int type;

    private final void unusedHook(Provider3 component) {
    }

    /**
     * Unchecked cast: a value of any other type throws ClassCastException, while null comes back
     * as null.
     */
    public static ApplicationExitInfo asApplicationExitInfo(Object value) {
        return (ApplicationExitInfo) value;
    }

    /**
     * Always throws. The message is prefix followed by the number, e.g. ("bad index ", 3) gives "bad
     * index 3".
     */
    public static void throwIllegalArgumentWithInt(int number, String prefix) {
        String message = new StringBuilder(prefix).append(number).toString();
        throw new IllegalArgumentException(message);
    }

    /**
     * The message is value.toString(), so a null value raises NullPointerException instead of
     * IllegalArgumentException.
     */
    public static void throwIllegalArgument(Object value) {
        throw new IllegalArgumentException(value.toString());
    }

    /**
     * String concatenation turns null parts into the text null, e.g. ("id=", null, 7) gives
     * "id=null7"; the cause is attached to the thrown exception.
     */
    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
        String message = "" + first + second + third;
        throw new IllegalStateException(message, cause);
    }

    public static void throwIllegalState(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    /**
     * Appends the four values after prefix with no separators, e.g. ("p", 1, 2, 3, 4) gives
     * "p1234".
     */
    public static void throwIllegalStateJoined(String prefix, Object first, Object second, Object third, Object fourth) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    /**
     * The message is prefix followed by value, and the cause is kept for the stack trace.
     */
    public static void throwRuntimeWithValue(String prefix, Object value, Throwable cause) {
        throw new RuntimeException(new StringBuilder(prefix).append(value).toString(), cause);
    }

    public static void throwRuntime(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static void throwIllegalStateAppended(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString().toString());
    }

    public static void throwIllegalStateConcat(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void throwIllegalArgumentValue(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    @Override
    public void onResult(Provider3 provider) {
        // Only type 14 returns normally. Any other type first calls get() and then getClass() on
        // the result, so a null result raises NullPointerException; otherwise the method ends in
        // ClassCastException.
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
        // A bundle without moonType yields 0. The static setting is assigned first, and the same
        // number is then stored under moon_image_type.
        int moonType = AppSettings.moonImageType = bundle.getInt("moonType", 0);
        DateFormats.getPreferences(DaffMoonApp.instance.getApplicationContext())
                .edit()
                .putInt("moon_image_type", moonType)
                .apply();
    }

    @Override
    public void onFailure(Exception error) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", error);
    }

    public CrashlyticsHandler(int type) {
        this.type = type;
    }
}
