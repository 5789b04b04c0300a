package unnamed;

/**
 * A circle of LunarEclipseRenderThread (the other copy of EclipseSimulationThread): a timed point
 * of the Moon's path or a shadow circle. x/y and diameter in km, screen fields in pixels.
 */
public final class EclipseBody {
    public double x;
    public double y;
    public double diameter;
    public boolean filled;
    public int color;
    public long time;
    public String labelAt;
    public String labelAfter;
    public float screenX;
    public float screenY;
    public float radius;
    public float pathPosition;
}
