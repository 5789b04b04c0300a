/*
 * Declares no members; it only gives IoBiConsumer a second type name.
 */
package unnamed;

public interface ActionCallback2 extends IoBiConsumer {
}
