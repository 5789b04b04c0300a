/*
 * Schedules work described by a TaggedHolder and returns the ScheduledFuture for it.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public interface Scheduler {
    ScheduledFuture schedule(TaggedHolder taggedHolder);
}
