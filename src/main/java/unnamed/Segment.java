package unnamed;

import java.util.ArrayList;

/**
 * Mutable holder. Fields stay null or zero until callers fill them.
 */
public final class Segment {
    public ArrayList items;
    public String label;
    public int start;
    public int startX;

    public Segment() {
    }

    /** One hour range of the twilight chart and the y range it is drawn over. */
    public float startY;
    public float endY;
    public float startTime;
    public float endTime;
    /** Set when the range is tall enough to give up height to shorter ones. */
    public boolean stretchable;

    public Segment(float startY, float endY, float startTime, float endTime) {
        this.startY = startY;
        this.endY = endY;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
