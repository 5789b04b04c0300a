package unnamed;

/**
 * Single-entry cache of a position for one exact time. The kind picks the value's type:
 * 0 and 1 hold a Vector3, 2 holds a Vector33.
 */
public final class CachedState {
    public final int kind;
    public double time = Double.NaN;
    public final Object value;

    public CachedState(int kind) {
        this.kind = kind;
        this.value = kind == 2 ? new Vector33() : new Vector3(0);
    }
}
