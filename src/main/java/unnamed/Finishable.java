/*
 * Declares a single finish() callback that takes no arguments and returns nothing.
 */
package unnamed;

public interface Finishable {
    void finish();
}
