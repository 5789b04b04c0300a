package unnamed;

/**
 * A principal Moon phase found by a search: its time (Julian centuries, as MoonCalculator's
 * searches give it), its type (0 new, 1 first quarter, 2 full, 3 last quarter) and its Julian day.
 */
public class PhaseEvent {
    public double time;
    public int type;
    public double julianDay;
}
