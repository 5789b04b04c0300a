package unnamed;

/** A projected scene point in window pixels (SceneRenderer.projectPoint). */
public final class ChartPoint {
    public final double x;
    public final double y;

    public ChartPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
