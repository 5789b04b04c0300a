/*
 * Provides one shared CreationExtras2 instance through the static INSTANCE field.
 */
package unnamed;

public final class DefaultInstance extends CreationExtras2 {

    public static final DefaultInstance INSTANCE = new DefaultInstance();
}
