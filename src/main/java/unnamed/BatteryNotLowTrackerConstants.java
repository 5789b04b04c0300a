/*
 * Holds a shared TAG string built by WorkLogger.makeTag from a fixed name.
 */
package unnamed;

abstract public class BatteryNotLowTrackerConstants {
    public static final String TAG = WorkLogger.makeTag("BatteryNotLowTracker");
}
