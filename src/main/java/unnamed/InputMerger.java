/*
 * Abstract base whose only shown member is a log tag built by WorkLogger.tagWithPrefix.
 */
package unnamed;

public abstract class InputMerger {

    public static final String TAG = WorkLogger.tagWithPrefix("InputMerger");
}
