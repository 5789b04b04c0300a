package unnamed;

/**
 * Three floats: an rgb colour (red, green, blue, each 0..1; the sky view's path colours) or a
 * point (x, y, z) of the globe scenes. The constructor fills both views.
 */
public final class Color2 {
    public final float red;
    public final float green;
    public final float blue;
    public float x;
    public float y;
    public float z;

    public Color2(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.x = red;
        this.y = green;
        this.z = blue;
    }
}
