package unnamed;

/**
 * The circle through DialDrawable2's three arc points: the coefficients of A(x²+y²)+Bx+Cy+D=0,
 * its centre and radius, in pixels.
 */
public class ArcGeometry {
    public float coefA;
    public float coefB;
    public float coefC;
    public float centerX;
    public float centerY;
    public float radius;
}
