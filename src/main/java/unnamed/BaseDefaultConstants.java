/*
 * Abstract base type that declares one public constant, zero, for its subclasses.
 */
package unnamed;

public abstract class BaseDefaultConstants extends gv1 implements BaseContract {

    public static final int defaultValue = 0;
}
