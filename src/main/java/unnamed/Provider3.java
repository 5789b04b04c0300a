package unnamed;

/**
 * Supplies an instance on demand (the providers that LazyProvider and the executor suppliers wrap).
 */
public interface Provider3 {
    Object get();
}
