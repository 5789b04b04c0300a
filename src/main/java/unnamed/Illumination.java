package unnamed;

/**
 * The Moon's offset from the Sun's centre (SolarEclipseView.computeContactAngles), in the
 * tangent-plane units of the diameters: x along the horizon, y up.
 */
public final class Illumination {
    public double xOffset;
    public double yOffset;
}
