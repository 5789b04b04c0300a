/*
 * Bundles the work processor, a progress callback, and the object obtained from workDatabase.w().
 * The constructor only stores them.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class WorkForegroundUpdater {

    static {
        WorkLogger.tag("WMFgUpdater");
    }

    public final WorkProcessor taskExecutor;

    public final mj progressCallback;
    public final gt1 foregroundSpecDao;

    public WorkForegroundUpdater(WorkDatabase workDatabase, WorkProcessor workProcessor, mj progressCallback) {
        this.taskExecutor = workProcessor;
        this.progressCallback = progressCallback;
        this.foregroundSpecDao = workDatabase.w();
    }
}
