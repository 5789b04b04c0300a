package unnamed;

/** MercuryCalculator under the name some screens use for it. */
public final class MercuryOrbit extends MercuryCalculator {
}
