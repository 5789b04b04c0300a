package unnamed;

/** MercuryCalculator under the name some screens use for it (a MercuryBody, as the event lists take it). */
public final class MercuryOrbit extends MercuryBody {
}
