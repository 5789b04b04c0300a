package unnamed;

/** The nearest principal phase: index (0 new, 1 first quarter, 2 full, 3 last quarter) and time. */
public final class MoonPhaseInfo {
    public int phaseIndex;
    public double time;
}
