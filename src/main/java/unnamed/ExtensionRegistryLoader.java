/*
 * Looks up the protobuf ExtensionRegistry class once, at class initialization, and keeps null when
 * that class is not on the classpath.
 */
package unnamed;

public abstract class ExtensionRegistryLoader {

    public static final Class<?> extensionRegistryClass = loadExtensionRegistryClass();

    private static Class<?> loadExtensionRegistryClass() {
        Class<?> clz = null;
        try {
            clz = Class.forName("androidx.datastore.preferences.protobuf.ExtensionRegistry");
        } catch (ClassNotFoundException e) {
            clz = null;
        }

        return clz;
    }
}
