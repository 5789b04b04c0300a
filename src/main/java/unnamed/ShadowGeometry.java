package unnamed;

/**
 * The Earth's shadow at one moment of a lunar eclipse, as PositionCalculator fills it: the
 * direction of the shadow axis (the antisolar point), the geocentric Moon (km, true equator and
 * equinox of date) and the shadow cross-sections at the Moon's distance. The two sizes are full
 * widths (diameters, km), as LunarEclipseView draws them with the Moon's 3476 km diameter.
 */
public final class ShadowGeometry {
    public Vector33 shadowCenter = new Vector33();
    public Vector33 moonPosition = new Vector33();
    public double penumbraRadius;
    public double umbraRadius;
}
