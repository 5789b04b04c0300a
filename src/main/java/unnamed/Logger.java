package unnamed;

import android.util.Log;

/**
 * A named log writer on android.util.Log; Logger.error logs under the app's tag.
 */
public final class Logger {
    private static final String TAG = "MoonPhase";
    public final String name;

    public Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public void debug(String message) {
        Log.d(tag(), message);
    }

    public void info(String message) {
        Log.i(tag(), message);
    }

    public void warning(String message) {
        Log.w(tag(), message);
    }

    public void error(String message, Throwable t) {
        Log.e(tag(), message, t);
    }

    private String tag() {
        // Log tags longer than 23 characters are refused on older Android versions.
        String shortName = name == null ? TAG : name.substring(name.lastIndexOf('.') + 1);
        return shortName.length() > 23 ? shortName.substring(0, 23) : shortName;
    }
}
