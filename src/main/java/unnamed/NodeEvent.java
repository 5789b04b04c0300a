package unnamed;

/** A lunar node crossing: its time (Julian centuries) and whether the Moon goes north (ascending). */
public class NodeEvent {
    public boolean ascending;
    public double jd;
}
