package unnamed;

/**
 * The ISS marker of the 3-D sky: a small textured ball. With fixedSize set it keeps its size on
 * screen instead of following the zoom.
 */
public final class SatelliteMesh extends GroundBall {
    public boolean fixedSize;

    public SatelliteMesh(double size, float lineWidth) {
        super(size, 15.0, true, lineWidth);
    }
}
