package unnamed;

/**
 * A single value found by a search (a node time) or nutation in longitude (deltaPsi, radians).
 */
public final class NutationResult {
    public double value;
    public double deltaPsi;
}
