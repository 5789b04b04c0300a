package unnamed;

/**
 * Looks up providers by class.
 */
public interface ClassProviderRegistry {

  /**
   * Returns the provider for the given class.
   */

  ProtoRawMessage getProvider(Class<?> clazz);

  /**
   * Returns true if a provider for the given class is available.
   */
  boolean hasProvider(Class<?> clazz);

}
