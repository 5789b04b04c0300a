package unnamed;

/** SaturnCalculator under the name some screens use for it. */
public final class EclipseHelper extends SaturnCalculator {
}
