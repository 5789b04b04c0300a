/*
 * Shuts down executors: two methods stop new work and then block until the executor terminates,
 * and a third only requests shutdown. All three return at once for the common fork-join pool on
 * API levels above 23.
 */
package unnamed;

import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtils {

    /**
     * Waits in one-day slices until termination. The first interrupt escalates to shutdownNow and
     * later interrupts are swallowed. The thread's interrupt flag is set again before returning,
     * so callers still see the interrupt.
     */
    public static void shutdownAndAwaitOrInterrupt(
            ExecutorService executorService) {
        boolean interrupted = false;
        // The common pool is left alone on API levels above 23.
        if ((Build.VERSION.SDK_INT > 23)
                && (executorService == ForkJoinPool.commonPool())) {
            return;
        }

        // An executor that has already terminated needs neither shutdown nor waiting.
        boolean terminated = executorService.isTerminated();
        if (!terminated) {
            executorService.shutdown();
            while (!terminated) {
                try {
                    terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException ignored) {
                    if (!interrupted) {
                        executorService.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Runs the same steps as shutdownAndAwaitOrInterrupt: shutdown, wait until terminated,
     * shutdownNow on the first interrupt, and restore the interrupt flag at the end.
     */
    public static void shutdownAndAwait(ExecutorService executorService) {
        boolean interrupted = false;
        // The common pool is left alone on API levels above 23.
        if ((Build.VERSION.SDK_INT > 23)
                && (executorService == ForkJoinPool.commonPool())) {
            return;
        }

        boolean terminated = executorService.isTerminated();
        if (!terminated) {
            executorService.shutdown();
            while (!terminated) {
                try {
                    terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException ignored) {
                    if (!interrupted) {
                        executorService.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Checks termination through the wrapper's delegate but calls shutdown on the wrapper itself,
     * and never waits.
     */
    public static void shutdownPool(ManagedExecutor executorService) {
        // The common pool is left alone on API levels above 23.
        if ((Build.VERSION.SDK_INT > 23)
            && (executorService == ForkJoinPool.commonPool())) {
            return;
        }

        if (!executorService.delegate.isTerminated()) {
            executorService.shutdown();
        }
    }
}
