/*
 * Provides one shared DEFAULT holder, created once when the class loads.
 */
package unnamed;

public abstract class Defaults {
    public static final ProcessCacheHolder DEFAULT;

    static {
        DEFAULT = new ProcessCacheHolder(EmptyValue.INSTANCE, new IndexedFactory(7));
    }
}
