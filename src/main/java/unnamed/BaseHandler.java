/*
 * An abstract DialogUtils subclass whose constructor always passes 0 to its parent.
 */
package unnamed;

public abstract class BaseHandler extends DialogUtils {

    protected BaseHandler() {
        super(0);
    }
}
