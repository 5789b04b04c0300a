/*
 * Delegates each type to the first resolver in factories whose isSupported accepts it, so array
 * order sets precedence; unsupported types are reported through ErrorReporter and yield null, and
 * factories must be set before use.
 */
package unnamed;

public final class CompositeMessageFactory implements ClassResolver {

  public ClassResolver[] factories;

  @Override
  public final MessageSchemaInfo getOrCreate(Class type) {
    for (ClassResolver factory : factories) {
      if (!factory.isSupported(type)) {
        continue;
      }
      return factory.getOrCreate(type);
    }

    ErrorReporter.report("No factory is available for message type: " + type.getName());
    return null;
  }

  @Override
  public final boolean isSupported(Class type) {
    for (ClassResolver factory : factories) {
      if (factory.isSupported(type)) {
        return true;
      }
    }
    return false;
  }
}
