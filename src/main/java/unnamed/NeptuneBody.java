package unnamed;

/** Neptune (NeptuneCalculator) under the name the event lists use; id 9. */
public class NeptuneBody extends NeptuneCalculator {
    public NeptuneBody() {
        id = 9;
    }
}
