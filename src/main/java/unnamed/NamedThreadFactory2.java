/*
 * Creates named threads in one of two ways, chosen by the constructor used: disk-IO threads
 * numbered from their own counter, or continuation-executor threads numbered from a
 * caller-supplied AtomicLong.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory2 implements ThreadFactory {
    public NamedThreadFactory2() {
        kind = 0;
        counter = new AtomicInteger(0);
    }

    public NamedThreadFactory2(AtomicLong atomicLong) {
        kind = 1;
        counter = atomicLong;
    }

    public final int kind;
    /**
     * Holds an AtomicInteger when kind is 0 and an AtomicLong when kind is 1; newThread casts on
     * that pairing.
     */
    public final Number counter;

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0: {
                Thread thread = new Thread(runnable);
                // getAndIncrement keeps suffixes unique under concurrent calls: arch_disk_io_0,
                // then arch_disk_io_1.
                thread.setName("arch_disk_io_" + ((AtomicInteger) counter).getAndIncrement());
                return thread;
            }
            default: {
                Thread thread =
                        Executors.defaultThreadFactory()
                                .newThread(new DelegatingRunnable(0, runnable));
                thread.setName(
                        "awaitEvenIfOnMainThread task continuation executor"
                                + ((AtomicLong) counter).getAndIncrement());
                return thread;
            }
        }
    }
}
