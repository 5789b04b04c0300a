/*
 * Holds one log tag, built by WorkLogger.createTag when the class first initializes.
 */
package unnamed;

public abstract class LogTags {
    public static final String constraintTrackerTag;

    static {
        String tag = WorkLogger.createTag("ConstraintTracker");
        constraintTrackerTag = tag;
    }
}
