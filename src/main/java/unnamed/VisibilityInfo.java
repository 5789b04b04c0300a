package unnamed;

/** Shadow geometry of an eclipse: type, the shadow axis distance and the shadow diameters. */
public final class VisibilityInfo {
    public int type;
    public double axisDistance;
    public double umbraDiameter;
    public double penumbraDiameter;
}
