package unnamed;

/** The time window (Julian centuries) a cached set of Sun data is valid for. */
public final class SunRiseSetCache {
    public double start;
    public double end;
}
