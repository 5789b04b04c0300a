package unnamed;

/**
 * A body of the 3-D scenes (sun, moon, planets; the bodies of the orbit view): a textured ball
 * with an id, a name and an optional text label.
 */
public class Body extends GroundBall {
    /** Body id: 0 moon, 1 sun, 2 Mercury ... 10 Pluto (the orbit view: 4 is the Earth). */
    public final int id;
    /** The id as the orbit view (type) and the selection marker (bodyIndex) read it. */
    public final int type;
    public final int bodyIndex;
    /** Name shown in the label. */
    public final String title;
    /** Radius of the ball (also read as geometry). */
    public final double radius;
    public final double geometry;
    /** Text label drawn beside the body, null until one is made. */
    public TextTexture label;
    /** Drawn at a fixed size on screen (the size is divided by the zoom). */
    public boolean fixedSize;
    /** Apparent size the body was last built for; null until first set. */
    public Double apparentSize;

    public Body(double size, float lineWidth, String name, int id) {
        super(size, 15.0, true, lineWidth);
        this.name = name;
        this.title = name;
        this.id = id;
        this.type = id;
        this.bodyIndex = id;
        this.radius = size;
        this.geometry = size;
    }

    /** Puts the body on the sphere of the given radius at azimuth and altitude (degrees). */
    public final void placeAtAzAlt(float azimuth, float altitude, float sphereRadius) {
        this.angle = azimuth;
        setPosition(ApplicationUtils.computeXOffset(azimuth, altitude, sphereRadius),
                ApplicationUtils.computeYOffset(altitude, sphereRadius),
                ApplicationUtils.computeZOffset(azimuth, altitude, sphereRadius));
    }
}
