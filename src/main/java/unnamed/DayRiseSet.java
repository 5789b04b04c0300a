package unnamed;

/** One day of a rise/set azimuth chart: the local date and that day's rise and set of one body. */
public class DayRiseSet {
    public LocalDateTime date;
    public RiseSetResult result;
}
