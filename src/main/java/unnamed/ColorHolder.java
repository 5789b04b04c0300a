/*
 * Holds a single immutable color int; the no-argument constructor uses -256.
 */
package unnamed;

public final class ColorHolder extends Holder {

    public final int color;

    public ColorHolder(int i) {
        this.color = i;
    }

    public ColorHolder() {
        this(-256);
    }
}
