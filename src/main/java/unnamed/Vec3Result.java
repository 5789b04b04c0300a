package unnamed;

/** A satellite's place in the observer's sky, in radians: azimuth from north through east, elevation above the horizon. */
public final class Vec3Result {
    public double azimuth;
    public double elevation;
}
