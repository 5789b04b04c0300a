package unnamed;

/** One hour mark of a body's path circle (AzimuthMesh): a small ball and its text label. */
public final class Connection {
    public final GroundBall marker;
    public final TextTexture label;

    public Connection(GroundBall marker, TextTexture label) {
        this.marker = marker;
        this.label = label;
    }
}
