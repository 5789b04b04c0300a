package unnamed;

/**
 * One row of the visibility chart: a body's (or a twilight threshold's) rise and set on the
 * previous and the current day.
 */
public class PlanetState {
    public RiseSetResult current = new RiseSetResult();
    public RiseSetResult previous = new RiseSetResult();

    /** Shows the results of other (the activity's computed data). */
    public void setData(PlanetState other) {
        current = other.current;
        previous = other.previous;
    }
}
