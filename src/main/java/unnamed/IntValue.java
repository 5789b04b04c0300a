/*
 * Immutable holder for one int, set once by the constructor.
 */
package unnamed;

/**
 * An int value.
 */
public final class IntValue {
    public final int value;

    public IntValue(int value) {
        this.value = value;
    }
}
