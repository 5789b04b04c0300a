package unnamed;

/** NeptuneCalculator under the name some screens use for it (a NeptuneBody, as the event lists take it). */
public final class DeepSkyCalc extends NeptuneBody {
}
