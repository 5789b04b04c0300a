/*
 * Holds one TAG string, built once by WorkLogger.makeTag from a fixed short name.
 */
package unnamed;

public abstract class BroadcastReceiverConstraintTrackerConstants {
    public static final String TAG = WorkLogger.makeTag("BrdcstRcvrCnstrntTrckr");
}
