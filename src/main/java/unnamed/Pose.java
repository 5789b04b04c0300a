package unnamed;

/**
 * The 36-entry matrix is allocated with the object; the reference is final, but its entries and
 * the coordinates can change.
 */
public final class Pose {
    public final int[] matrix = new int[36];
    public double x;
    public double y;
    public double z;
    // observer's geodetic latitude and longitude in degrees (east positive), for satellite passes
    public double latitude;
    public double longitude;
}
