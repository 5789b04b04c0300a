package unnamed;

/**
 * A circle of the lunar eclipse animation (EclipseSimulationThread): a timed point of the Moon's
 * path (its contact time and labels) or a fixed shadow circle at the centre. posX/posY and
 * diameter are in km on the plane across the shadow axis; the screen fields are pixels.
 */
public final class EclipseMarker {
    public double posX;
    public double posY;
    public double diameter;
    public boolean filled;
    public int color;
    public long timeMillis;
    public String reachedLabel;
    public String passedLabel;
    public float screenX;
    public float screenY;
    public float screenRadius;
    public float pathPosition;
}
