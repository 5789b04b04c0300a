package unnamed;

import java.util.ArrayList;

/** The supermoons (EventTime) of one year. */
public class YearGroup {
    public int year;
    public ArrayList events;
}
