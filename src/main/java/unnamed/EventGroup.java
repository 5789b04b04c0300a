package unnamed;

import java.util.ArrayList;

/**
 * A row of the yearly planet lists: a month of conjunctions (its title and its EventRecord
 * records in time order), or a body's configurations (its object id and EventEntry events).
 */
public class EventGroup {
    public String title;
    public int objectId;
    public final ArrayList events = new ArrayList();
    public final ArrayList<EventRecord> records = new ArrayList<>();

    public EventGroup(String title) {
        this.title = title;
    }

    public EventGroup(int objectId) {
        this.objectId = objectId;
    }
}
