/*
 * Hands out job ids from the counter stored under next_job_scheduler_id: it reads the value,
 * writes the next one back in a transaction, and returns the read value when it lies in 0..maxId.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.concurrent.Callable;

public final class NextJobIdCallable implements Callable {
    public final JobIdGenerator owner;
    public final int maxId;

    public NextJobIdCallable(JobIdGenerator owner, int maxId) {
        this.owner = owner;
        this.maxId = maxId;
    }

    @Override
    public final Object call() {
        WorkDatabase workDatabase = this.owner.workDatabase;
        PreferenceStore dbDao = workDatabase.preferenceDao();
        Long lastJobId = dbDao.getLongValue("next_job_scheduler_id");
        // A missing entry counts as 0.
        int currentJobId = 0;

        if (lastJobId != null) {
            currentJobId = (int) lastJobId.longValue();
        }

        // Wrapping to 0 at Integer.MAX_VALUE keeps the increment from overflowing to a negative
        // value.
        int nextAvailableId = (currentJobId == Integer.MAX_VALUE) ? 0 : currentJobId + 1;
        PreferenceStore jobDao = workDatabase.preferenceDao();
        PreferenceEntry id = new PreferenceEntry("next_job_scheduler_id", (long) nextAvailableId);
        AstroUtil.runInTransaction(jobDao.database, false, true, new DaoCallback(jobDao, 3, id));

        // The increment is already stored at this point. For example, with maxId 100 and a stored
        // 101, 102 is written, then overwritten with 1, and 0 is returned.
        if (currentJobId >= 0 && currentJobId <= this.maxId) {
            return Integer.valueOf(currentJobId);
        }

        // Out of range: restart the stored counter at 1 and hand out 0.
        PreferenceStore resetDao = workDatabase.preferenceDao();
        PreferenceEntry idOne = new PreferenceEntry("next_job_scheduler_id", 1L);
        AstroUtil.runInTransaction(resetDao.database, false, true, new DaoCallback(resetDao, 3, idOne));
        return Integer.valueOf(0);
    }
}
