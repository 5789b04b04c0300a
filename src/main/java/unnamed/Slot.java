/*
 * Mutable record of a label, a raw entry list and start and end indices.
 */
package unnamed;

import java.util.ArrayList;

public final class Slot {
    public int endIndex;
    public ArrayList entries;
    public String label;
    public int startIndex;
}
