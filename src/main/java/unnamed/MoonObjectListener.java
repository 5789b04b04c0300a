package unnamed;

/**
 * A screen that can show a sky object (a body number or a catalogue entry) in its sky view.
 */
public interface MoonObjectListener {
    /** Switches to the sky view and hands it obj to show. */
    void showObjectInSky(Object obj);

    /** Selects obj in the sky view when that view is current. */
    void selectSkyObject(Object obj);
}
