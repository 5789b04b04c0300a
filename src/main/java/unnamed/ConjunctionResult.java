package unnamed;

/** A conjunction found by a search: time (Julian date) and separation (degrees). */
public final class ConjunctionResult {
    public double time;
    public double separation;
}
