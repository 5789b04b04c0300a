package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

/** Short forms for the app's settings store (DateFormats.getPreferences). */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static SharedPreferences prefs(final Context context) {
        return DateFormats.getPreferences(context.getApplicationContext());
    }

    /** An editor of the settings store of the fragment's context. */
    public static SharedPreferences.Editor edit(final Fragment fragment) {
        return prefs(fragment.requireContext()).edit();
    }

    /** editor with key set to value; preferences is the store the editor came from. */
    public static SharedPreferences.Editor putBoolean(final SharedPreferences.Editor editor, final String key,
                                                      final boolean value, final SharedPreferences preferences) {
        return editor.putBoolean(key, value);
    }
}
