package unnamed;

/** Saturn (SaturnCalculator) under the name the event lists use; id 7. */
public class SaturnBody extends SaturnCalculator {
    public SaturnBody() {
        id = 7;
    }
}
