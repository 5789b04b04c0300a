package unnamed;

/** A body's position (Vector3) under the name the event lists use. */
public class Ephemeris extends Vector3 {
    public Ephemeris(int kind) {
        super(kind);
    }
}
