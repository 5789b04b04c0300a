package unnamed;

/**
 * Marks the screens that host LocationCleanDialog (the recent-locations list); the dialog calls
 * setLocation with the id of the location picked there.
 */
public interface CleanListener {
    void setLocation(int objNumber);
}
