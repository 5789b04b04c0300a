package unnamed;

/**
 * A day cell of the Moon calendar (its date, the Moon's phase as a fraction of a turn, the
 * bright-limb direction and the parallactic angle in degrees for its icon, the cell view's id), or
 * a month row of the perigee and apogee list (its label and its EventInfo events in time order).
 */
public class DayInfo {
    public String dateLabel;
    public java.util.ArrayList events;
    public int year;
    public int month;
    public int day;
    public double phaseFraction;
    public double elongation;
    public double azimuth;
    public int cellId;
}
