package unnamed;

/**
 * The earth's umbra or penumbra on the 3-D sky: a see-through ball at the anti-sun point, with an
 * optional text label.
 */
public final class ShadowMesh extends GroundBall {
    /** Name shown in the label. */
    public final String title;
    /** Radius of the ball. */
    public final double radius;
    public TextTexture label;
    /** Drawn at a fixed minimum size because the true size would be too small on screen. */
    public boolean fixedSize;
    /** Apparent size the mesh was last built for; null until first set. */
    public Double apparentSize;

    public ShadowMesh(double size, float lineWidth, String title) {
        super(size, 10.0, false, lineWidth);
        this.title = title;
        this.radius = size;
        this.name = title;
        this.blendEnabled = true;
    }

    /** Puts the shadow on the sphere of the given radius at azimuth and altitude (degrees). */
    public void placeAtAzAlt(float azimuth, float altitude, float sphereRadius) {
        this.angle = azimuth;
        setPosition(ApplicationUtils.computeXOffset(azimuth, altitude, sphereRadius),
                ApplicationUtils.computeYOffset(altitude, sphereRadius),
                ApplicationUtils.computeZOffset(azimuth, altitude, sphereRadius));
    }
}
