package unnamed;

/** A body of the event lists, identified by its body id. */
public class CelestialBody {
    public int id;
}
