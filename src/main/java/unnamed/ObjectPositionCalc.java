package unnamed;

/** PlutoCalculator under the name some screens use for it (a PlutoBody, as the event lists take it). */
public final class ObjectPositionCalc extends PlutoBody {
}
