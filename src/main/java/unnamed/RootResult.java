package unnamed;

/**
 * Roots and extremum of the parabola through three equally spaced samples (x = -1, 0, 1), as
 * ApplicationUtils.solveQuadratic fills them. Only roots within [-1, 1] are counted.
 */
public final class RootResult {
    public int rootCount;
    public double root1;
    public double root2;
    public double extremumX;
    public double extremumY;
}
