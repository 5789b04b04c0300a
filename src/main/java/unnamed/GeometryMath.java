package unnamed;

/** Small geometry helpers of the 3-D meshes. */
public final class GeometryMath {
    private GeometryMath() {
    }

    /**
     * (c - a * b) * scale: ArcMesh's x of a circle point turned by two tilts, with a = sin(angle)
     * sin(second tilt), b = cos(first tilt), c = cos(angle) cos(second tilt).
     */
    public static double scaledLength(double a, double b, double c, double scale) {
        return (c - a * b) * scale;
    }
}
