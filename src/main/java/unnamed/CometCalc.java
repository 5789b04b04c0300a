package unnamed;

/** JupiterCalculator under the name some screens use for it (a JupiterBody, as the event lists take it). */
public final class CometCalc extends JupiterBody {
}
