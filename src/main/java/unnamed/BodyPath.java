package unnamed;

import java.util.ArrayList;

/**
 * Plain holder of fields: one constellation figure of the sky view (its name, the label mesh, the
 * point where the label goes, and the line segments). segments is a raw ArrayList of
 * ConstellationSegment, so its element type is unchecked.
 */
public final class BodyPath {

    public Point3 center;

    public String name;

    public ArrayList segments;

    public TextTexture label;

}
