package unnamed;

import java.util.ArrayList;

/** One line of a constellation figure: its polyline mesh and the Point3 points it runs through. */
public final class ConstellationSegment {
    public GridMesh mesh;
    public ArrayList points;
}
