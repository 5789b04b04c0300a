/*
 * Returns a value picked by the type code on every get call. Code 0 gives an empty set and code 1
 * gives ExecutorsRegistrar.a(). Codes 2 and 3 build a fixed pool or a cached pool and wrap it in
 * ManagedExecutor together with the scheduler from ExecutorsRegistrar.d. Code 4 gives a
 * single-thread scheduled executor, and any other code gives null. Each call for codes 2 to 4
 * creates a new pool, so a caller that needs one shared executor has to keep the result.
 */
package unnamed;

import android.os.StrictMode;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public final class ExecutorSupplier implements Provider3 {
    public final int type;

    public ExecutorSupplier(int type) {
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
                return Collections.EMPTY_SET;
            case 1:
                return ExecutorsRegistrar.a();

            case 2: {
                BackgroundExecutor backgroundExecutor = ExecutorsRegistrar.a;
                // At least two threads even on one core: 8 processors gives 8 threads, and 1
                // processor gives 2.
                int thread_count = Math.max(2, Runtime.getRuntime().availableProcessors());

                // The policy detects every StrictMode violation and only logs it, and it is handed
                // to each thread the factory creates.
                StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                        .detectAll()
                        .penaltyLog()
                        .build();

                ThreadFactory threadFactory2 = new NamedThreadFactory3("Firebase Lite", 0, threadPolicy);

                ExecutorService fixedPool = Executors.newFixedThreadPool(thread_count, threadFactory2);

                // The cast expects d to supply a ScheduledExecutorService; any other type throws
                // ClassCastException here.
                return new ManagedExecutor(fixedPool, (ScheduledExecutorService) ExecutorsRegistrar.d.get());
            }
            case 3: {
                BackgroundExecutor backgroundExecutor = ExecutorsRegistrar.a;

                ThreadFactory threadFactory = new NamedThreadFactory3("Firebase Blocking", 11, null);

                // A cached pool makes threads on demand with no upper limit and reuses idle ones.
                ExecutorService cachedPool = Executors.newCachedThreadPool(threadFactory);

                return new ManagedExecutor(cachedPool, (ScheduledExecutorService) ExecutorsRegistrar.d.get());
            }
            case 4: {
                BackgroundExecutor backgroundExecutor = ExecutorsRegistrar.a;
                ThreadFactory threadFactory = new NamedThreadFactory3("Firebase Scheduler", 0, null);
                // One thread runs every scheduled task, so tasks never overlap and run in time
                // order.
                return Executors.newSingleThreadScheduledExecutor(threadFactory);
            }
        }

        return null;
    }
}
