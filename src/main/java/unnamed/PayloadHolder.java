/*
 * Pairs an immutable value with an index and passes the type to BaseHolder.
 */
package unnamed;

public final class PayloadHolder extends BaseHolder {

    public final Object value;

    public final int index;

    public PayloadHolder(int index, int type, Object value) {
        super(type);
        this.value = value;
        this.index = index;
    }
}
