/*
 * Abstract base that constructs DialogUtils with the argument 0 for every subclass.
 */
package unnamed;

public abstract class DefaultBase extends DialogUtils {

    protected DefaultBase() {
        super(0);
    }
}
