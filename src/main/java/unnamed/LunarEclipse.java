package unnamed;

/** Contact times of a lunar eclipse (Julian dates); 0 where a contact does not occur. */
public final class LunarEclipse {
    public double penumbralBegin;
    public double umbralBegin;
    public double totalBegin;
    public double greatest;
    public double totalEnd;
    public double partialEnd;
    public double penumbralEnd;
}
