package unnamed;

/**
 * Besselian state of a solar eclipse at one time: the rotation into the fundamental plane, the
 * shadow axis offsets and the penumbra (E) and umbra (G) cone radii and slopes.
 */
public final class ObserverState {
    public TaggedHolder rotation;
    public double offsetX;
    public double offsetY;
    public double baseE;
    public double slopeE;
    public double baseG;
    public double slopeG;
}
