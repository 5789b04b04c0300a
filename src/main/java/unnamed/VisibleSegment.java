package unnamed;

/**
 * A background band of the visibility chart: from start to end (clock hours) on day 1 (the
 * previous day, left half) or day 2 (the current day, right half), in the colour of the sky state
 * type (1..4 brightening at dawn, 5..8 darkening at dusk).
 */
public class VisibleSegment {
    public double start;
    public double end;
    public int type;
    public int day;
    public int color;

    public VisibleSegment(double start, int type, int day, int color) {
        this.start = start;
        this.type = type;
        this.day = day;
        this.color = color;
    }
}
