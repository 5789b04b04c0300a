package unnamed;

/**
 * Header of an eclipse path file: the map rotation in degrees that centres the path, the
 * northern and southern extent of the path, and the place of greatest eclipse (degrees).
 */
public final class EclipseInfo {
    public int rotation;
    public float maxLatitude;
    public float minLatitude;
    public float greatestLatitude;
    public float greatestLongitude;
}
