/*
 * Holds the clocks, event store and backend registry of a transport runtime, reached through a
 * volatile holder that is built once. initialize must run before getInstance, which otherwise logs
 * an error and returns null. createTransport turns an event's name and suffix into a byte payload
 * for the "cct" backend and pairs it with the event's encodings and this runtime.
 */
package unnamed;

import android.content.Context;

import j$.util.DesugarCollections;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TransportRuntime {

    public TransportRuntime(
            Clock wallClock,
            Clock uptimeClock,
            TaskRunnerSet eventStore,
            BackendRegistry backendRegistry,
            ExecutorConfig workInitializer) {
        this.wallClock = wallClock;
        this.uptimeClock = uptimeClock;
        this.eventStore = eventStore;
        this.backend = backendRegistry;
        Executor executor = (Executor) workInitializer.executor;
        executor.execute(new UiTask2(11, workInitializer));
    }

    public final TransportContext createTransport(TransportEvent event) {
        Set<Encoding> encodings =
                event instanceof TransportEvent
                        ? DesugarCollections.unmodifiableSet(TransportEvent.encodings)
                        : Collections.singleton(new Encoding("proto"));
        EventBuilder builder = EventFactory.getInstance();
        event.getClass();
        builder.backendName = "cct";
        String name = event.name;
        String suffix = event.suffix;
        // The payload is null only when both parts are null. Name "a" with suffix null gives
        // "1$a\" in UTF-8, and name null with suffix "s" gives "1$null\s", because string
        // concatenation writes null as "null".
        byte[] extras = suffix == null && name == null
                ? null
                : ("1$" + name + "\\" + (suffix == null ? "" : suffix))
                .getBytes(Charset.forName("UTF-8"));
        builder.payload = extras;
        EventFactory factory = builder.build();
        return new TransportContext(encodings, factory, this);
    }

    public static void initialize(Context applicationContext) {
        // Double-checked locking: the outer test skips the lock once the holder is set. The inner
        // test stops two threads that both passed the outer test from building twice.
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    TransportBuilder builder = new TransportBuilder();
                    applicationContext.getClass();
                    builder.context = applicationContext;
                    instance = builder.build();
                }
            }
        }
    }

    public static TransportRuntime getInstance() {
        TransportHolder holder = instance;
        if (holder != null) {
            return (TransportRuntime) holder.reference.get();
        }
        ExpressionLogger.error("Not initialized!");
        return null;
    }

    public static volatile TransportHolder instance = null;

    public final Clock wallClock;
    public final Clock uptimeClock;
    public final TaskRunnerSet eventStore;
    public final BackendRegistry backend;
}
