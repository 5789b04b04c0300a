package unnamed;

/**
 * A night-trees background of the small_moon Moon tab: its drawable, its reference width in pixels
 * and the span (from moonStart to moonEnd, in the same pixels) kept free for the Moon.
 */
public class BackgroundImage {
    public final int resId;
    public final int refWidth;
    public final int moonStart;
    public final int moonEnd;

    public BackgroundImage(int resId, int refWidth, int moonStart, int moonEnd) {
        this.resId = resId;
        this.refWidth = refWidth;
        this.moonStart = moonStart;
        this.moonEnd = moonEnd;
    }
}
