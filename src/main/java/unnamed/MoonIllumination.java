package unnamed;

/** Moon phase (0 new, 0.5 full, as a fraction of the cycle) and illuminated fraction. */
public final class MoonIllumination {
    public double phase;
    public double fraction;
}
