package unnamed;

/**
 * A dated event of a list (a node, equinox or solstice): time in Julian centuries and its type.
 */
public final class MoonNode {
    public final double time;
    public final int type;

    public MoonNode(double time, int type) {
        this.time = time;
        this.type = type;
    }
}
