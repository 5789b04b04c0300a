/*
 * Abstract base joining FlagBase with FlagSource, defining NO_FLAGS as 0 through a static
 * initializer.
 */
package unnamed;

public abstract class BaseFlagged extends FlagBase implements FlagSource {

    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }
}
