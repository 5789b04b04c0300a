package unnamed;

/** Vector3 under the name some screens use for their coordinate buffers. */
public class CoordBuffer extends Vector3 {
    public CoordBuffer(final int mode) {
        super(mode);
    }
}
