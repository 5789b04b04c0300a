package unnamed;

import java.util.ArrayList;

/**
 * Mutable holder. Fields stay null or zero until callers fill them.
 */
public final class Segment {
    public ArrayList items;
    public String label;
    public int start;
    public int startX;

    public Segment() {
    }
}
