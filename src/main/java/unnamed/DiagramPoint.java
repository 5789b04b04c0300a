package unnamed;

/** One sample of a yearly chart: the local date and the value shown for it. */
public class DiagramPoint {
    public LocalDateTime date;
    public double value;
}
