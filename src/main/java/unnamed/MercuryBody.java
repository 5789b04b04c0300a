package unnamed;

/** Mercury (MercuryCalculator) under the name the event lists use; id 2. */
public class MercuryBody extends MercuryCalculator {
    public MercuryBody() {
        id = 2;
    }
}
