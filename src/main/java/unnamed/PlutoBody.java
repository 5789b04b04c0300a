package unnamed;

/** Pluto (PlutoCalculator) under the name the event lists use; id 10. */
public class PlutoBody extends PlutoCalculator {
    public PlutoBody() {
        id = 10;
    }
}
