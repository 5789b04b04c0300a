package unnamed;

/** UranusCalculator under the name some screens use for it (a UranusBody, as the event lists take it). */
public final class ConstellationCalc extends UranusBody {
}
