package unnamed;

/** Jupiter (JupiterCalculator) under the name the event lists use; id 6. */
public class JupiterBody extends JupiterCalculator {
    public JupiterBody() {
        id = 6;
    }
}
