package unnamed;

/** SaturnCalculator under the name some screens use for it (a SaturnBody, as the event lists take it). */
public final class EclipseHelper extends SaturnBody {
}
