package unnamed;

/**
 * A close approach of two planets: its time (Julian centuries), the two bodies, their least
 * angular separation (degrees), and whether the list marks it as the next one to come.
 */
public class EventRecord {
    public double time;
    public Planet first;
    public Planet second;
    public double separation;
    public boolean selected;
}
