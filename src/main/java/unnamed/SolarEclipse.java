package unnamed;

/** A solar eclipse: kind (1 = none) and contact times (Julian dates). */
public final class SolarEclipse {
    public int kind;
    public double partialBegin;
    public double totalBegin;
    public double greatest;
    public double totalEnd;
    public double partialEnd;
}
