/*
 * A thread factory that creates threads through the platform default factory and names each one
 * with a prefix and a running count. Every Runnable is wrapped in an ActionRunnable that also
 * receives this factory, along with its priority and threadPolicy fields.
 */
package unnamed;

import android.os.StrictMode;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory3 implements ThreadFactory {
    public static final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String namePrefix;
    public final int priority;
    public final AtomicLong threadCount = new AtomicLong();
    public final StrictMode.ThreadPolicy threadPolicy;

    public NamedThreadFactory3(String namePrefix, int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = defaultFactory.newThread(new ActionRunnable(this, 5, runnable));
        Locale locale = Locale.ROOT;
        // getAndIncrement hands out 0, 1, 2 and so on to concurrent callers without locking, so
        // names such as "io Thread #0" do not repeat within one factory.
        long andIncrement = this.threadCount.getAndIncrement();
        newThread.setName(this.namePrefix + " Thread #" + andIncrement);
        return newThread;
    }
}
