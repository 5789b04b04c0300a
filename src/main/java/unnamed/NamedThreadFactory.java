package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A simple thread factory which allocates an incremental name
 * based on a prefix chosen by a flag.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger(0);
    public final boolean useWmPrefix;

    public NamedThreadFactory(final boolean useWmTasks) {
        useWmPrefix = useWmTasks;
    }

    @Override
    public final Thread newThread(Runnable r) {
        // Rejects a null runnable with NullPointerException.
        r.getClass();
        // Numbers start at 1, for example "WM.task-1". The atomic counter gives concurrent callers
        // distinct numbers.
        return new Thread(
                r,
                AngleUtil2
                        .newBuilder(useWmPrefix ? "WM.task-" : "androidx.work-")
                        .append(threadCounter.incrementAndGet())
                        .toString()
        );
    }
}
