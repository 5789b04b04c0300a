package unnamed;

import java.util.Comparator;

/**
 * Time order of the event lists: CalendarEvent entries by their moment (jd), so that the events
 * of two days stay in order, PhaseSegment entries by their time. kind names the list sorted
 * (10/12 events, 11/13 twilight segments); the order is the same for all.
 */
public final class EventComparator implements Comparator<Object> {
    public final int kind;

    public EventComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return Double.compare(timeOf(first), timeOf(second));
    }

    private static double timeOf(Object item) {
        if (item instanceof CalendarEvent) {
            return ((CalendarEvent) item).jd;
        }
        return ((PhaseSegment) item).time;
    }
}
