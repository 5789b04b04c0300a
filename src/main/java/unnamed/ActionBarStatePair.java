/*
 * Mutable holder pairing two ActionBarState values, first and second.
 */
package unnamed;

public final class ActionBarStatePair {
    public ActionBarState first;
    public ActionBarState second;
}
