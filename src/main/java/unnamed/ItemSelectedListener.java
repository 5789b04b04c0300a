package unnamed;

/**
 * Receives the id of the item picked in a PlanetSelectorPopup.
 */
public interface ItemSelectedListener {
    void onItemSelected(int itemId);
}
