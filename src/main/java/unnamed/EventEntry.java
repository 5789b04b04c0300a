package unnamed;

/**
 * One planetary configuration of a body's row in the yearly list: its moment (Julian centuries,
 * as the searches give it), its kind (1 superior ... 10 aphelion, see MoonUtils.getConjunctionName)
 * and whether it is the next one to come this year.
 */
public class EventEntry {
    public double jdEvent;
    public int type;
    public boolean isNext;

    public EventEntry(double jdEvent, int type) {
        this.jdEvent = jdEvent;
        this.type = type;
    }
}
