/*
 * Builds the shared EventBuilder once, at class initialization, from a map of event classes to
 * their encoder singletons.
 */
package unnamed;

import java.util.HashMap;

public abstract class TypeAdapterRegistry {
    /** The shared {@link EventBuilder} instance. */
    public static final EventBuilder REGISTRY;

    static {
        // Each class is put into objectEncoders and removed from valueEncoders, so no class holds
        // both kinds of encoder. valueEncoders starts empty and stays empty here.
        HashMap objectEncoders = new HashMap<>();
        HashMap valueEncoders = new HashMap<>();
        FallbackEncoder fallback = EncoderDefaults.FALLBACK;
        objectEncoders.put(TypeAdapterRegistry.class, RegistryEncoder.INSTANCE);
        valueEncoders.remove(TypeAdapterRegistry.class);
        objectEncoders.put(SessionEvent.class, SessionEncoder.INSTANCE);
        valueEncoders.remove(SessionEvent.class);
        objectEncoders.put(ThreadEvent.class, ThreadEncoder.INSTANCE);
        valueEncoders.remove(ThreadEvent.class);
        objectEncoders.put(ExceptionEvent.class, ExceptionEncoder.INSTANCE);
        valueEncoders.remove(ExceptionEvent.class);
        objectEncoders.put(LogEvent.class, LogEventDroppedEncoder.INSTANCE);
        valueEncoders.remove(LogEvent.class);
        objectEncoders.put(ProcessEvent.class, ProcessEncoder.INSTANCE);
        valueEncoders.remove(ProcessEvent.class);
        objectEncoders.put(ValueEvent.class, ValueEncoder.INSTANCE);
        valueEncoders.remove(ValueEvent.class);
        // Fresh copies of both maps are handed over, so the builder does not share these local
        // maps.
        REGISTRY = new EventBuilder(new HashMap(objectEncoders), new HashMap(valueEncoders), fallback, 21);
    }
}
