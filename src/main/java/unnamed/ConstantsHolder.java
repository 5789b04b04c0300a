/*
 * Exposes one static int, ZERO, set to 0 during class initialization.
 */
package unnamed;

public abstract class ConstantsHolder {
    public static final int ZERO;

    static {
        ZERO = 0;
        int baseValue = BaseConstants.VALUE;
    }
}
