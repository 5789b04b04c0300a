/*
 * Callback to set and query a boolean state for a given owner.
 */
package unnamed;

public interface StateListener {
    void setState(StateOwner owner, boolean value);

    boolean isActive(StateOwner owner);
}
