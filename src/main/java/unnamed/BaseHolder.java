/*
 * An abstract base that joins BaseAdapter with Holder and adds a zero NO_FLAGS constant.
 */
package unnamed;

public abstract class BaseHolder extends BaseAdapter implements Holder {

    public static final int NO_FLAGS = 0;
}
