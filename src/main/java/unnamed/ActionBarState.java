package unnamed;

/** One Moon phase of a year list: its local date and time, the phase 0..3 and its moment in Julian centuries. */
public class ActionBarState {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public double second;
    public int phase;
    public double centuries;
}
