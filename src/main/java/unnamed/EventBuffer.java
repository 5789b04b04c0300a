/*
 * Holds an item list, a capacity value of 5, and start and end times that begin at 0.
 */
package unnamed;

import java.util.ArrayList;

public final class EventBuffer {
    public final ArrayList items;
    public final int capacity;
    public long startTime;
    public long endTime;

    public EventBuffer() {
        this.items = new ArrayList();
        this.capacity = 5;
        this.startTime = 0;
        this.endTime = 0;
    }
}
