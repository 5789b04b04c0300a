/*
 * Holds the log tag WorkLogger derives from the name WorkForegroundRunnable.
 */
package unnamed;

public abstract class WorkForegroundTags {

    public static final String TAG;

    static {
        String name = "WorkForegroundRunnable";

        TAG = WorkLogger.tagWithPrefix(name);
    }
}
