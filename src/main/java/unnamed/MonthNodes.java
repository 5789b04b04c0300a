package unnamed;

import java.util.ArrayList;

/** The node crossings (NodeEvent, in time order) of one month of the nodes list. */
public class MonthNodes {
    public String title;
    public int month;
    public int year;
    public ArrayList events;
}
