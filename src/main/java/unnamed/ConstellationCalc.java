package unnamed;

/** UranusCalculator under the name some screens use for it. */
public final class ConstellationCalc extends UranusCalculator {
}
