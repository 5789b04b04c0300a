/*
 * Plain mutable holder of two counters and two flags, with no behaviour.
 */
package unnamed;

public final class FlagState {
    public int count;
    public int index;
    public boolean active;
    public boolean ready;
}
