package unnamed;

/**
 * Working values of the Earth's shadow at the Moon's distance: the geocentric Moon and shadow-centre
 * vectors, and the umbra and penumbra widths there, in km.
 */
public final class ShadowCalc {
    public Vector33 moonVector;
    public Vector33 shadowVector;
    public double umbraSize;
    public double penumbraSize;
}
