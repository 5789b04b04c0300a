package unnamed;

/**
 * Result of a bracketed root search: whether a crossing was found and at what time.
 */
public final class CrossingResult {
    public boolean found;
    public boolean converged;
    /** Side information of the search that filled it (e.g. the coordinate was rising before a turn). */
    public boolean flag;
    public double time;
    public double root;
    public int phase;
    public int previousPhase;
    public double previousTime;
}
