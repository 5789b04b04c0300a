/*
 * A provider whose delegate starts as the UNINITIALIZED sentinel and can be replaced later; get()
 * forwards to whatever delegate is current. A callback given to addInitializer runs at once with
 * the delegate if it is already set. Otherwise the callback is chained onto pending.
 */
package unnamed;

public final class LazyProvider implements Provider3 {
    public static final ExecutorSupplier UNINITIALIZED = new ExecutorSupplier(5);
    public static final CrashlyticsHandler sentinelFactory = new CrashlyticsHandler(14);
    public volatile Provider3 delegate;
    public ResultCallback3 pending;

    public LazyProvider(CrashlyticsHandler pending, Provider3 provider) {
        this.pending = pending;
        this.delegate = provider;
    }

    public final void addInitializer(ResultCallback3 callback) {
        Provider3 current = this.delegate;
        ExecutorSupplier uninitialized = UNINITIALIZED;
        // The fast path reads the volatile delegate without taking the lock.
        if (current != uninitialized) {
            callback.handle(current);
            return;
        }
        Provider3 latest;
        Provider3 resolved;
        // Checks again under the lock, so a delegate set after the first read is delivered
        // directly instead of the callback being queued.
        synchronized (this) {
            latest = this.delegate;
            if (latest != uninitialized) {
                resolved = latest;
            } else {
                ResultCallback3 previous = this.pending;
                this.pending = new CompositeAction(previous, 5, callback);
                resolved = null;
            }
        }
        // Deliver outside the lock when the delegate was set meanwhile
        if (resolved != null) {
            callback.handle(latest);
        }
    }

    @Override
    public final Object get() {
        return this.delegate.get();
    }
}
