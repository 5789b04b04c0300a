package unnamed;

/** A supermoon: its time (Julian centuries) and the Moon's illuminated share then (0..1). */
public class EventTime {
    public double julianDay;
    public double phaseValue;
}
