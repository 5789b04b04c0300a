package unnamed;

/**
 * A time (in Julian centuries from J2000) at which a searched quantity crosses its target, with
 * the phase (0 new, 1 first quarter, 2 full, 3 last quarter) or the kind of crossing.
 */
public final class CrossingEvent {
    public int kind;
    public int phase;
    public double time;

    public CrossingEvent() {
    }

    public CrossingEvent(int kind) {
        this.kind = kind;
    }
}
