package unnamed;

/** Uranus (UranusCalculator) under the name the event lists use; id 8. */
public class UranusBody extends UranusCalculator {
    public UranusBody() {
        id = 8;
    }
}
