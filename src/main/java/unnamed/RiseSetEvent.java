package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One entry of the rise/set timeline that the tabs read around the selected moment: type 0 rise,
 * 1 set, 4 the selected moment itself, 3 / 2 the edge of the three-day window while the body is
 * up / down there. time is in Julian centuries from J2000.0, localTime the clock hours of its
 * day, dayOffset -1 / 0 / 1 the day before / of / after the selected one. The ISS pass list of
 * the sky tab uses the same class with epoch-millisecond rise and set.
 */
public class RiseSetEvent {
    public int type;
    public double time;
    public double localTime;
    public int dayOffset;

    // ISS pass (MainSkyFragment): epoch milliseconds
    public long riseTime;
    public boolean hasRise;
    public long setTime;
    public boolean hasSet;

    public RiseSetEvent() {
    }

    public RiseSetEvent(int type, double time, double localTime, int dayOffset) {
        this.type = type;
        this.time = time;
        this.localTime = localTime;
        this.dayOffset = dayOffset;
    }

    /**
     * Fills events with the rises and sets of the day before (prev), the selected day (today)
     * and the day after (next), the selected moment (type 4, localHours on today) and the two
     * window edges. tPrev, tNow and tNext are the starts of the three days in centuries.
     */
    public static void collect(RiseSetResult today, RiseSetResult prev, RiseSetResult next,
                               ArrayList<RiseSetEvent> events, double localHours,
                               double tPrev, double tNow, double tNext) {
        events.clear();
        addDay(prev, tPrev, -1, events);
        addDay(today, tNow, 0, events);
        addDay(next, tNext, 1, events);
        events.add(new RiseSetEvent(4, tNow + MoonTimeUtil.hoursToCenturies(localHours), localHours, 0));
        // window edges; arrange gives them their type
        events.add(new RiseSetEvent(-1, tPrev, 0.0, -1));
        events.add(new RiseSetEvent(-1, tNext + MoonTimeUtil.hoursToCenturies(24.0), 24.0, 1));
    }

    private static void addDay(RiseSetResult rs, double dayStart, int dayOffset, ArrayList<RiseSetEvent> events) {
        // hasRise/riseTime (hours) as BodyRiseSetCalc fills them; the Sun's and Moon's calculators
        // called directly (the path widgets) answer under rises/riseHour
        if (rs.hasRise || rs.rises) {
            double hour = rs.hasRise ? rs.riseTime : rs.riseHour;
            events.add(new RiseSetEvent(0, dayStart + MoonTimeUtil.hoursToCenturies(hour), hour, dayOffset));
        }
        if (rs.hasSet || rs.sets) {
            double hour = rs.hasSet ? rs.setTime : rs.setHour;
            events.add(new RiseSetEvent(1, dayStart + MoonTimeUtil.hoursToCenturies(hour), hour, dayOffset));
        }
    }

    /**
     * Sorts the events by time and types the window edges: 3 where the body is up at that edge,
     * 2 where it is down, worked out from the nearest rise or set (or from up, the state at the
     * selected moment, when the window holds none).
     */
    public static void arrange(ArrayList<RiseSetEvent> events, boolean up) {
        Collections.sort(events, (a, b) -> Double.compare(a.time, b.time));
        int first = -1, last = -1;
        for (int i = 0; i < events.size(); i++) {
            int type = events.get(i).type;
            if (type == 0 || type == 1) {
                if (first < 0)
                    first = i;
                last = i;
            }
        }
        for (RiseSetEvent event : events) {
            if (event.type != -1)
                continue;
            boolean upAtEdge;
            if (first < 0)
                upAtEdge = up;
            else if (event.dayOffset < 0)
                // before the first rise the body is down, before the first set it is up
                upAtEdge = events.get(first).type == 1;
            else
                upAtEdge = events.get(last).type == 0;
            event.type = upAtEdge ? 3 : 2;
        }
    }

    /** Same as {@link #arrange}. */
    public static void sort(ArrayList<RiseSetEvent> events, boolean up) {
        arrange(events, up);
    }
}
