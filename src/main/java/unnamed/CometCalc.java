package unnamed;

/** JupiterCalculator under the name some screens use for it. */
public final class CometCalc extends JupiterCalculator {
}
