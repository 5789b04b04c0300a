/*
 * Immutable pairing of an int index with a float weight.
 */
package unnamed;

public final class IntFloatPair {
    public final int index;
    public final float weight;

    public IntFloatPair(int _index, float _weight) {
        index = _index;
        weight = _weight;
    }
}
