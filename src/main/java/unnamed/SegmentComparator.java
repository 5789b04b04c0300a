package unnamed;

import java.util.Comparator;

/** Orders the visibility chart's background segments (kind 5): by day, then by start hour. */
public final class SegmentComparator implements Comparator<VisibleSegment> {
    public final int kind;

    public SegmentComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(VisibleSegment a, VisibleSegment b) {
        if (a.day != b.day)
            return Integer.compare(a.day, b.day);
        return Double.compare(a.start, b.start);
    }
}
