package unnamed;

/** A perigee or apogee of the Moon: its time (Julian centuries) and the Moon's distance then (km). */
public class EventInfo {
    public boolean isPerigee;
    public double julianDay;
    public double distance;
}
