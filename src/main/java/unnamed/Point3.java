package unnamed;

/**
 * A point of a sky-sphere polyline (constellation figures, planet paths, star placeholders): its
 * vertex in scene coordinates, which GridMesh copies into its vertex array.
 */
public class Point3 {
    public float x;
    public float y;
    public float z;
    /** The constellation vertex this point follows (SkyGlobeView sets it), or null. */
    public OrbitParams source;

    public Point3() {
    }

    /** All three coordinates set to value. */
    public Point3(float value) {
        this.x = value;
        this.y = value;
        this.z = value;
    }
}
