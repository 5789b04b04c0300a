package unnamed;

/**
 * The visible window of a time/altitude chart: X is time in milliseconds (fullStart..fullEnd is
 * the whole chart, start..end the visible part), Y is altitude in degrees (fullMinAlt..fullMaxAlt
 * and minAlt..maxAlt). Zoom is about the visible centre; pan is a fraction of the whole range.
 */
public class TimeRange {
    public long fullStart;
    public long fullEnd;
    public long start;
    public long end;
    public double fullMinAlt = -90.0;
    public double fullMaxAlt = 90.0;
    public double minAlt = -90.0;
    public double maxAlt = 90.0;
    public float zoomX = 1f;
    public float zoomY = 1f;

    public void set(long from, long to) {
        fullStart = start = from;
        fullEnd = end = to;
        zoomX = 1f;
    }

    /** Whole range again at zoom 1. */
    public void reset() {
        zoomX = zoomY = 1f;
        start = fullStart;
        end = fullEnd;
        minAlt = fullMinAlt;
        maxAlt = fullMaxAlt;
    }

    public void setZoomX(float zoom) {
        zoomX = Math.max(1f, zoom);
        long width = (long) ((fullEnd - fullStart) / zoomX);
        long centre = (start + end) / 2;
        start = Math.max(fullStart, Math.min(centre - width / 2, fullEnd - width));
        end = start + width;
    }

    public void setZoomY(float zoom) {
        zoomY = Math.max(1f, zoom);
        double height = (fullMaxAlt - fullMinAlt) / zoomY;
        double centre = (minAlt + maxAlt) / 2.0;
        minAlt = Math.max(fullMinAlt, Math.min(centre - height / 2.0, fullMaxAlt - height));
        maxAlt = minAlt + height;
    }

    /** Moves the visible time window by a fraction of the whole range (positive = later). */
    public void panX(float fraction) {
        long width = end - start;
        long shift = (long) (fraction * (fullEnd - fullStart));
        start = Math.max(fullStart, Math.min(start + shift, fullEnd - width));
        end = start + width;
    }

    /** Moves the visible altitude window by a fraction of the whole range (positive = higher). */
    public void panY(float fraction) {
        double height = maxAlt - minAlt;
        double shift = fraction * (fullMaxAlt - fullMinAlt);
        minAlt = Math.max(fullMinAlt, Math.min(minAlt + shift, fullMaxAlt - height));
        maxAlt = minAlt + height;
    }
}
