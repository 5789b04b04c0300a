package unnamed;

/**
 * The principal Moon phases nearest to a moment: the last one before it and the next one from it,
 * each with its time and type (0 new, 1 first quarter, 2 full, 3 last quarter).
 */
public final class NearestPhases {
    public double prevTime;
    public double nextTime;
    public int prevType;
    public int nextType;
}
