/*
 * Contract for getting or creating a ResolvedClass per type, plus a support check.
 */
package unnamed;

public interface ClassResolver {
    ResolvedClass getOrCreate(Class<?> type);
    
    boolean isSupported(Class<?> type);
}
