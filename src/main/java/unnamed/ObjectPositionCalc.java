package unnamed;

/** PlutoCalculator under the name some screens use for it. */
public final class ObjectPositionCalc extends PlutoCalculator {
}
