package unnamed;

/** Venus (VenusCalculator) under the name the event lists use; id 3. */
public class VenusBody extends VenusCalculator {
    public VenusBody() {
        id = 3;
    }
}
