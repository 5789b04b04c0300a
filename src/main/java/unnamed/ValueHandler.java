package unnamed;

/**
 * Receives the id of the action picked in a PopupMenuView (the popup's colorStates): add to
 * calendar, go to date and the like.
 */
public interface ValueHandler {
    void onClick(int id);
}
