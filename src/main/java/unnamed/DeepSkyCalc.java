package unnamed;

/** NeptuneCalculator under the name some screens use for it. */
public final class DeepSkyCalc extends NeptuneCalculator {
}
